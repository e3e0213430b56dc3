/*
 * Builds a per-device identifier string and reports locale and build details. getDeviceId joins a
 * digit fingerprint of build fields, the serial and the Android ID, and hashes them with md5Hex
 * into "M_" plus uppercase hex. It falls back to "H_" plus the fingerprint, then passes either
 * result through prependBrandPrefix.
 */
package com.naver.glink.android.sdk.util;

import android.content.Context;

import com.naver.glink.android.sdk.GlinkSdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DeviceIdUtils
{

    private static final String HARDWARE_PREFIX = "H_";
    private static final Logger2 LOG = Logger2.forTag("DeviceUtils");
    private static final String MD5_PREFIX = "M_";

    /**
     * A fixed "35" is followed by one digit per Build field, the field's length mod 10, giving 15
     * characters from 13 fields; a 12-character MODEL contributes 2. The field values themselves
     * never appear in the result.
     */
    private static String buildHardwareFingerprint()
    {
        return (new StringBuffer()).append("35").append(android.os.Build.BOARD.length() % 10).append(android.os.Build.BRAND.length() % 10).append(android.os.Build.CPU_ABI.length() % 10).append(android.os.Build.DEVICE.length() % 10).append(android.os.Build.DISPLAY.length() % 10).append(android.os.Build.HOST.length() % 10).append(android.os.Build.ID.length() % 10).append(android.os.Build.MANUFACTURER.length() % 10).append(android.os.Build.MODEL.length() % 10).append(android.os.Build.PRODUCT.length() % 10).append(android.os.Build.TAGS.length() % 10).append(android.os.Build.TYPE.length() % 10).append(android.os.Build.USER.length() % 10).toString();
    }

    private static String getAndroidId(Context context)
    {
        return android.provider.Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    private static Locale getLocale(Context context)
    {
        return context.getResources().getConfiguration().locale;
    }

    private static String getSerial()
    {
        return android.os.Build.SERIAL;
    }

    private static String md5Hex(String s)
        throws NoSuchAlgorithmException
    {
        LOG.debug("MD5 Source=%s", new Object[] {
            s
        });
        if (CountFormatter.isEmpty(s))
        {
            return s;
        }
        StringBuffer hex = new StringBuffer();
        MessageDigest messagedigest = MessageDigest.getInstance("MD5");
        messagedigest.update(s.getBytes(), 0, s.length());
        byte[] abyte0 = messagedigest.digest();
        int j = abyte0.length;
        for (int i = 0; i < j; i++)
        {
            // Masking with 0xff maps the signed byte to 0..255. Values up to 15 get a leading zero
            // so each byte gives exactly two hex digits: 0x0A becomes "0a", then "0A" after the
            // upper-casing below.
            int k = abyte0[i] & 0xff;
            if (k <= 15)
            {
                hex.append("0");
            }
            hex.append(Integer.toHexString(k));
        }

        s = hex.toString().toUpperCase();
        LOG.debug("MD5 Result=%s", new Object[] {
            s
        });
        return s;
    }

    private static String prependBrandPrefix(String s)
    {
        // For a non-default brand, the lowercased name() of the brand and an underscore go in
        // front, so a brand named X turns "M_..." into "x_M_...".
        if (!GlinkSdk.isDefaultBrand())
        {
            s = (new StringBuilder()).append(GlinkSdk.getConfig().brand.name().toLowerCase()).append("_").append(s).toString();
        }
        return s;
    }

    public static String getCountryCode(Context context)
    {
        return getLocale(context).getCountry().toUpperCase();
    }

    public static String getDeviceId(Context context)
    {
        // A null Android ID is appended by StringBuilder as the text "null", so the source still
        // carries the fingerprint and serial.
        String source = (new StringBuilder()).append(buildHardwareFingerprint()).append(getSerial()).append(getAndroidId(context)).toString();
        LOG.debug("DeviceId Source=%s", new Object[] {
            source
        });
        String s;
        try
        {
            // MessageDigest.getInstance throws NoSuchAlgorithmException when MD5 is unavailable.
            // The catch then leaves s null so the fallback below applies.
            s = (new StringBuilder()).append("M_").append(md5Hex(source)).toString();
        }
        catch (Exception exception)
        {
            LOG.e("CREATE DEVICE ID ERROR:", exception);
            s = null;
        }
        // Falls back to the hardware fingerprint when hashing failed.
        if (CountFormatter.isEmpty(s))
        {
            s = (new StringBuilder()).append("H_").append(buildHardwareFingerprint()).toString();
        }
        // Both the hashed and the fallback id receive the brand prefix, so the same device yields
        // different ids under different brands.
        String deviceId = prependBrandPrefix(s);
        LOG.debug("DeviceId =%s", new Object[] {
            deviceId
        });
        return deviceId;
    }

    public static String getDeviceModel()
    {
        return (new StringBuilder()).append(android.os.Build.MANUFACTURER).append(" ").append(android.os.Build.MODEL).toString();
    }

    public static int getIdVersion()
    {
        return 1;
    }

    public static String getLanguageCode(Context context)
    {
        return getLocale(context).getLanguage();
    }

    public static String getOsVersion()
    {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getSdkVersion()
    {
        return "1.0";
    }

}
