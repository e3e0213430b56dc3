/*
 * Reads and writes persisted billing settings: saved accounts, floating button state and position,
 * risk id, uuid, an aid list and per-key subscription strings. All go through the
 * BaseConfiguration helpers over one SharedPreferences file. Reads return an empty string, false
 * or 0 for keys never written.
 */
package com.cyrorel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrorel.utils.BaseConfiguration;

public class BillingConfiguration extends BaseConfiguration {

	public BillingConfiguration(Context context) {
		super(context);
	}

	public String getAccount() {
		return getString("account", "");
	}

	public String getCurrentAccount() {
		return getString("currentAccount", "");
	}

	public boolean getFloatHide() {
		return getBoolean("float_hide", false);
	}

	public int getFloatX() {
		return getInt("float_x", 0);
	}

	public int getFloatY() {
		return getInt("float_y", 0);
	}

	public String getGoogleSubs(String key) {
		return getString(key, "");
	}

	public String getRiskID() {
		return getString("risk_id", "");
	}

	public String getSendAd() {
		return getString("aidArray", "");
	}

	@Override
	protected SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(context.getPackageName() + ".Billing", Context.MODE_PRIVATE);
	}

	public String getUUID() {
		return getString("uuid", "");
	}

	public void setAccount(String account) {
		putString("account", account, true);
	}

	public void setCurrentAccount(String currentAccount) {
		putString("currentAccount", currentAccount, true);
	}

	/**
	 * The argument is stored in float_hide as given, so passing true makes getFloatHide return
	 * true.
	 */
	public void setFloatHide(boolean visible) {
		putBoolean("float_hide", visible, true);
	}

	public void setFloatPlace(int x, int y) {
		putInt("float_x", x, true);
		putInt("float_y", y, true);
	}

	/**
	 * The caller's key goes straight into the same file, so it shares one namespace with fixed
	 * keys such as "account".
	 */
	public void setGoogleSubs(String key, String value) {
		putString(key, value, true);
	}

	public void setRiskID(String riskID) {
		putString("risk_id", riskID, true);
	}

	public void setSendAd(String aidArray) {
		putString("aidArray", aidArray, true);
	}

	public void setUUID(String uuid) {
		putString("uuid", uuid, true);
	}

}
