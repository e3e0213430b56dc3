/*
 * Keeps one background thread reading a line-based TCP stream and turns each non-empty line into a
 * notification. startPushService starts a daemon thread only when none is recorded.
 * stopPushService clears the record, closes the socket to unblock the read, and interrupts the
 * thread. pushThread and socket are shared under the class lock. A thread changes them only while
 * it is still the recorded one, so a stopped thread neither installs a late socket nor clears a
 * newer thread's state.
 */
package com.snail.mobilesdk.push.remote;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.util.CommonUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 远程推送：与推送服务器 host:port 保持一条 TCP 连接，先发送 apiKey 一行，
 * 之后服务器每发来一行文本就显示为一条通知 (渠道 "default")
 */
public class SnailPush {

    private static final String TAG = "SnailPush";

    private static Thread pushThread;
    private static Socket socket;

    public static synchronized void startPushService(final String apiKey, final String host, final String port) {
        if (pushThread != null) {
            LogUtil.d(TAG, "push service is running");
            return;
        }
        pushThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The port string is trimmed and parsed on the worker thread.
                receive(apiKey, host, Integer.parseInt(port.trim()));
            }
        }, TAG);
        pushThread.setDaemon(true);
        pushThread.start();
    }

    public static synchronized void stopPushService() {
        Thread thread = pushThread;
        pushThread = null;
        closeSocket();
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static void receive(String apiKey, String host, int port) {
        try {
            Socket s = new Socket(host, port);
            // The connect runs outside the lock. If stop ran meanwhile, this thread is no longer
            // the recorded one and closes the new socket.
            synchronized (SnailPush.class) {
                if (pushThread != Thread.currentThread()) {
                    s.close();
                    return;
                }
                socket = s;
            }
            OutputStream out = s.getOutputStream();
            // The key is sent first, as one UTF-8 line.
            out.write((apiKey + "\n").getBytes("UTF-8"));
            out.flush();
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
            String line;
            // Notification ids count from 1 on each connection; empty lines are skipped and use no
            // id.
            int id = 0;
            // readLine returns null when the server closes the stream, and throws once
            // stopPushService closes the socket.
            while ((line = reader.readLine()) != null) {
                if (line.length() > 0) {
                    notify(++id, line);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "push connection closed", e);
        } finally {
            synchronized (SnailPush.class) {
                // Only the still-recorded thread clears the shared state, so a newer thread
                // started after a stop keeps its own.
                if (pushThread == Thread.currentThread()) {
                    pushThread = null;
                    closeSocket();
                }
            }
        }
    }

    private static void notify(int id, String message) {
        Context context = MobileSDK.getContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
        builder.setContentTitle(CommonUtil.getAppName())
                .setContentText(message)
                .setSmallIcon(CommonUtil.getResId("notification", "drawable"))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tag and id together identify the notification; posting the same pair again replaces
        // the earlier one.
        nm.notify(TAG, id, builder.build());
    }

    /**
     * Being static synchronized, this shares the class lock, so the calls from stopPushService and
     * from the finally block in receive re-enter it.
     */
    private static synchronized void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            socket = null;
        }
    }
}
