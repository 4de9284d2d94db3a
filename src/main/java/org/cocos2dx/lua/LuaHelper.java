/*
 * Keeps a static table from string keys to Lua function handles, so Java code can look up and call
 * Lua callbacks registered by script, and answers a few environment queries from Lua.
 */
package org.cocos2dx.lua;

import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class LuaHelper {
	public static final String TAG = "LuaHelper";

	private static LuaHelper instance = null;

	public static LuaHelper getInstance(){
		if (instance == null){
			instance = new LuaHelper();
		}
		return instance;
	}

	private static Map<String, Integer> handlers = new HashMap<String, Integer>();
	public static void registerScriptHandler(int nHandler, String key){
		Log.d(TAG, "register:" + nHandler + " " + key);
		// Releasing the old handle before retaining the new one keeps one retained reference per
		// key.
		if (handlers.containsKey(key)){
			int handler = handlers.get(key);
			Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
			handlers.remove(key);
		}
		Cocos2dxLuaJavaBridge.retainLuaFunction(nHandler);
		handlers.put(key, nHandler);
	}
	public static int getScriptHandler(String key){
		if (handlers.containsKey(key)){
			return handlers.get(key);
		}
		// Zero means no handler; Platform.callLuaFunction skips the call then.
		return 0;
	}

	public static String getVersionName(){
		return AppActivity.getInstance().getVersion();
	}

	public static String getCurrLanguage(){
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Example: English in the United States gives "en_US".
		return language + "_" + country;
	}

	public static int getJavaApiVersion(){
		return 2;
	}

}
