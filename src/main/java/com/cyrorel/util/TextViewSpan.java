/*
 * Builds a SpannableString with a single ClickableSpan over the whole text, which draws it
 * underlined in the chosen colour and forwards clicks to OnClick. The span reads color and onClick
 * when it draws or is clicked, not when getSpan runs, so setters called after getSpan still take
 * effect.
 */
package com.cyrorel.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A piece of text in its own colour that reports clicks. The TextView it goes into needs a
 * LinkMovementMethod for the clicks to arrive.
 */
public class TextViewSpan {
    private final String text;
    /**
     * Defaults to 0, which is fully transparent, so text drawn before setColor is not visible.
     */
    private int color;
    private OnClick onClick;

    public interface OnClick {
        void onTextViewSpanClick();
    }

    public TextViewSpan(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    public CharSequence getSpan() {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // A click with no listener set does nothing.
                if (onClick != null) {
                    onClick.onTextViewSpanClick();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
