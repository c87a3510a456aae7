/*
 * Stand-in for AdColony's interstitial listener (an ad service, not rebuilt here): a() receives a
 * filled interstitial, c() tells that a shown one was closed.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void a(AdColonyInterstitial ad);

    public void c(AdColonyInterstitial ad) {
    }
}
