/*
 * Reads the channel name from the app's manifest metadata (key SNAIL_CHANNEL_NAME) and sorts the
 * build into overseas, Taiwan, American and Amazon groups, caching each positive match in a static
 * flag. That grouping decides which language string is stored under selectLanguage in the
 * TorteTroLanguage shared preferences, and which locale code is pushed to the SDK. The first-run
 * flag is only refreshed by AutoSelectLanguage's American/Amazon branch, so AutoSelectLanguage
 * must run before getFirstRuning means anything. The permission-language setter reads back the
 * preference that AutoSelectLanguage or setSelectLanguage stored.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.snail.mobilesdk.helper.SnailUtil;

public class ChannelUtils {
	/**
	 * Each flag is set to true once its channel check matches and is never reset, but a false
	 * result is not cached, so a check that doesn't match re-reads the metadata on every call.
	 */
	private static boolean b_isOverSea = false;
	private static boolean b_isTaiWan = false;
	private static boolean b_isAmerican = false;
	private static boolean b_isAmazon = false;
	/**
	 * Starts true and is only overwritten by AutoSelectLanguage's American/Amazon branch, from the
	 * stored isFirstRun preference.
	 */
	private static boolean b_isFirstRun = true;

	/**
	 * These are the values stored under selectLanguage; setMobileSDKRequestPermissionLanguage maps
	 * simplified Chinese, French, German and Thai to SDK locale codes and any other value to en.
	 */
	public static final String  LANGUAGE_ENGLISH		= "english";
	public static final String  LANGUAGE_SIMPLIFIED	= "chineses";
	public static final String  LANGUAGE_TRADITIONAL	= "chineset";
	public static final String  LANGUAGE_FRENCH		= "french";
	public static final String  LANGUAGE_GERMAN		= "german";
	public static final String  LANGUAGE_SPANISH		= "spain";
	public static final String  LANGUAGE_KOREA			= "";
	public static final String  LANGUAGE_ARAB			= "arab";
	public static final String  LANGUAGE_TURKISH		= "";
	public static final String  LANGUAGE_PORTUGUESE	= "portugal";
	public static final String  LANGUAGE_THAILAND		= "thai";
	public static final String  LANGUAGE_RUSSIAN		= "russian";

	public static final String  PLATFORM_ANDROID_TAIWAN		= "android_taiwan";
	public static final String  PLATFORM_ANDROID_TAIWANTHIRD	= "android_taiwan_third";
	public static final String  PLATFORM_ANDROID_AMERICAN		= "android_american";
	public static final String  PLATFORM_ANDROID_AMAZON		= "android_amazon";

	/**
	 * Returns the manifest metadata value for key as a string: Integer values go through toString,
	 * while other types or a missing key give an empty string. Any exception, including a null
	 * metadata bundle, is printed and also yields an empty string.
	 */
	public static String getMetaData(Activity activity,String key)
	{
		String channelId = "";

		try {
			ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = applicationInfo.metaData;
			Object object = bundle.get(key);
			if (object instanceof String) {
				channelId = (String) object;
			} else if (object instanceof Integer) {
				channelId = object.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return channelId;
	}

	public static boolean isOverSea(Activity activity)
	{
		if (b_isOverSea) {
			return b_isOverSea;
		}

		// Each operand calls getMetaData again; the Taiwan, Taiwan-third, American and Amazon
		// channels all count as overseas.
		if (PLATFORM_ANDROID_TAIWAN.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")) ||
				PLATFORM_ANDROID_TAIWANTHIRD.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")) ||
				PLATFORM_ANDROID_AMERICAN.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")) ||
				PLATFORM_ANDROID_AMAZON.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")))
		{
			b_isOverSea = true;
		}
		return b_isOverSea;
	}

	public static boolean isTaiWan(Activity activity)
	{
		if (b_isTaiWan) {
			return b_isTaiWan;
		}

		if (PLATFORM_ANDROID_TAIWAN.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")) ||
				PLATFORM_ANDROID_TAIWANTHIRD.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME")))
		{
			b_isTaiWan = true;
		}
		return b_isTaiWan;
	}

	public static boolean isAmerican(Activity activity)
	{
		if (b_isAmerican) {
			return b_isAmerican;
		}

		if (PLATFORM_ANDROID_AMERICAN.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME"))) {
			b_isAmerican = true;
		}
		return b_isAmerican;
	}

	public static boolean isAmazon(Activity activity)
	{
		if (b_isAmazon) {
			return b_isAmazon;
		}

		if (PLATFORM_ANDROID_AMAZON.equals(getMetaData(activity, "SNAIL_CHANNEL_NAME"))) {
			b_isAmazon = true;
		}
		return b_isAmazon;
	}

	/**
	 * Does nothing unless the channel is overseas. Taiwan overwrites the choice with traditional
	 * Chinese on every call. American and Amazon channels pick a language only on first run and
	 * then set isFirstRun to false, so a later user choice persists. For example, a device locale
	 * of fr stores french, and any unlisted locale stores english.
	 */
	public static void AutoSelectLanguage(Activity activity)
	{
		if (!isOverSea(activity)) {
			return;
		}
		SharedPreferences setting = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		if (isTaiWan(activity)) {
			editor.putBoolean("isFirstRun", false);
			editor.putString("selectLanguage", LANGUAGE_TRADITIONAL);
			// commit writes synchronously and returns only after the preferences are stored.
			editor.commit();
		}
		else  if (isAmerican(activity) || isAmazon(activity))
		{
			// Loads the persisted flag into the static field so that getFirstRuning reports
			// whether this launch was the first.
			b_isFirstRun = setting.getBoolean("isFirstRun", true);
			if (b_isFirstRun) {
				String givenLanguage = LANGUAGE_ENGLISH;
				// Locale.getLanguage gives only the language code, such as zh, so any Chinese
				// locale, including a traditional one, maps to simplified here.
				String systemLanguage = activity.getResources().getConfiguration().locale.getLanguage();

				if (systemLanguage.equals("zh")) {
					givenLanguage = LANGUAGE_SIMPLIFIED;
				} else if (systemLanguage.equals("fr")) {
					givenLanguage = LANGUAGE_FRENCH;
				} else if (systemLanguage.equals("de")) {
					givenLanguage = LANGUAGE_GERMAN;
				} else if (systemLanguage.equals("th")) {
					givenLanguage = LANGUAGE_THAILAND;
				}
				editor.putBoolean("isFirstRun", false);
				editor.putString("selectLanguage", givenLanguage);
				editor.commit();
			}
		}
	}

	/**
	 * Pushes a fixed locale to the SDK by channel: zh_TW for Taiwan, en for American or Amazon;
	 * any other channel leaves the SDK language untouched.
	 */
	public static void setMobileSDKLanguage(Activity activity)
	{
		if (isTaiWan(activity)){
			SnailUtil.setSelectedLanguage("zh_TW");
		}
		else if(isAmerican(activity) || isAmazon(activity)) {
			SnailUtil.setSelectedLanguage("en");
		}
	}

	/**
	 * Translates the stored selection into an SDK code, so stored french becomes fr; a missing
	 * preference defaults to english and therefore to en.
	 */
	public static void setMobileSDKRequestPermissionLanguage(Activity activity)
	{
		//最开始的请求权限口需要将SDK设置成美国渠道的特定语言
		if (isAmerican(activity) || isAmazon(activity)) {
			SharedPreferences setting = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
			String language = setting.getString("selectLanguage", LANGUAGE_ENGLISH);
			String selectedLanguage = "en";
			if (LANGUAGE_SIMPLIFIED.equals(language)){
				selectedLanguage = "zh_CN";
			}else if (LANGUAGE_FRENCH.equals(language)){
				selectedLanguage = "fr";
			}else if (LANGUAGE_GERMAN.equals(language)){
				selectedLanguage = "de";
			}else if (LANGUAGE_THAILAND.equals(language)){
				selectedLanguage = "th";
			}
			SnailUtil.setSelectedLanguage(selectedLanguage);
		}
	}

	/**
	 * A null activity returns english without reading preferences.
	 */
	public static String getSelectLanguage(Activity activity)
	{
		if (activity != null) {
			SharedPreferences setting = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
			String language = setting.getString("selectLanguage", LANGUAGE_ENGLISH);
			return language;
		}
		return LANGUAGE_ENGLISH;
	}

	/**
	 * A null activity skips the write but the requested language is still logged.
	 */
	public static void setSelectLanguage(Activity activity, String language)
	{
		if (activity != null) {
			SharedPreferences setting = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = setting.edit();
			editor.putString("selectLanguage", language);
			editor.commit();
		}
		Log.d("Language", "setSelectLanguage"+language);
	}

	/**
	 * Ignores its argument and returns the static flag, which stays true until AutoSelectLanguage
	 * runs on an American or Amazon channel.
	 */
	public static boolean getFirstRuning(Activity activity)
	{
		return b_isFirstRun;
	}

}
