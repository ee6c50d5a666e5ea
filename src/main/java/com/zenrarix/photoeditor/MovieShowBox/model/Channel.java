/*
 * A catalogue channel; ChannelFragment queries by its id and titles by its name.
 */
package com.zenrarix.photoeditor.MovieShowBox.model;

public class Channel {
    public String id;
    public String name;
    public String icon;
}
