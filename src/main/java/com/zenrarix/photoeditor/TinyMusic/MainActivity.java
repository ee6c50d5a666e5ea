/*
 * Runs BaseActivity's setup, then hands BaseActivity's showText the label "Tiny Download".
 */
package com.zenrarix.photoeditor.TinyMusic;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Tiny Download screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Tiny Download");
    }
}
