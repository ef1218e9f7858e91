/*
 * Saves a bitmap as a JPEG in the public Pictures directory under a millisecond-timestamp name,
 * adds a row through the content resolver, and then asks the system to index the file. saveImage
 * drives the flow: getPicturePath builds the target path, writeBitmap writes the file, insertImage
 * adds the row, and the finally block picks the broadcast or the MediaScannerConnection route from
 * the ScannerType. The indexing step, the toast and the success log run only when writing produced
 * a path.
 */
package com.syralia.base.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.base.R;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ScannerUtils {

    private static final String TAG = "ScannerUtils";

    /**
     * Chooses how saveImage announces a new file: RECEIVER sends a scan broadcast and MEDIA uses
     * MediaScannerConnection. Any other value, including null, skips the scan but still shows the
     * toast.
     */
    public enum ScannerType {
        RECEIVER, MEDIA
    }


    /**
     * 扫描单个文件
     * @param context
     * @param path 文件路径
     */
    private static void scanMedia(Context context, String path) {
        //通知系统扫描添加的图片
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        // scanFile only queues the request, with null MIME types and no callback, so this log is
        // written before the scan has run.
        Log.v("TAG", "media scanner completed");
    }

    /**
     * 广播通知系统媒体库更新
     * @param context
     * @param path 文件路径
     */
    private static void sendScanBroadcast(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
        Log.v("TAG", "receiver scanner completed");
    }

    /**
     * A null directory yields the bare file name. Otherwise "1700000000000.jpg" becomes the
     * Pictures directory's absolute path plus "/1700000000000.jpg".
     */
    private static String getPicturePath(String fileName){
        String path;
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
        path = (file==null? "" : file.getAbsolutePath()+"/")+ fileName;
        return path;
    }


    /**
     * 插入图片记录到媒体数据库
     * @param cr
     * @param source
     * @param title
     * @param description
     */
    public static final String insertImage(ContentResolver cr, Bitmap source,
                                           String title, String description) {

        // Returns the new row's Uri as a string, or null if the insert throws or returns no Uri.
        // The row holds only the title, the description and a JPEG MIME type.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri url = null;
        String stringUrl = null;    /* value to be returned */
        try {
            url = cr.insert(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e(TAG, "Failed to insert image", e);
        }
        if (url != null) {
            stringUrl = url.toString();
        }
        return stringUrl;
    }


    public static void saveImage(Context context, Bitmap bitmap, ScannerType type) {
        String path = null;
        try {
            String fileName = System.currentTimeMillis() + ".jpg";
            // path is assigned only after writeBitmap returns, so a write failure leaves it null
            // and the finally block logs an error instead of scanning. A failure in insertImage
            // comes after that assignment, so the scan and toast still run.
            path = writeBitmap(getPicturePath(fileName), bitmap);
            insertImage(context.getContentResolver(), bitmap, fileName, "");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (!TextUtils.isEmpty(path)) {
                if (type == ScannerType.RECEIVER) {
                    sendScanBroadcast(context, path);
                } else if (type == ScannerType.MEDIA) {
                    scanMedia(context, path);
                }
                if (!bitmap.isRecycled()) {
                    System.gc();
                }
                ToastUtils.show(R.string.base_save_qrcode_successful);
                LogUtils.info("图片保存为" + path);
            } else {
                LogUtils.error("图片路径为空");
            }
        }
    }


    /**
     * 把图片以JPEG格式写入指定文件*/
    public static String writeBitmap(String settingFile,Bitmap bitmap)throws Exception{
        // Writes at JPEG quality 100, replacing any existing file, and returns File.getPath, which
        // is the given path. Any I/O or compression exception propagates to the caller.
        File file=new File(settingFile);
        FileOutputStream fileOutputStream=new FileOutputStream(file);//构建输出流对象
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,fileOutputStream);
        fileOutputStream.flush();
        fileOutputStream.close();
        return file.getPath();
    }

}
