/*
 * Keeps the saved movies as a JSON array string under one preferences key and mirrors them in a
 * static list. open reloads the list and keeps the preferences reference. While that reference is
 * set, add and remove write the whole list back at once; after close they change only memory.
 * getFavorites replaces the list with what is stored, which drops any unsaved changes.
 */
package com.zenrarix.photoeditor.MovieShowBox.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The saved movies, kept in the app's preferences. The detail screen holds the store open between
 * open and close; add and remove save at once while it is open, and close saves too.
 */
public class FavoritesStore {
    private static final String KEY = "favorites";
    private static ArrayList<Movie> favorites = new ArrayList<Movie>();
    private static SharedPreferences preferences;

    public static void open(Context context) {
        getFavorites(context);
        preferences = prefs(context);
    }

    public static void close(Context context) {
        save(prefs(context));
        preferences = null;
    }

    /** The saved movie with the same id, or null. */
    public static Movie find(Movie movie) {
        // Matching is by id only, so two Movie objects with the same id count as one; a saved
        // movie with a null id never matches.
        for (Movie favorite : favorites) {
            if (favorite.id != null && favorite.id.equals(movie.id)) {
                return favorite;
            }
        }
        return null;
    }

    public static void add(Movie movie) {
        // A movie already saved under the same id is not added twice, but the list is still
        // written.
        if (find(movie) == null) {
            favorites.add(movie);
        }
        save(preferences);
    }

    public static void remove(Movie movie) {
        favorites.remove(find(movie));
        save(preferences);
    }

    public static ArrayList<Movie> getFavorites(Context context) {
        favorites = new ArrayList<Movie>();
        try {
            // A missing entry reads as "[]", an empty list; if parsing stops partway, the movies
            // parsed before the error stay in the list.
            JSONArray saved = new JSONArray(prefs(context).getString(KEY, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                favorites.add(Movie.fromJson(saved.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return favorites;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    /**
     * A null target means the store is not open, and nothing is written.
     */
    private static void save(SharedPreferences target) {
        if (target == null) {
            return;
        }
        JSONArray saved = new JSONArray();
        try {
            for (Movie favorite : favorites) {
                saved.put(favorite.toJson());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes to disk in the background; the in-memory list is already current for anyone
        // reading it.
        target.edit().putString(KEY, saved.toString()).apply();
    }
}
