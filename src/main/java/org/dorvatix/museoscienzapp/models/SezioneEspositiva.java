/*
 * Plain holder pairing an id with a name.
 */
package org.dorvatix.museoscienzapp.models;

public class SezioneEspositiva {
    public int idSezione;
    public String nome;
}
