/*
 * Lists search results: the key is URL-encoded into the query, and name becomes the toolbar title.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.net.Uri;

/**
 * The movies whose name holds the key, under the given title.
 */
public class SearchFragment extends MovieListFragment {

    public SearchFragment() {
    }

    public SearchFragment(String key, String name) {
        setQuery("search?key=" + Uri.encode(key), name);
    }
}
