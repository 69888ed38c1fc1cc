/*
 * Single-field holder for an update version number.
 */
package org.dorvatix.museoscienzapp.models;

public class Setting {
    public int versioneAggiornamento;
}
