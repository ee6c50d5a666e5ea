package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.support.v4.app.Fragment;

/**
 * The downloads section, which the drawer keeps hidden.
 */
public class DownloadFragment extends Fragment {
}
