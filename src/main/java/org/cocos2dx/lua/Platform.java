/*
 * Each static method wraps one Beldelin SDK, ad or tracking call for the Lua side. Login-type
 * answers are turned into JSON by receiveResult, other answers are passed on mostly as the SDK
 * gives them, and all of them go through callLuaFunction, which posts the Lua call to the GL
 * thread. An answer that arrives before its handler is registered is lost, and purchase success
 * results reach Lua only after setPurchaseListener has run.
 */
package org.cocos2dx.lua;

import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.chartboost.sdk.Chartboost;
import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinProxy;
import com.beldelin.platform.android.BeldelinServerListEntity;
import com.beldelin.platform.android.BeldelinUtil;

import it.partytrack.sdk.Track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static bridge from Lua to the Beldelin SDK and ad/tracking SDKs. Results go back to Lua as strings
 * through handlers registered in LuaHelper under the keys below.
 */
public class Platform {

    /**
     * Each key must match, exactly as spelled, the key the Lua script passes to
     * LuaHelper.registerScriptHandler.
     */
    public static final String LUA_FUNCTION_LOGIN_RET = "LOGIN_RETURN";
    public static final String LUA_FUNCTION_REGISTER_RET = "REGISTER_RETURN";
    public static final String LUA_FUNCTION_SERVER_LIST_RET = "SERVERLIST_RET";
    public static final String LUA_FUNCTION_PURCHASE_RET = "SET_PURCHASE_RET";
    public static final String LUA_FUNCTION_GUEST_LOGIN_RET = "GUEST_LOGIN_RET";
    public static final String LUA_FUNCTION_FACEBOOK_LOGIN_RET = "FACTBOOK_LOGIN_RET";
    public static final String LUA_FUNCTION_GUEST_TO_USER_RET = "GUEST_TO_USER_RET";
    public static final String LUA_FUNCTION_SERVER_ID_RET = "SET_SERVER_ID_RET";
    public static final String LUA_FUNCTION_PURCHASE_RET2 = "SET_PURCHASE_RET2";
    public static final String LUA_FUNCTION_EXIT_RET = "EXIT_RET";

    private static Platform instance = null;
    /**
     * No state is held on the instance; every field and method in this class is static.
     */
    public static Platform getInstance(){
        if (instance == null){
            instance = new Platform();
        }
        return instance;
    }

    /**
     * Always writes code; on success adds nine entity fields, on failure only msg. Example:
     * retCode 3 and retMsg "bad" give {"code":3,"msg":"bad"}, and the entity is never read. A
     * JSONException is only printed, so Lua then gets no call at all.
     */
    public static void receiveResult(final int retCode, final String retMsg,
            final BeldelinEntity entity, String funcName) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", retCode);
            if (retCode == 0) {
                String _ipv4 = entity.getIpv4();
                // Null fields become empty strings because JSONObject.put with a null value
                // removes the key, and Lua would then see the field missing.
                if (_ipv4 == null) {
                    _ipv4 = "";
                }
                json.put("ipv4", _ipv4);

                String _indulge = entity.getIndulge();
                if (_indulge == null) {
                    _indulge = "";
                }
                json.put("indulge", _indulge);

                json.put("isNewUser", entity.getIsNewUser());

                String _klPerson = entity.getKLPERSON();
                if (_klPerson == null) {
                    _klPerson = "";
                }
                json.put("klPerson", _klPerson);

                String _klSSO = entity.getKLSSO();
                if (_klSSO == null) {
                    _klSSO = "";
                }
                json.put("klSSO", _klSSO);

                String _retMsg = entity.getRetMsg();
                if (_retMsg == null) {
                    _retMsg = "";
                }
                json.put("retMsg", _retMsg);

                String _thirdPartyData = entity.getThirdPartyData();
                if (_thirdPartyData == null) {
                    _thirdPartyData = "";
                }
                json.put("thirdPartyData", _thirdPartyData);

                String _uname = entity.getUname();
                if (_uname == null) {
                    _uname = "";
                }
                json.put("uname", _uname);

                String _uid = entity.getUserId();
                if (_uid == null) {
                    _uid = "";
                }
                json.put("uid", _uid);
            }else{
                Log.d(LuaHelper.TAG, retMsg);
                json.put("msg", retMsg);
            }
            String result = json.toString();
            Log.d(LuaHelper.TAG, result);
            callLuaFunction(funcName, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }

