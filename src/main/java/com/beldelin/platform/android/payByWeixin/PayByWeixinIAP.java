/*
 * Runs a WeChat in-app payment in two stages: first it sends the price, product name and extData
 * to the server as an order request through Beldelin.getOrder, then it copies the signed
 * parameters the server returns into a PayReq and hands that to WeChat. The api, appid, partnerId
 * and mActivity fields are written at the start of purchase and read later by its asynchronous
 * callback, so each new call replaces the values an earlier call left.
 */
package com.beldelin.platform.android.payByWeixin;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pay by WeChat
 */
public class PayByWeixinIAP {

    /**
     * Stays null until purchase has run once; each purchase call replaces it with a freshly
     * registered handle.
     */
    private IWXAPI api = null;
    /**
     * Default sent as the PayReq partner id when the metadata has no Beldelin.weixin_partnerid
     * entry.
     */
    private String partnerId = "YOUR_WEIXIN_PARTNER_ID";
    private String appid;
    private Activity mActivity;
    private BeldelinProxy beldelinProxy;
    
    public IWXAPI getApi() {
        return api;
    }

    /**
     * Starts a WeChat payment: asks the server for a "weixin" order, then passes its signed pay
     * parameters to WeChat. Every path after the order request hides the progress dialog, and
     * every failure path ends in Beldelin.purchaseClose.
     */
    public void purchase(final Activity activity, String orderPrice,
            String productName, final String extData) {
        beldelinProxy = BeldelinProxy.getInstance();
        mActivity = activity;
        BeldelinToastUtil.showProgressDialog(activity, "", "加载中...");
        if (beldelinProxy.getMetaData().containsKey("Beldelin.weixin_partnerid")) {
            // String.valueOf accepts any stored type, so a partner id kept in the Bundle as a
            // number is still turned into text.
            partnerId = String.valueOf(beldelinProxy.getMetaData().get(
                    "Beldelin.weixin_partnerid"));
        }
        // Bundle.getString returns null when the key is absent or holds a non-String value; that
        // null then goes to registerApp and into the order fields.
        appid = beldelinProxy.getMetaData().getString("Beldelin.weixin_appid");

        api = WXAPIFactory.createWXAPI(activity, null);
        api.registerApp(appid);

        List<String> list = new ArrayList<String>();
        // Each entry already holds the quoted key/value separator. The result is stored in
        // Beldelin.PAY_ORDER_EXT before getOrder runs.
        list.add("appid\":\"" + appid);
        list.add("order_price\":\"" + orderPrice);
        list.add("product_name\":\"" + productName);
        list.add("extData\":\"" + extData);
        Beldelin.PAY_ORDER_EXT = BeldelinUtil.listToJson(list);
        BeldelinUtil.logd("com.beldelin.platform.android.payByWeixin.PayByWeixinIAP", list.toString());
        Beldelin.getOrder("weixin", new Beldelin.GetOrderListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinDataEntity data) {
                BeldelinToastUtil.hideProgressDialog();
                if (retCode == 0) {
                    String jsonData = data.getData();
                    try {
                        JSONObject json = BeldelinUtil.parseJson(jsonData);
                        String orderId = json.getString("order_id");
                        JSONObject payParams = json
                                .getJSONObject("PayParams");
                        String prepayId = payParams.getString("prepayid");
                        String noncestr = payParams.getString("noncestr");
                        String timestamp = payParams.getString("timestamp");
                        String packageValue = payParams.getString("package");
                        String sign = payParams.getString("sign");

                        // The server's order id is appended to the caller's extData, for example
                        // extData "gold" and order_id "9001" give "gold_orderId=9001".
                        String _extData = extData + "_orderId=" + orderId;

                        // Payment goes ahead only when the installed WeChat reports a support
                        // level at or above this fixed threshold; otherwise the user sees a
                        // message and the purchase closes with code 1.
                        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
                        if (isPaySupported) {

                            PayReq req = new PayReq();
                            req.appId = appid;
                            req.partnerId = partnerId;
                            req.prepayId = prepayId;
                            req.packageValue = packageValue;
                            req.nonceStr = noncestr;
                            req.timeStamp = timestamp;
                            req.sign = sign;
                            req.extData = _extData;

                            api.sendReq(req);
                        } else {
                            BeldelinToastUtil.showMessage(mActivity,
                                    "很抱歉，当前微信版本不支持。");                           
                            Beldelin.purchaseClose(1, "weixin purchase finish");
                        }
                    } catch (JSONException e) {
                        BeldelinToastUtil.showMessage(activity,
                                "生成订单失败，请稍后再试");                       
                        // Any missing or mistyped field in the server reply lands here and closes
                        // with -1, so no request reaches WeChat.
                        Beldelin.purchaseClose(-1, "weixin create order error");
                    }
                } else {
                    BeldelinToastUtil.showMessage(activity, retMsg);                   
                    // The server's own nonzero code and message are passed on unchanged.
                    Beldelin.purchaseClose(retCode, "weixin create order error");
                }
            }

        });
    }

}
