/*
 * Stand-in for the QuickBlox SDK (its servers can't be had here), kept in memory: the answer to
 * an asynchronous call.
 */
package com.quickblox.core;

import android.os.Bundle;

import com.quickblox.core.exception.QBResponseException;

public interface QBEntityCallback<T> {
    void onSuccess(T result, Bundle params);

    void onError(QBResponseException errors);
}
