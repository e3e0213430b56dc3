/*
 * Declares eleven bodiless callbacks and queries; the five queries hand their answers back wrapped
 * in a CVarList, and the rest return nothing.
 */
package com.sdk.modules;

import com.sdk.utils.CVarList;

public interface IGameSystem {
	CVarList canUseCamera();

	void onGMCrash();

	void onGameBulletinBoard(String json);

	void onExitApp(int n);

	void onShowHtmlPanel(String s, double n, float n1, float n2);

	/**
	 * The value is passed in as a String, but getPastContent returns a CVarList, so callers
	 * reading it back must unpack it from the list.
	 */
	void setPastContent(String s);

	CVarList getPastContent();

	CVarList isAndroidEmulator();

	CVarList invokeCheckRunningIllegalApp();

	void onGooglePushRequest();

	CVarList invokeGameUserCentenrIsEnabled();

}
