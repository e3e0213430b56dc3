/*
 * Shows the outcome of a payment: the layout's success view by default, switched to the failure
 * image and text when the page args carry SUCCESS as false. Both back and the close button finish
 * the hosting activity.
 */
package com.cyrorel.page.payment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.util.Res;

/**
 * [充值] 结果界面
 *
 */
public class PaymentResultPage extends AbstractDialogPage implements View.OnClickListener {

    /**
     * Args key that PaymentOrderPage sets to false to show a failed payment.
     */
    public static final String SUCCESS = "success";

    // 顶部标题相关控件
    private TextView textTitle;
    private View buttonClose;

    private ImageView image;
    private TextView text;

    /**
     * Defaults to true so a forward without args, as on a successful payment, shows success.
     */
    private boolean success = true;

    /***************** 重写的方法 *****************/
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_result_activity");
    }

    @Override
    public void onBackPressed() {
        getActivity().finish();
    }

    @Override
    public void onClick(View v) {

        if (v.equals(buttonClose)) {
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_order_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        image = (ImageView) findViewById(Res.getViewId("payment_result_image"));
        text = (TextView) findViewById(Res.getViewId("payment_result_text"));

        // The value is read only when args exist and contain the key; otherwise the default stays.
        if (getPageArgs() != null && getPageArgs().containsKey(SUCCESS)) {
            success = getPageArgs().getBoolean(SUCCESS);
        }

        if (!success) {
            // Only the failure case changes the views; success relies on what the layout already
            // shows.
            image.setImageResource(Res.getDrawableId("payment_fail"));
            text.setText(Res.getStringId("payment_fail"));
        }
    }
}
