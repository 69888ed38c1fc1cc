/*
 * Builds one station's media list from a JSON object and exposes the values through getters and
 * setters. mediaItems may arrive as an array, as a single object, or not at all.
 */
package org.dorvatix.museoscienzapp.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Media {
    private double codicePostazione;
    private double versione;
    private String nomePostazione;
    private ArrayList<MediaItem> mediaItems;
    
    public Media() {}
    
    /**
     * Missing numeric keys give NaN through optDouble, and a missing name gives an empty string.
     * The list is never null after this constructor, unlike after the empty one.
     */
    public Media(JSONObject json) {
        this.codicePostazione = json.optDouble("codicePostazione");
        this.versione = json.optDouble("versione");
        this.nomePostazione = json.optString("nomePostazione");
                
        this.mediaItems = new ArrayList<MediaItem>();
        // Array entries that are not JSON objects come back null from optJSONObject and are
        // skipped.
        JSONArray arrayMediaItems = json.optJSONArray("mediaItems");
        if(arrayMediaItems != null) {
            int mediaItemsLength = arrayMediaItems.length();
    
            for(int i = 0; i < mediaItemsLength; i++) {
                JSONObject item = arrayMediaItems.optJSONObject(i);
                if(item != null)
                    this.mediaItems.add(new MediaItem(item));
            }
        } else {
            // A lone object under mediaItems is wrapped as a one-item list; with no key at all,
            // the list stays empty.
            JSONObject item = json.optJSONObject("mediaItems");
            if(item != null)
                this.mediaItems.add(new MediaItem(item));
        }
    }
    
    public double getCodicePostazione() {
        return codicePostazione;
    }
    
    public void setCodicePostazione(double codicePostazione) {
        this.codicePostazione = codicePostazione;
    }
    
    public double getVersione() {
        return versione;
    }
    
    public void setVersione(double versione) {
        this.versione = versione;
    }

    public String getNomePostazione() {
        return nomePostazione;
    }

    public void setNomePostazione(String nomePostazione) {
        this.nomePostazione = nomePostazione;
    }
    
    public ArrayList<MediaItem> getMediaItems() {
        return mediaItems;
    }
    
    public void setMediaItems(ArrayList<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

}
