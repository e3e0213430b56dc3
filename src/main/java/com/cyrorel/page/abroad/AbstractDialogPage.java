/*
 * Base for dialog pages that run Apollo requests through an ApolloHttp and show a loading dialog
 * while they run. The ApolloHttp is created in onCreate or onResume if it is absent, and its call
 * is ended on pause. The loading dialog is built on the first resume, so showLoading does nothing
 * before then. Failures are logged, the loading dialog is dismissed, and the message is shown as a
 * toast. The window is sized to a fraction of the screen depending on orientation.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.apollographql.apollo.exception.ApolloException;
import com.apollographql.apollo.exception.ApolloHttpException;
import com.cyrorel.apollo.ApolloHttp;
import com.cyrorel.os.DialogPage;
import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.LogUtil;

public class AbstractDialogPage extends DialogPage {
    protected ApolloHttp apolloHttp;
    private Dialog loadDialog;

    /**
     * HTTP-level failures post the toast to the UI thread with runOnUiThread. Other exceptions
     * show the toast directly on the calling thread.
     */
    protected void apolloOnFail(String TAG, final ApolloException e) {
        LogUtil.e(TAG, e.getMessage(), e);
        dismissLoading();
        if (!(e instanceof ApolloHttpException)) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Logs and dismisses the same way as the two-argument form, but shows the toast only when
     * isErr is true.
     */
    protected void apolloOnFail(String TAG, final ApolloException e, boolean isErr) {
        LogUtil.e(TAG, e.getMessage(), e);
        dismissLoading();
        if (isErr) {
            if (!(e instanceof ApolloHttpException)) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Skips dismissal when the activity is gone or finishing, because the dialog belongs to that
     * activity's window.
     */
    protected void dismissLoading() {
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        int width = -2;
        int height = -2;

        int orientation = getContext().getResources().getConfiguration().orientation;
        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                width = (int) (screenWidth * 0.8);
                // For example, a 2340-pixel-wide landscape screen gives a width of 1872 and a
                // height of 1053, which is 9/16 of the width.
                height = (int) (screenWidth * 0.8 * 9 / 16);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait uses 90% of the width and 60% of the height, so a 1080x2340 screen
                // gives 972x1404.
                width = (int) (screenWidth * 0.9);
                height = (int) (screenHeight * 0.6);
                break;
            default:
                width = -2;
                height = -2;
                break;
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Also created in onResume if missing, so the field is set both on first start and after a
        // resume.
        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (apolloHttp != null) {
            // Ends the current Apollo call through destroyApolloCall each time the page pauses.
            // The ApolloHttp object itself is kept for reuse.
            apolloHttp.destroyApolloCall();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }
        if (apolloHttp == null) {
            apolloHttp = new ApolloHttp();
        }
    }

    @Override
    public void onStop() {
        // Dismisses before super.onStop so that no loading dialog is left showing over a stopped
        // page.
        dismissLoading();
        super.onStop();
    }

    protected void showLoading() {
        // The isShowing check stops repeated calls from showing an already visible dialog again.
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }
}
