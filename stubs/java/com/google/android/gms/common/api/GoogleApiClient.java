package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for the sign-in service's client; only its failure listener is used.
 */
public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
