/*
 * Lists one channel's movies: the channel's id is URL-encoded into the query, and its name becomes
 * the toolbar title.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.net.Uri;

import com.zenrarix.photoeditor.MovieShowBox.model.Channel;

/**
 * The movies of one channel, under the channel's name.
 */
public class ChannelFragment extends MovieListFragment {

    public ChannelFragment() {
    }

    public ChannelFragment(Channel channel) {
        setQuery("channel?id=" + Uri.encode(channel.id), channel.name);
    }
}
