/*
 * Shows a notice for the account stored in DataCache.blackDialogAccount and, if the user does
 * nothing, completes the login with that account after three seconds. onCreate picks the texts by
 * account type: random accounts get the update wording and icon, others show the user name or,
 * when there is none, the account string. A button tap forwards to a binding or login page chosen
 * by type. onResume arms a delayed runnable on the main looper and onPause cancels it, so the
 * automatic login fires only after three uninterrupted visible seconds. It then hands the
 * credentials to DataCache and finishes the activity.
 */
package com.cyrorel.page.abroad;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.login.LoginAdapterPage;
import com.cyrorel.login.LoginStartPage;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

public class BlackDialogPage extends AbstractDialogPage implements View.OnClickListener {

    private TextView text1;
    private TextView text2;
    private ImageView buttonImage;
    private TextView buttonText;
    private View button;
    private Handler handler;
    private BlackDialogAccount tempAccount;

    @Override
    public int createLayoutId() {
        return Res.getLayoutId("black_dialog_activity");
    }

    /**
     * Sizes the dialog from the screen. In portrait it is 85% of the width by 35% of the height,
     * so 1080x1920 gives 918x672. In landscape it is 60% of the width with a 16:9 height taken
     * from that width, so a width of 1920 gives 1152x648. Any other orientation keeps WRAP_CONTENT
     * both ways.
     */
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int orientation = getContext().getResources().getConfiguration().orientation;
        int w = getContext().getResources().getDisplayMetrics().widthPixels;
        int h = getContext().getResources().getDisplayMetrics().heightPixels;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                width = (int) (w * 0.85);
                height = (int) (h * 0.35);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                width = (int) (w * 0.6);
                height = (int) (w * 0.6 * 9 / 16);
                break;
            default:
                break;
        }
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public void onCreate(Bundle arg0) {
        text1 = (TextView) findViewById(Res.getViewId("black_dialog_text1"));
        text1.setText(Res.getString("black_dialog_change_text1"));
        text2 = (TextView) findViewById(Res.getViewId("black_dialog_text2"));
        text2.setText(Res.getString("black_dialog_change_text2"));
        buttonImage = (ImageView) findViewById(Res.getViewId("black_dialog_button_image"));
        buttonText = (TextView) findViewById(Res.getViewId("black_dialog_button_text"));
        buttonText.setText(Res.getString("black_dialog_button_change"));
        button = findViewById(Res.getViewId("black_dialog_button"));
        button.setOnClickListener(this);

        // The account comes from the shared cache, not from the arguments bundle, so it must be
        // stored there before this page opens; onClick and the runnable read the same field.
        tempAccount = DataCache.getInstance().blackDialogAccount;

        // Type "type.random" switches both texts, the icon and the button label to the update set;
        // any other type keeps the change texts and replaces only the first line with a name.
        if (!tempAccount.account.getType().equals("type.random")) {
            if (tempAccount.userName == null) {
                text1.setText(tempAccount.account.getAccount());
            } else {
                text1.setText(tempAccount.userName);
            }
        } else {
            text1.setText(Res.getString("black_dialog_update_text1"));
            text2.setText(Res.getString("black_dialog_update_text2"));
            buttonImage.setImageResource(Res.getDrawableId("black_dialog_update"));
            buttonText.setText(Res.getString("black_dialog_button_update"));
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the tap with the same type checks as onCreate. Kakao and the other non-random
        // types both pass state 2, but to different pages.
        if (tempAccount.account.getType().equals("type.random")) {
            //type_random open bindaccount page
            getPageManager().forward(BindAccountPage.class, false);
        } else {
            if(tempAccount.account.getType().equals("type.kakao")){
                //type_kakao open start page
                Bundle b = new Bundle();
                b.putInt("state", 2);
                getPageManager().forward(LoginStartPage.class, b, false);
            }else{
                //other open adapterpage
                Bundle b = new Bundle();
                b.putInt("state", 2);
                getPageManager().forward(LoginAdapterPage.class, b, false);
            }

        }
    }

    /**
     * A missing userId or token marks an account that logs in with account and password; otherwise
     * the fields sent depend on the provider type.
     */
    protected Runnable waitingRunnable = new Runnable() {
        @Override
        public void run() {
            if (tempAccount.userId == null || tempAccount.token == null) {
                //normal account
                String[] accountInfo = null;
                // If the callback type is neither NORMAL nor PWD_MD5, accountInfo stays null and
                // is posted as null.
                if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
                    accountInfo = new String[]{
                            tempAccount.account.getType(),
                            tempAccount.account.getAccount(),
                            tempAccount.account.getPwd(),
                            tempAccount.isRegister
                    };
                } else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
                    // Same four fields as NORMAL, with the password replaced by its MD5 from
                    // BillingEncode.
                    accountInfo = new String[]{
                            tempAccount.account.getType(),
                            tempAccount.account.getAccount(),
                            BillingEncode.MD5(tempAccount.account.getPwd()),
                            tempAccount.isRegister
                    };
                }
                DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                        , accountInfo);
            } else {
                //other account
                String[] accountInfo = null;
                String type = tempAccount.account.getType();
                // Every provider array starts with type, name, id and token. The slots after that
                // differ: facebook adds tokenBusiness, twitter and vk add secret, kakao adds both
                // image paths, and other types stop at four.
                if (type.equals("type.facebook")) {//type,name,id,token,tokenBusiness
                    accountInfo = new String[]{
                            type,
                            tempAccount.userName,
                            tempAccount.userId,
                            tempAccount.token,
                            tempAccount.tokenBusiness
                    };
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                            , accountInfo);
                } else if (type.equals("type.twitter")) {//type,name,id,token,token_secret
                    accountInfo = new String[]{
                            type,
                            tempAccount.userName,
                            tempAccount.userId,
                            tempAccount.token,
                            tempAccount.secret
                    };
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                            , accountInfo);
                } else if (type.equals("type.vk")) {//type,name,id,token,token_secret
                    accountInfo = new String[]{
                            type,
                            tempAccount.userName,
                            tempAccount.userId,
                            tempAccount.token,
                            tempAccount.secret
                    };
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                            , accountInfo);
                }else if (type.equals("type.kakao")) {

                    accountInfo = new String[]{
                            type,
                            tempAccount.userName,
                            tempAccount.userId,
                            tempAccount.token,
                            tempAccount.thumbnailImagePath,
                            tempAccount.profileImagePath
                    };

                    DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                            , accountInfo);
                }else {//other account login types: type,name,id,token
                    accountInfo = new String[]{
                            type,
                            tempAccount.userName,
                            tempAccount.userId,
                            tempAccount.token
                    };
                    DataCache.getInstance().setImportParamsCallBack(1, "action.login"
                            , accountInfo);
                }
            }
            // The activity closes after every branch, so the page does not stay on screen once the
            // login has been handed off.
            getActivity().finish();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling here stops a login and finish from firing while the page is not visible.
        handler.removeCallbacks(waitingRunnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume posts a fresh 3000 ms wait, so time spent before a pause does not count
        // toward it.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(waitingRunnable, 3000);
    }
}
