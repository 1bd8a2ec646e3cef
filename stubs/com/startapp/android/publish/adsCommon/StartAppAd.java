/*
 * Stand-in for the StartApp ad service, which can't be had here: it shows no ad and only logs that
 * an ad was asked for.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * The static showAd ignores its Context argument and needs no instance, writing one info-level log
 * line under the tag StartAppAd.
 */
public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartAppAd", "stand-in: no ad shown");
    }
}
