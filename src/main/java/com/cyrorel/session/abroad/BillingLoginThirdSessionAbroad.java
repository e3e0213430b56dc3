/*
 * Builds a request to the abroad passport session-generate endpoint. Its only parameter, "data",
 * is an AES-encrypted JSON object holding the current account's aid, the current time in
 * milliseconds and the device UUID.
 */
package com.cyrorel.session.abroad;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.session.base.BindAccountAes;
import com.cyrorel.util.BillingUtil;

public class BillingLoginThirdSessionAbroad extends BillingAbroadHttpSession {
	public BillingLoginThirdSessionAbroad() {
		setAddress(String.format("%s/json/passport/session/generate.post", DataCache.getInstance().hostParams.hostAbroad));
		addBillingPair("data", getData());
		buildParamPair();
	}
	
	private String getData(){
		 // aid and timeMillis are written unquoted as JSON numbers and uuid is quoted, so aid 42
		 // yields {"aid":42,"timeMillis":…,"uuid":"…"}.
		 String dataPlainText = String.format("{\"aid\":%s,\"timeMillis\":%s,\"uuid\":\"%s\"}",
				 AccountManager.getCurrentAccount().getAid(),String.valueOf(System.currentTimeMillis()),BillingUtil.getUUID());
		return BindAccountAes.encrypt(dataPlainText);
	}
}
