/*
 * Shows one chat image in a full-screen preview page. bind loads the message row by id from the
 * group or one-to-one table and decodes its JSON content into an ImageMessage. updateView then
 * picks the best local file or schedules a download. Decoded images go to a zoomable PhotoView;
 * images that are taller in proportion than the screen are handed on to a tiling
 * SubsamplingScaleImageView. Download progress, success and failure arrive as EventBus messages,
 * matched to this image by md5, so the view listens only while attached to a window. showMenu
 * opens an action dialog and then tries QR decoding, which swaps in a dialog that also offers
 * copying the decoded text.
 */
package com.syralia.message.components.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.gson.JsonObject;
import com.google.zxing.Result;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.GestureHelper;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.PhotoView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.qrcode.util.ClipboardUtil;
import com.syralia.comp.qrcode.decode.QrDecodeCallback;
import com.syralia.comp.qrcode.decode.QrDecodeTask;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.DatabaseManager;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.callback.CloseListener;
import com.syralia.message.callback.MediaMessageListener;
import com.syralia.message.mvp.ui.activity.PreviewChatMediaPageActivity;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemPreviewImageView extends FrameLayout {

    public final static String TAG = "PreviewMedia";


    @BindView(R2.id.image_iv)
    PhotoView imageIv;
    @BindView(R2.id.sub_image_iv)
    SubsamplingScaleImageView subImageIv;
    @BindView(R2.id.look_tv)
    TextView lookTv;
    @BindView(R2.id.download_iv)
    ImageView downloadIv;
    @BindView(R2.id.debug_id)
    TextView debugId;
    @BindView(R2.id.pb)
    ProgressBar pb;
    @BindView(R2.id.pb_tv)
    TextView pbTv;
    @BindView(R2.id.over_due_tip)
    TextView overdueTip;

    /**
     * Row id of the message; together with isGroup it selects which DAO getAttachmentMessage
     * reads, and it is passed to every scheduled download.
     */
    private long messageId;
    /**
     * Refreshed from the row status on every getAttachmentMessage call; together with isExpired it
     * removes relay and edit actions and blocks new downloads.
     */
    private boolean isRecalled;
    private boolean isExpired;
    private boolean isGroup;
    private CloseListener closeListener;
    private MediaMessageListener messageActionListener;
    /**
     * Parsed content of the current row, replaced on each database refresh; most methods
     * dereference it, so bind returns before updateView when it is null.
     */
    private ImageMessage imageMessage;

    /**
     * Menu labels read once in initView; dialog selections are matched back to an action by equals
     * on these exact strings.
     */
    private String scanQrText;
    private String saveText;
    private String relayText;
    private String editText;

    /**
     * At most one menu dialog is kept; showing a new one first dismisses a visible old one so
     * menus never stack.
     */
    private ConfirmDialog previewDialog;
    private RequestOptions requestOptions;
    /**
     * True only after setImage has classified the current bitmap as a long image; isZoomedIn then
     * ignores the PhotoView scale.
     */
    private boolean isLongImage = false;
    private boolean isAtCenter = true;
    /**
     * Center y of the tiled view captured when its image finishes loading; isAtCenter compares
     * later centers against it exactly.
     */
    private float centerY;
    private GestureHelper helper;
    /**
     * Visibility of the download button saved by setDownloadIvVisibility(true) and restored by the
     * matching false call.
     */
    private int downloadVisibility;

    public static final boolean DEBUG = false;
    /**
     * Seven days in milliseconds; a message whose timestamp is older than this, by the synced
     * clock, counts as expired.
     */
    public static final long WEEK_MILLIS = 604800000L;

    public ItemPreviewImageView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ItemPreviewImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemPreviewImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only still images can be decoded, so a GifDrawable currently on the PhotoView ends the
     * attempt before any file access.
     */
    private void recognizeQrCode() {
        if (imageIv.getDrawable() instanceof GifDrawable) {
            return;
        }
        // Decoding reads the local display file, so nothing happens when the path is empty or the
        // file has gone.
        if (!TextUtils.isEmpty(imageMessage.getPath()) && new File(imageMessage.getPath()).exists()) {
            new QrDecodeTask(imageMessage.getPath(), new QrDecodeCallback() {
                @Override
                public void onDecodeSuccess(Result result) {
                    if (previewDialog != null) {
                        previewDialog.dismiss();
                    }
                    // List order fixes the menu order: relay, scan, save, edit.
                    ArrayList<String> strings = new ArrayList<>(Arrays.asList(relayText,
                            scanQrText, saveText, editText));
                    if (isRecalled || isExpired) {// 如果已过期或者已撤回
                        strings.remove(relayText);
                        strings.remove(editText);
                    }
                    if (previewDialog != null && previewDialog.isShowing()) {
                        previewDialog.dismiss();
                    }
                    // This dialog replaces the one from showMenu, adding the scan entry whose
                    // action copies result.getText() to the clipboard.
                    previewDialog = new ConfirmDialog(getContext())
                            .setItems(strings.toArray(new String[]{})).setOnItemSelectedListener(selectStr -> {
                                if (relayText.equals(selectStr)) {
                                    if (messageActionListener != null) {
                                        messageActionListener.onImageClicked(messageId, imageMessage);
                                    }
                                } else if (scanQrText.equals(selectStr)) {
                                    // 复制内容到剪贴板
                                    ClipboardUtil.copyText(result.getText());
                                } else if (saveText.equals(selectStr)) {
                                    // Saving reuses the download button's click path, so file
                                    // lookup and fallback download behave exactly as a tap on that
                                    // button would.
                                    downloadIv.performClick();
                                } else if (editText.equals(selectStr)) {
                                    RouteNavigator.openPhotoEditorDefault(0, MessageUtils.getDisplayImagePath(imageMessage, isRecalled, isExpired), null);
                                }
                            });
                    try {
                        previewDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A failed decode leaves the plain menu from showMenu in place.
                @Override
                public void onDecodeFailed(int type, String reason) {
                }
            }).run();
        }
    }

    /**
     * Shows an image whose height in pixels is size[1] and width size[0] in the tiling view. At
     * 8000 or more the full image is paired with a small preview file so a first frame appears
     * before the tiles decode.
     */
    @SuppressLint("CheckResult")
    private void loadLongImage(String imagePath, int[] size) {
        // 图片过长时需要二次压缩
        if (size[1] >= 8000) {
            Observable.create((ObservableOnSubscribe<String>) emitter -> {
                // 小图
                File file = StorageDirs.thumbnailFile(Md5Util.md5(new File(imagePath)) + ".jpg");
                if (!file.exists()) {
                    ImageUtil.compressPathToSmallFile(imagePath, file);
                }
                emitter.onNext(file.getAbsolutePath());
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(thumbnailPath -> {
                subImageIv.setVisibility(View.VISIBLE);
                subImageIv.setMinimumScaleType(4);
                // A wider-than-tall image is rotated by 90 degrees so its long side runs down the
                // screen.
                if (size[0] > size[1]) {
                    subImageIv.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
                }
                // Passing the known dimensions lets the tiled view lay out the full image before
                // it reads the file.
                subImageIv.setImage(ImageSource.uri(imagePath).dimensions((size[0]), (size[1])),
                        ImageSource.uri(thumbnailPath));
            }, throwable -> {
                LogUtils.logInfo("加载长图失败");
            });

        } else {
            subImageIv.setVisibility(View.VISIBLE);
            subImageIv.setMinimumScaleType(4);
            if (size[0] > size[1]) {
                subImageIv.setOrientation(SubsamplingScaleImageView.ORIENTATION_90);
            }
            subImageIv.setImage(ImageSource.uri(imagePath));
        }
    }

    /**
     * Re-reads the message row so recall and expiry flags and the parsed content are current; it
     * is called before every action that depends on paths or status. A missing row returns early,
     * leaving the fields from the previous read unchanged.
     */
    private void getAttachmentMessage() {
        ImageMessage imageMessage;
        String data;
        int type;
        if (isGroup) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(messageId);
            if (message == null) {
                return;
            }
            isRecalled = message.getStatus() == SendStatus.CLEARED;
            // Example: a timestamp eight days before now gives a difference above WEEK_MILLIS, so
            // isExpired becomes true.
            isExpired = ClockSync.getInstance().now() - message.getTimestamp() > WEEK_MILLIS;
            data = message.getContent();
            type = message.getType();
        } else {
            UserMessage message = DatabaseManager.getProfileDao().loadById(messageId);
            if (message == null) return;
            isRecalled = message.getStatus() == SendStatus.CLEARED;
            isExpired = ClockSync.getInstance().now() - message.getTimestamp() > WEEK_MILLIS;
            data = message.getContent();
            type = message.getType();
        }
        // 只处理图片类型消息
        if (!TextUtils.isEmpty(data) && type == 2) {
            imageMessage = JsonUtils.fromJson(data, ImageMessage.class);

            // The field is replaced even when parsing yields null, which makes callers that check
            // the field stop.
            this.imageMessage = imageMessage;
            if (imageMessage != null) {
                // When the original URL equals the display URL the original is cleared, so no
                // separate original image is offered or downloaded.
                if (!TextUtils.isEmpty(imageMessage.getUrl()) && imageMessage.getUrl().equals(imageMessage.getOriginal()))
                    imageMessage.setOriginal("");
            }


            // An md5 is needed because downloads and events are matched by it; without one it is
            // taken from the cached thumbnail file, else from the URL text, else from the current
            // time.
            if (this.imageMessage != null && TextUtils.isEmpty(this.imageMessage.getMd5())) {
                if (!TextUtils.isEmpty(this.imageMessage.getThumbnailPath())) {
                    this.imageMessage.setMd5(Md5Util.md5(new File(MessageUtils.getCachedFilePath(this.imageMessage.getThumbnailPath()))));
                } else if (!TextUtils.isEmpty(this.imageMessage.getUrl())) {
                    this.imageMessage.setMd5(Md5Util.md5(this.imageMessage.getUrl()));
                } else {
                    this.imageMessage.setMd5(Md5Util.md5("" + System.currentTimeMillis()));
                }
            }
        }
    }

    /**
     * Each constructor calls this once; the layout must be inflated before ButterKnife binds the
     * fields.
     */
    private void initView(Context context) {
        inflate(context, R.layout.message_item_preview_image_view, this);
        ButterKnife.bind(this);
        // Decoding is capped at screen size and fitted inside it, which keeps large bitmaps within
        // screen memory.
        requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(DensityUtil.getScreenWidth(context), DensityUtil.getScreenHeight(context))
                .centerInside();

        scanQrText = ResourceUtils.getString3(getContext(), R.string.base_scan_qrcode);
        saveText = ResourceUtils.getString3(getContext(), R.string.base_save_pic);
        relayText = ResourceUtils.getString3(getContext(), R.string.message_more_relay);
        editText = ResourceUtils.getString3(getContext(), R.string.edit);
    }

    /**
     * 更新视图
     */
    private void updateView() {
        // Every view is reset first because a recycled item may still show the state of an earlier
        // message.
        subImageIv.setVisibility(View.GONE);
        lookTv.setVisibility(View.GONE);
        downloadIv.setVisibility(View.VISIBLE);
        imageIv.setVisibility(View.VISIBLE);
        pb.setVisibility(View.GONE);
        overdueTip.setVisibility(View.GONE);
        subImageIv.setOnStateChangedListener(new SubsamplingScaleImageView.OnStateChangedListener() {
            @Override
            public void onScaleChanged(float newScale, int origin) {

            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                // isCentered reports true only while the current center y exactly equals the value
                // captured at load time.
                isAtCenter = centerY == newCenter.y;

            }
        });
        subImageIv.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
            @Override
            public void onReady() {

            }

            @Override
            public void onImageLoaded() {
                // The first center after loading is taken as the reference point for isAtCenter.
                centerY = subImageIv.getState().getCenter().y;
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {

            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onPreviewReleased() {

            }
        });
        // A stored original path that no longer exists is rewritten to the same file name inside
        // the current user's image directory.
        if (!TextUtils.isEmpty(imageMessage.getOriginal()) && !new File(imageMessage.getOriginal()).exists()) {
            imageMessage.setOriginal(StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserImageDirectory(), new File(imageMessage.getOriginal()).getName()).getAbsolutePath());
        }
        boolean pathExist = true;
        // pathExist ends false when the display path is empty or when its file name is found in
        // neither the user image directory nor the compress directory; a match rewrites the path.
        if (TextUtils.isEmpty(imageMessage.getPath())) {
            pathExist = false;
        } else {
            if (!new File(imageMessage.getPath()).exists()) {
                File pathFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserImageDirectory(), new File(imageMessage.getPath()).getName());
                if (pathFile.exists()) {
                    imageMessage.setPath(pathFile.getAbsolutePath());
                } else {
                    pathFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getSpecificUserCompressDirectory(), new File(imageMessage.getPath()).getName());
                    if (pathFile.exists()) {
                        imageMessage.setPath(pathFile.getAbsolutePath());
                    } else {
                        pathExist = false;
                    }
                }
            }
        }
        boolean originPath = true;
        // The original counts as missing only when an original is set, its path file is absent and
        // no local file with the same md5, type and size exists.
        if (!TextUtils.isEmpty(imageMessage.getOriginal())) {
            if (!MessageUtils.isExistingFile(imageMessage.getOriginalPath())) {
                // original文件是否存在
                if (TextUtils.isEmpty(MessageUtils.findLocalImagePathBySize(imageMessage.getMd5(), imageMessage.getContentType(), imageMessage.getSize()))) {
                    originPath = false;
                }
            }
        }
        // A missing original shows the view-original button, with the size appended when known,
        // for example a size above zero gives "(size)" after the label.
        if (!originPath) {
            lookTv.setVisibility(View.VISIBLE);
            String originText = getResources().getString(R.string.message_look_origin);
            if (imageMessage.getSize() > 0) {
                originText += "(" + CommonUtil.formatFileSize(imageMessage.getSize()) + ")";
            }
            lookTv.setText(originText);
        }

        // With no display file and a recalled or expired message nothing can be fetched, so only
        // the expiry tip remains visible.
        if (!pathExist && (isRecalled || isExpired)) {
            overdueTip.setVisibility(View.VISIBLE);
            downloadIv.setVisibility(View.GONE);
            lookTv.setVisibility(View.GONE);
        }


        LogUtils.logDebug("id=" + messageId + ",path:" + imageMessage.getPath()
                + ",originalPath:" + imageMessage.getOriginalPath());

        // A missing content type defaults to JPEG for the md5 lookup and the download request.
        String contentType = imageMessage.getContentType();
        if (TextUtils.isEmpty(contentType)) {
            contentType = "image/jpeg";
        }
        // Files are tried in order of quality: original, then display path, then any local file
        // found by md5 and type; the first hit is shown and the method ends.
        if (MessageUtils.isExistingFile(imageMessage.getOriginalPath())) {
            setImage(imageMessage.getOriginalPath());
            return;
        }

        if (MessageUtils.isExistingFile(imageMessage.getPath())) {
            setImage(imageMessage.getPath());
            return;
        }

        String localPath = MessageUtils.findLocalImagePath(imageMessage.getMd5(), contentType);
        if (!TextUtils.isEmpty(localPath)) {
            setImage(localPath);
            return;
        }
        // Downloads start only for live messages with a URL; the final argument 0 marks an
        // automatic download, which the success event answers by showing the display path.
        if (!isRecalled && !isExpired && !TextUtils.isEmpty(imageMessage.getUrl())) {
            pb.setVisibility(View.VISIBLE);
            pbTv.setText("");
            final String contentV = contentType;
            // The request is posted 100 ms later rather than sent inline.
            postDelayed(() -> {
                MessageUtils.scheduleAgencyDownload(messageId, isGroup, imageMessage.getUrl(), imageMessage.getMd5(), contentV, 0);
            }, 100L);
        }
        // The cached thumbnail is shown meanwhile, so the page is not blank during the download or
        // when no download is possible.
        if (!TextUtils.isEmpty(imageMessage.getThumbnailPath())) {
            final String thumbnailPath = imageMessage.getThumbnailPath();
            setImage((MessageUtils.getCachedFilePath(thumbnailPath)));
        }
    }


    /**
     * Loads a local file into the PhotoView and decides whether it needs the tiling view. Pixel
     * size is read from the file up front because the Glide callback only receives a drawable
     * scaled to the screen.
     */
    private void setImage(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        final int[] size = ImageUtil.getImageSizeFromPath(path);

        // GIFs are loaded through Glide's GIF path so they animate, and they are never treated as
        // long images.
        if (ImageUtil.getExtensionForPath(path).equalsIgnoreCase("gif")) {
            Glide.with(this).asGif().load(path).apply(requestOptions)
                    .listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The scale type is switched to FIT_CENTER half a second after the
                            // first frame is ready.
                            imageIv.postDelayed(() -> imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER), 500);
                            return false;
                        }
                    })
                    .into(imageIv);
        } else {
            final int screenHeight = DensityUtil.getScreenHeight(getContext());
            final int screenWidth = DensityUtil.getScreenWidth(getContext());
            // rate exceeds 1 exactly when the image's height/width ratio is larger than the
            // screen's. Example: a 1080x5000 image on a 1080x2160 screen gives 4.63 - 2.0 + 1 =
            // 3.63.
            final float rate = (size[1] * 1f / size[0]) - (screenHeight * 1f / screenWidth) + 1f;
            Glide.with(this).load(path).apply(requestOptions)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            imageIv.setImageDrawable(resource);
                            // Example: a 500x800 image on that screen is smaller in both sides, so
                            // it is fitted to the center and is not long.
                            if (size[0] < screenWidth && size[1] < screenHeight) {// 长宽都小于屏幕宽高
                                imageIv.postDelayed(() -> imageIv.setScaleType(ImageView.ScaleType.FIT_CENTER), 500);
                                isLongImage = false;
                            } else if (rate > 1f
                                    && size[1] > screenHeight) {// 长图
                                isLongImage = true;
                                imageIv.postDelayed(() -> loadLongImage(path, size), 500);
                            } else {
                                isLongImage = false;
                            }
                        }
                    });
        }
    }

    /**
     * 显示外层菜单
     */
    public boolean showMenu() {
        // Builds the long-press menu; returns false on every path, including when all entries were
        // removed and no dialog is shown.
        ArrayList<String> strings = new ArrayList<>(Arrays.asList(relayText,
                saveText, editText));
        // Recalled or expired messages lose relay; save and edit also go when there is no display
        // path, because nothing local can be saved or edited.
        if (isRecalled || isExpired) {// 如果已过期或者已撤回
            strings.remove(relayText);
            if (TextUtils.isEmpty(imageMessage.getPath())) {
                strings.remove(saveText);
                strings.remove(editText);
            }
        }
        if (strings.size() == 0) {
            return false;
        }
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        previewDialog = new ConfirmDialog(getContext())
                .setItems(strings.toArray(new String[]{}))
                .setOnItemSelectedListener(selectStr -> {
                    if (relayText.equals(selectStr)) {
                        if (messageActionListener != null) {
                            messageActionListener.onImageClicked(messageId, imageMessage);
                        }
                    } else if (saveText.equals(selectStr)) {
                        downloadIv.performClick();
                    } else if (editText.equals(selectStr)) {
                        RouteNavigator.openPhotoEditorDefault(0, MessageUtils.getDisplayImagePath(imageMessage, isRecalled, isExpired), null);
                    }
                });
        try {
            previewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // QR decoding runs after the dialog is shown; on success it replaces this dialog with one
        // that includes the scan entry.
        recognizeQrCode();
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to window attachment so download events reach only an item that is
        // on screen.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @OnClick({R2.id.look_tv, R2.id.download_iv})
    public void onViewClicked(View v) {
        int id = v.getId();
        getAttachmentMessage();
        if (id == R.id.look_tv) {
            // An original already on disk with matching md5, type and size is shown at once;
            // otherwise a download with method 1 starts and the button turns into a progress label
            // from 0%.
            String filePath = MessageUtils.findLocalImagePathBySize(imageMessage.getMd5(), imageMessage.getContentType(), imageMessage.getSize());
            if (!TextUtils.isEmpty(filePath)) {
                lookTv.setVisibility(View.GONE);
                setImage(filePath);
            } else {
                MessageUtils.scheduleAgencyDownload(messageId, isGroup, imageMessage.getOriginal(), imageMessage.getMd5(), imageMessage.getContentType(), 1);
                lookTv.setText("0%");
            }
        } else if (id == R.id.download_iv) {
            String filePath = "";
            // Files to save are tried in order: the original when its size matches, the display
            // path when no original exists and its size matches, then a local file found by md5,
            // type and size.
            if (MessageUtils.isFileSizeMatching(imageMessage.getOriginalPath(), imageMessage.getSize())) {// 检验文件大小进行判断
                filePath = imageMessage.getOriginalPath();
            } else if (TextUtils.isEmpty(imageMessage.getOriginal()) && MessageUtils.isFileSizeMatching(imageMessage.getPath(), imageMessage.getSize())) {
                filePath = imageMessage.getPath();
            }
            if (TextUtils.isEmpty(filePath)) {
                filePath = MessageUtils.findLocalImagePathBySize(imageMessage.getMd5(), imageMessage.getContentType(), imageMessage.getSize());
            }
            // As a last resort a recalled or expired message saves its display file even without a
            // size match, since it can no longer be downloaded.
            if (TextUtils.isEmpty(filePath) && (isRecalled || isExpired) && MessageUtils.isExistingFile(imageMessage.getPath())) {
                filePath = imageMessage.getPath();
            }
            if (!TextUtils.isEmpty(filePath)) {
                MessageUtils.saveToGallery(new File(filePath));
                ToastUtils.showToast(R.string.image_save_successfully);
                setImage(filePath);
            } else {
                pb.setVisibility(View.VISIBLE);
                pbTv.setText("");
                // With no local file a download with method 2 fetches the original, or the display
                // URL when no original is set; the success event then saves and shows a toast.
                String downUrl = TextUtils.isEmpty(imageMessage.getOriginal()) ? imageMessage.getUrl() : imageMessage.getOriginal();
                MessageUtils.scheduleAgencyDownload(messageId, isGroup, downUrl, imageMessage.getMd5(), imageMessage.getContentType(), 2);
            }
        }
    }

    /**
     * Entry point for each item: stores the identity and callbacks, loads the row and only then
     * calls updateView, which needs imageMessage. A null message leaves the view untouched.
     */
    public void bind(long messageId, boolean isGroup, MediaMessageListener messageActionListener, CloseListener closeListener) {
        this.messageId = messageId;
        this.isGroup = isGroup;
        this.messageActionListener = messageActionListener;
        this.closeListener = closeListener;
        getAttachmentMessage();

        if (imageMessage == null) return;
        // Scale and scale type are reset because the PhotoView may keep the zoom of a previous
        // message.
        imageIv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageIv.resetScale();
        if (closeListener != null) {
            imageIv.setOnClickListener(v -> closeListener.onClose());
            subImageIv.setOnClickListener(v -> closeListener.onClose());
        }
        updateView();
    }

    /**
     * Calls should alternate true and false; two hides in a row would store GONE, and the next
     * restore would keep the button hidden.
     */
    public void setDownloadIvVisibility(boolean hidden) {
        if (hidden) {
            downloadVisibility = downloadIv.getVisibility();
            downloadIv.setVisibility(GONE);
        } else {
            downloadIv.setVisibility(downloadVisibility);
        }
    }

    public boolean isCentered() {
        return isAtCenter;
    }

    public boolean isLongImageShown() {
        return isLongImage;
    }

    /**
     * Handles download broadcasts on the main thread; each event carries data that findJsonByMd5
     * searches for this image's md5, so events for other images are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePicture(EventBusHelper.EventMessage message) {
        if (imageMessage == null) return;
        int type = message.type;
        if (2053 == type) {// 下载进度更新
            JsonObject jsonObject = MessageUtils.findJsonByMd5(message.data, imageMessage.getMd5());
            if (jsonObject != null) {
                // Only method 1, the view-original download, writes its percentage into the
                // view-original button; other progress is not shown.
                if (jsonObject.has("method") && 1 == jsonObject.get("method").getAsInt()) {
                    String progress = jsonObject.get("progress").getAsInt() + "%";
                    lookTv.setText(progress);
                }
            }

        } else if (2054 == type) {// 消息下载成功
            JsonObject jsonObject = MessageUtils.findJsonByMd5(message.data, imageMessage.getMd5());
            if (jsonObject != null) {
                LogUtils.logDebug("event：下载成功处理事件");
                pb.setVisibility(View.GONE);
                pbTv.setText("");
                int method = jsonObject.get("method").getAsInt();
                // Paths are re-read from the database before display, since the download result is
                // stored there.
                getAttachmentMessage();
                if (imageMessage == null) return;
                if (0 == method) {//自动下载图片
                    setImage(imageMessage.getPath());
                } else if (1 == method) {//点击原文查看按钮查看原图
                    lookTv.setVisibility(View.GONE);
                    setImage(imageMessage.getOriginalPath());
                } else if (2 == method) {//点击下载按钮保存图片
                    // For a save download the original is preferred when its path is set; the
                    // button for viewing the original is hidden in both cases.
                    if (!TextUtils.isEmpty(imageMessage.getOriginalPath())) {//original图
                        setImage(imageMessage.getOriginalPath());
                    } else {//用原图
                        setImage(imageMessage.getPath());
                    }
                    lookTv.setVisibility(View.GONE);
                    ToastUtils.showToast(R.string.image_save_successfully);
                }
            }
        } else if (2055 == type) {//消息下载失败
            // On failure the row is re-read; a recalled message switches to the expiry tip and
            // hides both buttons.
            JsonObject jsonObject = MessageUtils.findJsonByMd5(message.data, imageMessage.getMd5());
            if (jsonObject != null) {
                LogUtils.logDebug("event：下载失败处理事件");
                getAttachmentMessage();
                if (isRecalled) {
                    overdueTip.setVisibility(View.VISIBLE);
                    downloadIv.setVisibility(View.GONE);
                    lookTv.setVisibility(View.GONE);
                }
                //method 0  自动下载图片失败
                //method 1  查看原图失败
                //method 2  保存图片失败
                int method = jsonObject.get("method").getAsInt();
                // 只有method 0 和回收状态
                if (method == 0 && !isRecalled
                        || (method != 0
                        && method != 1
                        && method != 2)) {
                    return;
                }
                pb.setVisibility(View.GONE);
                pbTv.setText("");

                // The failure toast appears only when this message is the one the activity
                // currently shows and the failure came from a user action, method 1 or 2.
                if (messageId == PreviewChatMediaPageActivity.currentId
                        && method != 0
                ) {
                    ToastUtils.showToast(R.string.save_failed);
                }
                // A failed original download restores the button label with the size, so the user
                // can tap it again.
                if (1 == method) {//查看原图失败
                    String originText = getResources().getString(R.string.message_look_origin);
                    if (imageMessage.getSize() > 0) {
                        originText += "(" + CommonUtil.formatFileSize(imageMessage.getSize()) + ")";
                    }
                    lookTv.setText(originText);
                }
            }
        }
    }

    /**
     * Reports whether the PhotoView is scaled above 1; long images live in the tiling view, so for
     * them this returns false.
     */
    public boolean isZoomedIn() {
        if (isLongImage) {
            return false;
        } else {
            return imageIv.getScale() > 1f;
        }
    }
}
