/*
 * Plain holder for one room's fields, including its floor id and x, y position.
 */
package org.dorvatix.museoscienzapp.models;

public class Stanza {
    public int idStanza;
    public int idTipo;
    public int idPiano;
    public String nome;
    public String descrizione;
    public String imageName;
    public int x;
    public int y;
}
