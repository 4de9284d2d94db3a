/*
 * Activity that Cocos2d-x starts: onCreate publishes the instance for static callers and then
 * initializes BeldelinProxy with it, onCreateView gives the engine a MyView as its GL surface, and
 * two helpers read the versionName and hide the navigation bar.
 */
package org.cocos2dx.lua;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.beldelin.platform.android.BeldelinProxy;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

	private static AppActivity instance = null;

	public static AppActivity getInstance(){
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so anything that calls getInstance during the engine's own
		// setup already finds this activity.
		instance = this;
		super.onCreate(savedInstanceState);
		BeldelinProxy.getInstance().init(this);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		return new MyView(this);
	}

	public String getVersion(){
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public void sendHideNavigationBar(){
		// View flags must be changed on the UI thread, so callers on other threads post this
		// instead.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		});
	}
}
