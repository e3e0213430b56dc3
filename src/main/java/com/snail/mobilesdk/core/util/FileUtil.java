/*
 * Provides static file helpers: a text store, raw byte and UTF-8 reads, file-name derivation and
 * size-capped zipping. writeTo and appendTo both go through the private write, differing only in
 * whether the file is truncated or extended, and readFrom reads the same file back. All three
 * resolve the folder through CommonUtil.getDirPath and create the file if it is missing. Most
 * helpers log failures and report them through return values such as false, "" or null, while
 * getBytes lets its IOException reach the caller.
 */
package com.snail.mobilesdk.core.util;

import android.text.TextUtils;

import com.snail.mobilesdk.core.MobileSDK;
import com.snail.mobilesdk.core.log.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import okio.BufferedSource;
import okio.Okio;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * zipFile multiplies its zipSizeMax argument by 1024 before comparing it with the archive's
     * byte count, so passing this value allows archives up to 512000 bytes.
     */
    public static final int ZIP_SIZE_MAX = 500;

    public FileUtil() {
    }

    /**
     * Returns false when the folder cannot be resolved, content is null or an IOException occurs;
     * otherwise the text is added after the existing contents.
     */
    public static boolean appendTo(String rootDirName, String fileName, String content) {
        boolean success = write(rootDirName, fileName, content, true);
        LogUtil.d(TAG, "write to " + fileName + (success ? " success" : " failed"));
        return success;
    }

    /**
     * Copies the whole file into memory through a 1024-byte buffer; the input stream is closed in
     * finally even when a read throws, and a missing file throws from the FileInputStream
     * constructor.
     */
    public static byte[] getBytes(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];

        int n;
        try {
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
        } finally {
            fis.close();
        }

        bos.close();
        return bos.toByteArray();
    }

    /**
     * Returns the last "/"-separated segment, e.g. "logs/a/crash.txt" splits into three parts and
     * yields "crash.txt"; a path without "/" comes back unchanged, one ending in "/" gives "", and
     * null or empty input gives null.
     */
    public static String getFileName(String filePath) {
        LogUtil.d(TAG, "------method getFileName------ filePath is: " + filePath);
        if (!TextUtils.isEmpty(filePath)) {
            if (!filePath.endsWith("/")) {
                int index = filePath.split("/").length;
                return filePath.split("/")[index - 1];
            } else {
                return "";
            }
        } else {
            return null;
        }
    }

    /**
     * The suffix is appended verbatim after the UUID, so the caller supplies any dot, as in
     * ".zip"; a null or empty suffix yields null.
     */
    public static String getRandomFileName(String fileSuffix) {
        LogUtil.d(TAG, "------method getRandomFileName------ fileSuffix is: " + fileSuffix);
        return !TextUtils.isEmpty(fileSuffix) ? UUID.randomUUID().toString() + fileSuffix : null;
    }

    /**
     * Joins all lines with no separator and trims the result, so a file holding "a" and " b " on
     * two lines reads as "a b". Returns "" when the folder cannot be resolved or the file is
     * empty; on an IOException the text gathered so far is returned untrimmed.
     */
    public static String readFrom(String rootDirName, String fileName) {
        String result = "";
        BufferedReader bufferedReader = null;

        try {
            String enDir = CommonUtil.getDirPath(rootDirName);
            if (enDir == null) {
                LogUtil.d(TAG, "read from " + fileName + ": " + result);
                return result;
            }

            File file = new File(enDir, fileName);
            // Reading a missing file therefore leaves an empty file behind and returns "".
            if (!file.exists()) {
                file.createNewFile();
            }

            FileReader fileReader = new FileReader(file);
            bufferedReader = new BufferedReader(fileReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result = result + line;
            }

            result = result.trim();
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException closeException) {
                    LogUtil.e(TAG, closeException.getMessage(), closeException);
                }
            }

        }

        LogUtil.d(TAG, "read from " + fileName + ": " + result);
        return result;
    }

    /**
     * Reads the whole file as UTF-8 through Okio and returns null on any exception, including a
     * missing file; the full content goes to the debug log.
     */
    public static String readFromAbsolutePath(String absPath) {
        String content = null;
        BufferedSource bufferedSource = null;

        try {
            File file = new File(absPath);
            bufferedSource = Okio.buffer(Okio.source(file));
            content = bufferedSource.readUtf8();
            LogUtil.d(TAG, "readFromAbsolutePath: " + content);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException closeException) {
                    LogUtil.e(TAG, closeException.getMessage(), closeException);
                }
            }
        }

        return content;
    }

    public static String readFromAssets(String name) {
        String content = null;
        BufferedSource bufferedSource = null;

        try {
            // Closing the Okio source in finally also closes this asset stream.
            InputStream in = MobileSDK.getContext().getAssets().open(name);
            bufferedSource = Okio.buffer(Okio.source(in));
            content = bufferedSource.readUtf8();
            LogUtil.d(TAG, "getAssertsFile: " + content);
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (bufferedSource != null) {
                try {
                    bufferedSource.close();
                } catch (IOException closeException) {
                    LogUtil.e(TAG, closeException.getMessage(), closeException);
                }
            }
        }

        return content;
    }

    /**
     * Shared by writeTo and appendTo, with isAppend choosing between replacing and extending the
     * file. The buffered text reaches disk when the writer is closed in finally, and an exception
     * there is only printed, so true means the content was handed to the writer.
     */
    private static boolean write(String rootDirName, String fileName, String content, boolean isAppend) {
        BufferedWriter bufferedWriter = null;
        boolean bool = false;

        try {
            String enDir = CommonUtil.getDirPath(rootDirName);
            if (enDir == null) {
                return false;
            }

            File file = new File(enDir, fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            LogUtil.d(TAG, "write file path is: " + file.getAbsolutePath());
            // Without append, opening the writer truncates the file here, before the null check
            // below, so writeTo with null content leaves an empty file and returns false.
            FileWriter focusWriter = new FileWriter(file, isAppend);
            bufferedWriter = new BufferedWriter(focusWriter);
            if (content == null) {
                return false;
            }

            bufferedWriter.write(content);
            boolean written = true;
            return written;
        } catch (IOException e) {
            LogUtil.e(TAG, e.getMessage(), e);
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
            }

        }

        return bool;
    }

    /**
     * Replaces the file's contents; it fails in the same cases as appendTo.
     */
    public static boolean writeTo(String rootDirName, String fileName, String content) {
        boolean success = write(rootDirName, fileName, content, false);
        LogUtil.d(TAG, "write to " + fileName + (success ? " success" : " failed"));
        return success;
    }

    /**
     * Zips filePath into an archive named by the current time in milliseconds, placed in the same
     * folder, and returns its path if it holds at most zipSizeMax * 1024 bytes. For example,
     * zipSizeMax 500 and a 600000-byte archive means the archive is deleted and "" returned. An
     * empty or missing path also gives "", and any exception yields its message instead of a path.
     */
    public static String zipFile(String filePath, int zipSizeMax) throws Exception {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        } else {
            File file = new File(filePath);
            if (file.exists()) {
                // Keeps everything up to and including the last "/", e.g. "/data/logs" gives
                // "/data/"; with no "/" the prefix is "" and the archive name stands alone.
                String dirPath = file.getPath().substring(0, file.getPath().lastIndexOf("/") + 1);
                String zipName = String.valueOf(System.currentTimeMillis()) + ".zip";
                String zipPath = dirPath + zipName;

                try {
                    ZipUtil.zipFolder(file.getPath(), zipPath);
                    File zip = new File(zipPath);
                    FileInputStream fis = new FileInputStream(zip);
                    long size = (long) fis.available();
                    fis.close();
                    if (size > (long) (zipSizeMax * 1024)) {
                        boolean delete = zip.delete();
                        LogUtil.d(TAG, "------method zipFile------file is bigger than 500KB,delete flag is:" + delete);
                        return "";
                    } else {
                        return zipPath;
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage(), e);
                    return e.getMessage();
                }
            } else {
                LogUtil.d(TAG, "------method zipFile------file not exists");
                return "";
            }
        }
    }
}
