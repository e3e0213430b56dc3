/*
 * Connects the game to the billing SDK as one shared instance that keeps login, account and order
 * state between calls. platformInit must run first: it loads the product tables, reads game and
 * channel settings from the app manifest, configures BillingService, stores the game's listener
 * and registers m_loginResult for login and bind results. Login results set the account fields and
 * go to the listener. platformSubmitLoginInfo records the server and account ids and shows the
 * floating user-center view. Order creation maps a game product id to a channel product id and
 * keeps it in thirdProductID, which platformCallPay reads when a payment succeeds.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.cyrorel.BillingCallback;
import com.cyrorel.BillingCallbackResult;
import com.cyrorel.BillingLanguage;
import com.cyrorel.BillingService;
import com.cyrorel.BillingVersion;
import com.cyrorel.util.BillingConfiguration;
import com.tortetro.anysdk.util.LogTool;
import com.tortetro.joinutil.SnailAnySDKListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Every caller shares the one instance from getInstance, so the account fields, product tables and
 * thirdProductID are shared by all callers.
 */
public class NxPlatform {
	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily,
	 * and the JVM's class initialization makes that creation happen once even across threads.
	 */
	private static class NxPlatformSelf {
		private static final NxPlatform INSTANCE = new NxPlatform();
	}

	public static NxPlatform getInstance() {
		return NxPlatformSelf.INSTANCE;
	}

	public static final String LANGUAGE_SIMPLIFIED = "chineses";
	public static final String LANGUAGE_TRADITIONAL = "chineset";
	public static final String LANGUAGE_THAILAND = "thai";
	public static final String LANGUAGE_ENGLISH = "english";
	public static final String LANGUAGE_RUSSIAN = "russian";
	public static final String LANGUAGE_ARAB = "arab";
	public static final String LANGUAGE_GERMAN = "german";
	public static final String LANGUAGE_FRENCH = "french";
	public static final String LANGUAGE_SPANISH = "spain";
	public static final String LANGUAGE_PORTUGUESE = "portugal";
	public static final String LANGUAGE_KOREA = "";
	public static final String LANGUAGE_TURKISH = "";

	/**
	 * Stays null until platformInit reads SNAIL_GAME_ID; an absent key gives "0", because
	 * Bundle.getInt defaults to 0.
	 */
	public String m_gameID = null;
	/**
	 * Stays null unless the manifest value is a String or an Integer; it is sent as "channelId" in
	 * the login and login-form bundles.
	 */
	public String m_channelID = null;

	/**
	 * Assigned in platformInit and called from every login, bind, logout, order and payment
	 * callback.
	 */
	private SnailAnySDKListener listener;
	private boolean m_isDebug = false;
	/**
	 * Prefixed account from the last login or bind result, for example "snail|alice" or
	 * "Google|alice".
	 */
	private String m_account = "";
	private String platAccount = "";// 平台生成账号
	/**
	 * Copied from platAccount only in loginSuccess and platformSubmitLoginInfo, so
	 * getPlatformAccount shows a login only after the game confirms it.
	 */
	private String m_platAccount = "";// 平台生成账号
	private String m_channelName = "";
	/**
	 * Set by platformSubmitLoginInfo; setFloatState does nothing while this is still the empty
	 * string.
	 */
	private String m_AccountID = "";
	private String m_ServerID = "";
	// 添加商品映射表
	private Map<String, String> m_productMap = new HashMap<String, String>();
	/**
	 * The channel tables share keys iosmd01 to iosmd28; platformCreateOrderNo picks a table from
	 * the payment type id the user chooses.
	 */
	private Map<String, String> m_mycardProductMap = new HashMap<String, String>();
	private Map<String, String> m_gashTWProductMap = new HashMap<String, String>();
	private Map<String, String> m_gashHKProductMap = new HashMap<String, String>();
	private Map<String, String> m_TWMProductMap = new HashMap<String, String>();
	private Map<String, String> m_PEAPYProductMap = new HashMap<String, String>();
	// 添加价格映射
	private Map<String, String> m_productPriceMap = new HashMap<String, String>();

	/**
	 * Returns an empty string until loginSuccess or platformSubmitLoginInfo has run.
	 */
	public String getPlatformAccount() {
		return m_platAccount;
	}

	// 登录与绑定账号的回调
	private BillingCallback m_loginCallback = new BillingCallback();

