/*
 * Shows the movies stored by FavoritesStore, read from preferences on each resume, instead of
 * asking the catalogue server.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import com.zenrarix.photoeditor.MovieShowBox.model.FavoritesStore;

/**
 * The saved movies.
 */
public class FavoritesFragment extends MovieListFragment {

    @Override
    protected void load() {
        show(FavoritesStore.getFavorites(getActivity()));
    }
}
