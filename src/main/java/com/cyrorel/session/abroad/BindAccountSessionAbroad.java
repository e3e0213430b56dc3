/*
 * Builds the abroad account-bind request, which attaches an alias and a new password to the
 * current account. The stored current password and the new one are both sent as MD5 hashes. The
 * session id from LoginHttpApp, the device UUID and the local IP go with them. buildParamPair is
 * called after every pair has been added.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BillingEncode;
import com.cyrorel.session.base.LoginHttpApp;
import com.cyrorel.util.BillingUtil;

public class BindAccountSessionAbroad extends BillingAbroadHttpSession {
	public BindAccountSessionAbroad(String alias, String newPwd) {
		setAddress(String.format("%s/v2/json/passport/information/accountbind.post", DataCache.getInstance().hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("oldPwd", BillingEncode.MD5(AccountManager.getCurrentAccount().getPwd()));
		addBillingPair("newPwd", BillingEncode.MD5(newPwd));
		addBillingPair("alias", alias);
		addBillingPair("sessionId", LoginHttpApp.sessionId);
		addBillingPair("uuid", BillingUtil.getUUID());
		addBillingPair("clientIP", BillingUtil.getLocalIp());
		buildParamPair();
	}
}
