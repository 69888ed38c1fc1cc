/*
 * Plain holder with public fields only; codiceJSON and imageName stay null until something assigns
 * them.
 */
package org.dorvatix.museoscienzapp.models;

public class Highlight {
    public int idHighlight;
    public int idStanza;
    public String nome;
    public String descrizione;
    public String codiceJSON;
    public String imageName;
    public int x;
    public int y;
    public int tipoPercorso;
}
