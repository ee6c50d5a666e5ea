/*
 * Runs catalogue requests off the UI thread and returns each body to a LoaderListener. getInstance
 * lazily builds one shared instance. load wraps the listener in a FetchTask, records it in pending
 * and starts it with serverUrl plus the path. doInBackground makes the OkHttp call on a worker
 * thread, and onPostExecute delivers the result on the UI thread. release cancels every pending
 * task, and a cancelled AsyncTask skips onPostExecute, so its listener is never called.
 */
package com.zenrarix.photoeditor.MovieShowBox.data;

import android.content.Context;
import android.os.AsyncTask;

import com.zenrarix.photoeditor.MovieShowBox.util.Logger;

import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches paths of the catalogue server in the background.
 */
public class DataManager {
    /** The catalogue server's base URL, a setting. */
    public static String serverUrl = "http://localhost:8090/showbox/";

    private static DataManager instance;
    private final OkHttpClient client = new OkHttpClient();
    private final ArrayList<FetchTask> pending = new ArrayList<FetchTask>();

    public DataManager(Context context) {
    }

    /**
     * The first caller's context creates the instance; later calls ignore their context and return
     * the same object.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context);
        }
        return instance;
    }

    /** Fetches serverUrl + path and hands the body, or null on failure, to the listener. */
    public void load(String path, LoaderListener listener) {
        FetchTask task = new FetchTask(listener);
        pending.add(task);
        // The path is appended as it is, so callers encode any query values themselves, as
        // ChannelFragment and SearchFragment do with Uri.encode.
        task.execute(serverUrl + path);
    }

    /** Drops the pending results: their listeners hear nothing. */
    public void release() {
        for (FetchTask task : pending) {
            task.cancel(false);
        }
        pending.clear();
    }

    private class FetchTask extends AsyncTask<String, Void, String> {
        private final LoaderListener listener;

        FetchTask(LoaderListener listener) {
            this.listener = listener;
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                Response response = client.newCall(new Request.Builder().url(urls[0]).build()).execute();
                try {
                    // A non-2xx status gives null, the same as a thrown exception, so a listener
                    // sees both as one failure.
                    return response.isSuccessful() ? response.body().string() : null;
                } finally {
                    // The finally block closes the response after string() has read the body, even
                    // when that read throws.
                    response.close();
                }
            } catch (Exception e) {
                Logger.log("DataManager", "fetch failed: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Removing the task before the callback keeps pending limited to tasks whose results
            // are still undelivered.
            pending.remove(this);
            listener.onResult(result);
        }
    }
}
