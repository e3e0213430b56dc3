/*
 * Robolectric tests of the head-icon job that PhotoPicker.pickIcon starts: a chooser dialog in
 * PickPhotoActivity, then the camera intent or AlbumActivity, then CropImageActivity, then an
 * upload to StandInServer, with the outcome reported to a PickPhotoListener. The test plays every
 * outside part itself: it writes the camera's photo file, fills the DeviceMediaStore provider for
 * the album, builds each started activity with Robolectric and feeds its result back with
 * receiveResult. Every listener call is appended to results as text, so asserts check both the
 * order and the wording of outcomes. setUp starts the server, marks storage mounted and grants
 * permissions; tearDown empties FileProvider's static root cache.
 */
package com.snail.mobilesdk.pickicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.GridView;

import com.aicombo.klzd.R;
import com.pelverel.BackgroundWork;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.pickicon.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import standin.HeadIconRoutes;
import standin.StandInServer;

/**
 * The head icon job as the engine starts it (NxPlatForm.upLoadPicHead calls PhotoPicker.pickIcon):
 * the chooser, the camera (the test acts as the camera app), the crop screen and the upload to
 * the stand-in icon server, and the result handed back to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PickIconTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * The tests read each uploaded icon back from HeadIconRoutes.PICTURES under the same file name
     * passed to pickIcon.
     */
    private static final String UPLOAD_URL = StandInServer.BASE + HeadIconRoutes.UPLOAD;

    private Application app;
    private Activity game;
    /**
     * Each listener call adds one entry, "success <path>", "failed <message>" or "canceled", so
     * index 0 is the first outcome and index 1 the second.
     */
    private final List<String> results = new ArrayList<String>();

    private final PickPhotoListener listener = new PickPhotoListener() {
        @Override
        public void onSuccess(String result) {
            results.add("success " + result);
        }

        @Override
        public void onFailed(Exception e, String message) {
            results.add("failed " + message);
        }

        @Override
        public void onCanceled() {
            results.add("canceled");
        }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // The photo and the crop live under getExternalCacheDir and getExternalFilesDir, which
        // need external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        MobileSDK.initialize(app);
        // Granted before any picker starts, so no permission request interrupts the flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // FileProvider caches its roots, which lie in this test's own directories
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * pickIcon shows nothing itself; it starts PickPhotoActivity on the game activity, and this
     * helper takes that intent from the started-activity queue and builds the activity, so its
     * chooser dialog is up on return.
     */
    private PickPhotoActivity startPicker(String iconName, int size, int quality) {
        PhotoPicker.pickIcon(game, UPLOAD_URL, iconName, size, quality, listener);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(PickPhotoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
    }

    /** The picture as the game downloads it, or null. */
    private static byte[] picture(String name) throws Exception {
        // Reads the whole body in 4096-byte chunks; any status other than 200 gives null, so a
        // missing icon fails an assertNotNull rather than throwing here.
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.BASE + HeadIconRoutes.PICTURES + name).openConnection();
        try {
            if (c.getResponseCode() != 200) return null;
            InputStream in = c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return out.toByteArray();
        } finally {
            // Runs even when reading throws, so the connection is released either way.
            c.disconnect();
        }
    }

    /** The camera app's part: a 300x200 photo (noise, so it is not tiny) written where the picker asked. */
    private static void takePicture(File file) throws Exception {
        BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
        // A fixed seed of 3 gives the same pixels on every run; nextInt(0x1000000) yields any
        // 24-bit RGB colour.
        Random grain = new Random(3);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                image.setRGB(x, y, grain.nextInt(0x1000000));
            }
        }
        // ImageIO.write returns false when it finds no writer for the format, so the assert
        // catches that here instead of as a missing file later.
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    /** Runs the crop screen the picker opened, taps its crop button, and hands its result back. */
    private void crop(PickPhotoActivity picker) throws Exception {
        // The crop screen is expected to be started for a result with request code 203 by the
        // activity passed in.
        ShadowActivity.IntentForResult forCrop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), forCrop.intent.getComponent().getClassName());
        assertEquals(203, forCrop.requestCode);
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, forCrop.intent).setup().get();
        assertTrue(shadowOf(cropper).clickMenuItem(R.id.crop_image_menu_crop));
        // The crop result may come later, so the loop runs the main looper and sleeps 20 ms in
        // turn until the screen finishes, giving up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!cropper.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("the crop screen finished", cropper.isFinishing());
        // Delivers the crop screen's result code and intent to the picker, as the system would on
        // finish; the picker goes on to upload from there.
        shadowOf(picker).receiveResult(forCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    /**
     * The device's media store (the album reads its image list from it): the pictures on the
     * storage, oldest first.
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Static so the test can fill it before Robolectric creates the provider; each query
         * builds a new cursor with one DATA row per path, in list order, whatever the selection or
         * sort order.
         */
        static final List<String> IMAGES = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String image : IMAGES) {
                cursor.addRow(new Object[]{image});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // The same image directory MIME type for any uri.
            return "vnd.android.cursor.dir/image";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The provider is read-only: insert, delete and update change nothing and report no
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void cameraPictureIsCroppedUploadedAndHandedBack() throws Exception {
        // Size 128 with quality 90; the uploaded icon is expected back as 128 by 128.
        PickPhotoActivity picker = startPicker("head_42.jpg", 128, 90);
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0); // camera

        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // EXTRA_OUTPUT names where the camera app must save; the asserts expect a content URI
        // rather than a file path.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // The file behind that URI is TEMP_PHOTO in the picker's external cache dir, so writing it
        // here plays the camera's part.
        takePicture(new File(picker.getExternalCacheDir(), PickPhotoActivity.TEMP_PHOTO));
        // RESULT_OK with no data intent: the picker has to take the photo from the file it named,
        // not from the result.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);

        crop(picker);

        // The crop is saved under the icon name in the "cropped" external files dir, and its path
        // is what onSuccess reports.
        File cropped = new File(picker.getExternalFilesDir("cropped"), "head_42.jpg");
        assertEquals("success " + cropped.getPath(), results.get(0));
        assertTrue(picker.isFinishing());
        byte[] uploaded = picture("head_42.jpg");
        assertNotNull("the picture server has the icon under its name", uploaded);
        BufferedImage icon = ImageIO.read(new ByteArrayInputStream(uploaded));
        // The 300x200 photo comes back as a square of the requested size.
        assertEquals(128, icon.getWidth());
        assertEquals(128, icon.getHeight());
    }

    @Test
    public void albumPictureIsCroppedUploadedAndHandedBack() throws Exception {
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "beach.jpg");
        photo.getParentFile().mkdirs();
        takePicture(photo);
        DeviceMediaStore.IMAGES.clear();
        // The media store lists just this one photo, so the album grid should hold one item.
        DeviceMediaStore.IMAGES.add(photo.getPath());
        // Registering under MediaStore.AUTHORITY routes the album's media store queries to
        // DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);

        PickPhotoActivity picker = startPicker("head_7.jpg", 64, 80);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // album
        ShadowActivity.IntentForResult forAlbum = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), forAlbum.intent.getComponent().getClassName());
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, forAlbum.intent).setup().get();
        final GridView grid = (GridView) album.findViewById(R.id.album_grid_view);
        long end = System.currentTimeMillis() + 10000;
        // The album fills its grid after creation, so the loop waits until the adapter has items,
        // for at most 10 seconds.
        while (grid.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);

        // Here the album, not the picker, starts the crop screen, so the crop result goes to the
        // album, which finishes and hands its own result on to the picker.
        ShadowActivity.IntentForResult forCrop = shadowOf(album).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, forCrop.intent).setup().get();
        assertTrue(shadowOf(cropper).clickMenuItem(R.id.crop_image_menu_crop));
        end = System.currentTimeMillis() + 10000;
        while (!cropper.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(album).receiveResult(forCrop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(album.isFinishing());
        shadowOf(picker).receiveResult(forAlbum.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        File cropped = new File(picker.getExternalFilesDir("cropped"), "head_7.jpg");
        assertEquals("success " + cropped.getPath(), results.get(0));
        BufferedImage icon = ImageIO.read(new ByteArrayInputStream(picture("head_7.jpg")));
        // Size 64 in, so the icon is expected as 64 by 64.
        assertEquals(64, icon.getWidth());
        assertEquals(64, icon.getHeight());
    }

    @Test
    public void failedUploadAndBackingOutReachTheListener() throws Exception {
        PickPhotoActivity picker = startPicker("head_9.jpg", 32, 80);
        // the upload url of a server that has no such page
        picker.getIntent().putExtra(PickPhotoActivity.INTENT_UPLOAD_URL, StandInServer.BASE + "/no/upload");
        // A second PickPhotoActivity is built from the edited intent so it starts with the unknown
        // upload page; the chooser clicked next is this one's.
        picker = Robolectric.buildActivity(PickPhotoActivity.class, picker.getIntent()).setup().get();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        takePicture(new File(picker.getExternalCacheDir(), PickPhotoActivity.TEMP_PHOTO));
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        crop(picker);
        // A server with no such page is expected to surface as "upload failed: response is null".
        assertEquals("failed upload failed: response is null", results.get(0));
        assertTrue(picker.isFinishing());

        PickPhotoActivity again = startPicker("head_9.jpg", 32, 80);
        // Cancelling the chooser, as Back would, must end the job with onCanceled and finish the
        // picker.
        ShadowDialog.getLatestDialog().cancel();
        // Runs the cancel handling that was posted to the main looper before checking results.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("canceled", results.get(1));
        assertTrue(again.isFinishing());
    }
}
