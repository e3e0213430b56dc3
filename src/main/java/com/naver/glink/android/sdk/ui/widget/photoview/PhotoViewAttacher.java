/*
 * Keeps three matrices: baseMatrix fits the drawable into the view, suppMatrix holds the user's
 * zoom and pan, and drawMatrix is their product, which goes to the ImageView. Touches go to a
 * GestureDetector for taps and double taps, and to a TouchDetector from DetectorFactory for drags
 * and pinches, which call back onDrag, onFling and onScale. Every change to suppMatrix ends in
 * checkAndDisplay, which shifts the image so it stays centred or covers the view and then applies
 * the result. update must run whenever the drawable or the view size changes.
 */
package com.naver.glink.android.sdk.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.naver.glink.android.sdk.ui.widget.photoview.gestures.DetectorFactory;
import com.naver.glink.android.sdk.ui.widget.photoview.gestures.TouchDetector;
import com.naver.glink.android.sdk.ui.widget.photoview.gestures.TouchListener;

/**
 * Zoom and pan for an ImageView: the image is fitted to the view, then pinches scale it between
 * MIN_SCALE and MAX_SCALE, drags move it inside its bounds, a double tap toggles MID_SCALE, and a
 * single tap is reported as a view tap.
 */
public class PhotoViewAttacher implements View.OnTouchListener, TouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public interface OnScaleChangeListener {
		void onScaleChange(float scaleFactor, float focusX, float focusY);
	}

	/**
	 * Scales are relative to the fitted image: 1 is the fitted size and 3 is three times it.
	 */
	static final float MIN_SCALE = 1f;
	static final float MID_SCALE = 2f;
	static final float MAX_SCALE = 3f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch buffer for reading suppMatrix, reused so no array is allocated on each touch.
	 */
	private final float[] values = new float[9];
	private final TouchDetector touchDetector;
	private final GestureDetector gestureDetector;
	private OnViewTapListener viewTapListener;
	private OnScaleChangeListener scaleChangeListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setOnTouchListener(this);
		// The MATRIX scale type makes the ImageView draw with the matrix that checkAndDisplay
		// passes to setImageMatrix.
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		touchDetector = DetectorFactory.create(imageView.getContext(), this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(PhotoViewAttacher.this.imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below MID_SCALE, a double tap zooms to 2 about the tap point. At or above it,
				// the image returns to 1, so a double tap at 2.5 goes back to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				setScale(target, e.getX(), e.getY());
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnScaleChangeListener(OnScaleChangeListener listener) {
		scaleChangeListener = listener;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// Reads the scale as the length of the matrix's first column. With pure scaling, the skew
		// term is 0 and this equals MSCALE_X.
		return (float) Math.sqrt(values[Matrix.MSCALE_X] * values[Matrix.MSCALE_X]
			+ values[Matrix.MSKEW_Y] * values[Matrix.MSKEW_Y]);
	}

	public void setScale(float scale) {
		setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f);
	}

	private void setScale(float scale, float focusX, float focusY) {
		// Clamps into 1..3, so setScale(5) gives 3 and setScale(0.5) gives 1. setScale replaces
		// the whole suppMatrix, which drops any earlier pan.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		suppMatrix.setScale(scale, scale, focusX, focusY);
		checkAndDisplay();
	}

	/** Fits the (new) drawable to the view and drops the zoom. */
	public void update() {
		Drawable d = imageView.getDrawable();
		int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
		int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
		baseMatrix.reset();
		// Without a drawable, with an empty drawable size or with an unlaid view, the base matrix
		// stays identity. Example: a 1000x500 image in a 500x800 view scales by 0.5 to 500x250 and
		// is centred 275 pixels down.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
		}
		// Zoom and pan are dropped so that the previous image's state does not carry over.
		suppMatrix.reset();
		checkAndDisplay();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// With no drawable, nothing is consumed and touches pass on to the parent.
		if (imageView.getDrawable() == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN && v.getParent() != null && getScale() > MIN_SCALE) {
			// While zoomed in, the pager and the drag view leave the gestures to the image.
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors see every event. The gesture detector is called on its own line first so
		// that a true result from the touch detector cannot short-circuit it.
		boolean handled = gestureDetector.onTouchEvent(ev);
		return touchDetector.onTouchEvent(ev) || handled;
	}

	@Override
	public void onDrag(float dx, float dy) {
		// At the fitted size, panning is skipped so the drag is left to the parent views.
		if (getScale() <= MIN_SCALE) {
			return;
		}
		suppMatrix.postTranslate(dx, dy);
		checkAndDisplay();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		// The image stops where the finger left it.
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = getScale();
		// Zooming in stops at MAX_SCALE and zooming out stops at MIN_SCALE, while the opposite
		// direction still works at either limit.
		if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
			// Clamps the factor so the result stays in range: at scale 2.5, a pinch factor of 1.5
			// becomes 1.2, which reaches exactly 3.
			float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, scaleFactor));
			suppMatrix.postScale(factor, factor, focusX, focusY);
			checkAndDisplay();
			if (scaleChangeListener != null) {
				// The listener receives the clamped factor, not the raw pinch factor.
				scaleChangeListener.onScaleChange(factor, focusX, focusY);
			}
		}
	}

	/** Keeps the image over the view: centred when smaller, edges inside when larger. */
	private void checkAndDisplay() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			// The image bounds are measured under the combined matrix before any correction.
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float deltaX = delta(rect.left, rect.right, imageView.getWidth());
			float deltaY = delta(rect.top, rect.bottom, imageView.getHeight());
			// The correction goes into suppMatrix, so it carries over into the next gesture.
			suppMatrix.postTranslate(deltaX, deltaY);
		}
		// Recomputed after the correction. Without a drawable, the current matrices are applied
		// unchanged.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
	}

	private static float delta(float start, float end, int size) {
		// Example for a view 1000 wide: an image spanning 100 to 700 is narrower, so it moves by
		// (1000-600)/2-100 = 100 to span 200 to 800. An image spanning 50 to 2050 is wider and
		// starts inside the view, so it moves by -50.
		float length = end - start;
		if (length <= size) {
			return (size - length) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		if (end < size) {
			return size - end;
		}
		return 0;
	}
}
