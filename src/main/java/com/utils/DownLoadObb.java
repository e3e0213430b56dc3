/*
 * Checks whether the expansion (obb) file expected for the installed version is present. When the
 * manifest enables obb support but the check fails, it shows a non-cancelable dialog whose only
 * button finishes the activity. The dialog text is English unless the stored selectLanguage
 * preference is simplified Chinese. The expected file name is built from the package version code
 * and the expected size from obbSize in version.ini, and both are passed to Helpers.doesFileExist.
 */
package com.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

public class DownLoadObb {

    /**
     * 检查Android下载包是否已就绪，未就绪时弹出提示让用户重新安装并返回false，否则返回true
     */
    public static boolean downLoadObb(final Activity activity){
        // Shows the dialog only when obb support is on and the delivery check fails; when support
        // is off the files are never checked and true is returned.
        if(isSupportObb(activity)==true&&expansionFilesDelivered(activity)==false)
        {
            String str_title = "Tips";
            String str_message = "Sorry, due to the resources download issue, please uninstall the games and reinstall from google play store in order login as usual!";
            String str_positiveButton = "Confirm";

            // Reads the same preferences file and key that ChannelUtils writes, defaulting to
            // english.
            String selectedLanguage = activity.getSharedPreferences("TorteTroLanguage", Context.MODE_PRIVATE).getString("selectLanguage", "english");
            if ("chineses".equals(selectedLanguage)){
                str_title = "\u93bb\u612e\u305a";
                str_message = "\u6d93\u5d85\u30bd\u93b0\u5fd4\ufffd\ufffd,\u9365\u72ba\u796b\u93c2\u6b0e\u7b05\u675e\u85c9\u56ad\u941c\u4f34\u68f6\u68f0\ufffd,\u9411\ufe41\ue1ec\u9352\u72bb\u6ace\u941c\u7248\u6e41\u5a13\u544a\u5799\u74a7\u52ec\u67a1,\u9477\u77f4oogle play\u935f\u55d7\u7c35\u95b2\u5d86\u67ca\u6d93\u5b2d\u6d47\u9357\u51b2\u5f72\u6924\u54c4\u57c4\u5a13\u544a\u5799\u9360\ufffd!";
                str_positiveButton = "\u7ead\ue1bc\u757e";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(str_title);
            builder.setMessage(str_message);
            // Non-cancelable, so the user can only leave through the button, which finishes the
            // activity.
            builder.setCancelable(false);
            builder.setPositiveButton(str_positiveButton,new DialogInterface.OnClickListener(){
                //确定按钮的响应事件
                @Override
                public void onClick(DialogInterface dialog,int which)
                {
                    activity.finish();
                }
            });
            builder.show();
            // Returns false right away while the dialog stays on screen.
            return false;
        }
        else {
            return true;
        }

    }

    /**
     * 获取资源文件的存储路径
     * @param context  当前的context
     * @return  外部存储不可用时返回内部存储下的路径
     */
    public static String getResourcePath(Context context) {
        String savePath = "";
        // Prefers the app-specific external files directory and falls back to a subfolder of
        // internal storage when that directory is null; both paths end with a slash.
        if (context.getExternalFilesDir(null) != null) {
            savePath = context.getExternalFilesDir(null).getAbsolutePath() + "/";
        } else {
            savePath = context.getFilesDir().getAbsolutePath() + "/snailfiles/";
        }
        return savePath;
    }

    /**
     * 获取返回的结果是否为低版本不支持它的指定包下载
     * @param context   Activity context
     * @return  支持返回true,不支持返回false
     */
    public static boolean isSupportObb(Context context){
        // Stays false for a null context, a missing metadata bundle, an absent or false
        // isSupportObb entry, or any exception during lookup.
        boolean isSupportObb = false;
        if(context != null)
            try {
                ApplicationInfo appInfo = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
                if(appInfo!=null&&appInfo.metaData!=null){
                    if(appInfo.metaData.getBoolean("isSupportObb")){
                        isSupportObb =  true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        return  isSupportObb;
    }
    public static String getObbName(Activity mContext)
    {
        // Uses the same name computation as expansionFilesDelivered: true plus the manifest
        // version code.
        return Helpers.getExpansionAPKFileName(mContext, true,
                getVersionCode(mContext));
    }

    /**
     * 获取manifest里配置的版本号
     */
    public static int getVersionCode(Activity mContext) {
        // Returns 0 for a null activity or when the package lookup throws NameNotFoundException.
        int versionCode = 0;
        if (mContext != null) {
            try {
                PackageManager pm = mContext.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(), 0);
                versionCode = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return versionCode;
    }

    /**
     * 获取Android下载包的状态，检查所有的android包是否都下载到SD卡
     * @param context  activity的context
     * @return 所有的obb文件都下载成功返回true，任意obb文件未下载成功返回false
     */
    private static boolean expansionFilesDelivered(Context context) {
        // Stays 0 when obbSize is absent or empty, or when version.ini can't be read.
        long fileSize = 0;
        // Casts context to Activity for getVersionCode, so this must be called with an Activity.
        String obbName = Helpers.getExpansionAPKFileName(context, true,
                getVersionCode((Activity) context));

        try {
            IniReader iniReader = new IniReader(context, "version.ini", true);
            String obbSize = iniReader.getValue("app", "obbSize");
            if(obbSize!=null&&!"".equals(obbSize)){
                fileSize = Long.valueOf(obbSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Helpers.doesFileExist(context, obbName, fileSize, false);
    }
}
