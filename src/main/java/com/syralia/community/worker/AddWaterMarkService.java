/*
 * Saves a watermarked copy of an image or video on a worker thread, with pendingPaths blocking
 * duplicate requests for the same source path. Type 2 gets image watermarking directly. Other
 * types go to VideoEditorManager, which falls back to image watermarking on an error code. The
 * callbacks and the catch block each remove the source path when they finish.
 */
package com.syralia.community.worker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;

import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.WaterMarkUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.media.core.manager.VideoEditorManager;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AddWaterMarkService extends IntentService {

    public static final String SERVICE_TAG = "AddWaterMarkService";

    public static final String EXTRA_SRC_PATH = "KEY_SRC_FILE_PATH";

    public static final String EXTRA_DEST_PATH = "KEY_DEST_FILE_PATH";

    /**
     * Static and concurrent because enqueue on the caller's thread, the worker thread and
     * AddWaterMarkBackgroundService all touch it; contains and remove match paths by equals.
     */
    public static ConcurrentLinkedQueue<String> pendingPaths = new ConcurrentLinkedQueue<>();

    public AddWaterMarkService() {
        super("");
    }

    public AddWaterMarkService(String name) {
        super(name);
    }

    /**
     * Same duplicate check as AddWaterMarkBackgroundService.enqueue, but it starts this
     * IntentService with startService instead of queueing a job.
     */
    public static void enqueue(Context context, int type, String path, String destPath) {
        if (pendingPaths.contains(path)) {
            ToastUtils.show(R.string.dont_repeat_save);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, AddWaterMarkService.class);
            intent.putExtra("TYPE", type);
            intent.putExtra(EXTRA_SRC_PATH, path);
            intent.putExtra(EXTRA_DEST_PATH, destPath);
            context.startService(intent);
            pendingPaths.offer(path);
            LogUtils.logDebug("[水印服务]进入队列：" + path);
        }
    }

    public void showSaveResult(File saveFile, int type) {
        // With a null MIME type the scanner infers the type from the file extension; the null
        // callback means no completion notice.
        MediaScannerConnection.scanFile(BaseApplication.getAppContext(), new String[]{saveFile.toString()}, null, null);
        // Only type 3 reports a video save; every other type, including 2, reports an image.
        if (3 == type) {
            ToastUtils.show(R.string.video_save_successfully);
        } else {
            ToastUtils.show(R.string.image_save_successfully);
        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        try {
            LogUtils.logDebug("[水印服务]开始执行");
            // A missing TYPE defaults to 0, which falls into the video branch.
            int type = intent.getIntExtra("TYPE", 0);
            // A missing path extra makes new File(null) throw NullPointerException, which the
            // catch below logs.
            File file = new File(intent.getStringExtra(EXTRA_SRC_PATH));
            File saveFile = new File(intent.getStringExtra(EXTRA_DEST_PATH));
            if (2 == type) {
                FileUtils.addImageWaterMark(file, saveFile);
                showSaveResult(saveFile, type);
                pendingPaths.remove(intent.getStringExtra(EXTRA_SRC_PATH));
            } else {
                File waterMarkFile = WaterMarkUtil.getWaterMarkFile();
                // The path stays pending until one of the two callbacks runs.
                VideoEditorManager.INSTANCE.addWaterMask(this,
                        file, waterMarkFile, saveFile,
                        errorCode -> {
                            // On an editor error the source is watermarked as a still image into
                            // the same destination, and the toast still follows type, so type 3
                            // shows the video message.
                            LogUtils.logAssert("该格式视频不支持加水印");
                            FileUtils.addImageWaterMark(file, saveFile);
                            showSaveResult(saveFile, type);
                            pendingPaths.remove(intent.getStringExtra(EXTRA_SRC_PATH));
                            return null;
                        }, path -> {
                            showSaveResult(saveFile, type);
                            pendingPaths.remove(intent.getStringExtra(EXTRA_SRC_PATH));
                            return null;
                        }
                );
            }
        } catch (Exception e) {
            // Errors thrown while this method runs end without a result toast, but the path is
            // freed so the user can save again.
            LogUtils.logError("[水印服务]发生错误，error:", e);
            pendingPaths.remove(intent.getStringExtra(EXTRA_SRC_PATH));
        }

    }


}
