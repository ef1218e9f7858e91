/*
 * Shows one moment video in a preview page as a cover image, a loading spinner and a texture view
 * that a looping media player draws into. The container observes the host activity's lifecycle:
 * ON_CREATE loads labels and starts loading the video, ON_PAUSE stops playback and shows the cover
 * again, ON_RESUME replays the local file, and ON_DESTROY releases the player and cancels an
 * unfinished download. The local file is either the path a VideoExt carries or a cache file named
 * from the URL's MD5. A missing file is downloaded there first, at once on Wi-Fi or with the
 * mobile-data preference on, otherwise after the user confirms a network dialog.
 */
package com.syralia.moment.mvp.ui.view;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.util.NetworkUtils;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.dialog.NetWorkEnvironmentDialog;
import com.syralia.comp.base.bean.media.Video;
import com.syralia.comp.base.bean.media.VideoExt;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.media.camera.MediaPlayerWrapper;
import com.syralia.media.video.interfaces.VideoPlayer;
import com.syralia.media.video.view.AutoFitTextureView;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MomentPreviewVideoContainer extends FrameLayout implements LifecycleObserver {

    public final static String EXTRA_MOMENT_VIDEO = "MOMENT_VIDEO_EXTRA";

    private NetWorkEnvironmentDialog networkDialog;

    /**
     * Host page; used for its previewMode, toolbar toggle, media preview, finish and
     * runOnUiThread.
     */
    MomentPreviewActivity activity;

    private MediaPlayerWrapper mediaPlayer;

    private GestureHelper touchHelper;

    private Video video;

    /**
     * Only compared with 4, which drops the edit action from the more-options dialog; 0 until
     * setMomentState is called.
     */
    private int momentState;

    /**
     * True from the start of downloadVideo until the downloaded file has been copied into
     * videoFile. While it is set, onResume does not start playback and onDestroy cancels the
     * download and deletes the partial file. The flag is written from download callbacks, which
     * hand UI work to the main thread with runOnUiThread.
     */
    private AtomicBoolean downloading;

    @BindView(R2.id.moment_preview_video_image)
    ImageView mVideoImage;

    @BindView(R2.id.moment_preview_video_loading)
    ProgressBar mVideoLoading;

    @BindView(R2.id.moment_preview_video)
    AutoFitTextureView mAutoFitTextureView;

    /**
     * Local path of the video; stays null until loadVideo runs, which onResume uses to skip
     * playback.
     */
    private String filePath;

    /**
     * Action labels filled on ON_CREATE; they must be loaded before the more-options dialog is
     * first built, because the dialog keeps the texts it was built with.
     */
    private String saveText;
    private String editText;
    private String transferText;

    /**
     * Built on the first showMoreDialog call and then reused, so its items and the file and URL
     * its click listener captured are the ones from that first call.
     */
    private ConfirmDialog actionDialog;

    /**
     * The layout must be inflated before ButterKnife.bind so the bound ids exist. The video is
     * stored before addObserver because, if the lifecycle is already past CREATED, the observer
     * receives ON_CREATE at once and loadStrings then calls reload, which reads the video.
     */
    public MomentPreviewVideoContainer(MomentPreviewActivity activity,
                                       Lifecycle lifecycle,
                                       Video video) {
        super(activity);
        this.activity = activity;
        this.video = video;
        inflate(getContext(), R.layout.moment_fragment_preview_video, this);
        ButterKnife.bind(this);
        this.downloading = new AtomicBoolean();
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    private void onCreate() {
        loadStrings();
    }

    private void loadCoverImage() {
        // The network cover is fetched only when there is no existing local file from a VideoExt
        // path; otherwise no cover image is loaded here.
        if (!(video instanceof VideoExt) || TextUtils.isEmpty(((VideoExt) video).getPath())
            || !new File(((VideoExt) video).getPath()).exists()) {
            GlideUrl glideUrl = new GlideUrl(video.getImage(), new LazyHeaders.Builder()
                    .addHeader("Referer", "https://referer.example/")
                    .addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT)
                    .addHeader("Content-Type", "image/jpeg")
                    .build());
            // DATA disk caching keeps the fetched source bytes, so a later load decodes them again
            // without another request.
            Glide.with(activity)
                    .load(glideUrl)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(mVideoImage);
        }
    }

    /**
     * Download target and playback file; getFile returns it only once it exists.
     */
    private File videoFile = null;

    /**
     * A new player is created on every call; any previous player is released before it is
     * replaced.
     */
    private void loadVideo() {

        // Releases the previous player so reloading does not leave two players holding the
        // surface.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer =  new MediaPlayerWrapper();
        mediaPlayer.setLooping(true);
        // Path choice: a VideoExt whose path names an existing file is played in place. Any other
        // video maps to the article video directory plus Md5Util.md5 of its URL plus ".mp4", so
        // the same URL always reuses the same cache file.
        if (video instanceof VideoExt && !TextUtils.isEmpty(((VideoExt) video).getPath()) 
            && new File(((VideoExt) video).getPath()).exists()) {
            filePath = ((VideoExt) video).getPath();
            videoFile = new File(filePath);

            if (!videoFile.exists()) {
                filePath = SyraliaStorage.getArticleVideoDirectory()
                    + "/" + Md5Util.md5(video.getUrl()) + ".mp4";
                videoFile = new File(filePath);
                filePath = videoFile.getPath();
            }
        } else {
            filePath = SyraliaStorage.getArticleVideoDirectory()
                + "/" + Md5Util.md5(video.getUrl()) + ".mp4";
            videoFile = new File(filePath);
            filePath = videoFile.getPath();
        }


        // A file already on disk plays at once; otherwise the download goes ahead without asking
        // on Wi-Fi or when the user allowed autoplay over mobile data, and the network dialog asks
        // first in all other cases.
        if (videoFile.exists()) {
            playVideo(videoFile.getPath());
        } else {
            if (NetworkUtils.isWifiConnected() || AppPreferences.getInstance().isAutoplayCommunityIn4G()) {
                downloadVideo();
            } else {
                showNetworkDialog(video);
            }
        }
    }

    /**
     * Runs on ON_CREATE; reload afterwards starts loading the video and cover.
     */
    private void loadStrings() {
        saveText =  ResourceUtils.getString3(getContext(), R.string.base_save_video);
        transferText =  ResourceUtils.getString3(getContext(), R.string.base_transfer);
        editText =  ResourceUtils.getStringById(R.string.album_edit);
        reload();
    }

    /**
     * Ties the container to the activity's own lifecycle, so it receives that activity's create,
     * pause, resume and destroy events.
     */
    public static MomentPreviewVideoContainer newInstance(MomentPreviewActivity activity, Video video) {
        return new MomentPreviewVideoContainer(activity, activity.getLifecycle(), video);
    }

    /**
     * Returning false reports the long press as not handled.
     */
    private OnLongClickListener longClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                showMoreDialog(new File(filePath), video.getUrl());
            }
            return false;
        }
    };

    private void showMoreDialog(final File file, final String url) {

        if (actionDialog == null) {
            List<String> actions = new ArrayList<>();
            actions.add(transferText);
            actions.add(saveText);
            // In state 4 the list has only two items, so position 2 never occurs in the click
            // listener.
            if (momentState != 4) {
                actions.add(editText);
            }
            String[] ret = new String[actions.size()] ;
            actionDialog = new ConfirmDialog(getContext())
                    .setItems(actions.toArray(ret))
                    .setOnItemClickListener((adapter, view, position) -> {

                        // Positions follow the order the labels were added: 0 opens the media
                        // preview for the file, 1 starts the watermark save for the URL, and 2
                        // opens the video editor on the file's absolute path.
                        switch (position) {
                            case 0:
                                activity.openMediaPreview(file, url, true);
                                break;
                            case 1:
                                RouteNavigator.addWaterMark(0, 3, url);
                                break;
                            case 2:
                                RouteNavigator.openVideoEditorWithPathDefault((Activity) getContext(), 0,
                                    file.getAbsolutePath(), null, 0, 0,  null);
                                break;
                        }
                    });
        }

        // Prevents showing the same dialog twice when it is already open.
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }

    }

    private void showNetworkDialog(Video video) {
        if (video == null) {
            return;
        }
        if (networkDialog == null) {
            networkDialog = new NetWorkEnvironmentDialog(activity);
        }
        // Confirming starts the download. Toggling the no-hint switch stores the
        // autoplay-over-mobile-data preference, so a later loadVideo downloads without asking.
        // Cancelling clears the preference and calls onPause to show the cover again.
        networkDialog.setListener(new NetWorkEnvironmentDialog.ActionListener() {
            @Override
            public void onSure() {
                downloadVideo();
            }

            @Override
            public void onNoHintChanged(boolean isOpen) {
                AppPreferences.getInstance().setAutoplayCommunityIn4G(isOpen);
            }

            @Override
            public void onCancel() {
                AppPreferences.getInstance().setAutoplayCommunityIn4G(false);
                onPause();
            }
        });
        networkDialog.show();
        // The title is set after show; it joins the data-usage tip with the video size formatted
        // by FileUtils.formatSize.
        networkDialog.setTitleText(ResourceUtils.getString3(getContext(), R.string.net_work_flow_data_tip1) + FileUtils.formatSize(video.getSize(), true));
    }

    /**
     * Uses the mediaPlayer field, so loadVideo must have created it first. The surface is bound
     * now if the texture is ready, otherwise when onSurfaceTextureAvailable fires. The cover is
     * hidden only once the player reports a video size, so it stays over the view until the first
     * size is known.
     */
    private void playVideo(String filePath) {
        mVideoLoading.setVisibility(View.GONE);
        if (mAutoFitTextureView.isAvailable()) {
            mediaPlayer.setStateListener(new VideoPlayer.StateListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onSizeChanged(int width, int height) {
                    mAutoFitTextureView.setVideoAspectRatio(width, height);
                    mVideoImage.setVisibility(View.GONE);
                }
            });
            // Wraps the view's SurfaceTexture in a Surface so the player renders into the texture
            // view.
            mediaPlayer.setSurface(new Surface(mAutoFitTextureView.getSurfaceTexture()));
            mediaPlayer.prepareFromPath(filePath);
        } else {
            // Replaces any listener set earlier; only the availability callback acts, and it
            // repeats the ready-surface steps above.
            mAutoFitTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    mediaPlayer.setStateListener(new VideoPlayer.StateListener() {
                        @Override
                        public void onPrepared() {

                        }

                        @Override
                        public void onSizeChanged(int width, int height) {
                            mAutoFitTextureView.setVideoAspectRatio(width, height);
                            mVideoImage.setVisibility(View.GONE);
                        }
                    });

                    mediaPlayer.setSurface(new Surface(mAutoFitTextureView.getSurfaceTexture()));
                    mediaPlayer.prepareFromPath(filePath);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // Returning false tells TextureView not to release the SurfaceTexture itself
                    // when the surface goes away.
                    return false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {

                }
            });
        }
    }


    /**
     * The gesture helper sees each event first; when it handles one, the event is consumed and
     * children such as the clickable texture view never receive it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchHelper != null) {
            if (touchHelper.handleTouch(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns null while the file is still downloading or was never resolved.
     */
    public File getFile() {
        if (videoFile != null && videoFile.exists()) {
            return videoFile;
        }
        return null;
    }

    @OnClick(R2.id.moment_preview_video)
    public void onClickAnimator() {
        // Preview modes 2 and 4 close the page on a tap; every other mode shows or hides the
        // toolbar.
        if (activity.previewMode == 2 || activity.previewMode == 4) {
            activity.finish();
        } else {
            activity.toggleToolbar();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        // A download still running is cancelled and its partial target file deleted, so the next
        // load does not take it for a complete video.
        if (null != downloader && downloading.get()) {
            downloader.cancel();
            videoFile.delete();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Stops only a playing player; the cover is shown again in every case so the paused view
        // is not blank.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        mVideoImage.setVisibility(View.VISIBLE);
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (filePath == null) {
            return;
        }
        // While downloading, playback is started by the download's finish callback instead.
        if (downloading.get()) {
            return;
        }
        // Restarts playback only when nothing is playing and the local file exists.
        if ((mediaPlayer == null || !mediaPlayer.isPlaying()) && new File(filePath).exists()) {
            playVideo(filePath);
        }
    }

    //下载文件
    private FileDownloader2 downloader;

    /**
     * Sets the downloading flag before starting, so onResume and onDestroy see the download as
     * running.
     */
    public void downloadVideo() {
        downloading.set(true);
        downloader = new FileDownloader2(video.getUrl(), new FileDownloader2.DownloadListener2() {
            @Override
            public void onFinished(final File file) {
                // The downloaded file is copied into videoFile and the flag cleared before
                // playback is posted to the main thread.
                FileUtils.copyFile(file, videoFile);
                downloading.set(false);
                activity.runOnUiThread(() -> {
                    // A null binding means the views were unbound, so nothing is played.
                    if (mVideoLoading == null) {
                        return;
                    }
                    playVideo(file.getPath());
                });
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onFailure(final IOException e) {
                // On failure, tapping the cover closes the page, and any file at filePath is
                // removed.
                activity.runOnUiThread(() -> {
                    ProgressBar pb = mVideoLoading;
                    if (mVideoImage != null) {
                        mVideoImage.setOnClickListener(v -> activity.finish());
                    }
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                });
            }

            @Override
            public void onStart() {

            }
        });
        // Starts the asynchronous download, passing "video/mp4" as the MIME type.
        downloader.downloadAsync("video/mp4");
    }

    /**
     * Helper whose handleTouch result decides whether dispatchTouchEvent consumes an event.
     */
    public void setHelper(GestureHelper helper) {
        this.touchHelper = helper;
    }

    /**
     * Must be set before the first showMoreDialog call, since the action list is built only once.
     */
    public void setMomentState(int momentState){
        this.momentState = momentState;
    }

    /**
     * Replaces the video and reloads the player and the cover for it.
     */
    public void setMomentVideo(Video video) {
        this.video = video;
        loadVideo();
        loadCoverImage();
    }

    public void showMoreOptions() {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            showMoreDialog(new File(filePath), video.getUrl());
        }
    }

    /**
     * Does nothing while no video is set.
     */
    public void reload() {
        if (video != null) {
            loadVideo();
            loadCoverImage();
        }
    }
}
