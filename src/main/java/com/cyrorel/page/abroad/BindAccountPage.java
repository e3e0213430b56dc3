/*
 * Lets the user turn the current account into one with a chosen account name and password.
 * onCreate finds and labels the views, onClick checks the input and sends a bind request,
 * onHttpResult stores the new credentials when the reply reports success, and bindSuccess tells
 * the game and moves on to BlackDialogPage. accountString and pwdString are written on each submit
 * and read later by the session factory and by onHttpResult, so both steps see the values of the
 * latest submit. bindAccountSession remembers the request this page made, so onHttpResult reacts
 * only to its own reply.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.net.http.HttpResult;
import com.cyrorel.net.http.HttpSession;
import com.cyrorel.net.http.OnHttpResultListener;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.page.view.TextViewProtocol;
import com.cyrorel.session.abroad.BindAccountSessionAbroad;
import com.cyrorel.session.abroad.BindAccountThirdSessionAbroad;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.session.response.BaseJsonResponse;
import com.cyrorel.util.AccountCheck;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

public class BindAccountPage extends AbstractDialogPage implements View.OnClickListener, OnHttpResultListener{
	private View buttonClose;
	private Button button;
	private EditText inputAccount;
	private EditText inputPwd;
	private TextView buttonProtocol;
	private TextView textOrder;
	private String accountString;
	private String pwdString;
	private HttpSession bindAccountSession;
	
	/**
	 * Runs after onHttpResult has already overwritten the current account, so the new values are
	 * read back from it and the old ones arrive as arguments. Callback parameters are new account,
	 * new password, old account, old password; under PWD_MD5 both passwords go through
	 * BillingEncode.MD5, and for any other callback type no callback is set. BindAccountPage2
	 * overrides this.
	 */
	protected void bindSuccess(String oldAccount, String oldPwd){
		Account currentAccount = AccountManager.getCurrentAccount();
		String newAccounts = currentAccount.getAccount();
		String newPwd = currentAccount.getPwd();
		if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL){
			// 回调通知游戏绑定成功,加密与不加密2种回调接口
			String[] paramsLoginOk = {newAccounts, newPwd, oldAccount, oldPwd};
			DataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", paramsLoginOk);
		}else if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
			String[] paramsLoginOk = {newAccounts, BillingEncode.MD5(newPwd), oldAccount, BillingEncode.MD5(oldPwd)};
			DataCache.getInstance().setImportParamsCallBack(1, "action.bind.account", paramsLoginOk);
		}
		
		// The bound account is placed in DataCache inside a fresh BlackDialogAccount before the
		// forward to BlackDialogPage.
		DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
		DataCache.getInstance().blackDialogAccount.account = currentAccount;
		getPageManager().forward(BlackDialogPage.class);
		getPageManager().clearAllPageStack();
	}
	
	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_account_activity");
	}

	@Override
	public void onClick(View v) {
		if(v.equals(buttonClose)){
			getActivity().finish();
		}else if(v.equals(button)){
			// The account is checked before the password; every failed check shows a dialog and
			// returns, so no request is sent.
			accountString = inputAccount.getText().toString();
			if(TextUtils.isEmpty(accountString)){
				MyAlertDialog.show(getContext(), Res.getString("bind_account_input_account"));
				return;
			}
			pwdString = inputPwd.getText().toString();
			if(TextUtils.isEmpty(pwdString)){
				MyAlertDialog.show(getContext(), Res.getString("bind_account_input_pwd"));
				return;
			}
			
			// 检查账号密码格式否正确
			switch (DataCache.getInstance().billingVersion) {
			// In these three versions an email address passes at once; any other text must pass
			// AccountCheck.invalidAccount, and a false return stops the submit.
			case BUTTERFLY_GOOGLE:
			case BUTTERFLY_GOOGLE_JAPAN:
			case BUTTERFLY_MORE_PAYMENT:
				if(!BillingStringUtil.isValidEmail(accountString)){
					if(!AccountCheck.invalidAccount(getContext(), accountString)){
						return;
					}
				}
				break;
			default:
				// Other versions accept only an email address of 6 to 25 characters inclusive, so
				// a 26-character address gets account_invalid_length and a non-email gets
				// account_invalid_email.
				if(BillingStringUtil.isValidEmail(accountString)){
					if(accountString.length() < 6 || accountString.length() > 25){
						MyAlertDialog.show(getContext(), Res.getString("account_invalid_length"));
						return;
					}
				}else{
					MyAlertDialog.show(getContext(), Res.getString("account_invalid_email"));
					return;
				}
				break;
			}
			
			// The password is passed as both password and confirmation because this form has one
			// password field; a false return stops the submit.
			if(!AccountCheck.invalidPwd(getContext(), accountString, pwdString, pwdString)){
				return;
			}
			// The session is built only when LoginHttpApp asks for it. Accounts of type
			// "type.common" or "type.random" use BindAccountSessionAbroad and every other type
			// uses BindAccountThirdSessionAbroad; the result is kept in bindAccountSession for
			// matching the reply.
			LoginHttpApp app = new LoginHttpApp(getContext(), new LoginHttpApp.RequestHttpSessionListener() {
				@Override
				public HttpSession getRequestHttpSession() {
					Account currentAccount = AccountManager.getCurrentAccount();
					String accountType = currentAccount.getType();
					if (accountType.equals("type.common") || accountType.equals("type.random")) {
						bindAccountSession = new BindAccountSessionAbroad(accountString, pwdString);
					} else {
						bindAccountSession = new BindAccountThirdSessionAbroad(accountString, pwdString);
					}
					return bindAccountSession;
				}
			});
			app.setOnHttpResultListener(this);
			app.request();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		// The logo drawable is named from the resource prefix plus "logo"; any exception here is
		// swallowed so the page still builds without a logo.
		try {
			((ImageView) findViewById(Res.getViewId("bind_account_image_logo")))
					.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
		} catch (Exception e) {}
		
		inputAccount = (EditText) findViewById(Res.getViewId("bind_account_input_account"));
		inputAccount.setHint(Res.getString("bind_account_input_account"));
		inputPwd = (EditText) findViewById(Res.getViewId("bind_account_input_pwd"));
		inputPwd.setHint(Res.getString("bind_account_input_pwd"));
		textOrder = (TextView) findViewById(Res.getViewId("bind_text_order"));
		textOrder.setText(Res.getString("bind_account_order_text"));
		buttonProtocol = (TextView) findViewById(Res.getViewId("bind_button_protocol"));
		button = (Button) findViewById(Res.getViewId("bind_account_button"));
		button.setText(Res.getString("bind_account_button"));
		button.setOnClickListener(this);
		
		// gameId is stored as a string and parsed here; a non-numeric value makes Integer.valueOf
		// throw NumberFormatException.
		int gameId = Integer.valueOf(DataCache.getInstance().gameId);
		switch (DataCache.getInstance().billingVersion) {
		case BUTTERFLY_GOOGLE:
	    case BUTTERFLY_GOOGLE_JAPAN:
	    case BUTTERFLY_MORE_PAYMENT:
	    	// These versions hide the protocol link, and game 44 replaces the order text set above
	    	// with "tz_register"; all other versions show the link and hand it to
	    	// TextViewProtocol.
	    	buttonProtocol.setVisibility(View.GONE);
	    	if(gameId == 44){
	    		// 该游戏使用专用的账号注册文本提示
	    		textOrder.setText(Res.getString("tz_register"));
	    	}
	    	break;
		default:
			buttonProtocol.setVisibility(View.VISIBLE);
			TextViewProtocol.setProtocol(getPageManager(), buttonProtocol);
			break;
		}
		
	}

	@Override
	public void onHttpResult(HttpResult httpResult) {
		// Failed results and replies to other sessions are ignored; only code 1 counts as success,
		// and any other code shows the server message as a toast.
		if (httpResult.isSuccess()) {
			HttpSession httpSession = httpResult.getHttpSession();
			String response = (String) httpSession.getResponseData();
			if(httpSession.equals(bindAccountSession)){
				BaseJsonResponse loginJsonResponse = new BaseJsonResponse(response);
				if(loginJsonResponse.getCode() == 1){
					// The old account and password are read before they are overwritten, since
					// bindSuccess needs both pairs.
					Account currentAccount = AccountManager.getCurrentAccount();
					String oldAccount = currentAccount.getAccount();
					String oldPwd = currentAccount.getPwd();
					
					// 账号从预注册账号　更新成新账号
					currentAccount.setAccount(accountString);
					currentAccount.setPwd(pwdString);
					AccountManager.setBindAccount(currentAccount);
					
					//　回调游戏绑定成功
					bindSuccess(oldAccount, oldPwd);
				}else{
					Toast.makeText(getContext(), loginJsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
