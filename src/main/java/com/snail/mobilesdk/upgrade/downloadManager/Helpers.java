package com.snail.mobilesdk.upgrade.downloadManager;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.snail.mobilesdk.core.util.CommonUtil;

/**
 * File names and selections of the download engine.
 */
public class Helpers {

    private Helpers() {
    }

    /**
     * @return the directory the APKs are downloaded into
     */
    public static String getDownloadDir() {
        return CommonUtil.getDirPath(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * The file name of an APK: the last segment of its url, with the version before ".apk",
     * so each version gets its own file, e.g. "game_1.2.0.apk" for ".../game.apk" and "1.2.0".
     */
    public static String getDownloadFileName(String appPath, String appVersion) {
        String name = appPath == null ? null : Uri.parse(appPath).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = CommonUtil.getAppPackage();
        }
        if (name.toLowerCase().endsWith(".apk")) {
            name = name.substring(0, name.length() - 4);
        }
        return name + "_" + appVersion + ".apk";
    }

    /**
     * @return the selection of the rows whose column equals one value
     */
    public static String getWhereClauseForData(String column) {
        return column + " = ?";
    }

    /**
     * @return the selection argument for a file path
     */
    public static String[] getWhereArgsForData(String path) {
        return new String[]{path};
    }
}
