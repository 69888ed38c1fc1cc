package org.dorvatix.museoscienzapp.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaSpazio {
    public int idArea;
    public String nome;
    public String descrizione;
    public String codice;
    public int fk_idSala;
    public String pathZipFile;
    public int versione;
    public int isSharingApp;
    public int hasDettaglio;
    public ArrayList<MediaItem> mediaItems;
    public int isFileDownloaded;

    public AreaSpazio() {
    }

    /**
     * Sets only the name, description, version, zip path and media items from the station JSON;
     * the other fields keep their defaults. Media items keep array order.
     */
    public AreaSpazio(JSONObject json) {
        this.nome = json.optString("nomePostazione");
        this.descrizione = json.optString("descrizione");
        this.versione = json.optInt("versione");
        this.pathZipFile = json.optString("pathZipFile");

        JSONArray arrayMediaItems = json.optJSONArray("mediaItems");
        // A station with no media may leave the key out, and one with a single item may send it
        // as an object instead of an array.
        if (arrayMediaItems == null) {
            arrayMediaItems = new JSONArray();
            if (json.optJSONObject("mediaItems") != null)
                arrayMediaItems.put(json.optJSONObject("mediaItems"));
        }
        this.mediaItems = new ArrayList<>();

        for (int i = 0; i < arrayMediaItems.length(); i++) {
            this.mediaItems.add(new MediaItem(arrayMediaItems.optJSONObject(i)));
        }
    }
}
