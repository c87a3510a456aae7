/*
 * Stand-in for StartApp's banner (an ad service, not rebuilt here): a plain grey strip of banner
 * height with the word "Ad".
 */
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class Banner extends TextView {

    public Banner(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setWidth((int) (320 * getResources().getDisplayMetrics().density));
        setHeight((int) (50 * getResources().getDisplayMetrics().density));
    }
}
