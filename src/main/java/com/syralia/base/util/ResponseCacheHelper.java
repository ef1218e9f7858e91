/*
 * Stores raw API response text in files under the response directory, one file per type name. The
 * file name is the type name encrypted with AesEcbCrypto under a fixed key, so reading and writing
 * derive the same name for the same typeName.
 */
package com.syralia.base.util;

import android.util.Log;

import com.syralia.base.storage.SyraliaStorage;
import com.syralia.comp.base.ui.FileIoUtils;
import com.syralia.network.util.AesEcbCrypto;

import java.io.File;

public class ResponseCacheHelper {
    private static final String TAG = "ResponseCacheHelper";
    public static final String ARTICLE_LIST_FILE = "article_list.txt";
    public static final  String CALLSHOW_FIRST_PAGE_FILE = "callshow_first_page";

    public static String readResponseCache(String typeName) {
        // Returned whenever reading fails, so callers get an empty string instead of an exception.
        String s = "";
        try {
            File file = new File(SyraliaStorage.getResponseDirectory(), AesEcbCrypto.encrypt(typeName, "YOUR_16_BYTE_KEY"));
            return FileIoUtils.readText(file);
        } catch (Exception e) {
            Log.e(TAG,"提取缓存的接口响应内容失败: ",e.getCause());
        } catch (Throwable e) {
            // any other failure also falls back to the empty result
        }
        return s;
    }


    public static void writeResponseCache(String typeName, String response) {

        try {

            File file = new File(SyraliaStorage.getResponseDirectory(), AesEcbCrypto.encrypt(typeName, "YOUR_16_BYTE_KEY"));

            // Any existing file is removed first; the text is then written to a File whose name is
            // derived the same way.
            if (file.exists()) {
                file.delete();
            }

            FileIoUtils.writeText(response, new File(SyraliaStorage.getResponseDirectory(), AesEcbCrypto.encrypt(typeName, "YOUR_16_BYTE_KEY")));
        } catch (Exception e) {
            Log.e(TAG,"保存接口响应内容到缓存文件失败: ",e.getCause());
        }

    }
}
