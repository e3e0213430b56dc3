/*
 * Bridges a game host, either Unity or a native Android Activity, to the SDK's helper classes for
 * telemetry, crash reporting, device and app info, notifications, upgrades, permissions, clipboard
 * and web pages. init has to run first: it records which host is in use, the host Activity and the
 * Unity receiver name, and every asynchronous reply is routed through sendMessageToPlatform
 * according to that choice. Most void methods post their work to a main-Looper Handler and return
 * at once, catching and logging any exception inside the posted task. Getters run on the caller's
 * thread and return a fixed fallback (0, -1, 1, empty string, null or false) when the helper
 * throws. Replies arrive as an "On<Name>Callback" call, either through UnitySendMessage with a
 * JSON "data" string or through AndroidJavaBridge with the raw values.
 */
package com.snail.mobilesdk.platform;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.collect.GameScene;
import com.snail.mobilesdk.collect.action.ActionLog;
import com.snail.mobilesdk.collect.ads.AdsLog;
import com.snail.mobilesdk.collect.crash.CatcherInfo;
import com.snail.mobilesdk.collect.crash.CrashLog;
import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;
import com.snail.mobilesdk.core.network.HttpUtil;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.PermissionListener;
import com.snail.mobilesdk.core.util.ShareUtil;
import com.snail.mobilesdk.helper.AppInfo;
import com.snail.mobilesdk.helper.DeviceInfo;
import com.snail.mobilesdk.helper.SnailUtil;
import com.snail.mobilesdk.helper.VolumeUtil;
import com.snail.mobilesdk.helper.selectlanguage.SelectResultCallback;
import com.snail.mobilesdk.push.local.TimerNotification;
import com.snail.mobilesdk.push.remote.SnailPush;
import com.snail.mobilesdk.upgrade.CheckUpdateListener;
import com.snail.mobilesdk.upgrade.CheckUpgradeListener;
import com.snail.mobilesdk.upgrade.DownloadStatusListener;
import com.snail.mobilesdk.upgrade.UpgradeInfo;
import com.snail.mobilesdk.upgrade.UpgradeUtil;
import com.snail.mobilesdk.upgrade.VersionUtil;
import com.pelverel.googlebreakpad.GoogleBreakpad;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;

/**
 * 调度中心
 */

public class MobileSDKUtil {

    /**
     * Log tag shared by every LogUtil and Log call in this class, so filtering on it shows the
     * before and after trace lines of each bridge call together with its error lines.
     */
    public static final String TAG = "PlatformCenter";

    /**
     * 游戏对象名称，这个变量在 osType 等于 osUnity 时生效
     */
    public static String GAM_OBJECT = "MessageName";

    /**
     * Chooses the reply route: osUnity packs reply values into one JSON string for
     * UnitySendMessage, while osNative hands the values as they are to AndroidJavaBridge.
     */
    private enum OsType {
        osUnity, osNative,
    }


    /**
     * Written only by init, for type 1 or 2, and null until then. sendMessageToPlatform switches
     * on it, and a switch on a null enum throws NullPointerException, so init must run before any
     * call that reports a result back to the host.
     */
    private static OsType osType;

    /**
     * 剪贴板内容是否已获取
     */
    private static volatile boolean isGetClipboardContent = false;

    /**
     * 剪贴板内容
     */
    private static volatile String clipboardContent = null;

    /**
     * Holds the last dialog returned by either showWebPage overload. It is read and written only
     * inside runnables posted to handler, so only the main thread touches it. Opening a new page
     * replaces the reference, and dismissWebPage can close only the page held here.
     */
    private static Dialog dialog = null;

    /**
     * Bound to the main Looper, so every runnable posted here runs on the UI thread, in the order
     * it was posted. post returns at once, so in most methods the "after" log line prints before
     * the posted work has even started.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Host Activity for calls that need a Context or show UI. init sets it to Unity's current
     * activity for type 1 or to the passed object for type 2, and setActivity can replace it
     * later. Methods that use it assume one of these has already run.
     */
    public static Activity mainActivity = null;

    /**
     * Like the other posted wrappers below, the ActionLog call is deferred to the main thread and
     * the method returns before it runs. An exception is logged inside the runnable and never
     * returned, so the caller gets no success signal.
     */
    public static void actionActivate() {
        LogUtil.d(TAG, "=========================== before actionActivate ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.activate();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionActivate error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionActivate ===========================");
    }

    /**
     * The role name, time and success flag are captured as finals when the call is made and reach
     * ActionLog.createRole unchanged once the main thread runs the task.
     */
    public static void actionCreateRole(final String roleName, final int actTime,
                                        final boolean isSuccess) {
        LogUtil.d(TAG, "=========================== before actionCreateRole ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.createRole(roleName, actTime, isSuccess);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionCreateRole error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionCreateRole ===========================");
    }

    /**
     * All eight values pass through to ActionLog.event in the same order. Nothing is checked here,
     * so any ranges and null handling are whatever ActionLog.event applies.
     */
    public static void actionEvent(final int actionType, final String serverId,
                                   final String serverIp, final String userAccount,
                                   final String roleName, final int actTime,
                                   final int actResult, final String extra) {
        LogUtil.d(TAG, "=========================== before actionEvent ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.event(actionType, serverId, serverIp, userAccount, roleName, actTime, actResult, extra);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionEvent error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionEvent ===========================");
    }

    /**
     * actTime is forwarded as given, with no unit conversion, to ActionLog.exit when the posted
     * task runs.
     */
    public static void actionExit(final int actTime) {
        LogUtil.d(TAG, "=========================== before actionExit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.exit(actTime);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionExit error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionExit ===========================");
    }

    /**
     * Because the main Looper keeps post order, action calls made from the same thread after this
     * one reach ActionLog only after ActionLog.init has run with this game and channel id.
     */
    public static void actionInit(final int gameId, final String channelId) {
        LogUtil.d(TAG, "=========================== before actionInit ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.init(gameId, channelId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionInit error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionInit ===========================");
    }

    /**
     * Takes no arguments. The launch record is made when the main thread gets to the task, not at
     * the moment of the call.
     */
    public static void actionLaunch() {
        LogUtil.d(TAG, "=========================== before actionLaunch ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.launch();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLaunch error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLaunch ===========================");
    }

    /**
     * ActionLog.loadResource takes the success flag first and the time second, which is the
     * reverse of the order actionCreateRole passes its flag and time.
     */
    public static void actionLoadResource(final boolean isSuccess, final int actTime) {
        LogUtil.d(TAG, "=========================== before actionLoadResource ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.loadResource(isSuccess, actTime);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLoadResource error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLoadResource ===========================");
    }

