/*
 * Gives callers facts about the running app, mostly by passing through to CommonUtil or MobileSDK.
 * The only logic it holds itself is the signing-certificate fingerprint. getSHA1FingerPrint and
 * getMD5FingerPrint both go through getFingerPrint, which reads this package's signatures from the
 * PackageManager, hashes them and hex-encodes the digest.
 */
package com.snail.mobilesdk.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.security.MessageDigest;

/**
 * 应用常用信息获取帮助类(解决方案层)
 */
public class AppInfo {

    public static final String TAG = "AppInfo";
    /**
     * Uppercase lookup table indexed by a 4-bit value, so each digest byte becomes exactly two
     * characters.
     */
    private final static char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * 获取应用包名
     */
    public static String getAppPackage() {
        return CommonUtil.getAppPackage();
    }

    /**
     * 获取应用版本名
     */
    public static String getAppVersion() {
        return CommonUtil.getAppVersion();
    }

    /**
     * 获取版本号
     */
    public static int getAppVersionCode() {
        return CommonUtil.getAppVersionCode();
    }

    /**
     * 获取应用的生存周期ID
     *
     * @return 字符串
     */
    public static String getLifeCycleId() {
        return CommonUtil.getLifeCycleId();
    }

    /**
     * 获取SHA1指纹
     *
     * @return SHA1值
     */
    public static String getSHA1FingerPrint() {
        // "SHA1" is passed straight to MessageDigest.getInstance as the algorithm name.
        return getFingerPrint("SHA1");
    }

    /**
     * 获取MD5指纹
     *
     * @return MD5值
     */
    public static String getMD5FingerPrint() {
        return getFingerPrint("MD5");
    }

    /**
     * 以指定摘要算法计算应用签名的十六进制指纹，失败时返回null
     */
    private static String getFingerPrint(String type) {
        String fingerPrint = null;
        try {
            // The package is looked up with GET_SIGNATURES so that packageInfo.signatures is
            // filled in.
            PackageInfo packageInfo = MobileSDK.getContext().getPackageManager()
                    .getPackageInfo(AppInfo.getAppPackage(), PackageManager.GET_SIGNATURES);
            Signature[] sigs = packageInfo.signatures;
            MessageDigest mActionDigest = MessageDigest.getInstance(type);
            // When signatures is null the loop is skipped and digest() returns the hash of empty
            // input instead of failing.
            if (sigs != null) {
                // All certificates go into one digest in array order, so an app with several
                // signers yields one combined fingerprint, not one per certificate.
                for (Signature sig : sigs) {
                    byte[] cert = sig.toByteArray();
                    mActionDigest.update(cert);
                }
            }
            byte[] array = mActionDigest.digest();
            // Capacity is twice the digest length: 20 bytes for SHA1 gives 40 characters, and 16
            // bytes for MD5 gives 32.
            StringBuilder ret = new StringBuilder(array.length << 1);
            for (int i = 0; i < array.length; i++) {
                int b = array[i];
                // b is the sign-extended byte, so masking before the shift keeps the index in
                // 0..15; e.g. byte 0xA3 is int -93, 0xF0 & -93 = 0xA0, and >>> 4 gives 10 ('A'),
                // then 0x0F & -93 = 3 gives '3'.
                ret.append(HEX_DIGITS[(0xF0 & b) >>> 4]);
                ret.append(HEX_DIGITS[0x0F & b]);
            }
            fingerPrint = ret.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or an unknown algorithm name, is logged and
            // null is returned.
            LogUtil.e(TAG, e.getMessage(), e);
        }
        return fingerPrint;
    }

    /**
     * 根据资源名字和类型获取资源ID
     *
     * @param resType 资源类别，比如："xml","id","drawable","layout"
     * @param resName 资源名字
     * @return 资源ID号
     */
    public static int getResId(String resType, String resName) {
        return CommonUtil.getResId(resType, resName);
    }

    public static boolean isUpgradeInstall() {
        return MobileSDK.isUpgradeInstall();
    }

    /**
     * 获取应用消耗的内存，单位MB
     */
    public static int getCostMemorySize() {
        return CommonUtil.getCostMemorySize();
    }
}
