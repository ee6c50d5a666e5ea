/*
 * Runs BaseActivity's setup, then hands BaseActivity's showText the label "Tube".
 */
package com.zenrarix.photoeditor;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Tube screen.
 */
public class MainActivityNewDown extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Tube");
    }
}
