/*
 * Builds the request that creates a card-based points order on the abroad billing host. The
 * constructor sets the endpoint and adds account, server, payment, card and client fields as
 * billing pairs, then calls buildParamPair last. The paymentType argument picks the paymentId, and
 * for one type the game id does too. The card code comes from the imported productId.
 */
package com.cyrorel.session.payment;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.session.base.BillingAbroadHttpSession;
import com.cyrorel.util.BillingUtil;

public class CreateCardOrderSession extends BillingAbroadHttpSession {

	/**
	 * For example, type 203 adds paymentId 113 plus paymentType GGCOIN, the only case here that
	 * adds a second pair.
	 */
	public CreateCardOrderSession(int paymentType) {
		DataCache dataCache = DataCache.getInstance();

		// Parsed up front but read only by case 206, where game 44 gives paymentId 1146 and any
		// game other than 40, 44 and 84 gives 1240.
		int gameId = Integer.valueOf(dataCache.gameId);

		setAddress(String.format("%s/json/payment/points/order/card/create.post",
				dataCache.hostParams.hostAbroad));
		addBillingPair("aid", AccountManager.getCurrentAccount().getAid());
		addBillingPair("serverId", dataCache.serverId);

		switch (paymentType) {
		case 101:
			addBillingPair("paymentId", "602");
			break;
		case 102:
			addBillingPair("paymentId", "40");
			break;
		case 103:
			addBillingPair("paymentId", "120");
			break;
		case 104:
			addBillingPair("paymentId", "119");
			break;
		case 203:
			addBillingPair("paymentId", "113");
			addBillingPair("paymentType", "GGCOIN");
			break;
		case 204:
			addBillingPair("paymentId", "114");
			break;
		case 205:
			addBillingPair("paymentId", "118");
			break;
		case 206:
			// paymentId depends on the game
			switch (gameId) {
			case 40:
				addBillingPair("paymentId", "1140");
				break;
			case 44:
				addBillingPair("paymentId", "1146");
				break;
			case 84:
				addBillingPair("paymentId", "1148");
				break;
			default:
				addBillingPair("paymentId", "1240");
				break;
			}
			break;
		case 209:
			addBillingPair("paymentId", "128");
			break;
		case 210:
			addBillingPair("paymentId", "1051");
			break;
		case 211:
			addBillingPair("paymentId", "341");
			break;
		default: // other types send no paymentId
			break;
		}

		// 选择点值卡
		addBillingPair("cardCode", dataCache.importParams.productId);
		addBillingPair("number", "1");
		addBillingPair("clientIp", BillingUtil.getLocalIp());

		// buildParamPair runs after every pair, including this optional note.
		if (DataCache.getInstance().billingVersion.equals(BillingVersion.GOOGLE)) {
			addBillingPair("note", getJsonNote());
		}

		buildParamPair();
	}
}
