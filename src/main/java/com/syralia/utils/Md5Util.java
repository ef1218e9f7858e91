/*
 * Turns a string into its MD5 digest, written as lowercase hex. Null or empty input gives "", and
 * so does a runtime without MD5. md5Short cuts that hex down to its middle 16 characters.
 */
package com.syralia.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5(@Nullable String data) {
        if (data == null || TextUtils.isEmpty(data)) {
            return "";
        }

        MessageDigest instance;
        try {
            instance = MessageDigest.getInstance("MD5");
            // getBytes() with no argument uses the platform default charset, so non-ASCII input
            // can hash differently on devices with different defaults.
            byte[] digest = instance.digest(data.getBytes()); //计算字符串的摘要
            StringBuilder sb = new StringBuilder();
            for (byte byt : digest) {
                //按位与0xFF,把有符号的字节转成0~255
                String hexString = Integer.toHexString(byt & 0xFF);
                // Bytes below 0x10 give a single hex digit, for example 0x0A gives "a", so a "0"
                // is prepended to keep each byte two characters and the whole digest 32
                // characters.
                if (hexString.length() == 1) {
                    //不足两位时补0
                    sb.append("0").append(hexString);
                } else {
                    sb.append(hexString);
                }
            }
            //返回md5摘要的十六进制字符串
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

    //如果需要限制MD5长度，使用该方式
    public static String md5Short(@Nullable String data){
        String r = md5(data);
        // A full digest is always 32 characters, so this keeps characters 8 to 23 (16 in all); the
        // "" returned for empty input is shorter than 24 and passes through unchanged.
        if (r.length() >= 24){
            r = r.substring(8,24);
        }
        return r;
    }
}
