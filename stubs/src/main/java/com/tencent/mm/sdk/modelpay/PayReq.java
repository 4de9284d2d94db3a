/*
 * Stand-in for the WeChat SDK's pay request.
 */
package com.tencent.mm.sdk.modelpay;

/**
 * Has no checkArgs or toBundle, unlike the WeChat SDK's PayReq.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;

    @Override
    public String toString() {
        return "PayReq appId=" + appId + " partnerId=" + partnerId + " prepayId=" + prepayId
                + " package=" + packageValue + " nonceStr=" + nonceStr + " timeStamp=" + timeStamp
                + " sign=" + sign + " extData=" + extData;
    }
}
