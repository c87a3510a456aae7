/*
 * Stand-in for AdColony's interstitial (an ad service, not rebuilt here): a() "shows" it, which is
 * logged, and closes it at once, which calls the listener's c().
 */
package com.adcolony.sdk;

import android.util.Log;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean a() {
        Log.i("AdColony", "interstitial shown");
        listener.c(this);
        return true;
    }
}
