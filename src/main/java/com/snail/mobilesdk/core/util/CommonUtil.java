/*
 * Static helpers that read device, app, screen, memory and network facts, resolve localized
 * strings, persist stable identifiers and route runtime-permission results. Most helpers reach the
 * platform through the context held by MobileSDK, so that context must be set before they are
 * called. The device id, the UUID and the chosen language are kept through ShareUtil under fixed
 * keys, so each id stays the same across launches once it has been generated. Localized text comes
 * from translationJson when a language has been selected and the JSON is loaded, and otherwise
 * from the built-in Language tables chosen by system locale. Permission requests file a listener
 * per permission in a shared map, and the notify methods later find it again by that same
 * permission string.
 */
package com.snail.mobilesdk.core.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.activity.PermissionActivity;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    public static final String TAG = "CommonUtil";
    /**
     * The TYPE_* values are Android resource type names, meant as the resourceName argument of
     * getResId.
     */
    public static final String TYPE_STRING = "string";
    public static final String TYPE_DRAWABLE = "drawable";
    public static final String TYPE_COLOR = "color";
    public static final String TYPE_LAYOUT = "layout";
    public static final String TYPE_ID = "id";
    /**
     * ShareUtil keys under which the device id and the UUID are persisted, kept apart so the two
     * ids never overwrite each other.
     */
    public static final String SHARE_DEVICE_ID = "u_d_s";
    public static final String SHARE_UUID_ID = "u_u_d_s";

    /**
     * JSON array text read by getStringFromJson; each element carries a "lang" field plus one
     * object per string key, and while it is null or empty getString uses the built-in defaults.
     */
    public static String translationJson;
    public static final String SELECTED_LANGUAGE = "select_language_key";
    /**
     * Process-wide id created lazily by getLifeCycleId; it is not persisted, so a new process gets
     * a new value.
     */
    public static String lifeCycleId;

    public static void checkForPatches() {
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Reflection check used before calling into optional libraries: true only if the class loads
     * and has a public method of that name, so any overload counts; a missing class or any other
     * exception is logged and gives false.
     */
    public static boolean isMethodExist(String className,String methodStr){
        try
        {

            // getMethods lists public methods including inherited ones, so a method declared in a
            // superclass also counts as found.
            Method[] methodsList = Class.forName(className).getMethods();
            for(Method m:methodsList){
                if(methodStr.equals(m.getName())){
                    LogUtil.d(TAG,"find "+methodStr+" method in "+className);
                    return true;
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
        LogUtil.d(TAG,"Not find "+methodStr+"  method in "+className);
        return  false;
    }

    /**
     * Get File Path
     * */

    public static String getDirPath(String path){
        // Picks internal storage when external storage is not mounted, e.g. path "log" gives
        // "<filesDir>/mobilesdk/log"; the directory is created if missing before the path is
        // returned.
        if(!isMountedSDCard()){//sd卡不可用，内部内存存储
            String innerDir =  MobileSDK.getContext().getFilesDir().getPath()+"/mobilesdk/"+path;
            File fileDir = new File(innerDir);
            if(!fileDir.exists()){
                fileDir.mkdirs();
            }
            return innerDir;
        }else{
            // getExternalFilesDir can return null even when storage reports mounted, in which case
            // callers get null rather than a path.
            File file = MobileSDK.getContext().getExternalFilesDir("mobilesdk/"+path);
            if(file == null) {
                return null;
            }
            if(!file.exists()){
                file.mkdirs();
            }
            return file.getPath();
        }
    }

    /**
     * Returns the app's external files root, creating it if needed; any exception, including a
     * null directory, yields an empty string.
     */
    public static String getAbsolutePath(){
        try{
            File file = MobileSDK.getContext().getExternalFilesDir("");
            if(!file.exists()){
                file.mkdirs();
            }
            return file.getPath();
        }catch (Exception e){
            return "";
        }

    }


    /**
     * Determine if the phone is installed BlueTooth
     * */
    public static boolean haveBlueTooth() {
        try{
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                LogUtil.d("TAG", "blueTooth\u3000is  null");
                return false;
            }
            // A device counts as having Bluetooth only when an adapter exists and reports a
            // non-empty name; a null adapter or any exception gives false.
            String blueToothName = adapter.getName();
            if (!TextUtils.isEmpty(blueToothName)) {
                LogUtil.d("TAG", "blueTooth name is " + blueToothName);
                return true;
            } else {
                LogUtil.d("TAG", "blueTooth name is empty");
                return false;
            }
        }catch (Exception e){
            LogUtil.d("TAG","function haveBlueTooth error "+e.getMessage());
            return false;
        }

    }
    /**
     * Determine if the phone is Root
     * */
    public static boolean isRoot() {
        boolean isRoot = false;
        try {
            // Reports root only by the presence of a su binary in one of these two system folders;
            // a failed check leaves the result false.
            if (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists()) {
                isRoot = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRoot;
    }


    /**
     * Looks a resource up by name and type in the app package, e.g. ("app_name", TYPE_STRING);
     * getIdentifier returns 0 when there is no such resource.
     */
    public static int getResId(String variableName, String resourceName) {
        return MobileSDK.getContext().getResources().getIdentifier(variableName, resourceName, MobileSDK.getContext().getPackageName());
    }

    /**
     * Uses the given context's resources but still takes the package name from the MobileSDK
     * context.
     */
    public static int getResId(Context context, String variableName, String resourceName) {
        return context.getResources().getIdentifier(variableName, resourceName, MobileSDK.getContext().getPackageName());
    }

    public static String getAdId() {
        try {
            // ANDROID_ID is read directly, and an empty value or any failure is reported as
            // "unknown" so callers always get a non-empty string.
            String ander = Settings.Secure.getString(MobileSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(ander)) {
                return "unknown";
            }
            return ander;
        } catch (Exception e) {
            LogUtil.w(TAG, e);
            return "unknown";
        }
    }

    public static String getAppName() {
        return MobileSDK.getContext().getApplicationInfo().loadLabel(MobileSDK.getContext().getPackageManager()).toString();
    }

    public static String getAppPackage() {
        return MobileSDK.getContext().getPackageName();
    }

    public static String getAppVersion() {
        try {
            // versionName from the package manager; on failure this logs and returns null, while
            // getAppVersionCode returns 0 instead.
            return MobileSDK.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage(),e);
        }
        return null;
    }

    public static int getAppVersionCode() {
        try {
            return MobileSDK.getContext().getPackageManager().getPackageInfo(getAppPackage(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage(),e);
        }
        return 0;
    }

    public static String getCpu() {
        String str = "";
        try {
            // Runs cat on /proc/cpuinfo as a child process and returns its raw text, or an empty
            // string if the process cannot be started or read.
            String[] cpuInfo = { "/system/bin/cat", "/proc/cpuinfo" };
            ProcessBuilder processBuilder = new ProcessBuilder(cpuInfo);
            Process process = processBuilder.start();
            InputStream inputStream = process.getInputStream();
            byte[] buffer = new byte[1024];
            // only the first block of output is read
            if (inputStream.read(buffer) != -1) {
                str = str + new String(buffer);
                inputStream.close();
                return str.toString();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return str.toString();

    }

    public static int getCpuCores() {
        try {

            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {

                    // Pattern.matches needs the whole name to match, so entries such as "cpu0" or
                    // "cpu3" are counted while "cpufreq" and "cpuidle" are not.
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());
            LogUtil.d("TAG","CPU\u3000is "+files.length+"\u6838");
            return files.length;
        } catch (Exception e) {
            // If the folder cannot be listed, listFiles gives null and the exception path reports
            // a single core.
            return 1;
        }

    }

    public static String getCpuFramework() {
        return Build.CPU_ABI;
    }

    public static String getDefaulLanguage(String zh, String en) {
        // Exact, case-sensitive match on the locale language code; any other language gets the
        // English text.
        if (getSystemLanguage().equals("zh")) {
            return zh;
        } else {
            return en;
        }
    }

    public static String getDefaultString(String key,String value){
        // Chooses the built-in table by system language, case-insensitively, falling back to
        // English for every non-Chinese locale.
        if ("zh".equalsIgnoreCase(getSystemLanguage())) {
            return Language.Chinese.get(key, value);
        } else {
            return Language.English.get(key, value);
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceID() {
        // Once an id is saved it is returned on every later call, so the value is fixed for the
        // install until the shared preference is cleared.
        String id = ShareUtil.read(SHARE_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(MobileSDK.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID is used only if it is longer than four characters and not the literal
            // "android"; otherwise a random UUID is generated and persisted in its place.
            if (!TextUtils.isEmpty(androidId) && androidId.length()>4 && !"android".equalsIgnoreCase(androidId)) {
                ShareUtil.save(SHARE_DEVICE_ID, androidId);
                return androidId;
            } else {
                androidId = UUID.randomUUID().toString();
                ShareUtil.save(SHARE_DEVICE_ID, androidId);
                return androidId;
            }
        } else {
            return id;
        }
    }

    public static String getDeviceName() {
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getIPAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        if (ip.matches("^\\d+\\.\\d+\\.\\d+\\.\\d+$")) {
                            if (TextUtils.isEmpty(ip)) {
                                return "0.0.0.0";
                            }
                            return ip;
                        }
                    }
                }
            }
            return "0.0.0.0";
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage(),e);
        }
        return "0.0.0.0";
    }

    public static String getLifeCycleId(){
        if(TextUtils.isEmpty(lifeCycleId)){
            // A random UUID with its dashes removed, giving 32 hex characters, created on first
            // use and then reused for the life of the process.
            lifeCycleId=UUID.randomUUID().toString().replace("-","");
        }
        LogUtil.d(TAG,"lifeCycleId is "+lifeCycleId);

        return lifeCycleId;
    }

    public static String getMacAddress() {
        // When hasMarshmallow() is true the empty string is returned without touching WifiManager;
        // before that, the connected Wi-Fi MAC is read, with "" on failure.
        if (!AndroidVersion.hasMarshmallow()) {
            try {
                WifiManager wifi = (WifiManager) MobileSDK.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null) {
                    return info.getMacAddress();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
        return "";
    }

    private static ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        am.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    @SuppressLint("MissingPermission")
    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) MobileSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Result codes: "1" for connected Wi-Fi, "2", "3" or "4" for mobile generations by
        // subtype, and "0" when there is no mobile network info or the subtype is unknown.
        if (wifi == null || wifi.getState() != NetworkInfo.State.CONNECTED) {
            //没有连接wifi
            NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (mobile == null) {
                return "0";
            }
            int type = mobile.getSubtype();

            LogUtil.d("CommonUtil","network type is "+type);

            switch (type) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    return "0";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:

                    return "2";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:


                    return "3";
                case TelephonyManager.NETWORK_TYPE_LTE:

                    return "4";
                // Any subtype not listed above, including ones added after these constants, is
                // reported as "3".
                default:

                    return "3";
            }

        } else {
            return "1";
        }
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    @SuppressLint("MissingPermission")
    public static String getProviderName() {
        String IMSI = "";
        try {
            TelephonyManager telManager = (TelephonyManager) MobileSDK.getContext().getSystemService(
                    Context.TELEPHONY_SERVICE);
            IMSI = telManager.getSubscriberId();
        } catch (Exception e) {
            LogUtil.w(TAG, e.getMessage());
            IMSI = "";
        }
        // Classifies the carrier by the first five digits of the subscriber id: 46000 or 46002
        // give "2", 46001 gives "1", 46003 gives "3"; any other prefix, an empty id or an
        // exception gives "0".
        if (!TextUtils.isEmpty(IMSI)) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                return "2";
            } else if (IMSI.startsWith("46001")) {
                return "1";
            } else if (IMSI.startsWith("46003")) {
                return "3";
            }
        }

        return "0";
    }

    public static long getAvailableMemorySize() {
        // availMem from ActivityManager.MemoryInfo, in bytes.
        long mem = getMemoryInfo().availMem;
        LogUtil.d(TAG,"FreeMemory Size is "+mem+ " bytes");
        return mem;
    }

    @TargetApi(16)
    public static long getTotalMemory() {
        // From API 16 totalMem is available directly in bytes; older systems fall back to parsing
        // meminfo, whose figure is in kB and is therefore multiplied by 1024.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return getMemoryInfo().totalMem;
        } else {
            return getTotalMemoryPercent() * 1024;
        }
    }

    private static long getTotalMemoryPercent() {
        // Fallback in kB returned when the command or its parsing fails.
        long totalMemSize = 40000;
        try {
            Process process = Runtime.getRuntime().exec("cat proc/meminfo");
            InputStream inputStream = process.getInputStream();
            byte[] bytes = new byte[1024];
            StringBuilder sb = new StringBuilder();
            try {
                while (inputStream.read(bytes) != -1) {
                    sb.append(new String(bytes));
                }
            } finally {
                inputStream.close();
            }

            // Parses the first line of meminfo, e.g. "MemTotal:   2048000 kB" is split on spaces
            // into ["MemTotal:", "2048000", "kB"] and index 1 gives 2048000.
            String[] array = sb.toString().split("[\n]+");

            String totalMemInfo = array[0].trim();

            totalMemInfo = totalMemInfo.split("[ ]+")[1];

            return Long.parseLong(totalMemInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemSize;
    }

    public static int getCostMemorySize() {
        try {
            ActivityManager activityManager = (ActivityManager) MobileSDK.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

            // Walks the running processes and returns the total PSS, in kB, of the one whose name
            // equals the app package; no match or any error gives 0.
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                int pid = procInfo.pid;
                String processName = procInfo.processName;
                int[] myMempid = new int[]{pid};
                Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(myMempid);
                int memSize = memoryInfo[0].getTotalPss();
                if(getAppPackage().equals(processName)){

                    return memSize;
                }
            }
        }catch (Exception e){
            LogUtil.e(TAG,e.getMessage(),e);
        }

        return 0;
    }

    public static int getScreenDpi() {
        WindowManager windowManager = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.densityDpi;
    }

    public static int getScreenHeight() {
        WindowManager windowManager = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics includes system decoration areas such as the navigation bar; when
        // hasJellyBeanMR1() is false the older getMetrics is used, which leaves them out.
        if (!AndroidVersion.hasJellyBeanMR1()) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics.heightPixels;
    }

    public static int getScreenOrientation() {
        return MobileSDK.getContext().getResources().getConfiguration().orientation;
    }
    //获取屏幕尺寸，逻辑是点坐标的平方除以dpi的平方和，然后开根号
    public static double getScreenSizeOfDevice() {
        try {
            Point point = new Point();
            WindowManager windowManager = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                windowManager.getDefaultDisplay().getRealSize(point);
            } else {
                point.x = windowManager.getDefaultDisplay().getWidth();
                point.y = windowManager.getDefaultDisplay().getHeight();
            }
            DisplayMetrics dm = MobileSDK.getContext().getResources().getDisplayMetrics();
            // Width and height in inches are combined by Pythagoras, e.g. 1080x1920 at 480 dpi
            // gives 2.25 and 4.0, and sqrt(5.0625 + 16) is about 4.59 inches; any exception gives
            // -1.
            double x = Math.pow(point.x / dm.xdpi, 2);
            double y = Math.pow(point.y / dm.ydpi, 2);
            return Math.sqrt(x + y);
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }

    }

    public static int getScreenWidth() {
        WindowManager windowManager = (WindowManager) MobileSDK.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (!AndroidVersion.hasJellyBeanMR1()) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            windowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        }
        return outMetrics.widthPixels;
    }

    public static String getSelectedLanguage() {
        return ShareUtil.read(SELECTED_LANGUAGE, "");
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getString(String key, String defaultValue) {
        try {
            String languageLocal = getSelectedLanguage();
            // The JSON path is taken only when both a selected language and translationJson are
            // present; any exception on either path is logged and gives an empty string.
            if (TextUtils.isEmpty(languageLocal) || TextUtils.isEmpty(translationJson)) {
                return getDefaultString(key,defaultValue);
            } else {
                return getStringFromJson(key,defaultValue);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage(),e);
        }
        return "";

    }

    public static String getStringFromJson(String key, String defaultValue) {

        try {
            String languageLocal = getSelectedLanguage();
            JSONArray jsonArray = new JSONArray(translationJson);
            // Uses the first array element whose "lang" equals the selected language; if none
            // matches, or a JSONException is thrown while reading, the built-in default string is
            // returned instead.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String language = jsonObject.getString("lang");
                if (languageLocal.equals(language)) {
                    JSONObject object = jsonObject.getJSONObject(key);
                    return object.getString(defaultValue);
                }
            }
        } catch (JSONException e) {
            LogUtil.w(TAG,e.getMessage());
        }
        return getDefaultString(key,defaultValue);
    }

    public static String getSystemLanguage() {
        Locale local = Locale.getDefault();
        return local.getLanguage();
    }

    public static String getUUID() {
        // Same read-or-create pattern as getDeviceID but always random, stored under its own key
        // so it never depends on ANDROID_ID.
        String uuid = ShareUtil.read(SHARE_UUID_ID, "");
        if(TextUtils.isEmpty(uuid)){
            uuid= UUID.randomUUID().toString();
            ShareUtil.save(SHARE_UUID_ID,uuid);
            return uuid;
        }else{
            return uuid;
        }

    }

    public static boolean isFirstLaunch() {
        // Reads the stored flag, defaulting to false when it has never been written.
        return ShareUtil.read("is_first_launch", false);
    }

    public static boolean isMountedSDCard() {
        String status = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(status)) {
            return false;
        }
        return true;
    }

    public static boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) MobileSDK.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // True only when an active network exists, is available and is connected; any
            // exception gives false.
            if (networkInfo != null && networkInfo.isAvailable()) {
                return networkInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }



    public static void sendRefreshPhotoBroadcast(String filePath, String photoName) {
        try {
            // Asks the media scanner to index the file at filePath/photoName so it shows up in
            // gallery apps; failures are only logged.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath, photoName)));
            MobileSDK.getContext().sendBroadcast(intent);
        }catch (Exception e){
            LogUtil.d("TAG","function sendRefreshPhotoBroadcast error "+e.getMessage());
        }

    }

    public static void setSelectedLanguage(String value) {
        ShareUtil.save(SELECTED_LANGUAGE, value);
    }

    public static boolean checkPermissionGranted(String permission){
        // When the support library lacks checkSelfPermission the permission is treated as granted,
        // so older setups proceed without a runtime check.
        if(!isMethodExist("android.support.v4.content.ContextCompat","checkSelfPermission")){
            return  true;
        }
        return ContextCompat.checkSelfPermission(MobileSDK.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * One listener per permission, so requests for several permissions made one after another
     * each report to their own listener. A listener is kept after its callback.
     */
    private static final Map<String, PermissionListener> permissionListeners = new HashMap<String, PermissionListener>();
    public static void requestPermission(Activity activity,String permission,PermissionListener listener){
        // The listener is stored before PermissionActivity is started so that a result reported
        // through the notify methods can find it; a second request for the same permission
        // replaces the earlier listener.
        permissionListeners.put(permission, listener);
        PermissionActivity.requestPermission(activity,permission);
    }
    public static void requestPermissionNew(Activity activity,String permission,PermissionListener listener){
        permissionListeners.put(permission, listener);
        PermissionActivity.requestPermissionNew(activity,permission);
    }



    /**
     * The request code is the permission, passed through unchanged; nothing happens if no request
     * has set a listener for it.
     */
    public static void notifyRequestPermissionGranted(String requestCode){
        PermissionListener permissionListener = permissionListeners.get(requestCode);
        if(permissionListener != null){
            permissionListener.onGranted(requestCode);
        }
    }

    public static void notifyRequestPermissionDenied(String requestCode){
        // Same lookup as the granted case, calling onDenied instead; a permission with no stored
        // listener is ignored.
        PermissionListener permissionListener = permissionListeners.get(requestCode);
        if(permissionListener!= null){
            permissionListener.onDenied(requestCode);
        }
    }

}
