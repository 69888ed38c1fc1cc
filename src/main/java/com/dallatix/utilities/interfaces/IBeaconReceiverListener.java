/*
 * Callbacks that each receive a Beacon, one for each of four discovery or position events.
 */
package com.dallatix.utilities.interfaces;

import com.estimote.sdk.Beacon;

public interface IBeaconReceiverListener {

    public void onTreasureDiscovered(Beacon b);

    public void onHighlightDiscovered(Beacon b);

    public void onSpaceAreaDiscovered(Beacon b);

    public void onPositionChanged(Beacon b);

}
