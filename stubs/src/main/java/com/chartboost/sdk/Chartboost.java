/*
 * Stand-in for the Chartboost ad SDK: a location shows once it is cached, and is used up by showing.
 */
package com.chartboost.sdk;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Needs no startWithAppId call, unlike the Chartboost SDK, which must be started before caching or
 * showing.
 */
public class Chartboost {
    private static final Set<String> cached = new HashSet<String>();

    public static void cacheInterstitial(String location) {
        cache("interstitial", location);
    }

    public static void showInterstitial(String location) {
        show("interstitial", location);
    }

    public static void cacheRewardedVideo(String location) {
        cache("rewarded video", location);
    }

    public static void showRewardedVideo(String location) {
        show("rewarded video", location);
    }

    public static void cacheMoreApps(String location) {
        cache("more apps", location);
    }

    public static void showMoreApps(String location) {
        show("more apps", location);
    }

    private static void cache(String kind, String location) {
        cached.add(kind + " " + location);
        Log.d("Chartboost", "cached " + kind + " " + location);
    }

    private static void show(String kind, String location) {
        if (cached.remove(kind + " " + location)) {
            Log.d("Chartboost", "shown " + kind + " " + location);
        } else {
            Log.d("Chartboost", "nothing to show for " + kind + " " + location);
        }
    }
}
