/*
 * Builds the share chooser used to invite people to the app.
 */
package com.zenrarix.photoeditor.chat.util;

import android.content.Context;
import android.content.Intent;

public class InviteIntents {

    /** A share chooser with the invite text. */
    public static Intent createInviteIntent(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The store page address ends with the running package name, so it always matches the
        // app's id without a hard-coded value.
        send.putExtra(Intent.EXTRA_TEXT, "Chat with me and meet new people: https://play.google.com/store/apps/details?id="
                + context.getPackageName());
        return Intent.createChooser(send, "Invite friends");
    }
}
