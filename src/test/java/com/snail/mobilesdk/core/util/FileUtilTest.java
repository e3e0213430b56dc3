/*
 * Robolectric tests of FileUtil, CommonUtil.getDirPath and ZipUtil. The first test checks where
 * the SDK's files go: under mobilesdk/<dir> in the external files directory when storage is
 * mounted, and in the app's own files directory when it is not. The second zips a log and unpacks
 * it, then checks the size limit and bad inputs, for which zipFile answers with an empty string.
 * The third checks that unpacking keeps entries inside the target folder.
 */
package com.snail.mobilesdk.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.snail.SnailApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's log files (crash flag, logs) and the zips it uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SnailApp.class)
public class FileUtilTest {

    @Test
    public void logFilesLiveUnderMobilesdkOnTheCardOrInside() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // writeTo replaces the file's content and appendTo adds to it. readFrom gives "01" rather
        // than "0\n1", so it returns the lines without their line breaks.
        assertTrue(FileUtil.writeTo("crash", "s_c", "0"));
        assertTrue(FileUtil.appendTo("crash", "s_c", "\n1"));
        assertEquals("01", FileUtil.readFrom("crash", "s_c"));
        // With a card, getDirPath("crash") is the external files directory's mobilesdk/crash.
        assertEquals(new File(app.getExternalFilesDir("mobilesdk/crash"), "s_c").getPath(),
                new File(CommonUtil.getDirPath("crash"), "s_c").getPath());

        // without a card the files stay in the app's own files directory
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        String inner = CommonUtil.getDirPath("dump");
        assertEquals(new File(app.getFilesDir(), "mobilesdk/dump").getPath(), inner);
        // getDirPath creates the directory as well as naming it.
        assertTrue(new File(inner).isDirectory());
        assertTrue(FileUtil.writeTo("dump", "a.txt", "x"));
        assertTrue(new File(inner, "a.txt").exists());
        // a missing file reads as empty
        assertEquals("", FileUtil.readFrom("dump", "none.txt"));
    }

    @Test
    public void zipFileRoundTripsAndKeepsTheSizeLimit() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs");
        dir.mkdirs();
        File log = new File(dir, "game.log");
        FileOutputStream out = new FileOutputStream(log);
        out.write("line one\nline two\n".getBytes("UTF-8"));
        out.close();

        // zipFile returns the path of the new archive, placed beside the source file and ending in
        // .zip.
        String zip = FileUtil.zipFile(log.getPath(), FileUtil.ZIP_SIZE_MAX);
        assertTrue(zip.startsWith(dir.getPath() + "/") && zip.endsWith(".zip"));
        File unpacked = new File(dir, "out");
        // unZipFolder reports success with true; the entry comes out under its own name inside the
        // target.
        assertTrue(ZipUtil.unZipFolder(zip, unpacked.getPath()));
        assertEquals("line one\nline two\n", new String(FileUtil.getBytes(new File(unpacked, "game.log")), "UTF-8"));
        // an archive cut off inside its entry fails
        File cut = new File(dir, "cut.zip");
        out = new FileOutputStream(cut);
        out.write(Arrays.copyOf(FileUtil.getBytes(new File(zip)), 45));
        out.close();
        assertFalse(ZipUtil.unZipFolder(cut.getPath(), new File(dir, "cut").getPath()));

        // over the limit (in KB): no zip is kept
        byte[] noise = new byte[3 * 1024];
        // A fixed seed gives the same 3 KB of random bytes on each run. Random data barely
        // compresses, so the archive stays above the 1 KB limit and zipFile returns "".
        new Random(7).nextBytes(noise);
        out = new FileOutputStream(log);
        out.write(noise);
        out.close();
        Thread.sleep(2);
        assertEquals("", FileUtil.zipFile(log.getPath(), 1));
        // A missing source file and an empty path both give "" as well.
        assertEquals("", FileUtil.zipFile(new File(dir, "missing.log").getPath(), 500));
        assertEquals("", FileUtil.zipFile("", 500));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
        // Builds an archive by hand with one entry whose name climbs out of the target through
        // "../" and one ordinary entry below it.
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "z");
        dir.mkdirs();
        File zip = new File(dir, "evil.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("../escaped.txt"));
        out.write(1);
        out.closeEntry();
        out.putNextEntry(new ZipEntry("inside/ok.txt"));
        out.write(2);
        out.closeEntry();
        out.close();

        // The return value is not checked; only the files on disk are.
        ZipUtil.unZipFolder(zip.getPath(), new File(dir, "out").getPath());
        // escaped.txt would sit in dir itself, next to out, if the "../" had been followed.
        assertFalse(new File(dir, "escaped.txt").exists());
        assertTrue(new File(dir, "out/inside/ok.txt").exists());
    }
}
