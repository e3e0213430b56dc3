/*
 * Holds process-wide settings and session values as public fields on one shared instance, created
 * on the first getInstance call. The two callback helpers forward a result code, a data string and
 * extra strings to the callback held by importParams or userCenterParams. They do nothing when the
 * params object or its callback is null.
 */
package com.cyrorel.data;

import android.content.pm.ActivityInfo;

import com.cyrorel.BillingLoginCallbackType;
import com.cyrorel.BillingVersion;

import java.util.Locale;

public class DataCache {
    private static DataCache instance;
    public BillingVersion billingVersion = BillingVersion.DEFAULT;
    public BillingLoginCallbackType billingLoginCallbackType = BillingLoginCallbackType.NORMAL;
    public Locale locale = Locale.getDefault();
    public boolean isThirdBtnShow = true;
    public boolean isRequestPermission = false;
    public boolean isRemoveAccounts = false;
    public boolean isNeedBlackDialog = true;
    public boolean isVisibleVK = true;
    public boolean isShowBindMobile = false;
    public boolean isShowBindAccount = false;
    public boolean isShowProtocol = true;
    /**
     * This flag and the next start false, since Java gives uninitialized boolean fields that
     * default.
     */
    public boolean isSandbox;
    //测试支付开关
    public boolean isTestOnlinePayment;
    /**
     * Defaults to sensor-driven landscape.
     */
    public int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    public ImportParams importParams;
    public ImportParams userCenterParams;
    public HostParams hostParams;
    public PaymentParams paymentParams;
    public BlackDialogAccount blackDialogAccount;
    public String[] permissions;
    public String gameId;
    public String serverId;
    public String roleId;
    public String roleName;

    private DataCache() {
    }

    /**
     * Creates the instance on first use and returns that same instance afterward.
     */
    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }


    public void setImportParamsCallBack(int code, String data, String[] other) {
        if (importParams != null && importParams.billingCallback != null) {
            importParams.billingCallback.onCallback(code, data, other);
        }
    }

    public void setUserCenterParamsCallBack(int code, String data, String[] other) {
        if (userCenterParams != null && userCenterParams.billingCallback != null) {
            userCenterParams.billingCallback.onCallback(code, data, other);
        }
    }
}
