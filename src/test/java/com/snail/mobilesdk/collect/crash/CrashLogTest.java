/*
 * Robolectric tests drive the Java crash handler that CrashLog.initExceptionCatcher installs as
 * the default uncaught-exception handler. Each test sets a previous handler, runs the installed
 * handler on a daemon thread with an IllegalStateException, and polls StandInServer for the
 * multipart post under /crashlogs/api/comm/sys. setUp and tearDown save and restore the
 * process-wide default handler, DataCollect.baseAddress and the CatcherInfo singleton, because all
 * three are static and would otherwise leak between tests. The first test also checks the stored
 * life cycle id and the crash flag file, and that a second crash in the same life cycle is handed
 * on without a new upload.
 */
package com.snail.mobilesdk.collect.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.pelverel.BackgroundWork;
import com.snail.SnailApp;
import com.snail.mobilesdk.collect.DataCollect;
import com.snail.mobilesdk.core.util.CommonUtil;
import com.snail.mobilesdk.core.util.FileUtil;
import com.snail.mobilesdk.core.util.ShareUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/**
 * The launcher's crashInitExceptionCatcherNew: the Java crash catcher uploads the crash log to
 * the collect server and then hands the crash on to the previous handler, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class CrashLogTest {
    @Rule
    public final BackgroundWork backgroundWork = new BackgroundWork();

    /**
     * Default handler in place before the test; tearDown puts it back so later tests do not run
     * with the catcher installed.
     */
    private Thread.UncaughtExceptionHandler saved;
    /**
     * DataCollect.init below changes the static baseAddress; this keeps the old value for
     * tearDown.
     */
    private String oldBase;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        // Requests left over from an earlier test would otherwise satisfy await at once.
        StandInServer.clearReceived();
        // Marks external storage as mounted, so the catcher's log and flag files can be written
        // under the external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved = Thread.getDefaultUncaughtExceptionHandler();
        oldBase = DataCollect.baseAddress;
        // Sends uploads to StandInServer under the /crashlogs prefix that await polls.
        DataCollect.init(StandInServer.BASE + "/crashlogs");
        resetCatcherInfo();
    }

    @After
    public void tearDown() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler(saved);
        DataCollect.baseAddress = oldBase;
        resetCatcherInfo();
    }

    /**
     * Clears the static sCatcherInfo through reflection, so CatcherInfo.getInstance builds a fresh
     * object in each test instead of carrying over an earlier test's game id and channel.
     */
    private static void resetCatcherInfo() throws Exception {
        Field field = CatcherInfo.class.getDeclaredField("sCatcherInfo");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Sets previous as the default handler before initExceptionCatcher runs, so the catcher finds
     * it and wraps it. It then fills the CatcherInfo fields the upload reports and returns the
     * handler installed in its place. previous may be null, as in the second test.
     */
    private static Thread.UncaughtExceptionHandler install(Thread.UncaughtExceptionHandler previous) {
        Thread.setDefaultUncaughtExceptionHandler(previous);
        CatcherInfo info = CatcherInfo.getInstance();
        info.setGameId("1001");
        info.setChannelID("ch7");
        CrashLog.initExceptionCatcher(null, info, false);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // The catcher must have replaced the default handler; otherwise the tests would be calling
        // the previous handler directly.
        assertTrue(handler instanceof JavaExceptionHandler);
        return handler;
    }

    /** Runs the handler as a crashing thread would; it waits 30 s after the upload. */
    private static Thread crash(final Thread.UncaughtExceptionHandler handler, final AtomicReference<Throwable> thrown) {
        // Runs off the test thread, so the test can poll the server and interrupt the wait while
        // the handler is still inside uncaughtException.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in game loop"));
                } catch (Throwable t) {
                    // Anything the handler throws is kept here for the test to assert on; an
                    // exception on this thread would not otherwise reach the test.
                    thrown.set(t);
                }
            }
        });
        // Daemon, so a handler still waiting does not keep the JVM alive after the run.
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /**
     * Polls every 50 ms, up to 200 times (about 10 s), and returns the first request whose path
     * starts with prefix. It fails with an AssertionError if none arrives.
     */
    private static StandInServer.Request await(String prefix) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            List<StandInServer.Request> got = StandInServer.received(prefix);
            if (!got.isEmpty()) {
                return got.get(0);
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing posted to " + prefix);
    }

    @Test
    public void javaCrashIsUploadedAndHandedOnOnce() throws Exception {
        final AtomicInteger handedOn = new AtomicInteger();
        Thread.UncaughtExceptionHandler handler = install(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                handedOn.incrementAndGet();
            }
        });
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread crashing = crash(handler, thrown);

        String body = await("/crashlogs/api/comm/sys").bodyText();
        // The body is multipart form data: a params part carrying the game and channel ids set in
        // install as JSON, and a file part named snail_error_temp.log holding the exception
        // message.
        assertTrue(body.contains("name=\"params\""));
        assertTrue(body.contains("\"gameId\":\"1001\""));
        assertTrue(body.contains("\"channelId\":\"ch7\""));
        assertTrue(body.contains("filename=\"snail_error_temp.log\""));
        assertTrue(body.contains("boom in game loop"));

        // The previous handler is called after the upload, on the crashing thread, so this waits
        // up to about 10 s for its first call.
        for (int i = 0; i < 200 && handedOn.get() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, handedOn.get());
        // The current life cycle id is stored under life_cycle_id through ShareUtil; the second
        // crash below happens in this same life cycle.
        assertEquals(CommonUtil.getLifeCycleId(), ShareUtil.read("life_cycle_id", ""));
        // After the first crash, the crash flag file holds "0".
        assertEquals("0", FileUtil.readFrom(CrashLog.SC_PATH, CrashLog.SC_FILE));

        // end the 30 s wait now: the crash is not handed on a second time
        crashing.interrupt();
        // Interrupting cuts the wait short, and the join gives the thread up to 5 s to return
        // before the count is read again.
        crashing.join(5000);
        assertEquals(1, handedOn.get());
        // Neither the interrupt nor the hand-on made the handler throw.
        assertNull(thrown.get());

        // a second crash in the same life cycle is not uploaded again, only handed on
        StandInServer.clearReceived();
        // Joined for up to 5 s before checking that the previous handler ran a second time and
        // that nothing new was posted.
        crash(handler, thrown).join(5000);
        assertEquals(2, handedOn.get());
        assertTrue(StandInServer.received("/crashlogs/api/comm/sys").isEmpty());
    }

    @Test
    public void crashWithoutAPreviousHandlerEndsQuietly() throws Exception {
        // With no previous handler, the catcher still uploads; the test then checks that ending
        // the wait does not make the handler throw.
        Thread.UncaughtExceptionHandler handler = install(null);
        AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
        Thread crashing = crash(handler, thrown);
        await("/crashlogs/api/comm/sys");
        // Gives the handler time after the upload to reach its wait before the interrupt.
        Thread.sleep(300);
        crashing.interrupt();
        crashing.join(5000);
        assertNull(thrown.get());
    }
}
