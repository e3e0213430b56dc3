/*
 * Implements the game's platform interface as one shared instance. It passes requests from native
 * game code to a third-party login and payment SDK wrapper, to the map layout and its projection,
 * and to camera, sensor, sharing, photo, download and upgrade helpers. Results go back to native
 * code by packing values into a CVarList and calling NxJNIManager.CallCProject with an
 * AndroidToCProject code; the order of values added is the layout the receiver reads. The map
 * methods share mutable strings of ';'-separated records with ','-separated fields, and fixed
 * placeholder values mark "nothing set". Later visibility refreshes re-read what earlier setters
 * stored. Login, logout and payment results reach native code only through the listener registered
 * in onAnySDKInit.
 */
package com.sdk.handle;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.android.gl2jni.GL2JNILib;
import com.drasafen.CameraSupport;
import com.drasafen.FrameCallback;
import com.drasafen.GameSensorManager;
import com.drasafen.LbsObjectTypes;
import com.drasafen.MyLinelayout;
import com.drasafen.UtileMap;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.model.Placement;
import com.naver.glink.android.sdk.Glink;
import com.sdk.define.LogConfig;
import com.sdk.define.MetaDefine;
import com.sdk.define.PlatFromDefine;
import com.sdk.define.PlatformLoginResult;
import com.sdk.jni.AndroidToCProject;
import com.sdk.jni.NxJNIManager;
import com.sdk.modules.IPlatForm;
import com.sdk.utils.CVarList;
import com.sdk.utils.DeviceInfo;
import com.sdk.utils.IniReader;
import com.sdk.utils.SDCardScanner;
import com.sdk.utils.WebManager;
import com.sdk.utils.log.Logger;
import com.sdk.utils.log.LoggerFactory;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.pickicon.PhotoPicker;
import com.snail.mobilesdk.pickicon.PickPhotoListener;
import com.snail.mobilesdk.platform.MobileSDKUtil;
import com.snail.mobilesdk.upgrade.CheckUpgradeListener;
import com.snail.mobilesdk.upgrade.DownloadStatusListener;
import com.snail.mobilesdk.upgrade.UpgradeInfo;
import com.snail.mobilesdk.upgrade.UpgradeUtil;
import com.tortetro.joinutil.SnailAnySDKActivityWrapper;
import com.tortetro.joinutil.SnailAnySDKListener;
import com.tortetro.joinutil.SnailAnySDKUser;
import com.tortetro.joinutil.Util;
import com.utils.DownLoadObb;
import com.utils.Helpers;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Holds the map and home state between calls in instance fields, so callers must use the instance
 * from getIntance to see what earlier setters stored.
 */
public class NxPlatForm implements IPlatForm {
	private NxJNIManager _jni = NxJNIManager.getInstance();
	private static final Logger LOGGER = LoggerFactory.getLogger(NxPlatForm.class);
	private static final NxPlatForm nxPlatForm = new NxPlatForm();
	private SnailAnySDKUser _sdk = SnailAnySDKUser.getInstance();
	/**
	 * Placeholder meaning "no home list". refreashHomePointAnnotations and SetHomeViewState return
	 * early on it, and setHomeInfo with home 0 restores it. A real value is ';'-separated records,
	 * each with at least 12 comma fields.
	 */
	String homeInfo = "1,1,1,1,1;2,2,2,2,2";
	/**
	 * Placeholder meaning "no own home". A real value is one record of at least 12 comma fields,
	 * stored by setHomeInfo and re-read by addHomePointAnnotation and SetMyHomeViewState.
	 */
	String homeClickInfo = "1,1,1,1,1,1";

	/**
	 * Placeholder that getRandomAnnotations returns early on. A real value is ';'-separated NPC
	 * records, each needing at least 9 comma fields (indexes 0 to 8).
	 */
	String randomNPCInfo = "1,1,1,1;2,2,2,2";
	/**
	 * Supply records kept after distance filtering in getLbsServerSupplyInfo; SetSupplyViewState
	 * walks this list to show or hide the same visuals.
	 */
	ArrayList<String> setLbsSupplyInfoList = new ArrayList<String>();

	/**
	 * Raw supply string last accepted by getLbsServerSupplyInfo, before filtering.
	 */
	String lbsSupplyInfo = "";
	public String roleName = "";    //玩家角色名
	public String roleType = "";    //玩家角色类型
	public String chuiziToken = "";
	public String chuiziUserId = "";
	public String playerInfo = "";

	/**
	 * Static and written by gameOpenMapFreshVisuals; onPlayIsShow does nothing while it is 0.
	 */
	public static int nARFlag = 0;
	/**
	 * Set true when setHomeInfo places the player's own home and false when it gets a non-positive
	 * home value or an empty address.
	 */
	static boolean b_LongPresseAgainFlag = false;
	/**
	 * Holds the IsfriendHome value from setHomeInfo; -1 until then. SetMyHomeViewState acts only
	 * when it is 0.
	 */
	int nHomeType = -1;

	/**
	 * Own-home coordinates parsed in setHomeInfo. They stay 0 until then, and SetMyHomeViewState
	 * treats both near zero as "no home".
	 */
	float homeLat;
	float homeLon;
	/**
	 * After homes are redrawn, a value of 0 makes the new visuals hidden again so a redraw does
	 * not undo a hide.
	 */
	int m_nHomeState = 1;//0==不显示 1==显示
	/**
	 * Re-applied after supplies are redrawn in getLbsServerSupplyInfo, in the same way as
	 * m_nHomeState.
	 */
	int m_nSupperlyState = 1;//0==不显示 1==显示

	//commonSupply
	HashMap hashMap = new HashMap();
	/**
	 * Cap on kept supply sites, set by SetSupplyViewInfo. With the default 0, the size check in
	 * getLbsServerSupplyInfo passes as soon as a second record is added, so at most two are kept.
	 */
	int supplyCount = 0;
	/**
	 * Minimum spacing between kept supply sites, compared with AMapUtils.calculateLineDistance.
	 * With the default 0 no distance is below it, so no record is rejected for being too close.
	 */
	int supplyDis = 0;
	/**
	 * Set only when checkAppUpdate reports a newer version and cleared when it does not;
	 * startDownLoadApp refuses to start while it is null.
	 */
	private UpgradeInfo myUpgradeInfo = null;//检查更新时存储服务器下发数据


	/**
	 * Returns the eagerly created shared instance.
	 */
	public static final NxPlatForm getIntance() {
		return nxPlatForm;
	}

