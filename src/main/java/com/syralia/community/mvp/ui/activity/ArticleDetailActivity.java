/*
 * Hosts one TikTokArticleFragment built from the launching intent's extras and forwards touch
 * events to it before normal dispatch. Each time the fragment reaches ON_START with more than one
 * adapter item, a guide dialog may appear; a preference flag keeps it to a single showing. Results
 * from media pick or capture screens become a MediaBean list that is handed to the publish screen.
 * On pause the media player manager is asked to release players, and on stop any guide still open
 * is dismissed.
 */
package com.syralia.community.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.SingleFragmentActivity;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.comp.base.dialog.TimedLayoutDialog;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.community.mvp.ui.fragment.TikTokArticleFragment;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.lib.base.util.PrefsUtils;
import com.syralia.media.manager.MediaPlayerManager;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Route(path = "/Community/ArticleDetailActivity")
public class ArticleDetailActivity extends SingleFragmentActivity {
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_TOPIC = 2;
    public static final int TYPE_COMMENT = 3;

    public static final int REQUEST_PICK_MEDIA_LIMIT_4 = 4;
    public static final int REQUEST_PICK_MEDIA = 1;
    public static final int REQUEST_CAPTURE_MEDIA = 2;

    public static final int REQUEST_FLAG_5 = 5;
    public static final int REQUEST_FLAG_6 = 6;

    /**
     * Set in getFragment. Both touch forwarding and the ON_START check read it, and touch
     * forwarding is skipped while it is null.
     */
    private BaseSupportArticleFragment articleFragment;


    /**
     * Kept so onStop can dismiss a guide that is still showing. It stays null once the guide has
     * been read.
     */
    private TimedLayoutDialog guideDialog;

    /**
     * Runs only while HAS_READ_GUIDE is false. The flag is written right after showing, so later
     * starts never show the guide again, even if this one was closed by leaving the screen.
     */
    private void showFunctionGuide() {
        if (!PrefsUtils.getDefaultBoolean(BaseApplication.getAppContext(), "HAS_READ_GUIDE")) {
            guideDialog = new TimedLayoutDialog(activity, R.layout.community_function_guide);
            // Outside taps do not close it, but a tap anywhere on the layout's root view does.
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.showDialog(false);
            guideDialog.getDelegate().findViewById(R.id.root_layout).setOnClickListener(v -> {
                guideDialog.dismiss();
            });
            PrefsUtils.putDefaultBoolean(BaseApplication.getAppContext(), "HAS_READ_GUIDE", true);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        StatusBarUtil.setTransparentStatusBar(activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fragment sees each touch first. The result still comes from the normal dispatch, so
        // the fragment cannot consume the event here.
        if (articleFragment != null) articleFragment.onDispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean showToolbar() {
        return false;
    }

    @Override
    public Fragment getFragment() {
        // Always opens in TYPE_TOPIC mode. Missing extras default to 0, except TAG_ID, which
        // defaults to -1, and STATE, which defaults to Status.IDLE's ordinal. OFFSET, MESSAGE and
        // userId stay null when absent.
        articleFragment = TikTokArticleFragment.newInstance(TYPE_TOPIC,
                getIntent().getIntExtra("POSITION", 0),
                getIntent().getIntExtra("FROM", 0),
                getIntent().getIntExtra("STATE", Status.IDLE.ordinal()),
                getIntent().getStringExtra("OFFSET"),
                getIntent().getLongExtra("ID", 0),
                getIntent().getLongExtra("TAG_ID", -1),
                getIntent().getIntExtra("CACHE_TYPE", 0),
                getIntent().getIntExtra("SEEK_POSITION", 0),
                getIntent().getIntExtra("INDEX", 0),
                getIntent().getIntExtra("DATA_TYPE", 0),
                getIntent().getParcelableExtra("MESSAGE"),
                getIntent().getStringExtra("userId"),
                getIntent().getLongExtra("TOPIC_ID", 0)
        );
        // Checked on every ON_START of the fragment. With no adapter yet, or with zero or one
        // item, nothing happens until a later start.
        articleFragment.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_START == event && articleFragment.getAdapter() != null && articleFragment.getAdapter().getItemCount() > 1)
                    showFunctionGuide();
            }
        });
        return articleFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return before any extras are read. Request codes other than
        // pick and capture also do nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_PICK_MEDIA || requestCode == REQUEST_CAPTURE_MEDIA) {
            List<MediaBean> medias = data.getParcelableArrayListExtra("medias");
            if (medias == null || medias.isEmpty()) {
                // No media list returned: build a single item from the returned uri and path
                Uri uri = data.getParcelableExtra("videoUri");
                String tag = data.getStringExtra("mediaType");
                String path = data.getStringExtra("path");
                // Capture results get method 1 and pick results get method 2 for the single
                // MediaBean built from the uri, type and path.
                int method = requestCode == REQUEST_CAPTURE_MEDIA ? 1 : 2;
                MediaBean media = MediaBean.buildTheSameResult(uri, tag, path, method);
                RouteNavigator.openPublish(activity, new ArrayList<>(Arrays.asList(media)));
            } else {
                // The returned list is copied into a new ArrayList before it is passed on.
                RouteNavigator.openPublish(activity, new ArrayList<>(medias));
            }
        }
    }

    @Override
    public void onPause() {
        MediaPlayerManager.getInstance().releaseOthers(null);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.guideDialog != null) this.guideDialog.dismiss();
    }
}
