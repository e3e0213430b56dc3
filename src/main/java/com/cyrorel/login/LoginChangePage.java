/*
 * Lets the user pick one of the saved accounts and log in with it, switch to the main login page,
 * or close. onCreate wires every button to onClick and preselects the current account when its
 * type is "type.common" or "type.random". Tapping the arrow builds a dropdown PopupWindow once,
 * filled from AccountManager's account list through initDatas and PopupAdapter, and shows it under
 * the account field. Picking a row sets selectAccount, and each row's delete button removes that
 * account after a confirmation dialog. The login button stores selectAccount in AccountManager and
 * DataCache before moving to BlackDialogPage.
 */
package com.cyrorel.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrorel.data.Account;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.BlackDialogAccount;
import com.cyrorel.data.DataCache;
import com.cyrorel.page.abroad.AbstractDialogPage;
import com.cyrorel.page.abroad.BlackDialogPage;
import com.cyrorel.page.view.MyAlertDialog;
import com.cyrorel.util.Res;
import com.cyrorel.utils.AlertUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginChangePage extends AbstractDialogPage implements View.OnClickListener,AdapterView.OnItemClickListener{
	private View buttonClose;
	private ImageView buttonVersion;
	/**
	 * Counts taps on the logo. Taps one to three raise it to 3, and the fourth tap finds 3 >= 3,
	 * shows the version alert and resets it to 0.
	 */
	private int buttonVersionClickCount;
	private View layoutAccount;
	private TextView textAccount;
	private ImageView buttonPopup;
	private View buttonLogin;
	private View buttonLoginOther;
	/**
	 * Set once the popup has been built, so later taps on the arrow reuse the same PopupWindow,
	 * list and adapter instead of rebuilding them.
	 */
	private boolean isCreate;
	private int pwidth;
	private PopupWindow popupWindow;
	private ListView listView;
	private SimpleAdapter adapter;
	/**
	 * Rows for the popup list, one map per account under the key "account", in the same order as
	 * AccountManager.getAccountList().getAll(). A row position is used as an index into both
	 * lists.
	 */
	private List<Map<String, String>> data;
	/**
	 * Account the login button will use; while it is null the login button does nothing.
	 */
	private Account selectAccount;

//====OnClickListener========================================================
	public void onClick(View v) {
		// Closing finishes the activity and reports code 0 with no data for "action.login" through
		// DataCache.
		if(v.equals(buttonClose)) {
			getActivity().finish();
			DataCache.getInstance().setImportParamsCallBack(0, "action.login", null);
		} else if(v.equals(buttonVersion)) {
			if(buttonVersionClickCount >= 3) {
				buttonVersionClickCount = 0;
				AlertUtil.show(getContext(), "version: 2019.02.21b");
			} else {
				buttonVersionClickCount++;
			}
		} else if(v.equals(buttonPopup)) {
			// initPopupWindow returns at once after the first build or when no accounts are saved,
			// and showPopup also returns on an empty list, so the arrow then does nothing.
			initPopupWindow();
			showPopup();
		} else if(v.equals(buttonLogin)) {
			if(selectAccount != null) {
				AccountManager.setAccount(selectAccount);
				// A fresh BlackDialogAccount carries the chosen account to BlackDialogPage through
				// the DataCache singleton.
				DataCache.getInstance().blackDialogAccount = new BlackDialogAccount();
				DataCache.getInstance().blackDialogAccount.account = selectAccount;
				getPageManager().forward(BlackDialogPage.class);
				getPageManager().clearAllPageStack();
			}
		} else if(v.equals(buttonLoginOther)) {
			getPageManager().forward(LoginMainPage.class);
		}
	}
	
//====OnItemClickListener========================================================
	public void onItemClick(AdapterView<?> parent, View view, int position,long arg3) {
		dismissPopup();
		// The position indexes AccountManager's live list directly; it matches the tapped row
		// because initDatas builds data in the same order.
		Account account = AccountManager.getAccountList().getAll().get(position);
		textAccount.setText(account.getAccount());
		selectAccount = account;
	}

	@Override
	public int createLayoutId() {
		return Res.getLayoutId("login_change_activity");
	}
	
//====pop==========================================================
	private void dismissPopup() {
		popupWindow.dismiss();
	}
	private void initPopupWindow() {
		// No popup is built when there are no saved accounts, and isCreate stays false so a later
		// tap can still build it.
		if(AccountManager.getAccountList().length() == 0) {
			return;
		}
		if(isCreate) {
			return;
		}
		isCreate = true;		
		initDatas();
		View contentView = LayoutInflater.from(getContext()).inflate(Res.getLayoutId("login_popup_layout"), null);		
		listView = (ListView) contentView.findViewById(Res.getViewId("login_popup_listview"));
		listView.setOnItemClickListener(this);		
		// create the popup window
		pwidth = layoutAccount.getWidth();
		popupWindow = new PopupWindow(contentView, pwidth, ViewGroup.LayoutParams.WRAP_CONTENT,true);
		// The transparent background together with outside touch lets a tap outside the popup
		// close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// On every dismissal the arrow icon goes back to "popup1"; showPopup switches it to
		// "popup2".
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
            	buttonPopup.setImageResource(Res.getDrawableId("popup1"));
        	}
        });		
		// listview
		int resource = Res.getLayoutId("login_popup_item");
		// Maps the "account" key of each row map to the item's text view.
		String[] col1 = new String[] { "account" };
		int[] col2 = new int[] { Res.getViewId("login_popup_text") };
		adapter = new PopupAdapter(getContext(), data, resource, col1,col2);
		listView.setAdapter(adapter);
	}
	private void showPopup() {
		if(AccountManager.getAccountList().length() == 0) {
			return;
		}
		popupWindow.showAsDropDown(layoutAccount);
		buttonPopup.setImageResource(Res.getDrawableId("popup2"));
	}
	private void initDatas() {
		data = new ArrayList<Map<String, String>>();
		List<Account> accountList = AccountManager.getAccountList().getAll();
		for (Account account:accountList) {
			Map<String, String> map = new HashMap<String, String>();
			// Random accounts get the localized label, a space and then the account name; every
			// other type shows the bare account name.
			if(!account.getType().equals("type.random")) {
				map.put("account", account.getAccount());
			} else {
				map.put("account", Res.getString("login_text_random_account") + " " + account.getAccount());
			}
			data.add(map);
		}
	}
	
	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		
		buttonVersion = (ImageView) findViewById(Res.getViewId("login_button_version"));
		buttonVersion.setImageResource(getDrawableId("logo"));
		buttonVersion.setOnClickListener(this);
		
		layoutAccount = findViewById(Res.getViewId("login_change_layout_account"));
		textAccount = (TextView) findViewById(Res.getViewId("login_change_text_account"));
		buttonPopup = (ImageView) findViewById(Res.getViewId("login_change_button_popup"));
		buttonPopup.setOnClickListener(this);
		
		buttonLogin = findViewById(Res.getViewId("login_change_button"));
		buttonLogin.setOnClickListener(this);
		
		buttonLoginOther = findViewById(Res.getViewId("login_change_button_other"));
		buttonLoginOther.setOnClickListener(this);
		
		// Only "type.common" and "type.random" accounts are preselected; other types leave the
		// field empty and selectAccount null until a row is picked.
		Account account = AccountManager.getCurrentAccount();
		if(account != null) {
			String accountType = account.getType();
			if(accountType.equals("type.common") || accountType.equals("type.random")) {
				textAccount.setText(AccountManager.getCurrentAccount().getAccount());
				selectAccount = account;
			}
		}
	}
	
	private int getDrawableId(String resourceName) {
		// Puts Res's prefix in front of the name before the lookup, so "logo" resolves to the
		// prefix followed by "logo".
		return ResUtil.getDrawableId(Res.getPrefix() + resourceName);
	}
	
	