    /**
     * serverId is an int here but a String in actionEvent. Each method passes its value unchanged
     * to its own ActionLog method.
     */
    public static void actionLogin(final String account, final String roleName,
                                   final int serverId, final String serverIp,
                                   final boolean isSuccess, final int actTime) {
        LogUtil.d(TAG, "=========================== before actionLogin ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.login(account, roleName, serverId, serverIp, isSuccess, actTime);
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionLogin error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionLogin ===========================");
    }

    /**
     * Paired with actionOnStop. Both go through the same handler, so a start followed by a stop
     * from one thread reaches ActionLog in that order.
     */
    public static void actionOnStart() {
        LogUtil.d(TAG, "=========================== before actionOnStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStart();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionOnStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStart ===========================");
    }

    /**
     * Posted like actionOnStart. If both are called from one thread, this task runs after any
     * earlier start task.
     */
    public static void actionOnStop() {
        LogUtil.d(TAG, "=========================== before actionOnStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.onStop();
                } catch (Exception e) {
                    LogUtil.e(TAG, "actionOnStop error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after actionOnStop ===========================");
    }

    /**
     * Forwards the ad event id, media id, account and game id to AdsLog.event. Its trace lines say
     * "event", not "adsEvent", which matters when searching the log.
     */
    public static void adsEvent(final String eventId, final String mediaId,
                                final String account, final int gameId) {
        LogUtil.d(TAG, "=========================== before event ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.event(eventId, mediaId, account, gameId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsEvent error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after event ===========================");
    }

    /**
     * Starts the ad session for the given media id, account and game id. It is paired with
     * adsOnStop, which takes the same three values.
     */
    public static void adsOnStart(final String mediaId, final String account, final int gameId) {
        LogUtil.d(TAG, "=========================== before onStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStart(mediaId, account, gameId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsOnStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStart ===========================");
    }

    /**
     * Takes the same media id, account and game id as adsOnStart. Because both are posted, a stop
     * issued after a start from one thread runs after it.
     */
    public static void adsOnStop(final String mediaId, final String account, final int gameId) {
        LogUtil.d(TAG, "=========================== before onStop ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdsLog.onStop(mediaId, account, gameId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "adsOnStop error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after onStop ===========================");
    }

    /**
     * Goes through the private getInstance, which returns the TimerNotification singleton. This is
     * the same object the notify* methods and setNotification call.
     */
    public static void cancelAllNotifications() {
        LogUtil.d(TAG, "=========================== before cancelAllNotifications ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().cancelAllNotifications();
                } catch (Exception e) {
                    LogUtil.e(TAG, "cancelAllNotifications error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after cancelAllNotifications ===========================");
    }

    /**
     * 校验 是否有新的补丁包需要下载
     */
    public static void checkNewPatch(final String apiUrl) {
        // Runs on the calling thread and is not posted, so any blocking inside
        // SnailUtil.checkNewPatch blocks the caller. Errors are only logged, and no result is
        // reported back to the host.
        try {
            LogUtil.d(TAG, "===========================   before checkNewPatch ===========================");
            SnailUtil.checkNewPatch(apiUrl);
            LogUtil.d(TAG, "===========================   after checkNewPatch ===========================");
        } catch (Exception e) {
            LogUtil.e(TAG, "checkNewPatch error ", e);
        }
    }

    /**
     * The host receives OnCheckNewVersionCallback with a fixed true flag followed by msg, so
     * everything VersionUtil reports about the check has to be read from msg.
     */
    public static void checkNewVersion(final String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersion ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionUtil.checkNewVersion(mainActivity, url, new CheckUpdateListener() {
                        @Override
                        public void onCheckFinished(String msg) {
                            LogUtil.d(TAG, "====================CheckNewVersion msg is " + msg);
                            sendMessageToPlatform("CheckNewVersion", true, msg);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkNewVersion error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersion ===========================");
    }

    /**
     * Uses the VersionUtil overload that takes no listener, so nothing is sent back to the host.
     * The error log reuses the "checkNewVersion" label.
     */
    public static void checkNewVersionNoCallback(final String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersionNoCallback ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    VersionUtil.checkNewVersion(mainActivity, url);
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkNewVersion error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersionNoCallback ===========================");
    }

    /**
     * Uses UpgradeUtil rather than VersionUtil. The reply carries hasUpdate as its flag, followed
     * by the UpgradeInfo. In Unity mode that object becomes text through its toString; in native
     * mode the object itself reaches the callback, and startDownloadAPK takes an object of that
     * type.
     */
    public static void checkNewVersionUpdate(final String url) {
        LogUtil.d(TAG, "=========================== before checkNewVersionUpdate ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    UpgradeUtil.checkNewVersion(url, new CheckUpgradeListener() {
                        @Override
                        public void onCheckFinished(boolean hasUpdate, final UpgradeInfo upgradeInfo) {
                            LogUtil.d(TAG, "====================checkNewVersionUpdate hasNewVersion " + hasUpdate);
                            sendMessageToPlatform("CheckNewVersionUpdate", hasUpdate, upgradeInfo);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "checkNewVersionUpdate error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after checkNewVersionUpdate ===========================");
    }

    /**
     * The reply is a fixed true followed by the result code and the freed size. For Unity, code 0
     * with freeSize 128 arrives as data "true,0,128".
     */
    public static void clearBackgroundProcess() {
        LogUtil.d(TAG, "=========================== before clearBackgroundProcess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.clearBackgroundProcess(new SnailUtil.ClearProcessCallbackListener() {
                        @Override
                        public void onFinish(int code, int freeSize) {
                            LogUtil.d(TAG, "====================ClearBackgroundProcessFinish resultCode is " + code + " freeSize is " + freeSize);
                            sendMessageToPlatform("ClearBackgroundProcessFinish", true, code, freeSize);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "clearBackgroundProcess error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after clearBackgroundProcess ===========================");
    }

    /**
     * 初始化安卓异常捕获
     *
     * @param gameId                游戏 ID
     * @param channelName           渠道名称
     * @param channelID             渠道 ID
     * @param enableSubmitPhone     是否启用提交电话
     * @param gameFilePath          游戏文件根路径
     */
    public static void crashInitExceptionCatcher(final String gameId, final String channelName, final String channelID,
                                                 final boolean enableSubmitPhone, final String gameFilePath) {
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcher ===========================");
        // This variant installs the catcher on the main thread, some time after the call returns.
        // crashInitExceptionCatcherNew does the same steps on the caller's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The four setters must run before initExceptionCatcher, so that the catcher
                    // starts from a CatcherInfo that already holds game id, channel name, channel
                    // id and file path.
                    CatcherInfo catcherInfo = CatcherInfo.getInstance();
                    catcherInfo.setGameId(gameId);
                    catcherInfo.setChannelName(channelName);
                    catcherInfo.setChannelID(channelID);
                    catcherInfo.setGameFilePath(gameFilePath);

                    // mainActivity must already be set by init or setActivity. enableSubmitPhone
                    // is passed as a separate argument and is not stored on CatcherInfo.
                    CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhone);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashInitExceptionCatcher error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcher ===========================");
    }

    public static void crashInitExceptionCatcherNew(final String gameId, final String channelName, final String channelID,
                                                    final boolean enableSubmitPhone, final String gameFilePath) {
        LogUtil.d(TAG, "=========================== before crashInitExceptionCatcherNew ===========================");
        // Same steps as crashInitExceptionCatcher but without posting, so the catcher is in place
        // by the time this method returns.
        try {
            CatcherInfo catcherInfo = CatcherInfo.getInstance();
            catcherInfo.setGameId(gameId);
            catcherInfo.setChannelName(channelName);
            catcherInfo.setChannelID(channelID);
            catcherInfo.setGameFilePath(gameFilePath);

            CrashLog.initExceptionCatcher(mainActivity, catcherInfo, enableSubmitPhone);
        } catch (Exception e) {
            LogUtil.e(TAG, "crashInitExceptionCatcherNew error ", e);
        }
        LogUtil.d(TAG, "=========================== after crashInitExceptionCatcherNew ===========================");
    }

    /**
     * Writes to the same CatcherInfo.getInstance() object that the crash init methods fill, so an
     * account set before or after init lands on that one object.
     */
    public static void crashSetAccount(final String account) {
        LogUtil.d(TAG, "=========================== before crashSetAccount ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo.getInstance().setAccount(account);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetAccount error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetAccount ===========================");
    }

    /**
     * Like crashSetAccount, this writes into the shared CatcherInfo singleton, here the role name.
     */
    public static void crashSetRoleName(final String rolename) {
        LogUtil.d(TAG, "=========================== before crashSetRoleName ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    CatcherInfo.getInstance().setRoleName(rolename);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetRoleName error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetRoleName ===========================");
    }

    /**
     * The scene id goes to GameScene, not to CatcherInfo, even though this method sits with the
     * crash setters.
     */
    public static void crashSetSceneId(final String sceneId) {
        LogUtil.d(TAG, "=========================== before crashSetSceneId ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    GameScene.setSceneId(sceneId);
                } catch (Exception e) {
                    LogUtil.e(TAG, "crashSetSceneId error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after crashSetSceneId ===========================");
    }

    /**
     * The exception is thrown inside a posted runnable with no catch, so it escapes on the main
     * thread and stops the app. Its message marks it as a test of Java crash upload.
     */
    public static void crashTestJava() {
        LogUtil.d(TAG, "=========================== before crashTestJava ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                throw new RuntimeException("测试 java 崩溃上传");
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestJava ===========================");
    }

    /**
     * Calls GoogleBreakpad.testCrash on the main thread with no catch. For Unity hosts, init has
     * already set GoogleBreakpad.enable to false.
     */
    public static void crashTestNative() {
        LogUtil.d(TAG, "=========================== before crashTestNative ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                GoogleBreakpad.testCrash();
            }
        });
        LogUtil.d(TAG, "=========================== after crashTestNative ===========================");
    }

    public static void dataCollectInit(final String address) {
        LogUtil.d(TAG, "=========================== before dataCollectInit ===========================");
        // Set now, not posted: crashInitExceptionCatcherNew runs next on the calling thread and
        // fixes the crash urls from this address.
        try {
            DataCollect.init(address);
        } catch (Exception e) {
            LogUtil.e(TAG, "actionInit error ", e);
        }
        LogUtil.d(TAG, "=========================== after dataCollectInit ===========================");
    }

    /**
     * Only the dialog stored by the latest showWebPage call can be closed. Runs on the main thread
     * like the showWebPage tasks, so a dismiss posted after a show from the same thread sees that
     * show's dialog.
     */
    public static void dismissWebPage() {
        LogUtil.d(TAG, "=========================== before dismissWebPage ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The null check covers a dismiss before any page was shown. The field is not
                    // cleared afterwards, so a second call dismisses the same dialog again.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "dismissWebPage error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after dismissWebPage ===========================");
    }

    /**
     * Posted, with no arguments, to ActionLog.engineStart. Its relative order with other action
     * calls follows post order.
     */
    public static void engineStart() {
        LogUtil.d(TAG, "=========================== before engineStart ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.engineStart();
                } catch (Exception e) {
                    LogUtil.e(TAG, "engineStart error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after engineStart ===========================");
    }

    /**
     * Like engineStart, the call reaches ActionLog on the main thread after this method has
     * returned.
     */
    public static void enterGame() {
        LogUtil.d(TAG, "=========================== before enterGame ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.enterGame();
                } catch (Exception e) {
                    LogUtil.e(TAG, "enterGame error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after enterGame ===========================");
    }

    /**
     * The volume getters all return 0 when VolumeUtil throws, so a failed read looks the same as a
     * real volume of zero.
     */
    public static int getAlarmMaxVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmMaxVolume ===========================");
            s = VolumeUtil.getAlarmMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmMaxVolume error ", e);
        }
        return s;
    }

    /**
     * Same 0 fallback. Pair it with getAlarmMaxVolume to get a fraction, for example 4 of 7.
     */
    public static int getAlarmVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getAlarmVolume ===========================");
            s = VolumeUtil.getAlarmVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAlarmVolume error ", e);
        }
        return s;
    }

    /**
     * Copies the helper's list into an array for the host. An empty list leaves the result null,
     * not a zero-length array, so callers must handle null both for "no apps" and for a failed
     * read.
     */
    public static String[] getAllApps() {
        String[] packageList = null;
        try {
            List<String> packageNameList = DeviceInfo.getAllApps();
            // 最终返回给上层的数据
            if (null != packageNameList && packageNameList.size() > 0) {
                // The array is sized from the list, so the loop fills every slot. A list of 3
                // names gives a 3-element array in the same order.
                packageList = new String[packageNameList.size()];
                for (int i = 0; i < packageNameList.size(); i++) {
                    packageList[i] = packageNameList.get(i);
                }
            }
            LogUtil.d(TAG, "=========================== getAllApps ===========================" + packageNameList.size());
        } catch (Exception e) {
            LogUtil.e(TAG, "getAllApps error ", e);
        }
        return packageList;
    }

    /**
     * Returns null when AppInfo throws. getAppVersion and getAppVersionCode below use the same
     * pattern, with null or 0 as their fallback.
     */
    public static String getAppPackage() {
        String appPackage = null;
        try {
            LogUtil.d(TAG, "=========================== getAppPackage ===========================");
            appPackage = AppInfo.getAppPackage();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppPackage error ", e);
        }
        return appPackage;
    }

    public static String getAppVersion() {
        String appVersion = null;
        try {
            LogUtil.d(TAG, "=========================== getAppVersion ===========================");
            appVersion = AppInfo.getAppVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppVersion error ", e);
        }
        return appVersion;
    }

    /**
     * 0 is the fallback on error and cannot be told apart from a real version code of 0.
     */
    public static int getAppVersionCode() {
        int appVersionCode = 0;
        try {
            LogUtil.d(TAG, "=========================== getAppVersionCode ===========================");
            appVersionCode = AppInfo.getAppVersionCode();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppVersionCode error ", e);
        }
        return appVersionCode;
    }

    /**
     * 获取手机当前的音频模式
     */
    public static int getAudioMode() {
        // The value from VolumeUtil is returned as it is; 0 is also what the caller gets when the
        // read throws.
        int audioMode = 0;
        try {
            LogUtil.d(TAG, "=========================== getAudioMode ===========================");
            audioMode = VolumeUtil.getAudioMode();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAudioMode error ", e);
        }
        return audioMode;
    }

    /**
     * Starts at -1, so a failure returns -1, which cannot be a valid megabyte count.
     */
    public static int getAvailableMemorySize() {
        int count = -1;
        try {
            LogUtil.d(TAG, "=========================== getAvailableMemorySize ===========================");
            long memorySize = DeviceInfo.getAvailableMemorySize();
            // 为兼容上层 int 取值范围，除以 1048576 转换成 MB
            LogUtil.d(TAG, "===========getAvailableMemorySize  " + memorySize);
            // Dividing as a long before the cast keeps large byte counts from overflowing an int.
            // 2,147,483,648 bytes gives 2048 MB, and integer division drops fractions: 1,572,864
            // bytes gives 1.
            memorySize = memorySize / 1024 / 1024;
            count = (int) memorySize;
        } catch (Exception e) {
            LogUtil.e(TAG, "getAvailableMemorySize error ", e);
        }
        return count;
    }

    /**
     * -1 on failure marks an unknown level. Whatever scale DeviceInfo returns is passed on
     * unchanged.
     */
    public static int getBatteryLevel() {
        int batteryLevel = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryLevel ===========================");
            batteryLevel = DeviceInfo.getBatteryLevel();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryLevel error ", e);
        }
        return batteryLevel;
    }

    /**
     * Returned as a float as DeviceInfo gives it, with -1 on failure.
     */
    public static float getBatteryTemp() {
        float batteryTemp = -1;
        try {
            LogUtil.d(TAG, "=========================== getBatteryTemp ===========================");
            batteryTemp = DeviceInfo.getBatteryTemp();
        } catch (Exception e) {
            LogUtil.e(TAG, "getBatteryTemp error ", e);
        }
        return batteryTemp;
    }

    public static int getChargeState() {

        int chargeState = 0;
        try {
            LogUtil.d(TAG, "=========================== chargState ===========================");
            // isCharging already catches its own errors and returns false, so this gives 0 both
            // for "not charging" and for a failed read. The catch here only matters if isCharging
            // itself throws.
            chargeState = isCharging() ? 1 : 0;
        } catch (Exception e) {
            LogUtil.e(TAG, "isCharging error ", e);
        }
        return chargeState;
    }


    /**
     * 返回CPU核心数
     */
    public static int getCpuCores() {
        // Falls back to 1, not 0 or -1, so a failed read still reports one core.
        int cpuCoreNumber = 1;
        try {
            LogUtil.d(TAG, "=========================== getCpuCores ===========================");
            cpuCoreNumber = DeviceInfo.getCpuCores();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuCores error ", e);
        }
        return cpuCoreNumber;
    }

    /**
     * Returns an empty string on failure, not null, unlike most other string getters here.
     */
    public static String getCpuFramework() {
        String cpuFramework = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuFramework ===========================");
            cpuFramework = DeviceInfo.getCpuFramework();
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuFramework error ", e);
        }
        return cpuFramework;
    }

    /**
     * 返回CPU型号
     */
    public static String getCpuModel() {
        String cpuModel = "";
        try {
            LogUtil.d(TAG, "=========================== getCpuModel ===========================");
            // 取 CPU 信息第一行冒号后的内容
            String cpu = CommonUtil.getCpu();
            LogUtil.d(TAG, "cpu message " + cpu);
            // Example: a first line "Processor\t: ARMv7 rev 1" splits at ":" into two parts, and
            // the second, " ARMv7 rev 1", is returned with its leading space. A first line with no
            // colon throws ArrayIndexOutOfBounds, which is caught and leaves "". With more colons,
            // only the text up to the second colon is kept.
            String[] fullCpu = cpu.split("\n");
            String[] fullCpuModel = fullCpu[0].split(":");
            cpuModel = fullCpuModel[1];
        } catch (Exception e) {
            LogUtil.e(TAG, "getCpuModel error ", e);
        }
        return cpuModel;
    }

    /**
     * 设备 ID
     */
    public static String getDeviceID() {
        // null on failure. getDeviceName and getIPAddress below follow the same pattern.
        String deviceID = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceID ===========================");
            deviceID = DeviceInfo.getDeviceID();
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceID error ", e);
        }
        return deviceID;
    }

    /**
     * 设备型号
     */
    public static String getDeviceName() {
        String deviceName = null;
        try {
            LogUtil.d(TAG, "=========================== getDeviceName ===========================");
            deviceName = DeviceInfo.getDeviceName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeviceName error ", e);
        }
        return deviceName;
    }

    public static String getIPAddress() {
        String ipAddress = null;
        try {
            LogUtil.d(TAG, "=========================== getIPAddress ===========================");
            ipAddress = DeviceInfo.getIPAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getIPAddress error ", e);
        }
        return ipAddress;
    }


    /**
     * Despite its name, this returns the TimerNotification singleton, not a MobileSDKUtil. Every
     * notification wrapper here goes through it, so they all act on one notification object.
     */
    private static TimerNotification getInstance() {
        return TimerNotification.getInstance();
    }

    /**
     * Read from AppInfo. sendUpdateInfo compares against CommonUtil.getLifeCycleId instead.
     */
    public static String getLifeCycleId() {
        String lifeCycleId = null;
        try {
            LogUtil.d(TAG, "=========================== getLifeCycleId ===========================");
            lifeCycleId = AppInfo.getLifeCycleId();
        } catch (Exception e) {
            LogUtil.e(TAG, "getLifeCycleId error ", e);
        }
        return lifeCycleId;
    }

    /**
     * null on failure. getSHA1FingerPrint further down follows the same pattern for the other
     * digest.
     */
    public static String getMD5FingerPrint() {
        String md5FingerPrint = null;
        try {
            LogUtil.d(TAG, "=========================== getMD5FingerPrint ===========================");
            md5FingerPrint = AppInfo.getMD5FingerPrint();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMD5FingerPrint error ", e);
        }
        return md5FingerPrint;
    }

    /**
     * Falls back to an empty string, not null, so callers can tell this getter apart from those
     * that return null on failure.
     */
    public static String getMacAddress() {
        String macAddress = "";
        try {
            LogUtil.d(TAG, "=========================== getMacAddress ===========================");
            macAddress = DeviceInfo.getMacAddress();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMacAddress error ", e);
        }
        return macAddress;
    }

    /**
     * The music, ring, system and voice-call pairs below repeat the alarm pattern: a max and a
     * current value, each 0 on error.
     */
    public static int getMusicMaxVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicMaxVolume ===========================");
            s = VolumeUtil.getMusicMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicMaxVolume error ", e);
        }
        return s;
    }

    public static int getMusicVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getMusicVolume ===========================");
            s = VolumeUtil.getMusicVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getMusicVolume error ", e);
        }
        return s;
    }

