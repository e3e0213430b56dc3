/*
 * Shows a custom alert dialog with an optional title, message and up to two buttons, configured
 * through setters before show. The setters only store values in fields; show builds a fresh Dialog
 * from the "my_alert_dialog" layout each time, hiding any view whose text was left null. Each
 * button dismisses the dialog before calling its listener. The static show helpers cover the
 * common case of a message with a single OK button.
 */
package com.cyrorel.page.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.util.Res;

public class MyAlertDialog
{

    // 以下参数是设置AlertDialog时需要传递的参数
    private CharSequence title = null;// 弹框title
    private CharSequence message = null;// 弹框内容
    private CharSequence positiveText = null;// 确认按键文字
    private DialogInterface.OnClickListener positiveListener;// 确认按键回调
    private CharSequence negativeText = null;// 取消按键文字
    private DialogInterface.OnClickListener negativeListener;// 取消按键回调
    /**
     * Defaults are cancelable by back key but not by touching outside, since the boolean field
     * below starts false.
     */
    private boolean isCancelable = true;
    // 是否可取消对话框，如果设为false,按返回键或者点击dialog外围也不能取消对话框
    private boolean isCanceledOnTouchOutside;// 是否点击外围关闭对话框

    private Context context;
    private Dialog dialog;

    public MyAlertDialog(Context context) {
        super();
        this.context = context;
    }

    /**
     * 创建弹框
     */
    private void create() {
        // A new Dialog is built on every create, so values set after a show apply only to the next
        // one.
        dialog = new Dialog(context);
        // requestFeature must run before setContentView, or the window will not accept the
        // feature.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 没有标题
        // 设置背景透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        int myalertdialogId = Res.getLayoutId("my_alert_dialog");
        View rootView = LayoutInflater.from(context).inflate(
            myalertdialogId, null);
        // Content is set with the width computed from orientation so the dialog does not size to
        // the window default.
        dialog.setContentView(rootView, getLayoutParams());
        TextView titleTXV = (TextView) dialog.findViewById(Res
            .getViewId("alert_dialog_text_title"));
        TextView messageTXV = (TextView) dialog.findViewById(Res
            .getViewId("alert_dialog_text_message"));
        View buttonLayout = dialog.findViewById(Res
            .getViewId("alert_dialog_button_layout"));
        Button buttonLeft = (Button) dialog.findViewById(Res
            .getViewId("alert_dialog_button_positive"));
        Button buttonRight = (Button) dialog.findViewById(Res
            .getViewId("alert_dialog_button_negative"));
        View split = dialog.findViewById(Res
            .getViewId("alert_dialog_split"));

        if (this.title != null) {
            titleTXV.setText(this.title);
        } else {
            titleTXV.setVisibility(View.GONE);
        }

        if (this.message != null) {
            messageTXV.setText(this.message);
        } else {
            messageTXV.setVisibility(View.GONE);
        }

        // With neither button set, the whole button row is hidden, leaving a dialog closable only
        // by cancel.
        if (this.positiveText == null && this.negativeText == null) {
            buttonLayout.setVisibility(View.GONE);
        }

        if (this.positiveText != null) {
            buttonLeft.setText(positiveText);
            buttonLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first means the listener runs after the dialog is closed; it
                    // receives which = 1 for this button.
                    dialog.dismiss();
                    if (positiveListener != null) {
                        positiveListener
                            .onClick(dialog,
                                1);
                    }
                }
            });
        } else {
            buttonLeft.setVisibility(View.GONE);
        }

        if (this.negativeText != null) {
            buttonRight.setText(negativeText);
            buttonRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The negative listener receives which = 0, so one listener can tell the two
                    // buttons apart.
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener
                            .onClick(dialog,
                                0);
                    }
                }
            });
        } else {
            buttonRight.setVisibility(View.GONE);
            // The divider between the buttons is hidden along with the negative button, since only
            // one button remains.
            split.setVisibility(View.GONE);
        }

    }

    /**
     * 获取弹框的参数
     */
    private ViewGroup.LayoutParams getLayoutParams() {
        // Width is a fraction of screen width: a 1080 px portrait screen gives (int)(1080 * 0.9) =
        // 972, a 2400 px landscape screen gives 1200.
        int orientation = context.getResources().getConfiguration().orientation;
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int width;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                width = (int) (screenWidth * 0.9);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                width = (int) (screenWidth * 0.5);
                break;
            default:
                // For an undefined orientation the width falls back to wrap content.
                width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static void show(Context context, CharSequence message) {
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(message);
        // A null listener is allowed; the button then only dismisses the dialog.
        dialog.setPositiveButton(Res.getString("http_ok"), null);
        dialog.show();
    }

    public static void show(Context context, CharSequence message,
                            DialogInterface.OnClickListener onclick) {
        MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setMessage(message);
        dialog.setPositiveButton(Res.getString("http_ok"), onclick);
        dialog.show();
    }

    /**
     * 关闭弹框
     */
    public void dismiss() {
        // Safe to call before show, when no Dialog has been built yet.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 设置是否允许通过点击返回键或点击弹出框以外区域使弹出框消失。
     *
     * @param isCancelable
     */
    public void setCancelable(boolean isCancelable) {
        // Stored only; it takes effect on the next create, not on a dialog already showing.
        this.isCancelable = isCancelable;
    }

    /**
     * 设置是否点击弹框外围使其消失
     *
     * @param isCanceledOnTouchOutside
     */
    public void setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    /**
     * 设置弹框的信息
     *
     * @param message
     */
    public void setMessage(CharSequence message) {
        this.message = message;
    }

    /**
     * 设置弹框取消按键功能
     *
     * @param negativeText
     * @param negativeListener
     */
    public void setNegativeButton(CharSequence negativeText,
                                  DialogInterface.OnClickListener negativeListener) {
        this.negativeText = negativeText;
        this.negativeListener = negativeListener;
    }

    /**
     * 设置弹框确认按键功能
     *
     * @param positiveText
     * @param positiveListener
     */
    public void setPositiveButton(CharSequence positiveText,
                                  DialogInterface.OnClickListener positiveListener) {
        this.positiveText = positiveText;
        this.positiveListener = positiveListener;

    }

    /**
     * 设置弹框title
     *
     * @param title
     */
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * 显示弹框
     */
    public void show() {
        // 弹框已经在显示时，直接放弃新的弹框
        if (dialog == null || !dialog.isShowing()) {
            create();
            dialog.show();
        }
    }
}
