package org.dorvatix.museoscienzapp.models;

import org.json.JSONObject;

public class MediaItem {
    public String type;
    public String description;
    public String fileName;
    public Integer ordinamento;
    public int idHighlight;

    public MediaItem() {
    }

    /**
     * type must not be null, since equals is called on it.
     */
    public MediaItem(String type, String description, String fileName) {
        this.type = type;
        this.description = description;
        this.fileName = fileName;

        // ordinamento is the sort rank: audio 1, video 2, image 3. Any other type leaves it null.
        if (this.type.equals("audio"))
            this.ordinamento = 1;
        else if (this.type.equals("video"))
            this.ordinamento = 2;
        else if (this.type.equals("image"))
            this.ordinamento = 3;
    }

    /**
     * Missing keys become empty strings through optString, so type is never null here. An unknown
     * type (pdf) ranks 0, first, so that sorting never meets a null and a station's rows keep the
     * positions of its sorted items. idHighlight is set by neither constructor.
     */
    public MediaItem(JSONObject json) {
        this.type = json.optString("fileType");
        this.description = json.optString("fileDescription");
        this.fileName = json.optString("fileName");

        if (this.type.equals("audio"))
            this.ordinamento = 1;
        else if (this.type.equals("video"))
            this.ordinamento = 2;
        else if (this.type.equals("image"))
            this.ordinamento = 3;
        else
            this.ordinamento = 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
