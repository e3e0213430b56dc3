/*
 * Stores the account data string in one fixed file inside a folder on external storage. The
 * constructor creates the folder and an empty file. getAccount reads the whole file back, and
 * setAccount replaces its contents. Both methods skip the work when storage is not mounted; reads
 * then return an empty string, as they also do when an I/O error occurs.
 */
package com.cyrorel.data;

import android.os.Environment;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

public class AccountFile {
    public static final String ACCOUNT = "8a908ad6-be75-488a-9242-d251fdb0a71f.json";
    public static final String SYSTEM = "System";
    public static final String SNAIL_GAME = "TorteTro";
    private File fold;
    private File accountFile;

    /**
     * Folder and file creation failures are only logged, so later reads may fail and return empty.
     */
    public AccountFile() {
        File sdcard = Environment.getExternalStorageDirectory();
        fold = new File(sdcard.getPath() + "/" + SNAIL_GAME + "/" + SYSTEM);
        fold.mkdirs();
        try {
            accountFile = new File(fold.getPath() + "/" + ACCOUNT);
            accountFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean sdcardExist() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public String getAccount() {
        if (sdcardExist()) {
            try (FileReader fileReader = new FileReader(accountFile)) {
                StringBuilder stringBuilder = new StringBuilder();
                char[] chars = new char[1024];
                int result = 0;
                // Reads in 1024-char chunks, appending only the count actually read on each pass.
                while ((result = fileReader.read(chars)) != -1) {
                    stringBuilder.append(chars, 0, result);
                }
                fileReader.close();
                return stringBuilder.toString();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return "";
    }

    public void setAccount(String accounts) {
        if (sdcardExist()) {
            try (FileWriter fileWriter = new FileWriter(accountFile)) {
                fileWriter.write(accounts);
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
