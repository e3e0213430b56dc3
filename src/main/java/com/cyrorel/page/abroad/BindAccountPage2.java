/*
 * Reuses BindAccountPage's form, checks and bind request, but with its own layout, title, back
 * button and button label. On success it closes the activity and reports through the user-center
 * callback instead of forwarding to another page.
 */
package com.cyrorel.page.abroad;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;

public class BindAccountPage2 extends BindAccountPage{

	private TextView textTitle;
	private View buttonBack;
	/**
	 * Separate from the parent's private button of the same name; it is only relabelled here, and
	 * its clicks still reach the parent's listener.
	 */
	private Button button;
	
	@Override
	protected void bindSuccess(String oldAccount, String oldPwd) {
		// The activity is finished first, then the user-center callback is set with the same
		// parameter order and MD5 rule as the parent.
		getActivity().finish();
		
		Account currentAccount = AccountManager.getCurrentAccount();
		String newAccounts = currentAccount.getAccount();
		String newPwd = currentAccount.getPwd();
		if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL){
			// 回调通知游戏绑定成功,加密与不加密2种回调接口
			String[] paramsLoginOk = {newAccounts, newPwd, oldAccount, oldPwd};
			DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", paramsLoginOk);
		}else if(DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5){
			String[] paramsLoginOk = {newAccounts, BillingEncode.MD5(newPwd), oldAccount, BillingEncode.MD5(oldPwd)};
			DataCache.getInstance().setUserCenterParamsCallBack(1, "action.bind.account", paramsLoginOk);
		}
	}

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("bind_account2_activity");
	}
	
	@Override
	public void onClick(View v) {
		// Only the back button is handled here; every other click goes to the parent, which
		// handles the close and bind buttons.
		if(v.equals(buttonBack)){
			getPageManager().backward();
		}else{
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent's onCreate runs first so its views and listeners exist; the label set below
		// then replaces the parent's.
		super.onCreate(savedInstanceState);
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("bind_account_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		button = (Button) findViewById(Res.getViewId("bind_account_button"));
		button.setText(Res.getString("bind_account_button2"));
	}

}
