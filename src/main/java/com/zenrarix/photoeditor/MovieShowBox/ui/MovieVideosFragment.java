/*
 * Loads the current movie's videos from the catalogue server when its view is built and lists them
 * by title. onResult parses the "videos" array into titles for the adapter and into urls, which
 * stay in step with the titles by position. onItemClick hands the url at the clicked position to
 * whichever app can view it.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.MovieShowBox.data.DataManager;
import com.zenrarix.photoeditor.MovieShowBox.data.LoaderListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The detail screen's second page: the movie's videos from the server; a click opens the video.
 */
public class MovieVideosFragment extends Fragment implements LoaderListener, AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * Runs parallel to the adapter's titles: index i in both lists is the same video.
     */
    private final ArrayList<String> urls = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_movie_list, container, false);
        list.setOnItemClickListener(this);
        // The id comes from FrmMovieDetail's movie and is URL-encoded so that it stays a single
        // query value.
        String id = ((FrmMovieDetail) getActivity()).getMovie().id;
        // The request starts each time the view is created, so recreating the view fetches the
        // list again.
        DataManager.getInstance(getActivity()).load("videos?id=" + Uri.encode(id), this);
        return list;
    }

    @Override
    public void onResult(String result) {
        // A result that arrives after detach is ignored, because there is no activity to show it
        // in.
        if (getActivity() == null) {
            return;
        }
        if (result != null) {
            try {
                JSONArray videos = new JSONObject(result).getJSONArray("videos");
                ArrayList<String> titles = new ArrayList<String>();
                // urls is cleared only after the body parses as an object with "videos". getString
                // throws on an entry without a title or a url, which ends in the failure toast.
                urls.clear();
                for (int i = 0; i < videos.length(); i++) {
                    titles.add(videos.getJSONObject(i).getString("title"));
                    urls.add(videos.getJSONObject(i).getString("url"));
                }
                list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ACTION_VIEW lets the system choose an app for the url, for example a browser for an http
        // address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urls.get(position))));
    }
}
