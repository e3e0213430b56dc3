/*
 * Entry points for crash reporting. initExceptionCatcher installs the Java uncaught-exception
 * handler and the GoogleBreakpad native catcher, and can first show a one-time dialog asking for a
 * phone number. The send and upload methods build a JSON or form body from CommonUtil device data
 * and the CatcherInfo singleton, optionally zip a log file, and pass both to HttpUtil; problems
 * are reported to the caller's listener rather than thrown. The flag file crash/s_c links two
 * launches: JavaExceptionHandler writes "0" after a crash upload succeeds, and the next
 * initExceptionCatcher call with needShowDialog changes it to "1" and shows the dialog.
 */
package com.snail.mobilesdk.collect.crash;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;

import java.io.File;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashLog {

    public static final String TAG = "CrashLog";
    /**
     * Flag file location. An empty value means no crash has been uploaded yet, "0" means a dialog
     * is pending, and "1" means the dialog was already offered.
     */
    public static final String SC_PATH = "crash/";
    public static final String SC_FILE = "s_c";

    /*服务器接口*/
    private static final String UPLOAD_PARAMS = "params";

    /**
     * The exception handlers are installed whether or not the dialog check runs.
     */
    public static void initExceptionCatcher(Activity activity, CatcherInfo catcherInfo,
                                            boolean needShowDialog) {
        if (needShowDialog) {
            final String sc = FileUtil.readFrom(SC_PATH, SC_FILE);
            LogUtil.d(TAG, "readFromSC value is " + sc);
            // Only the exact value "0" triggers the dialog. The flag is set to "1" before the
            // dialog is shown, so it appears at most once even if the app dies before the user
            // answers.
            if (!TextUtils.isEmpty(sc) && sc.equals("0")) {
                // 更新标志文件 以免再次弹框
                FileUtil.writeTo(SC_PATH, SC_FILE, "1");
                // 显示提交手机号码dialog
                showSubmitPhoneNumberDialog(activity);
            }
        }
        setupExceptionHandler(catcherInfo);
    }

    /**
     * 升级信息上报
     */
    public static void sendUpdateInfo(String saveLogPath, HttpUtil.HttpCallbackListener listener) {
        try {
            // Flag 1 gives only the base device and game fields, without the crash-only extras.
            String param = getCrashJson(1);
            LogUtil.d(TAG, "upgrade json is: " + param);

            if (TextUtils.isEmpty(param)) {
                listener.onFailure("upgrade json is null", new Exception("upgrade json is null"));
                return;
            } else {
                Log.d(TAG, "filePath is: " + saveLogPath);
                // Zips the log at saveLogPath with threshold 500. An empty result means nothing is
                // attached, and the JSON is posted with a null file.
                String zip = FileUtil.zipFile(saveLogPath, 500);
                Log.d(TAG, "zipFilePath is: " + zip);
                File file = null;
                if (!zip.equals("")) {
                    file = new File(zip);
                }
                /*上传文件*/
                HttpUtil.postActionData(DataCollect.baseAddress + "/api/comm/upgrade",
                        UPLOAD_PARAMS, param, file, null, listener);
            }
        } catch (Exception e) {
            // Any exception, including one from zipping, goes to the listener instead of
            // propagating.
            listener.onFailure("upgrade Exception " + e.getMessage(), e);
        }
    }

    /**
     * Called from inside the uncaught-exception handler. The stack-trace file at filePath is
     * always attached. The game log from CatcherInfo is attached as a second file only when
     * zipping it returns a non-empty path.
     */
    public static void sendJavaCrash(String serverURL, String filePath,
                                     HttpUtil.HttpCallbackListener listener) {
        try {
            // Flag 2 adds role, play time, memory, account, root state and CPU fields to the base
            // JSON.
            String param = getCrashJson(2);
            LogUtil.d(TAG, "java crash json is: " + param);
            if (TextUtils.isEmpty(param)) {
                listener.onFailure("java crash json is null", new Exception("system json is null"));
                return;
            } else {
                File sysFile = new File(filePath);
                File gameFile = null;
                String filePathGame = CatcherInfo.getInstance().getGameFilePath();
                String zip = FileUtil.zipFile(filePathGame , 500);
                if (!TextUtils.isEmpty(zip)) {
                    gameFile = new File(zip);
                }
                HttpUtil.postErrorWithFile(serverURL, UPLOAD_PARAMS, param,
                             sysFile, gameFile, listener);
            }
        } catch (Exception e) {
            listener.onFailure("system Exception " + e.getMessage(), e);
        }
    }

    /**
     * Builds a form body of seven key=value pairs joined by "&". Values are appended without
     * URL-encoding, and a null channel or game id appears as the text "null".
     */
    public static void sendkartunToServer(String serverURL,
                                      HttpUtil.HttpCallbackListener listener) {
        StringBuilder sb = new StringBuilder();

        sb.append("deviceType").append("=").append(CommonUtil.getDeviceName());
        sb.append("&");
        sb.append("networkState").append("=").append(CommonUtil.getNetworkType());
        sb.append("&");
        sb.append("channel").append("=").append(CatcherInfo.getInstance().getChannelName());
        sb.append("&");
        sb.append("channelId").append("=").append(CatcherInfo.getInstance().getChannelID());
        sb.append("&");
        sb.append("version").append("=").append(CommonUtil.getAppVersion());
        sb.append("&");
        sb.append("lifespan").append("=").append(CommonUtil.getLifeCycleId());
        sb.append("&");
        sb.append("gameId").append("=").append(CatcherInfo.getInstance().getGameId());

        LogUtil.d(TAG, "sendkartunToServer sb is " + sb.toString());

        HttpUtil.post(serverURL, sb.toString(),
                listener);

    }

    /**
     * Checks address first, then filePath, and reports only the first failure. The file is posted
     * unzipped, with resumeFlag sent as the "id" field.
     */
    public static void uploadLogFile(String address, String filePath, String resumeFlag,
                                     HttpUtil.HttpCallbackListener listener) {
        /*校验数据*/
        if (TextUtils.isEmpty(address)) {
            listener.onFailure("address is null", new RuntimeException("address is null"));
        } else if (TextUtils.isEmpty(filePath)) {
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
        } else {
            File f = new File(filePath);
            HttpUtil.postErrorWithFile(address, "id", resumeFlag, f , null, listener);
        }
    }

    /**
     * Zips with the given threshold and posts with a null file when the zip path comes back empty;
     * exceptions raised inside the try go to the listener.
     */
    public static void uploadLogFileByZip(String address, String filePath, String resumeFlag,
                                          int threshold, HttpUtil.HttpCallbackListener listener) {
        if (!filePath.isEmpty()) {
            try {
                String zip = FileUtil.zipFile(filePath , threshold);
                File file = null;
                if (!TextUtils.isEmpty(zip)) {
                    file = new File(zip);
                }
                HttpUtil.postActionData(address, "id", resumeFlag, file, null , listener);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                listener.onFailure("upload Exception " + ex.getMessage(), ex);
            }
        } else {
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
        }
    }

    /**
     * Uses the same default threshold of 500 as the other uploads in this class.
     */
    public static void uploadLogFileByZip(String address, String filePath,
                                          String resumeFlag,
                                          HttpUtil.HttpCallbackListener listener) {
        uploadLogFileByZip(address, filePath, resumeFlag, 500, listener);
    }

    /**
     * Same steps as uploadLogFileByZip, except that it calls HttpUtil.syncPostActionData.
     */
    public static void syncUploadLogFileByZip(String address, String filePath,
                                              String resumeFlag, int threshold,
                                              HttpUtil.HttpCallbackListener listener) {
        if (!filePath.isEmpty()) {
            try {
                String zip = FileUtil.zipFile(filePath, threshold);
                File file = null;
                if (!TextUtils.isEmpty(zip)) {
                    file = new File(zip);
                }
                HttpUtil.syncPostActionData(address, "id", resumeFlag, file, null , listener);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                listener.onFailure("upload Exception " + ex.getMessage(), ex);
            }
        } else {
            listener.onFailure("filepath is null", new RuntimeException("filepath is null"));
        }
    }

    /**
     * The Java handler is installed first, and its constructor captures the previous default so
     * that it can chain to it. Because the whole block catches Throwable, a failure in the
     * Breakpad calls is only logged and the Java handler stays in place.
     */
    private static void setupExceptionHandler(CatcherInfo catcherInfo) {
        try {
            Thread.setDefaultUncaughtExceptionHandler(
                    new JavaExceptionHandler(catcherInfo)
            );
            String filePath = CommonUtil.getDirPath("dump");
            // These parameters use the same keys as getCrashJson, so native and Java reports carry
            // matching fields. They are added before initGoogleBreakpad.
            GoogleBreakpad.addUploadParameter("gameId", catcherInfo.getGameId());
            GoogleBreakpad.addUploadParameter("channelId", catcherInfo.getChannelID() );
            GoogleBreakpad.addUploadParameter("lifespan", CommonUtil.getLifeCycleId());
            GoogleBreakpad.addUploadParameter("version", CommonUtil.getAppVersion());
            GoogleBreakpad.addUploadParameter("guid", CommonUtil.getDeviceID());
            // Breakpad's last argument is true when LogUtil.LEVEL is 2 or lower.
            GoogleBreakpad.initGoogleBreakpad(filePath, catcherInfo.getNativeErrorUrl(),
                    catcherInfo.getGameFilePath(), (LogUtil.LEVEL <= 2));
        } catch (Throwable ex) {
            LogUtil.d(TAG, "Error occurred when setup exception handler");
            LogUtil.e(TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Flag 1 gives eleven base fields; flag 2 adds nine crash-only fields. org.json's put removes
     * the key when the value is null, so a missing game id, channel or account is left out rather
     * than sent as null. If a JSONException occurs, whatever was added before it is still
     * returned.
     */
    private static String getCrashJson(int flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", CommonUtil.getAppVersion());
            jsonObject.put("device", CommonUtil.getDeviceName());
            jsonObject.put("networkState", CommonUtil.getNetworkType());
            jsonObject.put("lifespan", CommonUtil.getLifeCycleId());
            jsonObject.put("gameId", CatcherInfo.getInstance().getGameId());
            jsonObject.put("channelId", CatcherInfo.getInstance().getChannelID());
            jsonObject.put("guid", CommonUtil.getDeviceID());
            jsonObject.put("adId", CommonUtil.getAdId());
            jsonObject.put("osver", CommonUtil.getOSVersion());
            jsonObject.put("sceneid", GameScene.getSceneId());
            jsonObject.put("type", "android");

            if (flag == 2) {  // 崩溃上报的附加信息
                jsonObject.put("roleName", CatcherInfo.getInstance().getRoleName());
                jsonObject.put("ptime", CatcherInfo.getInstance().getGameTime());
                // Divided by 1024 twice with integer truncation; for example, 3221225472 gives
                // 3072. fmemory is sent as a string, while totalMemory below stays numeric.
                jsonObject.put("fmemory", String.valueOf(
                        CommonUtil.getAvailableMemorySize() / 1024 / 1024));
                jsonObject.put("userAccount", CatcherInfo.getInstance().getAccount());
                jsonObject.put("sdkVersion", "2.1.21");
                jsonObject.put("totalMemory", CommonUtil.getTotalMemory() / 1024 / 1024);
                jsonObject.put("isRoot", CommonUtil.isRoot() ? 1 : 0);
                jsonObject.put("crashPackage", CommonUtil.getAppPackage());
                jsonObject.put("arch", CommonUtil.getCpuFramework());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Returns the TYPE_WIFI or TYPE_MOBILE constant. It returns -1 when there is no active
     * network, for any other network type, or when the lookup throws.
     */
    private static int getNetWorkType() {
        try {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) MobileSDK.getContext()
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = connectivityManager.getActiveNetworkInfo();
            if (netWorkInfo != null) {
                if (netWorkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return ConnectivityManager.TYPE_WIFI;
                } else if (netWorkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectivityManager.TYPE_MOBILE;
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "getNetWorkType " + ex.getMessage(), ex);
        }

        return -1;
    }

    //通过反射修改mShowing的值，控制点击按钮后对话框是否自动消失
    private static void ableToAutoDismissDialog(DialogInterface d, boolean autoDismiss) {
        try {

            // This lookup needs the dialog's direct superclass to declare mShowing. If it does
            // not, the exception is only logged and mShowing keeps its value.
            Field field = d.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(d, autoDismiss);

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        }
    }

    private static void showSubmitPhoneNumberDialog(final Activity activity) {

        // Posted to the UI thread because initExceptionCatcher can be called from any thread and
        // dialogs must be built on the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final String message = CommonUtil.getString("crash_tip", "message");
                final String positiveButton = CommonUtil.getString("crash_tip", "confirm");
                final String negativeButton = CommonUtil.getString("crash_tip", "ignore");

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(message);
                final EditText editText = new EditText(activity);
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the field is inset 30 px on the left and right.
                layoutParams.setMargins(30, 0, 30, 0);
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayout.addView(editText, layoutParams);
                builder.setView(linearLayout);
                builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String phoneNumber = editText.getText().toString().trim();
                        // An empty entry sets mShowing to false so the dialog stays open. A
                        // non-empty entry sets it back to true so the normal dismiss goes ahead.
                        if (TextUtils.isEmpty(phoneNumber)) {
                            ableToAutoDismissDialog(dialog, false);
                        } else {
                            ableToAutoDismissDialog(dialog, true);
                            StringBuilder sb = new StringBuilder();
                            // The number is appended as typed, without URL-encoding.
                            sb.append("phonenum=").append(phoneNumber).append("&");
                            sb.append("guid=").append(CommonUtil.getDeviceID()).append("&");
                            sb.append("version=").append(CommonUtil.getAppVersion());
                            HttpUtil.post("https://crashlog.mobilegame.example/crashlog/api/customer/info",
                                    sb.toString(), new HttpUtil.HttpCallbackListener() {
                                        @Override
                                        public void onSuccess(String reply) {
                                            LogUtil.d(TAG, "submit phone number success " + reply);
                                        }

                                        @Override
                                        public void onFailure(String reason, Throwable throwable) {
                                            LogUtil.d(TAG, "submit phone number failed");
                                        }
                                    });
                        }
                    }
                });
                builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Resets mShowing to true in case an earlier empty confirm left it false;
                        // without this the ignore button could not close the dialog.
                        ableToAutoDismissDialog(dialog, true);
                    }
                });

                Dialog dialog = builder.create();
                // A touch outside the dialog does not close it, but the back key still does
                // because the dialog stays cancelable.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(true);
                dialog.show();
            }
        });
    }
}