	/**
	 * Registers the SDK listener only when platform login is enabled; otherwise no login or
	 * payment callback is ever forwarded to native code.
	 */
	@Override
	public void onAnySDKInit(final Activity activity) {
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			SnailAnySDKUser.getInstance().callInitFunction(activity, new SnailAnySDKListener() {
				@Override
				public void onLoginSuccess(String account, String session, String username,
										   int needFillAccountInfo) {
					LOGGER.debug("\u9427\u5a5a\u6ab0\u93b4\u612c\u59db\u9365\u70b6\u769f");
					// Records login event type 9. The seventh argument is 1 here, 0 in onLoginFail
					// and 2 in onLoginCancel.
					MobileSDKUtil.actionEvent(9,"","","","",0, 1,"");
					CVarList data = new CVarList();
					// Native code reads the status ordinal first, then account, session, username
					// and the fill-info flag in this order.
					data.addInt(PlatformLoginResult.SNAIL_LOGIN_STATUS_SUCCESS.ordinal());// 成功失败
					data.addString(account);
					data.addString(session);
					data.addString(username);
					data.addInt(needFillAccountInfo);
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGIN, data);
					// Stores the account for logging only after native code has been told about
					// the login.
					LogConfig.setAccount(account);
				}

				@Override
				public void onLoginFail(String msg) {
					LOGGER.debug("\u9427\u5a5a\u6ab0\u6fb6\u8fab\u89e6\u9365\u70b6\u769f");
					// Failure is reported back to the SDK and to event collection; native code
					// gets no login callback on this path.
					_sdk.callLaunchFailFunction(activity);
					MobileSDKUtil.actionEvent(9,"","","","",0, 0,"");
				}

				@Override
				public void onLoginCancel(String msg) {
					LOGGER.debug("\u9427\u5a5a\u6ab0\u9359\u6828\u79f7\u9365\u70b6\u769f");
					MobileSDKUtil.actionEvent(9,"","","","",0, 2,"");
				}

				@Override
				public void onLogoutSuccess(String msg) {
					LOGGER.debug("\u9427\u8bf2\u56ad\u93b4\u612c\u59db\u9365\u70b6\u769f");
					CVarList data = new CVarList();
					// Logout is signalled to native code with an empty argument list.
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_LOGOUT, data);
				}

				@Override
				public void onLogoutFail(String msg) {
					LOGGER.debug("\u9427\u8bf2\u56ad\u6fb6\u8fab\u89e6\u9365\u70b6\u769f");
				}

				@Override
				public void onSwitchAccountSuccess(String msg) {
					LOGGER.debug("\u9352\u56e8\u5d32\u7490\ufe40\u5f7f\u93b4\u612c\u59db");
				}

				@Override
				public void onSwitchAccountFail(String msg) {
					LOGGER.debug("\u9352\u56e8\u5d32\u7490\ufe40\u5f7f\u6fb6\u8fab\u89e6");
				}

				@Override
				public void onPaymentCreateOrderNo(String OrderNo, String msg) {
					LOGGER.debug("\u9352\u6d98\u7f13\u7481\u3220\u5d1f\u93b4\u612c\u59db");
					// Sends the order number followed by a channel code chosen from the channel
					// meta value. An unlisted channel gets 0, and two different channel names both
					// map to 4.
					CVarList data = new CVarList();
					data.addString(OrderNo);
					String channelname = PlatFromDefine
							.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
					if ("android_vivo".equals(channelname)) {
						data.addInt(1);
					} else if ("android_xmwan".equals(channelname)) {
						data.addInt(2);
					} else if ("android_meizu".equals(channelname)) {
						data.addInt(3);
					} else if ("android_uc".equals(channelname)) {
						data.addInt(4);
					} else if ("android_wdj".equals(channelname)) {
						data.addInt(4);
					} else if ("android_douyu".equals(channelname)) {
						data.addInt(6);
					} else if ("android_bzhan".equals(channelname)) {
						data.addInt(7);
					} else if ("android_tt".equals(channelname)) {
						data.addInt(8);
					} else {
						data.addInt(0);
					}
					// For this channel msg must split into exactly 7 comma fields. These are
					// appended after the order number and channel code and sent on a separate
					// callback; any other field count sends nothing.
					if ("android_yyb".equals(channelname)) {
						String[] pairs = msg.split(",");
						if (pairs.length == 7) {
							data.addString(pairs[0]);
							data.addString(pairs[1]);
							data.addString(pairs[2]);
							data.addString(pairs[3]);
							data.addString(pairs[4]);
							data.addString(pairs[5]);
							data.addString(pairs[6]);
							_jni.CallCProject(
									AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER_TENNCENT_BALANCE, data);

						}
					} else {
						// Every other channel sends the unsplit message as the third value.
						data.addString(msg);
						_jni.CallCProject(
								AndroidToCProject.PLATFORM_CALLBACK_TRACE_ORDER,
								data);
					}
				}

				@Override
				public void onPaySuccess(String msg) {
					LOGGER.debug("\u93c0\ue219\u7caf\u93b4\u612c\u59db\u9428\u52eb\u6d16\u748b\ufffd");
					CVarList data = new CVarList();
					// Pay status codes sent to native code: 0 here for success, 1 in onPayFail, 2
					// in onPayCancel.
					data.addInt(0);// 成功失败
					String channelname = PlatFromDefine
							.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
					if ("android_yyb".equals(channelname)) {
						String[] pairs = msg.split(",");
						// For this channel the success message must have exactly 9 comma fields,
						// or no pay callback is sent at all.
						if (pairs.length == 9) {
							data.addString(pairs[0]);
							data.addString(pairs[1]);
							data.addString(pairs[2]);
							data.addString(pairs[3]);
							data.addString(pairs[4]);
							data.addString(pairs[5]);
							data.addString(pairs[6]);
							data.addString(pairs[7]);
							data.addString(pairs[8]);
							_jni.CallCProject(
									AndroidToCProject.PLATFORM_CALLBACK_TENNCENT_PAY,
									data);
						}
					} else {
						// Other channels report success with the status code alone.
						_jni.CallCProject(
								AndroidToCProject.PLATFORM_CALLBACK_PAY,
								data);
					}
				}

				@Override
				public void OnFacebookShareResult(int msg) {
				}

				@Override
				public void onPayFail(String msg) {
					LOGGER.debug("\u93c0\ue219\u7caf\u6fb6\u8fab\u89e6\u9428\u52eb\u6d16\u748b\ufffd");
					CVarList data = new CVarList();
					data.addInt(1);// 成功失败
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_PAY, data);
				}

