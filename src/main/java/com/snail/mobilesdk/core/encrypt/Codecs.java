package com.snail.mobilesdk.core.encrypt;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 常用的加解密编解码操作
 */

@SuppressWarnings({"deprecation","hiding","serial"})
public class Codecs {
    /**
     * hex encoding: digits
     */
    private static final char[] DIGITS_LOWER =
    {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String RC2_ALGORITHM = "RC2";
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String MD5_ALGORITHM = "MD5";
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String SHA1_ALGORITHM = "SHA-1";
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String SHA256_ALGORITHM = "SHA-256";
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String SHA284_ALGORITHM = "SHA-384";
    @SuppressWarnings({"WeakerAccess", "unused"})
    public final static String SHA512_ALGORITHM = "SHA-512";
    /**
     * hex encoding: digits
     */
    private static final char[] DIGITS_UPPER = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B',
            'C', 'D', 'E', 'F'};
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final String HEX_PREFIX_LOWER = "0x", HEX_PREFIX_UPPER = "0X";
    static final String BLOWFISH_ALGORITHM = "blowfish";
    /**
     * UTILS - AES ENCRYPTION & DECRYPTION
     */
    static final String AES_ALGORITHM = "AES";

    /**
     * decrypts data using using secret
     *
     * @param data   data to decrypt
     * @param secret secret to use to decrypt
     * @return returns <code>byte[]</code> of decrypted bytes
     */
    public static byte[] aesDecrypt(byte[] data, byte[] secret) {
        return cipher(data, secret, AES_ALGORITHM, Cipher.DECRYPT_MODE);
    }

    /**
     * decrypts a string using AES using secret
     *
     * @param data   hex string encrypted
     * @param secret secret key to use
     * @return String of orignial string passed in for encyrption
     */
    public static String aesDecryptHex(String data, String secret) {
        return decrypt(data, secret, AES_ALGORITHM);
    }

    /**
     * encrypts data with key using secrey
     *
     * @param data   data to encrypt
     * @param secret secret to use to encrypt
     * @return returns <code>byte[]</code> of encrypted bytes
     */
    public static byte[] aesEncrypt(byte[] data, byte[] secret) {
        return cipher(data, secret, AES_ALGORITHM, Cipher.ENCRYPT_MODE);
    }

    /**
     * encrypts a string using AES using secret
     *
     * @param data   value to encrypt
     * @param secret secret key to use
     * @return Hex String representation of encrypted string
     */
    public static String aesEncryptHex(String data, String secret) {
        return encrypt(data, secret, AES_ALGORITHM);
    }

    /**
     * base64 decode a hex string
     *
     * @param data hex string data to base 64 decode
     * @return value base64 decoded
     */
    public static String base64Decode(String data) {
        return new String(Base64.decode(hexDecode(data), Base64.DEFAULT));
    }

    /**
     * Base 64 encode a given string and return hex value
     *
     * @param str String to base64 encode
     * @return value base 64 encoded
     */
    public static String base64Encode(String str) {
        return hexEncode(Base64.encode(str.getBytes(), Base64.DEFAULT));
    }

    /**
     * decrypts a string using blowfish using secret
     *
     * @param data   hex string encrypted
     * @param secret secret key to use
     * @return String of orignial string passed in for encyrption
     */
    public static String blowfishDecrypt(String data, String secret) {
        return decrypt(data, secret, BLOWFISH_ALGORITHM);
    }

    /**
     * encrypts a string using blowfish using secret
     *
     * @param str    value to encrypt
     * @param secret secret key to use
     * @return Hex String representation of encrypted string
     */
    public static String blowfishEncrypt(String str, String secret) {
        return encrypt(str, secret, BLOWFISH_ALGORITHM);
    }

    static byte[] cipher(byte[] data, byte[] secret, String alg, int mode) {
        byte[] result = null;
        try {
            Cipher cipher = Cipher.getInstance(alg);
            SecretKeySpec key = new SecretKeySpec(secret, cipher.getAlgorithm());
            cipher.init(mode, key);
            result = cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException("cipher operation failed", e);
        }
        return result;
    }

