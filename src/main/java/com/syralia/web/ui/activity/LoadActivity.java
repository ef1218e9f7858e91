/*
 * Base screen that adds a loading overlay and a no-data overlay to a container view and takes them
 * away again. By default both go into the view with id recyclerView_layout, and the setters let a
 * subclass point them elsewhere. showLoading first removes any no-data view, then attaches a
 * loading view. hideLoading, also called by onDataLoaded, detaches the loading view and drops it,
 * so the next showLoading builds a new one. Each overlay is added only while it has no parent,
 * which keeps repeated calls from adding it twice.
 */
package com.syralia.web.ui.activity;

import android.view.View;
import android.view.ViewGroup;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.LoadingLayout;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.view.NoDataLayout;
import com.syralia.web.R;

public abstract class LoadActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P>  {
    /** This screen, under the name the web screens use for it. */
    protected final LoadActivity<P> context = this;

    private LoadingLayout loadingLayout;

    private NoDataLayout  noDataLayout;

    private ViewGroup     noDataContainer, contentContainer;

    private void attachLoadingLayout() {
        if (loadingLayout == null) {
            loadingLayout = new LoadingLayout(context);
        }
        // Looked up on every attach, so if recyclerView_layout exists it replaces a container
        // given through setContentContainer.
        View view = findViewById(R.id.recyclerView_layout);
        if (view != null) {
            contentContainer = (ViewGroup) view;
        }
        // getParent() being null shows the view is not yet added anywhere; addView would throw for
        // a view that already has a parent.
        if (contentContainer != null && loadingLayout.getParent() == null) {
            contentContainer.addView(loadingLayout);
            loadingLayout.show();
        }
    }

    private void detachLoadingLayout() {
        if (contentContainer != null && loadingLayout != null) {
            loadingLayout.hide();
            contentContainer.removeView(loadingLayout);
            // Dropped after removal, so the next attach creates a new LoadingLayout.
            loadingLayout = null;
        }
    }

    public NoDataLayout getNoDataLayout() {
        if (noDataContainer == null || noDataLayout == null) {
            return null;
        }
        // indexOfChild returns -1 when the layout is not a child of this container, so the no-data
        // view only counts while it is shown.
        if (noDataContainer.indexOfChild(noDataLayout) == -1) {
            return null;
        }
        return noDataLayout;
    }

    public void showNoData() {
        if (noDataLayout == null) {
            noDataLayout = new NoDataLayout(context);
        }
        // Unlike the loading container, this one is looked up only once and then kept, including a
        // container set through setNoDataContainer.
        if (noDataContainer == null) {
            View view = findViewById(R.id.recyclerView_layout);
            if (view != null) {
                noDataContainer = (ViewGroup) view;
            }
        }
        if (noDataContainer != null && noDataLayout.getParent() == null) {
            // The default text is set each time the view is added; it is not shown again while the
            // view is already attached.
            noDataLayout.setDefaultNoDataText();
            noDataContainer.addView(noDataLayout);
        }
    }

    public void restartLoading() {
        showLoading();
    }

    public void removeNoData() {
        if (noDataContainer == null || noDataLayout == null) {
            return;
        }
        noDataContainer.removeView(noDataLayout);
        // Dropped so the next showNoData builds a fresh NoDataLayout.
        noDataLayout = null;
    }

    public void setContentContainer(ViewGroup group) {
        contentContainer = group;
    }

    public void setNoDataContainer(ViewGroup group) {
        noDataContainer = group;
    }

    //数据加载完成后隐藏加载视图
    public void onDataLoaded(final Object data) {
        // The data argument is ignored; the only effect is hiding the loading overlay.
        hideLoading();
    }

    @Override
    public void showLoading() {
        // Removes the no-data view first, so the two overlays are never shown together.
        removeNoData();
        attachLoadingLayout();
    }

    @Override
    public void hideLoading() {
        detachLoadingLayout();
    }
}
