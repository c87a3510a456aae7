/*
 * Handler that delivers messages only while its owner reports itself active. After detach, or
 * while the owner is inactive, messages are dropped and only logged.
 */
package com.raldenex.randomvideochat.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class SafeHandler extends Handler {

    private static final String TAG = SafeHandler.class.getSimpleName();

    public interface AliveCheck {
        boolean isActive();
    }

    private AliveCheck owner;

    public SafeHandler(AliveCheck owner){
        this.owner = owner;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Dropped messages are not requeued.
        if(owner != null && owner.isActive()){
            super.dispatchMessage(msg);
        }else{
            Log.d(TAG, "Fragment under destroying");
        }
    }

    public void detach(){
        this.owner = null;
    }

}