//====inner class==========================================================
	private class PopupAdapter extends SimpleAdapter {	
		
		public PopupAdapter(Context context,List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		
		/**
		 * Each row gets a delete handler on its button. The index is captured as final, so the
		 * confirmation callback removes that same position later.
		 */
		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			convertView = super.getView(index, convertView, parent);
			convertView.findViewById(Res.getViewId("login_popup_button")).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismissPopup();
					
					MyAlertDialog alertDialog = new MyAlertDialog(getContext());					
					alertDialog.setMessage(Res.getString("login_alert_text_message"));
					alertDialog.setNegativeButton(Res.getString("login_alert_text_cancel"), null);
					alertDialog.setPositiveButton(Res.getString("login_alert_text_delete"), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The account is found by the row index in AccountManager's list,
							// which data mirrors.
							Account account = AccountManager.getAccountList().getAll().get(index);
							AccountManager.removeAccount(account);
							// When the removed account is also the current one, compared by
							// account name, the current account is cleared too.
							if(AccountManager.getCurrentAccount() != null) {
								if(account.getAccount().equals(AccountManager.getCurrentAccount().getAccount())) {
									AccountManager.clearCurrentAccount();
								}
							}
							// When the field showed the removed account, it is emptied and the
							// selection is reset, so login does nothing until another row is
							// picked.
							if(account.getAccount().equals(textAccount.getText().toString())) {
								textAccount.setText("");
								selectAccount = null;
							}
							
							// data is trimmed at the same index and the adapter refreshed, keeping
							// the rows aligned with AccountManager's list.
							data.remove(index);
							adapter.notifyDataSetChanged();
						}
					});
					alertDialog.show();					
				}
			});
			return convertView;
		}
	}
}
