/*
 * Stand-in for AdColony's interstitial (an ad service, not rebuilt here): show() is logged, and
 * the ad closes at once, which calls the listener's onClosed().
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        Log.i("AdColony", "interstitial shown");
        listener.onClosed(this);
        return true;
    }
}
