/*
 * Works like MovieListFragment but queries tvshows with the given type and sets no title.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

/**
 * The TV shows of one list type.
 */
public class TvShowListFragment extends MovieListFragment {

    public TvShowListFragment() {
    }

    public TvShowListFragment(String type) {
        setQuery("tvshows?type=" + type, null);
    }
}
