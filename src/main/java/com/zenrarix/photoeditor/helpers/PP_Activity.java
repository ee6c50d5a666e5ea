/*
 * Shows the privacy policy string resource as the screen's only view, through
 * BaseActivity.showText.
 */
package com.zenrarix.photoeditor.helpers;

import android.os.Bundle;

import com.zenrarix.photoeditor.R;

/**
 * The privacy policy.
 */
public class PP_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showText(getString(R.string.privacy_policy));
    }
}
