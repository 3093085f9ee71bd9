/*
 * Hashes strings, as UTF-8, or file contents with MD5, and turns the 16-byte digest into 32 hex
 * characters through toHex. Any exception becomes a null result.
 */
package com.dradenix.wallpaper.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 摘要，结果为32位小写十六进制（与服务器给出的md5一致）
 */
public class MD5Util {

    public static String encryptToMD5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // UTF-8 makes the same text hash the same way on any device. A null str throws inside
            // the try, so it also yields null.
            return toHex(digest.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return 文件内容的md5，读取失败时返回null
     */
    public static String encryptToMD5(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at the end of the stream; it returns 0 only for an empty buffer,
            // which never happens here, so testing for > 0 ends the loop at end of stream.
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 登录、注册和修改密码时发送与保存的密码形式：密码的md5
     */
    public static String encryptMojiPsw(String psw) {
        // Behaves exactly like encryptToMD5(String), including returning null on failure.
        return encryptToMD5(psw);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0xff mask reads the byte as unsigned, so -1 gives "ff" rather than a
            // sign-extended value. %02x pads to two digits, so 0x0a gives "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
