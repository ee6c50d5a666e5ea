/*
 * Activity base whose overrides all pass straight to BaseActivity without adding behavior, so
 * FrmHomeNew, which extends it, gets BaseActivity's state saving, creation and view inflation
 * unchanged.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.zenrarix.photoeditor.helpers.BaseActivity;

public class FrmBase extends BaseActivity {

    /**
     * Saves nothing beyond what BaseActivity saves; outState gets no extra keys here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
