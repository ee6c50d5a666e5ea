/*
 * Fills the detail screen's first page from the movie that FrmMovieDetail returns through
 * getMovie, with three text fields and a poster.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.MovieShowBox.model.Movie;

/**
 * The detail screen's first page: the movie's name, status, server and poster.
 */
public class MovieInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_movie_info, container, false);
        // The cast ties this fragment to FrmMovieDetail; any other host activity throws
        // ClassCastException. The movie is read once, when the view is built.
        Movie movie = ((FrmMovieDetail) getActivity()).getMovie();
        ((TextView) view.findViewById(R.id.tv_name)).setText(movie.name);
        ((TextView) view.findViewById(R.id.tv_status)).setText(movie.status);
        ((TextView) view.findViewById(R.id.tv_server)).setText(movie.server);
        // The poster loads asynchronously through the ImageLoader that UIApplication initialises
        // when the process starts.
        ImageLoader.getInstance().displayImage(movie.image, (ImageView) view.findViewById(R.id.iv_poster));
        return view;
    }
}
