/*
 * Stand-in for Fabric, which starts the Crashlytics kit (a hosted service, not rebuilt here):
 * with() starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Returns a new instance on every call, unlike Fabric, which returns one shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
