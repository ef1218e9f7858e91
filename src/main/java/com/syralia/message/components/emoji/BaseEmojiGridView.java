/*
 * An abstract FrameLayout base for emoji grids. init inflates the subclass layout, binds the
 * RecyclerView through ButterKnife and sizes square cells from the screen width divided by the
 * column count. It then attaches an adapter whose item binding is delegated to convertItem, and
 * last calls setupAdapterData. Subclasses supply the layouts, the column count, the binding and
 * the data, and report taps through the shared listener. The base also offers a background
 * download that refreshes stored Emoji records from one file and posts an event code, and a
 * long-press popup that shows an item enlarged above its cell.
 */
package com.syralia.message.components.emoji;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StorageDirs;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Emoji;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.utils.MessageUtils;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

public abstract class BaseEmojiGridView extends FrameLayout {
    /**
     * Filled by ButterKnife.bind in init; it is null until that call.
     */
    @BindView(R2.id.emoji_list_rv)
    protected RecyclerView emojiListRv;

    protected EmojiAdapter emojiAdapter;
    protected EmojiGridListener listener;

    /**
     * Holds the most recent preview popup, or null before the first long press.
     */
    private PopupWindow popupWindow;
    protected ViewGroup.LayoutParams itemLayoutParams;
    protected int itemWidth;

    public BaseEmojiGridView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseEmojiGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseEmojiGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Does nothing at this level and returns this, so it can be chained after setListener;
     * selectDefaultCatalog passes -1.
     */
    protected BaseEmojiGridView selectCatalog(long catalogId) {
        return this;
    }

    protected BaseEmojiGridView selectDefaultCatalog() {
        selectCatalog(-1);
        return this;
    }

    /**
     * This is a no-op until showBigImage has created a popup.
     */
    protected void dismissPopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    /**
     * Runs from every constructor, so it executes before a subclass's own field initializers. A
     * value a subclass assigns in setupAdapterData survives only if that field has no initializer.
     */
    protected void init(Context context) {
        inflate(context, getLayoutRes(), this);
        //注册butterknife
        ButterKnife.bind(this);

        // Integer division drops the remainder: a 1080 px screen with 4 columns gives 270 px
        // cells.
        itemWidth = DensityUtil.getScreenWidth(context) / getColumnCount();
        itemLayoutParams = new ViewGroup.LayoutParams(itemWidth, itemWidth);
        // The grid uses the same column count, so the cells fill the screen width.
        emojiListRv.setLayoutManager(new GridLayoutManager(context, getColumnCount()));
        emojiAdapter = new EmojiAdapter();
        emojiListRv.setAdapter(emojiAdapter);

        // Called last because subclasses fill the adapter here, and the adapter must exist first.
        setupAdapterData(context);
    }

