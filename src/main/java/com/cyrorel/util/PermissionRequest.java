/*
 * Asks for one runtime permission on behalf of an activity and reports the result through a
 * Callback, with explanatory dialogs when the user refuses. startRequest stores the permission,
 * request code and callback, then requesting checks the current state: if granted, the callback
 * gets true; on API 23 and up the system request is sent, and the host activity must forward
 * onRequestPermissionsResult to onResponse. A refusal leads to openSettings, which shows either a
 * rationale dialog that asks again or a dialog that opens the app settings page and reports false.
 * Dialog texts come from Res keys built with a per-permission suffix.
 */
package com.cyrorel.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

import com.cyrorel.BillingVersion;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;

public class PermissionRequest {

    /**
     * 所请求的权限
     */
    private String permission;
    /**
     * Compared in onResponse so that results belonging to other requests of the same activity are
     * ignored.
     */
    private int requestCode;
    private Callback callback;
    private Activity activity;
    private boolean isShowAlert;

    /**
     * Only fills the engine context when none is set, so the first PermissionRequest's activity
     * stays the engine context afterwards.
     */
    public PermissionRequest(Activity activity) {
        this.activity = activity;
        if (MyEngine.getEngine().getContext() == null) {
            MyEngine.getEngine().setContext(activity);
        }
    }

    /**
     * Turns the stored permission into a resource-key suffix, e.g. RECORD_AUDIO gives
     * "permission_text_record"; any other permission gives "", which selects the base keys. The
     * switch throws on a null permission, so it must run after startRequest.
     */
    private String getStringName() {
        String stringName = "";
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                stringName = "_storage";
                break;
            case Manifest.permission.GET_ACCOUNTS:
                stringName = "_contacts";
                break;
            case Manifest.permission.RECORD_AUDIO:
                stringName = "_record";
                break;
            case Manifest.permission.READ_PHONE_STATE:
                stringName = "_phone";
                break;
        }
        return stringName;
    }

    private void lastAlertDialog(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        if (Build.VERSION.SDK_INT >= 21) {
            dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
        }

        String prompt = Res.getString("permission_text_last_tip");
        dialog.setCancelable(false);
        dialog.setPositiveButton(Res.getString("permission_ok"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onCallback(false);
                Activity activity = (Activity) MyEngine.getEngine().getContext();
                if (PermissionRequest.this.activity != null) {
                    PermissionRequest.this.activity.finish();
                }
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        dialog.setMessage(prompt);
        dialog.show();
    }

    private void openSettings() {

        // When the system will not show a rationale, for example after the user chose not to be
        // asked again, a new request would be refused at once, so this branch sends the user to
        // the app settings page; below API 23 this call returns false, so the pre-23 path always
        // ends here.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            dialog.setCancelable(false);
            String prompt;
            // Integer.valueOf throws if gameId is not numeric; game 100 on BUTTERFLY_GOOGLE reads
            // keys like "permission_text2_100_storage", all others "permission_text2_storage",
            // both formatted with the application name.
            if (Integer.valueOf(DataCache.getInstance().gameId) == 100 && DataCache.getInstance().billingVersion == BillingVersion.BUTTERFLY_GOOGLE) {
                prompt = String.format(Res.getString("permission_text2_100" + getStringName()), getApplicationName());
            } else {
                prompt = String.format(Res.getString("permission_text2" + getStringName()), getApplicationName());
            }

            dialog.setPositiveButton(Res.getString("permission_setting"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // False is reported before the settings page opens; a change made there is not
                    // reported back, so a new startRequest is needed to see it.
                    callback.onCallback(false);
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialog.setNegativeButton(Res.getString("permission_cancel"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.onCallback(false);
                }
            });
            dialog.setMessage(prompt);
            dialog.show();
        } else {
            // The rationale dialog has no cancel button and cannot be dismissed, so the only way
            // out is the repeated request, whose result comes back through onResponse and may land
            // here again.
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            if (Build.VERSION.SDK_INT >= 21) {
                dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert);
            }
            String prompt = Res.getString("permission_text" + getStringName());
            dialog.setCancelable(false);
            dialog.setMessage(prompt);
            dialog.setPositiveButton(Res.getString("permission_ok"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The result arrives in the activity's onRequestPermissionsResult and must be
                    // passed to onResponse for the callback to fire.
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                }
            });
            dialog.show();
        }
    }

    private void requesting() {
        // Below API 23 permissions are granted at install time and cannot be requested at runtime,
        // so a missing one goes straight to openSettings.
        if (Build.VERSION.SDK_INT < 23) { // 判断sdk版本
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                openSettings();
            } else {
                callback.onCallback(true);
            }
        } else {
            // This local int hides the permission field, hence the explicit this.permission on the
            // next lines.
            int permission = activity.checkSelfPermission(this.permission);  // 判断是否已经具备了权限
            if (permission != PackageManager.PERMISSION_GRANTED) {
                //没有权限，进行申请，申请权限之后会回调到Activity的onRequestPermissionsResult()方法
                activity.requestPermissions(new String[]{this.permission},requestCode);
            } else {
                //已有权限
                callback.onCallback(true);
            }
        }
    }

    /**
     * Returns the app's label as shown by the package manager, or "" if the app's own package is
     * not found.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = activity.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * 请求权限结果的回调
     */
    public void onResponse(int requestCode, String[] permissions, int[] grantResults) {
        // Only entries equal to the stored permission count: granted gives true, refused opens a
        // dialog. If the arrays are empty, as when the request is interrupted, the callback is
        // never called.
        if (this.requestCode == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                boolean flag;
                if (permissions[i].equals(permission)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        openSettings();
                    } else {
                        callback.onCallback(true);
                    }
                }
            }
        }
    }

    /**
     * 请求权限结果的回调
     */
    public void onResponse(int requestCode, String[] permissions, int[] grantResults,String lastPermission) {
        // Gives the same outcome as the three-argument onResponse; the lastPermission check at the
        // end changes nothing.
        if (this.requestCode == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                boolean flag;
                if (permissions[i].equals(permission)) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    if (flag) {
                        openSettings();
                    } else {
                        callback.onCallback(true);
                    }
                }
            }
        }
        if (lastPermission == null || lastPermission.equals("")) {
            return;
        }
    }

    /**
     * 开始请求权限
     *
     * @param permission 所请求的权限
     */
    public void startRequest(String permission, int requestCode, Callback callback) {
        // Overwrites the single set of fields, so an instance tracks one request at a time; a
        // second call before the first result arrives makes that earlier result be ignored if the
        // request codes differ.
        this.permission = permission;
        this.requestCode = requestCode;
        this.callback = callback;
        requesting();
    }

    /**
     * Called with true once the permission is held and with false when the user leaves through a
     * settings-dialog button; the rationale dialog itself reports nothing.
     */
    public interface Callback {
        /**
         * @param isAllow 是否允许
         */
        void onCallback(boolean isAllow);
    }
}
