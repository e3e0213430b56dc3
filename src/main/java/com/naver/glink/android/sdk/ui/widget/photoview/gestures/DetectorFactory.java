package com.naver.glink.android.sdk.ui.widget.photoview.gestures;

import android.content.Context;
import android.os.Build;

/**
 * TouchDetector의 Factory 객체
 * 
 */
public final class DetectorFactory {

	/**
	 * {@link TouchDetector} 하위 인스턴스를 생성한다.<br>
	 * 안드로이드 버전이 Cupcake일 경우 {@link CupcakeDetector}<br>
	 * Eclair일 경우 {@link EclairDetector}<br>
	 * Froyo 이상일 경우 {@link FroyoDetector}를 반환
	 */
	public static TouchDetector create(Context context, TouchListener listener) {
		TouchDetector detector;

		// API 5 and above get multi-touch detectors, API 8 and above the Froyo one, and anything
		// older the single-pointer Cupcake detector.
		final int version = Build.VERSION.SDK_INT;
		if (version >= 5) {
			if (version >= 8) {
				detector = new FroyoDetector(context);
			} else {
				detector = new EclairDetector(context);
			}
		} else {
			detector = new CupcakeDetector(context);
		}

		// Every returned detector already has the listener attached.
		detector.setTouchListener(listener);
		return detector;
	}
}
