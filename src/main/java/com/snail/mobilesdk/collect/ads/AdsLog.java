/*
 * Builds "|"-separated device and page records for ad statistics and posts each one as a single
 * form field named "data" to one of three fixed endpoints. onStart, onStop and event each put
 * their fields in their own order and then pass the string to sendAdsLog. sendAdsLog logs it,
 * echoes it through LogPoster and starts an HttpUtil ads-collection post whose callback only
 * reports the outcome. No state is kept between calls, so the calls can come in any order and each
 * stands on its own.
 */
package com.snail.mobilesdk.collect.ads;

import android.os.Build;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdsLog {

    public static final String TAG = "AdsLog";

    private static final String PAUSE = "http://dd.adstats.example/_pause.gif";
    private static final String RESUME = "http://dd.adstats.example/_resume.gif";
    private static final String EVENT = "http://dd.adstats.example/_event.gif";

    /**
     * Record of nine fields: app code, MAC, device id, app version, device name, "Android " plus
     * release, width*height, encoded page, and the isCracked value as a number; it is posted to
     * the RESUME endpoint. For example, a 1080 by 1920 screen gives the field "1080*1920".
     */
    public static void onStart(String appCode, String playpage, int isCracked) {

        try {

            StringBuilder sb = new StringBuilder();
            sb.append(appCode).append("|");
            sb.append(CommonUtil.getMacAddress()).append("|");
            sb.append(CommonUtil.getDeviceID()).append("|");
            sb.append(CommonUtil.getAppVersion()).append("|");
            sb.append(CommonUtil.getDeviceName()).append("|");
            sb.append("Android ").append(Build.VERSION.RELEASE).append("|");
            sb.append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|");
            // Only the page is URL-encoded, so a "|" in it becomes %7C and cannot split the
            // record; a null page becomes an empty field.
            sb.append(URLEncoder.encode(playpage == null ? "" : playpage, "UTF-8")).append("|");
            sb.append(isCracked);

            sendAdsLog(RESUME, "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Same nine-field layout as onStart, but posted to the PAUSE endpoint.
     */
    public static void onStop(String appCode, String playpage, int isCracked) {

        try {

            StringBuilder sb = new StringBuilder();
            sb.append(appCode).append("|");
            sb.append(CommonUtil.getMacAddress()).append("|");
            sb.append(CommonUtil.getDeviceID()).append("|");
            sb.append(CommonUtil.getAppVersion()).append("|");
            sb.append(CommonUtil.getDeviceName()).append("|");
            sb.append("Android ").append(Build.VERSION.RELEASE).append("|");
            sb.append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|");
            sb.append(URLEncoder.encode(playpage == null ? "" : playpage, "UTF-8")).append("|");
            sb.append(isCracked);

            sendAdsLog(PAUSE, "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Uses a different field order from onStart and onStop: view id, page, MAC, device id,
     * version, action, type, device name, the bare release with no "Android " prefix, screen size,
     * and a constant 2 as the last field.
     */
    public static void event(String viewId, String playpage, String action, int type) {

        StringBuilder sb = new StringBuilder();
        try {
            sb.append(viewId).append("|");
            // String.valueOf turns a null page into the text "null" here, while onStart and onStop
            // send an empty field instead.
            sb.append(URLEncoder.encode(String.valueOf(playpage), "UTF-8")).append("|");
            sb.append(CommonUtil.getMacAddress()).append("|");
            sb.append(CommonUtil.getDeviceID()).append("|");
            sb.append(CommonUtil.getAppVersion()).append("|");
            sb.append(URLEncoder.encode(action == null ? "" : action, "UTF-8")).append("|");
            sb.append(type).append("|");
            sb.append(CommonUtil.getDeviceName()).append("|");
            sb.append(Build.VERSION.RELEASE).append("|");
            sb.append(CommonUtil.getScreenWidth()).append("*").append(CommonUtil.getScreenHeight()).append("|");
            sb.append(2);

            sendAdsLog(EVENT, "data=" + sb.toString());
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * url is final because the anonymous callback reads it. The callbacks only log, so there is no
     * retry and the outcome never reaches the caller.
     */
    private static void sendAdsLog(final String url, String param) {
        LogUtil.d(TAG, "pause param is " + param);
        LogPoster.getInstance().postLog("正在发送数据：" + param);
        HttpUtil.postForAdsCollection(url, param, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String reply) {
                LogUtil.d(TAG, "send log to " + url + " success");
                LogPoster.getInstance().postLog("发送数据成功！ 地址：" + url);
            }

            @Override
            public void onFailure(String reason, Throwable throwable) {
                LogUtil.d(TAG, "send log to " + url + " failed.");
                LogUtil.e(TAG, throwable.getMessage(), throwable);
                LogPoster.getInstance().postLog("发送数据失败！ 地址：" + url);
            }
        });
    }
}
