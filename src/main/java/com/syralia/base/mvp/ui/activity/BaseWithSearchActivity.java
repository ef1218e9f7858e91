/*
 * Base screen with a search box inside a toolbar. The layout from getLayoutId supplies the bound
 * views, and initView sets the subclass title and reads the hasReturn flag. A click on the search
 * view builds a shared-element transition that the subclass uses to open search, while the toolbar
 * runs its replace animation. onResume resets the toolbar's replace-view height each time the
 * screen returns.
 */
package com.syralia.base.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarView;

/**
 * 带搜索框的Activity
 */
public abstract class BaseWithSearchActivity extends BaseActivity {


    @BindView(R2.id.search_view)
    public SearchWrapView searchView;
    @BindView(R2.id.search_wrap_ll)
    public LinearLayout searchWrapLl;
    @BindView(R2.id.avatar_ll)
    public LinearLayout avatarLl;
    @BindView(R2.id.scrollView_hs)
    public HorizontalScrollView scrollViewHs;
    @BindView(R2.id.replace_view)
    public View replaceView;
    @BindView(R2.id.toolbar)
    public ToolbarView toolbarView;
    @BindView(R2.id.fixed_head_wrap)
    public FrameLayout fixedHeadWrap;
    @BindView(R2.id.content_wrap)
    public FrameLayout contentWrap;

    /**
     * Copied from the "hasReturn" intent extra in initView, false when the extra is absent, and
     * handed to startSearchTransition on every click.
     */
    protected boolean hasReturn;

    /**
     * Hides the search row and the replace view together, and showSearchViews makes both visible
     * again.
     */
    protected void hideSearchViews() {
        this.searchWrapLl.setVisibility(View.GONE);
        this.replaceView.setVisibility(View.GONE);
    }

    protected void showSearchViews() {
        this.searchWrapLl.setVisibility(View.VISIBLE);
        this.replaceView.setVisibility(View.VISIBLE);
    }

    @OnClick(R2.id.search_view)
    public void onViewClicked() {
        // The shared element is searchWrapLl when shouldUseWrapTransition returns true and
        // searchView otherwise. Its transition name comes from the extra_share_search string,
        // which the opened screen needs to match.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, shouldUseWrapTransition() ?
                this.searchWrapLl : this.searchView, getString(R.string.extra_share_search));
        startSearchTransition(hasReturn, options);
        toolbarView.startReplaceAnimator();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        this.toolbarView.setTitle(getTitleResId());
        this.hasReturn = getIntent().getBooleanExtra("hasReturn", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after each return to the foreground, following any replace animation that
        // onViewClicked started.
        this.toolbarView.resetReplaceViewHeight();
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_base_with_search;
    }

    /**
     * Receives the hasReturn flag and the ready-made transition options, and it is expected to
     * start the search screen with them.
     */
    protected abstract void startSearchTransition(boolean hasReturn, ActivityOptionsCompat options);

    @StringRes
    protected abstract int getTitleResId();

    protected boolean shouldUseWrapTransition() {
        return false;
    }
}
