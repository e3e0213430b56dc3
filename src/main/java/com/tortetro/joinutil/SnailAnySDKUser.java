/*
 * Forwards game and account events to a channel SDK class that is looked up by name at run time.
 * Each method builds a parameter-type array and a matching value array, names the target method,
 * and hands both to Util.callAnyMethod, which creates a new target instance for every call. Many
 * methods first replace null strings with "". Any lookup or invocation failure is printed and
 * swallowed, so callers get no feedback except the boolean from
 * callChannelhasSwitchAccountFunction.
 */
package com.tortetro.joinutil;

import android.app.Activity;

public class SnailAnySDKUser {
	/**
	 * Resolved with Class.forName on every call; if the class is absent from the build, each
	 * forwarded call prints a ClassNotFoundException and does nothing else.
	 */
	private String className = "com.tortetro.joinutil.SnailAnySDKMain";
	static private SnailAnySDKUser instance = null;

	/**
	 * Creates the single wrapper on first use and returns that same object afterwards; the wrapper
	 * holds no state besides the target class name.
	 */
	static public SnailAnySDKUser getInstance() {
		if (instance == null) {
			instance = new SnailAnySDKUser();
		}
		return instance;
	}

	public void callInitFunction(Activity activity, SnailAnySDKListener listener) {
		// Types and order must match the target's declared signature exactly, because getMethod
		// looks up exact parameter types; a mismatch turns the call into a printed
		// NoSuchMethodException and nothing more.
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, SnailAnySDKListener.class };
		Object[] param = new Object[] { activity, listener };
		String methodName = "callInit";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callSetDebugMode(boolean b) {
		Class<?>[] paramTypes = new Class<?>[] { boolean.class };
		// The boolean is boxed into the Object array and invoke unboxes it again, which only works
		// because the type entry is the primitive boolean.class rather than Boolean.class.
		Object[] param = new Object[] { b };
		String methodName = "callSetDebugMode";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * Single-argument forwarders like this one pass only the Activity, so their one-element type
	 * array selects the target's one-parameter overload.
	 */
	public void callLoginFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callLogin";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * productId, productName and priceTier are replaced by "" when null, while extension is
	 * forwarded as given, so the target can still receive null in that position.
	 */
	public void callCreateOrderNoFunction(Activity activity, String productId, String productName, String priceTier, String extension) {
		String productIdStr = productId;
		String productNameStr = productName;
		String priceTierStr = priceTier;
		if (productId == null) {
			productIdStr = "";
		}

		if (productName == null) {
			productNameStr = "";
		}

		if (priceTier == null) {
			priceTierStr = "";
		}


		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, productIdStr, productNameStr, priceTierStr, extension };
		String methodName = "callCreateOrderNo";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}

