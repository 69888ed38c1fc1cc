/*
 * Plain holder for a type's id, name and description.
 */
package org.dorvatix.museoscienzapp.models;

public class Tipo {
    public int idTipo;
    public String nome;
    public String descrizione;
}
