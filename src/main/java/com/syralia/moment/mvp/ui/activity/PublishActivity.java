/*
 * Runs the screen for writing a moment: text with emoji, up to nine media items, topics, a
 * visibility level and a location, which publish serializes into a MomentDraft and hands as JSON
 * to AgencyRouter. initView restores a draft when no media came in the intent, builds the media
 * grid and, if there is still no media, embeds a RecentPhotoFragment. The album, camera, preview,
 * visibility, map and topic screens all report back through onActivityResult, which updates the
 * adapter, mirrors the change into the recent-photo fragment and calls refreshMedia. onBackPressed
 * compares the current state with the restored draft to decide whether to offer saving.
 */
package com.syralia.moment.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.android.flexbox.FlexboxLayout;
import com.syralia.album.util.MediaChecker;
import com.syralia.album.ui.RecentPhotoFragment;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.helper.PermissionChecker;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.listener.EmojiListener;
import com.syralia.base.util.KeyboardHelper;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.util.ListCopier;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.view.EmojiPagerGridView;
import com.syralia.base.view.HalfCircleView;
import com.syralia.base.view.ToolbarView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.beanextra.ArticleTopic;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.R2;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.bean.TopicDraft;
import com.syralia.moment.mvp.ui.adapter.PublishImageAdapter;
import com.syralia.moment.mvp.ui.view.PublishBtnView;
import com.syralia.moment.utils.DraftStore;
import com.syralia.router.navigation.RouteNavigator;
import app.channel.AnalyticsTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@Route(path = "/Moment/PublishActivity")
public class PublishActivity extends BaseActivity {

    public static final int REQUEST_CODE_RESERVED = 116;

    public static final int REQUEST_CODE_VISIBLE = 117;

    /**
     * The map result carries "name", "lat" and "lng" extras, which become locationName, latitude
     * and longitude.
     */
    private static final int REQUEST_CODE_LOCATION = 119;

    /**
     * The album result either asks to switch to the camera through the "camera" flag or returns
     * the full selection in "medias".
     */
    public static final int REQUEST_CODE_ALBUM = 120;

    public static final int REQUEST_CODE_CAMERA = 121;

    /**
     * Image preview returns the whole edited list, which replaces the adapter data rather than
     * being merged into it.
     */
    private static final int REQUEST_CODE_MEDIA_EDIT = 125;


    /**
     * Video preview is opened only when the list holds exactly one video item, and an OK result
     * removes that item.
     */
    private static final int REQUEST_CODE_VIDEO_EDIT = 126;


    /**
     * The topic picker receives the current topics as "topicList" and returns the full new list
     * under the same key.
     */
    private static final int REQUEST_CODE_TOPIC = 127;


    @BindView(R2.id.contentEt)
    EditText contentEt;
    @BindView(R2.id.recentPhotoFl)
    FrameLayout recentPhotoFl;
    @BindView(R2.id.keyboardBt)
    ImageButton keyboardBt;
    @BindView(R2.id.emojiBt)
    ImageButton emojiBt;

    @BindView(R2.id.spline)
    View spline;
    @BindView(R2.id.albumBt)
    ImageButton albumBt;
    @BindView(R2.id.locationBt)
    HalfCircleView locationBt;
    @BindView(R2.id.selectedListRv)
    RecyclerView selectedListRv;

    @BindView(R2.id.emojiWrap)
    EmojiPagerGridView emojiWrap;

    @BindView(R2.id.inputWrap)
    ConstraintLayout inputWrap;
    @BindView(R2.id.toolbarView)
    ToolbarView toolbarView;
    @BindView(R2.id.visibleBt)
    HalfCircleView visibleBt;
    @BindView(R2.id.topicFl)
    FlexboxLayout topicFl;

    private static final String LOG_TAG = "PublishActivity";

