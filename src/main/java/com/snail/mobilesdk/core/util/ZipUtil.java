/*
 * Extracts a zip into a folder and packs a file or folder into a zip, logging each outcome through
 * LogUtil. unZipFolder walks entries from a ZipInputStream and checks each target with
 * isInsideDir, so entries that resolve outside the destination are skipped. zipFolder hands the
 * source's parent path and name to zipFiles, which recurses through folders. Errors are caught and
 * printed, not thrown.
 */
package com.snail.mobilesdk.core.util;

import com.snail.mobilesdk.core.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    private static final String TAG = "ZipUtil";

    /**
     * Canonical paths resolve ".." and symbolic links before the check, and the separator-ended
     * prefix stops a sibling from matching: with dir /sdcard/out, /sdcard/out/a.txt passes, while
     * /sdcard/out2/a.txt and /sdcard/out/../x.txt (canonical /sdcard/x.txt) fail.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return path.equals(dirPath) || path.startsWith(prefix);
    }

    /**
     * @param zipPath  要解压缩的目标文件（路径+文件名）
     * @param filePath 解压缩文件要存放到那个文件夹中
     * @return false when the zip is missing or extraction stopped on an error
     */
    public static boolean unZipFolder(String zipPath, String filePath) {

        // A missing zip only logs and returns false. Nothing is thrown.
        boolean unzipped = false;
        if (new File(zipPath).exists()) {
            File destDir = new File(filePath);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            FileOutputStream fos = null;
            FileInputStream fis = null;
            ZipInputStream inputStream = null;
            ZipEntry entry;

            LogUtil.d(TAG, "unZipFolder zipFile path is " + zipPath);

            try {

                fis = new FileInputStream(zipPath);
                inputStream = new ZipInputStream(fis);

                // getNextEntry moves the stream to the next entry, so the inner read loop sees
                // only the current entry's bytes and gets -1 at its end.
                while ((entry = inputStream.getNextEntry()) != null) {

                    String zipEntryName = entry.getName();

                    if (!entry.isDirectory()) {
                        File file = new File(filePath + File.separator + zipEntryName);
                        if (!isInsideDir(destDir, file)) {
                            LogUtil.d(TAG, "unZipFolder skip entry outside dest dir: " + zipEntryName);
                            continue;
                        }
                        if (!file.getParentFile().exists()) {
                            file.getParentFile().mkdirs();
                        }
                        file.createNewFile();
                        // fos holds just the current file's stream; it is closed after each copy,
                        // and the finally block closes the last one assigned if a copy is cut
                        // short.
                        fos = new FileOutputStream(file);
                        int length = 0;
                        byte[] b = new byte[1024];
                        while ((length = inputStream.read(b)) != -1) {
                            fos.write(b, 0, length);
                            fos.flush();
                        }
                        fos.close();
                    } else {
                        // 去掉目录名末尾的分隔符
                        String directoryName = zipEntryName.substring(0, zipEntryName.length() - 1);
                        // Example: a directory entry named res/img/ gives directoryName res/img,
                        // so this builds filePath/res/img.
                        File folder = new File(filePath + File.separator + directoryName);
                        if (!isInsideDir(destDir, folder)) {
                            LogUtil.d(TAG, "unZipFolder skip entry outside dest dir: " + zipEntryName);
                            continue;
                        }
                        folder.mkdirs();
                    }

                }
                // Set only once the loop finishes; skipped entries do not make the result false.
                unzipped = true;
            } catch (Exception e) {
                // Any exception stops extraction and gives false. Files already written stay in
                // place.
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtil.d(TAG, "unZipFolder " + (unzipped ? "success" : "failed") + "  FilePath is " + filePath);
        } else {
            LogUtil.d(TAG, "zipFile is not find");
        }
        return unzipped;
    }


    /**
     * 压缩文件
     *
     * @param filePre     文件所在目录（以分隔符结尾）
     * @param resFilePath 相对 filePre 的路径，也是压缩包内的条目名
     * @param zipstream   压缩输出流
     * @throws Exception
     */
    private static void zipFiles(String filePre, String resFilePath, ZipOutputStream zipstream)
            throws Exception {
        if (zipstream == null) {
            return;
        }

        // filePre ends with a separator, so joining gives the full path while resFilePath stays
        // the name inside the archive: for /data/logs/a.txt with filePre /data/, the entry is
        // logs/a.txt.
        File srcFile = new File(filePre + resFilePath);
        if (srcFile.isFile()) {
            ZipEntry zipEntry = new ZipEntry(resFilePath);
            // The input is opened before putNextEntry, so an unreadable file throws before any
            // entry header is written for it.
            FileInputStream in = new FileInputStream(srcFile);
            try {
                zipstream.putNextEntry(zipEntry);
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) != -1) {
                    zipstream.write(buf, 0, len);
                }
            } finally {
                in.close();
            }
            zipstream.closeEntry();
        } else {
            String fileList[] = srcFile.list();
            // An empty folder has no file entries to imply it, so one entry ending in the
            // separator keeps it in the archive; a folder with children gets no entry of its own.
            if (fileList.length <= 0) {
                zipstream.putNextEntry(new ZipEntry(resFilePath + File.separator));
                zipstream.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                zipFiles(filePre, resFilePath + File.separator + fileList[i], zipstream);
            }
        }
    }

    /**
     * 压缩文件夹
     *
     * @param srcFilePath 要压缩的文件或文件夹
     * @param zipFilePath 生成的压缩文件
     */
    public static void zipFolder(String srcFilePath, String zipFilePath) {
        FileOutputStream out = null;
        ZipOutputStream zipOut = null;

        File srcFile = new File(srcFilePath);
        if (srcFile.exists()) {
            LogUtil.d(TAG, "zipFolder srcFilePath is " + srcFilePath);
            boolean zipped = false;
            try {
                out = new FileOutputStream(zipFilePath);
                zipOut = new ZipOutputStream(out);
                // The parent is used as prefix so that the source's own name becomes the top level
                // of the archive: zipping /data/logs gives entries under logs/.
                String preFilePath = srcFile.getParent() + File.separator;
                zipFiles(preFilePath, srcFile.getName(), zipOut);
                zipped = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (zipOut != null) {
                    try {
                        // finish() writes the zip's central directory; if it or close() fails, the
                        // archive is unusable, so zipped is reset and the file is deleted below.
                        zipOut.finish();
                        zipOut.close();
                    } catch (IOException e) {
                        zipped = false;
                        e.printStackTrace();
                    }
                }

                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (zipped) {
                LogUtil.d(TAG, "zipFolder success  file is " + zipFilePath);
            } else {
                // An incomplete archive is removed, so a missing zip file means the call failed.
                new File(zipFilePath).delete();
                LogUtil.d(TAG, "zipFolder failed  file is " + zipFilePath);
            }
        } else {
            LogUtil.d(TAG, "srcFilePath is not find");
        }
    }
}
