/*
 * Stand-in for AdColony's interstitial listener (an ad service, not rebuilt here): onRequestFilled
 * receives a filled interstitial, onClosed tells that a shown one was closed.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onClosed(AdColonyInterstitial ad) {
    }
}
