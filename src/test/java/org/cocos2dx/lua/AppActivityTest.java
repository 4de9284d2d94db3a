/*
 * Robolectric tests that start AppActivity as the launcher does and call Platform and LuaHelper
 * the way Lua would. A test registers handler keys through lua(), triggers a platform call, then
 * reads through received() what the bridge delivered once the main looper has run its queue.
 * Account, pay and tracking checks run against the in-process stubs, reading their log lines
 * through lastLog or the pay request kept by WXAPIFactory.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

/** Every job from Lua's side, with AppActivity started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    /**
     * Only ever incremented, so lua() hands out 1, 2, 3 and so on, and two registrations never
     * share a handle.
     */
    private static int lastHandle = 0;
    private AppActivity activity;

    @Before
    public void start() {
        // setupActivity runs create, start and resume and makes the activity visible, so onCreate
        // has set the instance and initialized BeldelinProxy before a test body runs.
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    /** Registers a new Lua function under key, as Lua does. */
    private static int lua(String key) {
        // Pre-increment: the first call registers handle 1 and returns 1.
        LuaHelper.registerScriptHandler(++lastHandle, key);
        return lastHandle;
    }

    /** What the Lua function got once the GL thread has run. */
    private static String received(int handle) {
        // Calls into Lua are queued, not run at once; idling the main looper runs them so the
        // bridge has recorded what the handler got.
        shadowOf(Looper.getMainLooper()).idle();
        return Cocos2dxLuaJavaBridge.received(handle);
    }

    private static JSONObject receivedJson(int handle) throws Exception {
        return new JSONObject(received(handle));
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Null when the tag has no logs, otherwise the newest message, so a test can prove a
        // rejected call logged nothing by comparing with an earlier result.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void startsWithMyViewAndThePlatformSdk() {
        assertSame(activity, AppActivity.getInstance());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MyView);
        // BeldelinProxy.init read this from the application's meta-data during onCreate.
        assertEquals("wx_placeholder_appid", BeldelinProxy.getInstance().getMetaData().getString("Beldelin.weixin_appid"));
    }

    @Test
    public void luaHandlersGetTheirStringsAndReleaseOnReregistering() {
        int first = lua("TEST_KEY");
        int second = lua("TEST_KEY");
        // Registering a second handler under the same key must release the first: its retain count
        // drops to 0 and the key maps to the second handle.
        assertEquals(0, Cocos2dxLuaJavaBridge.retainCount(first));
        assertEquals(second, LuaHelper.getScriptHandler("TEST_KEY"));
        Platform.callLuaFunction("TEST_KEY", "hello");
        // Nothing has arrived before the looper idles, which shows the delivery is queued.
        assertNull(Cocos2dxLuaJavaBridge.received(second));
        assertEquals("hello", received(second));
        // An unregistered key maps to 0, and calling it queues nothing, so the looper is still
        // idle afterwards.
        assertEquals(0, LuaHelper.getScriptHandler("NOT_REGISTERED"));
        Platform.callLuaFunction("NOT_REGISTERED", "lost");
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void appFactsForLua() {
        assertEquals("1.0.0", LuaHelper.getVersionName());
        Locale.setDefault(Locale.TAIWAN);
        // Locale.TAIWAN is language zh and country TW, expected joined with an underscore.
        assertEquals("zh_TW", LuaHelper.getCurrLanguage());
    }

    @Test
    public void touchDownHidesTheNavigationBar() {
        View decor = activity.getWindow().getDecorView();
        // The flag starts clear; a single ACTION_DOWN at (1, 1) on the content view must turn it
        // on.
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        activity.findViewById(android.R.id.content).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNotEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        int register = lua(Platform.LUA_FUNCTION_REGISTER_RET);
        int login = lua(Platform.LUA_FUNCTION_LOGIN_RET);
        Platform.doRegister("anna", "secret");
        JSONObject registered = receivedJson(register);
        assertEquals(0, registered.getInt("code"));
        assertEquals("anna", registered.getString("uname"));
        // The stub entity's ipv4 is null, so this checks that Lua gets an empty string in its
        // place.
        assertEquals("", registered.getString("ipv4"));
        Platform.doLogin("anna", "secret");
        // Login must return the user id that register created.
        assertEquals(registered.getString("uid"), receivedJson(login).getString("uid"));
    }

    @Test
    public void accountErrorsSendOnlyCodeAndMsg() throws Exception {
        int register = lua(Platform.LUA_FUNCTION_REGISTER_RET);
        int login = lua(Platform.LUA_FUNCTION_LOGIN_RET);
        Platform.doRegister("bert", "secret");
        // The second register of the same name is refused (code 2 in the stub); an error reply
        // must hold exactly two keys, code and msg.
        Platform.doRegister("bert", "other");
        JSONObject taken = receivedJson(register);
        assertNotEquals(0, taken.getInt("code"));
        assertEquals(2, taken.length());
        // Fails because the account still has the first password.
        Platform.doLogin("bert", "other");
        assertNotEquals(0, receivedJson(login).getInt("code"));
    }

    @Test
    public void guestLoginKeepsTheDevicesAccount() throws Exception {
        int guest = lua(Platform.LUA_FUNCTION_GUEST_LOGIN_RET);
        Platform.doGuestLogin();
        JSONObject first = receivedJson(guest);
        assertTrue(first.getBoolean("isNewUser"));
        // The guest account is keyed by the device id, kept in shared preferences, so the second
        // login finds the same user id and isNewUser turns false.
        Platform.doGuestLogin();
        JSONObject again = receivedJson(guest);
        assertFalse(again.getBoolean("isNewUser"));
        assertEquals(first.getString("uid"), again.getString("uid"));
    }

    @Test
    public void facebookLogin() throws Exception {
        int facebook = lua(Platform.LUA_FUNCTION_FACEBOOK_LOGIN_RET);
        Platform.doFacebookLogin();
        JSONObject json = receivedJson(facebook);
        assertEquals(0, json.getInt("code"));
        // The stub builds thirdPartyData as JSON naming the facebook platform.
        assertTrue(json.getString("thirdPartyData").contains("facebook"));
    }

    @Test
    public void guestToUserNamesTheGuestAccount() throws Exception {
        int guest = lua(Platform.LUA_FUNCTION_GUEST_LOGIN_RET);
        int bound = lua(Platform.LUA_FUNCTION_GUEST_TO_USER_RET);
        Platform.doGuestLogin();
        // Binding needs a guest signed in first, otherwise the stub answers code 4; it turns that
        // guest into the named account carl.
        Platform.doGuestToUser("carl", "secret");
        JSONObject json = receivedJson(bound);
        assertEquals("carl", json.getString("uname"));
        // receivedJson(guest) rereads what the guest handler got earlier, so the user id must have
        // survived the bind.
        assertEquals(receivedJson(guest).getString("uid"), json.getString("uid"));
    }

    @Test
    public void serverListReachesLuaAsData() throws Exception {
        int servers = lua(Platform.LUA_FUNCTION_SERVER_LIST_RET);
        Platform.getServerList();
        // Lua gets the list as JSON text with a servers array, here of two entries.
        assertEquals(2, receivedJson(servers).getJSONArray("servers").length());
    }

    @Test
    public void chosenServerAndRoleInfoReachTheSdk() {
        Platform.setServerId("7");
        // Null and an empty id must not overwrite 7, since the role info below still has to name
        // serverId=7.
        Platform.setServerId(null);
        Platform.setServerId("");
        // role_force is expected to reach the SDK under the name rolePower.
        Platform.submitRoleInfo("{\"role_id\":\"1\",\"role_name\":\"Dora\",\"role_level\":\"3\",\"role_force\":\"900\",\"role_vip_level\":\"0\"}");
        String role = lastLog("BeldelinProxy");
        assertTrue(role, role.contains("serverId=7") && role.contains("rolePower=900"));
        // A role lacking level, force and VIP level is not submitted, so the newest BeldelinProxy
        // log is still the earlier role line.
        Platform.submitRoleInfo("{\"role_id\":\"2\",\"role_name\":\"Eve\"}");
        assertEquals(role, lastLog("BeldelinProxy"));
    }

    @Test
    public void metaDataForLua() {
        assertEquals("wx_placeholder_appid", Platform.getMetaData("Beldelin.weixin_appid"));
        // A missing key gives an empty string, not null.
        assertEquals("", Platform.getMetaData("missing"));
    }

    @Test
    public void exitWithoutDialogTellsLua() {
        int exit = lua(Platform.LUA_FUNCTION_EXIT_RET);
        // The stub proxy has no exit dialog and calls onNodialog, which must tell Lua with an
        // empty string and leave the activity running.
        Platform.exit();
        assertEquals("", received(exit));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deviceIdStaysTheSame() {
        String id = Platform.getOpenUDID();
        assertFalse(id.isEmpty());
        // The id is stored on the first call, so later calls return the same one.
        assertEquals(id, Platform.getOpenUDID());
    }

    @Test
    public void purchaseReachesWeixinAndConfirmationReachesLua() throws Exception {
        int paid = lua(Platform.LUA_FUNCTION_PURCHASE_RET2);
        // Server 3 is copied into the order and comes back in the paid confirmation.
        Platform.setServerId("3");
        // Must come before confirmPaid, which does nothing while no purchase listener is set.
        Platform.setPurchaseListener();
        Platform.doPurchase("gems", 30, 1, "ext");
        PayReq req = WXAPIFactory.lastPayReq;
        assertEquals("wx_placeholder_appid", req.appId);
        assertEquals("placeholder_partnerid", req.partnerId);
        // The order id rides in extData after ext_orderId=, and the stub forms the prepay id as wx
        // plus that id.
        assertTrue(req.extData.startsWith("ext_orderId="));
        String orderId = req.extData.substring("ext_orderId=".length());
        assertEquals("wx" + orderId, req.prepayId);
        // An MD5 digest printed with %032X is 32 hex characters.
        assertEquals(32, req.sign.length());
        // The progress dialog must be gone once WeChat has taken the request.
        assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());
        Beldelin.confirmPaid(orderId);
        JSONObject order = receivedJson(paid);
        assertEquals(orderId, order.getString("order_id"));
        assertEquals("3", order.getString("server_id"));
    }

    @Test
    public void purchaseEndsReachLua() {
        int closed = lua(Platform.LUA_FUNCTION_PURCHASE_RET);
        // Price 0 is refused by getOrder with code 5; its message is shown as a toast and the
        // purchase-close handler gets the create-order error.
        Platform.doPurchase("gems", 0, 1, "ext");
        assertEquals("order price must be positive", ShadowToast.getTextOfLatestToast());
        assertEquals("weixin create order error", received(closed));
        // Below the 0x22000001 that pay needs, so no request is sent and the handler gets the
        // finish message; the finally restores the level so later tests can pay.
        WXAPIFactory.supportAPI = 0x21000000;
        try {
            Platform.doPurchase("gems", 30, 1, "ext");
        } finally {
            WXAPIFactory.supportAPI = 0x22000001;
        }
        assertEquals("weixin purchase finish", received(closed));
    }

    @Test
    public void conversionValuesArriveAsStrings() {
        Platform.reportConversion("{\"value\":5,\"item\":{\"id\":1}}", "42");
        String report = lastLog("AdWordsRemarketing");
        // Numbers and nested objects both reach the reporter as strings: value=5 and
        // item={"id":1}; text that is not JSON reports nothing.
        assertTrue(report, report.contains("42") && report.contains("value=5") && report.contains("item={\"id\":1}"));
        Platform.reportConversion("not json", "43");
        assertEquals(report, lastLog("AdWordsRemarketing"));
    }

    @Test
    public void trackingReports() {
        Platform.reportPartytrack(12);
        assertEquals("event 12", lastLog("Partytrack"));
        Platform.reportPartytrackPayment("gems", 2, 1.5f, "TWD");
        // Arguments are reordered: Lua passes name, count, price and currency, Partytrack gets
        // name, price, currency and count, so the line ends in 2.
        assertEquals("payment gems 1.5 TWD 2", lastLog("Partytrack"));
        Platform.reportAppFlyer("purchase", "30");
        assertEquals("event purchase value 30", lastLog("AppsFlyer"));
    }

    @Test
    public void chartboostShowsOnlyWhatIsCached() {
        Platform.callChartboostShowInterstitial("home");
        // Home was never cached, so nothing shows; the two later locations show because each was
        // cached just before.
        assertEquals("nothing to show for interstitial home", lastLog("Chartboost"));
        Platform.callChartboostCacheRewardedVideo("shop");
        Platform.callChartboostShowRewardedVideo("shop");
        assertEquals("shown rewarded video shop", lastLog("Chartboost"));
        Platform.callChartboostCacheMoreApps("menu");
        Platform.callChartboostShowMoreApps("menu");
        assertEquals("shown more apps menu", lastLog("Chartboost"));
    }
}
