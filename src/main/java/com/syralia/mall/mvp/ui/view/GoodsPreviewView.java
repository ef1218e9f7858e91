/*
 * Previews a chat bubble (type 1) or an avatar accessory (type 2) on the current user's avatar.
 * The constructor inflates and binds the layout, loads the user's avatar into both previews and
 * starts downloads for any frames the user already has, then shows the bubble preview. Downloads
 * go through `AgencyRouter` pay tasks. Goods and package items finish in an anonymous callback,
 * while equipped frames finish through `FrameDownloadCallback` into `onFrameWorkResult`. Both
 * paths accept a single file or a directory whose first entry is a file; a bubble becomes a
 * nine-patch background, and an accessory image goes into `accessoryIv`. Every download shows a
 * loading dialog that its result dismisses.
 */
package com.syralia.mall.mvp.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.WorkInfo;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.ninebitmap.NinePatchChunk;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.StorageDirs;
import com.syralia.base.view.LoadingDialog;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.comp.pay.goods.ProductInfo;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.lib_agency.work.callback.DataCallback;
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher;
import com.syralia.mall.R;
import com.syralia.mall.R2;

import java.io.File;

import org.json.JSONObject;

public class GoodsPreviewView extends FrameLayout {
    @BindView(R2.id.accessory_preivew_rl)
    RelativeLayout accessoryPreivewRl;

    @BindView(R2.id.accessory_avatar_iv)
    ImageView accessoryAvatarIv;

    @BindView(R2.id.accessory_iv)
    ImageView accessoryIv;

    @BindView(R2.id.bubble_preivew_rl)
    RelativeLayout bubblePreivewRl;

    @BindView(R2.id.bubble_avatar_iv)
    ImageView bubbleAvatarIv;

    @BindView(R2.id.bubble_tv)
    TextView bubbleTv;

    @BindView(R2.id.bubble_ll)
    LinearLayout bubble_ll;

    private Context context;

    private boolean initialized = false;
    private boolean showing = false;

    public GoodsPreviewView(@NonNull Context context) {
        this(context, null);
    }

    public GoodsPreviewView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoodsPreviewView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        inflate(context, R.layout.mall_goods_preview_view, this);
        ButterKnife.bind(this);

