/*
 * Runs a three-step flow for replacing the account's bound mobile number. Step 1 shows the current
 * number. Step 2 sends a code to that number and verifies it. Step 3 loads the supported nations,
 * then sends a code to a new number and submits it. The int state picks which of three layouts is
 * visible, and every button goes through onClick, which checks inputs, calls the matching
 * apolloHttp request with the current account's aid, and on a success code either starts a
 * countdown, advances the state or returns the new number to the previous page.
 */
package com.cyrorel.page.abroad;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import com.cyrorel.apollo.session.ChangeMobileSendMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyNewMutation;
import com.cyrorel.apollo.session.ChangeMobileVerifyOldMutation;
import com.cyrorel.apollo.session.MobileNationSupportQuery;
import com.cyrorel.data.AccountManager;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * The page is its own click and item listener, so one onClick dispatches on which view was tapped
 * and onItemClick handles nation rows tapped in the popup.
 */
public class BindMobileChangePage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "@CyroRel." + BindMobileChangePage.class.getSimpleName();
    /**
     * Step values for state: setState shows layout1, layout2 or layout3 for 1, 2 and 3, and hides
     * all three for any other value.
     */
    public static final int TYPE_OLD_SEND_SMS = 1;
    public static final int TYPE_NEW_SEND_SMS = 2;
    public static final int TYPE_CHECK_CODE = 3;
    public static final int TYPE_CHANGE = 4;
    private View buttonBack;
    private View buttonClose;

    private View button1;
    private View button2;
    private View button3;
    private EditText inputCaptcha2;
    private EditText inputCaptcha3;
    private EditText inputMobile3;

    private Button buttonCaptcha2;
    private Button buttonCaptcha3;
    private TextView textMobile1;
    private TextView textMobile2;

    private TextView nationTv;
    private ImageView buttonPopup;
    private View layoutNation;
    private PopupWindow popupWindow;
    /** 宽度值 */
    private int pwidth;
    private ListView listView;
    private List<Map<String, String>> data;
    // 用来填充listview的内容
    private SimpleAdapter adapter;
    /**
     * Nations from the last successful query; index i matches row i of data because both are
     * filled in the same loop order, which onItemClick relies on.
     */
    private List<MobileNationSupportQuery.SupportList> nationList;
    /**
     * Nation sent with the new-number requests; it is set to the first nation when the popup is
     * built and replaced when a row is tapped, and it stays null until the nation query has
     * returned at least one nation.
     */
    private MobileNationSupportQuery.SupportList selectNationBean;
    private View layout1;
    private View layout2;
    private View layout3;

    /**
     * Current step, 1 to 3; the back button steps it down by one and leaves the page once it is at
     * step 1.
     */
    private int state;
    /**
     * The old number comes from the page arguments and is not edited here; the captcha and
     * new-number fields are read from their inputs when the matching button is pressed.
     */
    private String oldMobile;
    private String oldCaptcha;
    private String newMobile;
    private String newCaptcha;
    /**
     * Countdowns bound to the two send-code buttons; each is started with 60 only after the server
     * reports success for that send.
     */
    private ButtonCountDown buttonCountDown2;
    private ButtonCountDown buttonCountDown3;

    @Override
    public int createLayoutId(){
        return Res.getLayoutId("bind_mobile_change_activity");
    }

    public void onHttpResponseResult(int api, boolean state, String callback, String[] headers, String content) {

    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonBack)) {
            // Stepping back from 3 to 2 and verifying again calls setState(TYPE_CHECK_CODE) anew,
            // which reloads the nation list.
            if (state <= 1) {
                onBackPressed();
            } else {
                setState(state - 1);
            }
        } else if (v.equals(buttonClose)) {
            // Close finishes the whole hosting activity rather than going back one page.
            getActivity().finish();
        } else if (v.equals(button1)) {
            setState(TYPE_NEW_SEND_SMS);
        } else if(v.equals(buttonPopup)){
            showPopup();
        } else if (v.equals(buttonCaptcha2)) {
            // The old number is sent with an empty nation string, unlike the step-3 send, which
            // passes the selected nation.
            if (TextUtils.isEmpty(oldMobile)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
                return;
            }
            showLoading();
            apolloHttp.requestChangeMobileSend(oldMobile, "", AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileSendMutation.Data>() {
                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    apolloOnFail(TAG, e);
                }

                @Override
                public void onResponse(@Nonnull Response<ChangeMobileSendMutation.Data> response) {
                    final ChangeMobileSendMutation.Data data = response.data();
                    if (data != null) {
                        // Only a code equal to success, ignoring case, counts as sent; any other
                        // code shows the server's message and the countdown does not start.
                        if (!data.sendUpdateMobileCode().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), data.sendUpdateMobileCode().message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                            buttonCountDown2.start(60);
                        }
                    } else {
                        // With no data, the first GraphQL error is shown; dismissLoading below
                        // runs on every response branch.
                        Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();

                }
            });


        } else if (v.equals(button2)) {
            if (TextUtils.isEmpty(oldMobile)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
                return;
            }
            // Step 2 needs both the old number and the code typed into inputCaptcha2; the code is
            // kept in oldCaptcha for the verify call.
            oldCaptcha = inputCaptcha2.getText().toString();
            if (TextUtils.isEmpty(oldCaptcha)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
                return;
            }
            showLoading();
            apolloHttp.requestChangeMobileOldVerify(oldMobile, oldCaptcha,AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileVerifyOldMutation.Data>() {
                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    apolloOnFail(TAG, e);
                }

                @Override
                public void onResponse(@Nonnull Response<ChangeMobileVerifyOldMutation.Data> response) {
                    final ChangeMobileVerifyOldMutation.Data data = response.data();
                    // Loading is dismissed before a success moves on, because
                    // setState(TYPE_CHECK_CODE) shows loading again for the nation query;
                    // dismissing afterwards would hide that new indicator.
                    dismissLoading();
                    if (data != null) {
                        if (!data.validOldMobile().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), data.validOldMobile().message(), Toast.LENGTH_SHORT).show();
                        } else {
                            setState(TYPE_CHECK_CODE);
                        }
                    } else {
                        Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else if (v.equals(buttonCaptcha3)) {
            // The new number is read when the code is sent; the verify button reads it again, so
            // both calls use whatever the field holds at that moment.
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
                return;
            }
            showLoading();
            // selectNationBean must already be set, which happens only after the step-3 nation
            // query returned at least one nation.
            apolloHttp.requestChangeMobileSend(newMobile, selectNationBean.national(), AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileSendMutation.Data>() {
                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    // Failure here is handled inline by logging, toasting the exception message
                    // and dismissing loading, instead of going through apolloOnFail.
                    LogUtil.e(TAG,e.getMessage(),e);
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    dismissLoading();
                }

                @Override
                public void onResponse(@Nonnull Response<ChangeMobileSendMutation.Data> response) {
                    ChangeMobileSendMutation.Data data = response.data();
                    if (data != null) {
                        if (!data.sendUpdateMobileCode().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), data.sendUpdateMobileCode().message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
                            buttonCountDown3.start(60);
                        }
                    } else {
                        Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();

                }
            });
        } else if (v.equals(button3)) {
            // Both the number and the code are re-read from the fields so the verify call sends
            // what is on screen now, together with the selected nation.
            newMobile = inputMobile3.getText().toString();
            if (TextUtils.isEmpty(newMobile)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_mobile_input"));
                return;
            }
            newCaptcha = inputCaptcha3.getText().toString();
            if (TextUtils.isEmpty(newCaptcha)) {
                MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
                return;
            }
            showLoading();
            apolloHttp.requestChangeMobileNewVerify(newMobile, newCaptcha,selectNationBean.national(), AccountManager.getCurrentAccount().getAid(), new ApolloCall.Callback<ChangeMobileVerifyNewMutation.Data>() {
                @Override
                public void onFailure(@Nonnull ApolloException e) {
                    apolloOnFail(TAG,e);

                }

                @Override
                public void onResponse(@Nonnull Response<ChangeMobileVerifyNewMutation.Data> response) {
                    final ChangeMobileVerifyNewMutation.Data data = response.data();
                    if (data != null) {
                        // On success the page leaves through backward with the bundle; on any
                        // other code it stays on step 3 and shows the server's message.
                        if (!data.updateMobile().code().equalsIgnoreCase("success")) {
                            Toast.makeText(getContext(), data.updateMobile().message(), Toast.LENGTH_SHORT).show();
                        } else {
                            Bundle b = new Bundle();
                            // The bare number is handed back to the previous page as
                            // "bindMobile", the form this page takes as the old number.
                            b.putString("bindMobile",newMobile);
                            getPageManager().backward(b);
                        }
                    } else {
                        Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    }
                    dismissLoading();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title buttons are wired first; then each of the three layouts has its text, input
        // and button views looked up.
        buttonBack = findViewById(Res.getViewId("title_button_back"));
        buttonBack.setOnClickListener(this);
        buttonClose = findViewById(Res.getViewId("title_button_close"));
        buttonClose.setOnClickListener(this);

        layout1 = findViewById(Res.getViewId("bind_mobile_change_layout1"));
        textMobile1 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text1"));
        button1 = findViewById(Res.getViewId("bind_mobile_change_button1"));

        layout2 = findViewById(Res.getViewId("bind_mobile_change_layout2"));
        textMobile2 = (TextView) findViewById(Res.getViewId("bind_mobile_change_text2"));
        buttonCaptcha2 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha2"));
        inputCaptcha2 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha2"));
        button2 = findViewById(Res.getViewId("bind_mobile_change_button2"));

        layout3 = findViewById(Res.getViewId("bind_mobile_change_layout3"));
        inputMobile3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input"));
        buttonCaptcha3 = (Button) findViewById(Res.getViewId("bind_mobile_change_button_captcha3"));
        inputCaptcha3 = (EditText) findViewById(Res.getViewId("bind_mobile_change_input_captcha3"));
        button3 = findViewById(Res.getViewId("bind_mobile_change_button3"));

        button1.setOnClickListener(this);
        buttonCaptcha2.setOnClickListener(this);
        button2.setOnClickListener(this);
        buttonCaptcha3.setOnClickListener(this);
        button3.setOnClickListener(this);

        buttonCountDown2 = new ButtonCountDown(buttonCaptcha2);
        buttonCountDown3 = new ButtonCountDown(buttonCaptcha3);

        // The current number must arrive in the page args under mobile; steps 1 and 2 both show it
        // through BillingStringUtil.showMobile.
        oldMobile = getPageArgs().getString("mobile");
        textMobile1.setText(BillingStringUtil.showMobile(oldMobile));
        textMobile2.setText(BillingStringUtil.showMobile(oldMobile));
        // setState(TYPE_OLD_SEND_SMS) runs before the nation views below are looked up, which
        // works only because step 1 does not touch them; step 3 needs nationTv and layoutNation
        // once its query returns.
        setState(TYPE_OLD_SEND_SMS);

        nationTv = (TextView) findViewById(Res.getViewId("bind_mobile_change_nation_support"));
        layoutNation = findViewById(Res.getViewId("bind_mobile_change_layout_nation"));
        buttonPopup = (ImageView) findViewById(Res.getViewId("bind_mobile_change_nation_button_popup"));
        buttonPopup.setOnClickListener(this);
    }

    /**
     * Exactly one of the three layouts is visible for states 1 to 3. Entering step 3 shows loading
     * and starts the nation query, so each entry fetches the list again.
     */
    private void setState(int state) {
        this.state = state;
        layout1.setVisibility(state == TYPE_OLD_SEND_SMS ? View.VISIBLE : View.GONE);
        layout2.setVisibility(state == TYPE_NEW_SEND_SMS ? View.VISIBLE : View.GONE);
        layout3.setVisibility(state == TYPE_CHECK_CODE ? View.VISIBLE : View.GONE);
        if (state == TYPE_CHECK_CODE) {
            showLoading();
            initNationData();
        }
    }


    /**
     * 初始化数据源, 即popupwindow上要显示的内容
     */
    private void initNationData() {
        // data is replaced with an empty list before the query, so rows from an earlier load are
        // dropped and showPopup, which checks the size, stays closed until new rows arrive.
        data = new ArrayList<>();
        apolloHttp.requestNationSupport(new ApolloCall.Callback<MobileNationSupportQuery.Data>() {
            @Override
            public void onFailure(@Nonnull ApolloException e) {
                // A failed call, a missing or unsuccessful result, or an empty list all send the
                // page backward, since step 3 cannot go on without a nation.
                apolloOnFail(TAG, e);
                getPageManager().backward();
            }

            @Override
            public void onResponse(@Nonnull Response<MobileNationSupportQuery.Data> response) {
                final MobileNationSupportQuery.Data data = response.data();
                if (data != null) {
                    // A null supportNational is treated like a failure code, but only a non-null
                    // one has a message to show.
                    if (data.supportNational() == null || !data.supportNational().code().equalsIgnoreCase("success")) {
                        if (data.supportNational() != null) {
                            Toast.makeText(getContext(), data.supportNational().message(), Toast.LENGTH_SHORT).show();
                        }
                        getPageManager().backward();
                    } else {
                        nationList = data.supportNational().data().supportList();
                        Map<String, String> map;
                        for (MobileNationSupportQuery.SupportList supportList : nationList) {
                            map = new HashMap<>();
                            map.put("nation_name", getNationString(supportList));
                            BindMobileChangePage.this.data.add(map);
                            // initPopupWindow runs after each row is added, so the popup, adapter
                            // and first-nation default are rebuilt once per nation; the last call
                            // covers the full list.
                            initPopupWindow();
                        }
                        if (nationList.isEmpty()) {
                            getPageManager().backward();
                        }
                    }
                } else {
                    Toast.makeText(getContext(), response.errors().get(0).message(), Toast.LENGTH_SHORT).show();
                    getPageManager().backward();
                }
                // The loading that setState showed is dismissed here on every response branch,
                // including the ones that go backward.
                dismissLoading();
            }
        });


    }

    /**
     * Formats a nation as its name followed by its national value in brackets, so name A with
     * national 1 yields A(1); rows and the selected-nation label both use it.
     */
    private String getNationString(MobileNationSupportQuery.SupportList supportList) {
        return supportList.name()+"("+ supportList.national()+")";
    }

    /**
     * 初始化弹出窗
     */
    private void initPopupWindow() {
        // With no rows there is nothing to choose, so neither the popup nor a default nation is
        // set up.
        if (data == null) {
            return;
        } else if (data.size() < 1) {
            return;
        }
        // The first nation is preselected so the step-3 requests have a nation even if the popup
        // is never opened.
        selectNationBean = nationList.get(0);
        nationTv.setText(getNationString(selectNationBean));
        View contentView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
        listView = (ListView) contentView.findViewById(Res.getViewId("login_popup_listview"));
        listView.setOnItemClickListener(this);

        // The popup takes the width layoutNation has when this runs, to line up with the row it
        // drops below.
        pwidth = layoutNation.getWidth();
        // A focusable popup with outside touch and a background drawable closes on a tap outside
        // it, and that close fires the dismiss listener.
        popupWindow = new PopupWindow(contentView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any way of closing restores the arrow image that showPopup swapped to popup2.
                buttonPopup.setImageResource(Res.getDrawableId("popup1"));
            }
        });

        int item = Res.getLayoutId("login_popup_item");
        String[] data_key = new String[] { "nation_name"};
        int[] id_value = new int[] { Res.getViewId("login_popup_text")};
        // Binds each row's nation_name entry to login_popup_text in the login_popup_item layout,
        // with rows taken from the shared data list.
        adapter = new PopupAdapter(getContext(), data, item, data_key, id_value);
        listView.setAdapter(adapter);
    }
    private void showPopup() {
        // 有数据时才显示弹窗并改变箭头方向
        if (data != null && data.size() > 0) {
            // Drops the popup below the nation row and flips the arrow; the dismiss listener flips
            // it back.
            popupWindow.showAsDropDown(layoutNation);
            buttonPopup.setImageResource(Res.getDrawableId("popup2"));
        }
    }

    private void dismissPopup(){
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismissPopup();
        // position indexes nationList directly because the rows in data were built one per nation
        // in the same order.
        selectNationBean = nationList.get(position);
        nationTv.setText(getNationString(selectNationBean));
    }

    /**
     * Reuses the login popup row layout, hiding its extra button and putting the icon_mobile
     * drawable left of the text.
     */
    private class PopupAdapter extends SimpleAdapter {

        public PopupAdapter(Context context, List<? extends Map<String, ?>> data,
                            int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            View button = view.findViewById(Res.getViewId("login_popup_button"));
            TextView textView = (TextView) view.findViewById(Res.getViewId("login_popup_text"));
            // The drawable is set on every getView call, so both new and recycled rows get the
            // icon.
            Drawable drawable = getContext().getResources().getDrawable(Res.getDrawableId("icon_mobile"));
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            button.setVisibility(View.GONE);
            return view;
        }
    }
}
