/*
 * Shows the device's photos in a grid, hands a tapped photo to the CropImage cropper, and returns
 * the cropped file path to the activity that started it. actionStartForResult packs upload URL,
 * file name, crop size and quality into the intent. setupViews reads them back, binds
 * AlbumGridAdapter to the shared imageList and starts a background thread that queries the media
 * store. That thread fills imageList and calls loadComplete, which moves to the UI thread to show
 * the grid, or hides everything if the list is empty. The crop result comes back in
 * onActivityResult and is passed on through setResult.
 */
package com.snail.mobilesdk.pickicon;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.aicombo.klzd.R;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.pickicon.cropper.CropImage;
import com.snail.mobilesdk.pickicon.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity {
    private static final String TAG = "AlbumActivity";

    public static final int REQUEST_PERMISSION_SETTING = 1;

    /**
     * Keys of the launch extras; actionStartForResult writes them and setupViews reads them back
     * through the same constants.
     */
    public static final String INTENT_UPLOAD_URL = "upload_url";
    public static final String INTENT_IMAGE_NAME = "image_name";
    public static final String INTENT_CROP_SIZE = "crop_size";
    public static final String INTENT_CROP_QUALITY = "crop_quality";
    /**
     * Result extra holding the cropped file's path; PickPhotoActivity reads it for its album
     * request.
     */
    public static final String IMAGE_PATH = "image_path";

    private GridView albumGridView;
    private ProgressBar progressBar;
    private AlbumGridAdapter adapter;

    private String uploadUrl;
    private String imageName;
    private int cropSize;
    private int cropQuality;

    /**
     * Number of grid columns; getImageSize divides the screen width by it to size each cell.
     */
    public int columnCount = 3;

    // 设置获取图片的字段信息
    public String[] projection = {MediaStore.Images.Media.DATA};

    /**
     * Filled by the loader thread and read by the adapter and the click handler. The adapter is
     * built over this same list, so paths added here show in the grid once notifyDataSetChanged
     * runs.
     */
    public List<String> imageList = new ArrayList<>();

    // 针对图片的筛选语句
    public String selection = null;
    public String[] selectionArgs = null;

    public static void actionStartForResult(Activity activity, int requestCode,
                                            String uploadUrl, String imageName, int cropSize, int cropQuality) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(INTENT_UPLOAD_URL, uploadUrl);
        intent.putExtra(INTENT_IMAGE_NAME, imageName);
        intent.putExtra(INTENT_CROP_SIZE, cropSize);
        intent.putExtra(INTENT_CROP_QUALITY, cropQuality);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobilesdk_activity_album);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(0xff000000);
        }

        setupViews();
    }

    protected void setupViews() {
        uploadUrl = getIntent().getStringExtra(INTENT_UPLOAD_URL);
        imageName = getIntent().getStringExtra(INTENT_IMAGE_NAME);
        // A missing size or quality extra falls back to 100.
        cropSize = getIntent().getIntExtra(INTENT_CROP_SIZE, 100);
        cropQuality= getIntent().getIntExtra(INTENT_CROP_QUALITY, 100);

        ImageView backImage = (ImageView) findViewById(R.id.ic_back_image);

        albumGridView = (GridView) findViewById(R.id.album_grid_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        adapter = new AlbumGridAdapter(this, 0, imageList, getImageSize());
        albumGridView.setAdapter(adapter);
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.d(TAG, "on item click " + position);
                String croppedImagePath = imageList.get(position);
                // The crop goes to a file named imageName in the app's external "cropped" folder.
                // Both the aspect ratio and the requested size use cropSize for width and height,
                // giving a square result, and the upload URL and name are passed on to the
                // cropper.
                CropImage.activity(Uri.fromFile(new File(croppedImagePath)))
                        .setOutputUri(Uri.fromFile(new File(getExternalFilesDir("cropped"), imageName)))
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setFixAspectRatio(true)
                        .setAspectRatio(cropSize, cropSize)
                        .setActivityTitle("\u7441\u4f78\u58c0")
                        .setRequestedSize(cropSize, cropSize)
                        .setOutputCompressQuality(cropQuality)
                        .setCropMenuCropButtonIcon(R.drawable.ic_crop)
                        .setImageName(imageName)
                        .setUploadUrl(uploadUrl)
                        .start(AlbumActivity.this);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadImages();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // crop activity request code
            case 203: {
                // A cancelled crop returns here without finishing, so the user can tap another
                // photo.
                if (resultCode == RESULT_CANCELED) {
                    return;
                }
                Intent intent = new Intent();
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    intent.putExtra(IMAGE_PATH, result.getUri().getPath());
                } else if (resultCode == 204) {
                    intent.putExtra("error_message", result.getError().getMessage());
                    LogUtil.w(TAG, result.getError());
                }
                // The cropper's result code is passed on unchanged, so the caller gets RESULT_OK
                // with IMAGE_PATH or 204 with "error_message".
                setResult(resultCode, intent);
                finish();
                break;
            }
        }
    }

    public void loadImages() {
        new Thread(new ImageLoaderRunnable()).start();
    }

    /**
     * Called from the loader thread, so all view changes are posted to the UI thread. When no
     * images were found, both the progress bar and the grid are hidden.
     */
    public void loadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!imageList.isEmpty()) {
                    albumGridView.setAdapter(adapter);
                    progressBar.setVisibility(View.GONE);
                    albumGridView.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                } else {
                    albumGridView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * With a 1080-pixel screen and 3 columns, each cell gets 1080 / 3 = 360 pixels.
     */
    private int getImageSize() {
        int screenWidth = CommonUtil.getScreenWidth();
        return screenWidth / getColumnCount();
    }

    public int getColumnCount() {
        return columnCount;
    }

    private class ImageLoaderRunnable implements Runnable {
        @Override
        public void run() {
            Cursor cursor = null;
            try {
                // Rows are sorted by date added, oldest first; reading from the last row back with
                // moveToPrevious puts the newest images at the top of the list.
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED);
                if (cursor != null) {
                    // 初始化
                    imageList.clear();
                    if (cursor.moveToLast()) {
                        do {
                            String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            File imageFile = new File(imagePath);
                            // Files of 5120 bytes or less are skipped; a file that no longer
                            // exists reports length 0 and is skipped as well.
                            if (imageFile.length() > 5120) {
                                imageList.add(imagePath);
                            }
                        } while (cursor.moveToPrevious());
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Runs after a caught exception too, so the progress bar is removed whether the query
            // worked or failed.
            loadComplete();
        }
    }
}
