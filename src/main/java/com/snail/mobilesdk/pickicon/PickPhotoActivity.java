/*
 * Runs one icon pick: a dialog offers camera or album, permissions are asked for when missing, and
 * the photo is cropped to a square and reported through PhotoPicker. The camera path writes into a
 * temporary cache file and opens the CropImage cropper from here. The album path hands both
 * picking and cropping to AlbumActivity and only receives its result. Each handled result in
 * onActivityResult leads to one PhotoPicker success, failure or cancel call and then finishes. The
 * four launch extras set the upload URL, output file name, square side and compression quality for
 * both paths.
 */
package com.snail.mobilesdk.pickicon;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.IntRange;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.aicombo.klzd.R;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.pickicon.cropper.CropImage;
import com.snail.mobilesdk.pickicon.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

public class PickPhotoActivity extends FragmentActivity {
    private static final String TAG = "PickPhotoActivity";

    /**
     * 拍照
     */
    public static final int TAKE_PHOTO = 1000;
    /**
     * 从相册选择
     */
    public static final int CHOOSE_FROM_ALBUM = 1001;
    /**
     * 临时照片文件名
     */
    public static final String TEMP_PHOTO = "taken_photo.jpg";

    /**
     * 图标上传路径
     */
    public static final String INTENT_UPLOAD_URL = "INTENT_UPLOAD_URL";
    /**
     * Launch extras read back in onCreate; size and quality fall back to 100 when absent.
     */
    public static final String INTENT_ICON_NAME = "INTENT_ICON_NAME";
    public static final String INTENT_ICON_SIZE = "INTENT_ICON_SIZE";
    public static final String INTENT_ICON_QUALITY = "INTENT_ICON_QUALITY";


    private String mUploadUrl;
    private String mIconName;
    private int mIconSize;
    private int mIconQuality;

    /**
     * Where the camera writes the photo. It is saved in onSaveInstanceState and restored in
     * onCreate, so the TAKE_PHOTO result can still find the file if this activity was recreated
     * while the camera app was open.
     */
    private Uri photoUri;

    /**
     * Started with plain startActivity, not for a result, so the outcome reaches the caller only
     * through PhotoPicker's listener.
     */
    public static void actionStart(Context context, String uploadUrl, String iconName, int iconSize, @IntRange(from = 10, to = 100) int quality) {
        Intent intent = new Intent(context, PickPhotoActivity.class);
        intent.putExtra(INTENT_UPLOAD_URL, uploadUrl);
        intent.putExtra(INTENT_ICON_NAME, iconName);
        intent.putExtra(INTENT_ICON_SIZE, iconSize);
        intent.putExtra(INTENT_ICON_QUALITY, quality);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        mUploadUrl = intent.getStringExtra(INTENT_UPLOAD_URL);
        mIconName = intent.getStringExtra(INTENT_ICON_NAME);
        mIconSize = intent.getIntExtra(INTENT_ICON_SIZE, 100);
        mIconQuality = intent.getIntExtra(INTENT_ICON_QUALITY, 100);
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }

