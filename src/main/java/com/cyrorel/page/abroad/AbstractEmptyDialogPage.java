/*
 * Base for dialog pages with no layout resource. Its view is an empty RelativeLayout, and it
 * offers a loading dialog and a feedback recorder. feedback gathers account, device and payment
 * details from shared caches on a background thread. It then adds them with the error message to a
 * stored feedback list. The loading dialog is created on the first resume and dismissed on stop.
 * Sizing uses 80% of the width with a 16:9 height in landscape, and 90% by 60% in portrait.
 */
package com.cyrorel.page.abroad;

import android.app.Dialog;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cyrorel.data.AccountManager;
import com.cyrorel.data.DataCache;
import com.cyrorel.feedback.FeedbackFile;
import com.cyrorel.feedback.FeedbackList;
import com.cyrorel.feedback.FeedbackParams;
import com.cyrorel.os.DialogPage;
import com.cyrorel.util.BillingUtil;
import com.cyrorel.utils.DialogUtil;

public class AbstractEmptyDialogPage extends DialogPage {
    private Dialog loadDialog;

    protected void dismissLoading() {
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * Runs on a new thread, so it reads the account and DataCache values at the time that thread
     * runs, not at the time feedback is called.
     */
    protected void feedback(final String errorMsg) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FeedbackParams feedbackParams = new FeedbackParams();
                feedbackParams.setAccount(AccountManager.getCurrentAccount().getAccount());
                feedbackParams.setAid(AccountManager.getCurrentAccount().getAid());
                // Appending "" turns these values into their string form for the string setters.
                feedbackParams.setBillingVersion(DataCache.getInstance().billingVersion + "");
                feedbackParams.setDevId(BillingUtil.getDeviceID());
                feedbackParams.setIp(BillingUtil.getLocalIp());
                feedbackParams.setOrderId(DataCache.getInstance().importParams.order);
                feedbackParams.setProductId(DataCache.getInstance().importParams.productId);
                feedbackParams.setPlatformId(DataCache.getInstance().paymentParams.platformId + "");
                feedbackParams.setServerId(DataCache.getInstance().serverId);
                feedbackParams.setErrorMsg(errorMsg);

                FeedbackFile feedbackFile = new FeedbackFile();
                // Locking on the class makes the read, add and write of the feedback file one step
                // across threads started by any instance. Two concurrent reports therefore cannot
                // overwrite each other's entries.
                synchronized (AbstractEmptyDialogPage.class) {
                    String oldFileContent = feedbackFile.getFile();

                    // Parses the existing content, adds the new entry, and writes the whole list
                    // back.
                    FeedbackList feedbackList = new FeedbackList(oldFileContent);
                    feedbackList.add(feedbackParams);
                    String newFileConent = feedbackList.toString();

                    feedbackFile.setFile(newFileConent);
                }
            }
        }).start();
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
                // Landscape height is 9/16 of the chosen width, so a 1600-pixel-wide screen gives
                // 1280x720.
                height = (int) (screenWidth * 0.8 * 9 / 16);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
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
    public View onCreateView() {
        // Returns a bare container instead of inflating createLayoutId, so the inherited layout id
        // of 0 is never inflated.
        return new RelativeLayout(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built once on the first resume, so showLoading before then does nothing.
        if (loadDialog == null && getActivity() != null) {
            loadDialog = DialogUtil.createLoadDialog(getActivity());
        }
    }

    @Override
    public void onStop() {
        dismissLoading();
        super.onStop();
    }

    protected void showLoading() {
        if (loadDialog != null && getActivity() != null && !getActivity().isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
    }
}
