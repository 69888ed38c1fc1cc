/*
 * Plain holder with public fields and no methods; the ints start at zero and point starts at null
 * until assigned.
 */
package org.dorvatix.museoscienzapp.models;

import android.graphics.Point;

public class BeaconData {
    public int minor;
    public int raggio;
    public int idStanza;
    public int idPostazioneSpazio;
    public int tipoPercorso;
    public Point point;
}
