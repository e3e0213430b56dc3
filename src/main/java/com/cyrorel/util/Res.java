package com.cyrorel.util;

import com.cyrorel.data.DataCache;
import com.cyrorel.utils.ResUtil;

public class Res {

    /**
     * 获取配置表中指定字符
     */
    public static final String getConfigString(String res) {
        // Keys are prefix + gameId + "_" + res, for example "cyrorel_b_100_" + res on a
        // BUTTERFLY version with game 100.
        String prefix = getPrefix() + DataCache.getInstance().gameId + "_";
        return ResUtil.getString(prefix + res);
    }

    /**
     * 获取配置表中指定配置文件
     */
    public static final int getConfigLayoutId(String res) {
        // Always uses the plain "cyrorel_" prefix, whatever the billing version.
        String prefix = "cyrorel_" + DataCache.getInstance().gameId + "_";
        return ResUtil.getLayoutId(prefix + res);
    }

    /**
     * 获取文件名前缀
     */
    public static final String getPrefix() {
        String prefix = "cyrorel_";
        // Every other version keeps "cyrorel_".
        switch (DataCache.getInstance().billingVersion) {
            case BUTTERFLY_MORE_PAYMENT:
            case BUTTERFLY_GOOGLE:
            case BUTTERFLY_GOOGLE_JAPAN:
                prefix = "cyrorel_b_";
                break;
        }
        return prefix;
    }

    public static final String getString(String res) {
        String prefix = getPrefix();
        String ret = "";
        // Only game 109 gets per-game string keys.
        if ("109".equals(DataCache.getInstance().gameId)) {
            ret = prefix + DataCache.getInstance().gameId + "_" + res;
        } else {
            ret = prefix + res;
        }
        return ResUtil.getString(ret);
    }

    public static final int getStringId(String res) {
        String prefix = getPrefix();
        return ResUtil.getStringId(prefix + res);
    }

    public static final int getLayoutId(String res) {
        return ResUtil.getLayoutId("cyrorel_" + res);
    }

    public static final int getDrawableId(String res) {
        return ResUtil.getDrawableId("cyrorel_" + res);
    }

    public static final int getViewId(String res) {
        return ResUtil.getViewId("cyrorel_" + res);
    }
}
