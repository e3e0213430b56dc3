/*
 * Pairs an ImageView with a PhotoViewAttacher that owns its matrix and touch handling. The
 * listener and scale methods forward to the attacher, and a new drawable or a new size makes the
 * attacher refit the image.
 */
package com.naver.glink.android.sdk.ui.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that can be zoomed and panned (PhotoViewAttacher).
 */
public class PhotoView extends ImageView {

	private final PhotoViewAttacher attacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	public void setOnScaleChangeListener(PhotoViewAttacher.OnScaleChangeListener listener) {
		attacher.setOnScaleChangeListener(listener);
	}

	public float getScale() {
		return attacher.getScale();
	}

	public void setScale(float scale) {
		attacher.setScale(scale);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The ImageView constructor may call this (for an XML src) before the attacher field is
		// assigned, so the field can still be null here.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes the fit, so the base matrix is rebuilt and the zoom is reset.
		attacher.update();
	}
}
