/*
 * Crops an image chosen elsewhere and hands the result back to the caller. onCreate reads the
 * source, the output path, the size, quality, aspect and UI options from the launching intent, and
 * decodes the source, downsampled, into a CropImageView. The crop menu item then runs cropImage.
 * It cuts out the framed area, optionally scales it to the requested size and writes it as JPEG to
 * the output URI's path. When an upload URL was given, it first posts the file through HttpUtil
 * and finishes only from the callback. The caller receives either the output URI with RESULT_OK or
 * the exception under the CropImage error result code.
 */
package com.snail.mobilesdk.pickicon.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.aicombo.klzd.R;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 裁剪界面：显示图片和裁剪框，点菜单的裁剪按钮后按要求的尺寸和质量把裁剪结果写成 JPEG，
 * 有上传地址时再通过 HttpUtil 上传(表单字段 name 为图片名，file 为图片)，然后把结果交回调用者。
 */
public class CropImageActivity extends Activity {
    private static final String TAG = "CropImageActivity";
    /**
     * 读入图片时最长边的上限，过大的图片按 2 的倍数缩小
     */
    private static final int MAX_SOURCE_SIZE = 2048;

    private CropImageView mCropImageView;
    private Uri mOutputUri;
    private int mRequestedWidth;
    private int mRequestedHeight;
    private int mQuality;
    private int mMenuIcon;
    private String mImageName;
    private String mUploadUrl;
    /**
     * Set by the first crop tap, so a second tap during writing or uploading does nothing. It is
     * not cleared again, because the crop paths end by finishing the activity.
     */
    private boolean mCropping = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        mOutputUri = intent.getParcelableExtra(CropImage.EXTRA_OUTPUT);
        // Both default to 0, and cropImage scales only when both requested sides are above 0.
        // Otherwise the crop keeps its own pixel size.
        mRequestedWidth = intent.getIntExtra(CropImage.EXTRA_REQUESTED_WIDTH, 0);
        mRequestedHeight = intent.getIntExtra(CropImage.EXTRA_REQUESTED_HEIGHT, 0);
        // JPEG quality handed to Bitmap.compress; the platform accepts 0 to 100.
        mQuality = intent.getIntExtra(CropImage.EXTRA_QUALITY, 90);
        // 0 means no icon, because onCreateOptionsMenu sets an icon only for a non-zero resource
        // id.
        mMenuIcon = intent.getIntExtra(CropImage.EXTRA_MENU_ICON, 0);
        mImageName = intent.getStringExtra(CropImage.EXTRA_IMAGE_NAME);
        mUploadUrl = intent.getStringExtra(CropImage.EXTRA_UPLOAD_URL);
        String title = intent.getStringExtra(CropImage.EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        mCropImageView = new CropImageView(this);
        String guidelines = intent.getStringExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) {
            // The extra must spell an enum constant exactly, OFF or ON, since valueOf is
            // case-sensitive.
            mCropImageView.setGuidelines(CropImageView.Guidelines.valueOf(guidelines));
        }
        // Both aspect parts default to 1, and the view ignores the fixed flag unless both parts
        // are positive.
        mCropImageView.setFixedAspectRatio(intent.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT_RATIO, false),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1));
        setContentView(mCropImageView);

        // Any failure while loading, including a null decode, ends the activity at once with the
        // exception as its result.
        try {
            Bitmap bitmap = loadBitmap(source);
            if (bitmap == null) {
                // decodeStream returns null rather than throwing for data it cannot decode, so
                // null is turned into an exception to reach the same error path.
                throw new IOException("cannot decode image " + source);
            }
            mCropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            LogUtil.e(TAG, "load image failed", e);
            finishWithError(e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem crop = menu.add(Menu.NONE, R.id.crop_image_menu_crop, Menu.NONE, R.string.crop_image_menu_crop);
        if (mMenuIcon != 0) {
            crop.setIcon(mMenuIcon);
        }
        // SHOW_AS_ACTION_ALWAYS keeps the crop action on the action bar instead of in the overflow
        // menu.
        crop.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.crop_image_menu_crop) {
            cropImage();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 裁剪、写出，再上传
     */
    private void cropImage() {
        if (mCropping) {
            return;
        }
        mCropping = true;
        final File output;
        try {
            Bitmap cropped = mCropImageView.getCroppedImage();
            if (mRequestedWidth > 0 && mRequestedHeight > 0) {
                // Scales to exactly the requested width and height, with filtering, so a crop with
                // other proportions is stretched. Example: a 300x300 crop with 200x100 requested
                // becomes 200x100.
                cropped = Bitmap.createScaledBitmap(cropped, mRequestedWidth, mRequestedHeight, true);
            }
            // The JPEG is written before any upload, so the file at the output path exists even
            // when the upload later fails.
            output = writeJpeg(cropped);
        } catch (Exception e) {
            LogUtil.e(TAG, "crop image failed", e);
            finishWithError(e);
            return;
        }
        // Without an upload URL, the result is ready as soon as the file is written.
        if (TextUtils.isEmpty(mUploadUrl)) {
            finishWithUri(mOutputUri);
            return;
        }
        // The upload sends the written file with the image name under the form field "name". The
        // caller still receives the output URI; the server reply is only logged.
        HttpUtil.postActionData(mUploadUrl, "name", mImageName, output, null, new HttpUtil.HttpCallbackListener() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d(TAG, "upload " + output + " success: " + result);
                // runOnUiThread moves setResult and finish onto the UI thread, whichever thread
                // HttpUtil calls back on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithUri(mOutputUri);
                    }
                });
            }

            @Override
            public void onFailure(final String errorMsg, final Throwable throwable) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithError(new IOException("upload failed: " + errorMsg, throwable));
                    }
                });
            }
        });
    }

    /**
     * Decodes in two passes. The first reads only the bounds; then inSampleSize doubles until the
     * longest side divided by it is at most MAX_SOURCE_SIZE, and the second pass decodes with that
     * factor. Example: 5000x3000 gives 5000, then 2500, then 1250 at factor 4, so the bitmap is
     * 1250x750. The stream is opened twice because the bounds pass consumes it.
     */
    private Bitmap loadBitmap(Uri source) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = open(source);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        options.inSampleSize = 1;
        // When the bounds pass fails, outWidth and outHeight are -1, the loop is skipped, and the
        // second pass decides the outcome.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SOURCE_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = open(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * File URIs are read straight from their path. Other schemes, such as content, go through the
     * ContentResolver, which throws FileNotFoundException when it cannot open one.
     */
    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        return getContentResolver().openInputStream(uri);
    }

    private File writeJpeg(Bitmap bitmap) throws IOException {
        // Only the URI's path is used, so the output must name a local file whatever its scheme. A
        // file already there is overwritten.
        File file = new File(mOutputUri.getPath());
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            // compress returns false instead of throwing when it cannot encode, so that case
            // becomes an IOException. The stream is closed either way.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            out.close();
        }
        return file;
    }

    private void finishWithUri(Uri uri) {
        Intent data = new Intent();
        data.putExtra(CropImage.EXTRA_RESULT_URI, uri);
        setResult(RESULT_OK, data);
        finish();
    }

    private void finishWithError(Exception error) {
        Intent data = new Intent();
        // The exception object itself becomes the extra, carried as a Serializable.
        data.putExtra(CropImage.EXTRA_RESULT_ERROR, error);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data);
        finish();
    }
}
