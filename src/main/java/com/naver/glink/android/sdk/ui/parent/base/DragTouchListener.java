/*
 * Makes a dialog's window draggable by touching a view. attach(dialog) returns a Builder that
 * collects the margin, click listener and allowed axes, and attachTo installs the listener. A
 * touch held longer than 250 ms becomes a drag. ACTION_DOWN records the finger's offset from the
 * window origin, each ACTION_MOVE places the window at the finger minus that offset (clamped), and
 * ACTION_UP fires the click only if the window never moved. The dragging and moved flags carry
 * state across one gesture.
 */
package com.naver.glink.android.sdk.ui.parent.base;

import android.app.Dialog;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkSdk;

public class DragTouchListener implements View.OnTouchListener {

    /**
     * Gestures at or under this age since ACTION_DOWN are still treated as taps and do not move
     * the window.
     */
    private static final int CLICK_TIME_MS = 250;

    private final Builder builder;

    /**
     * Subtracting this offset keeps the grabbed point under the finger: a window at x 100 touched
     * at raw x 130 gives offset 30, and a finger at 200 then places the window at 170.
     */
    private final PointF touchOffset = new PointF();

    private boolean dragging;
    private boolean moved;

    private DragTouchListener(Builder builder) {
        this.builder = builder;
    }

    public static Builder attach(Dialog dialog) {
        return new Builder(dialog.getWindow());
    }

    /**
     * Only the enabled axes are written, so a vertical-only drag leaves x untouched before the
     * layout is pushed to the WindowManager.
     */
    private void applyPosition(Point position) {
        WindowManager.LayoutParams p = builder.window.getAttributes();
        if (builder.horizontal) {
            p.x = position.x;
        }
        if (builder.vertical) {
            p.y = position.y;
        }
        builder.window.getWindowManager().updateViewLayout(builder.window.getDecorView(), p);
    }

    private void moveTo(View view, int x, int y) {
        Point position = clampPosition(view, x, y);
        applyPosition(position);
        // Marks the gesture as a real move so the following ACTION_UP does not fire the click
        // listener.
        moved = true;
    }

    // Keeps the view inside the screen, at least margin away from each edge
    private Point clampPosition(View view, int x, int y) {
        // A margin of 0 turns clamping off entirely. Otherwise, with a screen width of 1080, view
        // width 300 and margin 16, xMax is 764, so x -50 becomes 16 and x 900 becomes 764.
        if (builder.margin != 0) {
            int xMax = GlinkSdk.getScreen().getSize().x - (view.getWidth() + builder.margin);
            int yMax = GlinkSdk.getScreen().getSize().y - (view.getHeight() + builder.margin);
            int left = Math.max(x, builder.margin);
            left = Math.min(left, xMax);
            int top = Math.max(y, builder.margin);
            x = Math.min(top, yMax);
            return new Point(left, x);
        }
        return new Point(x, y);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed when the dialog has no window.
        if (builder.window == null) {
            return false;
        }
        // Once this passes 250 ms, dragging stays true until ACTION_UP or ACTION_CANCEL resets it.
        long time = event.getEventTime() - event.getDownTime();
        // ACTION_DOWN has an age of 0, so it never starts a drag by itself.
        boolean click = time <= CLICK_TIME_MS;
        if (!click) {
            dragging = true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                WindowManager.LayoutParams p = builder.window.getAttributes();
                touchOffset.x = event.getRawX() - p.x;
                touchOffset.y = event.getRawY() - p.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves arriving within the first 250 ms are ignored, so a quick tap's jitter does
                // not shift the window.
                if (dragging) {
                    moveTo(view, (int) (event.getRawX() - touchOffset.x),
                            (int) (event.getRawY() - touchOffset.y));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only actual movement suppresses the click; a press held still past 250 ms still
                // clicks.
                if (!moved && builder.clickListener != null) {
                    builder.clickListener.onClick(view);
                }
                dragging = false;
                moved = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                moved = false;
                break;
        }
        // Consuming every event, including ACTION_DOWN, is what keeps the following MOVE and UP
        // events coming to this listener.
        return true;
    }

    /**
     * Both axes are enabled by default and the margin defaults to 0, which means no clamping.
     */
    public static class Builder {

        private final Window window;
        private int margin;
        private View.OnClickListener clickListener;
        private boolean horizontal = true;
        private boolean vertical = true;

        private Builder(Window window) {
            this.window = window;
        }

        public Builder setMargin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setHorizontal(boolean horizontal) {
            this.horizontal = horizontal;
            return this;
        }

        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public void attachTo(View view) {
            // A dialog without a window, or a null view, silently gets no listener.
            if (window == null || view == null) {
                return;
            }
            view.setOnTouchListener(new DragTouchListener(this));
        }
    }
}
