/*
 * Binds an email address in two steps. A click on the captcha button checks the address and asks
 * the server to send a code; when that succeeds the email field is locked, a countdown starts on
 * the captcha button, and the captcha field and bind button appear. A click on the bind button
 * sends the address with the code, and on success the page goes back with the address in a bundle
 * and reports it to the game. Both session fields are kept so onHttpResult can tell which request
 * a reply belongs to.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.abroad.BindEmailSendSessionAbroad;
import com.cyrorel.session.abroad.BindEmailSessionAbroad;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.ButtonCountDown;
import com.cyrorel.util.Res;

public class BindEmailPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener{
	private View buttonClose;
	private View buttonBack;
	private TextView textTitle;
	private EditText inputEmail;
	private EditText inputCaptcha;
	private Button buttonCaptcha;
	private Button button;
	private HttpSession bindEmailSendSession;
	private HttpSession bindEmailSession;
	private String email;
	private String captcha;
	
	private ButtonCountDown buttonCountDown;
	
	/**
	 * The session is created when LoginHttpApp asks for it, using the current email and captcha,
	 * and kept in bindEmailSession so its reply can be matched.
	 */
	private void requestBindEmail(){
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				bindEmailSession = new BindEmailSessionAbroad(email, captcha);
				return bindEmailSession;
			}
		});
		app.setOnHttpResultListener(this);
		app.request();
	}
	
	/**
	 * Same pattern as requestBindEmail, but only the email is sent and the session goes into
	 * bindEmailSendSession.
	 */
	private void requestBindEmailSend(){
		LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
			@Override
			public HttpSession getRequestHttpSession() {
				bindEmailSendSession = new BindEmailSendSessionAbroad(email);
				return bindEmailSendSession;
			}
		});
		app.setOnHttpResultListener(this);
		app.request();
	}

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_email_activity");
	}
	
	@Override
	public void onClick(View v) {
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else if(v.equals(buttonClose)){
			getActivity().finish();
		}else if(v.equals(buttonCaptcha)){
			// The email is read only on this click; the bind step reuses the stored value, and
			// once a send succeeds the field is disabled so it cannot drift from what was sent.
			email = inputEmail.getText().toString();
			if(TextUtils.isEmpty(email)){
				MyAlertDialog.show(getContext(), Res.getString("bind_email_input"));
				return;
			}
			
			if(!BillingStringUtil.isValidEmail(email)){
				MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
				return;
			}
			
			requestBindEmailSend();
		}else if(v.equals(button)){
			// The code is only checked for being non-empty; the server judges whether it is right.
			captcha = inputCaptcha.getText().toString();
			if(TextUtils.isEmpty(captcha)){
				MyAlertDialog.show(getContext(), Res.getString("bind_input_captcha"));
				return;
			}
			requestBindEmail();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("bind_email_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		inputEmail = (EditText) findViewById(Res.getViewId("bind_email_input"));
		inputEmail.setHint(Res.getString("bind_email_input"));
		buttonCaptcha = (Button) findViewById(Res.getViewId("bind_email_button_captcha"));
		buttonCaptcha.setText(Res.getString("bind_button_captcha"));
		buttonCaptcha.setOnClickListener(this);
		inputCaptcha = (EditText) findViewById(Res.getViewId("bind_email_input_captcha"));
		inputCaptcha.setHint(Res.getString("bind_input_captcha"));
		button = (Button) findViewById(Res.getViewId("bind_email_button"));
		button.setText(Res.getString("bind_button"));
		button.setOnClickListener(this);
		// The code field and bind button stay hidden until a send succeeds, so requestBindEmail
		// cannot run before an email has been stored.
		inputCaptcha.setVisibility(View.GONE);
		button.setVisibility(View.GONE);
		
		// The countdown is tied to the captcha button and started with 60 after each successful
		// send.
		buttonCountDown = new ButtonCountDown(buttonCaptcha);
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed results are dropped without any message; successes are routed by comparing the
		// session with the two stored ones.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			if(httpSession.equals(bindEmailSendSession)){
				String response = (String) httpSession.getResponseData();
				BaseJsonResponse loginJsonResponse = new BaseJsonResponse(response);
				if(loginJsonResponse.getCode() == 1){
					// Code 1 means the code was sent; any other code shows the server message and
					// leaves the email field editable.
					Toast.makeText(getContext(), Res.getString("bind_send_ok"), Toast.LENGTH_SHORT).show();
					// 设为不可以修改
					inputEmail.setEnabled(false);
					// 倒数计时
					buttonCountDown.start(60);
					
					inputCaptcha.setVisibility(View.VISIBLE);
					button.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(getContext(), loginJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}else if(httpSession.equals(bindEmailSession)){
				String response = (String) httpSession.getResponseData();
				BaseJsonResponse loginJsonResponse = new BaseJsonResponse(response);
				if(loginJsonResponse.getCode() == 1){
					// Go back first, handing the bound email to UserCenterPage, then tell the game.
					Bundle b = new Bundle();
					b.putString("bindEmail", email);
					getPageManager().backward(b);
					
					//　回调游戏绑定邮箱成功
					DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.email", new String[]{email});
				}else{
					// A bind rejected by the server shows its message; the page stays open so the
					// user can retry with another code.
					Toast.makeText(getContext(), loginJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
