/*
 * Shows a bitmap scaled to fit and centred in the view, shades everything outside a crop
 * rectangle, and lets one finger drag that rectangle within the image. The rectangle is kept in
 * bitmap pixels. scale() and a centring offset convert it for drawing and for touch, so it does
 * not depend on the view size. resetCropRect recomputes it whenever the bitmap or the aspect
 * settings change, and getCroppedImage cuts those pixels out. Dragging moves the rectangle but
 * never resizes it.
 */
package com.snail.mobilesdk.pickicon.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示待裁剪的图片和裁剪框。裁剪框取图片中央能放下的最大区域(固定比例时按比例)，
 * 可用手指拖动；guidelines 为 ON 时框内画三等分线。
 */
public class CropImageView extends View {

    /**
     * 裁剪框内是否画辅助线
     */
    public enum Guidelines {
        OFF, ON
    }

    private Bitmap mBitmap;
    private Guidelines mGuidelines = Guidelines.OFF;
    private boolean mFixAspectRatio;
    private int mAspectRatioX = 1;
    private int mAspectRatioY = 1;
    /**
     * 裁剪框，图片坐标
     */
    private final RectF mCropRect = new RectF();

    private final Paint mBorderPaint = new Paint();
    private final Paint mGuidelinePaint = new Paint();
    private final Paint mShadePaint = new Paint();
    /**
     * Last touch position in view pixels; each move applies only the change since this point.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);
        mGuidelinePaint.setColor(Color.LTGRAY);
        mGuidelinePaint.setStrokeWidth(1);
        mShadePaint.setColor(Color.argb(160, 0, 0, 0));
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        resetCropRect();
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        // The ratio is used only when both parts are positive, which keeps the division in
        // resetCropRect finite.
        mFixAspectRatio = fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0;
        mAspectRatioX = aspectRatioX;
        mAspectRatioY = aspectRatioY;
        resetCropRect();
        invalidate();
    }

    /**
     * @return 裁剪框内的图片
     */
    public Bitmap getCroppedImage() {
        Rect rect = new Rect();
        // Rounds to whole pixels and clips to the bitmap, so createBitmap gets bounds inside the
        // source. Example: (50.4, 0, 350.4, 300) rounds to (50, 0, 350, 300).
        mCropRect.round(rect);
        rect.intersect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        return Bitmap.createBitmap(mBitmap, rect.left, rect.top, rect.width(), rect.height());
    }

    private void resetCropRect() {
        // Nothing to size until a bitmap is set; setImageBitmap calls this again at that point.
        if (mBitmap == null) {
            return;
        }
        float width = mBitmap.getWidth();
        float height = mBitmap.getHeight();
        // Takes the largest centred rectangle with the ratio, or the whole bitmap when no ratio is
        // fixed. Example: a 400x300 bitmap at 1:1 is wider than the ratio, so the width becomes
        // 300 and the rectangle is (50, 0, 350, 300).
        if (mFixAspectRatio) {
            float ratio = (float) mAspectRatioX / mAspectRatioY;
            if (width / height > ratio) {
                width = height * ratio;
            } else {
                height = width / ratio;
            }
        }
        float left = (mBitmap.getWidth() - width) / 2;
        float top = (mBitmap.getHeight() - height) / 2;
        mCropRect.set(left, top, left + width, top + height);
    }

    /**
     * @return 图片到视图的缩放比例(居中放下整张图片)
     */
    private float scale() {
        // The smaller of the two axis ratios lets the whole bitmap fit. Example: a 1080x1920 view
        // and a 400x300 bitmap give min(2.7, 6.4) = 2.7, drawn at 1080x810.
        return Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout the view size is 0, and there is nothing to fit the image into.
        if (mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scale();
        // Centring offsets; with the example in scale(), dx is 0 and dy is (1920 - 810) / 2 = 555.
        float dx = (getWidth() - mBitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - mBitmap.getHeight() * scale) / 2;
        RectF image = new RectF(dx, dy, dx + mBitmap.getWidth() * scale, dy + mBitmap.getHeight() * scale);
        canvas.drawBitmap(mBitmap, null, image, null);

        RectF crop = new RectF(dx + mCropRect.left * scale, dy + mCropRect.top * scale,
                dx + mCropRect.right * scale, dy + mCropRect.bottom * scale);
        // Four shade bands surround the crop. The top and bottom bands span the full width; the
        // left and right bands lie only between the crop's top and bottom, so no area is darkened
        // twice.
        canvas.drawRect(image.left, image.top, image.right, crop.top, mShadePaint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, mShadePaint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, mShadePaint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, mShadePaint);
        if (mGuidelines == Guidelines.ON) {
            // i = 1 and 2 place lines at one and two thirds of the crop's width and height.
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, mGuidelinePaint);
                canvas.drawLine(crop.left, y, crop.right, y, mGuidelinePaint);
            }
        }
        // The border is drawn last so it lies over the shade and the guidelines.
        canvas.drawRect(crop, mBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                // Returning true on the down event is what makes the view receive the following
                // move events.
                return true;
            case MotionEvent.ACTION_MOVE:
                // 拖动裁剪框，不超出图片
                float scale = scale();
                // Dividing the finger movement in view pixels by scale gives bitmap pixels, the
                // crop rectangle's units.
                float dx = (event.getX() - mLastX) / scale;
                float dy = (event.getY() - mLastY) / scale;
                // Clamps the offset so the rectangle stays inside the bitmap. Example: left 50 and
                // right 350 on a 400-wide bitmap allow dx from -50 to 50.
                dx = Math.max(-mCropRect.left, Math.min(dx, mBitmap.getWidth() - mCropRect.right));
                dy = Math.max(-mCropRect.top, Math.min(dy, mBitmap.getHeight() - mCropRect.bottom));
                mCropRect.offset(dx, dy);
                mLastX = event.getX();
                mLastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
