/*
 * Shows an order summary (order number, product name and price taken from DataCache's import
 * params) next to the user's balance, then runs the chain of requests that pays the order from
 * that balance. onCreate fills the views and starts a quiet balance query. Tapping pay compares
 * balance with price and either offers a top-up or requests user info. Each response then leads to
 * the next step: user info, password check, password dialog, order creation, payment, and finally
 * PaymentResultPage. onHttpResult tells the steps apart by comparing the result's session with the
 * stored session fields, and the password typed in the dialog is kept in pwd until the creation
 * response arrives.
 */
package com.cyrorel.page.payment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpApp;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BindEmailPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.PwdEditText;
import com.cyrorel.session.abroad.UserInfoSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.payment.SnailCoinCheckPwdSession;
import com.cyrorel.session.payment.SnailCoinCreateSession;
import com.cyrorel.session.payment.SnailCoinPaymentSession;
import com.cyrorel.session.payment.SnailCoinQuerySession;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.session.response.UserInfoResponse;
import com.cyrorel.util.Res;

import java.math.BigDecimal;

/**
 * [充值] 订单信息界面
 */
public class PaymentOrderPage extends AbstractDialogPage implements View.OnClickListener,
                                                                    OnHttpResultListener {

    // 顶部标题相关控件
    private TextView textTitle;
    /**
     * Compared with the clicked view in onClick to route the close action.
     */
    private View buttonClose;

    // 订单信息相关控件
    private TextView textNumber;
    private TextView textProduct;
    private TextView textPlatform;

    // 余额相关控件
    private TextView textRemain;

    // 价格相关控件
    private TextView textPrice;

    // 支付相关控件
    private Button button;

    // 充值相关控件
    private Button orderBtn;

    /**
     * Shared requester created in onCreate and used for the password check, order creation and
     * payment; it reports every result to this page's onHttpResult.
     */
    private HttpApp httpApp;

    /**
     * Each session field holds the latest request of its kind; onHttpResult identifies a response
     * only by equals against these fields, so a request must be stored here before it is sent or
     * its result is ignored.
     */
    private HttpSession querySession;
    private HttpSession userInfoSession;
    private HttpSession checkPwdSession;
    private HttpSession createSession;
    private HttpSession paymentSession;

    /**
     * Holds the user info only when its code was 1, otherwise null.
     */
    private UserInfoResponse userInfoResponse;

    // 余额
    private BigDecimal remain;

    // 价格
    private BigDecimal price;

    /**
     * Password reported by the dialog's input; reset to null each time the dialog opens and read
     * again when the order-creation response arrives to build the payment request.
     */
    private String pwd;

    /**
     * Width is 90% of the screen width in portrait and 50% in landscape; for example a 1080 px
     * wide portrait screen gives 972 px. Any other orientation keeps WRAP_CONTENT, and height
     * always wraps the content.
     */
    private ViewGroup.LayoutParams getDialogLayoutParams() {
        int orientation = getContext().getResources().getConfiguration().orientation;

        int width = getContext().getResources().getDisplayMetrics().widthPixels;

        int layout_width = ViewGroup.LayoutParams.WRAP_CONTENT;

        switch (orientation) {

        // 竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                layout_width = (int) ((double) width * 0.9);
                break;

            // 横屏
            case Configuration.ORIENTATION_LANDSCAPE:
                layout_width = (int) ((double) width * 0.5);
                break;
        }

        return new ViewGroup.LayoutParams(layout_width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    // 请求查询
    private void requestQuery() {
        // Uses its own HttpApp with no progress dialog and no error toast, so the balance lookup
        // runs in the background; its result still reaches onHttpResult and is matched through
        // querySession.
        querySession = new SnailCoinQuerySession();
        HttpApp httpApp = new HttpApp(getContext());
        httpApp.setDialogUseful(false);
        httpApp.setShowErrorToast(false);
        httpApp.setOnHttpResultListener(this);
        httpApp.request(querySession);
    }

    // 请求用户信息
    private void requestUserInfo() {
        // The callback creates a fresh user-info session and stores it in userInfoSession whenever
        // LoginHttpApp asks for one, so the later response can still be matched in onHttpResult.
        LoginHttpApp httpApp =
                new LoginHttpApp(getContext(),
                        new LoginHttpApp.RequestHttpSessionListener() {
                            @Override
                            public HttpSession getRequestHttpSession() {
                                userInfoSession = new UserInfoSessionAbroad();
                                return userInfoSession;
                            }
                        });

        httpApp.setOnHttpResultListener(this);
        httpApp.request();
    }

    // 显示退出对话框
    private void showExitDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_exit"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the whole hosting activity, not just this page.
                        getActivity().finish();
                    }
                });
        dialog.show();
    }

    // 显示绑定邮箱对话框
    private void showNoBindEmailDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_email"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Positive choice moves on to the email binding page; this page's flow
                        // stops here.
                        getPageManager().forward(BindEmailPage.class);
                    }
                });
        dialog.show();
    }

    // 显示余额不足对话框
    private void showNoMoneyDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_money"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle args = new Bundle();
                        // State 1 is sent when the balance is too low; the top-up button sends 0,
                        // the missing-password dialog 2 and the dialog's text link 3, all to
                        // PaymentWebViewPage.
                        args.putInt("state", 1);
                        getPageManager().forward(PaymentWebViewPage.class, args);
                    }
                });
        dialog.show();
    }

    // 显示未设置密码对话框
    private void showNoPasswordDialog() {
        MyAlertDialog dialog = new MyAlertDialog(getContext());
        dialog.setMessage(Res.getString("payment_dialog_msg_no_pwd"));
        dialog.setNegativeButton(Res.getString("payment_dialog_no"), null);
        dialog.setPositiveButton(Res.getString("payment_dialog_yes"),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle args = new Bundle();
                        args.putInt("state", 2);
                        getPageManager().forward(PaymentWebViewPage.class, args);
                    }
                });
        dialog.show();
    }

    // 显示支付
    private void showPaymentDialog() {
        // Clearing first means a password from an earlier dialog can't be reused; if the user taps
        // pay before finishing the input, the error branch runs.
        pwd = null;

        final Dialog dialog = new Dialog(getContext());
        // Window features must be requested before setContentView below, otherwise Android rejects
        // the request.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back and outside taps can't close it; only the close button, the text link or the pay
        // button dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        int id = Res.getLayoutId("payment_pwd_dialog");
        View view = LayoutInflater.from(getContext()).inflate(id, null);
        dialog.setContentView(view, getDialogLayoutParams());

        View dialogClose = dialog.findViewById(Res.getViewId("payment_dialog_button_close"));
        dialogClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        PwdEditText dialogInput = (PwdEditText) dialog
                .findViewById(Res.getViewId("payment_dialog_input"));
        dialogInput.setOnInputFinishListener(new PwdEditText.OnInputFinishListener() {
            // 输入完成
            @Override
            public void onInputFinish(String pass) {
                // pwd is set only once PwdEditText reports a finished input; partial input leaves
                // it null.
                pwd = pass;
            }
        });

        TextView dialogText = (TextView) dialog
                .findViewById(Res.getViewId("payment_dialog_text"));
        // Keeps the layout's own text and only underlines it by wrapping it in u tags.
        dialogText.setText(Html.fromHtml("<u>" + dialogText.getText().toString() + "</u>"));
        dialogText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                Bundle args = new Bundle();
                args.putInt("state", 3);
                getPageManager().forward(PaymentWebViewPage.class, args);
            }
        });

        Button dialogButton = (Button) dialog
                .findViewById(Res.getViewId("payment_dialog_button"));
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is not sent yet: a pay tap with a password first creates an order,
                // and pwd is paired with the returned txid when that response arrives.
                dialog.dismiss();

                if (pwd != null) {
                    // 支付
                    createSession = new SnailCoinCreateSession();
                    httpApp.request(createSession);

                } else {

                    // 提示密码有误
                    MyAlertDialog.show(getContext(),
                            Res.getString("payment_dialog_text_pwd_error"));
                }
            }
        });

        dialog.show();
    }

    /***************** 重写的方法 *****************/
    @Override
    public int createLayoutId() {
        return Res.getLayoutId("payment_order_activity");
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by identity against the three stored views.
        if (v.equals(buttonClose)) {
            showExitDialog();

        } else if (v.equals(button)) {

            // remain stays null until a balance query succeeds with code 1, so the pay button does
            // nothing before then.
            if (remain == null) return;

            // Example: remain 5.00 and price 6 give compareTo -1, so the top-up dialog shows; an
            // equal balance counts as enough and continues to the user-info check.
            if (remain.compareTo(price) < 0) {

                // 显示余额不足对话框
                showNoMoneyDialog();

            } else {

                // 请求用户信息
                requestUserInfo();
            }

        } else if (v.equals(orderBtn)) {
            Bundle args = new Bundle();
            args.putInt("state", 0);
            getPageManager().forward(PaymentWebViewPage.class, args);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        textTitle = (TextView) findViewById(Res.getViewId("title_text"));
        textTitle.setText(Res.getString("payment_order_title"));
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        textNumber = (TextView) findViewById(Res.getViewId("payment_order_text_number"));
        textNumber.setText(Res.getString("payment_order_number")
                + DataCache.getInstance().importParams.order);

        textProduct = (TextView) findViewById(Res.getViewId("payment_order_text_product"));
        textProduct.setText(Res.getString("payment_order_product")
                + DataCache.getInstance().importParams.productName);

        textPlatform = (TextView) findViewById(Res.getViewId("payment_order_text_state"));
        textPlatform.setText(Res.getString("payment_order_state")
                + Res.getString("payment_order_currency"));

        textRemain = (TextView) findViewById(Res.getViewId("payment_order_text_remain"));
        textRemain.setText(Res.getString("payment_order_remain"));

        textPrice = (TextView) findViewById(Res.getViewId("payment_order_text_price"));
        // The price is parsed once here and reused by every pay-button comparison; the label shows
        // the BigDecimal's toString.
        price = new BigDecimal(DataCache.getInstance().importParams.productPrice);
        textPrice.setText(Res.getString("payment_order_price") + price);

        button = (Button) findViewById(Res.getViewId("payment_order_button"));
        button.setOnClickListener(this);

        orderBtn = (Button) findViewById(Res.getViewId("payment_imprest_button"));
        orderBtn.setOnClickListener(this);

        // Default settings, unlike the quiet balance query, and created before requestQuery so
        // later steps can use it.
        httpApp = new HttpApp(getContext());
        httpApp.setOnHttpResultListener(this);

        requestQuery();
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // Failed results fall through every branch and change nothing on the page.
        if (result.isSuccess()) {
            HttpSession session = result.getHttpSession();

            String responseData = (String) session.getResponseData();

            if (session.equals(querySession)) {
                SnailCoinQuerySession.Response response =
                        new SnailCoinQuerySession.Response(responseData);

                // Only code 1 sets the balance; any other code leaves remain null and the label
                // without an amount.
                if (response.getCode() == 1) {

                    // 余额
                    remain = new BigDecimal(response.getPoints());

                    // 显示
                    textRemain.setText(Res.getString("payment_order_remain") + remain);
                }

            } else if (session.equals(userInfoSession)) {
                UserInfoResponse response = new UserInfoResponse(responseData);

                // A code other than 1 drops the response and shows its message instead.
                userInfoResponse = response.getCode() == 1 ? response : null;

                if (userInfoResponse == null) {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else {

                    // A bound email is required before the password state is checked; otherwise
                    // the user is offered the binding page.
                    if (userInfoResponse.isEmailBound()) {

                        // 检测密码状态
                        checkPwdSession = new SnailCoinCheckPwdSession();
                        httpApp.request(checkPwdSession);

                    } else {

                        // 显示未绑定邮箱对话框
                        showNoBindEmailDialog();
                    }
                }

            } else if (session.equals(checkPwdSession)) {
                SnailCoinCheckPwdSession.Response response =
                        new SnailCoinCheckPwdSession.Response(responseData);

                if (response.getCode() == 1) {

                    // Without a payment password the flow stops at the set-password dialog, and
                    // the password dialog is not shown.
                    if (!response.isHadPwd()) {

                        // 显示未设置密码对话框
                        showNoPasswordDialog();

                        return;
                    }

                    // 显示支付
                    showPaymentDialog();

                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (session.equals(createSession)) {
                SnailCoinCreateSession.Response response =
                        new SnailCoinCreateSession.Response(responseData);

                // Code 1 yields a transaction id, which is paid together with the password the
                // dialog stored in pwd.
                if (response.getCode() == 1) {

                    // 支付
                    paymentSession =
                            new SnailCoinPaymentSession(response.getTxid(), pwd);
                    httpApp.request(paymentSession);

                } else {
                    Toast.makeText(getContext(), response.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                }

            } else if (session.equals(paymentSession)) {
                BaseJsonResponse response = new BaseJsonResponse(responseData);

                // Codes 1 and 2200 both count as success: the result page opens without args, so
                // it uses its default success view, and the order number is reported back under
                // "action.payment". Any other code opens the result page with SUCCESS set to
                // false.
                if (response.getCode() == 1
                        || response.getCode() == 2200) {

                    getPageManager().forward(PaymentResultPage.class);
                    DataCache.getInstance().setImportParamsCallBack(1, "action.payment",
                            new String[]{DataCache.getInstance().importParams.order});

                } else {

                    // 显示支付失败
                    Bundle args = new Bundle();
                    args.putBoolean(PaymentResultPage.SUCCESS, false);
                    getPageManager().forward(PaymentResultPage.class, args);
                }
            }
        }
    }
}