				@Override
				public void onPayCancel(String msg) {
					LOGGER.debug("\u93c0\ue219\u7caf\u9359\u6828\u79f7\u9428\u52eb\u6d16\u748b\ufffd");
					CVarList data = new CVarList();
					data.addInt(2);// 成功失败
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_PAY, data);
				}

				@Override
				public void onBindMobileSuccess(String msg) {
				}

				@Override
				public void onBindMobileFail(String msg) {
				}

				@Override
				public void onBindEmailSuccess(String msg) {
				}

				@Override
				public void onBindEmailFail(String msg) {
				}

				@Override
				public void onBindAccountSuccess(String a, String s, String u, int n) {
				}

				@Override
				public void onBindAccountFail(String msg) {
				}
			});
		}
	}

	// 进入用户中心
	@Override
	public void onEnterPlatFormUserCenter() {
		// Opens the SDK user center on the current game activity.
		_sdk.callEnterUserCenterFunction(PlatFromDefine.getGameActivity());
	}

	@Override
	public void onLoginPlatForm() {
		// Hides the navigation bar before the SDK login UI appears.
		DeviceInfo.hideNavbar();
		doLogin();
	}

	/**
	 * Returns the expected save path of the OBB expansion file, or an empty string when the
	 * activity does not support OBB.
	 */
	public String GetOBBPath() {
		String strPath = "";
		// obb补丁包
		if (DownLoadObb.isSupportObb(PlatFromDefine.getGameActivity())) {
			String obbName = DownLoadObb
					.getObbName(PlatFromDefine.getGameActivity());
			strPath = Helpers.generateSaveFileName(
					PlatFromDefine.getGameActivity(), obbName);

		}
		return strPath;
	}
	//启动Naver论坛
	@Override
	public void pLUGShow() {
		// Opens the forum home page on the game activity.
		Glink.startHome(PlatFromDefine.getGameActivity());
	}

	/**
	 * Returns the default locale's language code, with Taiwan and Hong Kong Chinese set apart. For
	 * example zh/TW gives "zh_TW", zh/CN gives "zh" and en/US gives "en".
	 */
	public String GetSystemLanguage() {
		String strlanguage = Locale.getDefault().getLanguage();
		String strCountry = Locale.getDefault().getCountry();
		if ("zh".equals(strlanguage) && "TW".equals(strCountry)) {
			strlanguage = "zh_TW";
		} else if ("zh".equals(strlanguage) && "HK".equals(strCountry)) {
			strlanguage = "zh_HK";
		}
		return strlanguage;
	}

	/**
	 * Asks the SDK to show its login only when platform login is enabled; otherwise it only logs.
	 */
	private void doLogin() {
		LOGGER.debug("\u9427\u5a5a\u6ab0");
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			LOGGER.debug("\u9a9e\u51b2\u5f74\u9427\u8bf2\u7d8d");
			_sdk.callLoginFunction(PlatFromDefine.getGameActivity());
		} else {
			LOGGER.debug("\u95c8\u70b2\u94a9\u9359\u626e\u6ae5\u95c4\ufffd");
		}
	}

	/**
	 * Forwards entered-game role data to the SDK when platform login is enabled. The SDK call
	 * takes name before id, the reverse of this method's parameters.
	 */
	@Override
	public void onLogin(int strLevel, String strId, String strName, int VipLevel,
						String servrId, String servrName, String accountId, String extra) {
		LOGGER.debug("\u9427\u5a5a\u6ab0\u95b2\u56ec\u6ce6");
		LOGGER.debug("onLogin== roleLevel" + strLevel);
		LOGGER.debug("onLogin== roleId" + strId);
		LOGGER.debug("onLogin== roleName" + strName);
		LOGGER.debug("onLogin== VipLevel" + VipLevel);
		LOGGER.debug("onLogin== servrId" + servrId);
		LOGGER.debug("onLogin== servrName" + servrName);
		LOGGER.debug("onLogin== accountId" + accountId);
		LOGGER.debug("onLogin== extra" + extra);
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			_sdk.callSubmitLoginInfoFunction(PlatFromDefine.getGameActivity(),
					strLevel, strName, strId, VipLevel, servrId, servrId,
					accountId, extra);
		}
	}

	/**
	 * Reports role creation to the SDK with an empty extra argument when platform login is
	 * enabled.
	 */
	@Override
	public void onCreateRole(String strId, String strName, String servrId,
							 String servrName) {
		LOGGER.debug("\u9352\u6d98\u7f13\u7459\u6395\u58ca");
		LOGGER.debug("onCreateRole== roleId" + strId);
		LOGGER.debug("onCreateRole== roleName" + strName);
		LOGGER.debug("onCreateRole== servrId" + servrId);
		LOGGER.debug("onCreateRole== servrName" + servrName);
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			_sdk.callCreateRoleFunction(PlatFromDefine.getGameActivity(),
					strId, strName, servrId, servrId, "");
		}

	}

	/**
	 * Reports a level change to the SDK when platform login is enabled, in the same argument order
	 * as role creation.
	 */
	@Override
	public void onLevelUp(int strLevel, String strName, String strID,
						  String strServerID, String strServerName) {
		LOGGER.debug("\u7459\u6395\u58ca\u9357\u56e9\u9a87");
		LOGGER.debug("onLevelUp== roleLevel" + strLevel);
		LOGGER.debug("onLevelUp== roleName" + strName);
		LOGGER.debug("onLevelUp== roleID" + strID);
		LOGGER.debug("onLevelUp== serverID" + strServerID);
		LOGGER.debug("onLevelUp== serverName" + strServerName);
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			_sdk.callRoleLevelUpFunction(PlatFromDefine.getGameActivity(),
					strLevel, strName, strID, strServerID, strServerID, "");
		}

	}

	/**
	 * Starts the SDK account switch only when platform login is enabled.
	 */
	@Override
	public void onSwitchAccount() {
		LOGGER.debug("\u9352\u56e8\u5d32\u7490\ufe3d\u57db");
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			_sdk.callSwitchAccountFunction(PlatFromDefine.getGameActivity());
		}

	}

	/**
	 * Starts the SDK logout when platform login is enabled; completion comes back through
	 * onLogoutSuccess.
	 */
	@Override
	public void onLogoutPlatForm() {
		LOGGER.debug("\u9a9e\u51b2\u5f74\u9427\u8bf2\u56ad");
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			_sdk.callLogoutFunction(PlatFromDefine.getGameActivity());
		}
	}

	@Override
	public void onCreateOrderAbroad(String strGameID, String strServerID, String strAccount,
									String strPayCode, String strTradeNumber, String strPkgFuncId, String strExtra) {
	}

	/**
	 * Creates an order through the SDK. The order number returns asynchronously via
	 * onPaymentCreateOrderNo.
	 */
	@Override
	public void onCreateOrderWithPlatForm(String strGameID, String strServerID,
										  String strAccount, String strPayCode, String strTradeNumber, String strPkgFuncId) {
		LOGGER.debug("\u9352\u6d98\u7f13\u7481\u3220\u5d1f");
		LOGGER.debug("onCreateOrderWithPlatForm == strGameID" + strGameID);
		LOGGER.debug("onCreateOrderWithPlatForm == strProuctName"
				+ strTradeNumber);
		LOGGER.debug("onCreateOrderWithPlatForm == strProductId" + strPayCode);
		LOGGER.debug("onCreateOrderWithPlatForm == strServerID" + strServerID);
		LOGGER.debug("onCreateOrderWithPlatForm == strAccount" + strAccount);
		// A null, empty or "0" server id is replaced by the temporary server id from
		// PlatFromDefine before the order is created.
		if ((strServerID == null) || ("0".equals(strServerID))
				|| ("".equals(strServerID))) {
			LOGGER.debug("ServerId=" + strServerID);
			strServerID = PlatFromDefine.getStrTempServerID();
		}
		_sdk.callCreateOrderNoFunction(PlatFromDefine.getGameActivity(),
				strServerID, strAccount, strPayCode, strPkgFuncId);
	}

	@Override
	public void onShowPayTypeSelectPage() {

	}

	@Override
	public void onPayOrder(String orderNo, String strProductID, int nAmount,
						   int strMonetary, String strProductName, String Role, String Extern, String installmentPeriods,
						   String backURL, String token, String extendInfo, String extendInfo2, String roleLevel,
						   String userId) {
		Log.d("appstore", "onPayOrder== orderNum" + orderNo);
		Log.d("appstore", "onPayOrder== userId" + userId);
		Log.d("appstore", "onPayOrder== productID" + strProductID);
		Log.d("appstore", "onPayOrder== price" + strMonetary);
		Log.d("appstore", "onPayOrder== productName" + strProductName);
		// Logs only whether a token is present, masking its value.
		Log.d("appstore", "onPayOrder== token" + (token == null ? "null" : "***"));
		Log.d("appstore", "onPayOrder== backURL" + backURL);
		Log.d("appstore", "onPayOrder== extendInfo" + extendInfo);
		Log.d("appstore", "onPayOrder== extendInfo2" + extendInfo2);
		// Starts payment through the SDK with a quantity of 1 and an empty string in place of
		// extra data; the result returns through the pay callbacks.
		_sdk.callPayFunction(PlatFromDefine.getGameActivity(), orderNo,
				strProductID, 1, strMonetary, strProductName, Role, userId, "",
				backURL, token, extendInfo, extendInfo2, "");


	}

	// 得到ini的数据
	private String readPayIni(String keyValue) {
		// Looks the key up in platform_info.ini on the disk directory, using the channel name as
		// the section. Returns an empty string when the key is empty, the file is missing or
		// reading fails.
		LOGGER.debug("readPayIni ==" + keyValue);
		String retString = "";
		String channel_name = PlatFromDefine
				.getMeta(MetaDefine.SNAIL_CHANNEL_NAME);
		String IniFileName = channel_name;
		if (!keyValue.isEmpty()) {
			String path = SDCardScanner.getDiskDir() + "platform_info.ini";
			File ini = new File(path);
			if (ini.exists()) {
				try {
					IniReader reader = new IniReader(
							PlatFromDefine.getGameActivity(), path, false);
					retString = reader.getValue(IniFileName, keyValue);
					LOGGER.debug("channel_name =" + IniFileName + "|"
							+ "extra=" + retString);
				} catch (IOException e) {
					LOGGER.error(e, "readPayIni->error");
				}
			}
		}
		LOGGER.debug("extra==" + retString);
		return retString;
	}

	@Override
	public void onInviteByFB(String strTitle, String strURLContentPic) {

	}

	@Override
	public void onPraiseByFB(String strURLContentPic) {

	}

	@Override
	public void onShareByFB(String strTitle, String strContent,
							String strURLContentPic, String strURLContent) {

	}


	@Override
	public void onShowAchievement() {

	}

	/**
	 * Returns false when platform login is disabled; otherwise the SDK decides whether the channel
	 * allows switching.
	 */
	@Override
	public boolean isCanSwitchAccount() {
		if ((PlatFromDefine.getIsLoginByPlatForm())) {
			return _sdk.callChannelhasSwitchAccountFunction(PlatFromDefine
					.getGameActivity());
		}
		return false;
	}

	@Override
	public String GetGLConfig() {
		return LogConfig.GetGLConfig();
	}

	/**
	 * Counts CPU cores from the entries under /sys/devices/system/cpu. Pattern.matches needs the
	 * whole name to match, so cpu0 through cpu9 count while cpufreq, cpuidle and two-digit names
	 * do not.
	 */
	public int GetCpuCount() {
		int cpu_count;
		try {

			/* 过滤器 */
			class CpuFilter implements FileFilter {
				public boolean accept(File pathname) {
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			/* 读取 CPU信息 */
			File dir = new File("/sys/devices/system/cpu/");

			File[] files = dir.listFiles(new CpuFilter());
			// If listFiles returns null the dereference throws, and the catch below falls back to
			// a count of 1.
			cpu_count = files.length;

			Log.d("appstore", "CPU Count: " + files.length);
		} catch (Exception e) {
			Log.d("appstore", "CPU Count: Failed.");
			e.printStackTrace();
			cpu_count = 1;
		}
		return cpu_count;
	}

	@Override
	public String GetSDConfigPath() {
		String strPath = LogConfig.GetConfigPath();
		return strPath;
	}

	/**
	 * Returns the first entry of LogConfig's CPU info, or "offical" when that entry is null or
	 * empty.
	 */
	@Override
	public String GetCpuTypeInfo() {
		String[] strCpu = LogConfig.getCpuInfo();
		if ((strCpu[0]) == null || (strCpu[0]).isEmpty()
				|| (strCpu[0]) == ("")) {
			return "offical";
		} else {
			return strCpu[0];
		}

	}

	/**
	 * 0 stops the preview and 1 starts it when a camera is available; any other value does
	 * nothing.
	 */
	@Override
	public void onOpenCamera(int isOpenCamera) {
		if (0 == isOpenCamera) {
			CameraSupport.stopPreview();
		} else if (1 == isOpenCamera) {

			if (CameraSupport.isCameraAvailable(PlatFromDefine
					.getGameActivity())) {
				CameraSupport.startPreview();
				CameraSupport.setupCallback(new FrameCallback() {

					@Override
					public void onPreviewFrame(byte[] argb, int width, int height) {
						// Each preview frame is passed to native rendering with its width, height
						// and byte length.
						GL2JNILib.refreshCamera(argb, width, height, argb.length);
					}
				});
			}

		}
	}

	/**
	 * Builds count random NPC records of the form "1,lon,lat;" around the player. For count 2 the
	 * string is "1,lon1,lat1;1,lon2,lat2;". It also stores count and dis in UtileMap before random
	 * points are drawn.
	 */
	@Override
	public void onCreateNPCCount(int count, int dis, String randnpc) {
		// 每个NPC按照搜索半径，随机创建NPC
		StringBuffer sb = new StringBuffer();
		UtileMap.m_Count = count;
		UtileMap.m_ContactCount = dis;
		for (int nIndex = 0; nIndex < count; nIndex++) {
			LatLng randLatLng = UtileMap.randomLatLng();
			sb.append("1," + randLatLng.longitude + "," + randLatLng.latitude + ";");
		}
		// Sends mode 2 with the record count, the player's longitude and latitude, and the built
		// record string.
		GL2JNILib.onRandCreateNPC(2, 0, count, PlatFromDefine.getGameActivity()
				.getLinearLayout().getLongitude(), PlatFromDefine
				.getGameActivity().getLinearLayout().getlatitude(), sb.toString());

	}

	@Override
	public void onCreateNPCAddress(int objectid, String ShowInfo) {
	}

	@Override
	public void onCreateHouseAddress(int nIndex, int m_ObjectID, String strAddress) {
	}

	/**
	 * Asks native code to refresh map NPCs at the player's position, but not while either
	 * coordinate is exactly 0.
	 */
	@Override
	public void updateMapMonster() {
		double dLongitude = PlatFromDefine.getGameActivity().getLinearLayout()
				.getLongitude();
		double dLatitude = PlatFromDefine.getGameActivity().getLinearLayout()
				.getlatitude();
		if ((dLongitude == 0) || (dLatitude == 0)) {
			return;
		}
		GL2JNILib.onRandCreateNPC(1, 1, 0, dLongitude, dLatitude, "");
	}

	/**
	 * A positive count with a non-empty record string replaces the stored NPC records and redraws
	 * them; any other input only requests the supply list.
	 */
	@Override
	public void setRandomNPCInfo(int randNpcCount, String randNpcInfo) {
		if (randNpcCount > 0 && !randNpcInfo.isEmpty()) {
			// 照网络下发数据在生成
			UtileMap.m_Count = randNpcCount;
			randomNPCInfo = randNpcInfo;

			addCommonAnnotations(randomNPCInfo);
		} else {
			reqSupplyList();
		}
	}

	/**
	 * Clears existing NPC visuals before drawing the stored records, so repeated calls don't
	 * duplicate them. It creates the AR actor only when there are records, and draws them through
	 * getRandomAnnotations.
	 */
	private 	void addCommonAnnotations(String randomNPCInfo1) {
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_NPC
				.ordinal());
		if (randomNPCInfo1 != null && !randomNPCInfo1.isEmpty()) {
			// 创建AR角色
			GL2JNILib.CreateARRole(0, 0, 0, "ar_Actor");
		}
		getRandomAnnotations();
	}

	/**
	 * Forwards the door type, id and coordinates directly to native structure creation.
	 */
	public void onCallGameCHouse(int strDoorType, int strID, double lat,
								 double lng) {
		GL2JNILib.createStructureStage(strDoorType, strID, lat, lng);
	}

	/**
	 * home 0 resets both home strings to their placeholders without clearing visuals. A positive
	 * home with an address clears home visuals first. Then home 1 with IsfriendHome 0 is treated
	 * as the player's own single home, and anything else as a home list.
	 */
	@Override
	public void setHomeInfo(int home, int IsfriendHome, String strAddress) {
		if (home == 0) {
			homeInfo = "1,1,1,1,1;2,2,2,2,2";
			homeClickInfo = "1,1,1,1,1,1";
			return;
		}
		// 清空房子Annotation
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_HOME
				.ordinal());

		if (home > 0 && !strAddress.isEmpty()) {
			nHomeType = IsfriendHome;
			if (home == 1 && nHomeType == 0) {
				String[] streams = strAddress.split(",");
				// Fewer than 12 fields returns after home visuals were already cleared, so no home
				// is shown.
				if (12 > (streams.length)) {
					return;
				}

				String itemID = streams[0];
				String itemLv = streams[1];
				String fLongitude = streams[2];
				String fLatitude = streams[3];
				String fDirection = streams[4];

				String fGLDirection = streams[5];
				String Longitude = streams[6];
				String Latitude = streams[7];
				String modelName = streams[8];
				String iDoorType = streams[9];

				String visualID = streams[10];
				String visualOBBFileName = streams[11];

				homeClickInfo = strAddress;

				// The record stores longitude in field 2 and latitude in field 3; Float.valueOf
				// throws on non-numeric text.
				homeLat = Float.valueOf(fLatitude);
				homeLon = Float.valueOf(fLongitude);

				b_LongPresseAgainFlag = true;
				// 添加替换模型
				addHomePointAnnotation(fLongitude, fLatitude, nHomeType);
			} else {
				// Stores the whole list so SetHomeViewState can later find the same item ids.
				homeInfo = strAddress;
				refreashHomePointAnnotations();
			}
		} else {
			b_LongPresseAgainFlag = false;
		}
	}

	/**
	 * Draws one home per ';' record and stops at the first record with fewer than 12 fields,
	 * leaving homes already drawn on the map.
	 */
	void refreashHomePointAnnotations() {
		if (homeInfo.equals("1,1,1,1,1;2,2,2,2,2")) {
			return;
		}

		String[] streamsOuter = homeInfo.split(";");
		for (String str : streamsOuter) {
			String[] streams = str.split(",");
			if (12 > (streams.length)) {
				return;
			}

			String itemID = streams[0];
			String itemLv = streams[1];
			String fLongitude = streams[2];
			float f1 = Float.valueOf(fLongitude);
			String fLatitude = streams[3];
			float f2 = Float.valueOf(fLatitude);
			String fDirection = streams[4];

			String fGLDirection = streams[5];
			String Longitude = streams[6];
			String Latitude = streams[7];
			String modelName = streams[8];
			String iDoorType = streams[9];

			String visualID = streams[10];
			String visualOBBFileName = streams[11];

			String Info = "";
			//1、Item ID 2、Item LV 3、location Longitude 4、location Latitude 5、
			//Direction 6、GLDirection 7、Longitude 8、Latitude 9、modelName
			//10、iDoorType 11、visualID 12、visualOBBFileName

			Info = itemID+","+itemLv+","+fLongitude+","+fLatitude
					+","+fDirection+","+fGLDirection+","+Longitude+","+Latitude
					+","+modelName+","+iDoorType+","+visualOBBFileName+","+visualID;
			// The model name is home_00 followed by level plus 1, or 3 when field 5 exceeds 1. For
			// example, level 0 with field 5 equal to 1 gives home_001, level 0 with field 5 equal
			// to 4 gives home_003, and level 9 gives home_0010.
			int dnName = Integer.valueOf(itemLv);
			int LandMarkID = Integer.valueOf(fGLDirection);
			if (LandMarkID > 1) {
				dnName = 2;
			}
			dnName += 1;

			String dnStr = "home_00" + dnName;

			// Latitude is passed first, so f2 (field 3) precedes f1 (field 2).
			Draw3DViewAnimation(f2, f1, dnStr, Info, "", "", "", "",
					LbsObjectTypes.LBS_OBJECT_TYPE_HOME);


		}
		// Hides the new visuals again when homes were set hidden before this redraw.
		if (m_nHomeState == 0) {
			SetHomeViewState(m_nHomeState);
			SetMyHomeViewState(m_nHomeState);
		}
	}

	/**
	 * Draws the player's own home from homeClickInfo with the fixed model home_001, skipping a
	 * location within 1e-5 of (0,0) or the placeholder record.
	 */
	void addHomePointAnnotation(String strLongitude, String strLatitude,
								int IsfriendHome) {
		if (Math.abs(Double.valueOf(strLatitude) - 0) < 1e-5
				&& Math.abs(Double.valueOf(strLongitude) - 0) < 1e-5) {
			return;
		}

		if (homeClickInfo.equals("1,1,1,1,1,1")) {
			return;
		}

		if (IsfriendHome == 0) {
			String[] streams = homeClickInfo.split(",");
			if (12 > (streams.length)) {
				return;
			}

			String itemID = streams[0];
			String itemLv = streams[1];
			String fLongitude = streams[2];
			String fLatitude = streams[3];
			String fDirection = streams[4];

			String fGLDirection = streams[5];
			String Longitude = streams[6];
			String Latitude = streams[7];
			String modelName = streams[8];
			String iDoorType = streams[9];

			String visualID = streams[10];
			String visualOBBFileName = streams[11];

			Draw3DViewAnimation(Double.valueOf(fLatitude),
					Double.valueOf(fLongitude), "home_001", homeClickInfo, "",
					"", "", "", LbsObjectTypes.LBS_OBJECT_TYPE_HOME);

		}
		// Re-hides own home and home list through getHomeViewStateInfo, which also stores 0 again
		// as the state.
		if (m_nHomeState == 0) {
			getHomeViewStateInfo(0);
		}
	}

	/**
	 * Places one map visual by projecting both the target and the player's location to OpenGL
	 * coordinates. It then passes the target's offset from the player plus its absolute position.
	 * It does nothing for a location within 1e-5 of (0,0) or an empty model name.
	 */
	void Draw3DViewAnimation(double Lat, double Lon, String dnStr,
							 String Info, String ItemID, String name, String visualOBBFileName,
							 String GLSent, LbsObjectTypes LBSFlag) {
		PointF playerGLPos;
		if (Math.abs(Lat - 0) < 1e-5 && Math.abs(Lon - 0) < 1e-5) {
			return;
		}

		if (!(dnStr.isEmpty())) {
			MyLinelayout myLinealayout = PlatFromDefine.getGameActivity()
					.getLinearLayout();
			playerGLPos = myLinealayout
					.getAmap()
					.getProjection()
					.toOpenGLLocation(new LatLng(Lat, Lon));

			double linearLon = myLinealayout.getLongitude();
			double linearLat = myLinealayout.getlatitude();

			PointF KeyPointGLPos = myLinealayout
					.getAmap()
					.getProjection()
					.toOpenGLLocation(new LatLng(linearLat, linearLon));

			// For NPCs GLSent must be an integer string, or Integer.valueOf throws.
			if (LBSFlag == LbsObjectTypes.LBS_OBJECT_TYPE_NPC) {
				GL2JNILib.CreateLbsVisual(Lat, Lon, playerGLPos.x
						- KeyPointGLPos.x, playerGLPos.y - KeyPointGLPos.y, 0f,
						dnStr, playerGLPos.x, playerGLPos.y, ItemID, name, Info,
						visualOBBFileName, Integer.valueOf(GLSent));
			} else if (LBSFlag == LbsObjectTypes.LBS_OBJECT_TYPE_SUPPLY_SITE) {

				GL2JNILib.CreateLbsSupply(Lat, Lon, playerGLPos.x
						- KeyPointGLPos.x, playerGLPos.y - KeyPointGLPos.y, 0f,
						dnStr, LbsObjectTypes.LBS_OBJECT_TYPE_SUPPLY_SITE
								.ordinal(), Info, playerGLPos.x, playerGLPos.y,
						ItemID, name);
			} else if (LBSFlag == LbsObjectTypes.LBS_OBJECT_TYPE_HOME) {
				// Home records need the 12-field layout from setHomeInfo. Fields 6, 8 and 9 are
				// parsed as integers, field 7 is passed as text and fields 2 and 3 give the
				// coordinates.
				String[] streams = Info.split(",");
				// 1、Item ID 2、Item LV 3、location Longitude 4、location Latitude 5、
				// Direction 6、GLDirection 7、Longitude 8、Latitude 9、modelName
				// 10、iDoorType 11、visualID 12、visualOBBFileName
				String itemID = streams[0];
				String itemLv = streams[1];
				String fLongitude = streams[2];
				String fLatitude = streams[3];
				String fDirection = streams[4];

				String fGLDirection = streams[5];
				String Longitude = streams[6];
				String Latitude = streams[7];
				String modelName = streams[8];
				String iDoorType = streams[9];

				double dLongitude = Double
						.valueOf(fLongitude);
				double dLatitude = Double
						.valueOf(fLatitude);
				int iLongitude = Integer.valueOf(Longitude);
				int iModelName = Integer.valueOf(modelName);
				int nDoorType = Integer.valueOf(iDoorType);
				GL2JNILib.CreateLbsHome(dLatitude, dLongitude,
						playerGLPos.x - KeyPointGLPos.x, playerGLPos.y
								- KeyPointGLPos.y, 0f, dnStr,
						LbsObjectTypes.LBS_OBJECT_TYPE_HOME.ordinal(),
						itemID, fDirection, iLongitude, Latitude, iModelName,
						nDoorType, playerGLPos.x, playerGLPos.y);
			}
		}
	}

	/**
	 * Draws each stored NPC record and then requests supplies. Each record is id, lon, lat,
	 * mission id, item id, name, info, obb name and an integer GLSent field. For example
	 * "m1,120.1,30.2,5,i1,n1,x,o,0" places model m1 at latitude 30.2, longitude 120.1.
	 */
	void getRandomAnnotations() {
		if (randomNPCInfo.equals("1,1,1,1;2,2,2,2")) {
			return;
		}
		int index = 0;
		String[] streamsOuter = randomNPCInfo.split(";");

		if (0 != (streamsOuter.length)) {
			int Count = streamsOuter.length;
			// The loop count is taken from the parsed record count, overwriting any count set by
			// setRandomNPCInfo.
			UtileMap.m_Count = Count;
		}

		int Count = UtileMap.m_Count;
		for (index = 0; index < Count; ++index) {
			String[] streams = streamsOuter[index].split(",");
			String MonsterID = streams[0];
			float f1, f2;
			f1 = Float.valueOf(streams[1]);
			f2 = Float.valueOf(streams[2]);
			LatLng curLatlng = new LatLng(f2, f1);
			// Parsed even though unused, so a non-integer mission id still throws here.
			int missionId = Integer.valueOf(streams[3]);
			String itemID = streams[4];
			String name = streams[5];
			String Info = streams[6];
			String visualOBBFileName = streams[7];
			String GLSent = streams[8];
			Draw3DViewAnimation(f2, f1, MonsterID, Info, itemID, name,
					visualOBBFileName, GLSent, LbsObjectTypes.LBS_OBJECT_TYPE_NPC);
		}

		reqSupplyList();
	}

	/**
	 * The attack range sets both the click radius and the refresh radius.
	 */
	@Override
	public void setVisualRange(int nRangeSearch, int onRangeAttack) {
		UtileMap.n_SearchRadius = nRangeSearch;
		UtileMap.n_ClickRadius = onRangeAttack;

		UtileMap.n_RefreshRadius = onRangeAttack;
	}

	/**
	 * Clears existing task visuals before placing a new one.
	 */
	@Override
	public void getTaskInfo(int iTaskStep, int gMapLongitude, String gMapLatitude) {
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_TASK_NPC.ordinal());
		viewTaskDragonInfo(iTaskStep,gMapLongitude,gMapLatitude);
	}
	
	@Override
	public void viewTaskDragonInfo(int iTaskStep, int gMapLongitude, String gMapLatitude) {
	    	// Step 2 places nothing. Any other step projects a random point around the player and
	    	// sends its offset, absolute position and the gMapLatitude text to native task
	    	// creation.
	    	if(iTaskStep!=2)//生成新的龍
		    {
		    	LatLng randLatLng = UtileMap.randomLatLng();
				PointF playerGLPos = PlatFromDefine.getGameActivity().getLinearLayout().getAmap().getProjection().toOpenGLLocation(randLatLng);
				double gMapLong = PlatFromDefine.getGameActivity().getLinearLayout().getLongitude();
				double gMaoLat = PlatFromDefine.getGameActivity().getLinearLayout().getlatitude();
				PointF KeyPointGLPos = PlatFromDefine.getGameActivity().getLinearLayout().getAmap().getProjection().toOpenGLLocation(new LatLng(gMaoLat,gMapLong));
				GL2JNILib.CreateLbsTask(randLatLng.latitude, randLatLng.longitude, playerGLPos.x - KeyPointGLPos.x, playerGLPos.y - KeyPointGLPos.y, 0f, gMapLatitude, playerGLPos.x, playerGLPos.y);
		    }
	}
	
	/**
	 * Rebuilds the id-to-model map from records of at least four comma fields (type, lng, id,
	 * name). It then starts a point-of-interest search keyed by the ids. For "1,a,10,n;2,b,11,m"
	 * the key string is "10|11" and the map holds 10 to supply_site_001 and 11 to supply_site_002.
	 */
	@Override
	public void setSupplyInfo(int supplyType,String lbsSupplyInfo) {
		// The map is cleared before the empty-input check, so an empty string leaves it empty and
		// starts no search.
		hashMap.clear();
		String keyValue = "";

		if(lbsSupplyInfo == null || ("".equals(lbsSupplyInfo))) {
			return;
		}

		if(lbsSupplyInfo != null && !lbsSupplyInfo.isEmpty()) {
			String[] streamsOuter = lbsSupplyInfo.split(";");
			String tmpLngStr = "";
			for (int i = 0; i < streamsOuter.length; i++) {
				String[] streams = streamsOuter[i].split(",");
				String supplyTypeStr = streams[0];
				String LngStr = streams[1];
				String IDStr = streams[2];
				String name = streams[3];
				if (!"".equals(tmpLngStr)) {
					LngStr = tmpLngStr + "|" + LngStr;
				}
				if ("".equals(keyValue)) {
					keyValue = IDStr;
				} else {
					keyValue += "|" + IDStr;
				}
				hashMap.put(IDStr, "supply_site_00" + supplyTypeStr);
				tmpLngStr = LngStr;
			}
		}
		//查找周边兴趣点
		PlatFromDefine.getGameActivity().getLinearLayout().changeDoPoiSerch("",keyValue,supplyType);
	}
	
	/**
	 * Clears supply visuals first, so every early return leaves no supplies on the map. Records
	 * are lon, lat, info, type, name and obb name, and nCount must not exceed the record count or
	 * indexing throws.
	 */
	@Override
	public void getLbsServerSupplyInfo(int nCount, String lbsSupplyInfo) {
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_SUPPLY_SITE.ordinal());
		if (nCount == 0) {
		return;
	}

		if(lbsSupplyInfo == null || lbsSupplyInfo.isEmpty()){
			return;
		}

	    // 分割字符串
		String[] streams = lbsSupplyInfo.split(";");
		if(streams.length == 0){
			return;
		}
		// Keeps the raw string only after the basic checks pass.
		setLbsSupplyInfo(lbsSupplyInfo);
		setLbsSupplyInfoList.clear();

	    // Keeps a record only if it is at least supplyDis away from every kept one, and stops once
	    // supplyCount are kept. With supplyDis 100, record B 50 away from A is dropped and C 300
	    // away is kept. Whenever the list is empty, record 0 is added.
	    for (int i = 0; i < nCount; i++) {
			String[] subStream = streams[i].split(",");
			if(subStream.length < 6){
				return;
			}

			int curListSize = setLbsSupplyInfoList.size();
			if(curListSize == 0){
				setLbsSupplyInfoList.add(streams[0]);
			}else{
				boolean flag = true;
				LatLng latLng = new LatLng(Double.valueOf(subStream[1]), Double.valueOf(subStream[0]));
				for (int j = 0; j < curListSize; j++) {
					String[] nextStream = setLbsSupplyInfoList.get(j).split(",");
					LatLng latLngNext = new LatLng(Double.valueOf(nextStream[1]), Double.valueOf(nextStream[0]));
					if(AMapUtils.calculateLineDistance(latLng,latLngNext) < supplyDis){
						flag = false;
						break;
					}
				}

				if(flag){
					setLbsSupplyInfoList.add(streams[i]);
					if(setLbsSupplyInfoList.size() >= supplyCount){
						break;
					}
				}

			}

	    }

	    // Collects the names of drawn supplies joined by '|', e.g. "s1|s2", and sends them to
	    // native code once all are drawn.
	    String ItemID = "";
	    for (int i = 0; i < setLbsSupplyInfoList.size(); i++) {
			String[] subStream = setLbsSupplyInfoList.get(i).split(",");
			if(subStream.length < 6){
				return;
			}
			String longitued = subStream[0];
			String latitude = subStream[1];
			String info = subStream[2];
			String supply_Type = subStream[3];
			String name = subStream[4];
			String visualOBBFileName = subStream[5];

		    int LblType = (Integer.valueOf(supply_Type));

			double dLongitued = Double.valueOf(longitued);
			double dLatitude = Double.valueOf(latitude);
			String modelName = "supply_site_00"
					+ LblType;
			ItemID = ItemID.equals("")? name:ItemID+"|"+name;
		    Draw3DViewAnimation(dLatitude, dLongitued, modelName, info,
					name, visualOBBFileName, "", "",
				LbsObjectTypes.LBS_OBJECT_TYPE_SUPPLY_SITE);
		}

	    CVarList data = new CVarList();
	    data.addString(ItemID);
	    _jni.CallCProject(
	    		AndroidToCProject.PLATFORM_CALLBACK_SHOW_SUPPLY_INFO,
	    		data);

		// Re-applies a hidden supply state so a redraw does not show supplies the user hid.
		if (m_nSupperlyState == 0) {
				SetSupplyViewState(m_nSupperlyState);
		}
	}
	
	/**
	 * Stores the home visibility and applies it to both the home list and the player's own home.
	 */
	@Override
	public void getHomeViewStateInfo(int irefresh) {
		
		m_nHomeState = irefresh;
	    
	    SetHomeViewState(m_nHomeState);
	    SetMyHomeViewState(m_nHomeState);
	}
	
	/**
	 * Stored so gameOpenMapFreshVisuals creates the AR actor only once a role type is known.
	 */
	@Override
	public void getPlayerRoleInfo(String playerName, String playerType) {
		roleName = playerName;
		roleType = playerType;
	}

	/**
	 * Toggles the player's own home by its item id. It does nothing until setHomeInfo has stored a
	 * non-zero location and an own-home record.
	 */
	private void SetMyHomeViewState(int isHomeStateboolRef) {
		if (Math.abs(homeLat - 0) < 1e-5 && Math.abs(homeLon - 0) < 1e-5) {
			return;
		}
		if (homeClickInfo.equals("1,1,1,1,1,1")) {
			return;
		}
		if (nHomeType == 0) {
			String[] streams = homeClickInfo.split(",");
			if (12 > (streams.length)) {
				return;
			}

			String itemID = streams[0];
			String itemLv = streams[1];
			String fLongitude = streams[2];
			String fLatitude = streams[3];
			String fDirection = streams[4];

			String fGLDirection = streams[5];
			String Longitude = streams[6];
			String Latitude = streams[7];
			String modelName = streams[8];
			String iDoorType = streams[9];

			String visualID = streams[10];
			String visualOBBFileName = streams[11];

			int LblType = LbsObjectTypes.LBS_OBJECT_TYPE_HOME.ordinal();
			FreshTheLbsTypeMapVisuals(itemID,LblType,isHomeStateboolRef);
		}
	}

	/**
	 * Stores the supply visibility even when nothing is drawn, then toggles each kept site by
	 * field 4, the same name used as its id when drawn.
	 */
	@Override
	public void SetSupplyViewState(int isHomeStateboolRef) {
			m_nSupperlyState = isHomeStateboolRef;

			if(setLbsSupplyInfoList.isEmpty()){
				return;
			}
			for (int i = 0; i < setLbsSupplyInfoList.size(); i++) {
				String[] streams = setLbsSupplyInfoList.get(i).split(",");
				if(streams.length < 6){
					return;
				}

				String lngStrSupply = streams[0];
				String latStrSupply = streams[1];
				String info = streams[2];
				String supplyTypeStr = streams[3];
				String LblType = streams[4];
				String visualOBBFileName = streams[5];

				FreshTheLbsTypeMapVisuals(LblType, LbsObjectTypes.LBS_OBJECT_TYPE_SUPPLY_SITE.ordinal(), m_nSupperlyState);
			}
	}
	
	/**
	 * Toggles every home in the stored list by its item id (field 0) and stops at the first record
	 * with fewer than 12 fields.
	 */
	private void SetHomeViewState(int isHomeStateboolRef) {

		if (homeInfo.equals("1,1,1,1,1;2,2,2,2,2")) {
			return;
		}

		String[] streamsOuter = homeInfo.split(";");
		for (String str : streamsOuter) {
			String[] streams = str.split(",");
			if (12 > (streams.length)) {
				return;
			}

			String itemID = streams[0];
			String itemLv = streams[1];
			String fLongitude = streams[2];
			float f1 = Float.valueOf(fLongitude);
			String fLatitude = streams[3];
			float f2 = Float.valueOf(fLatitude);
			String fDirection = streams[4];

			String fGLDirection = streams[5];
			String Longitude = streams[6];
			String Latitude = streams[7];
			String modelName = streams[8];
			String iDoorType = streams[9];

			String visualID = streams[10];
			String visualOBBFileName = streams[11];

			int LblType = LbsObjectTypes.LBS_OBJECT_TYPE_HOME.ordinal();
			FreshTheLbsTypeMapVisuals(itemID,LblType,isHomeStateboolRef);
		}

	}
	
	/**
	 * Shows or hides the visual of the given object type that has this id.
	 */
	private void FreshTheLbsTypeMapVisuals(String Id, int lbsType,int aState) {
		GL2JNILib.ReFreshTheLbsTypeMapVisuals(lbsType, aState, Id);
	}
	 

	@Override
	public void OnSetAccountActiveId(int NUM,String ClothId,String WeapondId) {
		
	}

	/**
	 * Only state 1 turns sensors on; every other value turns them off.
	 */
	@Override
	public void SetGyroState(int nState) {
		boolean useSensor = false;
		switch (nState) {
			case 1:
				useSensor = true;
				break;
			default:
				useSensor = false;
				break;
		}
		GameSensorManager.getInstance().setUseSensors(useSensor);
	}

	/**
	 * Sets the cap and minimum spacing that the next getLbsServerSupplyInfo uses.
	 */
	@Override
	public void SetSupplyViewInfo(int iCount, int nDis) {
		supplyCount = iCount;
		supplyDis = nDis;
	}
	
	/**
	 * 0 starts orientation sensing and map rotation; any other value stops both.
	 */
	@Override
	public void setOrientaion(int nStatus){
		if(nStatus == 0){
			GameSensorManager.getInstance().startOrientaion();	
			PlatFromDefine.getGameActivity().getLinearLayout().setRatateState(true);
		} else {
			GameSensorManager.getInstance().stopOrientaion();
			PlatFromDefine.getGameActivity().getLinearLayout().setRatateState(false);
		}
	}
	
	/**
	 * Opens the map scene in a fixed order. It stores the AR flag, enables rotation, signals touch
	 * state 0 and starts sensors and location. Then it clears NPC and home visuals, notifies
	 * native code that the view is ready and asks it to create NPCs at the current position.
	 */
	@Override
	public void gameOpenMapFreshVisuals(int nARFlag)
	{
		
		// nARFlag is static, so this assignment changes the value seen by every caller.
		this.nARFlag = nARFlag;
		MyLinelayout mapLayout = PlatFromDefine.getGameActivity().getLinearLayout();
		mapLayout.setRatateState(true);
		CVarList data = new CVarList();
	    data.addInt((int)0);
	    _jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_MAP_TOUCH_MOVE,
	    		data);
		GameSensorManager.getInstance().startOrientaion();
		mapLayout.startLocation();
		mapLayout.setGaodeMapSence(true);	
		GameSensorManager.getInstance().startAcclelrometer();
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_NPC.ordinal());
		GL2JNILib.ClearTheLbsTypeMapVisuals(LbsObjectTypes.LBS_OBJECT_TYPE_HOME.ordinal());
		
		// The AR actor is created only after getPlayerRoleInfo has supplied a role type.
		if(!roleType.isEmpty()) {
			GL2JNILib.CreateARRole(0,0,0,"ar_Actor");
		}
		
		CVarList dataAll = new CVarList();
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_GAODE_VIEW_INIT_FINISHED, dataAll);

		double mapLong = mapLayout.getLongitude();
		double mapLat = mapLayout.getlatitude();

		CVarList rollData = new CVarList();
		// Sends flag 1 followed by longitude and latitude narrowed to float.
		rollData.addInt(1);
		rollData.addFloat((float)mapLong);
		rollData.addFloat((float)mapLat);

		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_RAND_CREATE_NPC, rollData);

	}
	
	@Override
	public void performPlatformFuncGetSupplyOpenState(String strIndex, int iType) {
		// Ignores both arguments and only requests the supply list at the player's position.
		reqSupplyList();
	}

	public String getLbsSupplyInfo() {
		return lbsSupplyInfo;
	}

	public void setLbsSupplyInfo(String lbsSupplyInfo) {
		this.lbsSupplyInfo = lbsSupplyInfo;
	}

	@Override
	public void setGaodeMapARFlag(int arFlag) {
		// Only 1 turns the AR flag on.
		PlatFromDefine.getGameActivity().getLinearLayout().setGaodeMapARFlag(arFlag == 1);
	}

	/**
	 * Turns off AR and the map scene, stops location updates and stops the sensor manager.
	 */
	@Override
	public void closeGaodeMap() {
		MyLinelayout mapLayout = PlatFromDefine.getGameActivity().getLinearLayout();
		mapLayout.setGaodeMapARFlag(false);
		mapLayout.setGaodeMapSence(false);
		mapLayout.stopLocation();
		GameSensorManager.getInstance().stop();
	}

	@Override
	public void showGaodeMapText(int nShowText) {
		// Only 0 hides map labels; other values leave them unchanged.
		if(nShowText == 0){
			PlatFromDefine.getGameActivity().getLinearLayout().getAmap().showMapText(false);
		}
	}

	@Override
	public void setHardWare(int nFrontBack, String filterVal1, String filterVal2) {
		// Both filter strings must parse as floats, or Float.valueOf throws after the camera has
		// already been set.
		CameraSupport.setCamera(nFrontBack);
		GameSensorManager.getInstance().setFilterGyro(Float.valueOf(filterVal1));
		GameSensorManager.getInstance().setFilterHorizontaOrienation(Float.valueOf(filterVal2));
	}

	@Override
	public void callSaveRollInfo() {
	}

	@Override
	public void facebookShare(String strTitle, String strContent,
							  String strURLContentPic, String strURLContent) {
		_sdk.callFacebookShareFunctionFunction(PlatFromDefine.getGameActivity(), strTitle, strContent, strURLContentPic, strURLContent);
	}

	@Override
	public void getLanguage(String s) {

	}
	//请求补给
	private void reqSupplyList(){
		// Asks native code for supplies near the player, sending longitude then latitude as
		// floats.
		CVarList data = new CVarList();
		MyLinelayout myLinealayout = PlatFromDefine.getGameActivity().getLinearLayout();
		float mapLong = (float)myLinealayout.getLongitude();
		float mapLat = (float)myLinealayout.getlatitude();
		data.addFloat(mapLong);
		data.addFloat(mapLat);
		_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_REQ_SUPPLY_LIST, data);
	}

	@Override
	public void wchatShare(String msg, int type) {
		// A null message becomes empty, and type 0 selects the session target. The share method is
		// looked up by name through reflection on the SDK main class.
		if(msg == null){
			msg = "";
		}
		boolean bSession = false;
		if(type == 0){
			bSession = true;
		}
		Util.callAnyMethod("com.tortetro.joinutil.SnailAnySDKMain",
				"callWeChatShare",
				new Class[]{Activity.class, String.class, String.class, String.class, String.class, int.class, boolean.class},
				new Object[]{PlatFromDefine.getGameActivity(), msg, "", "","", 0, bSession});
	}

	@Override
	public void ShowNearPlayerInfo(String roleInfo) {
		// Stored so onPlayIsShow can later toggle the same players.
		playerInfo = roleInfo;

		PlatFromDefine.getGameActivity().getLinearLayout().ShowNearPlayerInfo(roleInfo);
	}

	@Override
	public void onShowUrl(String str) {
		// Opens the page through WebManager with fixed display arguments.
		WebManager.showWebPage(PlatFromDefine.getGameActivity(),str,1,0, 0,0,0);
	}

	@Override
	public void onChuiziToken(String token, String userId) {
		// Stores the token and user id, then passes them to the SDK as "token" and "userId" extras
		// of a new intent.
		chuiziToken = token;
		chuiziUserId = userId;
		Intent intent = new Intent();
		intent.putExtra("token",token);
		intent.putExtra("userId",userId);
		SnailAnySDKActivityWrapper.getInstance().callOnNewIntentFunction(PlatFromDefine.getGameActivity(),intent);
	}

	@Override
	public void onPlayIsShow(int isShow) {
		// Needs records from ShowNearPlayerInfo with at least five comma fields and a non-zero AR
		// flag. Field 4 of each record is used as the id whose visual is toggled.
		if(playerInfo == null || "".equals(playerInfo)){
			return;
		}

		if(nARFlag == 0) return;

		String[] infoArray = playerInfo.split(";");
		for (int i = 0; i < infoArray.length; i++) {
			String[] itemArray = infoArray[i].split(",");
			FreshTheLbsTypeMapVisuals(itemArray[4],LbsObjectTypes.LBS_OBJECT_TYPE_OTHER_ROLE.ordinal(), isShow);
		}
	}

	@Override
	public void getGaoDeCoordinate(int type,String code) {
		CVarList result = new CVarList();
		// Converts "lat,lon|lat,lon" pairs to OpenGL points through the map projection. For
		// example "30.1,120.2|30.3,120.4" becomes "x1,y1|x2,y2", which is sent with the type.
		String[] itemstrArray = code.split("\\|");

		String tempResult = "";
		for (int i = 0; i < itemstrArray.length; i++) {
			String[] xy = itemstrArray[i].split(",");
			PointF point  = PlatFromDefine.getGameActivity().getLinearLayout().getAmap().getProjection().toOpenGLLocation(new LatLng(Float.valueOf(xy[0]),Float.valueOf(xy[1])));
			if("".equals(tempResult)){
				tempResult = point.x + "," + point.y;
			}else{
				tempResult += "|" + point.x + "," + point.y;
			}
		}

		result.addInt(type);
		result.addString(tempResult);

		_jni.CallCProject(
				AndroidToCProject.PLATFORM_CALLBACK_SHOW_ADVERTISING_INFO,
				result);
	}

	@Override
	public void putPastPadString(String str) {
		MobileSDKUtil.putPastPadString(str);
	}

	@Override
	public void upLoadPicHead(int cameraType,int uploadCode,int picSize,String saveFileName,String serverUrl) {
		// Passes 100 times picSize as the size. For example 3 becomes 300. Success sends 0 and the
		// result string, failure sends only 1, and cancel sends nothing to native code.
		PhotoPicker.pickIcon(PlatFromDefine.getGameActivity(), serverUrl, saveFileName, picSize * 100, new PickPhotoListener() {
			@Override
			public void onSuccess(String s) {
				CVarList data = new CVarList();
				data.addInt(0);
				data.addString(s);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_UPLOAD_PICTURE_HEADER_RESULT,data);
			}

			@Override
			public void onFailed(Exception e, String s) {
				CVarList data = new CVarList();
				data.addInt(1);
				_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_UPLOAD_PICTURE_HEADER_RESULT,data);
				Log.d("upLoadPicHead","upLoadPicHead===" + e+"==failedMessage===" + s);
			}

			@Override
			public void onCanceled() {
				Log.d("upLoadPicHead","upLoadPicHead===onCanceled()");
			}
		});
	}

	@Override
	public void downLoadPicHead(final String savePicName,String serverUrl) {
		//要下载图片的url
		String url = serverUrl + savePicName;
		//下载到本地需要存放的文件夹
		String folder = PlatFromDefine.getGameActivity().getExternalFilesDir("headPic").toString();
		File mFile = new File(url);
		if(mFile.exists()){
			mFile.delete();
		}

        HttpUtil.download(url,
					folder,
					savePicName, new HttpUtil.HttpDownloadListener() {
							@Override
							public void onProgress(int pProgress) {
							}

							@Override
				            public void onCompleted(String pLocalPath) {
								// On success the path is rebuilt from the folder and name rather
								// than taken from pLocalPath, then sent with flag 1; failure sends
								// an empty path with flag 0.
								String realPath = PlatFromDefine.getGameActivity().getExternalFilesDir("headPic") + "/" + savePicName;
								CVarList data = new CVarList();
								data.addString(realPath);
								data.addInt(1);
								_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_DOWNLOAD_PICTURE_HEADER_RESULT,data);
				            }

							@Override
							public void onFailure(String error, Throwable e) {
								CVarList data = new CVarList();
								data.addString("");
								data.addInt(0);
								_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_DOWNLOAD_PICTURE_HEADER_RESULT,data);
							}
				        });
	}

	@Override
	public void checkAppUpdate(String strUrl) {
		// A newer version stores the upgrade info and notifies native code with an empty list;
		// otherwise the stored info is cleared and native code is not notified.
		UpgradeUtil.checkNewVersion(strUrl, new CheckUpgradeListener() {
			@Override
			public void onCheckFinished(boolean bFlag, UpgradeInfo info) {
				if (bFlag == true) {
					myUpgradeInfo = info;
					CVarList data = new CVarList();
					_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_CHECK_APP_UPDATE,data);
				} else {
					myUpgradeInfo = null;
				}
			}
		});

	}

	@Override
	public void startDownLoadApp() {
		// Download needs the info stored by a successful checkAppUpdate.
		if(myUpgradeInfo == null){
			Log.e("startDownLoadApp","startDownLoadApp()===myUpgradeInfo==null");
			return;
		}

		UpgradeUtil.startDownloadAPK(PlatFromDefine.getGameActivity(),myUpgradeInfo, new DownloadStatusListener() {
			@Override
			public void onDownloadStop(String s) {
				// Shows a long toast when the download stops and logs the reason.
				Toast.makeText(PlatFromDefine.getGameActivity(),"\u6d93\u5b2d\u6d47\u6fb6\u8fab\u89e6\u7487\u950b\ue5c5\u93cc\u30e7\u7d89\u7f01\u6ed0\u7d1d\u95b2\u5d85\u60ce\u5a13\u544a\u5799\u951b\ufffd",1).show();
				Log.d("startDownLoadApp","startDownLoadApp===" + s);
			}
		});
	}

	@Override
	public void setIronSourcePlacementName(String placementName){
		Log.d("setRewarded","setIronSourcePlacementName======");
		// Shows the rewarded video for the placement only when one is available.
		if(IronSource.isRewardedVideoAvailable()){
			IronSource.showRewardedVideo(placementName);
		}

		Placement placement = IronSource.getRewardedVideoPlacementInfo(placementName);
		if(placement != null){
			placement.getRewardName();
			placement.getRewardAmount();
		}

	}

	@Override
	public void googleShowAchievement() {
		// Shows the SDK's achievements view.
		_sdk.callShowGoogleAchievementsFunction(PlatFromDefine.getGameActivity());
	}

	@Override
	public void googleReportAchievement(String achievementKey) {
		// Reports the given achievement key through the SDK.
		_sdk.callReportGoogleAchievementFunction(PlatFromDefine.getGameActivity(), achievementKey);
	}

	@Override
	public void upgradeAccountInfo() {
		_sdk.callUpgradeAccountInfoFunction(PlatFromDefine.getGameActivity());
	}

	@Override
	public void openWebUrl(String strUrl) {
		_sdk.callOpenWebUrlFunction(PlatFromDefine.getGameActivity(), strUrl);
	}

	@Override
	public void setFloatState(boolean isShow) {
		_sdk.callSetFloatStateFunction(PlatFromDefine.getGameActivity(), isShow);
	}

	/**
	 * Same mapping as SetGyroState: only 1 enables sensors.
	 */
	@Override
	public void setGyroState(int nState) {
		boolean useSensor = false;
		switch (nState) {
			case 1:
				useSensor = true;
				break;
			default:
				useSensor = false;
				break;
		}
		GameSensorManager.getInstance().setUseSensors(useSensor);
	}

	/**
	 * Decodes the bytes to a bitmap and writes it as PNG at quality 100 to headPic/fileName. It
	 * then reports the path with flag 1 on the same callback as downLoadPicHead, and file errors
	 * are only printed, not reported.
	 */
	private void savePicToFile(byte[] saveDate,String fileName){
		try {
			String downloadFilePath = PlatFromDefine.getGameActivity().getExternalFilesDir("headPic") + "/" + fileName;
			File mFile = new File(downloadFilePath);
			Bitmap mBitmap = BitmapFactory.decodeByteArray(saveDate, 0, saveDate.length);
			//     创建FileOutputStream对象
			FileOutputStream outputStream = null;
			//     创建BufferedOutputStream对象
			BufferedOutputStream bufferedOutputStream = null;
			outputStream = new FileOutputStream(mFile);
			bufferedOutputStream = new BufferedOutputStream(outputStream);
			mBitmap.compress(Bitmap.CompressFormat.PNG, 100,bufferedOutputStream);
			bufferedOutputStream.flush();
			bufferedOutputStream.close();

			CVarList data = new CVarList();
			data.addString(downloadFilePath);
			data.addInt(1);
			_jni.CallCProject(AndroidToCProject.PLATFORM_CALLBACK_DOWNLOAD_PICTURE_HEADER_RESULT,data);

		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean hasBluetooth(){
		try {
			// The default adapter is null on devices without Bluetooth, so a non-null adapter
			// means Bluetooth hardware exists; any exception also gives false.
			BluetoothAdapter blueDefalut = BluetoothAdapter.getDefaultAdapter();
			if (blueDefalut != null) {
				return true;
			}
			return false;
		}catch (Exception e){
			return false;
		}
	}

	public boolean hasLightSensor(){
		try{
			SensorManager sensorManager = (SensorManager) PlatFromDefine.getGameActivity().getSystemService(Context.SENSOR_SERVICE);
			// True only when the sensor service exists and has a light sensor; any exception gives
			// false.
			if(sensorManager!= null && sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT)!=null){
				return true;
			}
			return false;
		}catch (Exception e){
			return false;
		}
	}

	public String getProviderName(){
		// Returns "0" when the SDK has no provider name.
		String providerName = MobileSDKUtil.getProviderName();
		if(providerName == null){
			return "0";
		}
		return providerName;
	}

	//自定义事件收集
	public void customEventCollect(int type, String actionId, String timestamp, String session, String extension, int recycleMode, int amount, String extraParameters){
		// Passes the custom event straight to the SDK's event collection.
		MobileSDKUtil.actionEvent(type, actionId, timestamp, session, extension, recycleMode, amount, extraParameters);
	}
}
