/*
 * Base for the app's AppCompat screens. A subclass sets its layout and then calls setupToolbar,
 * initBaseViews or initLayout, each of which stores the layout's ad_slot view in its own field. A
 * screen can instead call showText to make a single text view its whole content.
 */
package com.zenrarix.photoeditor.helpers;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrarix.photoeditor.R;

/**
 * Base of the app's screens. Each of its init calls finds the layout's ad slot for the screen's ads.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Each of these three fields is filled only by its own init method, so a screen sees only the
     * field whose method it called; the others stay null.
     */
    protected ViewGroup adHost;
    protected ViewGroup adLayout;
    protected ViewGroup adContainer;

    /** Makes the layout's toolbar the action bar. */
    protected void setupToolbar() {
        // Runs only after setContentView, because both ids are looked up in the current layout.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        adContainer = (ViewGroup) findViewById(R.id.ad_slot);
    }

    protected void initBaseViews() {
        adHost = (ViewGroup) findViewById(R.id.ad_slot);
    }

    protected void initLayout() {
        adLayout = (ViewGroup) findViewById(R.id.ad_slot);
    }

    /** Shows one text as the whole screen. */
    protected void showText(CharSequence text) {
        // Replaces any earlier content view, so the ad slot lookups above find nothing after this
        // call.
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
