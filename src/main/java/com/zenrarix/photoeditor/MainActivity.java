/*
 * Runs BaseActivity's setup, then hands BaseActivity's showText the label "Download 1".
 */
package com.zenrarix.photoeditor;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Download 1 screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Download 1");
    }
}
