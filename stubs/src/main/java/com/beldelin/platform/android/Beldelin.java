/*
 * Stand-in for the publisher's platform SDK (a sign-in and billing service), in-process and with no
 * network: accounts, the server list, device id and unpaid orders live in this process.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Beldelin {
    private static final String TAG = "Beldelin";

    public interface LoginListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface RegistListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface BindListener {
        void onComplete(int retCode, String retMsg, BeldelinEntity entity);
    }

    public interface GetServerListListener {
        void onComplete(int code, String msg, ArrayList<BeldelinServerListEntity> list, String data);
    }

    public interface GetOrderListener {
        void onComplete(int retCode, String retMsg, BeldelinDataEntity data);
    }

    public interface PurchaseDialogListener {
        void onComplete(int retCode, String retMsg);
    }

    public interface PurchaseListener {
        void onComplete(int responseCode, String responseMsg);
    }

    public interface ExitCallback {
        void onComplete();

        void onNodialog();
    }

    /** The order request of the pay module, read by getOrder. */
    public static String PAY_ORDER_EXT;

    /** Named accounts: name to {user id, password}. */
    private static final Map<String, String[]> accounts = new HashMap<String, String[]>();
    /** Device identities ("guest:" or "facebook:" and the device id) to user id. */
    private static final Map<String, String> devices = new HashMap<String, String>();
    private static final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();
    private static int lastUserId = 10000;
    private static String guestKey;
    private static PurchaseDialogListener openPurchase;
    static PurchaseListener purchaseListener;

    public static void regist(Activity activity, String name, String pwd, RegistListener listener) {
        if (isEmpty(name) || isEmpty(pwd)) {
            listener.onComplete(1, "name and password are required", null);
        } else if (accounts.containsKey(name)) {
            listener.onComplete(2, "name already taken", null);
        } else {
            String userId = String.valueOf(++lastUserId);
            accounts.put(name, new String[] {userId, pwd});
            listener.onComplete(0, "ok", signIn(userId, name, true, null, null));
        }
    }

    public static void login(Activity activity, String name, String pwd, LoginListener listener) {
        String[] account = accounts.get(name);
        if (account == null || !account[1].equals(pwd)) {
            listener.onComplete(3, "wrong name or password", null);
        } else {
            listener.onComplete(0, "ok", signIn(account[0], name, false, null, null));
        }
    }

    public static void autoRegist(Activity activity, RegistListener listener) {
        String key = "guest:" + getOpenUDID(activity);
        boolean isNewUser = !devices.containsKey(key);
        listener.onComplete(0, "ok", signIn(deviceUser(key), null, isNewUser, null, key));
    }

    public static void facebookAppLogin(Activity activity, LoginListener listener) {
        String key = "facebook:" + getOpenUDID(activity);
        boolean isNewUser = !devices.containsKey(key);
        String thirdPartyData = "{\"platform\":\"facebook\",\"id\":\"" + key + "\"}";
        listener.onComplete(0, "ok", signIn(deviceUser(key), null, isNewUser, thirdPartyData, null));
    }

    public static void bind(Activity activity, String name, String pwd, BindListener listener) {
        if (guestKey == null) {
            listener.onComplete(4, "no guest account signed in", null);
        } else if (isEmpty(name) || isEmpty(pwd) || accounts.containsKey(name)) {
            listener.onComplete(2, "name empty or already taken", null);
        } else {
            String userId = devices.remove(guestKey);
            accounts.put(name, new String[] {userId, pwd});
            listener.onComplete(0, "ok", signIn(userId, name, false, null, null));
        }
    }

    public static void getServerList(Activity activity, GetServerListListener listener, boolean refresh) {
        ArrayList<BeldelinServerListEntity> list = new ArrayList<BeldelinServerListEntity>();
        try {
            InputStream in = Beldelin.class.getResourceAsStream("/beldelin_servers.json");
            String data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            in.close();
            JSONArray servers = new JSONObject(data).getJSONArray("servers");
            for (int i = 0; i < servers.length(); i++) {
                JSONObject server = servers.getJSONObject(i);
                list.add(new BeldelinServerListEntity(server.getString("server_id"),
                        server.getString("server_name")));
            }
            listener.onComplete(0, "ok", list, data);
        } catch (Exception e) {
            listener.onComplete(-1, String.valueOf(e), list, "");
        }
    }

    public static String getOpenUDID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String udid = prefs.getString("openudid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            prefs.edit().putString("openudid", udid).commit();
        }
        return udid;
    }

    /** The billing service: creates an unpaid order for PAY_ORDER_EXT on the chosen server. */
    public static void getOrder(String payType, GetOrderListener listener) {
        try {
            JSONObject order = new JSONObject(PAY_ORDER_EXT);
            if (Integer.parseInt(order.getString("order_price")) <= 0) {
                listener.onComplete(5, "order price must be positive", null);
                return;
            }
            String orderId = UUID.randomUUID().toString().replace("-", "");
            order.put("order_id", orderId).put("pay_type", payType).put("status", "unpaid")
                    .put("server_id", BeldelinProxy.getInstance().serverId);
            orders.put(orderId, order);
            JSONObject payParams = new JSONObject().put("prepayid", "wx" + orderId)
                    .put("noncestr", UUID.randomUUID().toString().replace("-", ""))
                    .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000))
                    .put("package", "Sign=WXPay");
            String signed = "appid=" + order.getString("appid") + "&noncestr=" + payParams.getString("noncestr")
                    + "&package=" + payParams.getString("package") + "&prepayid=" + payParams.getString("prepayid")
                    + "&timestamp=" + payParams.getString("timestamp");
            byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.getBytes(StandardCharsets.UTF_8));
            payParams.put("sign", String.format("%032X", new BigInteger(1, md5)));
            String data = new JSONObject().put("order_id", orderId).put("PayParams", payParams).toString();
            listener.onComplete(0, "ok", new BeldelinDataEntity(data));
        } catch (Exception e) {
            listener.onComplete(6, "bad order request: " + e.getMessage(), null);
        }
    }

    /** Closes the open purchase: its listener gets the result once. */
    public static void purchaseClose(int retCode, String retMsg) {
        PurchaseDialogListener listener = openPurchase;
        openPurchase = null;
        if (listener != null) {
            listener.onComplete(retCode, retMsg);
        }
    }

    /** The billing service learns that an order was paid; only a test calls this. */
    public static void confirmPaid(String orderId) throws JSONException {
        JSONObject order = orders.get(orderId);
        if (order != null && purchaseListener != null) {
            purchaseListener.onComplete(0, order.put("status", "paid").toString());
        }
    }

    static void openPurchase(PurchaseDialogListener listener) {
        openPurchase = listener;
    }

    private static String deviceUser(String key) {
        if (!devices.containsKey(key)) {
            devices.put(key, String.valueOf(++lastUserId));
        }
        return devices.get(key);
    }

    private static BeldelinEntity signIn(String userId, String name, boolean isNewUser,
            String thirdPartyData, String guest) {
        guestKey = guest;
        BeldelinUtil.logd(TAG, "signed in " + userId);
        return new BeldelinEntity(userId, name, isNewUser, UUID.randomUUID().toString(), "ok",
                thirdPartyData);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
