/*
 * Shows a password change form for the current account and sends the old and new passwords to the
 * server. onClick checks the three fields in order, stores the old password and the first new
 * entry in oldPwd and pwdString, then calls requestModifyPwd. LoginHttpApp builds the session
 * through a callback, and the result comes back to onHttpResult. onHttpResult acts only on the
 * session it stored; on success it saves the new password into the current account, goes back one
 * page and reports the change through DataCache.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.ModifyPwdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.ModifyPwdResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.Res;

public class ModifyPwdPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener {

	/**
	 * Set inside the LoginHttpApp callback; onHttpResult compares each returned session with it
	 * and ignores any that do not match.
	 */
	private HttpSession modifyPwdSession;

	private TextView textTitle;

	private View buttonBack;

	private View buttonClose;

	private TextView textAccount;

	private EditText inputOldPwd;

	private EditText inputNewPwd1;

	private EditText inputNewPwd2;

	private Button button;

	/**
	 * Captured by onClick and read later by the session factory, so it must stay unchanged until
	 * the request is built.
	 */
	private String oldPwd;

	/**
	 * The first new-password entry; after a successful response this plain value is written into
	 * the stored account.
	 */
	private String pwdString;

	@Override
	public int createLayoutId() {
    	// gameId is a string parsed as an int, so a non-numeric value throws
    	// NumberFormatException; 109 selects the config layout.
    	if(Integer.valueOf(DataCache.getInstance().gameId) != 109){
    		return Res.getLayoutId("modify_pwd_activity");
    	}else{
    		return Res.getConfigLayoutId("modify_pwd_activity");
    	}
	}

	@Override
	public void onClick(View v) {
		// Back pops only this page, while close finishes the whole hosting activity.
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		} else if (v.equals(button)) {

			// 验证逻辑
			oldPwd = inputOldPwd.getText().toString();
			// Checks run old, new, then confirm; the first empty field shows its own hint text in
			// a dialog and stops the click.
			if (TextUtils.isEmpty(oldPwd)) {
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_old_pwd"));
				return;
			}

			pwdString = inputNewPwd1.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd1"));
				return;
			}
			String newPwd2 = inputNewPwd2.getText().toString();
			if (TextUtils.isEmpty(newPwd2)) {
				MyAlertDialog.show(getContext(), Res.getString("modify_pwd_input_new_pwd2"));
				return;
			}

			// 验证密码是否有效
			if (!AccountCheck.invalidPwd(getContext(), AccountManager.getCurrentAccount().getAccount() ,pwdString, newPwd2)) {
				return;
			}

			// 新密码不能与旧密码相同
			if (pwdString.equals(oldPwd)) {
				MyAlertDialog.show(getContext(), Res.getString("pwd_invalid_same_old"));
				return;
			}

			// 进行修改
			requestModifyPwd();
		}
	}

	private void requestModifyPwd() {
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				// The session is created only when LoginHttpApp asks for it, so modifyPwdSession
				// always points at the latest request.
				modifyPwdSession = new ModifyPwdSessionAbroad(oldPwd, pwdString);
				return modifyPwdSession;
			}
		});
		app.setOnHttpResultListener(this);
		app.request();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("modify_pwd_title"));

		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);

		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		textAccount = (TextView) findViewById(Res.getViewId("modify_pwd_text_account"));
		// The label is built from the current account's name, so an account must already be
		// selected when the page opens.
		textAccount.setText(Res.getString("modify_pwd_text_account") + AccountManager.getCurrentAccount().getAccount());

		inputOldPwd = (EditText) findViewById(Res.getViewId("modify_pwd_input_old_pwd"));
		inputOldPwd.setHint(Res.getString("modify_pwd_input_old_pwd"));

		inputNewPwd1 = (EditText) findViewById(Res.getViewId("modify_pwd_input_new_pwd1"));
		inputNewPwd1.setHint(Res.getString("modify_pwd_input_new_pwd1"));

		inputNewPwd2 = (EditText) findViewById(Res.getViewId("modify_pwd_input_new_pwd2"));
		inputNewPwd2.setHint(Res.getString("modify_pwd_input_new_pwd2"));

		button = (Button) findViewById(Res.getViewId("modify_pwd_button"));
		button.setText(Res.getString("modify_pwd_button"));
		button.setOnClickListener(this);

	}

	@Override
	public void onHttpResult(HttpResult result) {
		// Unsuccessful results give the user no message here.
		if (result.isSuccess()) {
			HttpSession session = result.getHttpSession();
			String jsonString = (String) session.getResponseData();
			if (session.equals(modifyPwdSession)) {
				ModifyPwdResponse jsonResponse = new ModifyPwdResponse(jsonString);
				// Code 1 means success; any other code falls through to the message toast below.
				if (jsonResponse.getCode() == 1) {
					Account account = AccountManager.getCurrentAccount();
					account.setPwd(pwdString);
					AccountManager.setAccount(account);
					getPageManager().backward();
					
					// NORMAL reports the plain new password and PWD_MD5 reports its MD5 digest;
					// any other callback type reports nothing.
					if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL){
						DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[] {pwdString});
					}else if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
						DataCache.getInstance().setUserCenterParamsCallBack(1, "action.modify.pwd", new String[] {BillingEncode.MD5(pwdString)});
					}
					
					Toast.makeText(getContext(), Res.getString("modify_pwd_ok"), Toast.LENGTH_SHORT).show();
				} else {
					// 有错误信息时显示错误信息，否则显示返回消息
					if (TextUtils.isEmpty(jsonResponse.getErrorMsg())) {
						Toast.makeText(getContext(), jsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), jsonResponse.getErrorMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
