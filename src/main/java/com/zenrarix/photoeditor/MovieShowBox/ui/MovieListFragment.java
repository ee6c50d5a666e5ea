/*
 * Turns a catalogue query into a clickable list of movies. setQuery stores the query and title in
 * the arguments. onResume sets the title and calls load, which asks DataManager; onResult then
 * comes back on the UI thread. onResult parses the "movies" array and passes it to show, which
 * replaces the adapter; a subclass can override load to feed show directly. onItemClick passes the
 * clicked movie's fields to FrmMovieDetail as extras.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarix.photoeditor.R;
import com.zenrarix.photoeditor.MovieShowBox.data.DataManager;
import com.zenrarix.photoeditor.MovieShowBox.data.LoaderListener;
import com.zenrarix.photoeditor.MovieShowBox.model.Movie;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the movies of one catalogue query by name and status; a click opens FrmMovieDetail. The
 * other list fragments are this one with another query. The query and an optional title travel as
 * arguments, so a restored fragment keeps them.
 */
public class MovieListFragment extends Fragment implements LoaderListener, AdapterView.OnItemClickListener {
    private ListView list;
    /**
     * Holds the same list the adapter shows, so onItemClick can map a row position back to its
     * movie.
     */
    private List<Movie> movies = new ArrayList<Movie>();

    public MovieListFragment() {
    }

    public MovieListFragment(String type) {
        // type is added to the query without encoding, unlike the channel and search queries.
        setQuery("movies?type=" + type, null);
    }

    protected void setQuery(String query, String title) {
        Bundle args = new Bundle();
        args.putString("query", query);
        args.putString("title", title);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_movie_list, container, false);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without arguments or a title, the activity's current toolbar title stays as it is.
        String title = getArguments() == null ? null : getArguments().getString("title");
        if (title != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
        // Reloading on every resume refreshes the list after returning from another screen;
        // FavoritesFragment relies on this to show changes made on the detail screen.
        load();
    }

    protected void load() {
        DataManager.getInstance(getActivity()).load(getArguments().getString("query"), this);
    }

    @Override
    public void onResult(String result) {
        // A result that arrives after the fragment is detached is dropped, because there is no
        // activity for the list or the toast.
        if (getActivity() == null) {
            return;
        }
        if (result != null) {
            try {
                // The body must be a JSON object with a "movies" array; a parse error falls
                // through to the same toast as a null body.
                JSONArray items = new JSONObject(result).getJSONArray("movies");
                List<Movie> found = new ArrayList<Movie>();
                for (int i = 0; i < items.length(); i++) {
                    found.add(Movie.fromJson(items.getJSONObject(i)));
                }
                show(found);
                // Returning here skips the failure toast below.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Toast.makeText(getActivity(), "Unable to fetch data from server", Toast.LENGTH_SHORT).show();
    }

    protected void show(List<Movie> found) {
        movies = found;
        // simple_list_item_2 has two text views. The adapter's default fill puts toString into
        // text1, so getView overwrites text1 with the name and text2 with the status.
        list.setAdapter(new ArrayAdapter<Movie>(getActivity(), android.R.layout.simple_list_item_2,
                android.R.id.text1, movies) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).status);
                return row;
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes movies, which is the same list the adapter was built from in show.
        Movie movie = movies.get(position);
        Intent intent = new Intent(getActivity(), FrmMovieDetail.class);
        // The detail screen receives the movie as five separate extras, keyed ID, Name, Image,
        // Server and Status.
        intent.putExtra("ID", movie.id);
        intent.putExtra("Name", movie.name);
        intent.putExtra("Image", movie.image);
        intent.putExtra("Server", movie.server);
        intent.putExtra("Status", movie.status);
        startActivity(intent);
    }
}
