/*
 * An EditText that consumes Back while the linked layout reports the keyboard shown and moves
 * focus to that layout; it also hides the navigation bar before every key event.
 */
package com.android.gl2jni;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import com.drasafen.MyLinelayout;
import com.sdk.utils.DeviceInfo;

public class MyEdit extends EditText
{
		
		private MyLinelayout myLinelayout;
		public MyEdit(Context context) {
			super(context);
		}
		
		public void setCocos2dxGLSurfaceView(MyLinelayout tmpLinelayout) {
			myLinelayout = tmpLinelayout;
		}
		
		public MyEdit(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public MyEdit(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Back is consumed only after setCocos2dxGLSurfaceView has linked a layout and
				// that layout's isKeyboardShow flag is set; in all other cases default handling
				// runs.
				if( myLinelayout != null && myLinelayout.isKeyboardShow) {
					myLinelayout.requestFocus();
					return true;
				}
			} 
			return super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean dispatchKeyEventPreIme(KeyEvent event) {
			// Runs for every key event before the input method receives it.
			DeviceInfo.hideNavbar();
		    return super.dispatchKeyEventPreIme(event);
		}
}
