/*
 * Game GL surface view that asks the activity to hide the navigation bar whenever a first finger
 * touches down.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.view.MotionEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class MyView extends Cocos2dxGLSurfaceView{

	public MyView(Context con){
		super(con);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			AppActivity.getInstance().sendHideNavigationBar();
		}

		return super.onTouchEvent(ev);
	}

}
