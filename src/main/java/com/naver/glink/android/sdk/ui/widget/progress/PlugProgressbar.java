/*
 * Forces indeterminate mode after the superclass has read its attributes, so the bar spins
 * whatever progress settings the XML gives.
 */
package com.naver.glink.android.sdk.ui.widget.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The SDK's loading spinner.
 */
public class PlugProgressbar extends ProgressBar {

	public PlugProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
