/*
 * Plain holder for one floor's fields; none are checked or set here.
 */
package org.dorvatix.museoscienzapp.models;

public class Floor {
    public int idPiano;
    public int idEdificio;
    public String name;
    public String descrizione;
    public String imageName;
    public int x;
    public int y;
}
