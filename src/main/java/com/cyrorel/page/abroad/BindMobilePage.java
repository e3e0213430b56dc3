/*
 * Runs a two-step phone binding for the current account inside a dialog page: it loads the
 * supported nations, lets the user pick one from a drop-down, asks the server to send an SMS code
 * for the typed number, then verifies that code. The captcha field and confirm button stay hidden
 * until the send request succeeds. After that the number field is locked, so the verify call uses
 * the number captured at send time. The click handlers and the network callbacks share the
 * selected nation, the mobile and captcha strings, and the popup's row list. After a verified bind
 * the page steps back with the number and also posts it through DataCache.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.cyrorel.apollo.session.BindMobileFirstSendMutation;
import com.cyrorel.apollo.session.BindMobileFirstVerifyMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class BindMobilePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "@CyroRel." + BindMobilePage.class.getSimpleName();

    public static final int TYPE_BIND_MOBILE_SENT = 1;

    public static final int TYPE_BIND_MOBILE = 2;

    private View buttonBack;
    private View buttonClose;
    private EditText inputMobile;
    private Button buttonCaptcha;
    private ButtonCountDown buttonCountDown;
    private EditText inputCaptcha;
    private View button;
    /**
     * Popup width in pixels, copied from the nation row's width when the popup is built, so the
     * drop-down lines up with that row.
     */
    private int pwidth;
    private ImageView buttonPopup;
    private ListView listView;
    private PopupWindow popupWindow;
    private TextView nationTv;
    private View layoutNation;
    /**
     * Nation whose code is sent with both the send and the verify request; set to the first list
     * entry when the popup is built and replaced on each popup row tap.
     */
    private MobileNationSupportQuery.SupportList selectNationBean;
    private List<MobileNationSupportQuery.SupportList> nationList;
    /**
     * Adapter rows, one map per nation under the key "nation_name", added in nationList order so
     * one row position indexes both lists.
     */
    private List<Map<String, String>> data;
    private SimpleAdapter adapter;

    /**
     * Read from the inputs at click time, not live: mobile when the captcha button is pressed,
     * captcha when the confirm button is pressed.
     */
    private String mobile,captcha;


    /**
     * Loads the supported nations and fills the popup list. If the request fails, the response has
     * no data, the code is not "success", or the list is empty, a message is shown where one is
     * available and the page steps back, because a nation code is needed to bind.
     */
    private void initNationData(){
        // Starting from an empty list lets initPopupWindow and showPopup treat size zero as no
        // nations loaded yet.
        data = new ArrayList<>();
        apolloHttp.requestNationSupport(new ApolloCall.Callback<MobileNationSupportQuery.Data>() {
            @Override
            public void onResponse(@Nonnull Response<MobileNationSupportQuery.Data> response) {
                MobileNationSupportQuery.Data data = response.data();
                if (data != null) {
                    if (data.supportNational() != null && data.supportNational().code().equalsIgnoreCase("success")) {
                        nationList = data.supportNational().data().supportList();
                        // Each nation becomes one row; for example, name X with national 00 gives
                        // the label X(00).
                        for (MobileNationSupportQuery.SupportList bean : nationList) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("nation_name", getNationString(bean));
                            // Inside the callback the local named data is the response payload, so
                            // the row list is reached through BindMobilePage.this.data.
                            BindMobilePage.this.data.add(map);
                            initPopupWindow();
                        }
                        if (nationList.isEmpty()) {
                            getPageManager().backward();
                        }
                    } else {
                        if (data.supportNational() != null) {
                            Toast.makeText(getContext(), data.supportNational().message(), Toast.LENGTH_SHORT).show();
                        }
                        getPageManager().backward();
                    }
                } else {
                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    getPageManager().backward();
                }
                // Runs after whichever branch was taken, including the ones that already stepped
                // back.
                dismissLoading();
            }

            @Override
            public void onFailure(@Nonnull ApolloException e) {
                apolloOnFail(TAG, e);
                getPageManager().backward();
            }
        });
    }

    //获取国籍： 国籍（国籍代码）
    private String getNationString(MobileNationSupportQuery.SupportList bean) {
        return bean.name() + "(" + bean.national() + ")";
    }

    /**
     * Builds the drop-down from the loaded rows and preselects the first nation, so a request can
     * be sent without opening the popup. With no rows it returns early and leaves popupWindow
     * unset.
     */
    private void initPopupWindow() {
        if (data == null || data.size() < 1) {
            return;
        }

        selectNationBean = nationList.get(0);
        nationTv.setText(getNationString(selectNationBean));

        View view = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
        listView = (ListView) view.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);
        // The row's width is read here, once the nation response has arrived; a view that has not
        // been laid out yet reports width 0.
        pwidth = layoutNation.getWidth();

        // The true focusable flag lets the popup take touches, and with outside touch enabled plus
        // the transparent background set below, a tap outside closes it.
        popupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the closed-arrow icon whenever the popup closes, whether by a row tap
                // or an outside touch.
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });

        int resId = Res.getLayoutId("login_popup_item");
        String[] from = new String[]{"nation_name"};
        int[] to = new int[]{Res.getViewId("login_popup_text")};
        adapter = new PopupAdapter(getContext(), data, resId, from, to);
        listView.setAdapter(adapter);
    }

    /**
     * Keeps SimpleAdapter's binding of nation_name to the text view, then adds a leading icon and
     * hides the per-row button found in the popup item layout.
     */
    private class PopupAdapter extends SimpleAdapter {
        public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retView = super.getView(position, convertView, parent);
            View button = retView.findViewById(Res.getViewId("login_popup_button"));
            TextView t = (TextView) retView.findViewById(Res.getViewId("login_popup_text"));
            t.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(Res.getDrawableId("icon_mobile")), null, null, null);
            button.setVisibility(View.GONE);
            return retView;
        }
    }



    /**
     * Reached only from a row tap, which needs a built popup, so popupWindow is set by then.
     */
    private void dismissPopup() {
        popupWindow.dismiss();
    }

    /**
     * Does nothing until rows exist, so a tap on the arrow before the nation list arrives is
     * ignored; otherwise it shows the open-arrow icon that the dismiss listener later reverts.
     */
    private void showPopup() {
        if (data != null && data.size() > 0) {
            popupWindow.showAsDropDown(layoutNation);
            buttonPopup.setImageResource(Res.getDrawableId("popup2"));
        }
    }


    @Override
    public int createLayoutId() {
        return Res.getLayoutId("bind_mobile_activity");
    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        inputMobile = (EditText) findViewById(Res.getViewId("bind_mobile_input"));
        buttonCaptcha = (Button) findViewById(Res.getViewId("bind_mobile_button_captcha"));
        buttonCaptcha.setOnClickListener(this);
        inputCaptcha = (EditText) findViewById(Res.getViewId("bind_mobile_input_captcha"));
        button = findViewById(Res.getViewId("bind_mobile_button"));
        button.setOnClickListener(this);

        // Captcha entry and confirm stay hidden until requestBindMobileSend gets a success code.
        inputCaptcha.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        // The countdown drives buttonCaptcha and is started with 60 from the send callback.
        buttonCountDown = new ButtonCountDown(buttonCaptcha);

        nationTv = (TextView)findViewById(Res.getViewId("bind_nation_support"));
        layoutNation = findViewById(Res.getViewId("bind_layout_nation"));
        buttonPopup = (ImageView)findViewById(Res.getViewId("bind_nation_button_popup"));
        buttonPopup.setOnClickListener(this);

        // Loading stays up until the nation response is handled, which covers the time when no
        // nation is selected yet.
        showLoading();
        initNationData();
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view identity against the fields set in onCreate.
        if (v.equals(buttonBack)) {
            getPageManager().backward();
        } else if (v.equals(buttonClose)) {
            // Close ends the whole host activity, while back only leaves this page.
            getActivity().finish();
        } else if (v.equals(buttonCaptcha)) {
            mobile = inputMobile.getText().toString();
            requestBindMobileSend();
        } else if (v.equals(button)) {
            captcha = inputCaptcha.getText().toString();
            requestBindMobile();
        }else if (v.equals(buttonPopup)) {
            showPopup();
        }
    }



    /**
     * Checks mobile first, then captcha, and shows a dialog for the first one that is empty.
     * Otherwise it sends both, with the selected nation code and the current account's aid, to the
     * verify mutation.
     */
    private void requestBindMobile() {
        if (!TextUtils.isEmpty(mobile)) {
            if (!TextUtils.isEmpty(captcha)) {
                showLoading();
                apolloHttp.requestBindMobileFirstVerify(mobile, captcha, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(),
                        new ApolloCall.Callback<BindMobileFirstVerifyMutation.Data>() {
                            @Override
                            public void onResponse(@Nonnull Response<BindMobileFirstVerifyMutation.Data> response) {
                                BindMobileFirstVerifyMutation.Data data = response.data();
                                if (data != null) {
                                    if (data.bindingMobileFirstDone().code().equalsIgnoreCase("success")) {
                                        Bundle b = new Bundle();
                                        // The bare number goes back, the form UserCenterPage
                                        // later hands to BindMobileChangePage as the old number.
                                        b.putString("bindMobile", mobile);
                                        // The page steps back first; the DataCache notice that
                                        // follows carries the same number as a one-element array
                                        // under callback code 1.
                                        getPageManager().backward(b);
                                        DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.mobile",
                                                new String[]{mobile});
                                    } else {
                                        Toast.makeText(getContext(), data.bindingMobileFirstDone().message(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                                }
                                dismissLoading();
                            }

                            @Override
                            public void onFailure(@Nonnull ApolloException e) {
                                apolloOnFail(TAG, e);
                            }
                        });
            } else {
                MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
            }
        } else {
            MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
        }
    }

    /**
     * Sends only the number, the nation code and the account aid; the captcha input is not used
     * until verify.
     */
    private void requestBindMobileSend() {
        if (!TextUtils.isEmpty(mobile)) {
            showLoading();
            apolloHttp.requestBindMobileFirstSend(mobile, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(),
                    new ApolloCall.Callback<BindMobileFirstSendMutation.Data>() {
                        @Override
                        public void onResponse(@Nonnull Response<BindMobileFirstSendMutation.Data> response) {
                            BindMobileFirstSendMutation.Data data = response.data();
                            if (data != null) {
                                if (data.bindingMobileNoFirstSmsCode().code().equalsIgnoreCase("success")) {
                                    Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();

                                    // Locking the field means a later resend from the captcha
                                    // button reads the same text, so mobile stays the number the
                                    // code was sent to.
                                    inputMobile.setEnabled(false);
                                    buttonCountDown.start(60);
                                    inputCaptcha.setVisibility(View.VISIBLE);
                                    button.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getContext(), data.bindingMobileNoFirstSmsCode().message(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                            }
                            dismissLoading();
                        }

                        @Override
                        public void onFailure(@Nonnull ApolloException e) {
                            apolloOnFail(TAG, e);
                        }
                    });
        } else {
            MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
        }
    }


    /**
     * The row position indexes nationList directly, which holds because rows were added in
     * nationList order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        selectNationBean = nationList.get(position);
        nationTv.setText(getNationString(selectNationBean));
    }
}
