/*
 * Builds a tiled group avatar for each requested group id and stores its path on both the group
 * row and the group's conversation. startWork collects ids from the "roomId" and "roomIds" inputs
 * and calls generateGroupAvatars. For each group that still has a placeholder icon and at least
 * two member pictures, it turns every picture into a local file through loadAvatarPath, which
 * downloads the file or draws a default one, and then tiles the files with composeAvatarGrid. The
 * output file is named by the MD5 of the group id plus the picture names, so an unchanged member
 * set reuses the existing file. When every group is handled, the future created in startWork is
 * completed, and onStopped disposes the pipeline.
 */
package com.syralia.contact.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.BaseApplication;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.work.SettableListenableFuture;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.database.bean.Group;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.lib_agency.work.AgencyRouter;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 异步合成群头像工作
 */
public class SyncRoomAvatarWorker extends ListenableWorker {
    public static final String TAG = "SyncRoomAvatarWorker";

    /**
     * Created in startWork before generateGroupAvatars subscribes, and completed by the
     * subscriber's success or error callback.
     */
    private SettableListenableFuture<Result> resultFuture;
    /**
     * Holds the one subscription made in generateGroupAvatars, so onStopped can cancel pending
     * downloads and compositing.
     */
    private Disposable disposable;

    public SyncRoomAvatarWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * 生成默认图片
     */
    private void writeDefaultAvatar(File out) {
        // Draws the default drawable at its intrinsic size over a #DDE6E9 background, scales it to
        // 320x320 and saves it to out.
        Drawable drawable = ResourceUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.default_avatar);
        // 获取drawable的宽高
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawable.draw paints only inside its bounds, so without setting them nothing would
        // appear on the bitmap.
        drawable.setBounds(0, 0, width, height);
        // 配置bitmap属性
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        // 创建画布
        Canvas canvas = new Canvas(bitmap);
        // 设置背景
        canvas.drawColor(Color.parseColor("#DDE6E9"));
        // 绘制drawable
        drawable.draw(canvas);
        // 320x320 matches the canvas size of composeAvatarGrid, so a default avatar and a composed
        // grid have the same size.
        bitmap = Bitmap.createScaledBitmap(bitmap, 320, 320, true);