    public static void callLuaFunction(String funcName, final String bundle) {
        final int luaFunctionId = LuaHelper.getScriptHandler(funcName);
        // LuaHelper.getScriptHandler returns 0 for an unregistered key, so in that case the result
        // is silently dropped.
        if (luaFunctionId != 0) {
            // The SDK callback can arrive on another thread; the Lua call is queued onto the GL
            // thread that runs the Cocos2d-x Lua engine.
            AppActivity.getInstance().runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, bundle);
                }
            });
        }
    }

    public static void getServerList() {
    	Beldelin.getServerList(AppActivity.getInstance(),
                new Beldelin.GetServerListListener() {
                    @Override
                    public void onComplete(int code, String msg,
                            ArrayList<BeldelinServerListEntity> list, String data) {
                    	// Only the raw data string goes to Lua; code, msg and the parsed list are
                    	// ignored, so Lua has to judge success from data alone.
                    	callLuaFunction(LUA_FUNCTION_SERVER_LIST_RET, data);
                    }
                }, false);
    }

    /**
     * Like the login, guest, Facebook and bind wrappers below, this sends its answer through
     * receiveResult under its own key.
     */
    public static void doRegister(String uName, String pwd){
        Beldelin.regist(AppActivity.getInstance(), uName, pwd, new Beldelin.RegistListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
            	receiveResult(retCode, retMsg, entity, LUA_FUNCTION_REGISTER_RET);
            }
        });
    }

    public static void doLogin(String uName, String pwd){
        Beldelin.login(AppActivity.getInstance(), uName, pwd, new Beldelin.LoginListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
            	receiveResult(retCode, retMsg, entity, LUA_FUNCTION_LOGIN_RET);
            }
        });
    }

    /**
     * Guest login uses autoRegist, so it reports through a register listener but under the guest
     * login key.
     */
    public static void doGuestLogin(){
        Beldelin.autoRegist(AppActivity.getInstance(), new Beldelin.RegistListener() {
            @Override
            public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
                receiveResult(retCode, retMsg, entity, LUA_FUNCTION_GUEST_LOGIN_RET);
            }
        });
    }

    public static void doFacebookLogin() {
    	Beldelin.facebookAppLogin(AppActivity.getInstance(),
                new Beldelin.LoginListener() {
                    @Override
                    public void onComplete(int retCode, String retMsg,
                            BeldelinEntity entity) {
                    	receiveResult(retCode, retMsg, entity, LUA_FUNCTION_FACEBOOK_LOGIN_RET);
                    }
                });
    }

    public static void doGuestToUser(String uName, String pwd) {
        // Only the account name is logged; the password is not.
        Log.d(LuaHelper.TAG, String.format("doGuestToUser: email:%s", uName));
    	Beldelin.bind(AppActivity.getInstance(), uName, pwd, new Beldelin.BindListener() {
            @Override
            public void onComplete(int retCode, String retMsg,
                    BeldelinEntity entity) {
            	receiveResult(retCode, retMsg, entity, LUA_FUNCTION_GUEST_TO_USER_RET);
            }
        });
    }

    public static void setServerId(String serverId){
        // A null or empty id is ignored and the previously set server id stays in effect.
        if (null != serverId && !"".equals(serverId)) {
            BeldelinProxy.getInstance().setBeldelinServerId(serverId);
        }
    }

    public static String getMetaData(String key){
        Bundle data = BeldelinProxy.getInstance().getMetaData();
        // Missing or non-String values come back as an empty string so the Lua side always gets
        // text.
        String ret = data.getString(key);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    public static void doPurchase(String productName, int productPrice, int productCount, String extData){
        // The labels appRate and orderId in this log carry productCount and extData.
        Log.d(LuaHelper.TAG, String.format("doPurchase: itemName:%s price:%s appRate:%s orderId:%s", productName, productPrice, productCount, extData));
        BeldelinProxy.getInstance().purchase(AppActivity.getInstance(), productName, productPrice, productCount, extData, new Beldelin.PurchaseDialogListener() {
            @Override
            public void onComplete(int retCode, String retMsg) {
                // retCode is not forwarded; Lua gets only retMsg under the purchase key, and any
                // exception from the call is printed instead of thrown.
                try {
                    callLuaFunction(LUA_FUNCTION_PURCHASE_RET, retMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void setPurchaseListener(){
        // Replaces the SDK's success listener; the response is parsed and re-serialized so Lua
        // receives JSON text. A message that is not valid JSON is dropped without any call or log.
        BeldelinProxy.getInstance().setPurchaseSuccessListener(new Beldelin.PurchaseListener() {
            @Override
            public void onComplete(int responseCode, String responseMsg) {
                try{
                    JSONObject json = BeldelinUtil.parseJson(responseMsg);
                    callLuaFunction(LUA_FUNCTION_PURCHASE_RET2, json.toString());
                }catch (JSONException e){

                }
            }
        });
    }

    /**
     * Maps the snake_case keys from Lua onto the Bundle keys the SDK reads, role_force becoming
     * rolePower. Example:
     * {"role_id":"7","role_name":"A","role_level":"30","role_force":"900","role_vip_level":"2"}.
     * If any of the five keys is missing, getString throws and nothing is submitted.
     */
    public static void submitRoleInfo(String inf){
        try{
            JSONObject json = BeldelinUtil.parseJson(inf);
            Bundle info = new Bundle();
            info.putString("roleId", json.getString("role_id"));
            info.putString("roleName", json.getString("role_name"));
            info.putString("roleLevel", json.getString("role_level"));
            info.putString("rolePower", json.getString("role_force"));
            info.putString("vipLevel", json.getString("role_vip_level"));
            BeldelinProxy.getInstance().submitRoleInfo(AppActivity.getInstance(), info);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    public static void exit(){
        // onComplete closes the activity directly, while onNodialog leaves the decision to Lua by
        // sending an empty string under the exit key.
        BeldelinProxy.getInstance().exit(AppActivity.getInstance(), new Beldelin.ExitCallback() {
            @Override
            public void onComplete() {
                AppActivity.getInstance().finish();
            }

            @Override
            public void onNodialog() {
            	Platform.callLuaFunction(LUA_FUNCTION_EXIT_RET, "");
            }
        });
    }

    public static String getOpenUDID(){
        return Beldelin.getOpenUDID(AppActivity.getInstance());
    }

    public static void reportConversion(String eventJson, String conversionId){
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(eventJson);
            Iterator<String> it = jsonObject.keys();

            while (it.hasNext()) {
                String key = it.next();
                // optString turns every value into text, so {"value":5} is reported as "5" and
                // nested objects become their JSON text.
                String value = jsonObject.optString(key);
                params.put(key, value);
                Log.d(LuaHelper.TAG, "reportConversion key:" + key + " -> " + value);
            }

            AdWordsRemarketingReporter.reportWithConversionId(AppActivity.getInstance(), conversionId, params);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void reportPartytrack(int type){
            Log.d(LuaHelper.TAG, "reportPartytrack:" + type);
            Track.event(type);
    }

    public static void reportAppFlyer(String eventName, String value){
        Log.d(LuaHelper.TAG, "reportAppFlyer:" + eventName + " value:" + value);
        AppsFlyerLib.sendTrackingWithEvent(AppActivity.getInstance().getApplicationContext(), eventName, value);
    }

    /**
     * Each Chartboost wrapper forwards the location name unchanged; caching first and showing
     * later is left to the Lua caller.
     */
    public static void callChartboostCacheInterstitial(String location){
        Chartboost.cacheInterstitial(location);
    }

    public static void callChartboostShowInterstitial(String location){
        Chartboost.showInterstitial(location);
    }

    public static void callChartboostCacheRewardedVideo(String location){
        Chartboost.cacheRewardedVideo(location);
    }

    public static void callChartboostShowRewardedVideo(String location){
        Chartboost.showRewardedVideo(location);
    }

    public static void callChartboostCacheMoreApps(String location){
        Chartboost.cacheMoreApps(location);
    }

    public static void callChartboostShowMoreApps(String location){
        Chartboost.showMoreApps(location);
    }

    public static void reportPartytrackPayment(String pId, int pNumber, float pPrice, String pCurrency){
        // Arguments are reordered for Track.payment: price and currency come before the item
        // count.
        Track.payment(pId, pPrice, pCurrency, pNumber);
    }
}
