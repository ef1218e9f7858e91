/*
 * Syncs two server image libraries into the local database and files: type 1 is a flat emoji set
 * and type 2 is a set of gifs grouped into catalogs. startWork reads the stored account, keeps its
 * user id and starts both fetches at once, each with the version last saved for that library. A
 * fetch that finds a newer server version hands the items to syncEmojis or syncGifs. That sync
 * reuses matching local rows or downloads and copies each file, keeps only items whose file
 * exists, and replaces every row of that type only when the counts add up and the version write
 * succeeds. Each branch ends by calling reportResult, whose two done flags complete the shared
 * future once both branches have reported.
 */
package com.syralia.message.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.syralia.base.bean.response.ResponseEmojis;
import com.syralia.base.bean.response.ResponseGifs;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Emoji;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.database.beanextra.EmojiExt;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib_agency.WorkerThreadPool;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.work.PausableThreadPool;
import com.syralia.message.work.SettableListenableFuture;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncEmojiWorker extends ListenableWorker {

    private static final String tag = "SyncEmojiWorker";
    /**
     * Captured in startWork; updateVersion refuses to write when the account present at that
     * moment belongs to a different user id.
     */
    private String userId;
    /**
     * Created fresh in each startWork call; it is set to failure early when the account or its ext
     * is missing, and otherwise to success only from reportResult.
     */
    private SettableListenableFuture<Result> resultFuture;
    /**
     * Each flag is set by reportResult for its branch; the future completes only when both are
     * true, so every exit path of a branch must report or the work never finishes.
     */
    private boolean emojiDone, gifDone;
    /**
     * Set to true when any item differs from what is stored locally; together with a row-count
     * comparison, they decide whether the database write is skipped. They are written from
     * download threads as well as the subscriber thread.
     */
    private boolean emojiChanged, gifChanged;
    /**
     * Set in fetchGifs to true when the stored gif version is zero or below, just before syncGifs
     * runs.
     */
    private boolean initialSync;
    /**
     * A three-thread pool created in startWork before fetchGifs runs; syncGifs uses it to re-emit
     * the existing rows of catalogs that arrive without resources.
     */
    private PausableThreadPool scheduler;

    public SyncEmojiWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }
    /**
     * Writes gif version 0 through updateVersion; the boolean result is dropped, so a write that
     * is refused (no account, another user, no ext) passes silently.
     */
    private void resetGifVersion() {
        updateVersion(2, 0L);
    }

    @SuppressLint("CheckResult")
    private void syncEmojis(List<ResponseEmojis.Resource> emojis, long emojiVersion) {
        // A null list ends the emoji branch with no database or version change.
        if (emojis==null) {
            reportResult(1,"没有数据");
            return;
        }
        // An empty list removes every type-1 row and detaches cached entities so later reads hit
        // the database. The stored emoji version is not updated on this path.
        if (emojis.size()==0) {
            DatabaseManager.getEmojiDao().deleteByTypeWithContent(1);
            DatabaseManager.getEmojiDao().detachAllEntities();
            EventBusHelper.post(27);
            reportResult(1,"服务器已清除emoji图库");
            return;
        }
        // Counted before the http filter below, so any item with a non-http url makes the final
        // count check fail. For example, 10 items with one relative url leave 9 results, and
        // nothing is saved. A null url throws inside the filter and ends in the error handler.
        final int emojiCount = emojis.size();
        // Each item is mapped inside its own inner observable subscribed on the download executor,
        // so downloads run in parallel and the order of the collected list is not tied to server
        // order.
        Observable.fromIterable(emojis).filter(resource -> resource.url.startsWith("http"))
                .delay(2, TimeUnit.MILLISECONDS)
                .flatMap(resource -> Observable.just(resource)
                        .map(resource1 -> {
                            String md5 = resource1.md5;
                            Emoji emoji = new Emoji();
                            emoji.setType(1);
                            emoji.setMd5(resource1.md5);
                            emoji.setUrl(resource1.url);
                            emoji.setCreated(ClockSync.getInstance().now());
                            //检查本地是否已经存在表情
                            Emoji temp = DatabaseManager.getEmojiDao().findByMd5AndType(1, resource1.md5, -1L);
                            if (temp!=null) {
                                emoji.setContentType(temp.getContentType());
                                emoji.setPath(temp.getPath());
                                emoji.setSize(temp.getSize());
                                emoji.setImage(temp.getImage());
                                emoji.setWidth(temp.getWidth());
                                emoji.setHeight(temp.getHeight());
                                emoji.setAttachmentId(temp.getAttachmentId());
                            } else {
                                if (!emojiChanged) {
                                    emojiChanged = true;
                                }
                                try {
                                    // The session cache file is named by the server md5; an
                                    // existing copy is reused only if its content hash matches,
                                    // and otherwise it is deleted and fetched again.
                                    File f = StorageDirs.sessionCacheFile(md5);
                                    boolean needDownload = true;
                                    if (f.exists()) {
                                        if (MessageUtils.isFileMd5Matching(f, md5)) {
                                            LogUtils.logDebug("下载文件已存在：" + f.getAbsolutePath());
                                            needDownload = false;
                                        } else {
                                            LogUtils.logDebug("已存在的文件MD5不正确，重新下载：" + f.getAbsolutePath());
                                            f.delete();
                                        }
                                    }
                                    if (needDownload) {
                                        FileDownloader2 downloader2 = new FileDownloader2(emoji.getUrl(), f, null);
                                        downloader2.setDescription("big-emoji");
                                        // The network download is skipped when checkCache returns
                                        // true for this md5.
                                        if (!downloader2.checkCache(md5)) {
                                            downloader2.downloadSync("image/*");
                                        }
                                    }
                                    // 将md5值作为文件名保存
                                    final String eB = Md5Util.md5(f);
                                    String extension = ImageUtil.getExtensionForPath(f.getAbsolutePath());
                                    File targetFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalEmojiDirectory(), eB + "." + extension);
                                    // The copy is skipped when the target already holds the same
                                    // content, so repeated syncs do not rewrite files.
                                    if (!MessageUtils.isFileMd5Matching(targetFile, eB)) {
                                        FileUtils.copyFile(f, targetFile);
                                    }

                                    emoji.setContentType(FileUtils.getMimeType(targetFile.getAbsolutePath(), "image/jpeg"));
                                    LogUtils.logDebug("md5-eA = " + md5);
                                    LogUtils.logDebug("md5-eB = " + eB);
                                    emoji.setMd5(eB);
                                    // Index 0 is used as the width and index 1 as the height
                                    // below.
                                    int[] imageSize = ImageUtil.getImageSizeFromPath(targetFile.getAbsolutePath());
                                    emoji.setPath(targetFile.getAbsolutePath());
                                    emoji.setSize((int) targetFile.length());
                                    // Files larger than 22 * 1024 = 22528 bytes are stored as a
                                    // compressed thumbnail, and smaller ones as their raw bytes.
                                    // For example, a 30000-byte file is compressed, while a
                                    // 20000-byte file is stored whole.
                                    byte[] thumbnail = targetFile.length() > (22 * 1024) ? ImageUtil.compressFileToThumbnailBytes(targetFile) : FileUtils.readBytes(targetFile.getAbsolutePath());
                                    emoji.setImage(thumbnail);
                                    emoji.setWidth(imageSize[0]);
                                    emoji.setHeight(imageSize[1]);
                                    emoji.setAttachmentId(eB);
                                } catch (IOException e) {
                                    // A failed item still flows on with no path and is removed by
                                    // the existence filter below, so the count check reports it.
                                    e.printStackTrace();
                                }
                            }
                            return emoji;
                        }).subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
                ).filter(emoji -> MessageUtils.isExistingFile(emoji.getPath()))
                .toList()
                .subscribe(result -> {
                    LogUtils.logInfo("转换emoji已完成");
                    // Any item that was dropped by either filter makes the sizes differ, and then
                    // neither rows nor version are written.
                    if (result.size()!=emojiCount) {
                        reportResult(1, "下载数量与服务器数量对不上，保存失败");
                    } else if (!emojiChanged && result.size() == DatabaseManager.getEmojiDao().countByType(1)) {
                        reportResult(1, "数据无变化，无需保存");
                    } else {
                        // The version is written first; if that write is refused, the existing
                        // rows stay untouched.
                        if (!updateVersion(1, emojiVersion)) {
                            reportResult(1, "版本更新失败");
                        } else {
                            // The whole type-1 set is replaced: old rows are deleted, then all
                            // results are inserted, and event 27 tells listeners the emoji data
                            // changed.
                            DatabaseManager.getEmojiDao().deleteByTypeWithContent(1);
                            DatabaseManager.getEmojiDao().insertOrReplaceAll(result);
                            DatabaseManager.getEmojiDao().detachAllEntities();
                            EventBusHelper.post(27);
                            reportSuccess(1);
                        }
                    }
                }, e -> {
                    // Errors also count as the branch being done, so the future can still
                    // complete.
                    LogUtils.logInfo(e.getMessage());
                    reportResult(1, e.getMessage());
                });
    }

    @SuppressLint("CheckResult")
    private void syncGifs(List<ResponseGifs.Catalog> gifs, long gifVersion) {
        if (gifs ==null || gifs.size()==0) {
            reportResult(2, "没有栏目数据");
            return;
        }
        LogUtils.logDebug("贴图库栏目数量：" + gifs.size());
        // Holds the number of rows expected across all catalogs, including existing rows kept for
        // unchanged catalogs; the final size check compares the filtered result with it.
        AtomicInteger ac = new AtomicInteger();
        // The outer lambda runs on the thread that subscribes here, so catalog icons are
        // downloaded one catalog at a time, before that catalog's items are handed to the download
        // pool.
        Observable.fromIterable(gifs).flatMap(catalog -> {
            EmojiExt ext = new EmojiExt();
            // Keeps the value "default" when the icon is missing, is not an http url, or fails to
            // download.
            ext.catalogPath = "default";
            if (!TextUtils.isEmpty(catalog.icon)&&catalog.icon.startsWith("http"))
                try {
                    // The icon file is named by the md5 of the icon url and reused whenever it
                    // exists, with no content check.
                    File f= StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), Md5Util.md5(catalog.icon));
                    if (!f.exists()) {
                        new FileDownloader2(catalog.icon, f, null).downloadSync("image/*");
                    }
                    ext.catalogPath = f.getAbsolutePath();
                } catch (IOException e) {
                    LogUtils.logInfo("下载栏目" + catalog.name + "(" + catalog.id + ")图标失败：" + e.getMessage());
                }
            ext.catalogName = catalog.name;
            ext.catalogIcon = catalog.icon;
            ext.catalogId = catalog.id;
            // The serialized catalog info goes on every row, and the bytes are compared later to
            // detect renamed or re-iconed catalogs.
            final byte[] extra = JsonUtils.toJson(ext).getBytes();
            // With no resource list, the catalog's current rows are kept and only their parent
            // sort and extra are refreshed, marking gifChanged when either differed.
            if (catalog.resources == null) {
                // 没有资源信息，可能是没有更新
                LogUtils.logDebug("贴图库栏目" + catalog.name + "(" + catalog.id + ")无更新数据");
                List<Emoji> existingGifs = DatabaseManager.getEmojiDao().listGroupEmojis(catalog.id);
                if (existingGifs == null || existingGifs.isEmpty()) {
                    return Observable.empty();
                }
                ac.getAndAdd(existingGifs.size());
                return Observable.fromIterable(new ArrayList<>(existingGifs))
                        .map(existingGif -> {
                            if (existingGif.getParentSort()!=catalog.sequence||!Arrays.equals(existingGif.getExtra(), extra)) {
                                gifChanged = true;
                                existingGif.setParentSort(catalog.sequence);
                                existingGif.setExtra(extra);
                            }
                            return existingGif;
                        })
                        .subscribeOn(Schedulers.from(scheduler));
            }
            LogUtils.logDebug("贴图库栏目" + catalog.name + "(" + catalog.id + ")的图片数量：" + catalog.resources.size());
            // An empty resource list contributes nothing to the expected count, so that catalog's
            // rows disappear on the next full replace.
            if (catalog.resources.isEmpty()) {
                LogUtils.logDebug("贴图库栏目" + catalog.name + "(" + catalog.id + ")是空栏目");
                return Observable.empty();
            }
            ac.getAndAdd(catalog.resources.size());
            // Giving each created time as the base plus the item sequence keeps items ordered
            // within a catalog. For example, base 1000 with sequences 0, 1, 2 gives 1000, 1001,
            // 1002.
            final long baseTime = ClockSync.getInstance().now();
            return Observable.fromIterable(catalog.resources)
                    .delay(10, TimeUnit.MILLISECONDS)
                    .flatMap(resource -> Observable.just(resource)
                            .map(resource1 -> {
                                LogUtils.logDebug("gif:" + JsonUtils.toJson(resource1));
                                Emoji emoji = new Emoji();
                                emoji.setType(2);
                                emoji.setParentSort(catalog.sequence);
                                emoji.setSort(resource1.sequence);
                                emoji.setExtra(extra);
                                emoji.setMd5(resource1.md5);
                                emoji.setUrl(resource1.url);
                                emoji.setCatalogName(catalog.name);
                                emoji.setCatalogId(catalog.id);
                                emoji.setCreated(baseTime + resource1.sequence);
                                //检查本地是否已经存在表情
                                Emoji temp = DatabaseManager.getEmojiDao().findByMd5AndType(2, resource1.md5, catalog.id);
                                if (temp!=null) {
                                    emoji.setPath(temp.getPath());
                                    emoji.setSize(temp.getSize());
                                    emoji.setImage(temp.getImage());
                                    emoji.setWidth(temp.getWidth());
                                    emoji.setHeight(temp.getHeight());
                                    emoji.setContentType(temp.getContentType());
                                    emoji.setAttachmentId(temp.getAttachmentId());
                                    // A reused row still counts as a change when its catalog
                                    // position or its own position moved.
                                    if (temp.getParentSort()!=emoji.getParentSort() || temp.getSort() != emoji.getSort()) {
                                        gifChanged = true;
                                    }
                                } else {
                                    try {
                                        // Set before the download, so an item that fails still
                                        // marks the set as changed.
                                        gifChanged = true;
                                        File f = StorageDirs.sessionCacheFile(resource1.md5);
                                        boolean needDownload = true;
                                        if (f.exists()) {
                                            if (MessageUtils.isFileMd5Matching(f, resource1.md5)) {
                                                LogUtils.logDebug("下载文件已存在：" + f.getAbsolutePath());
                                                needDownload = false;
                                            } else {
                                                LogUtils.logDebug("已存在的文件MD5不正确，重新下载：" + f.getAbsolutePath());
                                                f.delete();
                                            }
                                        }
                                        if (needDownload) {
                                            FileDownloader2 downloader2 = new FileDownloader2(emoji.getUrl(), f, null);
                                            downloader2.setDescription("gifs");
                                            if (!downloader2.checkCache(resource1.md5)) {
                                                downloader2.downloadSync("image/*");
                                            }
                                        }
                                        String gB = Md5Util.md5(f);
                                        String extension = ImageUtil.getExtensionForPath(f.getAbsolutePath());
                                        File targetFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), gB + "." + extension);
                                        if (!MessageUtils.isFileMd5Matching(targetFile, gB)) {
                                            FileUtils.copyFile(f, targetFile);
                                        }
                                        emoji.setContentType(FileUtils.getMimeType(targetFile.getAbsolutePath(), "image/jpeg"));
                                        LogUtils.logDebug("md5-gA = " + resource1.md5);
                                        LogUtils.logDebug("md5-gB = " + gB);
                                        emoji.setMd5(gB);
                                        int[] imageSize = ImageUtil.getImageSizeFromPath(targetFile.getAbsolutePath());
                                        emoji.setPath(targetFile.getAbsolutePath());
                                        emoji.setSize((int) targetFile.length());
                                        byte[] thumbnail = targetFile.length() > (22 * 1024) ? ImageUtil.compressFileToThumbnailBytes(targetFile) : FileUtils.readBytes(targetFile.getAbsolutePath());
                                        emoji.setImage(thumbnail);
                                        emoji.setWidth(imageSize[0]);
                                        emoji.setHeight(imageSize[1]);
                                        emoji.setAttachmentId(gB);
                                    } catch (IOException | RuntimeException e) {
                                        e.printStackTrace();
                                    }
                                }
                                return emoji;
                            }).subscribeOn(Schedulers.from(WorkerThreadPool.DOWNLOAD_EXECUTOR))
                    );
        }).filter(emoji -> MessageUtils.isExistingFile(emoji.getPath()))
                .toList()
                .subscribe(result -> {
                    LogUtils.logInfo("转换gif已完成");
                    // A mismatch means at least one download failed or a row lost its file; in
                    // that case nothing is written, including the version.
                    if (result.size()!= ac.get()) {
                        reportResult(2, "下载数量与服务器数量对不上，保存失败");
                    } else {
                        // Unlike the emoji branch, the version is saved before the no-change
                        // check, so an unchanged library still records the new version.
                        if (!updateVersion(2, gifVersion)) {
                            reportResult(2, "版本更新失败");
                        } else {
                            if (!gifChanged && result.size() == DatabaseManager.getEmojiDao().countByType(2)) {
                                reportResult(2, "数据无变化，无需保存");
                            } else {
                                DatabaseManager.getEmojiDao().deleteByTypeWithContent(2);
                                DatabaseManager.getEmojiDao().insertOrReplaceAll(result);
                                DatabaseManager.getEmojiDao().detachAllEntities();
                                // Event 28 tells listeners the gif data changed after the full
                                // type-2 replace.
                                EventBusHelper.post(28);
                                reportResult(2, "更新数据库完成");
                            }
                        }
                    }
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    reportResult(2, e.getMessage());
                });
    }

    /**
     * Succeeds only if an account exists, its user id equals the one captured in startWork, its
     * ext JSON parses, and type is 1 or 2. The parameter is written to gifVersion when type is 2.
     */
    private boolean updateVersion(int type, long emojiVersion) {
        Account a = DatabaseManager.getAccountDao().getAccount();
        if (a==null) return false;
        if (!userId.equals(a.getUserId()))
            return false;
        AccountExt ext = JsonUtils.fromJson(a.getExt(), AccountExt.class);
        if (ext==null) {
            return false;
        }
        if (type==1) {
            ext.emojiVersion = emojiVersion;
        } else if (type==2) {
            ext.gifVersion = emojiVersion;
        } else {
            return false;
        }
        a.setExt(JsonUtils.toJson(ext));
        DatabaseManager.getAccountDao().updateAccount(a);
        return true;
    }

    private void reportSuccess(int fetchWhat) {
        reportResult(fetchWhat, "成功");
    }

    /**
     * The future is set to success even when a branch reported an error. A fetchWhat other than 1
     * or 2 logs an empty label and sets no flag.
     */
    private void reportResult(int fetchWhat, String message) {
        LogUtils.logInfo("同步：" + (fetchWhat==1 ? "表情" : (fetchWhat==2 ? "贴图库" : "")) + "结果：" +message);
        if (fetchWhat==1) emojiDone = true;
        if (fetchWhat==2) gifDone = true;
        if (emojiDone && gifDone) {
            resultFuture.set(Result.success());
        }
    }

    @SuppressLint("CheckResult")
    private void fetchEmojis(long emojiVersion) {
        // Sends the stored emoji version to the server; a response that carries no value is
        // reported as done with nothing changed.
        MessageApiHolder.getApi()
                .getEmojis(emojiVersion)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe( result -> {
                    if (result.isEmpty()) {
                        reportResult(1, "服务器没有数据");
                        return;
                    }
                    // 版本号没有变化
                    if (result.get().version == emojiVersion) {
                        reportResult(1, "版本号没有更新");
                        return;
                    }
                    // 同步/保存emoji
                    syncEmojis(result.get().resources, result.get().version);
                }, e -> {
                    LogUtils.logInfo("save emojis :" + e.getMessage());
                    reportResult(1, e.getMessage());
                });
    }
    @SuppressLint("CheckResult")
    private void fetchGifs(long gifVersion) {
        MessageApiHolder.getApi().getGifs(gifVersion)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe(result -> {
                    if (result.isEmpty()) {
                        reportResult(2, "服务器没有数据");
                        return;
                    }
                    // The same early finish as the emoji branch applies when the gif version is
                    // unchanged.
                    if (result.get().version == gifVersion) {
                        reportResult(2, "版本号没有更新");
                        return;
                    }
                    // An empty catalog list ends the branch here with the version left as it was.
                    if (result.get().catalogs==null || result.get().catalogs.size()==0) {
                        reportResult(2, "栏目为空");
                        return;
                    }
                    initialSync = gifVersion <= 0;
                    // 同步/保存贴图库
                    syncGifs(result.get().catalogs, result.get().version);
                }, e -> {
                    LogUtils.logInfo("save gifs :" + e.getMessage());
                    reportResult(2, e.getMessage());
                });
    }

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        resultFuture = SettableListenableFuture.create();
        LogUtils.logDebug("开启任务");
        // Without an account, or with an ext that does not parse, the work fails at once and
        // neither fetch starts.
        Account a = DatabaseManager.getAccountDao().getAccount();
        if (a==null) {
            resultFuture.set(Result.failure());
            return resultFuture;
        }
        userId = a.getUserId();
        AccountExt accountExt = JsonUtils.fromJson(a.getExt(), AccountExt.class);
        if (accountExt==null) {
            resultFuture.set(Result.failure());
            return resultFuture;
        }
        // Must be created before fetchGifs, because syncGifs subscribes on this pool.
        scheduler = PausableThreadPool.create(3);
        // The two fetches run concurrently on the API executor; the future is returned at once and
        // completes later through reportResult.
        fetchEmojis(accountExt.emojiVersion);
        fetchGifs(accountExt.gifVersion);
        return resultFuture;
    }
}
