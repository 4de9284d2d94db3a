/*
 * Stand-in for the WeChat SDK's factory and the WeChat app on this device: it takes pay requests
 * for the registered app, logs and keeps them; WeChat's pay screen is not rebuilt, so no pay result
 * comes back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    /** The API level that the WeChat app on this device reports; pay needs 0x22000001. */
    public static int supportAPI = 0x22000001;
    /** The last pay request that WeChat took, or null. */
    public static PayReq lastPayReq;

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String appId) {
                registeredAppId = appId;
                return appId != null;
            }

            @Override
            public int getWXAppSupportAPI() {
                return supportAPI;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (registeredAppId == null || !registeredAppId.equals(req.appId)
                        || req.prepayId == null || req.sign == null) {
                    Log.w("WXAPI", "refused " + req);
                    return false;
                }
                Log.d("WXAPI", "pay " + req);
                lastPayReq = req;
                return true;
            }
        };
    }
}
