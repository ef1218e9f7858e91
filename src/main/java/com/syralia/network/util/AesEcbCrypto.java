/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, on strings, whose ciphertext
 * travels as unwrapped Base64, or on whole files streamed in 1024-byte chunks. Each method turns
 * the key string into its UTF-8 bytes and builds a fresh Cipher, so calls share no state. decrypt
 * and decryptFile undo encrypt and encryptFile when given the same key string.
 */
package com.syralia.network.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * A 128-bit AES encryption/decryption in ECB mode
 */
public class AesEcbCrypto {

    /**
     * With this padding the ciphertext is always a whole number of 16-byte blocks: 5 plaintext
     * bytes become 16, and 16 become 32 because a full padding block is added.
     */
    private final static String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final static String TAG = "Aes128Ecb";

    public final static String KEY = "YOUR_AES_KEY";

    /**
     * Returns null for a null or empty key. The key's UTF-8 bytes must number 16, 24 or 32, or
     * init throws. A wrong key or damaged input usually makes doFinal throw.
     */
    public static String decrypt(String text, String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            new IllegalArgumentException("key can not empty");
            return null;
        }

        if (TextUtils.isEmpty(text)) {
            new IllegalArgumentException("src can not empty");
        }
        byte[] keyb = key.getBytes("utf-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyb, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        byte[] clearbyte = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(clearbyte, "utf-8");
    }

    /**
     * 解密文件
     * @param srcFile 源文件
     * @param destFile 解密后的文件
     */
    public static void decryptFile(String key, String srcFile, String destFile) throws Exception {
        // Does nothing when srcFile is missing or is not a regular file. Otherwise the ciphertext
        // is written into a CipherOutputStream, which passes the plaintext on to destFile.
        File srcFiles = new File(srcFile);
        File destFiles = new File(destFile);

        if (srcFiles.exists() && srcFiles.isFile()) {
            if (!destFiles.getParentFile().exists()) {
                destFiles.getParentFile().mkdirs();
            }

            destFiles.createNewFile();
            FileInputStream fileInputStream = new FileInputStream(srcFiles);
            FileOutputStream fileOutputStream = new FileOutputStream(destFiles);
            byte[] keyb = key.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyb, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            CipherOutputStream cipherInputStream = new CipherOutputStream(fileOutputStream, cipher);

            int length = 0;
            byte[] buff = new byte[1024];
            while ((length = fileInputStream.read(buff)) != -1) {

                cipherInputStream.write(buff, 0, length);
                cipherInputStream.flush();
            }

            // The cipher stream closes first because its close runs doFinal, which writes the last
            // block with the padding removed.
            cipherInputStream.close();
            fileOutputStream.close();
            fileInputStream.close();
        }

    }


    /**
     * 加密
     */
    public static String encrypt(String text, String key) throws Exception {

        // Returns null for a null or empty key. Otherwise, for example, 5 text bytes give 16
        // cipher bytes and 24 Base64 characters.
        if (TextUtils.isEmpty(key)) {
            new IllegalArgumentException("key can not empty");
            return null;
        }

        if (TextUtils.isEmpty(text)) {
            new IllegalArgumentException("src can not empty");
        }
        byte[] keyb = key.getBytes("utf-8");
        SecretKeySpec keySpec = new SecretKeySpec(keyb, "AES");
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec);
        byte[] clearbyte = cipher.doFinal(text.getBytes("utf-8"));
        return Base64.encodeToString(clearbyte, Base64.NO_WRAP);
    }


    /**
     * 加密文件
     *
     * @param srcFile 源文件
     * @param destFile 加密后的文件
     */
    public static void encryptFile(String key, String srcFile, String destFile) throws Exception {
        Log.d(TAG, "encryptFile: ");
        // Skips silently like decryptFile, but here the cipher sits on the read side, so the bytes
        // read are already ciphertext.
        File srcFiles = new File(srcFile);
        File destFiles = new File(destFile);

        if (srcFiles.exists() && srcFiles.isFile()) {
            if (!destFiles.getParentFile().exists()) {
                destFiles.getParentFile().mkdirs();
            }

            destFiles.createNewFile();
            InputStream fileInputStream = new FileInputStream(srcFiles);
            OutputStream fileOutputStream = new FileOutputStream(destFiles);
            byte[] keyb = key.getBytes("utf-8");
            SecretKeySpec keySpec = new SecretKeySpec(keyb, "AES");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);

            int length = 0;
            byte[] buff = new byte[1024];
            // read gives -1 only after the final padded block, so destFile ends on a whole block.
            while ((length = cipherInputStream.read(buff)) != -1) {

                fileOutputStream.write(buff, 0, length);
                fileOutputStream.flush();
            }

            fileOutputStream.close();
            cipherInputStream.close();
            fileInputStream.close();
        }

    }
}
