/*
 * Callback pair around a profile update: one call before it starts, one when it ends, with a path
 * string.
 */
package com.raldenex.randomvideochat.object;

public interface OnUpdateProfileListener {
    void onPreUpdateProfile();
    void onUpdateProfileFinish(String path);
}
