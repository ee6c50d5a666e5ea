/*
 * Holds a catalogue item's five string fields and converts them to and from a JSON object with
 * matching keys, the form used both by the server's lists and by FavoritesStore.
 */
package com.zenrarix.photoeditor.MovieShowBox.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A movie or TV show of the catalogue; its JSON form is the catalogue server's.
 */
public class Movie {
    public String id;
    public String name;
    public String image;
    public String server;
    public String status;

    public static Movie fromJson(JSONObject json) {
        Movie movie = new Movie();
        // optString turns a missing key into an empty string rather than null, so every field of a
        // parsed movie is non-null.
        movie.id = json.optString("id");
        movie.name = json.optString("name");
        movie.image = json.optString("image");
        movie.server = json.optString("server");
        movie.status = json.optString("status");
        return movie;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("image", image)
                .put("server", server).put("status", status);
    }
}
