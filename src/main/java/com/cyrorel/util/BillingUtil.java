package com.cyrorel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrorel.os.MyEngine;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Facts about this device and install that the sessions send, read through the context the SDK
 * was started with (MyEngine).
 */
public class BillingUtil {

    private static Context getContext() {
        return MyEngine.getEngine().getContext();
    }

    /**
     * The first IPv4 address of an interface that is not loopback, else 127.0.0.1.
     */
    public static String getLocalIp() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    /**
     * The hardware address of the first interface that has one, else 02:00:00:00:00:00.
     */
    public static String getLocalMac() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if (mac == null || mac.length == 0) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    /**
     * A random id made once per install and kept in the billing preferences.
     */
    public static String getUUID() {
        BillingConfiguration configuration = new BillingConfiguration(getContext());
        String uuid = configuration.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            configuration.setUUID(uuid);
        }
        return uuid;
    }

    /**
     * The device number for the risk control note, made once per install and kept in the billing
     * preferences.
     */
    public static String getRiskControlId() {
        BillingConfiguration configuration = new BillingConfiguration(getContext());
        String riskId = configuration.getRiskID();
        if (TextUtils.isEmpty(riskId)) {
            riskId = UUID.randomUUID().toString().replace("-", "");
            configuration.setRiskID(riskId);
        }
        return riskId;
    }

    public static String getAppVersion() {
        try {
            Context context = getContext();
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getProviderName() {
        try {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getNetworkOperatorName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceID() {
        try {
            return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }
}