        // 存到指定目录
        ImageUtil.saveBitmap(bitmap, out);

    }

    /**
     * 提供一个单个头像的下载
     *
     * @param pic  头像名字
     * @return 下载结果文件的路径
     */
    private String loadAvatarPath(String pic) {
        // The method always returns a path. It returns the cached file if one exists, otherwise
        // the freshly downloaded file, and on IOException the shared default image.
        try {
            LogUtils.logDebug("准备下载头像:" + pic);
            // "default" is the name generateGroupAvatars gives to members with no picture. It maps
            // to one shared file, which is drawn only the first time it is needed.
            if ("default".equals(pic)) {
                File df = StorageDirs.resolvePrivateFile(SyraliaStorage.getAvatarDirectory(), "default");
                if (!df.exists()) {
                    writeDefaultAvatar(df);
                }

                return df.getAbsolutePath();
            } else {
                // 头像存放路径
                File file = StorageDirs.resolvePrivateFile(SyraliaStorage.getAvatarDirectory(), Md5Util.md5(pic));
                // Downloaded files are named by the MD5 of the picture string, so the same picture
                // is fetched only once.
                if (file.exists()) {
                    return file.getAbsolutePath();
                }
                //同步下载不采用回调，采用异常
                new FileDownloader2(pic, file, null)
                        .downloadSync("image/jpeg");
                return file.getAbsolutePath();
            }
        } catch (IOException e) {
            // A failed download does not fail the group. The member is shown with the default
            // image instead.
            LogUtils.logInfo("下载(" + pic + ")失败：" + e.getMessage());
            // This is the same shared default file as in the "default" branch, drawn only if it is
            // missing.
            File dfs = StorageDirs.resolvePrivateFile(SyraliaStorage.getAvatarDirectory(), "default");
            if (!dfs.exists()) {
                writeDefaultAvatar(dfs);
            }
            return dfs.getAbsolutePath();
        }
    }

    @SuppressLint("RestrictedApi")
    private void generateGroupAvatars(final List<String> groupIds) {
        // Each group id maps to an empty stream or a single composed path. The outer toList waits
        // for every group before the subscriber runs, so notifications and contact tasks happen
        // once per run.
        disposable = Observable.fromIterable(groupIds).flatMap((Function<String, Observable<String>>) groupId -> {
            Group group = DatabaseManager.getRecordDao().findGroup(groupId);
            //已经存在头像
            if (group != null && !StorageDirs.isPlaceholderPath(group.getIcon())) {
                LogUtils.logDebug("群(" + groupId + ")已存在头像:" + group.getIcon());
                return Observable.empty();
            }

            List<String> picNames = new ArrayList<>();
            StringBuilder nameBuilder = new StringBuilder(groupId);
            // Reads at most four member rows for the group, and column 2 of each row is used as
            // the picture name.
            List<String[]> pics = DatabaseManager.getTagDao().queryMemberInfos(groupId, 4);
            // A single member, or none, gives no composite, and the group's icon stays unchanged.
            if (pics.size() < 2) {
                LogUtils.logDebug("群(" + groupId + ")头像数量不够");
                return Observable.empty();
            }
            for (String[] pic : pics) {
                String picName = TextUtils.isEmpty(pic[2]) ? "default" : pic[2];
                picNames.add(picName);
                // Builds the cache key. For example, group "g1" with pictures "a" and an empty one
                // gives "g1|a|default", and its MD5 becomes the output file name.
                nameBuilder.append("|").append(picName);
            }

            // 头像存放路径
            File out = StorageDirs.resolvePrivateFile(SyraliaStorage.getAvatarDirectory(), Md5Util.md5(nameBuilder.toString()));
            // The same member pictures in the same order were already composed, so only the stored
            // paths are pointed at that file, with no drawing.
            if (out.exists()){
                LogUtils.logDebug("群(" + groupId + ")已存在相同头像:" + out.getAbsolutePath());
                // The paths are rewritten when the group row is missing, its icon is empty, or its
                // icon is a different path.
                if (group == null || TextUtils.isEmpty(group.getIcon()) || !out.getAbsolutePath().equals(group.getIcon())){
                    DatabaseManager.getRecordDao().updateIcon(groupId,out.getAbsolutePath());
                    DatabaseManager.getAvatarDao().updateAvatar(out.getAbsolutePath(), groupId);
                }
                return Observable.empty();
            }

            // Pictures are resolved one after another on the download executor thread, and empty
            // paths are dropped. The collected list of files is then tiled into out and stored on
            // the group and its conversation.
            return Observable.fromIterable(picNames).map(this::loadAvatarPath).filter(uri -> !TextUtils.isEmpty(uri)).toList().toObservable().map((Function<List<String>, String>) filePaths -> {
                String uri = composeAvatarGrid(out, filePaths.toArray(new String[0]));
                DatabaseManager.getRecordDao().updateIcon(groupId, uri);
                DatabaseManager.getAvatarDao().updateAvatar(uri, groupId);
                return uri;
            });
        }).toList().subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR)).subscribe(uris -> {
            // Runs once after all groups, including the case where none needed a new avatar. With
            // an empty id list it still reports success.
            DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext());
            DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext());
            AgencyRouter.startContactTaskForNames(groupIds.toArray(new String[0]));

            LogUtils.logDebug("合并成功");
            resultFuture.set(Result.success());
        }, throwable -> {
            // On any error in the chain the same contact tasks still start, and the work ends as a
            // failure.
            AgencyRouter.startContactTaskForNames(groupIds.toArray(new String[0]));
            LogUtils.logInfo("生成失败：" + throwable.getMessage());
            resultFuture.set(Result.failure());
        });
    }

    /**
     * 合并n个图片，n <= 4
     * 将bitmap画在一个320*320的画布上面
     */
    private String composeAvatarGrid(File out, String... picUris) {
        // Tiles up to four images on a 320x320 canvas. Two images become left and right halves;
        // with three, the first takes the left half and the others are stacked on the right; four
        // make a 2x2 grid.
        int count = picUris.length;
        // A single path is returned unchanged and no file is written, so the caller then stores
        // the member's own picture path.
        if (count == 1) {
            return picUris[0];
        } else {
            //创建指定路径的图片
            Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            //画线
            paint.setColor(Color.WHITE);
            // The same paint draws both the tiles and the 6-pixel white divider lines.
            paint.setStrokeWidth(6);
            //加载每个bitmap
            for (int i = 0; i < picUris.length; i++) {
                String uri = picUris[i];
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first decode reads only the dimensions, which the half-width crop below
                // needs. The second decode loads the pixels.
                options.inJustDecodeBounds = true;
                // RGB_565 uses half the memory of ARGB_8888, and the tiles need no transparency.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeFile(uri, options);
                options.inJustDecodeBounds = false;
                int oldWidth = options.outWidth;
                int oldHeight = options.outHeight;
                Bitmap bs = BitmapFactory.decodeFile(uri, options);

                Bitmap bs2;
                //图片变成160*160
                if (count == 4 || count == 3 && i > 0) {
                    bs2 = Bitmap.createScaledBitmap(bs, 160, 160, true);
                } else {
                    // 原图截取中间部分
                    bs2 = Bitmap.createScaledBitmap(Bitmap.createBitmap(bs, oldWidth / 4, 0, oldWidth / 2, oldHeight), 160, 320, true);
                }


                //图片平铺起来
                float left = (i == 0 || (i == 1 && count > 3)) ? 0 : 160;
                // Positions as (left, top): for four images, 0→(0,0), 1→(0,160), 2→(160,0),
                // 3→(160,160); for three, 0→(0,0), 1→(160,0), 2→(160,160); for two, 0→(0,0),
                // 1→(160,0).
                float top = (i == 0 || (i == 1 && count <= 3) || (i == 2 && count > 3)) ? 0 : 160;
                canvas.drawBitmap(bs2, left, top, paint);
                // Only the scaled copy is recycled here, once it has been drawn.
                bs2.recycle();
            }
            // The vertical divider is always drawn. The horizontal divider spans only the right
            // half for three images and the full width for four.
            canvas.drawLine(160, 0, 160, 320, paint);
            if (count > 2) {
                canvas.drawLine(count == 3 ? 160 : 0, 160, 320, 160, paint);
            }
            // The file name comes from generateGroupAvatars, so the same member set overwrites the
            // same file.
            ImageUtil.saveBitmap(bitmap, out.getAbsoluteFile());
            return out.getPath();
        }
    }


    /**
     * Disposing the subscription stops further downloads and writes. The result future is then
     * left to the stopped worker.
     */
    @Override
    public void onStopped() {
        super.onStopped();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        // Must be set before generateGroupAvatars, whose callbacks complete it.
        resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");
        List<String> groupIds = new ArrayList<>();
        // Ids from "roomId" and "roomIds" are merged. Either input may be absent, and duplicates
        // are kept.
        String condition = getInputData().getString("roomId");
        if (!TextUtils.isEmpty(condition)) {
            groupIds.add(condition);
        }

        String[] conditions = getInputData().getStringArray("roomIds");
        if (conditions != null && conditions.length > 0) {
            groupIds.addAll(Arrays.asList(conditions));
        }
        generateGroupAvatars(groupIds);
        return resultFuture;
    }
}
