/*
 * Stand-in for the VK Android SDK 1.x VKUtil: the SHA-1 fingerprints of the package's signing
 * certificates, in hex, or null when the package cannot be read.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class VKUtil {
    public static String[] getCertificateFingerprint(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures != null ? info.signatures : new Signature[0];
            String[] result = new String[signatures.length];
            for (int i = 0; i < signatures.length; i++) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(signatures[i].toByteArray());
                StringBuilder hex = new StringBuilder();
                for (byte b : md.digest()) {
                    hex.append(String.format("%02X", b & 0xff));
                }
                result[i] = hex.toString();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }
}
