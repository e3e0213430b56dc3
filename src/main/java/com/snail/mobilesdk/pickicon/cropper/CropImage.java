/*
 * Builds the Intent that opens CropImageActivity and reads its answer back. activity(uri) stores
 * the source image in a fresh ActivityBuilder, each setter adds one extra under the keys declared
 * here, and start launches the activity for result with request code 203. When that result
 * returns, getActivityResult wraps the result URI and error extras of the returned Intent in an
 * ActivityResult. The key names link the two sides, so a renamed key has to change in every class
 * that reads it.
 */
package com.snail.mobilesdk.pickicon.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 裁剪头像的入口：activity(uri) 配置并打开 CropImageActivity，getActivityResult 读出它的结果。
 * 裁剪结果以 startActivityForResult 的请求码 203 返回，RESULT_OK 为成功，204 为出错。
 */
public final class CropImage {

    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    /**
     * Result code for a failed crop, distinct from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;

    /**
     * These keys are package-private, so only classes in this package see the extra names.
     */
    static final String EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE";
    static final String EXTRA_OUTPUT = "CROP_IMAGE_EXTRA_OUTPUT";
    static final String EXTRA_GUIDELINES = "CROP_IMAGE_EXTRA_GUIDELINES";
    static final String EXTRA_FIX_ASPECT_RATIO = "CROP_IMAGE_EXTRA_FIX_ASPECT_RATIO";
    static final String EXTRA_ASPECT_RATIO_X = "CROP_IMAGE_EXTRA_ASPECT_RATIO_X";
    static final String EXTRA_ASPECT_RATIO_Y = "CROP_IMAGE_EXTRA_ASPECT_RATIO_Y";
    static final String EXTRA_REQUESTED_WIDTH = "CROP_IMAGE_EXTRA_REQUESTED_WIDTH";
    static final String EXTRA_REQUESTED_HEIGHT = "CROP_IMAGE_EXTRA_REQUESTED_HEIGHT";
    static final String EXTRA_TITLE = "CROP_IMAGE_EXTRA_TITLE";
    static final String EXTRA_QUALITY = "CROP_IMAGE_EXTRA_QUALITY";
    static final String EXTRA_MENU_ICON = "CROP_IMAGE_EXTRA_MENU_ICON";
    static final String EXTRA_IMAGE_NAME = "CROP_IMAGE_EXTRA_IMAGE_NAME";
    static final String EXTRA_UPLOAD_URL = "CROP_IMAGE_EXTRA_UPLOAD_URL";
    /**
     * getActivityResult reads back the two result keys; ActivityBuilder writes the others.
     */
    static final String EXTRA_RESULT_URI = "CROP_IMAGE_EXTRA_RESULT_URI";
    static final String EXTRA_RESULT_ERROR = "CROP_IMAGE_EXTRA_RESULT_ERROR";

    /**
     * The private constructor leaves only the static entry points.
     */
    private CropImage() {
    }

    /**
     * @param uri 要裁剪的图片
     */
    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /**
     * @return CropImageActivity 的结果，没有结果(如取消)时为 null
     */
    public static ActivityResult getActivityResult(Intent data) {
        // A cancelled activity can return no Intent, so null data gives a null result instead of
        // an exception.
        if (data == null) {
            return null;
        }
        // Either extra may be absent, leaving that field null; a result with both fields null
        // means the Intent came back without crop data.
        return new ActivityResult((Uri) data.getParcelableExtra(EXTRA_RESULT_URI),
                (Exception) data.getSerializableExtra(EXTRA_RESULT_ERROR));
    }

    /**
     * 裁剪界面的配置
     */
    public static final class ActivityBuilder {
        /**
         * One Intent collects every setting, and calling a setter twice overwrites that extra.
         */
        private final Intent mIntent = new Intent();

        private ActivityBuilder(Uri source) {
            mIntent.putExtra(EXTRA_SOURCE, source);
        }

        /**
         * 裁剪后的 JPEG 写到这里
         */
        public ActivityBuilder setOutputUri(Uri outputUri) {
            mIntent.putExtra(EXTRA_OUTPUT, outputUri);
            return this;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            // Stored by enum name, so it travels as a plain string.
            mIntent.putExtra(EXTRA_GUIDELINES, guidelines.name());
            return this;
        }

        public ActivityBuilder setFixAspectRatio(boolean fixAspectRatio) {
            mIntent.putExtra(EXTRA_FIX_ASPECT_RATIO, fixAspectRatio);
            return this;
        }

        public ActivityBuilder setAspectRatio(int aspectRatioX, int aspectRatioY) {
            // Both sides of the ratio go in separate extras; 1 and 1 describe a square.
            mIntent.putExtra(EXTRA_ASPECT_RATIO_X, aspectRatioX);
            mIntent.putExtra(EXTRA_ASPECT_RATIO_Y, aspectRatioY);
            return this;
        }

        /**
         * 裁剪结果缩放到的尺寸(像素)
         */
        public ActivityBuilder setRequestedSize(int width, int height) {
            mIntent.putExtra(EXTRA_REQUESTED_WIDTH, width);
            mIntent.putExtra(EXTRA_REQUESTED_HEIGHT, height);
            return this;
        }

        public ActivityBuilder setActivityTitle(String title) {
            mIntent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /**
         * JPEG 压缩质量 0-100
         */
        public ActivityBuilder setOutputCompressQuality(int quality) {
            mIntent.putExtra(EXTRA_QUALITY, quality);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonIcon(int drawableRes) {
            mIntent.putExtra(EXTRA_MENU_ICON, drawableRes);
            return this;
        }

        /**
         * 上传时使用的图片名
         */
        public ActivityBuilder setImageName(String imageName) {
            mIntent.putExtra(EXTRA_IMAGE_NAME, imageName);
            return this;
        }

        /**
         * 裁剪后的图片上传到这里；为空时不上传
         */
        public ActivityBuilder setUploadUrl(String uploadUrl) {
            mIntent.putExtra(EXTRA_UPLOAD_URL, uploadUrl);
            return this;
        }

        /**
         * 打开裁剪界面，结果回到 activity 的 onActivityResult，请求码 203
         */
        public void start(Activity activity) {
            // setClass makes the Intent explicit, targeting CropImageActivity in the calling app;
            // the same builder can be started again with the same settings.
            mIntent.setClass(activity, CropImageActivity.class);
            // Request code 203 lets onActivityResult tell this result apart from other launches.
            activity.startActivityForResult(mIntent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * 裁剪结果：成功时为裁剪后图片的 uri，出错时为错误
     */
    public static final class ActivityResult {
        /**
         * Both fields may be null, since getActivityResult passes the extras through unchecked.
         */
        private final Uri mUri;
        private final Exception mError;

        ActivityResult(Uri uri, Exception error) {
            mUri = uri;
            mError = error;
        }

        public Uri getUri() {
            return mUri;
        }

        public Exception getError() {
            return mError;
        }
    }
}
