/*
 * Registers as a broadcast receiver but does nothing with any broadcast it receives.
 */
package com.raldenex.randomvideochat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceAppBroadcastReceiver extends BroadcastReceiver {
    public ServiceAppBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
