/*
 * Builds one banner ad view, attaches it to the caller's container, starts its request and returns
 * the view for further setup.
 */
package com.zenrarix.photoeditor.helpers;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdViewLoader {

    /** Puts a banner into the slot and asks for an ad. */
    public static AdView load(Context context, ViewGroup slot) {
        AdView adView = new AdView(context);
        // The unit id and size are set before loadAd, because the ads library needs both before a
        // request.
        adView.setAdUnitId(AdConfig.bannerAdUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
        // A null slot throws here, before any request is made.
        slot.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
