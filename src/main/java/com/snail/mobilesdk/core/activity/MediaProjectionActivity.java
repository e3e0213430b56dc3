/*
 * Obtains screen-capture permission through a short-lived full-screen activity. request stores the
 * listener in a static field and launches the activity. onCreate opens the system capture-consent
 * screen, and onActivityResult finishes the activity, turns the result into a MediaProjection and
 * calls onGranted or onDenied. The listener lives in one static slot that is cleared after each
 * result, so a second request before a result replaces the first listener.
 */
package com.snail.mobilesdk.core.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaProjectionActivity extends FragmentActivity {

    private static final int REQUEST_CODE = 1;

    private static MediaProjectionListener listener;

    private MediaProjectionManager mMediaProjectionManager;

    public static void request(Context context, MediaProjectionListener projectionListener) {
        listener = projectionListener;
        Intent intent = new Intent(context, MediaProjectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // finish only schedules the close, so the listener calls below still run in this call.
        finish();

        switch(requestCode){
            case REQUEST_CODE:
                if(listener != null){
                    if(resultCode != Activity.RESULT_OK){
                        listener.onDenied();
                    }else {
                        MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(resultCode, data);
                        // A null projection is reported as a denial, the same as a cancelled
                        // consent.
                        if(mediaProjection == null){
                            listener.onDenied();
                        }else {
                            listener.onGranted(mediaProjection);
                        }
                    }
                }
                // Cleared whether or not a listener was present, so a later result cannot reach a
                // stale listener.
                listener = null;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        mMediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        startActivityForResult(mMediaProjectionManager.createScreenCaptureIntent(), REQUEST_CODE);
    }

    public interface MediaProjectionListener {

        void onDenied();

        void onGranted(MediaProjection mediaProjection);

    }
}
