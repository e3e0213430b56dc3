/*
 * Computes MD5 digests and renders them as 32-character uppercase hex, for a file, any input
 * stream, or a string's bytes in the platform default charset. The two stream methods pass every
 * byte through a DigestInputStream, which updates the digest as a side effect of reading, then
 * format the result with the shared hex helper. Failures are printed; the stream methods then
 * return an empty string, while the string method returns null.
 */
package com.snail.mobilesdk.core.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {
    /**
     * 将字节数组转换成16进制形式的栈string
     */
    private static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // The byte is sign-extended to int before shifting, so the mask is required: 0xA5
            // becomes -91, and (-91 >>> 4) & 0xf still yields 0xA.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }

    /**
     * 获取文件MD5值
     * <p/>
     *
     * @param file 要计算 MD5 值的文件
     * @return 成功返回 md5 值。失败返回长度为0的字符串
     */
    public static String getFileMD5(File file) {
        // An empty string is the failure result, so callers must check its length.
        String md5Str = "";
        FileInputStream in = null;
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            digestInputStream = new DigestInputStream(in, messageDigest);
            byte[] buffer = new byte[1024 * 256];
            while (digestInputStream.read(buffer) > 0) ;
            messageDigest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();
            md5Str = byteArrayToHex(resultByteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (digestInputStream != null) {
                    digestInputStream.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    public static String getInputStreamMD5(InputStream in) {
        String md5Str = "";
        DigestInputStream digestInputStream = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(in, messageDigest);
            byte[] buffer = new byte[1024 * 256];
            while (digestInputStream.read(buffer) > 0) ;
            messageDigest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = messageDigest.digest();
            md5Str = byteArrayToHex(resultByteArray);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (digestInputStream != null) {
                    digestInputStream.close();
                }
                if (in != null) {
                    // The caller's stream is closed here as well, so it cannot be reused after
                    // this call.
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return md5Str;
    }

    public static String getMD5Str(String str) {
        MessageDigest messageDigest;
        String md5 = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // A null str throws NullPointerException, which is not caught here.
            messageDigest.update(str.getBytes());
            byte[] resultByteArray = messageDigest.digest();
            md5 = byteArrayToHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;

    }
}
