/*
 * Stand-in for the StartApp ad SDK, which is not served: no ad network is reachable here, so
 * every showAd reports that no ad was displayed.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Ignores its context and never loads or shows an ad: showAd always calls adNotDisplayed at once
 * with a new empty Ad, unlike the SDK, which displays an ad when one is ready.
 */
public class StartAppAd {
    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(new Ad());
    }
}
