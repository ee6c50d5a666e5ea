/*
 * Player screen whose whole content is the word Player, shown through BaseActivity.showText.
 */
package com.zenrarix.photoeditor.main;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Player screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Player");
    }
}
