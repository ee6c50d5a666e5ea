/*
 * Runs BaseActivity's setup, then hands BaseActivity's showText the label "Liker".
 */
package com.zenrarix.photoeditor.MachineLiker;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Liker screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Liker");
    }
}