        showTakePictureDialog();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void showTakePictureDialog() {
        // Item 0 leads to the camera path and item 1 to the album path; the switch below relies on
        // this order.
        CharSequence[] selectPhotoAction = new CharSequence[]{"\u93b7\u5d87\u53ce", "\u9429\u7a3f\u553d" };
        // set dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u7487\u70fd\ufffd\u590b\u5ae8\u6fb6\u6751\u511a");
        builder.setItems(selectPhotoAction, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        // The camera path needs the camera permission; if the user refuses it, a
                        // failure is reported and the activity closes.
                        if (CommonUtil.checkPermissionGranted(Manifest.permission.CAMERA)) {
                            takePhoto();
                        } else {
                            CommonUtil.requestPermission(PickPhotoActivity.this, Manifest.permission.CAMERA,
                                    new PermissionListener() {
                                        @Override
                                        public void onGranted(String permission) {
                                            takePhoto();
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            String errorMsg = "permission denied by user: " + permission;
                                            PhotoPicker.notifyPickPhotoFailed(new RuntimeException(errorMsg), errorMsg);
                                            finish();
                                        }
                                    });
                        }
                        break;
                    }
                    case 1: {
                        // The album path needs external storage permission and handles a refusal
                        // the same way as the camera path.
                        if (CommonUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            chooseFromAlbum();
                        } else {
                            CommonUtil.requestPermission(PickPhotoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    new PermissionListener() {
                                        @Override
                                        public void onGranted(String permission) {
                                            chooseFromAlbum();
                                        }

                                        @Override
                                        public void onDenied(String permission) {
                                            String errorMsg = "permission denied by user: " + permission;
                                            PhotoPicker.notifyPickPhotoFailed(new RuntimeException(errorMsg), errorMsg);
                                            finish();
                                        }
                                    });
                        }
                        break;
                    }
                }
            }
        });
        // Closing the dialog without a choice, by the back key or a tap outside it, reports a
        // cancel and closes the activity.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                PhotoPicker.notifyPickPhotoCanceled();
                PickPhotoActivity.this.finish();
            }
        });
        builder.show();
    }

    private void takePhoto() {
        // 检查sd卡是否存在
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Toast.makeText(PickPhotoActivity.this, "SD card is not mounted", Toast.LENGTH_SHORT).show();
            PhotoPicker.notifyPickPhotoFailed(new RuntimeException("SD card is not mounted"), "SD card is not mounted");
            finish();
            return;
        }
        // Any old temp file is deleted and created again empty, so the camera writes into a fresh
        // file; a failure here is only logged and the flow goes on.
        File outputImage = new File(getExternalCacheDir(), TEMP_PHOTO);
        try {
            if (outputImage.exists()) {
                outputImage.delete();
            }
            outputImage.createNewFile();
        } catch (IOException e) {
            LogUtil.w(TAG, e);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(PickPhotoActivity.this,
                    CommonUtil.getAppPackage() + ".pickicon.fileprovider", outputImage);
        } else {
            photoUri = Uri.fromFile(outputImage);
        }
        // 打开系统相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the full image to photoUri, so the TAKE_PHOTO branch
        // crops from photoUri and not from the result intent.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // 启动拍照
        startActivityForResult(cameraIntent, TAKE_PHOTO);
    }

    private void chooseFromAlbum() {
        // Passes the same crop settings on, so AlbumActivity crops the photo itself and sends back
        // only a path or an error.
        AlbumActivity.actionStartForResult(this, CHOOSE_FROM_ALBUM, mUploadUrl, mIconName, mIconSize, mIconQuality);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Any camera result other than OK, such as a back press in the camera app, is reported
            // as a cancel.
            case TAKE_PHOTO: {
                if (resultCode == RESULT_OK) {
                    cropPhoto(photoUri);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                    finish();
                }
                break;
            }
            case CHOOSE_FROM_ALBUM: {
                if (resultCode == RESULT_OK) {
                    // The path comes from AlbumActivity.IMAGE_PATH; a 204 result carries
                    // "error_message" instead.
                    notifyPickPhotoSuccess(data.getStringExtra(AlbumActivity.IMAGE_PATH));
                } else if (resultCode == 204) {
                    String errorMsg = "crop image with error: " + data.getStringExtra("error_message");
                    PhotoPicker.notifyPickPhotoFailed(new RuntimeException(errorMsg), errorMsg);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                }
                // Every album result ends this activity, whatever its code.
                finish();
                break;
            }
            // crop activity request code
            case 203: {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    notifyPickPhotoSuccess(result.getUri().getPath());
                } else if (resultCode == 204) {
                    LogUtil.w(TAG, result.getError());
                    Exception error = result.getError();
                    // The error may be null, in which case the message passed on is null too.
                    PhotoPicker.notifyPickPhotoFailed(error, error != null ? error.getMessage() : null);
                } else {
                    PhotoPicker.notifyPickPhotoCanceled();
                }
                finish();
                break;
            }
        }
    }

    /**
     * The cache is cleared before the listener is called, so when the caller gets the path only
     * the kept cropped file is left.
     */
    private void notifyPickPhotoSuccess(String iconUrl) {
        // 删除缓存图片文件
        cleanCacheFiles();
        PhotoPicker.notifyPickPhotoSuccess(iconUrl);
    }

    private void cropPhoto(Uri originalUri) {
        // Writes a file named mIconName into the external "cropped" folder; cleanCacheFiles keeps
        // that one name and deletes everything else there.
        CropImage.activity(originalUri)
                .setOutputUri(Uri.fromFile(new File(getExternalFilesDir("cropped"), mIconName)))
                .setGuidelines(CropImageView.Guidelines.ON)
                .setFixAspectRatio(true)
                .setAspectRatio(mIconSize, mIconSize)
                .setActivityTitle("\u7441\u4f78\u58c0")
                .setRequestedSize(mIconSize, mIconSize)
                .setOutputCompressQuality(mIconQuality)
                .setCropMenuCropButtonIcon(R.drawable.ic_crop)
                .setImageName(mIconName)
                .setUploadUrl(mUploadUrl)
                .start(this);
    }

    // 清除缓存的图片
    private void cleanCacheFiles() {
        // Deletes the camera temp file, then every file in "cropped" whose name differs from
        // mIconName: with mIconName "icon.png", the files "icon.png" and "old.png" leave only
        // "icon.png". mIconName must be non-null here, or the equals call throws.
        File takenPhoto = new File(getExternalCacheDir(), TEMP_PHOTO);
        if (takenPhoto.exists()) {
            takenPhoto.delete();
        }

        File croppedPhotoDir = getExternalFilesDir("cropped");
        if (croppedPhotoDir != null && croppedPhotoDir.exists()) {
            File[] croppedPhotos = croppedPhotoDir.listFiles();
            if (croppedPhotos != null) {
                for (File photo : croppedPhotos) {
                    if (!mIconName.equals(photo.getName())) {
                        photo.delete();
                    }
                }
            }
        }
    }
}
