/*
 * Starts FrmHomeNew and finishes at once, so pressing back from FrmHomeNew does not return to this
 * screen.
 */
package com.zenrarix.photoeditor.MovieShowBox.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The movie browser's entry: opens FrmHomeNew.
 */
public class FrmSplash extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, FrmHomeNew.class));
        finish();
    }
}
