/*
 * Requests one runtime permission through a full-screen activity and reports the outcome through
 * CommonUtil.notifyRequestPermissionGranted or notifyRequestPermissionDenied. The static launchers
 * put the permission and an is_new flag in the intent, and onCreate reads them and asks the system
 * at once. A grant finishes the activity and reports granted. A denial in plain mode reports
 * denied at once. A denial in is_new mode shows either a rationale dialog that asks again or a
 * dialog that opens the app's settings page, and the permission is checked again on return.
 */
package com.snail.mobilesdk.core.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.snail.mobilesdk.core.util.CommonUtil;

public class PermissionActivity extends FragmentActivity {

    private static final String TAG = "PermissionActivity";

    /**
     * The two request codes tell the system permission prompt apart from the return from the
     * settings screen.
     */
    private static final int REQUEST_PERMISSION = 1;
    private static final int REQUEST_PERMISSION_SETTINGS = 2;

    public static final String PERMISSION = "permission";
    public static final String IS_NEW = "is_new";

    private String mPermission;
    private boolean isNew;

    /**
     * Returns the text after the last dot, e.g. "android.permission.CAMERA" gives "CAMERA". With
     * no dot, lastIndexOf gives -1 and the whole string is returned. A null or empty permission
     * gives "". The result serves as a string key in the dialogs.
     */
    private String getPermissionName() {
        String permissionName = "";
        if (!TextUtils.isEmpty(mPermission)) {
            try {
                int index = mPermission.lastIndexOf(".");
                permissionName = mPermission.substring(index + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return permissionName;
    }

    private void requestPermission() {
        // When the extra is missing or empty, nothing is requested.
        if (!TextUtils.isEmpty(mPermission)) {
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_PERMISSION);
        }
    }

    /**
     * Plain mode: IS_NEW is absent and reads as false in onCreate, so a denial is reported without
     * any dialog.
     */
    public static void requestPermission(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        context.startActivity(intent);
    }

    public static void requestPermissionNew(Context context, String permission) {
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PERMISSION, permission);
        intent.putExtra(IS_NEW, true);
        context.startActivity(intent);
    }

    /**
     * The message key is the permission name plus "_SETTING", e.g. "CAMERA_SETTING", in the
     * "permission" string group. The dialog is not cancelable, so the user must pick a button.
     * Settings opens this app's details page and expects a REQUEST_PERMISSION_SETTINGS result.
     * Cancel finishes the activity and reports denied.
     */
    private void showGoToSettingsDialog() {
        String key = getPermissionName() + "_SETTING";
        try {
            // If looking up the style or building the styled dialog throws, the catch builds the
            // same dialog with the default theme.
            int style = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, style);
            builder.setMessage(CommonUtil.getString("permission", key));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            builder.create().show();

        } catch(Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", key));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "setting"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", CommonUtil.getAppPackage(), null);
                    intent.setData(uri);
                    startActivityForResult(intent, REQUEST_PERMISSION_SETTINGS);
                }
            });
            builder.setNegativeButton(CommonUtil.getString("permission", "cancel"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    CommonUtil.notifyRequestPermissionDenied(mPermission);
                }
            });
            builder.create().show();
        }
    }

    /**
     * The message key is the bare permission name. The only button repeats the system request, so
     * the flow returns to onRequestPermissionsResult.
     */
    private void showRationaleDialog() {
        String key = getPermissionName();
        try {
            int style = CommonUtil.getResId("SnailPermissionAlertDialogStyle", "style");
            AlertDialog.Builder builder = new AlertDialog.Builder(this, style);
            builder.setMessage(CommonUtil.getString("permission", key));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            builder.create().show();

        } catch(Exception e) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(CommonUtil.getString("permission", key));
            builder.setCancelable(false);
            builder.setPositiveButton(CommonUtil.getString("permission", "confirm"), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestPermission();
                }
            });
            builder.create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code from the settings screen is ignored and the permission is checked
        // directly. If it is still not granted, the settings dialog appears again, so the loop
        // lasts until the user grants or presses cancel.
        switch (requestCode) {
            case REQUEST_PERMISSION_SETTINGS: {
                if (!CommonUtil.checkPermissionGranted(mPermission)) {
                    showGoToSettingsDialog();
                } else {
                    finish();
                    CommonUtil.notifyRequestPermissionGranted(mPermission);
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        // Both extras are read before requestPermission, which depends on mPermission.
        mPermission = getIntent().getStringExtra(PERMISSION);
        isNew = getIntent().getBooleanExtra(IS_NEW, false);
        requestPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                // grantResults can be empty when the request is interrupted, which counts as
                // denied. Only one permission is requested, so only the first result is checked.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    finish();
                    CommonUtil.notifyRequestPermissionGranted(mPermission);
                } else {
                    if (!isNew) {
                        finish();
                        CommonUtil.notifyRequestPermissionDenied(mPermission);
                    } else {
                        // Android returns false here once the user has chosen not to be asked
                        // again, and only the settings page can grant the permission then.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, mPermission)) {
                            showGoToSettingsDialog();
                        } else {
                            showRationaleDialog();
                        }
                    }
                }
            }
            break;

            default: {
            }
            break;
        }
    }
}
