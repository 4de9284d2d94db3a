/*
 * Stand-in for the platform SDK's entry point: meta-data, the chosen server, role info, exit and
 * purchases, which it hands to the WeChat pay module.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.beldelin.platform.android.payByWeixin.PayByWeixinIAP;

public class BeldelinProxy {
    private static final String TAG = "BeldelinProxy";
    private static BeldelinProxy instance = null;
    private Bundle metaData = new Bundle();
    String serverId;
    private Bundle roleInfo;

    public static BeldelinProxy getInstance() {
        if (instance == null) {
            instance = new BeldelinProxy();
        }
        return instance;
    }

    public void init(Activity activity) {
        try {
            metaData = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no application info", e);
        }
        Log.d(TAG, "init " + activity.getPackageName() + " meta-data " + metaData.keySet());
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public void setBeldelinServerId(String serverId) {
        Log.d(TAG, "server id " + serverId);
        this.serverId = serverId;
    }

    public void submitRoleInfo(Activity activity, Bundle info) {
        roleInfo = new Bundle(info);
        roleInfo.putString("serverId", serverId);
        Log.d(TAG, "role info " + roleInfo);
    }

    /** This platform has no exit dialog of its own. */
    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        callback.onNodialog();
    }

    public void purchase(Activity activity, String productName, int price, int count, String extData,
            Beldelin.PurchaseDialogListener listener) {
        Beldelin.openPurchase(listener);
        new PayByWeixinIAP().purchase(activity, String.valueOf(price), productName, extData);
    }

    public void setPurchaseSuccessListener(Beldelin.PurchaseListener listener) {
        Beldelin.purchaseListener = listener;
    }
}