        loadUserAvatars();
        showPreview(0);
    }

    // Product types: 1 is a chat bubble, 2 is an avatar accessory
    private void clearPreview(int productType) {
        if (productType == 2) {
            ImageLoader.loadImageDirect(context, null, accessoryIv);
        } else if (productType == 1) {
            bubblePreivewRl.setBackground(null);
        }
    }

    private void loadUserAvatars() {
        // Requires a stored record for the current user id, since its avatar is read without a
        // check.
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());

        ImageLoader.loadAvatar(context, user.getAvatar(), R.drawable.default_avatar, accessoryAvatarIv);
        ImageLoader.loadAvatar(context, user.getAvatar(), R.drawable.default_avatar, bubbleAvatarIv);

        // Runs after the avatars are set, so the frame downloads overlay an avatar that is already
        // loaded.
        loadUserFrames();
    }

    /**
     * `extra` is JSON whose `textColor` holds hex digits without the '#'. For example,
     * `{"textColor":"FF0000"}` becomes "#FF0000" and gives red text. Null or empty input returns
     * at once. A missing key, invalid JSON or an unparseable colour is printed and leaves the
     * current colour unchanged.
     */
    private void applyBubbleTextColor(String extra) {
        if (TextUtils.isEmpty(extra)) return;

        try {
            JSONObject obj = new JSONObject(extra);
            String colorStr = obj.getString("textColor");
            bubbleTv.setTextColor(Color.parseColor("#" + colorStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyBubbleBackground(String file) {
        // Decodes the downloaded file into a bitmap and wraps it as a nine-patch, so the bubble
        // stretches around the text.
        NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(context, BitmapFactory.decodeFile(file), null);
        NinePatchChunk.checkBubbleSize(context, drawable);

        // The background goes on the inner `bubble_ll` that holds the text, not on the preview
        // container.
        bubble_ll.setBackground(drawable);
    }

    /**
     * Shows a loading dialog, then downloads the product's file using its id, URL, MD5 and type.
     * The dialog is dismissed only when output data arrives.
     */
    private void downloadGoodsResource(final ProductInfo productInfo) {
        LoadingDialog.show(context);

        AgencyRouter.startPayTaskWithCallback(productInfo.obtainProductId(), productInfo.obtainFileUrl(),
                productInfo.obtainFileMd5(), productInfo.obtainType(), new DataCallback() {
                    @Override
                    public void onWorkInfo(WorkInfo workInfo) {
                        WorkInfoDispatcher.dispatchWorkInfo(this, workInfo);
                    }

                    @Override
                    public void onOutputData(Data outputData) {
                        LoadingDialog.dismissLoading();

                        // When the success flag is false or absent, the dialog closes and the
                        // preview stays as it was.
                        boolean success = outputData.getBoolean("worker_out_is_success", false);
                        if (success) {
                            String file = outputData.getString("worker_out_data");

                            // A directory result holds the resource as its first entry
                            File out = new File(file);
                            if (out.isDirectory()) {
                                // If the directory is empty or its first entry is itself a
                                // directory, `file` stays the directory path.
                                File[] files = out.listFiles();
                                if (files.length > 0 && !files[0].isDirectory()) {
                                    file = files[0].getAbsolutePath();
                                }
                            }

                            // Types other than 1 and 2 are downloaded but not shown. Bubble text
                            // colour is not set here; `applyGoods` and `applyPackageItem` set it
                            // separately.
                            if (productInfo.obtainType() == 2) {
                                ImageLoader.loadImageDirect(context, file, accessoryIv);
                            } else if (productInfo.obtainType() == 1) {
                                applyBubbleBackground(file);
                            }
                        }
                    }
                });
    }

    private void downloadFrame(long productId, int type) {
        LoadingDialog.show(context, false);

        // Passes no URL or MD5, only the product id and type. The result reaches
        // `onFrameWorkResult` through `FrameDownloadCallback`.
        AgencyRouter.startPayTaskWithCallback(productId, null, null, type,
                new FrameDownloadCallback(this, type, productId));
    }

    private File copyToUserDir(File file, String fileName) {
        File commonFile = StorageDirs.resolvePrivateFile(SyraliaStorage.getUniversalProductionDirectory(), fileName);
        FileUtils.copyFile(file.getAbsolutePath(), commonFile.getAbsolutePath(), true);

        return commonFile;
    }

    /**
     * Mirrors the goods download result path. The difference is that a bubble's text colour comes
     * from the locally stored product record for `productId` and `type`, since there is no Goods
     * object here. The colour is set before the background.
     */
    public void onFrameWorkResult(int type, long productId, Data outputData) {
        LoadingDialog.dismissLoading();

        boolean success = outputData.getBoolean("worker_out_is_success", false);
        if (success) {
            String file = outputData.getString("worker_out_data");

            File out = new File(file);
            if (out.isDirectory()) {
                File[] files = out.listFiles();
                if (files.length > 0 && !files[0].isDirectory()) {
                    file = files[0].getAbsolutePath();
                }
            }

            if (type == 2) {
                ImageLoader.loadImageDirect(context, file, accessoryIv);
            } else if (type == 1) {
                applyBubbleTextColor(DatabaseManager.getGroupStore().findProduction(productId, type).getExtra());
                applyBubbleBackground(file);
            }
        }
    }

    /**
     * A frame id of 0 means nothing is equipped, and no download starts for it. When both frames
     * are set, two tasks run, each with its own loading dialog.
     */
    public void loadUserFrames() {
        User selfInfo = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());

        if (selfInfo.getBubbleFrame() != 0) {
            downloadFrame(selfInfo.getBubbleFrame(), 1);
        }

        if (selfInfo.getAvatarFrame() != 0) {
            downloadFrame(selfInfo.getAvatarFrame(), 2);
        }
    }

    /**
     * The text colour is applied straight away from the goods' extra, while the background arrives
     * later when the download finishes.
     */
    public void applyGoods(Goods goods) {
        downloadGoodsResource(goods);

        if (goods.getProductType() == 1) {
            applyBubbleTextColor(goods.getExtra());
        }
    }

    /**
     * With `apply` false, nothing is downloaded. The preview goes back to the defaults: the
     * accessory image is cleared, and the bubble gets the default text colour and the send-bubble
     * background.
     */
    public void applyPackageItem(PackageItem item, boolean apply) {
        if (apply) {
            downloadGoodsResource(item);
            if (item.getProductType() == 1) {
                applyBubbleTextColor(item.getProductExtra());
            }
        } else {
            if (item.getProductType() == 2) {
                ImageLoader.loadImageDirect(context, null, accessoryIv);
            }
            if (item.getProductType() == 1) {
                bubbleTv.setTextColor(ResourceUtils.getColorById(R.color.base_text_333333));
                bubble_ll.setBackgroundResource(R.drawable.message_bubble_send);
            }
        }
    }

    // Index 0 shows the bubble preview, any other the accessory preview
    public void showPreview(int productType) {
        // `GONE` keeps the hidden preview from taking layout space. The constructor passes 0, so
        // the bubble preview shows first.
        if (productType == 0) {
            bubblePreivewRl.setVisibility(VISIBLE);
            accessoryPreivewRl.setVisibility(GONE);
        } else {
            bubblePreivewRl.setVisibility(GONE);
            accessoryPreivewRl.setVisibility(VISIBLE);
        }
    }
}