    /**
     * Synchronous on the caller's thread. getNetworkTypeAsync gives the same value through a
     * callback instead.
     */
    public static String getNetworkType() {
        String networkTypeName = null;
        try {
            LogUtil.d(TAG, "=========================== getNetworkType ===========================");
            networkTypeName = DeviceInfo.getNetworkType();
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
        }
        return networkTypeName;
    }

    public static void getNetworkTypeAsync() {
        try {
            LogUtil.d(TAG, "=========================== getNetworkTypeSync ===========================");
            // Starts a new thread for each call, and the reply is sent from that thread, not the
            // main thread. The surrounding catch covers only creating and starting the thread; an
            // exception inside run is not caught here.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // A null network type still produces a reply. In Unity mode it is appended as
                    // the text "null", so data is "null".
                    sendMessageToPlatform("GetNetworkTypeAsync", DeviceInfo.getNetworkType());
                }
            }).start();
        } catch (Exception e) {
            LogUtil.e(TAG, "getNetworkType error ", e);
        }
    }

    public static String getOSName() {
        String osName = null;
        try {
            LogUtil.d(TAG, "=========================== getOSName ===========================");
            osName = DeviceInfo.getOSName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSName error ", e);
        }
        return osName;
    }

    public static String getOSVersion() {
        String osVersion = null;
        try {
            LogUtil.d(TAG, "=========================== getOSVersion ===========================");
            osVersion = DeviceInfo.getOSVersion();
        } catch (Exception e) {
            LogUtil.e(TAG, "getOSVersion error ", e);
        }
        return osVersion;
    }

    /**
     * There is no try block and no null check. mainActivity must be set by init or setActivity
     * first, otherwise the exception reaches the host.
     */
    public static String getPackageCodePath() {
        LogUtil.d(TAG, "=========================== getPackageCodePath ===========================");
        return mainActivity.getPackageCodePath();
    }

    public static String getProviderName() {
        String providerName = null;
        try {
            LogUtil.d(TAG, "=========================== getProviderName ===========================");
            providerName = DeviceInfo.getProviderName();
        } catch (Exception e) {
            LogUtil.e(TAG, "getProviderName error ", e);
        }
        return providerName;
    }

    /**
     * Forwards the resource name and type, for example "icon" and "drawable", to AppInfo.getResId.
     * Returns -1 if that lookup throws.
     */
    public static int getResourceId(String resourceName, String resourceType) {
        int resourceId = -1;
        try {
            LogUtil.d(TAG, "=========================== getResourceId ===========================");
            resourceId = AppInfo.getResId(resourceName, resourceType);
        } catch (Exception e) {
            LogUtil.e(TAG, "getResourceId error ", e);
        }
        return resourceId;
    }

    /**
     * Same conversion as getAvailableMemorySize: 5,368,709,120 free bytes give 5120 MB, and a
     * failure gives -1.
     */
    public static int getRestSDCardSpace() {
        int count = -1;
        try {
            LogUtil.d(TAG, "=========================== getRestSDCardSpace ===========================");
            long memorySize = DeviceInfo.getRestSDCardSpace();
            // 为兼容上层 int 取值范围，除以 1048576 转换成 MB
            LogUtil.d(TAG, "===========getRestSDCardSpace  " + memorySize);
            memorySize = memorySize / 1024 / 1024;
            count = (int) memorySize;
        } catch (Exception e) {
            LogUtil.e(TAG, "getRestSDCardSpace error ", e);
        }
        return count;
    }

    /**
     * 0 on failure, as with the other max-volume getters.
     */
    public static int getRingMaxVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingMaxVolume ===========================");
            s = VolumeUtil.getRingMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingMaxVolume error ", e);
        }
        return s;
    }

    public static int getRingVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getRingVolume ===========================");
            s = VolumeUtil.getRingVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getRingVolume error ", e);
        }
        return s;
    }

    /**
     * null on failure, the same as getMD5FingerPrint.
     */
    public static String getSHA1FingerPrint() {
        String sha1FingerPrint = null;
        try {
            LogUtil.d(TAG, "=========================== getSHA1FingerPrint ===========================");
            sha1FingerPrint = AppInfo.getSHA1FingerPrint();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSHA1FingerPrint error ", e);
        }
        return sha1FingerPrint;
    }

    /**
     * 屏幕高度
     */
    public static int getScreenHeight() {
        // -1 on failure. getScreenWidth below uses the same fallback.
        int screenHeight = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenHeight ===========================");
            screenHeight = DeviceInfo.getScreenHeight();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenHeight error ", e);
        }
        return screenHeight;
    }

    /**
     * @return 返回用户设备的 物理屏幕尺寸
     */
    public static double getScreenSizeOfDevice() {
        // Unlike the width and height getters, this has no fallback: an exception from DeviceInfo
        // goes straight to the caller.
        LogUtil.d(TAG, "=========================== getScreenSizeOfDevice ===========================");
        return DeviceInfo.getScreenSizeOfDevice();
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        int screenWidth = -1;
        try {
            LogUtil.d(TAG, "=========================== getScreenWidth ===========================");
            screenWidth = DeviceInfo.getScreenWidth();
        } catch (Exception e) {
            LogUtil.e(TAG, "getScreenWidth error ", e);
        }
        return screenWidth;
    }

    /**
     * Returns the language last saved through setSelectedLanguage or the language dialogs, or ""
     * if the read throws.
     */
    public static String getSelectedLanguage() {
        String language = "";
        try {
            LogUtil.d(TAG, "=========================== getSelectedLanguage ===========================");
            language = SnailUtil.getSelectedLanguage();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
        }
        return language;
    }

    /**
     * null on failure, like the other identifier getters.
     */
    public static String getSerial() {
        String serial = null;
        try {
            LogUtil.d(TAG, "=========================== getSerial ===========================");
            serial = DeviceInfo.getSerial();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSerial error ", e);
        }
        return serial;
    }


    /**
     * 0 on failure, as with the other volume pairs.
     */
    public static int getSystemMaxVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemMaxVolume ===========================");
            s = VolumeUtil.getSystemMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemMaxVolume error ", e);
        }
        return s;
    }

    public static int getSystemVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getSystemVolume ===========================");
            s = VolumeUtil.getSystemVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getSystemVolume error ", e);
        }
        return s;
    }


    /**
     * 全部 RAM 内存
     */
    public static int getTotalMemorySize() {
        // -1 on failure. Unlike the other memory getters, the banner trace line is written only
        // inside the catch.
        int count = -1;
        try {
            long memorySize = DeviceInfo.getTotalMemorySize();
            // 为兼容上层 int 取值范围，除以 1048576 转换成 MB
            LogUtil.d(TAG, "===========TotalMemorySize  " + memorySize);
            // Example: 3,758,096,384 bytes become 3584 MB, which fits easily in an int.
            memorySize = memorySize / 1024 / 1024;
            count = (int) memorySize;
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalMemorySize error ", e);
            LogUtil.d(TAG, "=========================== getTotalMemorySize ===========================");
        }
        return count;
    }

    /**
     * Same megabyte conversion and -1 fallback as getRestSDCardSpace, applied to total capacity.
     */
    public static int getTotalSDCardSpace() {
        int count = -1;
        try {
            LogUtil.d(TAG, "=========================== getTotalSDCardSpace ===========================");
            long memorySize = DeviceInfo.getTotalSDCardSpace();
            // 为兼容上层 int 取值范围，除以 1048576 转换成 MB
            LogUtil.d(TAG, "===========getTotalSDCardSpace  " + memorySize);
            memorySize = memorySize / 1024 / 1024;
            count = (int) memorySize;
        } catch (Exception e) {
            LogUtil.e(TAG, "getTotalSDCardSpace error ", e);
        }
        return count;
    }

    /**
     * null on failure. The value is passed through from DeviceInfo as it is.
     */
    public static String getUUID() {
        String uuid = null;
        try {
            LogUtil.d(TAG, "=========================== getUUID ===========================");
            uuid = DeviceInfo.getUUID();
        } catch (Exception e) {
            LogUtil.e(TAG, "getUUID error ", e);
        }
        return uuid;
    }

    /**
     * 0 on failure, with the same max-then-current pairing as the other volume streams.
     */
    public static int getVoiceCallMaxVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallMaxVolume ===========================");
            s = VolumeUtil.getVoiceCallMaxVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallMaxVolume error ", e);
        }
        return s;
    }

    public static int getVoiceCallVolume() {
        int s = 0;
        try {
            LogUtil.d(TAG, "=========================== getVoiceCallVolume ===========================");
            s = VolumeUtil.getVoiceCallVolume();
        } catch (Exception e) {
            LogUtil.e(TAG, "getVoiceCallVolume error ", e);
        }
        return s;
    }

    /**
     * There is no try block: exceptions from DeviceInfo.haveBlueTooth reach the caller directly.
     */
    public static boolean haveBlueTooth() {
        return DeviceInfo.haveBlueTooth();
    }

    public static void init(String gameObject, int type, boolean debug, Object obj) {
        // A null name keeps the current GAM_OBJECT. Unlike setGamObject, an empty string is
        // accepted here.
        if (gameObject != null) {
            GAM_OBJECT = gameObject;
        }
        // Passing false does not call anything, so a debug level set earlier stays in place.
        if (debug) {
            SnailUtil.setDebugLogLevel();
        }
        // Only 1 and 2 are handled. Any other type leaves osType and mainActivity as they were,
        // and if osType is still null, later replies fail.
        switch (type) {
            case 1:
                osType = OsType.osUnity;
                // Unity mode takes the Activity from UnityPlayer and ignores obj.
                mainActivity = UnityPlayer.currentActivity;
                // Unity 下关闭 GoogleBreakpad
                GoogleBreakpad.enable = false;
                LogUtil.d(TAG, "=========================== Unity init enable===========================" + GoogleBreakpad.enable);
                break;
            case 2:
                osType = OsType.osNative;
                // obj must be an Activity. Any other type throws ClassCastException to the caller,
                // because init has no catch.
                mainActivity = (Activity) obj;
                break;
        }
        LogUtil.d(TAG, "=========================== after init ===========================" + debug);
    }

    /**
     * Posted like the action wrappers. The ActionLog call runs later on the main thread.
     */
    public static void initChannelSDK() {
        LogUtil.d(TAG, "=========================== before initChannelSDK ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.initChannelSDK();
                } catch (Exception e) {
                    LogUtil.e(TAG, "initChannelSDK error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after initChannelSDK ===========================");
    }

    /**
     * 安装软件
     *
     * @param filePath 软件地址
     */
    public static void installApp(final String filePath) {
        // Runs on the calling thread with mainActivity as the Context. Errors are logged, and the
        // host gets no reply.
        try {
            LogUtil.d(TAG, "=========================== installApp ===========================");
            SnailUtil.installApp(mainActivity, filePath);
        } catch (Exception e) {
            LogUtil.e(TAG, "installApp error ", e);
        }
    }

    /**
     * 是否正在充电
     */
    public static boolean isCharging() {
        // Returns false when DeviceInfo throws, the same value as a real "not charging".
        boolean result = false;
        try {
            LogUtil.d(TAG, "=========================== isCharging ===========================");
            result = DeviceInfo.isCharging();
        } catch (Exception e) {
            LogUtil.e(TAG, "isCharging error ", e);
        }
        return result;
    }

    /**
     * Checks by package name only, while isInstalledSecond also checks the version name. Both return
     * false on error, the same as not installed.
     */
    public static boolean isInstalledFirst(String packageName) {
        // The package name is passed unchanged to the one-argument DeviceInfo.isInstalled.
        boolean isInstalledFirst = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledFirst ===========================");
            isInstalledFirst = DeviceInfo.isInstalled(packageName);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledFirst error ", e);
        }
        return isInstalledFirst;
    }


    public static boolean isInstalledSecond(String packageName, String expectedVersion) {
        boolean isInstalledSecond = false;
        try {
            LogUtil.d(TAG, "=========================== IsInstalledSecond ===========================");
            // Passes both the package name and the expected version to the two-argument
            // isInstalled overload.
            isInstalledSecond = DeviceInfo.isInstalled(packageName, expectedVersion);
        } catch (Exception e) {
            LogUtil.e(TAG, "isInstalledSecond error ", e);
        }
        return isInstalledSecond;
    }

    /**
     * The boolean device checks here and below all start at false, so an exception inside
     * DeviceInfo reads the same as a real "no".
     */
    public static boolean isMountedSDCard() {
        boolean isMountedSDCard = false;
        try {
            LogUtil.d(TAG, "=========================== isMountedSDCard ===========================");
            isMountedSDCard = DeviceInfo.isMountedSDCard();
        } catch (Exception e) {
            LogUtil.e(TAG, "isMountedSDCard error ", e);
        }
        return isMountedSDCard;
    }

    /**
     * 判断是否为多点触控手机，返回 true 则为多点触控，false 则不是
     */
    public static boolean isMuchPhone() {
        // Same false fallback. The error log uses the capitalised label "IsMuchPhone".
        boolean isMuch = false;
        try {
            LogUtil.d(TAG, "=========================== isMuchPhone ===========================");
            isMuch = DeviceInfo.isMuchPhone();
        } catch (Exception e) {
            LogUtil.e(TAG, "IsMuchPhone error ", e);
        }
        return isMuch;
    }

    public static boolean isNetworkAvailable() {
        boolean isNetworkAvailable = false;
        try {
            LogUtil.d(TAG, "=========================== isNetworkAvailable ===========================");
            // Returns false if the check throws, so callers should treat false as "unknown or
            // offline".
            isNetworkAvailable = DeviceInfo.isNetworkAvailable();
        } catch (Exception e) {
            LogUtil.e(TAG, "isNetworkAvailable error ", e);
        }
        return isNetworkAvailable;
    }

    /**
     * 是否是 OBOX 盒子
     */
    public static boolean isObox() {
        boolean result = false;
        try {
            LogUtil.d(TAG, "=========================== isObox ===========================");
            // Passed through from DeviceInfo.isObox, with false if it throws.
            result = DeviceInfo.isObox();
        } catch (Exception e) {
            LogUtil.e(TAG, "isObox error ", e);
        }
        return result;
    }

    /**
     * 是否 ROOT
     */
    public static boolean isRoot() {
        boolean isRoot = false;
        try {
            LogUtil.d(TAG, "=========================== isRoot ===========================");
            // Passed through from DeviceInfo.isRoot, with false if it throws.
            isRoot = DeviceInfo.isRoot();
        } catch (Exception e) {
            LogUtil.e(TAG, "isRoot error ", e);
        }
        return isRoot;
    }

    public static boolean isUpgradeInstall() {
        boolean isUpgradeInstall = false;
        try {
            LogUtil.d(TAG, "=========================== isUpgradeInstall ===========================");
            // Read from AppInfo, not DeviceInfo. false if the read throws.
            isUpgradeInstall = AppInfo.isUpgradeInstall();
        } catch (Exception e) {
            LogUtil.e(TAG, "isUpgradeInstall error ", e);
        }
        return isUpgradeInstall;
    }

    /**
     * Turns the host's small integer codes into android.view.Gravity flags. For example, 7 gives
     * LEFT|TOP (top-left) and 10 gives BOTTOM|RIGHT. Any code outside 0 to 10, such as 11, returns
     * -1, which is passed to SnailUtil.showWebPage unchanged.
     */
    private static int mathGravity(int gravity) {
        int rt = -1;
        switch (gravity) {
            case 0:
                rt = Gravity.LEFT;
                break;
            case 1:
                rt = Gravity.TOP;
                break;
            case 2:
                rt = Gravity.RIGHT;
                break;
            case 3:
                rt = Gravity.BOTTOM;
                break;
            case 4:
                rt = Gravity.CENTER;
                break;
            case 5:
                rt = Gravity.CENTER_VERTICAL;
                break;
            case 6:
                rt = Gravity.CENTER_HORIZONTAL;
                break;
            case 7:
                rt = Gravity.LEFT | Gravity.TOP;
                break;
            case 8:
                rt = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 9:
                rt = Gravity.TOP | Gravity.RIGHT;
                break;
            case 10:
                rt = Gravity.BOTTOM | Gravity.RIGHT;
                break;
        }
        return rt;
    }

    /**
     * 延迟指定的时间推送
     *
     * @param minutesDelay 延迟分钟数
     */
    public static void notifyAfterMinutes(final int minutesDelay) {
        LogUtil.d(TAG, "=========================== before notifyAfterMinutes ===========================");
        // The delay is captured at call time. The scheduling itself happens on the main thread
        // through the TimerNotification singleton.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().notifyAfterMinutes(minutesDelay);
                    // Comes after the scheduling call, so this trace line appears only when
                    // notifyAfterMinutes did not throw.
                    LogUtil.d(TAG, "=========== 延迟推送 " + minutesDelay);
                } catch (Exception e) {
                    LogUtil.e(TAG, "notifyAfterMinutes error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyAfterMinutes ===========================");
    }

    /**
     * 在规定时间推送
     *
     * @param hour   小时
     * @param minute 分钟
     */
    public static void notifyAt(final int hour, final int minute) {
        LogUtil.d(TAG, "=========================== before notifyAt ===========================");
        // hour and minute go to TimerNotification.notifyAt as given; they are not range-checked
        // here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().notifyAt(hour, minute);
                    LogUtil.d(TAG, "=========== 定时推送 " + hour + ":" + minute);
                } catch (Exception e) {
                    LogUtil.e(TAG, "notifyAt error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyAt ===========================");
    }

    /**
     * 每天在固定的时间推送
     *
     * @param hour   小时
     * @param minute 分钟
     */
    public static void notifyEverydayAt(final int hour, final int minute) {
        LogUtil.d(TAG, "=========================== before notifyEverydayAt ===========================");
        // Repeats daily at hour:minute. The values pass unchanged, as in notifyAt.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().notifyEverydayAt(hour, minute);
                    LogUtil.d(TAG, "=========== 每天在固定的时间推送 " + hour + ":" + minute);
                } catch (Exception e) {
                    LogUtil.e(TAG, "notifyEverydayAt error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyEverydayAt ===========================");
    }

    /**
     * 每周在固定的时间推送
     *
     * @param dayOfWeek 星期
     * @param hour      小时
     * @param minute    分钟
     */
    public static void notifyWeeklyAt(final int dayOfWeek, final int hour, final int minute) {
        LogUtil.d(TAG, "=========================== before notifyWeeklyAt ===========================");
        // dayOfWeek is forwarded as is. Which number stands for which day is decided by
        // TimerNotification, not here.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().notifyWeeklyAt(dayOfWeek, hour, minute);
                    LogUtil.d(TAG, "=========== 每天在周的时间推送 周" + dayOfWeek + " " + hour + ":" + minute);
                } catch (Exception e) {
                    LogUtil.e(TAG, "notifyWeeklyAt error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after notifyWeeklyAt ===========================");
    }


    public static void openBrowser(final String url) {
        LogUtil.d(TAG, "=========================== before openBrowser ===========================");
        // Posted because opening the browser uses mainActivity and the UI. Nothing is sent back to
        // the host.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.openBrowser(mainActivity, url);
                } catch (Exception e) {
                    LogUtil.e(TAG, "openBrowser error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after openBrowser ===========================");
    }

    /**
     * Blocks the caller for up to about 5 seconds while the main thread reads the clipboard. It
     * must be called off the main thread: on the main thread the posted read cannot run until this
     * method returns, so the loop waits out the full timeout.
     */
    public static String pullPastPadString() {
        // Reset before posting, so a flag left over from an earlier call cannot end this wait
        // early.
        isGetClipboardContent = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    LogUtil.d(TAG, "=========================== pullPastPadString ===========================");
                    clipboardContent = SnailUtil.pullPastPadString();
                    // The flag is set only after clipboardContent is written. Both fields are
                    // volatile, so the waiting thread that sees true also sees the new content.
                    isGetClipboardContent = true;
                } catch (Exception e) {
                    LogUtil.e(TAG, "pullPastPadString error ", e);
                }
            }
        });
        // Polls every 10 ms. If the main thread answers after about 35 ms, the loop ends after
        // roughly four sleeps; if it never answers, the loop stops once more than 5000 ms have
        // passed.
        boolean isCanGetClipboardContent = true;
        long startTime = System.currentTimeMillis();
        while (isCanGetClipboardContent && !isGetClipboardContent) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // 如果超过 5 秒还没有获得剪贴板的内容，停止等待
            isCanGetClipboardContent = ((System.currentTimeMillis() - startTime) <= 5 * 1000);
        }
        // Cleared again so the next call starts from false. After a timeout the returned value is
        // whatever clipboardContent last held, which may come from an earlier call or be null.
        isGetClipboardContent = false;
        return clipboardContent;
    }


    public static void putPastPadString(final String text) {
        // Fire-and-forget on the main thread. A later pullPastPadString from the same thread
        // queues its read behind this write.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.putPastPadString(text);
                    LogUtil.d(TAG, "=========================== putPastPadString ===========================");
                } catch (Exception e) {
                    LogUtil.e(TAG, "putPastPadString error ", e);
                }
            }
        });
    }

    /**
     * 调用系统动态权限设置页面，请求权限
     */
    public static void requestPermission(final String permissionType) {
        Log.d(TAG, "======================================   before requestPermission  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the permission is already granted, the reply comes at once with the
                    // requested name and no system prompt is shown.
                    if (SnailUtil.checkPermissionGranted(permissionType)){
                        sendMessageToPlatform("RequestPermission", true, permissionType);
                    }else {
                        // Otherwise the listener reports the outcome later, with the permission
                        // name that SnailUtil passes to it.
                        SnailUtil.requestPermission(mainActivity, permissionType, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                sendMessageToPlatform("RequestPermission", true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                sendMessageToPlatform("RequestPermission", false, permission);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "requestPermission Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after requestPermission  =========================================");
    }

    /**
     * 调用系统动态权限设置页面，请求权限
     */
    public static void requestPermissionNew(final String permissionType) {
        // Same flow as requestPermission, but it asks through SnailUtil.requestPermissionNew and
        // replies under RequestPermissionNew, so the host can tell the two apart.
        Log.d(TAG, "======================================   before requestPermissionNew  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (SnailUtil.checkPermissionGranted(permissionType)) {
                        sendMessageToPlatform("RequestPermissionNew", true, permissionType);
                    } else {
                        SnailUtil.requestPermissionNew(mainActivity, permissionType, new PermissionListener() {
                            @Override
                            public void onGranted(String permission) {
                                sendMessageToPlatform("RequestPermissionNew", true, permission);
                            }

                            @Override
                            public void onDenied(String permission) {
                                sendMessageToPlatform("RequestPermissionNew", false, permission);
                            }
                        });
                    }
                } catch (Exception e) {
                    Log.e(TAG, "RequestPermissionNew Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after requestPermissionNew  =========================================");
    }

    public static void scanMediaFile(final String filePath) {
        LogUtil.d(TAG, "=========================== before scanMediaFile ===========================");
        // The path is forwarded to SnailUtil.scanMediaFile on the main thread. Unlike
        // sendRefreshPhotoBroadcast, this method is posted.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    SnailUtil.scanMediaFile(filePath);
                } catch (Exception e) {
                    LogUtil.e(TAG, "scanMediaFile error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after scanMediaFile ===========================");
    }

    public static void sendDeviceFrame(final int frameSize) {
        LogUtil.d(TAG, "=========================== before sendDeviceFrame ===========================");
        // The frame value is forwarded unchanged to ActionLog.sendDeviceFrame.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ActionLog.sendDeviceFrame(frameSize);
                } catch (Exception e) {
                    LogUtil.e(TAG, "sendDeviceFrame error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after sendDeviceFrame ===========================");
    }


    /**
     * Single exit for every asynchronous reply. Callers pass a name, and the host receives "On" +
     * name + "Callback"; for example "UploadLogFile" becomes OnUploadLogFileCallback. Listeners
     * call it on whatever thread they fire on.
     */
    public static void sendMessageToPlatform(String methodName, Object... objects) {
        // Requires init to have set osType. A null value here throws NullPointerException from the
        // enum switch.
        switch (osType) {
            case osUnity:
                try {
                    JSONObject rt = new JSONObject();
                    if (objects != null) {
                        // 统一处理成 json 传给 unity
                        StringBuilder builder = new StringBuilder();
                        int len = objects.length;
                        // Each value is appended through its string form and followed by a comma.
                        // true, "ok" and 2 build "true,ok,2,".
                        for (int i = 0; i < len; ++i) {
                            builder.append(objects[i]).append(",");
                        }
                        // Drops the trailing comma, so the example above is sent as
                        // {"data":"true,ok,2"}. An empty varargs call leaves the builder empty,
                        // and data is "".
                        rt.put("data",builder.length() <= 0 ? builder.toString() :
                                (builder.toString().substring(0, builder.length() - 1)));
                    } else {
                        // Only an explicitly null array reaches this branch, and it sends data as
                        // the literal text "null".
                        rt.put("data","null");
                    }
                    UnityPlayer.UnitySendMessage(GAM_OBJECT, "On" + methodName + "Callback", rt.toString());
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "SdkListener error ", throwable);
                }
                break;
            case osNative:
                // In native mode the values are passed as they are, without JSON. This branch has
                // no catch, so any exception from the bridge reaches the thread that called
                // sendMessageToPlatform.
                AndroidJavaBridge.getInstance().invoke("On" + methodName + "Callback", objects);
                break;
        }
    }

    public static void sendRefreshPhotoBroadcast(final String filePath, final String file) {
        LogUtil.d(TAG, "=========================== before sendRefreshPhotoBroadcast ===========================");
        // Runs synchronously on the caller's thread with no catch, so errors from CommonUtil reach
        // the caller.
        CommonUtil.sendRefreshPhotoBroadcast(filePath, file);
        LogUtil.d(TAG, "=========================== after sendRefreshPhotoBroadcast ===========================");
    }

    /**
     * 上传更新信息，同一生命周期内只上传一次
     *
     * @param updateInfo 更新信息
     */
    public static void sendUpdateInfo(final String updateInfo) {
        LogUtil.d(TAG, "=========================== before sendUpdateInfo ===========================");
        try {
            // The stored id defaults to "" when nothing was saved, which never matches a
            // life-cycle id, so the first call in a life cycle always uploads.
            String lifeCycleAlreadyUploaded = ShareUtil.read("update_info_life_id", "");
            // The comparison ignores case. A stored id equal to the current one means this life
            // cycle already uploaded successfully, so the method returns without sending a reply.
            if (lifeCycleAlreadyUploaded.equalsIgnoreCase(CommonUtil.getLifeCycleId())) {
                LogUtil.d(TAG, "uploaded this sendUpdateInfo before. ignore this time.");
                return;
            }
            CrashLog.sendUpdateInfo(updateInfo, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(TAG, "====================SendUpdateInfoOnSuccess result is " + result);
                    sendMessageToPlatform("SendUpdateInfo", true, result);
                    // The id is saved only on success, so after a failed upload the next call in
                    // the same life cycle tries again.
                    ShareUtil.save("update_info_life_id", CommonUtil.getLifeCycleId());
                }

                @Override
                public void onFailure(String errorMsg, Throwable throwable) {
                    LogUtil.d(TAG, "====================SendUpdateInfoOnFailure error is " + errorMsg);
                    // On failure the host gets false with the error message, and nothing is saved.
                    sendMessageToPlatform("SendUpdateInfo", false, errorMsg);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "sendUpdateInfo error ", e);
        }
        LogUtil.d(TAG, "=========================== after sendUpdateInfo ===========================");
    }

    public static void sendkartunToServer(final String uploadURL, String sendStr) {
        LogUtil.d(TAG, "=========================== before sendkartunToServer ===========================");
        try {
            // The upload URL and listener go to CrashLog. Replies carry true with the result or
            // false with the error message under SendkartunToServer.
            CrashLog.sendkartunToServer(uploadURL, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnSuccess result is " + result);
                    sendMessageToPlatform("SendkartunToServer", true, result);
                }

                @Override
                public void onFailure(String errorMsg, Throwable throwable) {
                    LogUtil.d(TAG, "====================SendkartunToServerOnFailure error is " + errorMsg);
                    sendMessageToPlatform("SendkartunToServer", false, errorMsg);
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "sendkartunToServer error ", e);
        }
        LogUtil.d(TAG, "=========================== after sendkartunToServer ===========================");
    }

    /**
     * Replaces only the Activity. osType and GAM_OBJECT stay as init left them, so init is still
     * needed for replies.
     */
    public static void setActivity(Activity activity) {
        mainActivity = activity;
    }

    public static void setGamObject(String GAM_OBJECT) {
        // Null and empty names are ignored, so the Unity receiver keeps its previous name. The
        // parameter has the same name as the field, so the assignment has to qualify it with the
        // class.
        if (GAM_OBJECT != null && !GAM_OBJECT.isEmpty()) {
            MobileSDKUtil.GAM_OBJECT = GAM_OBJECT;
        }
    }


    public static void setNotification(final String title, String message) {
        LogUtil.d(TAG, "=========================== before setNotification ===========================");
        // title and message are captured at call time. message is not declared final but is
        // effectively final, which Java allows in the anonymous class.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MobileSDKUtil.getInstance().setNotification(title, message);
                } catch (Exception e) {
                    LogUtil.e(TAG, "setNotification error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after setNotification ===========================");
    }

    public static String setSelectedLanguage(String defaultLanguage){
        try {
            LogUtil.d(TAG, "=========================== setSelectedLanguage ===========================");
            // Stores the language through SnailUtil, and the method returns "" whatever happens;
            // read the value back with getSelectedLanguage.
            SnailUtil.setSelectedLanguage(defaultLanguage);
        } catch (Exception e) {
            LogUtil.e(TAG, "getSelectedLanguage error ", e);
        }
        return "";
    }

    /**
     * 不支持此方法
     *
     * @param setCallBackType 回调类型
     */
    public static void setUploadTraceLogCallback(int setCallBackType) {
        // Only writes a trace line. setCallBackType is never read.
        LogUtil.d(TAG, "=========================== is empit function ===========================");
    }

    public static void showSelectLanguageDialog() {
        Log.d(TAG, "======================================   before showSelectLanguageDialog  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The chosen language comes back as true plus the language under
                    // DealSelectLanguage.
                    SnailUtil.showSelectLanguageDialog(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(String language) {
                            sendMessageToPlatform("DealSelectLanguage", true, language);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "showSelectLanguageDialog Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after showSelectLanguageDialog  =========================================");
    }

    public static void showSelectLanguageDialogAtLaunch() {
        Log.d(TAG, "======================================   before showSelectLanguageDialogAtLaunch  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Replies under DealSelectLanguageAtLaunch instead, so the host can tell which
                    // dialog produced the choice.
                    SnailUtil.showSelectLanguageDialogAtLaunch(mainActivity, new SelectResultCallback() {
                        @Override
                        public void dealSelectLanguage(String language) {
                            sendMessageToPlatform("DealSelectLanguageAtLaunch", true, language);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "showSelectLanguageDialogAtLaunch Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after showSelectLanguageDialogAtLaunch  =========================================");
    }

    /**
     * 浮于当前界面上方的 WebView 显示
     *
     * @param gravity     对齐方式
     * @param x           水平方向边距
     * @param y           垂直方向边距
     * @param widthRatio  宽度比例
     * @param heightRatio 高度比例
     */
    public static void showWebPage(final String url, final int gravity, final int x,
                                   final int y, final double widthRatio, final double heightRatio) {
        LogUtil.d(TAG, "=========================== before showWebPage ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Converts the host code first. An unknown code reaches SnailUtil as -1.
                    int realGravity = mathGravity(gravity);
                    // Stored so that dismissWebPage can close this page later. It replaces any
                    // earlier page's reference.
                    dialog = SnailUtil.showWebPage(mainActivity, url, realGravity, x, y, widthRatio, heightRatio);
                } catch (Exception e) {
                    LogUtil.e(TAG, "showWebPage error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after showWebPage ===========================");
    }

    /**
     * 浮于当前界面上方、带关闭按钮的 WebView 显示
     *
     * @param closeBtn  关闭按钮图片名称
     * @param btnWidth  关闭按钮宽度
     * @param btnHeight 关闭按钮高度
     */
    public static void showWebPage(final String url, final int gravity, final int x,
                                   final int y, final double widthRatio, final double heightRatio,
                                   final String closeBtn, final int btnWidth, final int btnHeight) {
        LogUtil.d(TAG, "=========================== before showWebPage ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Same gravity conversion as the shorter overload. The close button's name and
                    // size are passed on unchanged.
                    int realGravity = mathGravity(gravity);
                    // Also stored in dialog, so dismissWebPage closes pages from either overload.
                    dialog = SnailUtil.showWebPage(mainActivity, url, realGravity, x, y,
                            widthRatio, heightRatio, closeBtn, btnWidth, btnHeight);
                } catch (Exception e) {
                    LogUtil.e(TAG, "showWebPage error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after showWebPage ===========================");
    }

    public static void startDownloadAPK(final UpgradeInfo upgradeInfo) {
        LogUtil.d(TAG, "=========================== before startDownloadAPK ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // upgradeInfo is typically the object that checkNewVersionUpdate reported.
                    UpgradeUtil.startDownloadAPK(mainActivity, upgradeInfo, new DownloadStatusListener() {
                        @Override
                        public void onDownloadStop(String msg) {
                            LogUtil.d(TAG, "====================startDownloadAPK msg " + msg);
                            // Unlike most replies, this one has no success flag. For Unity the
                            // data is just msg.
                            sendMessageToPlatform("StartDownloadAPK", msg);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "startDownloadAPK error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after startDownloadAPK ===========================");
    }

    /**
     * 启动非法 App 监听服务
     *
     * @param illegalInstApps    非法安装软件包名列表
     * @param illegalRunningApps 非法运行软件包名列表
     */
    public static void startIllegalAppWatcher(final String[] illegalInstApps, final String[] illegalRunningApps) {
        Log.d(TAG, "======================================   before startIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The arrays are captured by reference, not copied here, so changes the caller
                    // makes before the main thread runs are what the watcher receives.
                    SnailUtil.startIllegalAppWatcher(mainActivity, illegalInstApps, illegalRunningApps);
                } catch (Exception e) {
                    Log.e(TAG, "startIllegalAppWatcher Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after startIllegalAppWatcher  =========================================");
    }

    public static void startPushService(String apiKey, String host, String port) {
        LogUtil.d(TAG, "=========================== before startPushService ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // apiKey, host and port are all strings and go unchanged to SnailPush. apiKey
                    // and host are not declared final but are effectively final.
                    SnailPush.startPushService(apiKey, host, port);
                } catch (Exception e) {
                    LogUtil.e(TAG, "startPushService error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after startPushService ===========================");
    }

    /**
     * 停止非法 App 监听服务
     */
    public static void stopIllegalAppWatcher() {
        Log.d(TAG, "======================================   before stopIllegalAppWatcher  =========================================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted like startIllegalAppWatcher, so a stop issued after a start from one
                    // thread runs after it.
                    SnailUtil.stopIllegalAppWatcher();
                } catch (Exception e) {
                    Log.e(TAG, "stopIllegalAppWatcher Exception " + e.getMessage());
                }
            }
        });
        Log.d(TAG, "======================================   after stopIllegalAppWatcher  =========================================");
    }

    public static void stopPushService() {
        LogUtil.d(TAG, "=========================== before stopPushService ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted like startPushService, so a stop issued after a start from one thread
                    // runs after it.
                    SnailPush.stopPushService();
                } catch (Exception e) {
                    LogUtil.e(TAG, "stopPushService error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after stopPushService ===========================");
    }

    public static void syncUploadLogFileByZip(final String uploadURL, final String username,
                                              final String key, final int timeoutInMilliSeconds, final int type) {
        LogUtil.d(TAG, "=========================== before syncUploadLogFileByZip ===========================");
        try {
            // FileUtil.ZIP_SIZE_MAX is passed as the size argument. The listener's replies are not
            // posted to handler, so sendMessageToPlatform runs on whatever thread CrashLog calls
            // back on.
            CrashLog.syncUploadLogFileByZip(uploadURL, username, key, FileUtil.ZIP_SIZE_MAX,
                    new HttpUtil.HttpCallbackListener() {
                        @Override
                        public void onSuccess(String result) {
                            LogUtil.d(TAG, "====================syncUploadLogFileByZip onSuccess result is " + result + " type is " + type);
                            // type comes back last, so the host can match the reply to its
                            // request. For result "ok" and type 3, Unity gets data "true,ok,3".
                            sendMessageToPlatform("SyncUploadLogFileByZip", true, result, type);
                        }

                        @Override
                        public void onFailure(String errorMsg, Throwable throwable) {
                            LogUtil.d(TAG, "====================syncUploadLogFileByZip onFailure errorMsg is " + errorMsg + " type is " + type);
                            sendMessageToPlatform("SyncUploadLogFileByZip", false, errorMsg, type);
                        }
                    });
        } catch (Exception e) {
            LogUtil.e(TAG, "syncUploadLogFileByZip error ", e);
        }
        LogUtil.d(TAG, "=========================== after syncUploadLogFileByZip ===========================");
    }

    /**
     * 监听 Android 手机的内存回收
     */
    public static void unityTrimMemoryListener() {
        LogUtil.d(TAG, "=========================== before unityTrimMemoryListener ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each trim level reported to the listener is sent as true followed by the
                    // level number, for example data "true,<level>".
                    MobileSDK.setCallListener(new MobileSDK.OnMemoryCallbacks() {
                        @Override
                        public void componentCallbacks(int level) {
                            sendMessageToPlatform("UnityTrimMemoryListener", true, level);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "unityTrimMemoryListener error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after unityTrimMemoryListener ===========================");
    }

    public static void updateResSuccess() {
        LogUtil.d(TAG, "=========================== before updateResSuccess ===========================");
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Posted with no arguments to ActionLog.updateResSuccess. Nothing is sent back
                    // to the host.
                    ActionLog.updateResSuccess();
                } catch (Exception e) {
                    LogUtil.e(TAG, "updateResSuccess error ", e);
                }
            }
        });
        LogUtil.d(TAG, "=========================== after updateResSuccess ===========================");
    }

    /**
     * 手动上传日志文件
     *
     * @param uploadURL 上传 URL
     * @param username  用户名
     * @param key       密钥
     * @param type      回调类型，用于区分上传类型
     */
    public static void uploadLogFile(final String uploadURL, final String username,
                                     final String key, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFile ===========================");
        try {
            // Starts the upload on the caller's thread. The listener callbacks can arrive on any
            // thread, which is why each reply below is posted to handler.
            CrashLog.uploadLogFile(uploadURL, username, key, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    // Posting sends the success reply from the main thread in post order. For
                    // result "ok" and type 2, Unity gets data "true,ok,2".
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onSuccess result is " + result + " type is " + type);
                            sendMessageToPlatform("UploadLogFile", true, result, type);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg, Throwable throwable) {
                    // Failure replies use the same route and carry false, the error message and
                    // type.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFile onFailure errorMsg is " + errorMsg + " type is " + type);
                            sendMessageToPlatform("UploadLogFile", false, errorMsg, type);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadLogFile error ", e);
        }
        LogUtil.d(TAG, "=========================== after uploadLogFile ===========================");
    }

    /**
     * 压缩后上传日志文件
     *
     * @param uploadURL        上传 URL
     * @param username         用户名
     * @param key              密钥
     * @param timeoutInMilliSeconds    超时时间（毫秒）
     * @param type             回调类型，用于区分上传类型
     */
    public static void uploadLogFileByZip(final String uploadURL, final String username,
                                          final String key, final int timeoutInMilliSeconds, final int type) {
        LogUtil.d(TAG, "=========================== before uploadLogFileByZip ===========================");
        try {
            // Zips the logs with FileUtil.ZIP_SIZE_MAX as the size argument. Unlike
            // syncUploadLogFileByZip, both replies are posted to the main thread.
            CrashLog.uploadLogFileByZip(uploadURL, username, key, FileUtil.ZIP_SIZE_MAX, new HttpUtil.HttpCallbackListener() {
                @Override
                public void onSuccess(String result) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onSuccess result is " + result + " type is " + type);
                            // Replies under UploadLogFileByZip with true, the result and type.
                            sendMessageToPlatform("UploadLogFileByZip", true, result, type);
                        }
                    });
                }

                @Override
                public void onFailure(String errorMsg, Throwable throwable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.d(TAG, "====================uploadLogFileByZip onFailure errorMsg is " + errorMsg + " type is " + type);
                            // Failure replies carry false, the error message and type, also on the
                            // main thread.
                            sendMessageToPlatform("UploadLogFileByZip", false, errorMsg, type);
                        }
                    });
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG, "uploadLogFileByZip error ", e);
        }
        LogUtil.d(TAG, "=========================== after uploadLogFileByZip ===========================");
    }


}
