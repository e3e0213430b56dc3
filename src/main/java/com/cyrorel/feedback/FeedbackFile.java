/*
 * Reads and writes one text file under external storage that holds the feedback queue. The
 * constructor creates the folder and file; getFile returns the whole content and setFile replaces
 * it, each only while external storage is mounted. Failures are printed and swallowed, so getFile
 * returns an empty string when storage is absent or the read fails.
 */
package com.cyrorel.feedback;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Keeps the feedback queue as one JSON text file at <external
 * storage>/TorteTro/System/feedback.json.
 */
public class FeedbackFile {

    public static final String SNAIL_GAME = "TorteTro";
    public static final String SYSTEM = "System";
    public static final String FILE_NAME = "feedback.json";

    private File orderFile;
    private File fold;

     /** 构造方法 */
    public FeedbackFile() {
        File sdCardDir = Environment.getExternalStorageDirectory();
        fold = new File(sdCardDir.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);//在根目录下创建文件夹
        // The result of mkdirs is ignored, so an existing folder is simply reused.
        fold.mkdirs();//创建

        try {
            orderFile = new File(fold.getPath() + "/" + FILE_NAME);
            // createNewFile leaves an existing file untouched, so stored feedback survives a new
            // instance; orderFile is assigned before this call, so it is set even if creation
            // throws.
            orderFile.createNewFile();//创建文件
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

     /** 判断SD卡是否存在 */
    public static boolean sdcardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public String getFile() {
        /** 如果存在SD卡 */
        if (sdcardExist()) {
            try (FileReader frCon = new FileReader(orderFile)) {
                StringBuilder stringBuilder = new StringBuilder();

                char[] buff = new char[1024];
                int length = 0;

                // Reads in 1024-char chunks and appends only the first length chars of each, since
                // the last read usually fills only part of buff.
                while ((length = frCon.read(buff)) != -1) {
                    stringBuilder.append(buff, 0, length);
                }

                frCon.close();
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setFile(String data) {
        /** 如果存在SD卡 */
        if (sdcardExist()) {
            try {
                // FileWriter without the append flag truncates the file, so each call replaces the
                // whole queue.
                FileWriter fwCon = new FileWriter(orderFile);
                try {
                    fwCon.write(data);

                    fwCon.flush();
                } finally {
                    fwCon.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
