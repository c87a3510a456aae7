/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: delivers an
 * answer on the main thread after the call returns, as the SDK does.
 */
package com.quickblox.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quickblox.core.exception.QBResponseException;

public final class Answer {

    public static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static <T> void success(final QBEntityCallback<T> callback, final T result) {
        later(() -> callback.onSuccess(result, new Bundle()));
    }

    public static void error(final QBEntityCallback<?> callback, final String error) {
        later(() -> callback.onError(new QBResponseException(error)));
    }
}
