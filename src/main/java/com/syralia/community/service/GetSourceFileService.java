/*
 * Started service that gets a shared photo or video file onto the device and then hands it to one
 * of five follow-up actions. onStartCommand finds the cached file and a new DCIM target on the IO
 * scheduler. Back on the main thread, it uses the cached copy, shows a no-network toast, asks
 * before a type 3 download off Wi-Fi, or goes straight to downloadSourceFile. downloadSourceFile
 * enqueues a download work, watches its WorkInfo with this service as lifecycle owner, and
 * dispatchFile routes the finished file by ACTION and then calls stopSelf for that start id. The
 * lifecycle registry is raised to RESUMED on each accepted start and set to DESTROYED in
 * onDestroy.
 */
package com.syralia.community.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.PhotoCacheManager;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.base.work.DownloadWork;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.community.R;
import com.syralia.community.worker.AddWaterMarkBackgroundService;
import com.syralia.community.worker.AddWaterMarkService;
import com.syralia.lib.base.util.AppForegroundHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.media.manager.VideoCacheManager;
import com.syralia.media.core.bean.CameraData;
import com.syralia.media.core.manager.VideoEditorManager;
import com.syralia.network.util.NetworkUtil;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class GetSourceFileService extends Service implements LifecycleOwner {

    private static final String TAG = "AddWaterMarkService";
    /**
     * Holds the lookup subscription of the latest start command; a later start replaces the
     * reference, and onDestroy disposes whatever it holds.
     */
    private Disposable subscribeDisposable;
    private LifecycleRegistry lifecycleRegistry;
    /**
     * Holds the subscription of the latest download; the FAILED branch checks it before completing
     * its emitter.
     */
    Disposable downloadDisposable;

    public GetSourceFileService() {
        // Created in the constructor so getLifecycle is usable before onStartCommand; a new
        // registry starts in INITIALIZED.
        lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered, so the service is driven only through start intents.
        return null;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    @Override
    public void onDestroy() {
        // Both pipelines are disposed before teardown so that pending lookup and download
        // callbacks stop.
        if (subscribeDisposable != null && !subscribeDisposable.isDisposed()){
           subscribeDisposable.dispose();
        }
        if(downloadDisposable != null && !downloadDisposable.isDisposed()){
            downloadDisposable.dispose();
        }
        super.onDestroy();
        // Moving to DESTROYED makes LiveData drop the WorkInfo observers registered with this
        // service as owner.
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    /**
     * Carries the lookup result from the IO thread to the main thread: the cached source file, a
     * new DCIM target file, and the cache directory a download must write into so that the source
     * file exists afterwards.
     */
    public class DownloadTarget{
        private File sourceFile;
        private File targetFile;
        private String directory;

        public File getTargetFile() {
            return targetFile;
        }

        public String getDirectory() {
            return directory;
        }

        public File getSourceFile() {
            return sourceFile;
        }

        public void setTargetFile(File targetFile) {
            this.targetFile = targetFile;
        }

        public void setDirectory(String directory) {
            this.directory = directory;
        }

        public void setSourceFile(File sourceFile) {
            this.sourceFile = sourceFile;
        }
    }

    /**
     * Builds the path, url and type keys that are passed as the second bundle to openRecentFriend.
     */
    private Bundle createPathBundle(String path, String url, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putString("url", url);
        bundle.putInt("type", type);
        return bundle;
    }

    /**
     * Builds fixed flags, both true, that are passed as the first bundle to openRecentFriend.
     */
    private Bundle createEditorBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        return bundle;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a top activity the dialog and screens used below have nothing to show on, so the
        // start is dropped without scheduling work or calling stopSelf for this start id.
        if (BaseApplication.getTopActivity()==null||intent==null){
            return super.onStartCommand(intent, flags, startId);
        }

        // LiveData delivers only to owners that are at least STARTED, so the state must be raised
        // before downloadSourceFile registers its observer.
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        // Missing extras default to TYPE 0 and ACTION 0, so an intent without ACTION takes the
        // watermark branch of dispatchFile.
        final int type = intent.getIntExtra("TYPE", 0);
        final String url = intent.getStringExtra("URL");
        final int action = intent.getIntExtra("ACTION",0);
        final String id = intent.getStringExtra("ID");
        final String name = intent.getStringExtra("NAME");

        subscribeDisposable = Observable.create(new ObservableOnSubscribe<DownloadTarget>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadTarget> emitter) throws Exception {
                DownloadTarget downloadTarget = new DownloadTarget();
                // Type 2 is looked up in the photo cache, and any other type in the community
                // video cache; the target name comes from the current time, for example
                // IMG_<millis>.jpg.
                if (2 == type) {
                    File sourceFile = PhotoCacheManager.getInstance().loadFromUrl(GetSourceFileService.this, url);
                    File targetFile = StorageDirs.publicDcimFile("IMG_" + System.currentTimeMillis() + ".jpg");
                    String directory = PhotoCacheManager.getInstance().getPhotoCacheDir(GetSourceFileService.this).getAbsolutePath();
                    downloadTarget.setSourceFile(sourceFile);
                    downloadTarget.setTargetFile(targetFile);
                    downloadTarget.setDirectory(directory);
                } else {
                    File sourceFile = VideoCacheManager.getCachedFile("community", url);
                    File targetFile = StorageDirs.publicDcimFile("VIDEO_" + System.currentTimeMillis() + ".mp4");
                    String directory = VideoCacheManager.getCategoryDir("community").getAbsolutePath();
                    downloadTarget.setSourceFile(sourceFile);
                    downloadTarget.setTargetFile(targetFile);
                    downloadTarget.setDirectory(directory);
                }
                // If onDestroy has already disposed the lookup, nothing is emitted.
                if (emitter.isDisposed()) {
                    return;
                }
                emitter.onNext(downloadTarget);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownloadTarget>() {
                    @Override
                    public void accept(DownloadTarget target) throws Exception {
                        // A cached file skips the network checks, and downloadSourceFile still
                        // checks again that it exists.
                        if (target.getSourceFile() != null && target.getSourceFile().exists()) {
                            //下载完成
                            downloadSourceFile(action, type, url, target.getSourceFile(), target.getTargetFile(), target.getDirectory(), id, name, startId);
                        } else if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())){
                            // When offline with no cached copy, only a toast is shown; nothing is
                            // downloaded or dispatched.
                            ToastUtils.show(R.string.net_work_bad);
                        } else if (!NetworkUtils.isWifi() && 3 == type && !AppPreferences.getInstance().isAutoplayCommunityIn4G()){
                            NetWorkEnvironmentDialog netWorkEnvironmentDialog = new NetWorkEnvironmentDialog(BaseApplication.getTopActivity());
                            netWorkEnvironmentDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
                                        @Override
                                        public void onSure() {
                                            //下载
                                            GetSourceFileService.this.downloadSourceFile(action, type, url, target.getSourceFile(), target.getTargetFile(), target.getDirectory(), id, name, startId);
                                        }

                                        // Cancelling leaves the file undownloaded and schedules
                                        // nothing further.
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onNoHintChanged(boolean enable) {
                                            // The no-hint toggle writes the same preference
                                            // checked above, so while it is true, later type 3
                                            // downloads skip the dialog.
                                            AppPreferences.getInstance().setAutoplayCommunityIn4G(enable);
                                        }
                                    });
                            netWorkEnvironmentDialog.show();
                            netWorkEnvironmentDialog.setTitleText(ResourceUtils.getString(BaseApplication.getTopActivity(), R.string.continue_downloading_in_non_wifi));
                            netWorkEnvironmentDialog.setSureText(R.string.continue_to_download);
                        } else {
                            GetSourceFileService.this.downloadSourceFile(action, type, url, target.getSourceFile(), target.getTargetFile(), target.getDirectory(), id, name, startId);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the throwable's cause is logged, and that cause may be null.
                        LogUtils.logError("disposable1: ", throwable.getCause());
                    }
                });

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs its body on the IO scheduler and never emits an item; it only completes, and only after
     * a failed download.
     */
    final void downloadSourceFile(int action, int type, String url, File sourceFile, File targetFile, String directory, String id, String name, int startId){
        downloadDisposable =  Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The existence check runs again because the file may have been cached since the
                // lookup, for example while the dialog was open.
                if (sourceFile != null && sourceFile.exists()) {
                    //下载完成
                    dispatchFile(action, url, type, sourceFile, targetFile, id, name, startId);
                } else {
                    // An earlier download result for this URL blocks a second download: action 3
                    // shows the editor-failure text, and every other action shows the
                    // don't-repeat-save text.
                    if (DownloadWork.hasResults(url)) {
                        ToastUtils.show(3 == action ? R.string.media_editor_failure : R.string.dont_repeat_save);
                    } else {
                        // The download reuses the source file's own name inside the cache
                        // directory, so a successful download makes sourceFile exist and the
                        // SUCCEEDED branch can dispatch it.
                        String fileName = sourceFile.getName();
                        LiveData<WorkInfo> workInfoLiveData = DownloadWork.enqueueDownload(url, fileName, directory, 2, null);
                        // LiveData.observe must be called on the main thread, so registration hops
                        // there while the work itself was enqueued from the IO thread.
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String str) throws Exception {
                                workInfoLiveData.observe(GetSourceFileService.this, new Observer<WorkInfo>() {
                                    @Override
                                    public void onChanged(@Nullable WorkInfo workInfo) {
                                        // States other than SUCCEEDED and FAILED are ignored, and
                                        // a success whose file is still missing dispatches
                                        // nothing.
                                        if (WorkInfo.State.SUCCEEDED == workInfo.getState()) {
                                            if (sourceFile.exists()) {
                                                LogUtils.logDebug("[水印服务]下载视频成功，开启水印Worker");
                                                dispatchFile(action, url, type, sourceFile, targetFile, id, name, startId);
                                            }
                                        } else if (WorkInfo.State.FAILED == workInfo.getState()){
                                            ToastUtils.show(R.string.save_failed);
                                            // A disposed pipeline must not receive onComplete.
                                            if (downloadDisposable.isDisposed()){
                                                return;
                                            }
                                            emitter.onComplete();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {

                    }
                },
                        new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.logInfo("disposable2: " + throwable.getMessage());
                    }
                });
    }

    /**
     * Routes the ready file by action and then stops this start id; it runs on the IO thread for
     * an already cached file and on the main thread after a download.
     */
    final void dispatchFile(int action, String url, int type, File sourceFile, File targetFile, String id, String name, int startId){
        // Any other action value dispatches nothing and goes straight to stopSelf.
        switch (action){
            case 0:
                // Action 0 queues watermarking from source to target, choosing the foreground or
                // background variant by whether the app is in the foreground at this moment.
                if (AppForegroundHelper.isAppForeground(BaseApplication.getAppContext())) {
                    AddWaterMarkService.enqueue(this, type, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
                } else {
                    AddWaterMarkBackgroundService.enqueue(this, type, sourceFile.getAbsolutePath(), targetFile.getAbsolutePath());
                }
                break;
            case 1:
                String path = sourceFile.getAbsolutePath();
                // Photos are sent with kind 2 and anything else with kind 4; a type 3 file, for
                // example, keeps its cache path and is sent with kind 4.
                int it = 2 == type ? 2 : 4;
                if (2 == it) {
                    // The photo is copied to a call-show file named by the MD5 of the source file
                    // plus its extension, so the same content reuses one copy instead of being
                    // copied again.
                    File showFile = StorageDirs.callShowFile( Md5Util.md5(sourceFile) + "." + ImageUtil.getExtensionForPath(path));
                    if (!showFile.exists()) {
                        FileUtils.copyFile(sourceFile, showFile);
                    }
                    path = showFile.getAbsolutePath();
                }
                RouteNavigator.openRecentFriend(createEditorBundle(), createPathBundle(path, url, it));
                break;
            case 2:
                // Action 2 opens the camera in mode 1, with the source as background music along
                // with the passed id and name.
                if (BaseApplication.getTopActivity() != null) {
                    CameraData cameraData = new CameraData();
                    cameraData.setBgMusicPath(sourceFile.getAbsolutePath());
                    cameraData.setAuthorId(id);
                    cameraData.setAuthorName(name);
                    cameraData.setType(1);
                    RouteNavigator.openMediaCameraWithData(BaseApplication.getTopActivity(), 1, cameraData);
                }
                break;
            case 3:
                // Action 3 opens the photo editor for type 2 and the video editor for type 3, and
                // does nothing for other types.
                if (2 == type) {
                    RouteNavigator.openPhotoEditorDefault(0, sourceFile.getAbsolutePath(), null);
                } else if (3 == type && BaseApplication.getTopActivity() != null) {
                    RouteNavigator.openVideoEditorWithPathDefault(BaseApplication.getTopActivity(), 0, sourceFile.getAbsolutePath(), null, 0, 0, null);
                }
                break;
            case 4:
                //导入语音
                if (BaseApplication.getTopActivity() != null) {
                    // Action 4 has no subscribeOn, so compressVideoIfNeeded runs on whichever
                    // thread called dispatchFile, and only the loading-dialog updates move to the
                    // main thread. Emitting true shows the dialog; the first callback only hides
                    // it, and the second receives the result path and opens the camera in mode 2
                    // with it.
                    Observable.create(new ObservableOnSubscribe<Boolean>() {
                        @Override
                        public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                            emitter.onNext(true);
                            //导入语音
                            VideoEditorManager.INSTANCE.compressVideoIfNeeded(sourceFile.getAbsolutePath(), true, new Function1<Integer, Unit>() {
                                @Override
                                public Unit invoke(Integer integer) {
                                    emitter.onNext(false);
                                    return Unit.INSTANCE;
                                }
                            }, new Function1<String, Unit>() {
                                @Override
                                public Unit invoke(String s) {
                                    LoadingDialog.dismissLoading();
                                    //跳转到拍摄页面
                                    CameraData cameraData = new CameraData();
                                    cameraData.setBgMusicPath(s);
                                    cameraData.setAuthorId(id);
                                    cameraData.setAuthorName(name);
                                    cameraData.setType(2);
                                    RouteNavigator.openMediaCameraWithData(BaseApplication.getTopActivity(), 2, cameraData);
                                    emitter.onNext(false);
                                    return Unit.INSTANCE;
                                }
                            });

                        }
                    }).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean show) throws Exception {
                                    if (show) {
                                        LoadingDialog.show(BaseApplication.getTopActivity(), false, false);
                                    } else {
                                        LoadingDialog.dismissLoading();
                                    }
                                }
                            });
                }
                break;
        }

        // The service stops after dispatching unless a later request has started since. Action 4
        // keeps running asynchronously after this point.
        stopSelf(startId);
    }
}
