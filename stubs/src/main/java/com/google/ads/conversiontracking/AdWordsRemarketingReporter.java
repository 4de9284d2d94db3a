/*
 * Stand-in for Google's conversion tracking SDK: logs each report that it is handed.
 */
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AdWordsRemarketingReporter {
    public static void reportWithConversionId(Context context, String conversionId, Map<String, Object> params) {
        Log.d("AdWordsRemarketing", "conversion " + conversionId + " " + params);
    }
}