    public BaseEmojiGridView setListener(EmojiGridListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 下载新版表情包的资源
     */
    protected void downloadEmojis(String emojiUrl, long catalogId) {
        // Catalog -1, which selectDefaultCatalog uses, queries type 1; any other id queries type
        // 2. The same choice picks the event code posted at the end.
        int queryType = catalogId == -1 ? 1 : 2;

        // The emitter never emits; the work runs only for its side effects on an IO thread. Any
        // IOException or RuntimeException stops it and is printed.
        Observable.create(emitter -> {
            FileDownloader2 fileDownloader = null;
            File downloadFile = null;
            String tempTag = "re-emoji-gifs";
            try {
                // When nothing matches, the method returns before any download and posts no event.
                List<Emoji> emojis = DatabaseManager.getInstance().queryEmojis(emojiUrl, queryType);
                //不需要更新
                if (null == emojis || emojis.isEmpty()) {
                    return;
                }

                // Only the first record's URL is downloaded. Every record in the list then
                // receives that one file's data.
                fileDownloader = new FileDownloader2(emojis.get(0).getUrl(), null);
                fileDownloader.setDescription(tempTag);
                downloadFile = fileDownloader.downloadSync("image/*");
                String md5 = Md5Util.md5(downloadFile);
                String ext = ImageUtil.getExtensionForPath(downloadFile.getAbsolutePath());
                // The saved file is named by the content MD5 plus the extension, so identical
                // content resolves to the same file. The copy is skipped when the file there
                // already matches the hash.
                File saveFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getGifDirectory(), md5 + '.' + ext);
                if (!MessageUtils.isFileMd5Matching(saveFile, md5)) {
                    com.syralia.comp.base.ui.FileUtils.copyFile(downloadFile, saveFile);
                }
                for (Emoji emoji : emojis) {
                    emoji.setContentType(com.syralia.comp.base.ui.FileUtils.getMimeType(saveFile.getAbsolutePath(), "image/jpeg"));
                    emoji.setMd5(md5);
                    int[] size = ImageUtil.getImageSizeFromPath(saveFile.getAbsolutePath());
                    emoji.setPath(saveFile.getAbsolutePath());
                    emoji.setSize((int) saveFile.length());
                    // 图片大一些，更新缩略图
                    if (saveFile.length() > 22 * 1024) {
                        emoji.setImage(ImageUtil.compressFileToThumbnailBytes(saveFile));
                    } else {
                        emoji.setImage(com.syralia.comp.base.ui.FileUtils.readFileBytes(saveFile.getAbsolutePath()));
                    }
                    // size[0] is the width and size[1] is the height read from the saved file.
                    emoji.setWidth(size[0]);
                    emoji.setHeight(size[1]);
                    emoji.setAttachmentId(md5);
                    DatabaseManager.getInstance().updateEmoji(emoji);
                }

                //刷新界面
                if (2 == queryType) {
                    // Event 28 follows a catalog update (type 2), and 27 follows the default one
                    // (type 1).
                    EventBusHelper.post(28);
                } else {
                    EventBusHelper.post(27);
                }

            } catch (IOException | RuntimeException ex) {
                ex.printStackTrace();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * 显示表情大图
     */
    protected void showBigImage(View view) {
        // The tag holds the item string that the subclass stored on the cell when binding it.
        String bindPos = (String) view.getTag(R.id.message_click_content);
        if (TextUtils.isEmpty(bindPos)) {
            return;
        }
        // The add and delete option cells have no preview.
        if ("option_add".equals(bindPos) || "option_delete".equals(bindPos)) {
            return;
        }
        View pview = LayoutInflater.from(getContext()).inflate(R.layout.message_popup_message_bigimage, null, false);
        ImageView bigImageView = pview.findViewById(R.id.bigimage_iv);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // These sizes only position the popup, which itself wraps its content. At density 2, a
        // cell at x=100 with width 200 gives x = 100 + 100 - 160 = 40, and y = top - 340 - 20.
        int popupWidth = DensityUtil.dp2px(getContext(), 160.f);
        int popupHeight = DensityUtil.dp2px(getContext(), 170.f);
        int paddingBetween = DensityUtil.dp2px(getContext(), 10.f);

        // The popup is focusable, and a transparent background plus outside-touchable lets a tap
        // outside close it. Each long press replaces the field with a new popup.
        popupWindow = new PopupWindow(pview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight - paddingBetween);
        // The two game items map to bundled drawables; any other tag is handed to Glide as a path
        // or URL.
        if ("game_1".equals(bindPos)) {
            Glide.with(getContext()).load(R.drawable.message_ic_game_1).into(bigImageView);
        } else if ("game_2".equals(bindPos)) {
            Glide.with(getContext()).load(R.drawable.message_ic_game_2s).into(bigImageView);
        } else {
            Glide.with(getContext()).load(bindPos).into(bigImageView);
        }
    }

    protected abstract void convertItem(Context context, BaseViewHolder helper, String item);

    protected abstract int getAdapterLayoutRes();

    protected abstract void setupAdapterData(Context context);

    protected abstract int getColumnCount();

    protected abstract int getLayoutRes();

    /**
     * An inner class, so it reads the outer getAdapterLayoutRes and itemLayoutParams; init
     * constructs it only after itemLayoutParams is set.
     */
    protected class EmojiAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        EmojiAdapter() {
            super(getAdapterLayoutRes());
        }

        @Override
        protected View getItemView(int layoutResId, ViewGroup parent) {
            View view = mLayoutInflater.inflate(layoutResId, parent, false);
            // Every cell shares this one LayoutParams instance, which forces an itemWidth square.
            view.setLayoutParams(itemLayoutParams);
            return view;
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, String item) {
            convertItem(mContext, helper, item);
        }
    }

    /**
     * Extends Glide's RequestListener with an extra onRelease callback.
     */
    protected interface ImageLoadListener<R> extends RequestListener<R> {
        void onRelease();

        @Override
        boolean onLoadFailed(@Nullable GlideException e, Object model, Target<R> target, boolean isFirstResource);

        @Override
        boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
    }

    /**
     * Callbacks from the grids to the host. CustomEmojiGridView reports a custom emoji with type 0
     * and id -1.
     */
    public interface EmojiGridListener {
        void onEmojiSelected(String s, int type, long id);

        void onDeleteModeChanged();

        void onPopupClosed();

        void onAddOptionSelected();

        void onAddEmojiClick();

        void onGameSelected(int type);

        void onCatalogSelected(String id);
    }
}
