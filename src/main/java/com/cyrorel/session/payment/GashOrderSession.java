/*
 * Builds the Gash points order request. The constructor sets the abroad create endpoint, adds
 * account and server pairs, and picks a paymentId from the game id and the type. It then adds the
 * client IP and calls buildParamPair last. The no-argument constructor uses type 0.
 */
package com.cyrorel.session.payment;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class GashOrderSession extends BillingAbroadHttpSession {

	public GashOrderSession() {
		this(0);
	}

	public GashOrderSession(int type) {
		DataCache dataCache = DataCache.getInstance();
		setAddress(String.format("%s/json/payment/points/order/create.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);
		// Stays null for any type other than 0 or 1, and for type 1 on game 54; addBillingPair
		// then leaves paymentId out.
		String paymentId = null;
		// The game is matched first and the type second: game 84 with type 1 gives 1255, and an
		// unlisted game with type 0 gives 1257; game 54 has a value only for type 0.
		switch (Integer.valueOf(dataCache.gameId)) {
		case 40:
			if (type == 0) {
				paymentId = "1252";
			} else if (type == 1) {
				paymentId = "1253";
			}
			break;
		case 84:
			if (type == 0) {
				paymentId = "1254";
			} else if (type == 1) {
				paymentId = "1255";
			}
			break;
		case 44:
			if (type == 0) {
				paymentId = "1250";
			} else if (type == 1) {
				paymentId = "1251";
			}
			break;
		case 54:
			if (type == 0) {
				paymentId = "1256";
			}
			break;
		default:
			if (type == 0) {
				paymentId = "1257";
			} else if (type == 1) {
				paymentId = "1258";
			}
			break;
		}
		addBillingPair("paymentId", paymentId);
		addBillingPair("clientIp", BillingUtil.getLocalIp());
		buildParamPair();
	}

}
