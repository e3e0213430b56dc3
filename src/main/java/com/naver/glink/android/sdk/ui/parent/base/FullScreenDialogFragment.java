/*
 * Dialog fragment whose window is transparent, undimmed, titleless and fullscreen, with its own
 * animation style. Subclasses place the window with setWindowBounds or fillScreen, react to the
 * back key through onBackPressedInternal, and receive EventBus events only between onResume and
 * onPause.
 */
package com.naver.glink.android.sdk.ui.parent.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.util.event.EventBus;

public class FullScreenDialogFragment extends DialogFragment {

	/**
     * 다이얼로그를 전체 화면으로 확장
     */
    public void fillScreen() {
        // Width is MATCH_PARENT, and the height comes from the SDK's screen size rather than the
        // window.
        setWindowBounds(0, 0, WindowManager.LayoutParams.MATCH_PARENT, GlinkSdk.getScreen().getSize().y - 1);
    }

    @SuppressLint("RtlHardcoded")
    public void setWindowBounds(int x, int y, int w, int h) {
        // Before the dialog exists there is nothing to move, so the call is a no-op.
        // updateViewLayout also needs the decor view already added, so the dialog must be showing.
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        // Top-left gravity makes x and y absolute offsets from the screen's top-left corner; LEFT
        // instead of START is why the RTL lint warning is suppressed.
        p.gravity = Gravity.TOP | Gravity.LEFT;
        p.x = x;
        p.y = y;
        p.width = w;
        p.height = h;
        window.getWindowManager().updateViewLayout(window.getDecorView(), p);
    }

    /**
     * Empty hook that subclasses override; it runs before the dialog's default back handling.
     */
    public void onBackPressedInternal() {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                onBackPressedInternal();
                // After the hook, the default handling cancels the dialog if it is cancelable.
                super.onBackPressed();
            }
        };
        Window window = dialog.getWindow();
        if (window != null) {
            // The window features must be requested here, before the dialog's content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setDimAmount(0f);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setWindowAnimations(R.style.multimedia_dialog_anim);
            window.addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED |
            		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return dialog;
    }

    @Override
    public void onPause() {
        // Unregistering on pause means subscriber methods in subclasses receive events only while
        // the fragment is resumed.
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration follows super.onResume so the fragment is fully resumed before events
        // arrive.
        EventBus.register(this);
    }
}
