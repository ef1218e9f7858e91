package com.syralia.lib.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hex digests of strings, byte arrays and files.
 */
public class Md5Util {

    public static String md5(String data) {
        return com.syralia.utils.Md5Util.md5(data);
    }

    public static String md5(File file) {
        return getFileMd5(file);
    }

    public static String getBytesMd5(byte[] bytes) {
        if (bytes == null) return "";
        MessageDigest digest = newDigest();
        return digest == null ? "" : toHex(digest.digest(bytes));
    }

    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) return "";
        MessageDigest digest = newDigest();
        if (digest == null) return "";
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            return toHex(digest.digest());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String toHex(byte[] digest) {
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) sb.append('0');
            sb.append(hex);
        }
        return sb.toString();
    }
}
