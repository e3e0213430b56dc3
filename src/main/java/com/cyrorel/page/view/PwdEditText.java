/*
 * Draws a six-cell PIN entry box over the normal text drawing: a white rounded box with grey cell
 * dividers, and one black dot for each character typed. The opaque fill is painted after
 * super.onDraw, so it covers the real text. onTextChanged stores the current length and requests a
 * redraw, and onDraw reads that length to decide how many dots to paint. When the length reaches
 * six, the full text goes to the registered listener, if one is set.
 */
package com.cyrorel.page.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

public class PwdEditText extends EditText {
	/**
	 * Cell count used by the divider layout, the dot positions and the completion check.
	 */
	private final int PWD_LENGTH = 6;

	private Paint backgroundPaint;
	private Paint rectPaint;
	private Paint pwdPaint;
	private int mInputLength;

	private OnInputFinishListener mOnInputFinishListener;

	public PwdEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);
		backgroundPaint.setStyle(Paint.Style.FILL);
		rectPaint = new Paint();
		rectPaint.setColor(Color.LTGRAY);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setAntiAlias(true);
		pwdPaint = new Paint();
		pwdPaint.setColor(Color.BLACK);
		pwdPaint.setStyle(Paint.Style.FILL);
		pwdPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// The RectF overload of drawRoundRect works on every API level, while the float-coordinate
		// overload needs API 21.
		if (Build.VERSION.SDK_INT < 21) {
			canvas.drawRoundRect(new RectF(0, 0, width, height), 5, 5, backgroundPaint);
			canvas.drawRoundRect(new RectF(0, 0, width, height), 5, 5, rectPaint);
		} else {
			canvas.drawRoundRect(0, 0, width, height, 5, 5, backgroundPaint);
			canvas.drawRoundRect(0, 0, width, height, 5, 5, rectPaint);
		}
		// Integer cell width: a 300-px view gives 50-px cells, and any remainder pixels stay in
		// the last cell.
		int widthPW = width / PWD_LENGTH;
		for (int i = 1; i < PWD_LENGTH; i++) {
			int splitX = widthPW * i;
			canvas.drawLine(splitX, 0, splitX, height, rectPaint);
		}
		// The dot radius is one eighth of the smaller of cell width and view height: 50-px cells
		// in a 40-px view give 40 / 8 = 5.
		int radius = widthPW > height ? height : widthPW;
		radius = radius / 8;
		for (int i = 0; i < mInputLength; i++) {
			// Centres each dot in its cell: with 50-px cells, the third dot (i = 2) sits at 25 +
			// 100 = 125.
			int centerX = widthPW / 2 + widthPW * i;
			int centerY = height / 2;
			canvas.drawCircle(centerX, centerY, radius, pwdPaint);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Stored before invalidate so that the next onDraw draws the new dot count.
		mInputLength = text.toString().length();
		invalidate();
		// Fires on every change that leaves exactly six characters, such as deleting and then
		// retyping the last digit.
		if (mInputLength == PWD_LENGTH && mOnInputFinishListener != null) {
			mOnInputFinishListener.onInputFinish(text.toString());
		}
	}

	public void setOnInputFinishListener(OnInputFinishListener l) {
		mOnInputFinishListener = l;
	}

	public interface OnInputFinishListener {
		void onInputFinish(String text);
	}

}
