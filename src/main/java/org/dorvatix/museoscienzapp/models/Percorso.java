/*
 * Plain holder for one path point's position, its orientation and its adjacent room; it holds no
 * logic.
 */
package org.dorvatix.museoscienzapp.models;

public class Percorso {
    public int idStanza;
    public int x;
    public int y;
    public int orientamento;
    public int idStanzaAdiacente;
}
