/*
 * Photo Media screen whose whole content is one text view showing its title, set through
 * BaseActivity.showText.
 */
package com.zenrarix.photoeditor.sixpack;

import android.os.Bundle;

import com.zenrarix.photoeditor.helpers.BaseActivity;

/**
 * The Photo Media screen.
 */
public class PhotoMedia_MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText("Photo Media");
    }
}
