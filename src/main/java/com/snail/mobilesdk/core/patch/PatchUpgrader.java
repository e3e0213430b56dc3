/*
 * Polls a patch server and downloads patch jars for the running app version into HotFix's patch
 * directory. checkNewPatch schedules a request to run immediately and every 30 seconds. Each
 * response is parsed as a JSON array, and every entry is checked against the current app version
 * and against any existing file. Downloaded files are named "<app_version>_<patch_id>.jar". That
 * name matches the prefix and ".jar" filter HotFix.getDexPath uses, so they are picked up by a
 * later HotFix.patch call.
 */
package com.snail.mobilesdk.core.patch;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.LogPoster;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUpgrader {
    private static final String TAG = "PatchUpgrader";

    public static void checkNewPatch(final String url) {
        // Each call creates its own Timer, and the repeating task runs until that Timer is
        // cancelled. No reference to the Timer is kept here.
        Timer timer = new Timer();

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HttpUtil.get(url, new HttpUtil.HttpCallbackListener() {
                    @Override
                    public void onFailure(String errorMsg, Throwable e) {
                        LogUtil.w(TAG, errorMsg);
                    }

                    @Override
                    public void onSuccess(String responseBody) {
                        LogPoster.getInstance().postLog("check patch result: " + responseBody);
                        parseCheckResult(responseBody);
                    }
                });
            }
        }, 0, 30 * 1000);
    }

    /**
     * For example, version "1.0.2" and id 7 give "1.0.2_7.jar".
     */
    private static String getPatchName(String appVersion, int patchId) {
        return appVersion + "_" + patchId + ".jar";
    }

    private static boolean isPatchExists(String appVersion, int patchId) {
        File patchFile = new File(HotFix.getPatchPath(MobileSDK.getContext()), getPatchName(appVersion, patchId));
        return patchFile.exists();
    }

    /**
     * Each element must be an object with an int patch_id, an app_version and a patch_path, which
     * is used as the download URL. A JSONException stops the remaining entries, but downloads
     * already started for earlier entries continue.
     */
    private static void parseCheckResult(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                int patchId = jsonObject.getInt("patch_id");
                String appVersion = jsonObject.getString("app_version");
                String patchPath = jsonObject.getString("patch_path");

                // The existence check runs once per poll, so a patch downloads only while no file
                // with its name is present.
                if (shouldDownloadPatch(appVersion, patchId)) {
                    HttpUtil.download(patchPath, HotFix.getPatchPath(MobileSDK.getContext()),
                            getPatchName(appVersion, patchId), new HttpUtil.HttpDownloadListener() {
                        @Override
                        public void onCompleted(String fileName) {
                            LogUtil.d(TAG, "download " + fileName + " success.");
                            LogPoster.getInstance().postLog("download " + fileName + " success.");
                        }

                        @Override
                        public void onFailure(String fileName, Throwable e) {
                            LogUtil.e(TAG, e.getMessage(), e);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    });
                }

            }
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * The patch is downloaded only when its version is non-empty, equals the app version and has
     * no file yet.
     */
    private static boolean shouldDownloadPatch(String appVersion, int patchId) {
        return !TextUtils.isEmpty(appVersion)
                && appVersion.equals(CommonUtil.getAppVersion())
                && !isPatchExists(appVersion, patchId);
    }
}
