/*
 * Provides a search page frame: a toolbar search box above four containers for no-input, failure,
 * no-result and content views, and updateState shows one of them. Text changes update keyword and
 * call onSearch when shouldSearch() allows; the editor action calls onSearchInput instead.
 * BaseActivity.onCreate binds these views before initView runs, and subclasses fill the containers
 * through the set...View methods.
 */
package com.syralia.base.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.StringRes;

import butterknife.BindView;

import com.syralia.base.R;
import com.syralia.base.util.EmptyViews;
import com.syralia.base.view.SearchWrapView;
import com.syralia.base.view.ToolbarSearchView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.utils.SearchHelper;

public abstract class BaseSearchActivity extends BaseActivity {

    public static final int STATE_NO_INPUT = 0;
    public static final int STATE_FAIL = 1;
    public static final int STATE_NO_RESULT = 2;
    public static final int STATE_CONTENT = 3;

    protected String keyword;

    @BindView(R.id.no_input)
    FrameLayout noInputWrap;

    @BindView(R.id.fail)
    FrameLayout failWrap;

    @BindView(R.id.no_result)
    FrameLayout noResultWrap;

    @BindView(R.id.contentWrap)
    FrameLayout contentWrap;


    @BindView(R.id.base_toolbar_search_view)
    public ToolbarSearchView toolbarSearchView;


    /**
     * Returns null, which BaseActivity.onCreate stores as pageName.
     */
    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_activity_base_search;
    }

    public boolean useFragment() {
        return false;
    }

    public void updateState(int state) {
        // With an empty keyword, any state becomes STATE_NO_INPUT. For example, STATE_CONTENT with
        // keyword "" hides the content and shows the no-input view.
        if (TextUtils.isEmpty(keyword)) {
            state = 0;
        }

        // Containers with no children keep their current visibility, but contentWrap is always
        // toggled.
        if (noInputWrap.getChildCount() > 0) {
            noInputWrap.setVisibility(state == STATE_NO_INPUT ? View.VISIBLE : View.GONE);
        }
        if (failWrap.getChildCount() > 0) {
            failWrap.setVisibility(state == STATE_FAIL ? View.VISIBLE : View.GONE);
        }
        if (noResultWrap.getChildCount() > 0) {
            noResultWrap.setVisibility(state == STATE_NO_RESULT ? View.VISIBLE : View.GONE);
        }

        contentWrap.setVisibility(state == STATE_CONTENT ? View.VISIBLE : View.GONE);
    }

    protected void onSearchInput(String keyword) {

    }

    @StringRes
    protected int getTitleRes() {
        return R.string.base_search;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // The right toolbar button closes the page.
        toolbarSearchView
                .setRightClickListener(view -> finish())
                .setContentListener(new SearchWrapView.ContentListener() {
                    @Override
                    public void onEditorAction(TextView v, int actionId) {
                        onSearchInput(v.getText().toString());
                    }

                    @Override
                    public void onContentChanged(String content) {
                        keyword = content;

                        // Clearing the text returns the page to the no-input state before any
                        // search is tried.
                        if (content.length() == 0) {
                            updateState(STATE_NO_INPUT);
                        }

                        // onSearch runs on every text change only when shouldSearch() is true,
                        // which is false by default.
                        if (shouldSearch()) {
                            onSearch(content);
                        }
                    }
                })
                .setInputHint(getTitleRes());
         // Starts in the no-input state; keyword is still null here, and updateState treats null
         // as empty.
         updateState(STATE_NO_INPUT);
    }

    protected boolean shouldSearch() {
        return false;
    }

    protected void onSearch(String input) {

    }

    protected boolean supportsLoadMore() {
        return false;
    }

    protected void onLoadMore(String keyword) {

    }

    protected void setContentWrapView(View view) {
        contentWrap.removeAllViews();
        contentWrap.addView(view);
    }

    protected void setFailView(View view) {
        failWrap.removeAllViews();
        failWrap.addView(view);
    }

    /**
     * Replaces the no-input view with a full-size colour mask that closes the page when tapped.
     */
    protected void setNoInputBackground(@ColorRes int color) {
        noInputWrap.removeAllViews();
        View maskView = new View(this);
        maskView.setBackgroundColor(ResourceUtils.getColor(this, color));
        maskView.setOnClickListener(v -> finish());
        noInputWrap.addView(maskView);
    }

    protected void setNoInputView(View view) {
        noInputWrap.removeAllViews();
        noInputWrap.addView(view);
    }

    /**
     * Builds the stock empty view from EmptyViews and installs it as the no-result view.
     */
    @SuppressLint("InflateParams")
    protected void setNoResultDefault(@StringRes int tipRes) {

        View noResult = EmptyViews.createEmptyView(this);

        setNoResultView(noResult);
    }

    protected void setNoResultView(View tipView) {
        noResultWrap.removeAllViews();
        noResultWrap.addView(tipView);
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition(0, 0) drops the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // SearchHelper is released before the base teardown runs.
        SearchHelper.release();
        super.onDestroy();
    }
}