	/**
	 * Every String argument is replaced by "" when null, so the target never sees null for them;
	 * amount and amountMone are primitives and need no check.
	 */
	public void callPayFunction(Activity activity, String orderNo, String productId, int amount, float amountMone, String productName, String roleId, String roleName, String roleLevel, String serverId, String serverName, String vipLevel, String extension, String sdkExtension) {
		String orderNoStr = orderNo;
		String productIdStr = productId;
		String productNameStr = productName;
		String roleIdStr = roleId;
		String roleNameStr = roleName;
		String roleLevelStr = roleLevel;
		String serverIdStr = serverId;
		String serverNameStr = serverName;
		String vipLevelStr = vipLevel;
		String extensionStr = extension;
		String sdkExtensionStr = sdkExtension;
		
		if (orderNo == null) {
			orderNoStr = "";
		}
		
		if (productId == null) {
			productIdStr = "";
		}
		
		if (productName == null) {
			productNameStr = "";
		}
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (roleName == null) {
			roleNameStr = "";
		}
		
		if (roleLevel == null) {
			roleLevelStr = "";
		}
		
		if (serverId == null) {
			serverIdStr = "";
		}
		
		if (serverName == null) {
			serverNameStr = "";
		}
		
		if (vipLevel == null) {
			vipLevelStr = "";
		}
		
		if (extension == null) {
			extensionStr = "";
		}
		
		if (sdkExtension == null) {
			sdkExtensionStr = "";
		}
		
		// The fourteen entries line up one-to-one with the value array below; int.class and
		// float.class stand for primitive parameters, and invoke unboxes the boxed Integer and
		// Float values to fit them.
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class, int.class, float.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, orderNoStr, productIdStr, amount, amountMone, productNameStr, roleIdStr, roleNameStr, roleLevelStr, serverIdStr, serverNameStr, vipLevelStr, extensionStr, sdkExtensionStr };
		String methodName = "callPay";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callLogoutFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callLogout";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callEnterUserCenterFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callEnterUserCenter";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callExitGameFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		// Reflection looks up this target name, so it does not need to match this wrapper's own
		// method name.
		String methodName = "callExitGameSDK";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * The target must return a boolean. Util.callAnyMethod returns null when the call fails, and
	 * this method then returns false.
	 */
	public boolean callChannelhasSwitchAccountFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callChannelhasSwitchAccount";
		Object ret = Util.callAnyMethod(className, methodName, paramTypes, param);
		// The && short-circuits, so a null result is never unboxed; the target must return a
		// boolean or Boolean, because any other type would fail the cast.
		return ret != null && (Boolean)ret;
	}
	
	public void callSwitchAccountFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callSwitchAccount";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * These null checks test the copies rather than the parameters, which gives the same result;
	 * loginType and roleLevel are forwarded as primitive ints, while vipLevel and balance travel
	 * as strings.
	 */
	public void callSubmitLoginInfoFunction(Activity activity, int loginType, String roleId, String roleName, int roleLevel, String serverId, String serverName, String vipLevel, String balance) {
		String roleIdStr = roleId;
		String roleNameStr = roleName;
		String serverIdStr = serverId;
		String serverNameStr = serverName;
		String vipLevelStr = vipLevel;
		String balanceStr = balance;
		
		if (roleIdStr == null) {
			roleIdStr = "";
		}
		
		if (roleNameStr == null) {
			roleNameStr = "";
		}
		
		if (serverIdStr == null) {
			serverIdStr = "";
		}
		
		if (serverNameStr == null) {
			serverNameStr = "";
		}
		
		if (vipLevelStr == null) {
			vipLevelStr = "";
		}
		
		if (balanceStr == null) {
			balanceStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class, int.class, String.class, String.class, String.class, String.class  };
		Object[] param = new Object[] { activity, loginType, roleIdStr, roleNameStr, roleLevel, serverIdStr, serverNameStr, vipLevelStr, balanceStr };
		String methodName = "callSubmitLoginInfo";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callCreateRoleFunction(Activity activity, String roleId, String roleName, String serverId, String serverName, String channelExData) {
		String roleIdStr = roleId;
		String roleNameStr = roleName;
		String serverIdStr = serverId;
		String serverNameStr = serverName;
		String channelExDataStr = channelExData;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (roleName == null) {
			roleNameStr = "";
		}
		
		if (serverId == null) {
			serverIdStr = "";
		}
		
		if (serverName == null) {
			serverNameStr = "";
		}
		
		if (channelExData == null) {
			channelExDataStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, serverIdStr, "", roleIdStr, roleNameStr, "" };
		String methodName = "callCreateRole";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * Forwards roleLevel as a primitive int right after the activity, followed by the five strings
	 * with nulls replaced by "", in the same order as this method's parameters.
	 */
	public void callRoleLevelUpFunction(Activity activity, int roleLevel, String roleId, String roleName, String serverId, String serverName, String channelExData) {
		String roleIdStr = roleId;
		String roleNameStr = roleName;
		String serverIdStr = serverId;
		String serverNameStr = serverName;
		String channelExDataStr = channelExData;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (roleName == null) {
			roleNameStr = "";
		}
		
		if (serverId == null) {
			serverIdStr = "";
		}
		
		if (serverName == null) {
			serverNameStr = "";
		}
		
		if (channelExData == null) {
			channelExDataStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, roleLevel, roleIdStr, roleNameStr, serverIdStr, serverNameStr, channelExDataStr };
		String methodName = "callRoleLevelUp";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * itype is passed through unchecked and uninterpreted as a primitive int.
	 */
	public void callRoleSubmitTaskFunction(Activity activity, int itype, String roleId, String taskId, String channelExData) {
		String roleIdStr = roleId;
		String taskIdStr = taskId;
		String channelExDataStr = channelExData;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (taskId == null) {
			taskIdStr = "";
		}
		
		if (channelExData == null) {
			channelExDataStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, itype, roleIdStr, taskIdStr, channelExDataStr };
		String methodName = "callRoleSubmitTask";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callRoleCostFunction(Activity activity, int itype, String roleId, String price) {
		String roleIdStr = roleId;
		String priceStr = price;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (price == null) {
			priceStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class };
		Object[] param = new Object[] { activity, itype, roleIdStr, priceStr };
		// The target method is named callCostSubmit rather than after this wrapper, so a search
		// for the wrapper's name will not find it on the target side.
		String methodName = "callCostSubmit";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callRoleRankFunction(Activity activity, int itype, String roleId, String rank) {
		String roleIdStr = roleId;
		String rankStr = rank;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (rank == null) {
			rankStr = "";
		}
		
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class };
		Object[] param = new Object[] { activity, itype, roleIdStr, rankStr };
		// The target method is callRefreshRank; like roleId, the rank string is forwarded as ""
		// when null.
		String methodName = "callRefreshRank";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callFriendNumFunction(Activity activity, int itype, String roleId, String friendNumber) {
		String roleIdStr = roleId;
		String friendNumberStr = friendNumber;
		
		if (roleId == null) {
			roleIdStr = "";
		}
		
		if (friendNumber == null) {
			friendNumberStr = "";
		}
		
		// Both strings have been set to "" above if they were null, so only the activity can be
		// null in this array.
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, int.class, String.class, String.class };
		Object[] param = new Object[] { activity, itype, roleIdStr, friendNumberStr };
		String methodName = "callFriendNum";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * userID is not null-checked, so a null value reaches the target unchanged; invoke accepts
	 * null for a String parameter.
	 */
	public void callShowAnti(Activity activity , String userID) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class };
		Object[] param = new Object[] { activity, userID };
		String methodName = "callShowAnti";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * data is forwarded as given, including null.
	 */
	public void callLaunchSuccessFunction(Activity activity, String data ) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class };
		Object[] param = new Object[] { activity, data };
		String methodName = "callLaunchSuccess";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callLaunchFailFunction(Activity activity ) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callLaunchFail";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callReportGoogleAchievementFunction(Activity activity, String actid) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class };
		Object[] param = new Object[] { activity, actid };
		String methodName = "callReportGoogleAchievement";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callShowGoogleAchievementsFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callShowGoogleAchievements";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * title and message, like the arguments of the share and ads forwarders below, are passed on
	 * without null replacement.
	 */
	public void callFacebookInviteFunctionFunction(Activity activity, String title, String message) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class };
		Object[] param = new Object[] { activity, title, message };
		String methodName = "callFacebookInviteFunction";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callFacebookShareFunctionFunction(Activity activity, String link, String linkName, String linkCaption, String description) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class, String.class, String.class };
		Object[] param = new Object[] { activity, link, linkName, linkCaption, description };
		String methodName = "callFacebookShareFunction";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * eventValue travels as a boxed Integer and is unboxed to match int.class.
	 */
	public void callActionAdsEventFunctionFunction(Activity activity, String actionName, String description, int eventValue) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class, String.class, int.class };
		Object[] param = new Object[] { activity, actionName, description, eventValue };
		String methodName = "callActionAdsEventFunction";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callUpgradeAccountInfoFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callUpgradeAccountInfo";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * url is passed as given; nothing is validated or replaced before the call.
	 */
	public void callOpenWebUrlFunction(Activity activity, String url) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, String.class };
		Object[] param = new Object[] { activity, url };
		String methodName = "callOpenWebUrl";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	public void callSaveRollInfoFunction(Activity activity) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class };
		Object[] param = new Object[] { activity };
		String methodName = "callSaveRollInfo";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
	/**
	 * bl is boxed like the debug flag above and must match the target's primitive boolean
	 * parameter.
	 */
	public void callSetFloatStateFunction(Activity activity, boolean bl) {
		Class<?>[] paramTypes = new Class<?>[] { Activity.class, boolean.class };
		Object[] param = new Object[] { activity, bl };
		String methodName = "callSetFloatState";
		Util.callAnyMethod(className, methodName, paramTypes, param);
	}
	
}
