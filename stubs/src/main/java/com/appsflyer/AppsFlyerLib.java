/*
 * Stand-in for the AppsFlyer tracking SDK: logs each event that it is handed.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
        Log.d("AppsFlyer", "event " + eventName + " value " + eventValue);
    }
}
