package com.naver.glink.android.sdk.ui.parent.plugfragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A page of the SDK's home, shown as a view inside the home window.
 */
public class FragmentView extends FrameLayout {

	public FragmentView(Context context) {
		super(context);
	}

	/** The focused view at the bottom of the focus chain, or null when nothing inside has focus. */
	public View getDeepestFocusedChild() {
		View view = getFocusedChild();
		while (view instanceof ViewGroup && ((ViewGroup) view).getFocusedChild() != null) {
			view = ((ViewGroup) view).getFocusedChild();
		}
		return view;
	}

	/** Called once the page has been taken off the home for good. */
	public void onDestroy() {
	}
}
