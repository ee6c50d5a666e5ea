/*
 * Forwards the chat entry straight to the topic list and finishes itself, so Back from the list
 * skips this empty screen.
 */
package com.zenrarix.photoeditor.chat.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The chat's entry: opens the topic list.
 */
public class InitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, TopicListActivity.class));
        finish();
    }
}
