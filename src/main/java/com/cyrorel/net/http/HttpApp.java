/*
 * Runs HttpConnect requests with a loading dialog and error toasts. request shows the dialog,
 * cancels any earlier connection and starts a new one. Each connection's results must pass a
 * same-connection check before they reach onHttpResult. onHttpResult notifies the caller's
 * listener first, then closes the dialog and, on failure, shows a message from getErrorMsg. The
 * setters affect later requests and results.
 */
package com.cyrorel.net.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyrorel.utils.DialogUtil;
import com.cyrorel.utils.ResUtil;

public class HttpApp implements OnHttpResultListener {

    private Context context;
    private Dialog dialog;
    /**
     * When false, request drops any dialog, including one given through setDialog.
     */
    private boolean isDialogUseful = true;
    /**
     * With false, a successful result leaves the dialog open for the caller to close; a failed
     * result still closes it.
     */
    private boolean isAutoDismiss = true;
    private HttpConnect httpConnect;
    private OnHttpResultListener onHttpResultListener;
    private boolean isShowErrorToast = true;

    public HttpApp(Context context) {
        this.context = context;
    }

    /**
     * Maps each error kind to a string resource, falling back to built-in text when the resource
     * cannot be read; CANCEL gives null, so a cancelled request shows no toast.
     */
    public static String getErrorMsg(HttpResult result) {
        switch (result.getHttpError()) {
            case CONNECT_FAILED:
                try {
                    return ResUtil.getString("cyrorel_http_connect_error");
                } catch (Exception e) {
                    return "无法连接服务器";
                }
            case CONNECT_TIME_OUT:
                try {
                    return ResUtil.getString("cyrorel_http_connect_time_out_error");
                } catch (Exception e) {
                    return "连接服务器超时";
                }
            case RESPONSE_ERROR:
                try {
                    // extra[0] is the HTTP status set by HttpConnect, so a 404 appends 404 to the
                    // resource text.
                    return ResUtil.getString("cyrorel_http_response_error") + result.getExtra()[0];
                } catch (Exception e) {
                    return "服务器返回：" + result.getExtra()[0];
                }
            case ERROR:
                try {
                    return ResUtil.getString("cyrorel_http_error");
                } catch (Exception e) {
                    return "错误";
                }
            case OUT_OF_MEMORY:
                try {
                    return ResUtil.getString("cyrorel_http_out_of_memory");
                } catch (Exception e) {
                    return "内存不足";
                }
        }
        return null;
    }

    public void dialogDismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onHttpResult(HttpResult result) {
        // The caller's listener sees the result while the dialog is still showing.
        if (onHttpResultListener != null) {
            onHttpResultListener.onHttpResult(result);
        }
        if (isAutoDismiss) {
            dialogDismiss();
        }
        if (!result.isSuccess()) {
            dialogDismiss();
            if (isShowErrorToast) {
                String errorMsg = getErrorMsg(result);
                if (errorMsg != null) {
                    Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void request(HttpSession httpSession) {
        if (!isDialogUseful) {
            dialog = null;
        } else {
            // A dialog is created once and reused by later requests.
            if (dialog == null) {
                dialog = DialogUtil.createLoadDialog(context);
            }
        }
        if (dialog != null) {
            // Cancelling the dialog cancels whichever connection is current at that moment.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    httpConnect.cancel();
                }
            });
            dialog.show();
        }
        // A replaced connection may still report a CANCEL result, but only the latest
        // connection's results are passed on here.
        if (httpConnect != null) {
            httpConnect.cancel();
        }
        final HttpConnect connect = new HttpConnect();
        httpConnect = connect;
        connect.setOnHttpResultListener(new OnHttpResultListener() {
            @Override
            public void onHttpResult(HttpResult result) {
                if (connect == httpConnect) {
                    HttpApp.this.onHttpResult(result);
                }
            }
        });
        connect.request(httpSession);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setDialogAutoDismiss(boolean isAutoDismiss) {
        this.isAutoDismiss = isAutoDismiss;
    }

    public void setDialogUseful(boolean isDialogUseful) {
        this.isDialogUseful = isDialogUseful;
    }

    public void setOnHttpResultListener(OnHttpResultListener onHttpResultListener) {
        this.onHttpResultListener = onHttpResultListener;
    }

    public void setShowErrorToast(boolean isShowErrorToast) {
        this.isShowErrorToast = isShowErrorToast;
    }
}
