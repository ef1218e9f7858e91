/*
 * Shows a horizontal bottom sheet of share targets and runs the one the user taps. Callers
 * configure it through chained setters. setShare then builds the item list from the Share sections
 * that are present and from shareType, and tags each map with an action number. A tap reads that
 * tag and runs the matching action: forward to friends, copy link, Facebook, system share, or
 * routing to the save, edit and camera screens. setShare reads listener, shareType and
 * articleExtra, so those setters must run before it, and the Facebook fields must be set before a
 * tap.
 */
package com.syralia.base.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.bean.share.Share;
import com.syralia.base.helper.PermissionChecker;
import com.syralia.base.storage.PhotoCacheManager;
import com.syralia.base.storage.ShareHelper;
import com.syralia.base.network.FileDownloader2;
import com.syralia.base.util.ImageUtil;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Article;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.Md5Util;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareBottomSheetDialog extends BottomSheetDialog {

    /**
     * Types ONE and THREE attach articleExtra when forwarding, and TWO attaches cardExtra. ONE
     * also adds the save, edit and camera items. shareType starts at 0, which matches none of
     * them.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    private RecyclerView recyclerView;
    private Button cancelButton;

    private Share share;
    private List<Map<String, Object>> items;
    private Activity activity;
    private Fragment fragment;
    private FacebookCallback facebookCallback;
    private CallbackManager callbackManager;
    private ShareItemAdapter adapter;
    private URLArticleShareExtra articleExtra;
    private URLCardExtra cardExtra;
    private ShareActionListener listener;
    private BaseQuickAdapter.OnItemClickListener itemClickListener;
    private int shareType;

    public interface ShareActionListener {
        void onShare();
    }

    /**
     * Both constructors keep the Activity for the activity-based Facebook share. They build the
     * views at once, before any setter runs.
     */
    public ShareBottomSheetDialog(@NonNull Activity context) {
        super(context);
        activity = context;
        initView();
    }

    public ShareBottomSheetDialog(@NonNull Activity context, int theme) {
        super(context, theme);
        activity = context;
        initView();
    }

    /**
     * Wraps the forwarded message under the "urlMessage" key for RouteNavigator.openRecentFriend.
     */
    private static Bundle createMessageBundle(URLMessage message) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("urlMessage", message);
        return bundle;
    }

    private static final String COPY_LINK_TAG = "copyLink";
    private static final String SYSTEM_TAG = "system";
    private static final String FACEBOOK_TAG = "facebook";

    private void initView() {
        setContentView(R.layout.base_dialog_shard_car);

        recyclerView = (RecyclerView) findViewById(R.id.base_dialog_shard_list);
        cancelButton = (Button) findViewById(R.id.base_dialog_canel_button);
        cancelButton.setOnClickListener(v -> dismiss());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        // items is still null at this point; setShare later supplies the real list through
        // setNewData.
        adapter = new ShareItemAdapter(R.layout.base_shard_item, items);
        recyclerView.setAdapter(adapter);
        // Each action is chosen by the item's tag, not its position, because the list leaves out
        // sections that are absent. After the switch the dialog dismisses, unless case 5 returns
        // early.
        adapter.setOnItemClickListener((adapter, view, position) -> {

            int tag = (int) items.get(position).get("tag");
            switch (tag) {
                case 0:

                    // 外部点击事件优先
                    if (itemClickListener != null) {
                        // The external listener receives the tag as its third argument. It runs in
                        // addition to the forwarding below, not instead of it.
                        itemClickListener.onItemClick(adapter, view, tag);
                    }
                    // 监听事件优先
                    if (listener != null) {
                        // A set listener replaces the built-in forward entirely. setShare also
                        // shows this item when listener is set, even if share.friends is null.
                        listener.onShare();
                    } else {
                        // Builds the message on the io scheduler, where the image download and the
                        // file writes run. There is no observeOn, so openRecentFriend is also
                        // called on that background thread.
                        Observable.just(share.friends).map(shareData -> {
                            URLMessage message = new URLMessage();
                            message.setTitle(share.friends.title);
                            message.setDescription(share.friends.getDescOrContent());
                            message.setUrl(share.friends.url);
                            try {
                                // Only img values starting with "http" are downloaded; any other
                                // value leaves the message without an image path.
                                if (shareData.img.startsWith("http")) {
                                    File file = new FileDownloader2(share.friends.img)
                                            .downloadSync("image/*");
                                    // 下载失败时跳过图片处理，继续设置类型和附加信息
                                    if (file.exists() && file.length() > 0) {
                                        // Compressed bytes are named by their MD5, so the same
                                        // compressed bytes always get the same cache file name.
                                        // The thumbnail is stored together with that path and
                                        // hash.
                                        byte[] bytes = ImageUtil.compressPathToBytes(file.getAbsolutePath());
                                        String md5 = Md5Util.getBytesMd5(bytes);
                                        File imgFile = FileUtils.createCacheFile(getContext(), md5 + ".jpg");
                                        FileUtils.writeBytes(bytes, imgFile);
                                        DatabaseManager.getSettingStore().saveThumbnailBytes(
                                                bytes, imgFile.getAbsolutePath(), md5
                                        );
                                        message.setImagePath(imgFile.getAbsolutePath());
                                    }
                                }
                            } catch (Exception e) {
                                // A failure in download or compression is only printed, so the
                                // message still goes out, just without an image.
                                e.printStackTrace();
                            }

                            // Types ONE and THREE get message type 2 only when articleExtra is
                            // set. Without it, and with no match on TWO, the message carries no
                            // type and no extra.
                            if ((TYPE_ONE == shareType || TYPE_THREE == shareType) && null != articleExtra) {
                                message.setType(2);
                                message.setExtra(articleExtra);

                                if (TextUtils.isEmpty(message.getImagePath())) {
                                    // Article forwards always carry an image: when the download
                                    // gave none, a file made from a drawable resource is used.
                                    File file = PhotoCacheManager.getInstance().loadFromResource(BaseApplication.getAppContext(), 
                                            R.drawable.img_tulie);

                                    message.setImagePath(file.getAbsolutePath());
                                }

                            } else if (TYPE_TWO == shareType) {
                                // Card shares use message type 1. cardExtra can still be null if
                                // setCardExtra was never given one.
                                message.setType(1);
                                message.setExtra(cardExtra);
                            }

                            return message;
                        }).subscribeOn(Schedulers.io())
                                .subscribe(message -> RouteNavigator.openRecentFriend(
                                        createRoomBundle(), createMessageBundle(message)
                                ), e -> {
                                    // Errors from the chain are only logged, so the user sees
                                    // nothing when a forward fails.
                                    LogUtils.logInfo("转发消息失败:" + e.getMessage());
                                });
                    }

                    break;
                case 1:
                    // copyLink is non-null here, because setShare adds tag 1 only when copyLink
                    // has a non-empty url.
                    ClipData clipData = ClipData.newPlainText("text", share.copyLink.url);
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(clipData);
                    ToastUtils.showToast(R.string.base_copied);
                    break;
                case 2:

                    // 外部点击事件优先
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, view, tag);
                    }


                    // A set fragment is used instead of the activity. callbackManager and
                    // facebookCallback are passed through as set, even if they are null.
                    if (fragment == null) {
                        ShareHelper.shareLinkFromActivity(activity,
                                share.facebook.title,
                                share.facebook.getDescOrContent(),
                                share.facebook.url,
                                callbackManager,
                                facebookCallback, 18214);
                    } else {
                        ShareHelper.shareLinkFromFragment(fragment,
                                share.facebook.title,
                                share.facebook.getDescOrContent(),
                                share.facebook.url,
                                callbackManager,
                                facebookCallback, 18214);
                    }
                    break;

                case 3:

                    // 外部点击事件优先
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, view, tag);
                    }


                    if (share.default_ == null) {
                        Log.e("e", "shard is null");
                    }


                    // Types other than ONE, THREE and FOUR share plain text: the description, or
                    // the url when the description is empty. Those three types send url,
                    // description, title and image separately.
                    if (TYPE_ONE != shareType && TYPE_THREE != shareType && TYPE_FOUR != shareType) {
                        // 分享消息至本地

                        String text = TextUtils.isEmpty(share.default_.getDescOrContent()) ?
                                share.default_.url : share.default_.getDescOrContent();
                        ShareHelper.shareText(getContext(), text);
                    } else {
                        ShareHelper.shareTextWithExtras(getContext(),
                                share.default_.url,
                                share.default_.getDescOrContent(),
                                share.default_.title,
                                share.default_.img);
                    }

                    break;
                case 4:

                    // 保存图片或视频

                    String videoUrl = articleExtra.getUrl();

                    // Save and edit both route with the article's type and url and differ only in
                    // the first argument: 0 here, 3 for edit. articleExtra must have been set.
                    RouteNavigator.addWaterMark(0, articleExtra.getType(), videoUrl);

                    break;

                case 5:

                    // 编辑

                    if (share.getSave() == null){
                        // Returning here skips dismiss, so the sheet stays open. setShare sets
                        // getSave only for TYPE_ONE, the only type that shows this item.
                        return;
                    }

                    RouteNavigator.addWaterMark(3, articleExtra.getType(), articleExtra.getUrl());
                    break;
                case 6:


                    // The event is tracked before the top-activity check, so it counts taps even
                    // when no top activity exists.
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(),"Wow_ShootTheSame");
                    // 拍同款
                    if (null != BaseApplication.getTopActivity()) {
                        // The route runs only inside the permission callback. It passes
                        // articleExtra's user id and nickname along with the type and url.
                        PermissionChecker.runWithPermission(BaseApplication.getTopActivity(), () -> {

                            String url = articleExtra.getUrl();

                            RouteNavigator.sendAddWaterMark(2,articleExtra.getType(), url, articleExtra.getUserId(), articleExtra.getUserNickname());

                        });
                    }

                    break;

                case 7:

                    // Same flow as case 6, with a different event name and a first argument of 4.
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(),"ShootTogether");
                    // 合拍
                    if (null != BaseApplication.getTopActivity()) {
                        PermissionChecker.runWithPermission(BaseApplication.getTopActivity(), () -> {

                            String url = articleExtra.getUrl();

                            RouteNavigator.sendAddWaterMark(4, articleExtra.getType(), url, articleExtra.getUserId(), articleExtra.getUserNickname());

                        });
                    }

                    break;

                default:
                    break;

            }
            dismiss();

        });

    }

    /**
     * Fixed flags sent with every forward to openRecentFriend.
     */
    private static Bundle createRoomBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        return bundle;
    }

    /**
     * Replaces the list reference without refreshing the adapter; setShare does both.
     */
    public ShareBottomSheetDialog setItems(List<Map<String, Object>> items) {
        this.items = items;
        return this;
    }

    /**
     * A null argument is ignored, so any earlier articleExtra stays in place.
     */
    public ShareBottomSheetDialog setArticleExtra(URLArticleShareExtra articleExtra) {

        if (null != articleExtra) {
            this.articleExtra = articleExtra;
        }

        return this;
    }

    public ShareBottomSheetDialog setFacebookCallback(FacebookCallback facebookCallback) {
        this.facebookCallback = facebookCallback;
        return this;
    }

    public ShareBottomSheetDialog setCallbackManager(CallbackManager callbackManager) {
        this.callbackManager = callbackManager;
        return this;
    }

    public ShareBottomSheetDialog setFragment(Fragment fragment) {
        this.fragment = fragment;
        return this;
    }

    public ShareBottomSheetDialog setShareType(int shareType) {
        this.shareType = shareType;
        return this;
    }

    /**
     * Null is ignored here too, which keeps any earlier card.
     */
    public ShareBottomSheetDialog setCardExtra(URLCardExtra cardExtra) {
        if (null != cardExtra) {
            this.cardExtra = cardExtra;
        }
        return this;
    }

    /**
     * Call this before setShare, because whether the friends item appears depends on listener
     * being set at that moment.
     */
    public ShareBottomSheetDialog setListener(ShareActionListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareBottomSheetDialog setItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Rebuilds the item list on every call, and share must be non-null. Display order is friends
     * (0), copy link (1) and Facebook (2). For TYPE_ONE the camera, save and edit items follow.
     * System share (3) comes last.
     */
    public ShareBottomSheetDialog setShare(Share share) {

        this.share = share;
        List<Map<String, Object>> items = new ArrayList<>();

        if (share.friends != null || listener != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.drawable.web_ic_shard);
            map.put("des", getContext().getResources().getString(R.string.web_share_to_friend));
            map.put("tag", 0);
            items.add(map);
        }

        if (share.copyLink != null && !TextUtils.isEmpty(share.copyLink.url)) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.drawable.web_ic_link);
            map.put("des", getContext().getResources().getString(R.string.web_copy_url));
            map.put("tag", 1);
            items.add(map);
        }

        if (share.facebook != null && !TextUtils.isEmpty(share.facebook.url)) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.drawable.base_ic_facebook);
            map.put("des", "Facebook");
            map.put("tag", 2);
            items.add(map);
        }

        // TYPE_ONE needs articleExtra and share.getDefault_() set beforehand. The default section
        // is cloned into save, which case 5 checks.
        if (TYPE_ONE == shareType) {

            share.setSave(share.getDefault_().clone());

            // 视频：拍同款

            if (3 == articleExtra.getType()) {
                Map<String, Object> sameMap = new HashMap<>();
                sameMap.put("icon", R.drawable.ic_same_play);
                sameMap.put("des", ResourceUtils.getString3(getContext(), R.string.same_play));
                sameMap.put("tag", 6);
                items.add(sameMap);
            }

            if (3 == articleExtra.getType()) {
                Article article = DatabaseManager.getFileDao().findFirstArticleById(articleExtra.getId());
                // Shoot-together appears only when the stored article is found and its video
                // duration is under 30 * 1000 = 30000. A duration of 20000 qualifies; 45000 does
                // not.
                if (article != null && article.getExtra().getVideo().getDuration() < 30 * 1000) {
                    Map<String, Object> sameMap = new HashMap<>();
                    sameMap.put("icon", R.drawable.ic_hepai);
                    sameMap.put("des", getContext().getResources().getString(R.string.shoot_together));
                    sameMap.put("tag", 7);
                    items.add(sameMap);
                }
            }

            Map<String, Object> saveMap = new HashMap<>();
            saveMap.put("icon", R.drawable.ic_share_dialog_save);
            // The label is save picture for type 2 and save video for every other type.
            saveMap.put("des", getContext().getResources().getString( 2 == articleExtra.getType() ? R.string.save_picture : R.string.save_video));
            saveMap.put("tag", 4);
            items.add(saveMap);


            // 图片或者视频

            if (2 == articleExtra.getType() || 3 == articleExtra.getType()) {
                Map<String, Object> editMap = new HashMap<>();
                editMap.put("icon", R.drawable.ic_share_dialog_edit);
                editMap.put("des", getContext().getResources().getString(R.string.edit));
                editMap.put("tag", 5);
                items.add(editMap);
            }


        }

        // System share needs a non-empty default url, which is what case 3 reads.
        if (share.default_ != null && !TextUtils.isEmpty(share.default_.url)) {
            Map<String, Object> map = new HashMap<>();
            map.put("icon", R.drawable.base_ic_system);
            map.put("des", getContext().getResources().getString(R.string.base_system_share));
            map.put("tag", 3);
            items.add(map);
        }

        this.items = items;
        // The adapter already exists from initView, so setShare may run at any time after
        // construction.
        adapter.setNewData(this.items);
        return this;
    }


    /**
     * Types ONE and THREE share the bare url. Other types prefer the description and fall back to
     * the url.
     */
    private String getShareText() {
        String text = null;
        if (TYPE_ONE == shareType || TYPE_THREE == shareType) {
            text = share.default_.url;
        } else {
            text = TextUtils.isEmpty(share.default_.getDescOrContent()) ?
                    share.default_.url : share.default_.getDescOrContent();

        }

        return text;
    }


    private class ShareItemAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

        public ShareItemAdapter(int layoutResId, @Nullable List<Map<String, Object>> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Map<String, Object> item) {
            // Each map must hold an Integer "icon" and a String "des"; every map built in setShare
            // has both.
            helper.setImageResource(R.id.dialog_list_item_icon, (int) item.get("icon"));
            helper.setText(R.id.dialog_list_item_des, (String) item.get("des"));
        }
    }
}