    /**
     * Created in initMediaList; refreshMedia, the click handlers and onBackPressed all dereference
     * it, so initMediaList has to run before any of them.
     */
    private PublishImageAdapter imageAdapter;
    //spline 上次记录的底部位置
    private int keyboardBottom = 0;
    /**
     * Screen height minus 100dp. When spline's bottom lies below this line the keyboard is taken
     * as closed, and the grid may then grow to two or three rows. Example: a 2000px screen at
     * density 3 gives 2000 - 300 = 1700.
     */
    private int keyboardThreshold = 0;
    /**
     * Side of one grid cell: (screen width - 34dp) / 3, computed in initMediaList and reused by
     * updateListHeight.
     */
    private int itemSize;
    /**
     * The 5dp gap added to itemSize for every visible row when updateListHeight sizes the grid.
     */
    private int itemSpacing;
    /**
     * Exists only when the screen opened with no media from the intent or from a draft, so every
     * use is guarded by a null check.
     */
    private RecentPhotoFragment recentPhotoFragment;

    /**
     * <p>下标为 visibility - 1</p>
     */
    private int[] visibilityIcons = new int[]{
            R.drawable.moment_ic_pub_community,
            R.drawable.moment_ic_pub_admit,
            R.drawable.moment_ic_pub_secret
    };

    /**
     * <p>下标为 visibility - 1</p>
     */
    private int[] visibilityLabels = new int[]{
            R.string.moment_visiable_public,
            R.string.friend,
            R.string.moment_visiable_secret
    };

    /**
     * Must stay within 1..3, because updateVisibility indexes both arrays with visibility - 1. It
     * defaults to 1, the first icon and label.
     */
    private int visibility = 1;

    /**
     * Starts empty and is replaced in initMediaList by the incoming or restored list. The adapter
     * is then built on it.
     */
    private List<MediaBean> mediaBeans = new ArrayList<>();

    /**
     * The selected topics. The picker result or a restored draft replaces the whole list, while a
     * chip's delete button removes one entry by id.
     */
    private ArrayList<ArticleTopic> topics = new ArrayList<>();

    /**
     * Besides the base handling, a touch on a blank area also closes the emoji panel when it is
     * open.
     */
    @Override
    protected void onBlankAreaTouched() {
        super.onBlankAreaTouched();
        if (emojiWrap.getVisibility() == View.VISIBLE) {
            emojiWrap.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_publish;
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Computed first because updateListHeight compares spline's bottom against it on every
        // layout pass.
        keyboardThreshold = DensityUtil.getScreenHeight(this) - DensityUtil.dpToPx(this, 100);
        itemSpacing = DensityUtil.dpToPx(this, 5);
        // Media handed in by the launcher take priority; the draft is consulted only when none
        // were passed.
        ArrayList<MediaBean> medias = getIntent().getParcelableArrayListExtra("medias");
        MomentDraft draft = getIntent().getParcelableExtra("failDraft");
        // The publish button is a custom right-hand view. Its click passes the view to publish so
        // the button can be disabled there.
        toolbarView.setLeftClickListener(v -> onBackPressed())
                .setRightCustomView(new PublishBtnView(this))
                .setRightTextClickListener(v -> publish(v));
        StatusBarHelper.init(this);


        // Besides returning the draft's media (or null), loadDraft restores text, visibility,
        // location and topics into the views and fields as a side effect.
        if (medias == null || medias.isEmpty()) {
            medias = loadDraft(draft);
        }

        // Must run before any code that touches imageAdapter, including the fragment listeners and
        // refreshMedia below.
        initMediaList(medias);
        emojiWrap.setOnItemClickListener(new EmojiListener() {
            @Override
            public void onFilePicked(String emoji) {
                // getSelectionStart returns -1 when the field has no cursor; Math.max then makes
                // the emoji go in at position 0 instead of failing.
                contentEt.getText().insert(Math.max(0, contentEt.getSelectionStart()), emoji);
            }

            @Override
            public void onDelete() {
                // Sends a DEL key-down so the field deletes exactly as the backspace key would.
                contentEt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            }
        });
        initKeyboardListener();
        // This checks medias again after the draft step, so the recent-photo panel appears only
        // when neither the intent nor a draft supplied media.
        if (medias == null || medias.isEmpty()) {
            recentPhotoFragment = new RecentPhotoFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.recentPhotoFl, recentPhotoFragment)
                    .commit();
            recentPhotoFl.setVisibility(View.VISIBLE);
            // The first header action goes through the album button, so it gets the same
            // MediaChecker gate and preselection as a direct tap.
            recentPhotoFragment.setHeaderClickListeners(v -> albumBt.performClick(), v -> openCamera());
            // Each selection replaces the adapter data with a copy. When the first item is a
            // video, the panel closes and the keyboard comes up instead.
            recentPhotoFragment.setSelectListener(mediaBeans -> {
                imageAdapter.setNewData(new ArrayList<>(mediaBeans));
                refreshMedia();
                if (mediaBeans.size() > 0 && mediaBeans.get(0).mimeType.startsWith("video")) {
                    recentPhotoFl.setVisibility(View.GONE);
                    KeyboardUtil.showKeyboardDelayed(contentEt);
                    keyboardBt.setImageResource(R.drawable.icon_input_keyboard_selected);
                }
            });
        }
        // Runs after the draft is restored so that restored topics are drawn as chips.
        initTopics();
        // Sets the publish button's enabled state and the grid height for the starting media.
        refreshMedia();
    }


    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected boolean shouldInterceptTouch() {
        return true;
    }

