/*
 * Gets one callback per load, carrying the response body or null.
 */
package com.zenrarix.photoeditor.MovieShowBox.data;

/**
 * Receives a catalogue answer on the UI thread: the body, or null on failure.
 */
public interface LoaderListener {
    void onResult(String result);
}
