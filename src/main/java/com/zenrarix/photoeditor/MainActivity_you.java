/*
 * Runs BaseActivity's setup, then hands BaseActivity's showText the label "Download 2".
 */
package com.zenrarix.photoeditor;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Download 2 screen.
 */
public class MainActivity_you extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Download 2");
    }
}