	/**
	 * Looks up the dialog style, layout and image id by resource name at runtime, shows the
	 * dialog, then dismisses it about 3500 ms later.
	 */
	private void showWelDialog(final Activity activity) {
		Resources resource = activity.getResources();
		// getIdentifier returns 0 when a name is not found in the app's resources.
		final int theme = resource.getIdentifier("Channel_CustomDialog",
				"style", activity.getPackageName());
		final Dialog channleWelDialog = new Dialog(activity, theme);
		final int layoutId = resource.getIdentifier("channel_welcome", "layout",
				activity.getPackageName());
		int backImageId = resource.getIdentifier("backImage", "id",
				activity.getPackageName());

		channleWelDialog.setContentView(layoutId);
		ImageView welBackImageView = (ImageView) channleWelDialog
				.findViewById(backImageId);

		channleWelDialog.show();
		final Timer tTimer = new Timer();
		tTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The TimerTask runs on the Timer's own thread, so the dismiss is posted to the UI
				// thread, where Android dialogs must be handled.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Cancelling the Timer ends its background thread once the single task has
						// run.
						tTimer.cancel();
						channleWelDialog.dismiss();
					}
				});
			}
		}, 3500);

	}

	/**
	 * Runs in order: welcome dialog, product tables, manifest settings, sandbox and log level,
	 * then callback registration. If the package lookup throws NameNotFoundException, only the
	 * stack trace is printed, and m_gameID and the billing settings stay unset.
	 */
	public void platformInit(final Activity activity,
			SnailAnySDKListener listener) {
		showWelDialog(activity);
		initPayInfo();
		try {
			ApplicationInfo info = activity.getPackageManager()
					.getApplicationInfo(activity.getPackageName(),
							PackageManager.GET_META_DATA);
			m_gameID = String.valueOf(info.metaData.getInt("SNAIL_GAME_ID"));
			m_isDebug = info.metaData.getBoolean("SNAIL_DEBUG_MODE");
			// Read as Object because manifest meta-data becomes an Integer for a numeric value and
			// a String otherwise; a numeric 12 becomes the text "12".
			Object channelid = info.metaData.get("SNAIL_CHANNEL_ID");
			m_channelName = info.metaData.getString("SNAIL_CHANNEL_NAME");

			if (channelid instanceof String) {
				m_channelID = (String) channelid;
			} else if (channelid instanceof Integer) {
				m_channelID = channelid.toString();
			}
			// Only the channel name "android_jinlliu" gets the multi-payment billing version; the
			// same name sends platformCreateOrderNo into its payment-selection path.
			if ("android_jinlliu".equals(m_channelName)) {
				BillingService.setVersion(BillingVersion.BUTTERFLY_MORE_PAYMENT);
			} else {
				BillingService.setVersion(BillingVersion.BUTTERFLY_GOOGLE);
			}

			BillingService.setLanguage(BillingLanguage.CHINESE_TRADITIONAL);

			BillingService.setGameId(m_gameID);

			BillingService
					.setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// In debug mode billing runs in sandbox; otherwise LogTool.LEVEL is set to 6.
		if (m_isDebug) {
			BillingService.setSandBox(true);
		}

		if (!m_isDebug) {
			LogTool.LEVEL = 6;
		}

		// Set after the billing setup, so callbacks from calls made before platformInit finishes
		// have no listener.
		this.listener = listener;

		// Both actions share m_loginResult, which branches on the action string it receives.
		m_loginCallback.addAction("action.login", m_loginResult);
		m_loginCallback.addAction("action.bind.account",
				m_loginResult);
		LogTool.w("AnySDK", "platformInit1:" + m_gameID + "|" + m_channelID
				+ "|" + m_isDebug);

	}

	/**
	 * Changes only the billing sandbox flag; m_isDebug and LogTool.LEVEL keep the values
	 * platformInit gave them.
	 */
	public void setDebugMode(boolean debug) {
		BillingService.setSandBox(debug);
	}

	/**
	 * Written by platformCreateOrderNo and read in platformCallPay's success callback; it is null
	 * when the product id is not in the chosen table.
	 */
	private String thirdProductID = null;

	public void platformLogin(Activity activity) {
		loginOrSwitchAccount(activity, true);
	}

	public void platformSwitchAccount(Activity activity) {
		loginOrSwitchAccount(activity, false);
	}

	/**
	 * Login and account switch send the same bundle; only the BillingService entry point differs,
	 * and both report through m_loginCallback.
	 */
	private void loginOrSwitchAccount(Activity activity, boolean isLogin) {
		Bundle loginBundle = new Bundle();
		loginBundle.putString("channelId",
				m_channelID);
		if (isLogin) {
			BillingService.login(activity, loginBundle, m_loginCallback);
		} else {
			BillingService.loginChange(activity, loginBundle, m_loginCallback);
		}
	}

	/**
	 * Tells billing the game accepted the login, then publishes the account that the last login
	 * callback saved.
	 */
	public void loginSuccess(Activity activity) {
		BillingService.loginSuccess(activity);
		m_platAccount = platAccount;
	}

	/**
	 * 绑定账号
	 * 
	 * @param activity
	 */
	public void upgradeAccountInfo(Activity activity) {
		// Passing m_loginCallback makes the result arrive in m_loginResult as
		// "action.bind.account".
		BillingService.upgradeAccountInfo(activity, m_loginCallback);
	}

	public void loginFail(Activity activity) {
		BillingService.loginFail(activity);
	}

	public String getAccount() {
		return m_account;
	}

	/**
	 * Result 1 is a successful login, -400 a user cancel and any other code a failure. On success
	 * info[0] names the login type, and only the four types handled below call the listener.
	 */
	private BillingCallbackResult m_loginResult = new BillingCallbackResult() {

		@Override
		public void onResult(int result, String action, String[] info) {
			if ("action.login".equals(action)) {
				if (result == 1) {
					// String[] info; 的每一项 均为String类型 下表 具体内容 如下
					// LOGIN_TYPE = 0,
					// USER_NAME = 1,
					// TOKEN = 2,
					// USER_ID = 3
					// NICK_NAME = 4

					final int userNameIndex = 1;
					final int tokenIndex = 2;
					final int userIdIndex = 3;
					final int nickNameIndex = 4;

					// Slots 0 to 3 are replaced with "" when null, so the equals call on info[0]
					// and the string building below get empty text instead of null. Slot 4 is
					// checked only in the Facebook branch.
					if (info[0] == null) {
						info[0] = "";
					}
					if (info[1] == null) {
						info[1] = "";
					}
					if (info[2] == null) {
						info[2] = "";
					}
					if (info[3] == null) {
						info[3] = "";
					}

					final String channelLoginType = info[0]; // 登陆类型
					final String userName = info[userNameIndex]; // 用户名
					final String token = info[tokenIndex]; // 用户token
					String FBuserid = info[userIdIndex]; // facebook和google带的

					// 普通账号登录结果
					if (channelLoginType.equals("type.common")) {
						// Each login method uses its own account prefix so that accounts from
						// different methods never produce the same string.
						m_account = "snail|" + userName; // 注意不同登陆方式的账号
															// 前缀必须为不同的字符串
						platAccount = userName;
						// Normal login passes "" as the third argument and guest login passes "1";
						// both pass 0 as the last.
						listener.onLoginSuccess(userName, token, "", 0);
					} else if (channelLoginType.equals("type.random")) {// 游客登录结果

						m_account = "snail|" + userName;
						platAccount = userName;
						// 随机用户名 和token作为登陆参数
						listener.onLoginSuccess(userName, token, "1", 0);

					} else if (channelLoginType.equals("type.facebook")) {// facebook登录
						// The Facebook and Google branches pass the token first, the user id
						// second, a built sign string third and 1 last, and they do not update
						// platAccount.
						m_account = "FaceBook|" + userName;

						if (info[nickNameIndex] == null) {
							info[nickNameIndex] = "";
						}
						final String nickName = info[nickNameIndex]; // facebook带的

						// facebook第4个参数使用
						if (TextUtils.isEmpty(FBuserid)) {
							FBuserid = "FUCKFBNONEUID"
									+ UUID.randomUUID().toString()
											.replaceAll("-", "");
						}

						// With user id "42", token "t" and nickname "n" this gives
						// "#facebook_gmid42,t$n,2,v2.0".
						String signResult = "#facebook_gmid" + FBuserid + ","
								+ token + "$" + nickName + ",2,v2.0";
						listener.onLoginSuccess(token, FBuserid,
								signResult, 1);

					} else if (channelLoginType.equals("type.google")) {// Google登录
						m_account = "Google|" + userName;
						// Google第4个参数使用
						String signResult = "#google_gmid" + FBuserid + ","
								+ token + ",1,v3";
						listener.onLoginSuccess(token, FBuserid,
								signResult, 1);

					}
				} else if (result == -400) {// 用户取消登录
					listener.onLoginCancel("");
				} else {
					listener.onLoginFail("");
				}
			} else if ("action.bind.account".equals(action)) {
				// Uses the login layout: info[1] is the user name and info[2] the token.
				m_account = "snail|" + info[1]; // 注意不同登陆方式的账号 前缀必须为不同的字符串
				platAccount = info[1];
				listener.onBindAccountSuccess(info[1], info[2], "", 0);
			}
		}
	};

	// 平台退出登录
	public void platformLogout(Activity activity) {
		// The listener hears of logout right after the billing call, without waiting for any
		// billing callback.
		BillingService.logout(activity);
		listener.onLogoutSuccess("");
	}

	public void platformEnterUserCenter(Activity activity) {
	}

	/**
	 * Records the zone and account ids, shows the floating view, sends the login form, then
	 * confirms the login through loginSuccess. Setting m_AccountID here is what later lets
	 * setFloatState work.
	 */
	public void platformSubmitLoginInfo(final Activity activity, int type,
			String roleName, String roleId, int level, String zoneName,
			String zoneId, String accountId, String battleScore) {
		BillingConfiguration configuration = new BillingConfiguration(activity);
		configuration.setFloatHide(false);

		// 悬浮窗按钮显示
		int[] isFloatShow2 = { 1, 1, 1, 0, 0 };
		// 设置悬浮窗点击按钮是否用浏览器打开
		int[] openWebInBrowser = { 1, 1, 1, 1, 1 };
		// Both five-slot arrays go to the floating view; setFloatState builds the same values.
		final Bundle extra = new Bundle();
		extra.putIntArray("extra.key.is.float.button.visible",
				isFloatShow2);
		extra.putIntArray("extra.key.is.float.url.in.browser",
				openWebInBrowser);

		m_ServerID = zoneId;
		m_AccountID = accountId;
		BillingService.setServerId(m_ServerID);
		BillingService.setAccountId(activity, m_AccountID);

		// The view is placed at x 0 and y half the screen height, for example y 960 on a 1920 px
		// tall screen.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new BillingConfiguration(activity).setFloatPlace(0, activity
						.getResources().getDisplayMetrics().heightPixels / 2);
				BillingService.userCenterFloatViewShow(activity, extra, null);
			}
		});

		Bundle loginFormBundle = new Bundle();
		loginFormBundle.putString("channelId",
				m_channelID);
		// The login form carries the same channel id as the login bundle.
		BillingService.sendLoginForm(activity, loginFormBundle);
		BillingService.setBindAccountVisible(true); // 用户中心弹出绑定账号界面
		m_platAccount = platAccount;
		loginSuccess(activity);
	}

	/**
	 * Two paths. The "android_jinlliu" channel first asks the user for a payment method and then
	 * creates the order. Every other channel creates a Google order at once. Both end in
	 * listener.onPaymentCreateOrderNo, and both set thirdProductID for the later payment.
	 */
	public void platformCreateOrderNo(final Activity activity,
			String serverID, final String snailAccountID, String productID,
			String showPrice) {
		if ("android_jinlliu".equals(m_channelName)) {
			final String productIDmd = productID;
			BillingCallback paymentCallback = new BillingCallback();
			paymentCallback.addAction(
					"action.select.payment",
					new BillingCallbackResult() {

						@Override
						public void onResult(int result, String action,
								String[] info) {
							if ("action.select.payment"
									.equals(action)
									&& result == 1) {
								// String[] info; 的每一项 均为String类型
								final String paymentType = info[1];
								// info[0] must be numeric text; Integer.valueOf throws
								// NumberFormatException otherwise.
								final int paymentTypeId = Integer
										.valueOf(info[0]);

								Log.d("paymodle", "\u93c0\ue219\u7caf\u93c2\u7470\u7d21=" + paymentType
										+ ";platformId=" + paymentTypeId);

								// The type id picks the table, for example 204 with "iosmd03"
								// gives "mcmd03". An id outside these six cases leaves
								// thirdProductID as it was.
								switch (paymentTypeId) {

								case 100:// 谷歌

									thirdProductID = m_productMap
											.get(productIDmd);

									break;
								case 204:// mycard
									thirdProductID = m_mycardProductMap
											.get(productIDmd);
									break;
								case 207:// gashTW
									thirdProductID = m_gashTWProductMap
											.get(productIDmd);
									break;
								case 208:// gashHK
									thirdProductID = m_gashHKProductMap
											.get(productIDmd);
									break;
								case 209:
									thirdProductID = m_TWMProductMap
											.get(productIDmd);
									break;
								case 210:
									thirdProductID = m_PEAPYProductMap
											.get(productIDmd);
									break;
								}

								// Account and server ids come from this call's arguments and
								// replace the ones given to billing in platformSubmitLoginInfo.
								BillingService.setAccountId(activity,
										snailAccountID);
								BillingService.setServerId(serverID);
								// This callback hides the outer one of the same name and reports
								// the new order id together with the chosen payment type name.
								BillingCallback paymentCallback = new BillingCallback();
								paymentCallback.addAction(
										"action.create.order",
										new BillingCallbackResult() {

											@Override
											public void onResult(int result,
													String action,
													String[] info) {
												if (result == 1
														&& "action.create.order"
																.equals(action)) {
													// String[] info; 的每一项
													// 均为String类型
													// info[0] 该值 为 订单ID
													listener.onPaymentCreateOrderNo(
															info[0],
															paymentType);
												}
											}
										});

								// The chosen type id text is sent as the payment type, together
								// with the mapped product id and the display price.
								BillingService
										.createOrderAbroad(
												activity,
												info[0],
												thirdProductID,
												showPrice,
												null,
												null,
												null,
												null,
												paymentCallback);
							}
						}

					});

			// Starts the flow; no order is created until "action.select.payment" comes back with
			// result 1.
			BillingService.selectPaymentStateAbroad(activity, null,
					paymentCallback);
		} else {
			// Other channels always use the Google table and payment type "100"; for example
			// "iosmd05" becomes "gpmd05". The listener gets "" as the payment type.
			BillingService.setAccountId(activity, snailAccountID);
			BillingService.setServerId(serverID);
			thirdProductID = m_productMap.get(productID);
			String paymentTypeId = String.valueOf(100);
			BillingCallback paymentCallback = new BillingCallback();
			paymentCallback.addAction("action.create.order",
					new BillingCallbackResult() {

						@Override
						public void onResult(int result, String action,
								String[] info) {
							if (result == 1
									&& "action.create.order"
											.equals(action)) {
								// String[] info; 的每一项 均为String类型
								// info[0] 该值 为 订单ID
								listener.onPaymentCreateOrderNo(info[0], "");
							}
						}
					});
			BillingService.createOrderAbroad(activity, paymentTypeId,
					thirdProductID, null, null, null, null, null,
					paymentCallback);
		}

	}

	/**
	 * Uses payment type "300" and passes productID without mapping, so thirdProductID is not
	 * changed here.
	 */
	public void platformCreateOrderNoWithSnailCoin(Activity activity,
			String productID, String productName, String showRMB) {
		String paymentTypeId = String.valueOf(300);
		BillingCallback paymentCallback = new BillingCallback();
		paymentCallback.addAction("action.create.order",
				new BillingCallbackResult() {

					@Override
					public void onResult(int result, String action,
							String[] info) {
						if (result == 1
								&& "action.create.order"
										.equals(action)) {
							// String[] info; 的每一项 均为String类型
							// info[0] 该值 为 订单ID
							listener.onPaymentCreateOrderNo(info[0], "");
						}
					}
				});

		BillingService.createOrderAbroad(activity, paymentTypeId, productID,
				productName, showRMB, null, null, null, paymentCallback);
	}

	/**
	 * On a successful payment the revenue is logged with the table price for productID and the
	 * mapped id from the most recent order; the outcome (success, cancel or failure) goes to the
	 * listener.
	 */
	public void platformCallPay(final Activity activity, String payCode,
			final String productID, int count, float price, String payID,
			String payName, String roleID, String roleName, String callBack,
			String callBackInfo, String serverID, String serverName,
			String extInfo) {

		LogTool.w("AnySDK", "platformCallPay:productID:" + productID
				+ "|price:" + price);
		// billing receives only payCode; productID is captured by the callback for the price
		// lookup.
		BillingCallback paymentCallback = new BillingCallback();
		paymentCallback.addAction("action.payment",
				new BillingCallbackResult() {

					@Override
					public void onResult(int result, String action,
							String[] info) {
						if (result == 1
								&& "action.payment".equals(action)) {
							// The revenue amount comes from the price table, not from the price
							// argument; for example "iosmd07" gives 99.99f. Float.valueOf throws
							// for a productID that is not in the table.
							Float fPrice = Float.valueOf(m_productPriceMap
									.get(productID));
							NxCollect.getInstance().CollectGameRevenue(
									activity, fPrice, thirdProductID);
							listener.onPaySuccess("");
						} else if (result == BillingCallback.CALLBACK_CODE_CANCEL) {
							listener.onPayCancel("");
						} else {
							listener.onPayFail("");
						}
					}

				});
		BillingService.paymentAbroad(activity, payCode, paymentCallback);
	}

	public void setBindMobileVisible(boolean state) {
		BillingService.setBindMobileVisible(state);
	}

	/**
	 * true sends the stored server and account ids to billing again and rebuilds the view as
	 * platformSubmitLoginInfo does; false dismisses it.
	 */
	public void setFloatState(final Activity activity, boolean isFloatState) {

		if ("".equals(m_AccountID)) {
			return;
		}
		if (isFloatState) {
			// 配置悬浮窗相关属性
			BillingConfiguration configuration = new BillingConfiguration(
					activity);
			configuration.setFloatHide(false);
			// 悬浮窗按钮显示
			int[] isFloatShow2 = { 1, 1, 1, 0, 0 };
			// 设置悬浮窗点击按钮是否用浏览器打开
			int[] openWebInBrowser = { 1, 1, 1, 1, 1 };
			final Bundle extra = new Bundle();
			extra.putIntArray("extra.key.is.float.button.visible",
					isFloatShow2);
			extra.putIntArray("extra.key.is.float.url.in.browser",
					openWebInBrowser);

			BillingService.setServerId(m_ServerID);
			BillingService.setAccountId(activity, m_AccountID);

			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new BillingConfiguration(activity).setFloatPlace(0,
							activity.getResources().getDisplayMetrics().heightPixels / 2);
					BillingService.userCenterFloatViewShow(activity, extra, null);

				}
			});
		} else {
			BillingService.userCenterFloatViewDismiss(activity);
		}
	}

	/**
	 * Finishes only the given activity and makes no billing call.
	 */
	public void callExitGame(Activity activity) {
		activity.finish();

	}

	/**
	 * Fills seven tables keyed iosmd01 to iosmd28. It runs on every platformInit, and put replaces
	 * entries, so calling it again leaves the same contents.
	 */
	private void initPayInfo() {
		// 谷歌支付 对应的商品ID
		m_productMap.put("iosmd01", "gpmd01");
		m_productMap.put("iosmd02", "gpmd02");
		m_productMap.put("iosmd03", "gpmd03");
		m_productMap.put("iosmd04", "gpmd04");
		m_productMap.put("iosmd05", "gpmd05");
		m_productMap.put("iosmd06", "gpmd06");
		m_productMap.put("iosmd07", "gpmd07");
		m_productMap.put("iosmd08", "gpmd08");
		m_productMap.put("iosmd09", "gpmd09");
		m_productMap.put("iosmd10", "gpmd10");
		m_productMap.put("iosmd11", "gpmd11");
		m_productMap.put("iosmd12", "gpmd12");
		m_productMap.put("iosmd13", "gpmd13");
		m_productMap.put("iosmd14", "gpmd14");
		m_productMap.put("iosmd15", "gpmd15");
		m_productMap.put("iosmd16", "gpmd16");
		m_productMap.put("iosmd17", "gpmd17");
		m_productMap.put("iosmd18", "gpmd18");
		m_productMap.put("iosmd19", "gpmd19");
		m_productMap.put("iosmd20", "gpmd20");
		m_productMap.put("iosmd21", "gpmd21");
		m_productMap.put("iosmd22", "gpmd22");
		m_productMap.put("iosmd23", "gpmd23");
		m_productMap.put("iosmd24", "gpmd24");
		m_productMap.put("iosmd25", "gpmd25");
		m_productMap.put("iosmd26", "gpmd26");
		m_productMap.put("iosmd27", "gpmd27");
		m_productMap.put("iosmd28", "gpmd28");

		// mycard 支付 对应的商品ID

		m_mycardProductMap.put("iosmd01", "mcmd01");
		m_mycardProductMap.put("iosmd02", "mcmd02");
		m_mycardProductMap.put("iosmd03", "mcmd03");
		m_mycardProductMap.put("iosmd04", "mcmd04");
		m_mycardProductMap.put("iosmd05", "mcmd05");
		m_mycardProductMap.put("iosmd06", "mcmd06");
		m_mycardProductMap.put("iosmd07", "mcmd07");
		m_mycardProductMap.put("iosmd08", "mcmd08");
		m_mycardProductMap.put("iosmd09", "mcmd09");
		m_mycardProductMap.put("iosmd10", "mcmd10");
		m_mycardProductMap.put("iosmd11", "mcmd11");
		m_mycardProductMap.put("iosmd12", "mcmd12");
		m_mycardProductMap.put("iosmd13", "mcmd13");
		m_mycardProductMap.put("iosmd14", "mcmd14");
		m_mycardProductMap.put("iosmd15", "mcmd15");
		m_mycardProductMap.put("iosmd16", "mcmd16");
		m_mycardProductMap.put("iosmd17", "mcmd17");
		m_mycardProductMap.put("iosmd18", "mcmd18");
		m_mycardProductMap.put("iosmd19", "mcmd19");
		m_mycardProductMap.put("iosmd20", "mcmd20");
		m_mycardProductMap.put("iosmd21", "mcmd21");
		m_mycardProductMap.put("iosmd22", "mcmd22");
		m_mycardProductMap.put("iosmd23", "mcmd23");
		m_mycardProductMap.put("iosmd24", "mcmd24");
		m_mycardProductMap.put("iosmd25", "mcmd25");
		m_mycardProductMap.put("iosmd26", "mcmd26");
		m_mycardProductMap.put("iosmd27", "mcmd27");
		m_mycardProductMap.put("iosmd28", "mcmd28");

		// gashTW 支付 对应的商品ID

		m_gashTWProductMap.put("iosmd01", "ghmd01");
		m_gashTWProductMap.put("iosmd02", "ghmd02");
		m_gashTWProductMap.put("iosmd03", "ghmd03");
		m_gashTWProductMap.put("iosmd04", "ghmd04");
		m_gashTWProductMap.put("iosmd05", "ghmd05");
		m_gashTWProductMap.put("iosmd06", "ghmd06");
		m_gashTWProductMap.put("iosmd07", "ghmd07");
		m_gashTWProductMap.put("iosmd08", "ghmd08");
		m_gashTWProductMap.put("iosmd09", "ghmd09");
		m_gashTWProductMap.put("iosmd10", "ghmd10");
		m_gashTWProductMap.put("iosmd11", "ghmd11");
		m_gashTWProductMap.put("iosmd12", "ghmd12");
		m_gashTWProductMap.put("iosmd13", "ghmd13");
		m_gashTWProductMap.put("iosmd14", "ghmd14");
		m_gashTWProductMap.put("iosmd15", "ghmd15");
		m_gashTWProductMap.put("iosmd16", "ghmd16");
		m_gashTWProductMap.put("iosmd17", "ghmd17");
		m_gashTWProductMap.put("iosmd18", "ghmd18");
		m_gashTWProductMap.put("iosmd19", "ghmd19");
		m_gashTWProductMap.put("iosmd20", "ghmd20");
		m_gashTWProductMap.put("iosmd21", "ghmd21");
		m_gashTWProductMap.put("iosmd22", "ghmd22");
		m_gashTWProductMap.put("iosmd23", "ghmd23");
		m_gashTWProductMap.put("iosmd24", "ghmd24");
		m_gashTWProductMap.put("iosmd25", "ghmd25");
		m_gashTWProductMap.put("iosmd26", "ghmd26");
		m_gashTWProductMap.put("iosmd27", "ghmd27");
		m_gashTWProductMap.put("iosmd28", "ghmd28");

		// gashHK 支付 对应的商品ID

		m_gashHKProductMap.put("iosmd01", "ghhkmd01");
		m_gashHKProductMap.put("iosmd02", "ghhkmd02");
		m_gashHKProductMap.put("iosmd03", "ghhkmd03");
		m_gashHKProductMap.put("iosmd04", "ghhkmd04");
		m_gashHKProductMap.put("iosmd05", "ghhkmd05");
		m_gashHKProductMap.put("iosmd06", "ghhkmd06");
		m_gashHKProductMap.put("iosmd07", "ghhkmd07");
		m_gashHKProductMap.put("iosmd08", "ghhkmd08");
		m_gashHKProductMap.put("iosmd09", "ghhkmd09");
		m_gashHKProductMap.put("iosmd10", "ghhkmd10");
		m_gashHKProductMap.put("iosmd11", "ghhkmd11");
		m_gashHKProductMap.put("iosmd12", "ghhkmd12");
		m_gashHKProductMap.put("iosmd13", "ghhkmd13");
		m_gashHKProductMap.put("iosmd14", "ghhkmd14");
		m_gashHKProductMap.put("iosmd15", "ghhkmd15");
		m_gashHKProductMap.put("iosmd16", "ghhkmd16");
		m_gashHKProductMap.put("iosmd17", "ghhkmd17");
		m_gashHKProductMap.put("iosmd18", "ghhkmd18");
		m_gashHKProductMap.put("iosmd19", "ghhkmd19");
		m_gashHKProductMap.put("iosmd20", "ghhkmd20");
		m_gashHKProductMap.put("iosmd21", "ghhkmd21");
		m_gashHKProductMap.put("iosmd22", "ghhkmd22");
		m_gashHKProductMap.put("iosmd23", "ghhkmd23");
		m_gashHKProductMap.put("iosmd24", "ghhkmd24");
		m_gashHKProductMap.put("iosmd25", "ghhkmd25");
		m_gashHKProductMap.put("iosmd26", "ghhkmd26");
		m_gashHKProductMap.put("iosmd27", "ghhkmd27");
		m_gashHKProductMap.put("iosmd28", "ghhkmd28");

		// TWM 支付 对应的商品ID
		m_TWMProductMap.put("iosmd01", "BUT01011000030");
		m_TWMProductMap.put("iosmd02", "BUT01011000150");
		m_TWMProductMap.put("iosmd03", "BUT01011000450");
		m_TWMProductMap.put("iosmd04", "BUT01011000750");
		m_TWMProductMap.put("iosmd05", "BUT01011000990");
		m_TWMProductMap.put("iosmd06", "BUT01011001490");
		m_TWMProductMap.put("iosmd07", "BUT01011002990");
		m_TWMProductMap.put("iosmd08", "BUT01011010150");
		m_TWMProductMap.put("iosmd09", "BUT01011010030");
		m_TWMProductMap.put("iosmd10", "BUT01011010090");
		m_TWMProductMap.put("iosmd11", "BUT01011020150");
		m_TWMProductMap.put("iosmd12", "BUT01011020030");
		m_TWMProductMap.put("iosmd13", "BUT01011030150");
		m_TWMProductMap.put("iosmd14", "BUT01011020450");
		m_TWMProductMap.put("iosmd15", "BUT01011020750");
		m_TWMProductMap.put("iosmd16", "BUT01011020990");
		m_TWMProductMap.put("iosmd17", "BUT01011021490");
		m_TWMProductMap.put("iosmd18", "BUT01011022990");
		m_TWMProductMap.put("iosmd19", "BUT01011040090");
		m_TWMProductMap.put("iosmd20", "BUT01011040300");
		m_TWMProductMap.put("iosmd21", "BUT01011040890");
		m_TWMProductMap.put("iosmd22", "BUT01011042990");
		m_TWMProductMap.put("iosmd23", "BUT01011040210");
		m_TWMProductMap.put("iosmd24", "BUT01011040820");
		m_TWMProductMap.put("iosmd25", "BUT01011052990");
		m_TWMProductMap.put("iosmd26", "BUT01011040590");
		m_TWMProductMap.put("iosmd27", "BUT01011042690");
		m_TWMProductMap.put("iosmd28", "BUT01011042090");

		// PEAPY 支付 对应的商品ID
		m_PEAPYProductMap.put("iosmd01", "ppmd01");
		m_PEAPYProductMap.put("iosmd02", "ppmd02");
		m_PEAPYProductMap.put("iosmd03", "ppmd03");
		m_PEAPYProductMap.put("iosmd04", "ppmd04");
		m_PEAPYProductMap.put("iosmd05", "ppmd05");
		m_PEAPYProductMap.put("iosmd06", "ppmd06");
		m_PEAPYProductMap.put("iosmd07", "ppmd07");
		m_PEAPYProductMap.put("iosmd08", "ppmd08");
		m_PEAPYProductMap.put("iosmd09", "ppmd09");
		m_PEAPYProductMap.put("iosmd10", "ppmd10");
		m_PEAPYProductMap.put("iosmd11", "ppmd11");
		m_PEAPYProductMap.put("iosmd12", "ppmd12");
		m_PEAPYProductMap.put("iosmd13", "ppmd13");
		m_PEAPYProductMap.put("iosmd14", "ppmd14");
		m_PEAPYProductMap.put("iosmd15", "ppmd15");
		m_PEAPYProductMap.put("iosmd16", "ppmd16");
		m_PEAPYProductMap.put("iosmd17", "ppmd17");
		m_PEAPYProductMap.put("iosmd18", "ppmd18");
		m_PEAPYProductMap.put("iosmd19", "ppmd19");
		m_PEAPYProductMap.put("iosmd20", "ppmd20");
		m_PEAPYProductMap.put("iosmd21", "ppmd21");
		m_PEAPYProductMap.put("iosmd22", "ppmd22");
		m_PEAPYProductMap.put("iosmd23", "ppmd23");
		m_PEAPYProductMap.put("iosmd24", "ppmd24");
		m_PEAPYProductMap.put("iosmd25", "ppmd25");
		m_PEAPYProductMap.put("iosmd26", "ppmd26");
		m_PEAPYProductMap.put("iosmd27", "ppmd27");
		m_PEAPYProductMap.put("iosmd28", "ppmd28");

		// 记录商品价格
		m_productPriceMap.put("iosmd01", "0.99");
		m_productPriceMap.put("iosmd02", "4.99");
		m_productPriceMap.put("iosmd03", "14.99");
		m_productPriceMap.put("iosmd04", "24.99");
		m_productPriceMap.put("iosmd05", "32.99");
		m_productPriceMap.put("iosmd06", "49.99");
		m_productPriceMap.put("iosmd07", "99.99");
		m_productPriceMap.put("iosmd08", "4.99");
		m_productPriceMap.put("iosmd09", "0.99");
		m_productPriceMap.put("iosmd10", "2.99");
		m_productPriceMap.put("iosmd11", "4.99");
		m_productPriceMap.put("iosmd12", "0.99");
		m_productPriceMap.put("iosmd13", "4.99");
		m_productPriceMap.put("iosmd14", "14.99");
		m_productPriceMap.put("iosmd15", "24.99");
		m_productPriceMap.put("iosmd16", "32.99");
		m_productPriceMap.put("iosmd17", "49.99");
		m_productPriceMap.put("iosmd18", "99.99");
		m_productPriceMap.put("iosmd19", "2.99");
		m_productPriceMap.put("iosmd20", "9.99");
		m_productPriceMap.put("iosmd21", "29.99");
		m_productPriceMap.put("iosmd22", "99.99");
		m_productPriceMap.put("iosmd23", "6.99");
		m_productPriceMap.put("iosmd24", "26.99");
		m_productPriceMap.put("iosmd25", "99.99");
		m_productPriceMap.put("iosmd26", "19.99");
		m_productPriceMap.put("iosmd27", "89.99");
		m_productPriceMap.put("iosmd28", "69.99");
	}
}
