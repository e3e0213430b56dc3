/*
 * Holds process-wide static state for the SDK: the application context, a shared OkHttpClient
 * built on first use, a main-thread Handler, a memory callback and a charging listener. initialize
 * stores the context, records a first-launch flag and a fresh lifeCycleId, loads translation text
 * from assets, registers battery receivers, creates a notification channel on Oreo and later, and
 * then runs the resource-copy logic. That logic compares stored install and update times to detect
 * an app update. When it finds one, it copies the asset files named in ResFileList.dat into the
 * external files directory and sets isUpgradeInstall. BatteryBroadcastReceiver pushes battery
 * level, temperature and charging state into BatteryUtil and chargingListener.
 */
package com.snail.mobilesdk.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.NetworkLoggingInterceptor;
import com.snail.mobilesdk.core.util.AndroidVersion;
import com.snail.mobilesdk.core.util.BatteryUtil;
import com.snail.mobilesdk.core.util.ChargingStateListener;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MobileSDK {

    private final static String TAG="MobileSDK";

    /**
     * Set by initialize; null before that and after cleanContext, while copyResource and
     * handleResCopyLogic dereference it through getContext.
     */
    private static Context       sContext;

    /**
     * Only stored and returned here; componentCallbacks is not invoked in this file.
     */
    private static OnMemoryCallbacks callListener = null;

    private static OkHttpClient okHttpClient;

    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Becomes true only when an update is detected and both copy passes in handleResCopyLogic
     * succeed; nothing in this file resets it.
     */
    private static boolean isUpgradeInstall = false;

    /**
     * After this, getContext returns null, so initialize must run again before any resource-copy
     * code.
     */
    public static void cleanContext(){
        sContext = null;
    }

    /**
     * Copies each top-level asset whose name is in list into the external files directory under
     * the same name. Returns true if at least one file was copied. Returns false when the
     * directory is unavailable, the list is empty, the asset root is empty, or any exception
     * occurs, even if earlier files were already copied. Names in list that match no asset are
     * skipped silently.
     */
    private static boolean copyResource(List<String> list){
        File root = MobileSDK.getContext().getExternalFilesDir(null);
        if (root == null){
            LogUtil.d(TAG,"目标目录不存在，资源拷贝失败");
            return false;
        }

        if (list == null || list.isEmpty()) {
            LogUtil.d(TAG,"resource list is empty. abort operation.");
            return false;
        }

        LogUtil.d(TAG,"resource list is "+list);

        boolean bStatus = false;
        AssetManager am = MobileSDK.getContext().getAssets();
        try {
            // Lists only top-level asset entries, so a list entry containing a subdirectory path
            // never matches.
            String[] names = am.list("");

            if (null == names || names.length <= 0) {
                return false;
            }

            for (String resName : names) {
                // Exact name match, e.g. list ["a.png"] copies only an asset named "a.png".
                if (list.contains(resName)) {
                    InputStream is = null;
                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        is = am.open(resName, AssetManager.ACCESS_BUFFER);
                        bis = new BufferedInputStream(is);
                        // FileOutputStream truncates any existing file of the same name, so
                        // earlier copies are overwritten.
                        bos = new BufferedOutputStream(new FileOutputStream(root.getPath() + "/" + resName));
                        byte[] buffer = new byte[1024];

                        int len = 0;
                        while (-1 != (len = bis.read(buffer))) {
                            bos.write(buffer, 0, len);
                            bos.flush();
                        }
                        // Set once any single file finishes; a later file failing still lands in
                        // the catch below and returns false.
                        bStatus = true;

                        LogUtil.d(TAG,"copy " + resName + " success");

                    }
                    finally {
                        // Closing the buffered stream also closes the underlying asset stream is.
                        if (bis != null) bis.close();
                        if (bos != null) bos.close();
                    }

                } else {
                    continue;
                }
            }

        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
            return false;
        }

        return bStatus;
    }

    public static OnMemoryCallbacks getCallListener() {
        return callListener;
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The client is built with 20-second connect, read and write timeouts plus the logging
     * interceptor, and that same instance is returned on later calls.
     */
    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS).writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new NetworkLoggingInterceptor()).build();
        }
        return okHttpClient;
    }

    /**
     * Two preference keys form a two-slot history: install_time2 holds the lastUpdateTime seen at
     * the previous launch, and install_time1 holds the value before that. If either key is
     * missing, both are seeded with firstInstallTime. Example: stored install_time2 "1000" and
     * current lastUpdateTime 2000 shift to install_time1 "1000" and install_time2 "2000", and the
     * copy runs. On the next launch "2000" equals 2000, so it returns early.
     */
    private static void handleResCopyLogic(){
        try {
            String installTimeString1 = ShareUtil.read("install_time1",null);
            String installTimeString2 = ShareUtil.read("install_time2",null);

            if (installTimeString1 == null || installTimeString2 == null){
                LogUtil.d(TAG,"first run after app was installed");
                String installTime =  String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).firstInstallTime);
                LogUtil.d(TAG,"install time is "+installTime);

                ShareUtil.save("install_time1",installTime);
                ShareUtil.save("install_time2",installTime);
            }else{
                String lastTime =  String.valueOf(getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).lastUpdateTime);
                LogUtil.d(TAG,"last update time  "+lastTime);

                // The shift is saved before the comparison and the copy, so a copy that fails
                // still counts the update as handled on the next launch.
                ShareUtil.save("install_time1",installTimeString2);
                ShareUtil.save("install_time2",lastTime);

                if (installTimeString2.equals(lastTime))
                    return;

                // The first pass copies only the manifest ResFileList.dat out of assets. Its lines
                // name the further assets to copy.
                List<String> list = new ArrayList<>();
                list.add("ResFileList.dat");

                if (copyResource(list) == false){
                    LogUtil.d(TAG,"没有发现资源需要拷贝");
                    return;
                }

                File root = MobileSDK.getContext().getExternalFilesDir(null);
                if (root == null)
                    return;

                BufferedReader bufferedReader = null;
                try {
                    // The list is reused, so it is cleared to hold only the manifest entries.
                    // Empty lines are skipped and the others are trimmed.
                    list.clear();
                    FileReader fileReader = new FileReader(root.getPath()+"/ResFileList.dat");
                    bufferedReader = new BufferedReader(fileReader);

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        if (!TextUtils.isEmpty(line))
                            list.add(line.trim());
                    }
                }
                finally {
                    if (bufferedReader != null)
                        bufferedReader.close();
                }

                // If none of the listed assets copy, isUpgradeInstall stays false.
                if (copyResource(list) == false){
                    return;
                }

                isUpgradeInstall = true;



            }

        } catch (Exception e) {
            // Any failure, including getPackageInfo or file reading, is printed and swallowed, so
            // initialize still returns normally.
            e.printStackTrace();
        }

    }

    /**
     * Must run before getContext or copyResource, and runs the resource logic last. Each call
     * registers three new receivers and makes a new lifeCycleId.
     */
    public static void initialize(Context context) {
        // Stored first because the later steps and handleResCopyLogic reach the context through
        // getContext.
        MobileSDK.sContext = context;

        // The key is absent only before the first ever initialize, so the stored flag is true once
        // and false on every later call.
        if (!ShareUtil.contains("is_first_launch")) {
            LogUtil.i(TAG, "is first launch");
            ShareUtil.save("is_first_launch", true);
        } else {
            LogUtil.i(TAG, "is not first launch");
            ShareUtil.save("is_first_launch", false);
        }

        // A UUID string has 36 characters including 4 dashes, so the id is 32 hex characters.
        CommonUtil.lifeCycleId = UUID.randomUUID().toString().replace("-", "");

        CommonUtil.translationJson = FileUtil.readFromAssets("translation.json");

        // 注册电量变化监听广播
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // 注册电源连接广播
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_POWER_CONNECTED));

        // 注册电源断开广播
        context.registerReceiver(new BatteryBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));

        // Android 8.0 适配，创建通知渠道
        if (AndroidVersion.hasOreo()) {
            // The channel id and name are both "default"; creating a channel with an existing id
            // does not add a duplicate.
            NotificationChannel notificationChannel = new NotificationChannel("default",
                    "default", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Runs last so that sContext and the preferences written above are already in place.
        handleResCopyLogic();
    }

    public static boolean isUpgradeInstall() {
        return isUpgradeInstall;
    }

    public static void setCallListener(OnMemoryCallbacks listener) {
        callListener = listener;
        LogUtil.d(TAG,"setCallListener  Listener == " + listener);
    }

    /**
     * A single class handles all three actions; each registered instance receives only the action
     * in its filter.
     */
    static class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // If the extras are missing, level and scale both default to 100, giving 100
                // percent.
                int level = intent.getIntExtra("level", 100);
                int scale = intent.getIntExtra("scale", 100);
                int temp = intent.getIntExtra("temperature", 0);

                // Integer percent: level 45 with scale 50 gives 90. Temperature arrives in tenths
                // of a degree, so 312 becomes 31.2.
                int batteryLevel = level * 100 / scale;
                float batteryTemp = temp / 10.0f;

                LogUtil.d(TAG,"battery level is " + batteryLevel);
                LogUtil.d(TAG,"battery temp is " + batteryTemp + "℃");

                // An out-of-range level is not stored, but the temperature always is.
                if (batteryLevel >= 0 && batteryLevel <= 100) {
                    BatteryUtil.setBatteryLevel(batteryLevel);
                }
                BatteryUtil.setBatteryTemp(batteryTemp);


                boolean isCharging;
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL) {
                    isCharging = true;
                } else {
                    isCharging = false;
                }
                BatteryUtil.setCharging(isCharging);

                LogUtil.d(TAG,"is charging " + isCharging);
                // The listener hears only ACTION_BATTERY_CHANGED, with 1 for charging and 0
                // otherwise; power connect and disconnect update only BatteryUtil.
                if (MobileSDK.chargingListener != null) {
                    LogUtil.d(TAG,"========== chargingListener " + isCharging);
                    MobileSDK.chargingListener.onChargingStateChanged(isCharging ? 1 : 0);
                }
            } else if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
                LogUtil.d(TAG,"ACTION_POWER_CONNECTED");
                BatteryUtil.setCharging(true);

            } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
                LogUtil.d(TAG,"ACTION_POWER_DISCONNECTED");
                BatteryUtil.setCharging(false);
            }
        }
    }

    public static ChargingStateListener chargingListener = null;

    /**
     * Holder type for setCallListener; componentCallbacks receives an int level.
     */
    public interface OnMemoryCallbacks {

        void componentCallbacks(int level);

    }

}
