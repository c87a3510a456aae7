/*
 * On every broadcast it is registered for, asks DeviceUtils whether the device has a network and
 * calls the listener's onConnected or onDisconnected to match.
 */
package com.raldenex.randomvideochat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.raldenex.randomvideochat.utils.DeviceUtils;

/**
 * Tells its listener whether the device has a network each time connectivity changes.
 */
public class NetworkReceiver extends BroadcastReceiver {

    public interface NetworkListener {
        void onConnected();

        void onDisconnected();
    }

    private NetworkListener listener;

    public void setListener(NetworkListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives before setListener is dropped, not queued.
        if (listener == null)
            return;
        if (DeviceUtils.isNetworkConnected(context))
            listener.onConnected();
        else
            listener.onDisconnected();
    }
}
