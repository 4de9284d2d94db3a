/*
 * Stand-in for the cocos2d-x engine's Lua side (Cocos2dxLuaJavaBridge): counts the retained Lua
 * function handles, and logs and keeps each string delivered to a held handle.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLuaJavaBridge {
	private static final String TAG = "Cocos2dxLuaJavaBridge";
	private static final Map<Integer, Integer> retained = new HashMap<Integer, Integer>();
	private static final Map<Integer, String> received = new HashMap<Integer, String>();

	public static int retainLuaFunction(int luaFunctionId) {
		int count = retainCount(luaFunctionId) + 1;
		retained.put(luaFunctionId, count);
		return count;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		int count = Math.max(retainCount(luaFunctionId) - 1, 0);
		retained.put(luaFunctionId, count);
		return count;
	}

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		if (retainCount(luaFunctionId) == 0) {
			Log.w(TAG, "no Lua function " + luaFunctionId + " for: " + value);
			return -1;
		}
		Log.d(TAG, "Lua function " + luaFunctionId + " <- " + value);
		received.put(luaFunctionId, value);
		return 0;
	}

	public static int retainCount(int luaFunctionId) {
		Integer count = retained.get(luaFunctionId);
		return count == null ? 0 : count;
	}

	/** The last string that the Lua function received, or null. */
	public static String received(int luaFunctionId) {
		return received.get(luaFunctionId);
	}
}