    public static String decrypt(String data, String secret, String alg) {
        return new String(cipher(hexDecode(data), secret.getBytes(), alg, Cipher.DECRYPT_MODE));
    }

    public static String encrypt(String str, String secret, String alg) {
        return hexEncode(cipher(str.getBytes(), secret.getBytes(), alg, Cipher.ENCRYPT_MODE));
    }

    static MessageDigest getDigest(String alg) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(alg);
        } catch (Exception e) {
            // do nothing, md will be null already
        }
        return md;
    }

    /**
     * converts a hex string to a byte array
     *
     * @param data the hex encoded string
     * @return the corresponding byte array
     */
    public static byte[] hexDecode(String data) {
        return parseHex(data.toCharArray());
    }

    /**
     * given some <code>byte[]</code> convert bytes to a hex value
     *
     * @param bytes to convert to hex value
     * @return hex representation of bytes given
     */
    public static String hexEncode(byte[] bytes) {
        return new String(toHex(bytes, false));
    }

    /**
     * merg two int to long
     *
     * @param heightBits high bits
     * @param lowerBits  lower bits
     * @return long with heightBits in the upper 32 bits and lowerBits in the lower 32 bits
     */
    public static long longJoinHeightLowerBit(int heightBits, int lowerBits) {
        return (long) heightBits << 32 | lowerBits & 0xFFFFFFFFL;
    }

    /**
     * converts a Long into two integers.
     * <p/>
     * the value <em>x</em> can be reconstructed by <code>longType = highBits << Integer.SIZE | lowBits</code>
     *
     * @param longType a 64 bit integer to split into it's integer halves.
     * @return Pair with first value=high bits, second value=low bits.
     */
    public static Pair<Integer, Integer>
    longSplitHeightLowerBit(long longType) {
        return new Pair<Integer, Integer>((int) (longType >>> Integer.SIZE), (int) longType);
    }

    /**
     * get MD5 of String
     *
     * @param str str for MD5
     * @return MD5 hex string
     */
    public static String md5(String str) {
        MessageDigest md = getDigest(Codecs.MD5_ALGORITHM);
        md.update(str.getBytes());
        return hexEncode(md.digest());
    }

    /**
     * get MD5 of ByteBuffer
     *
     * @param buffer ByteBuffer for MD5
     * @return MD5 hex string
     */
    public static String md5(ByteBuffer buffer) {
        final MessageDigest md = getDigest(Codecs.MD5_ALGORITHM);
        md.update(buffer);
        return hexEncode(md.digest());
    }

    /**
     * parse hex string prifixed with 0x too Integer type
     *
     * @param hex hex string
     * @return Integer
     */
    public static Integer parseHex(final String hex) {
        try {
            if (hex.startsWith(HEX_PREFIX_LOWER) || hex.startsWith
                    (HEX_PREFIX_UPPER))
                return Integer.parseInt(hex.substring(2), 16);
            else
                return Integer.parseInt(hex);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static byte[] parseHex(char[] hex) {
        int len = hex.length;
        if ((len & 0x01) != 0) { // bitwise and with 1 to see if we have an odd number or not
            throw new IllegalArgumentException("Odd number of characters.");
        }
        byte[] bytes = new byte[len >> 1]; // same as dividing by 2
        for (int i = 0, j = 0; j < len; i++) {
            int f = toDigit(hex[j], j) << 4; // will want the first item to be a 4bit sub.
            j++;
            f |= toDigit(hex[j], j);
            j++;
            bytes[i] = (byte) (f & 0xFF); // keep the low 8 bits
        }
        return bytes;
    }

    /**
     * from unicode string to normal string
     *
     * @param b      char[]
     * @param offset offset
     * @param count  count
     * @return normal string
     */
    static String fromUnicode(char[] b, int offset, int count) {
        StringBuilder sb = new StringBuilder(count);
        for (int i = offset, end = offset + count; i < end; ) {
            char c = b[i++];
            if (c == '\\') {
                c = b[i++];
                switch (c) {
                    case 'u': {
                        char[] digits = new char[4];
                        System.arraycopy(b, i, digits, 0, 4);
                        sb.append((char) read(digits));
                        i += 4;
                        break;
                    }
                    case 'x': {
                        char[] digits = new char[2];
                        System.arraycopy(b, i, digits, 0, 2);
                        sb.append((char) read(digits));
                        i += 2;
                        break;
                    }
                    default:
                        sb.append(c);
                        break;
                }
            } else
                sb.append(c);
        }
        return sb.toString();
    }

    static char read(char[] data) {
        int result = 0;
        for (char c : data) {
            switch (c) {
                case 'a':
                case 'A':
                case 'b':
                case 'B':
                case 'c':
                case 'C':
                case 'd':
                case 'D':
                case 'e':
                case 'E':
                case 'f':
                case 'F':
                    result = (result << 4) + (10 + c - (Character.isLowerCase(c) ? 'a' : 'A'));
                    break;
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    result = (result << 4) + (c - '0');
                    break;
                default:
                    throw new IllegalArgumentException("Malformed \\uxxxx encoding.");
            }
        }
        return (char) result;
    }

    static int toDigit(char c, int index) {
        int digit = Character.digit(c, 16);
        if (digit == -1) {
            throw new IllegalArgumentException("Illegal hexadecimal character " + c + " at index " + index);
        }
        return digit;
    }

    /**
     * upper-case hex digit for the low four bits of {@code l}
     */
    static char toHex(int l) {
        return DIGITS_UPPER[l & 0x0F];
    }

    /**
     * from int to hex string,prefix is 0x
     *
     * @param i int
     * @return hex string
     */
    public static String toHex(final Integer i) {
        return HEX_PREFIX_LOWER + Integer.toHexString(i);
    }

    /**
     * converts a byte array into a hex array
     *
     * @param bytes      the original byte array to encode as a hex string
     * @param lowerCases whether or not to use lower case
     * @return the byte array converted to a hex string
     */
    static char[] toHex(final byte[] bytes, boolean lowerCases) {
        final char[] toDigits = !lowerCases ? DIGITS_UPPER : DIGITS_LOWER;
        int length = bytes.length;
        char[] out = new char[length << 1];
        for (int i = 0, j = 0; i < length; i++) {
            out[j++] = (char) toDigits[(0xF0 & bytes[i]) >>> 4];
            out[j++] = (char) toDigits[0x0F & bytes[i]];
        }
        return out;
    }

    /**
     * unicode string to normal string
     *
     * @param str unicode string
     * @return normal string
     */
    public static String unicodeDecode(String str) {
        return fromUnicode(str.toCharArray(), 0, str.length());
    }

    /**
     * normal string to unicode string
     *
     * @param str normal string
     * @return unicode string
     */
    public static String unicodeEncode(String str) {
        int len = str.length();
        StringBuilder unicode = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++)
            unicode.append(write(str.charAt(i)));
        return unicode.toString();
    }

    /**
     * char convert to unicode char array
     *
     * @param c c
     * @return unicode char array
     */
    public static char[] write(char c) {
        if (c <= 0x20 || // control characters, blank, DEL and above
                c >= 0x7F) {
            if (c >= 0x100)
                return new char[]{'\\', 'u', (char) toHex(c >> 12 & 0xF), (char) toHex(c >> 8 & 0xF), (char) toHex(c >> 4 &
                        0xF),
                        (char) toHex(c & 0xF)};
            return new char[]{'\\', 'x', (char) toHex(c >> 4 & 0xF), (char) toHex(c & 0xF),};
        } else if (c == '\\')
            return new char[]{'\\', '\\',};
        return new char[]{(char) c};
    }
}
