/*
 * Robolectric tests of SnailUtil's permission requests. Each request starts a PermissionActivity
 * for one permission; the test builds that activity from the started intent and feeds it the
 * system's answer through onRequestPermissionsResult. The results list records listener calls in
 * order, so comparing its string shows which callback ran and how often. With requestPermissionNew
 * a refusal goes through a settings dialog and becomes denied only when that dialog is cancelled,
 * while requestPermission reports a refusal at once. tearDown empties CommonUtil's static
 * permissionListeners map and the stored language, because both outlive a single test.
 */
package com.snail.mobilesdk.core.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.snail.SnailApp;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.SnailUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The launcher asks for each permission through SnailUtil.requestPermissionNew. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class PermissionActivityTest {

    /**
     * Each callback appends "granted <permission>" or "denied <permission>", so a single camera
     * grant reads "[granted android.permission.CAMERA]".
     */
    private final List<String> results = new ArrayList<String>();

    private final PermissionListener listener = new PermissionListener() {
        @Override
        public void onGranted(String permission) {
            results.add("granted " + permission);
        }

        @Override
        public void onDenied(String permission) {
            results.add("denied " + permission);
        }
    };

    @After
    public void tearDown() throws Exception {
        // permissionListeners is private and static, so it is reached by reflection and cleared; a
        // listener left over from one test could otherwise be called in the next.
        Field field = CommonUtil.class.getDeclaredField("permissionListeners");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
        // One test selects English; clearing the stored language keeps the other tests on the
        // default.
        ShareUtil.clear(CommonUtil.SELECTED_LANGUAGE);
    }

    /** Starts what the request started, as the system would. */
    private PermissionActivity requestFrom(Activity game, boolean isNew) {
        if (isNew) {
            SnailUtil.requestPermissionNew(game, Manifest.permission.CAMERA, listener);
        } else {
            SnailUtil.requestPermission(game, Manifest.permission.CAMERA, listener);
        }
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup runs create, start and resume; by the time it returns, the activity has made its
        // permission request, which the next assertion reads back.
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        return asking;
    }

    @Test
    public void grantedPermissionReachesTheListener() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity asking = requestFrom(game, true);

        // Granting in the shadow application as well, so checkPermissionGranted below sees the
        // permission as held, not only the callback.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // After a grant, the activity finishes itself and the listener hears granted exactly once.
        assertTrue(asking.isFinishing());
        assertEquals("[granted android.permission.CAMERA]", results.toString());
        assertTrue(SnailUtil.checkPermissionGranted(Manifest.permission.CAMERA));
    }

    @Test
    public void refusalLeadsToTheSettingsDialogThenToDenied() {
        // Selecting English makes the dialog show the English texts checked below.
        SnailUtil.setSelectedLanguage("en");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity asking = requestFrom(game, true);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});

        // Under requestPermissionNew a refusal opens this dialog instead of reporting denied, so
        // results stays empty until the dialog is resolved.
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Camera permission is off. Turn it on in Settings.",
                ((TextView) settings.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Setting", settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertTrue(results.isEmpty());

        // The positive button opens the app's details page in system settings as an activity
        // started for a result. Idling the main looper runs what the click posted.
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(asking).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings page is opened for the app's own package.
        assertEquals("package:com.aicombo.klzd", open.getDataString());

        // back from settings still refused: asked again; then cancel
        shadowOf(asking).receiveResult(open, Activity.RESULT_CANCELED, null);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(asking.isFinishing());
        assertEquals("[denied android.permission.CAMERA]", results.toString());
    }

    @Test
    public void plainRequestReportsARefusalAtOnce() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionActivity asking = requestFrom(game, false);
        // An empty grantResults array counts as a refusal, and the plain request reports it with
        // no dialog.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[0]);
        assertTrue(asking.isFinishing());
        assertEquals("[denied android.permission.CAMERA]", results.toString());
    }

    @Test
    public void eachPermissionOfTheLaunchersLoopReportsToItsOwnListener() {
        // Separate list, so location callbacks can be told apart from the camera ones in results.
        final List<String> location = new ArrayList<String>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SnailUtil.requestPermissionNew(game, Manifest.permission.CAMERA, listener);
        SnailUtil.requestPermissionNew(game, Manifest.permission.ACCESS_FINE_LOCATION, new PermissionListener() {
            @Override
            public void onGranted(String permission) {
                location.add("granted " + permission);
            }

            @Override
            public void onDenied(String permission) {
                location.add("denied " + permission);
            }
        });
        // both asking screens are up before either answers
        Intent one = shadowOf(game).getNextStartedActivity();
        Intent two = shadowOf(game).getNextStartedActivity();
        // Both asking activities exist before either answers.
        PermissionActivity first = Robolectric.buildActivity(PermissionActivity.class, one).setup().get();
        PermissionActivity second = Robolectric.buildActivity(PermissionActivity.class, two).setup().get();

        // Each answer names the permission read back from that activity's own intent extra, so it
        // matches whichever request the intent came from.
        first.onRequestPermissionsResult(1, new String[]{one.getStringExtra(PermissionActivity.PERMISSION)},
                new int[]{PackageManager.PERMISSION_GRANTED});
        second.onRequestPermissionsResult(1, new String[]{two.getStringExtra(PermissionActivity.PERMISSION)},
                new int[]{PackageManager.PERMISSION_GRANTED});

        // Each grant reaches only the listener of its own permission, even though both requests
        // were pending at once.
        assertEquals("[granted android.permission.ACCESS_FINE_LOCATION]", location.toString());
        assertEquals("[granted android.permission.CAMERA]", results.toString());
    }
}