    /**
     * Child 0 of topicFl is always the selector chip, built with id -1; one chip per topic
     * follows. The topic branch of onActivityResult depends on this order when it removes views
     * from index 1.
     */
    private void initTopics() {
        int itemSpacing = DensityUtil.dpToPx(this, 12);
        // A single LayoutParams instance is shared by every chip: 12dp right and bottom margins
        // and a minimum width of 50dp. It is assigned here before any addTopicView call reads it.
        topicLayoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        topicLayoutParams.setMargins(0, 0, itemSpacing, itemSpacing);
        topicLayoutParams.setMinWidth(DensityUtil.dpToPx(this, 50));
        addTopicView(new ArticleTopic(-1, ResourceUtils.getStringById(R.string.topic), true), true);
        if (topics != null && !topics.isEmpty()) {
            for (ArticleTopic topic : topics) {
                addTopicView(topic, false);
            }
        }
    }

    private FlexboxLayout.LayoutParams topicLayoutParams;

    /**
     * Inflates one chip. isSelector picks the grey selector style with no delete icon, and
     * otherwise the blue topic style with a delete icon.
     */
    private void addTopicView(ArticleTopic topic, boolean isSelector) {
        View topicView = EmptyViews.inflateView(this, R.layout.moment_item_topic);
        topicView.setLayoutParams(topicLayoutParams);
        TextView contentTv = topicView.findViewById(R.id.contentTv);
        // Caps the label at screen width minus 88dp, so long topic names cannot widen a chip past
        // the row.
        contentTv.setMaxWidth(DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 88));
        contentTv.setText(String.format(Locale.getDefault(), "#%s", topic.getContent()));
        topicView.setBackgroundResource(isSelector ? R.drawable.base_bg_cor50_f3f2f4 :
                R.drawable.base_bg_cor50_3bc3ff_trans);
        contentTv.setTextColor(ResourceUtils.getColor3(this, isSelector ? R.color.base_text_333333 : R.color.blue_3bc3ff));
        topicView.findViewById(R.id.deleteIv).setVisibility(isSelector ? View.GONE : View.VISIBLE); //添加时view 不可删除
        // Deleting removes the chip and the first topic with the same id, so later drafts and the
        // picker see the reduced list.
        topicView.findViewById(R.id.deleteIv).setOnClickListener(v -> {
            topicFl.removeView(topicView); //删除 话题view
            for (Iterator<ArticleTopic> iterator = topics.iterator(); iterator.hasNext(); ) {
                ArticleTopic articleTopic = iterator.next();
                if (articleTopic.getId() == topic.getId()) {
                    iterator.remove(); //删除列表中的话题
                    break;
                }
            }
        });
        // Only the selector chip reacts to a tap; it opens AddTopicActivity with the current
        // topics.
        topicView.setOnClickListener(v -> { //选择话题
            if (isSelector) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "DynamicEditing_Topic");
                startActivityForResult(new Intent(this, AddTopicActivity.class)
                                .putParcelableArrayListExtra("topicList", topics),
                        REQUEST_CODE_TOPIC);
            }

        });
        topicFl.addView(topicView);
    }


    @Override
    public View[] getFilterViews() {
        return new View[]{emojiBt, albumBt, keyboardBt, locationBt, visibleBt, emojiWrap};
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Every attached fragment gets the result first, so RecentPhotoFragment can handle
        // requests it started; this activity's own branches run after.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ALBUM && resultCode == RESULT_OK && data != null) {
            boolean isGotoCamera = data.getBooleanExtra("camera", false);
            if (isGotoCamera) {
                openCamera();
            } else {
                ArrayList<MediaBean> medias = data.getParcelableArrayListExtra("medias");
                if (medias != null && medias.size() > 0) {
                    // Entries with a non-null uri were sent to the album as preselected (see
                    // onViewClicked) and come back in the returned list, so they are removed here.
                    // Entries without a uri are kept.
                    Iterator<MediaBean> iterator = imageAdapter.getData().iterator();
                    while (iterator.hasNext()) {
                        MediaBean mediaBean = iterator.next();
                        if (mediaBean.getUri() != null) {
                            iterator.remove();
                        }
                    }
                    imageAdapter.addData(medias);
                    if (recentPhotoFragment != null) {
                        // The fragment is given the whole merged list so its selection matches the
                        // grid.
                        recentPhotoFragment.setMediaList(imageAdapter.getData());
                    }
                    refreshMedia();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK && data != null) {

            ArrayList<MediaBean> medias = data.getParcelableArrayListExtra("medias");
            // The camera returns either a media list or only a file path. A path is turned into a
            // MediaBean asynchronously, and the grid updates when that bean arrives.
            if (medias != null && !medias.isEmpty()) {
                imageAdapter.addData(medias);
                if (recentPhotoFragment != null) {
                    recentPhotoFragment.addMediaList(medias);
                }
                refreshMedia();
            } else {
                disposable = MediaBeanHelper.createMediaBeanAsync(data.getStringExtra("path"))
                        .subscribe(
                                mediaBean -> {
                                    imageAdapter.addData(mediaBean);
                                    if (recentPhotoFragment != null) {
                                        recentPhotoFragment.addMediaList(new ArrayList<>(Collections.singleton(mediaBean)));
                                    }
                                    refreshMedia();
                                }
                        );
            }
        } else if (requestCode == REQUEST_CODE_VISIBLE && resultCode == RESULT_OK && data != null) {

            // A missing "state" extra falls back to 1, the first visibility entry.
            visibility = data.getIntExtra("state", 1);
            updateVisibility();
        } else if (requestCode == REQUEST_CODE_LOCATION && resultCode == RESULT_OK && data != null) {
            locationName = data.getStringExtra("name");
            // A missing coordinate becomes 361, which updateLocation treats as no location.
            latitude = data.getDoubleExtra("lat", 361);
            longitude = data.getDoubleExtra("lng", 361);
            updateLocation();
        } else if (requestCode == REQUEST_CODE_MEDIA_EDIT && resultCode == RESULT_OK && data != null) {
            ArrayList<MediaBean> medias = data.getParcelableArrayListExtra("medias");
            imageAdapter.setNewData(medias);
            if (recentPhotoFragment != null) {
                recentPhotoFragment.setMediaList(medias);
            }
            refreshMedia();
        } else if (requestCode == REQUEST_CODE_VIDEO_EDIT && resultCode == RESULT_OK) {
            // This relies on the list holding the single video that opened the preview. That item
            // is returned to the recent-photo fragment and the grid is emptied.
            MediaBean mediaBean = imageAdapter.getData().get(0);
            imageAdapter.setNewData(null);
            if (recentPhotoFragment != null) {
                recentPhotoFragment.insertMedia(mediaBean);
            }
            refreshMedia();
        } else if (requestCode == REQUEST_CODE_TOPIC && resultCode == RESULT_OK && data != null) {
            // The returned list replaces topics. Every chip after the selector at index 0 is
            // removed and rebuilt from it.
            topics = data.getParcelableArrayListExtra("topicList");
            /*添加话题到发布页面*/
            topicFl.removeViews(1, topicFl.getChildCount() - 1); //删除除选择按钮外的全部话题view
            for (ArticleTopic topic : topics) {
                addTopicView(topic, false);
            }
        }
    }

    /**
     * Taps within 1000ms of the last accepted one are ignored. Example: a tap 400ms after a
     * publish returns at once. The accepted timestamp is also passed to startMomentTask.
     */
    private void publish(View view) {
        //Prevent repeated publish
        if (System.currentTimeMillis() - lastPublishTime < 1000) {
            return;
        }
        lastPublishTime = System.currentTimeMillis();
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Publish");
        // Disabling the button blocks further taps while the activity finishes.
        view.setEnabled(false);
        // The stored draft is wiped before publishing, so a later visit does not restore content
        // that was already sent.
        clearDraft();
        MomentDraft draft = buildDraft();
        //帖子带话题
        if (draft.topicDrafts != null && !draft.topicDrafts.isEmpty()) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Topic_Post");
        }
        //带视频
        if (draft.mediaDrafts != null && draft.mediaDrafts.size() == 1) {
            int videoType = draft.mediaDrafts.get(0).videoType;
            if (videoType == 1) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ShootTogether_Post");
            } else if (videoType == 2) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ShootTheSame_Post");
            }
        }
        AgencyRouter.startMomentTask(JsonUtils.toJson(draft), lastPublishTime);
        RouteNavigator.openMainWithIndexes(3, 0);
        finish();
    }

    /**
     * Starts at 0, so the first publish always passes the 1000ms check.
     */
    private long lastPublishTime;

    /**
     * Stays null until a map result or a draft sets it; updateLocation then shows the no-location
     * state.
     */
    private String locationName;

    private double latitude;

    private double longitude;

    /**
     * Set only when a failed-publish draft was applied while a separate stored draft also existed.
     * onBackPressed then shows a different prompt, and declining there keeps the stored draft.
     */
    private boolean restoredFromDraft;

    /**
     * The draft applied at start-up. onBackPressed compares a fresh snapshot with it to tell
     * whether anything changed.
     */
    private MomentDraft draft;

    @OnClick({R2.id.albumBt, R2.id.keyboardBt, R2.id.emojiBt, R2.id.locationBt, R2.id.visibleBt, R2.id.emptyBackgroundView})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.albumBt) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Post_photo");
            // MediaChecker can refuse based on the current media, and in that case the album is
            // not opened.
            if (!MediaChecker.check(this, imageAdapter.getData())) {
                return;
            }
            Bundle options = new Bundle();
            // taken holds the items with a uri, which the album shows as preselected. takenSize
            // counts the remaining items, which still use up the nine slots. Example: 5 items, 3
            // with a uri, gives takenSize 2 and count 7.
            ArrayList<MediaBean> taken = new ArrayList<>();
            if (imageAdapter.getItemCount() > 0) {
                for (MediaBean mediaBean : imageAdapter.getData()) {
                    if (mediaBean.getUri() != null) {
                        taken.add(mediaBean);
                    }
                }
                options.putParcelableArrayList("medias", taken);
            }
            int takenSize = imageAdapter.getItemCount() - taken.size();
            options.putBoolean("onlyPicture", true);
            options.putInt("count", 9 - takenSize);
            // This later put replaces the earlier "onlyPicture" value, so the album is limited to
            // pictures only when items without a uri are present.
            options.putBoolean("onlyPicture", takenSize > 0);
            options.putBoolean("isMoment", true);
            options.putBoolean("noOriginal", true);

            RouteNavigator.openAlbumWithOptions(this, REQUEST_CODE_ALBUM, options);
        } else if (view.getId() == R.id.keyboardBt) {
            // Keyboard mode: the keyboard opens and the emoji and recent-photo panels close, with
            // button icons updated to match.
            KeyboardUtil.showKeyboardDelayed(contentEt);
            keyboardBt.setImageResource(R.drawable.icon_input_keyboard_selected);
            emojiWrap.setVisibility(View.GONE);
            emojiBt.setImageResource(R.drawable.icon_input_emoji);
            recentPhotoFl.setVisibility(View.GONE);
        } else if (view.getId() == R.id.emojiBt) {
            // Emoji mode: the keyboard closes and the emoji panel is shown in place of the
            // recent-photo panel.
            KeyboardUtil.hideKeyboard(contentEt);
            keyboardBt.setImageResource(R.drawable.icon_input_keyboard);
            emojiWrap.setVisibility(View.VISIBLE);
            emojiBt.setImageResource(R.drawable.icon_input_emoji_selected);
            recentPhotoFl.setVisibility(View.GONE);
        } else if (view.getId() == R.id.locationBt) {
            AnalyticsTracker.trackEvent(context, "Post_where");
            // The map opens only after the location permission callback runs, and it receives the
            // current place name.
            LocationHelper.requestLocationPermission(this, () ->
                    RouteNavigator.openMap(this, REQUEST_CODE_LOCATION, true, locationName));
        } else if (view.getId() == R.id.visibleBt) {
            AnalyticsTracker.trackEvent(context, "Post_alltheworld");
            // The picker gets the current visibility and returns the new one under the same
            // "state" key.
            startActivityForResult(new Intent(this, SelectVisiableActivity.class)
                    .putExtra("state", visibility), REQUEST_CODE_VISIBLE);
        } else if (view.getId() == R.id.emptyBackgroundView) {
            // A tap on the empty background only closes the emoji panel and resets its icon.
            emojiWrap.setVisibility(View.GONE);
            emojiBt.setImageResource(R.drawable.icon_input_emoji);
        }
    }

    @Override
    public void onBackPressed() {
        // Anything entered (media, text or topics) leads to a prompt or a draft comparison. A
        // fully empty screen clears the stored draft and closes.
        if (imageAdapter.getItemCount() > 0 || contentEt.getText().length() > 0 || !topics.isEmpty()) {
            MomentDraft draft = buildDraft();
            // After a failed-publish restore, declining only closes the screen and leaves the
            // stored draft in place.
            if (restoredFromDraft) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.hideTitle()
                        .setContentRes(R.string.moment_save_publish_tip2)
                        .setPositiveButtonTextAndListener(R.string.moment_save_publish, v -> {
                            saveDraft(draft);
                            finish();
                        })
                        .setNegativeButtonTextAndListener(R.string.moment_no_save_publish, v -> finish()).show();
            } else if (!draft.equals(this.draft)) {
                CommonDialog commonDialog = new CommonDialog(this);
                commonDialog.hideTitle()
                        .setContentRes(R.string.moment_save_publish_tip)
                        .setPositiveButtonTextAndListener(R.string.moment_save_publish, v -> {
                            saveDraft(draft);
                            finish();
                        })
                        .setNegativeButtonTextAndListener(R.string.moment_no_save_publish, v -> {
                            clearDraft();
                            finish();
                        }).show();
            } else {
                finish();
            }
        } else {
            clearDraft();
            finish();
        }
    }

    /**
     * Stores an empty string, which loadDraft reads as no draft because TextUtils.isEmpty is true
     * for it.
     */
    private void clearDraft() {
        DraftStore.saveDraft(this, "");
    }

    /**
     * Snapshots the current state. The media list is copied into a new ArrayList so later grid
     * edits do not change the snapshot's list, and topics are converted with TopicDraft.forward.
     */
    private MomentDraft buildDraft() {
        return new MomentDraft(contentEt.getText() == null ? "" : contentEt.getText().toString(),
                visibility, locationName, latitude, longitude,
                new ArrayList<>(imageAdapter.getData()), TopicDraft.forward(topics));
    }


    /**
     * Priority order: a usable failed-publish draft first, then a usable stored draft. When
     * neither exists, the store is emptied and null is returned, so initView shows the
     * recent-photo panel.
     */
    private ArrayList<MediaBean> loadDraft(MomentDraft failDraft) {
        String json = DraftStore.getDraft(this);
        MomentDraft momentDraft = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, MomentDraft.class);
        if (failDraft != null && failDraft.isAvail()) {
            if (momentDraft != null) {
                restoredFromDraft = true;
            }
            return applyDraft(failDraft);
        } else if (momentDraft != null && momentDraft.isAvail()) {
            return applyDraft(momentDraft);
        } else {
            DraftStore.saveDraft(this, "");
            return null;
        }
    }

    private void saveDraft(MomentDraft draft) {
        DraftStore.saveDraft(this, JsonUtils.toJson(draft));
    }

    /**
     * Records the draft for the back-press comparison and pushes its fields into the views. Topics
     * are replaced only when the draft has some. The media come back as a new list built from
     * ListCopier.deepCopy of the draft's media.
     */
    private ArrayList<MediaBean> applyDraft(MomentDraft draft) {
        this.draft = draft;
        contentEt.setText(draft.content);
        visibility = draft.visibility;
        updateVisibility();
        locationName = draft.locName;
        latitude = draft.locLat;
        longitude = draft.locLng;
        updateLocation();
        if (draft.topicDrafts != null && !draft.topicDrafts.isEmpty()) {
            topics = TopicDraft.revert(draft.topicDrafts);
        }
        return new ArrayList<>(ListCopier.deepCopy(draft.mediaDrafts));
    }

    /**
     * Sets up a three-column grid whose items can be dragged to reorder. Example cell size: width
     * 1080px at density 3 gives (1080 - 102) / 3 = 326px.
     */
    private void initMediaList(ArrayList<MediaBean> medias) {
        if (medias != null) {
            mediaBeans = medias;
        }
        selectedListRv.setLayoutManager(new GridLayoutManager(this, 3));
        this.itemSize = (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(this, 34)) / 3;
        imageAdapter = new PublishImageAdapter(itemSize, mediaBeans);
        imageAdapter.setFooterViewAsFlow(true);
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(imageAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(selectedListRv);
        imageAdapter.enableDragItem(itemTouchHelper);
        imageAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<MediaBean> mediaBeans = imageAdapter.getData();
            // A lone video opens the video preview, but only when CallFlags.active is false;
            // otherwise a toast is shown. Any other content opens the image preview at the tapped
            // index, using a copy of the list.
            if (mediaBeans.size() == 1 && mediaBeans.get(0).mimeType.startsWith("video")) {
                if (CallFlags.active) {
                    ToastUtils.show(R.string.webrtc_mini_mode_working);
                    return;
                }
                RouteNavigator.openVideoPreview(this, REQUEST_CODE_VIDEO_EDIT, mediaBeans.get(0));
            } else {
                Bundle previewOptions = new Bundle();
                previewOptions.putParcelableArrayList("medias", new ArrayList<>(mediaBeans));
                previewOptions.putInt("index", position);
                RouteNavigator.openImagePreview(this, REQUEST_CODE_MEDIA_EDIT, previewOptions);
            }
        });
        // A deleted item is handed back to the recent-photo fragment, and the grid is refreshed so
        // the height and publish button follow.
        imageAdapter.setOnDeleteListener(deleted -> {
            if (recentPhotoFragment != null) {
                recentPhotoFragment.insertMedia(deleted);
            }
            refreshMedia();
        });

        selectedListRv.setAdapter(imageAdapter);
    }

    private void initKeyboardListener() {
        // A shown keyboard closes the emoji and recent-photo panels. A hidden keyboard clears
        // focus from the text field and resets the keyboard icon.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                LogUtils.logDebug("键盘隐藏 高度" + keyboardHeight);
                keyboardBt.setImageResource(R.drawable.icon_input_keyboard);
                contentEt.clearFocus();
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                LogUtils.logDebug("键盘显示 高度" + keyboardHeight);
                keyboardBt.setImageResource(R.drawable.icon_input_keyboard_selected);
                emojiWrap.setVisibility(View.GONE);
                emojiBt.setImageResource(R.drawable.icon_input_emoji);
                recentPhotoFl.setVisibility(View.GONE);
            }
        }, false);
        // Layout passes fire often, so the grid height is recomputed only when spline's bottom has
        // actually moved.
        spline.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            int newKeyboardBottom = spline.getBottom();
            if (newKeyboardBottom == keyboardBottom) {
                return;
            }
            keyboardBottom = newKeyboardBottom;
            LogUtils.logDebug("spline 底部高度 ： " + newKeyboardBottom);
            updateListHeight();
        });

    }

    /**
     * Returns early until the first layout records spline's bottom. Rows: none for an empty list;
     * three for more than 6 items and two for more than 3, but only while the keyboard is closed;
     * one otherwise. Example: itemSize 326, spacing 15, 5 items, keyboard closed gives (326 + 15)
     * * 2 = 682px.
     */
    private synchronized void updateListHeight() {
        if (keyboardBottom == 0) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) selectedListRv.getLayoutParams();
        if (imageAdapter.getItemCount() == 0) {
            layoutParams.height = 0;
        } else if (keyboardBottom > keyboardThreshold && imageAdapter.getItemCount() > 6) {
            layoutParams.height = (itemSize + this.itemSpacing) * 3;
        } else if (keyboardBottom > keyboardThreshold && imageAdapter.getItemCount() > 3) {
            layoutParams.height = (itemSize + this.itemSpacing) * 2;
        } else {
            layoutParams.height = itemSize + this.itemSpacing;
        }
        selectedListRv.setLayoutParams(layoutParams);
    }

    private void updateLocation() {
        // The name is shown only when it is non-empty and neither coordinate holds the 361 marker;
        // otherwise the placeholder icon and text are used.
        if (TextUtils.isEmpty(locationName) || latitude == 361 || longitude == 361) {
            locationBt.setDrawable(R.drawable.moment_ic_pub_location_unselect);
            locationBt.setText(R.string.moment_publish_no_location);
        } else {
            locationBt.setDrawable(R.drawable.moment_ic_pub_location);
            locationBt.setText(locationName);
        }
    }

    /**
     * The adapter is notified at once. The 20ms delay lets the adapter settle before the button
     * state, the video check and the grid height read its item count.
     */
    private void refreshMedia() {
        imageAdapter.notifyDataSetChanged();
        new Handler().postDelayed(() -> {
            // Publishing needs at least one media item; text alone leaves the button disabled.
            toolbarView.setRightEnabled(imageAdapter.getItemCount() > 0);
            if (!imageAdapter.getData().isEmpty() && imageAdapter.getData().get(0).mimeType.startsWith("video")) {
                recentPhotoFl.setVisibility(View.GONE);
                KeyboardUtil.showKeyboardDelayed(contentEt);
                keyboardBt.setImageResource(R.drawable.icon_input_keyboard_selected);
            }
            updateListHeight();
        }, 20);
    }


    private void updateVisibility() {
        // Both arrays share the visibility - 1 index: visibility 3 selects the third icon and the
        // third label.
        visibleBt.setDrawable(visibilityIcons[visibility - 1]);
        visibleBt.setText(visibilityLabels[visibility - 1]);
    }


    /**
     * The camera opens only after the permission callback and MediaChecker both pass. The flag is
     * true when the list is empty, and the remaining count is 9 minus the items already present.
     * Example: 4 items allow 5 more.
     */
    private void openCamera() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Post_camera");
        PermissionChecker.runWithPermission(this, () -> {
            if (!MediaChecker.check(this, imageAdapter.getData())) {
                return;
            }
            RouteNavigator.openMediaCameraWithCount(this, REQUEST_CODE_CAMERA, imageAdapter.getItemCount() <= 0, 9 - imageAdapter.getItemCount());
        });
    }


    /**
     * Starts the screen with a failed-publish draft. loadDraft applies it ahead of the stored
     * draft, unless media are also passed in the intent.
     */
    public static void startWithFailDraft(Activity context, MomentDraft draft) {
        context.startActivity(new Intent(context, PublishActivity.class).putExtra("failDraft", draft));
    }


}
