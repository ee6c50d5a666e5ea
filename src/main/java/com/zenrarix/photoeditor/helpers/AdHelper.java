/*
 * Holds two shared static home-screen layouts and four ad entry points. Every entry point
 * delegates to AdViewLoader, so each call adds one more banner to the given slot and starts its
 * request.
 */
package com.zenrarix.photoeditor.helpers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * The home screen's shared layouts, and the ad calls of every screen.
 */
public class AdHelper {
    public static LinearLayout mainGrid;
    public static LinearLayout clockLayout;

    public static void init(Context context, ViewGroup slot) {
        AdViewLoader.load(context, slot);
    }

    public static void showBanner(Context context, ViewGroup slot) {
        AdViewLoader.load(context, slot);
    }

    public static void loadAd(Context context, ViewGroup slot) {
        AdViewLoader.load(context, slot);
    }

    public static void loadNativeAd(Context context, ViewGroup slot, int id) {
        // The id is set on the returned view, after the banner has been added and its request
        // started.
        AdViewLoader.load(context, slot).setId(id);
    }
}
