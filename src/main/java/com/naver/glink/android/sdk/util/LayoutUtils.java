/*
 * Converts dp to pixels and edits a view's existing layout params: size, margins and
 * RelativeLayout rules. setSize and setMargins pass every value through resolveLayoutSize, where
 * MATCH_PARENT (-1) and WRAP_CONTENT (-2) mean "keep the current value", so callers can change one
 * dimension or edge and leave the rest. Each editor reads the view's current params, changes them
 * in place and sets them back so the view lays out again.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.R;

import java.util.List;

public class LayoutUtils {

    /**
     * Returns 0 when the SDK has no context. The float result is truncated: 3 dp at density 1.5
     * gives 4.5, which is stored as 4.
     */
    public static int dpToPx(float dp) {
        int px = 0;
        final Context context = GlinkSdk.getContext();
        if (context != null) {
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
        return px;
    }

    public static int dpToPxByScreen(float portraitDp, float landscapeDp) {
        int px = 0;
        final Context context = GlinkSdk.getContext();
        if (context != null) {
            // Orientation is read at call time, so the value has to be recomputed after a
            // rotation.
            final float dp = GlinkSdk.isPortrait() ? portraitDp : landscapeDp;
            px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
        return px;
    }

    /**
     * Example: resolveLayoutSize(40, 100) is 40, but resolveLayoutSize(-1, 100) is 100. For the
     * same reason, -1 and -2 can't be set as literal margins through setMargins.
     */
    static int resolveLayoutSize(int size, int defaultSize) {
        return size != ViewGroup.LayoutParams.MATCH_PARENT && size != ViewGroup.LayoutParams.WRAP_CONTENT
                ? size : defaultSize;
    }

    public static View createSpacer(Context context, ViewGroup parent, int dp,
                                    @DrawableRes int background) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating against the parent without attaching it gives the spacer parent-typed layout
        // params, which setSize needs. The caller still has to add the view.
        final View spacer = inflater.inflate(R.layout.item_empty_space, parent, false);
        // Because MATCH_PARENT is read as "keep current", the width stays whatever the inflated
        // layout declared, and only the height is set.
        LayoutUtils.setSize(spacer, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        context.getResources().getDisplayMetrics()));
        spacer.setBackgroundResource(background);
        return spacer;
    }

    public static void setSize(View view, int width, int height) {
        // The view must already have layout params.
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = resolveLayoutSize(width, params.width);
        params.height = resolveLayoutSize(height, params.height);
        view.setLayoutParams(params);
    }

    public static void setMargins(View view, int l, int t, int r, int b) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        // Params of any other type are left unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            final LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.setMargins(
                    resolveLayoutSize(l, lp.leftMargin)
                    , resolveLayoutSize(t, lp.topMargin)
                    , resolveLayoutSize(r, lp.rightMargin)
                    , resolveLayoutSize(b, lp.bottomMargin)
            );
            view.setLayoutParams(lp);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            lp.setMargins(
                    resolveLayoutSize(l, lp.leftMargin)
                    , resolveLayoutSize(t, lp.topMargin)
                    , resolveLayoutSize(r, lp.rightMargin)
                    , resolveLayoutSize(b, lp.bottomMargin)
            );
            view.setLayoutParams(lp);
        }
    }

    public static void addRules(View view, List<Integer> ruleSet) {
        final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        for (Integer rule : ruleSet) {
            // -1 is RelativeLayout.TRUE, so each rule is enabled without an anchor view. The cast
            // above requires the view to have RelativeLayout params.
            lp.addRule(rule, -1);
        }
        view.setLayoutParams(lp);
    }

}
