/*
 * Presents the account and password login form, validates it, and hands the chosen credentials to
 * the rest of the SDK through the shared DataCache singleton. A login either forwards to
 * BlackDialogPage, or shows loading and waits 3000 ms before finishing the activity and reporting
 * an "action.login" result built from the stashed account. Saved accounts from AccountManager fill
 * a dropdown popup that can prefill or delete entries. A reentrancy flag keeps programmatic field
 * updates from clearing the selected account. Closing the page, or backing out of a directly
 * launched one, finishes the activity and reports -400.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.abroad.ForgetPwdPage;
import com.cyrorel.page.abroad.RegisterPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginPage extends AbstractDialogPage implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View buttonClose;
	private View buttonBack;
	private EditText inputAccount;
	private ImageView buttonVersion;
	private EditText inputPwd;
	private View buttonLogin;
	private View buttonForgetPwd;
	private TextView buttonRegister;
	private ListView listView;
	private SimpleAdapter adapter;
	private List<Map<String, String>> data;
	private ImageView buttonPopup;

	private PopupWindow popupWindow;
	private int pwidth;
	/**
	 * Set once the popup and its adapter are built, so later taps reuse them. The rows shown stay
	 * the snapshot from first open, changed only by deletes made through the popup itself.
	 */
	private boolean isCreate;
	private View layoutAccount;
	private String accountString;
	private String pwdString;
	/**
	 * Saved account picked from the popup or prefilled in onCreate. Any user edit to either field
	 * resets it to null, so login then builds a fresh common account from the typed text.
	 */
	private Account selectAccount;
	/**
	 * False only while inputAccount or inputPwd writes a field, so the text watchers can tell
	 * programmatic changes from typing.
	 */
	private boolean isClear = true;
	private boolean isDirect = false;
	/**
	 * Counts taps on the logo. Taps 1 to 3 raise it to 3, and tap 4 sees >= 3, shows the version
	 * alert and resets it to 0.
	 */
	private int buttonVersionClickCount;
	/**
	 * Read once in onCreate from DataCache.isNeedBlackDialog; it decides which login path onClick
	 * takes.
	 */
	private boolean isBlackDialog = false;

	@Override
	public int createLayoutId() {
		// When gameId converts to 109, the layout is looked up through the config variant instead;
		// onCreate makes the same check to skip the logo view.
		if(Integer.valueOf(DataCache.getInstance().gameId) != 109)
			return Res.getLayoutId("login_activity");
		else
			return Res.getConfigLayoutId("login_activity");
	}

	@Override
	public void onBackPressed() {
		// isDirect comes from the "is_direct" page arg. A directly launched page has nothing to
		// return to, so back finishes the activity and reports -400 for "action.login" with no
		// params, as the close button does.
		if (!isDirect) {
			getPageManager().backward();
		} else {
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(buttonClose)) {
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(-400, "action.login", null);
		} else if (view.equals(buttonBack)) {
			onBackPressed();
		} else if (view.equals(buttonForgetPwd)) {
			getPageManager().forward(ForgetPwdPage.class);
		} else if (view.equals(buttonVersion)) {
			if (buttonVersionClickCount >= 3) {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 2019.02.21b");
			} else {
				buttonVersionClickCount++;
			}
		} else if (view.equals(buttonLogin)) {
			accountString = inputAccount.getText().toString();
			if (TextUtils.isEmpty(accountString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_account"));
				return;
			}

			pwdString = inputPwd.getText().toString();
			if (TextUtils.isEmpty(pwdString)) {
				MyAlertDialog.show(getContext(), Res.getString("login_input_pwd"));
				return;
			}

			// With no saved account picked, the typed text becomes a new Account of type
			// "type.common". With one picked, it is made current through AccountManager.setAccount
			// and reused as is, so its stored type is kept.
			if (selectAccount == null) {
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = new Account();
				DataCache.getInstance().blackDialogAccount.account.setAccount(accountString);
				DataCache.getInstance().blackDialogAccount.account.setPwd(pwdString);
				DataCache.getInstance().blackDialogAccount.account.setType("type.common");
			} else {
				AccountManager.setAccount(selectAccount);
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = selectAccount;
			}
			// The black dialog path clears the page stack so back cannot return here. Otherwise
			// waitingRunnable reports after 3000 ms; onPause removes it and onResume posts it again.
			if (isBlackDialog) {
				getPageManager().forward(BlackDialogPage.class);
				getPageManager().clearAllPageStack();
			} else {
				showLoading();
				// waitingRunnable reads this field rather than DataCache, so it reports the
				// account captured at this click.
				tempAccount = DataCache.getInstance().blackDialogAccount;
				// 等待通知回调
				isWaiting = true;
				handler.postDelayed(waitingRunnable, 3000);
			}
		} else if (view.equals(buttonPopup)) {
			initPopupWindow();
			showPopup();
		} else if (view.equals(buttonRegister)) {
			// A direct launch passes is_direct=true on to RegisterPage as well.
			if (!isDirect) {
				getPageManager().forward(RegisterPage.class);
			} else {
				Bundle pageArg = new Bundle();
				pageArg.putBoolean("is_direct", true);
				getPageManager().forward(RegisterPage.class, pageArg);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 用于判断是否直接启动登陆界面
		if (getPageArgs() != null) {
			isDirect = getPageArgs().getBoolean("is_direct");
		}

		isBlackDialog = DataCache.getInstance().isNeedBlackDialog;

		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);

		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);

		inputAccount = (EditText) findViewById(Res.getViewId("login_input_account"));
		inputAccount.setHint(Res.getString("login_input_account"));
		// For gameId 109 buttonVersion stays null, so the logo is not set and its click branch
		// never matches.
		if (Integer.valueOf(DataCache.getInstance().gameId) != 109) {
			buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
			buttonVersion.setImageResource(ResUtil.getDrawableId(Res.getPrefix() + "logo"));
			buttonVersion.setOnClickListener(this);
		}
		inputPwd = (EditText) findViewById(Res.getViewId("login_input_pwd"));
		inputPwd.setHint(Res.getString("login_input_pwd"));
		inputPwd.setTypeface(Typeface.SANS_SERIF);

		buttonLogin = findViewById(Res.getViewId("login_button_login"));
		buttonLogin.setOnClickListener(this);
		buttonForgetPwd = findViewById(Res.getViewId("login_button_forget_pwd"));
		buttonForgetPwd.setOnClickListener(this);

		buttonPopup = (ImageView) findViewById(Res.getViewId("login_button_popup"));
		buttonPopup.setOnClickListener(this);

		layoutAccount = findViewById(Res.getViewId("login_layout_account"));

		// Any exception while wiring the register button is swallowed, so a layout without that
		// view still opens; buttonRegister may then be null or unwired.
		try {
			buttonRegister = (TextView) findViewById(Res.getViewId("login_button_register"));
			buttonRegister.setText(Res.getString("main_login_button_register"));
			buttonRegister.setOnClickListener(this);
		} catch (Exception ex) {

		}

		inputAccount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing in the account field drops the selection and empties the password, so a
				// saved password is never paired with a different name. Prefills skip this because
				// isClear is false inside inputAccount and inputPwd.
				if (isClear) {
					inputPwd("");
					selectAccount = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		inputPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Editing the password only drops the selection and leaves the account text alone.
				if (isClear) {
					selectAccount = null;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The form is prefilled only for a current account of type "type.common" or "type.random";
		// channel accounts such as "type.twitter" leave it empty.
		Account account = AccountManager.getCurrentAccount();
		if (account != null) {
			String type = account.getType();
			if (type.equals("type.common") || type.equals("type.random")) {
				inputAccount(AccountManager.getCurrentAccount().getAccount());
				inputPwd(AccountManager.getCurrentAccount().getPwd());
				selectAccount = account;
			}
		}
	}

	private class PopupAdapter extends SimpleAdapter {

		public PopupAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
		                    int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = super.getView(position, convertView, parent);
			// Each row's delete button asks for confirmation before removing that saved account.
			// position is final, so the dialog acts on the row that was tapped.
			view.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismissPopup();
					final MyAlertDialog alertDialog = new MyAlertDialog(getContext());
					alertDialog.setMessage(Res.getString("login_alert_text_message"));
					alertDialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
					alertDialog.setPositiveButton(Res.getString("login_alert_text_delete"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Rows in data were built in getAll() order, so one position
									// indexes the same account in both. Removing at that index
									// from AccountManager and from data keeps them aligned for
									// later deletes and onItemClick.
									Account account = AccountManager.getAccountList().getAll().get(position);
									AccountManager.removeAccount(account);
									// Deleting the current account also clears it. If the deleted
									// name is shown in the form, both fields and the selection are
									// cleared so it cannot be submitted.
									if (AccountManager.getCurrentAccount() != null && account.getAccount().equals(
											AccountManager.getCurrentAccount().getAccount())) {
										AccountManager.clearCurrentAccount();
									}
									if (account.getAccount().equals(inputAccount.getText().toString())) {
										inputAccount("");
										inputPwd("");
										selectAccount = null;
									}
									data.remove(position);
									adapter.notifyDataSetChanged();
								}
							});
					alertDialog.show();
				}
			});
			return view;
		}
	}


	private void initPopupWindow() {
		// With no saved accounts no popup is built. showPopup checks the same condition, so it
		// never touches a null popupWindow in that case.
		if (AccountManager.getAccountList().length() == 0) {
			return;
		}
		if (!isCreate) {
			isCreate = true;

			initDatas();

			View view = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);
			listView = (ListView) view.findViewById(Res.getViewId("login_popup_listview"));
			listView.setOnItemClickListener(this);

			// The width is taken from the account row at first open, after layout, so the dropdown
			// lines up with that row; it is not updated later.
			pwidth = layoutAccount.getWidth();
			popupWindow = new PopupWindow(view, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);

			popupWindow.setOutsideTouchable(true);
			// A transparent background is set alongside outside-touchable so that taps outside the
			// popup can dismiss it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Restores the "popup1" arrow image that showPopup swaps to "popup2".
					buttonPopup.setImageResource(Res.getDrawableId("popup1"));
				}
			});

			int itemid = Res.getLayoutId("login_popup_item");
			String[] fields = new String[] { "account" };
			int[] views = new int[] { Res.getViewId("login_popup_text") };
			adapter = new PopupAdapter(getContext(), data, itemid, fields, views);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * Builds one map per saved account under the key "account", the only field the adapter binds
	 * to login_popup_text. A random account shows the localized random-account label, a space,
	 * then its name.
	 */
	private void initDatas() {
		data = new ArrayList<Map<String, String>>();
		for (Account account : AccountManager.getAccountList().getAll()) {
			Map<String, String> tempMap = new HashMap<String, String>();
			if (!account.getType().equals("type.random")) {
				tempMap.put("account", account.getAccount());
			} else {
				tempMap.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
			}
			data.add(tempMap);
		}
	}

	private void showPopup() {
		if (AccountManager.getAccountList().length() == 0) {
			return;
		}
		popupWindow.showAsDropDown(layoutAccount);
		buttonPopup.setImageResource(Res.getDrawableId("popup2"));
	}

	private void dismissPopup() {
		popupWindow.dismiss();
	}

	private int getDrawableId(String name) {
		return ResUtil.getDrawableId(Res.getPrefix() + name);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismissPopup();
		// Indexes getAll() by position, relying on data sharing that order. It fills the fields
		// through the isClear-guarded setters so the selection set next is kept.
		Account account = AccountManager.getAccountList().getAll().get(position);
		inputAccount(account.getAccount());
		inputPwd(account.getPwd());
		selectAccount = account;
	}

	/**
	 * The watchers fire synchronously inside setText, so isClear is dropped around it; otherwise
	 * prefilling would null selectAccount and wipe the password.
	 */
	private void inputPwd(String text) {
		isClear = false;
		inputPwd.setText(text);
		isClear = true;
	}

	private void inputAccount(String text) {
		isClear = false;
		inputAccount.setText(text);
		isClear = true;
	}


	private BlackDialogAccount tempAccount;

	private boolean isWaiting = false;

	/**
	 * Runs 3000 ms after a non-black-dialog login. It ends the wait, hides loading, finishes the
	 * activity and reports 1 for "action.login". A null userId or token marks a client login,
	 * which sends type, account, password and isRegister; the password is raw for NORMAL and
	 * MD5-hashed for PWD_MD5, and params stays null for any other callback type.
	 */
	protected Runnable waitingRunnable = new Runnable() {
		@Override
		public void run() {
			isWaiting = false;
			dismissLoading();
			getActivity().finish();
			// 判断是客户端登陆还是渠道登陆
			if (tempAccount.userId == null || tempAccount.token == null) {
				String[] params = null;
				// 解析回调字段
				if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.NORMAL) {
					// 默认登陆回调
					params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
							tempAccount.account.getPwd(), tempAccount.isRegister };
				} else if (DataCache.getInstance().billingLoginCallbackType == BillingLoginCallbackType.PWD_MD5) {
					// 密码md5加密回调
					params = new String[] { tempAccount.account.getType(), tempAccount.account.getAccount(),
							BillingEncode.MD5(tempAccount.account.getPwd()), tempAccount.isRegister };
				}
				// 客户端本地登陆,回调账户密码
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
				return;
			}
			// Every channel array starts with type, userName, userId and token. Facebook adds
			// tokenBusiness, vk and twitter add secret, kakao adds both image paths, and other
			// types send only those four.
			String type = tempAccount.account.getType();
			// 渠道登陆处理
			if (type.equals("type.facebook")) {
				String[] params = { type, tempAccount.userName, tempAccount.userId, tempAccount.token,
						tempAccount.tokenBusiness };
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			} else if (type.equals("type.vk")) {
				String[] params = { type, tempAccount.userName, tempAccount.userId, tempAccount.token,
						tempAccount.secret };
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			} else if (type.equals("type.twitter")) {
				String[] params = { type, tempAccount.userName, tempAccount.userId, tempAccount.token,
						tempAccount.secret };
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			} else if (type.equals("type.kakao")) {
				String[] params = { type, tempAccount.userName, tempAccount.userId, tempAccount.token,
						tempAccount.thumbnailImagePath, tempAccount.profileImagePath };
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			} else {
				String[] params = { type, tempAccount.userName, tempAccount.userId, tempAccount.token };
				DataCache.getInstance().setImportParamsCallBack(1, "action.login", params);
			}

		}
	};

	/**
	 * Created anew in each onResume on the main looper; posting from onClick relies on a resume
	 * having already happened.
	 */
	private Handler handler;

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending callback while paused stops the finish and report from running in
		// the background. isWaiting stays true, so onResume posts it again.
		handler.removeCallbacks(waitingRunnable);
	}

	@Override
	public void onResume() {
		super.onResume();
		handler = new Handler(Looper.getMainLooper());
		if (isWaiting) {
			// After a resume the wait restarts at the full 3000 ms, not at the time that was left.
			handler.postDelayed(waitingRunnable, 3000);
		}
	}
}
