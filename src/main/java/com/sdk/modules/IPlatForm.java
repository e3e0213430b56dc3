/*
 * Declares a large bodiless contract that implementers must fill in completely. Nearly every
 * member returns void. The three String getters and isCanSwitchAccount are the only members that
 * give a value straight back. Only onAnySDKInit ties the contract to Android, by taking an
 * Activity.
 */
package com.sdk.modules;

import android.app.Activity;

public interface IPlatForm {

	void checkAppUpdate(String s);

	void onCreateRole(String s, String s1, String s2, String s3);

	/**
	 * Fourteen positional parameters, twelve of them Strings. payRmb and gameMoney are the only
	 * ints, so swapped adjacent String arguments still compile and the order must be kept by hand.
	 */
	void onPayOrder(String playerId, String appName, int payRmb, int gameMoney,
					String payName, String desc, String order, String userid, String rmbMoneyName,
					String type, String serverId, String platType, String userName, String orderTime);

	void onCreateOrderWithPlatForm(String s, String s1, String s2, String s3, String s4, String s5);

	/**
	 * All seven parameters are Strings, with no numeric amount field as onPayOrder has.
	 */
	void onCreateOrderAbroad(String userId, String userName, String serverId, String orderId,
							 String type, String extra, String extraId);

	void onShowUrl(String s);

	void openWebUrl(String s);

	void startDownLoadApp();

	void callSaveRollInfo();

	/**
	 * Eight positional parameters, with ints first and fourth and the token last.
	 */
	void onLogin(int n, String s, String s1, int n1, String s2, String t1, String t2, String token);

	void onLoginPlatForm();

	void onLogoutPlatForm();

	boolean isCanSwitchAccount();

	void onSwitchAccount();

	void onAnySDKInit(Activity activity);

	void onEnterPlatFormUserCenter();

	void onLevelUp(int n, String s, String s1, String s2, String s3);

	void onPlayIsShow(int n);

	void pLUGShow();

	void SetSupplyViewInfo(int n, int m);

	void SetSupplyViewState(int n);

	/**
	 * Names are case-sensitive, so this and setGyroState are separate methods that must both be
	 * implemented.
	 */
	void SetGyroState(int n);

	void getHomeViewStateInfo(int n);

	void getLbsServerSupplyInfo(int n, String s);

	void ShowNearPlayerInfo(String s);

	void getPlayerRoleInfo(String s, String s1);

	void getTaskInfo(int n, int n1, String s);

	void getGaoDeCoordinate(int n, String s);

	void viewTaskDragonInfo(int n, int n1, String s);

	void updateMapMonster();

	void OnSetAccountActiveId(int n, String s, String s1);

	void wchatShare(String s, int n);

	void onShowAchievement();

	String GetSDConfigPath();

	String GetCpuTypeInfo();

	void setOrientaion(int n);

	void setHardWare(int n, String s, String s1);

	String GetGLConfig();

	void setHomeInfo(int n, int m, String s);

	void onOpenCamera(int n);

	void googleShowAchievement();

	void googleReportAchievement(String s);

	void onShowPayTypeSelectPage();

	void putPastPadString(String s);

	void facebookShare(String s, String s1, String s2, String s3);

	/**
	 * Shares its four-String signature with facebookShare, yet each is its own method.
	 */
	void onShareByFB(String s, String s1, String s2, String s3);

	void onPraiseByFB(String s);

	void onInviteByFB(String s, String s1);

	void onChuiziToken(String s, String s1);

	void downLoadPicHead(String s, String s1);

	void upLoadPicHead(int n, int n1, int n2, String s, String s1);

	void upgradeAccountInfo();

	void onCreateNPCCount(int n, int m, String s);

	void onCreateHouseAddress(int n, int n1, String s);

	void onCreateNPCAddress(int n, String s);

	void setRandomNPCInfo(int n, String s);

	void setVisualRange(int n, int m);

	void closeGaodeMap();

	void getLanguage(String s);

	void setGaodeMapARFlag(int n);

	void performPlatformFuncGetSupplyOpenState(String s, int n);

	void setSupplyInfo(int n, String s);

	void setGyroState(int n);

	void gameOpenMapFreshVisuals(int n);

	void showGaodeMapText(int n);

	void setIronSourcePlacementName(String s);

    /**
     * The only member that takes a boolean argument.
     */
    void setFloatState(boolean flag);
}
