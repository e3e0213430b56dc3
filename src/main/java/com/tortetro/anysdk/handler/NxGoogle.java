/*
 * Passes achievement unlocks and the achievements screen straight to the PlayGame client's
 * Achievements calls, from a lazily built singleton.
 */
package com.tortetro.anysdk.handler;

import android.app.Activity;

import com.snail.google.gameservice.PlayGame;

/**
 * Google Play Games achievements, through the mobile SDK's PlayGame client.
 */
public class NxGoogle {

	private static class NxGoogleSelf {
		private static final NxGoogle INSTANCE = new NxGoogle();
	}

	public static NxGoogle getInstance() {
		return NxGoogleSelf.INSTANCE;
	}

	public void GoogleReportAchievement(String achievementId) {
		PlayGame.Achievements.unlock(achievementId);
	}

	public void GoogleShowAchievement(Activity activity) {
		PlayGame.Achievements.showAllAchievements(activity);
	}
}
