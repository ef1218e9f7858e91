/*
 * Adds a load-more footer to a RecyclerView whose adapter is a BaseQuickAdapter and drives that
 * footer through a small state machine. setComponent attaches the footer to the adapter.
 * addOnScrollListener wraps the caller's listener in a LoadMoreScrollListener; when the list
 * reaches its bottom, that listener ends in setLoadingState, which calls the caller's
 * onScrollStateChanged with STATE_LOADING to ask for the next page. The caller then reports the
 * result with setIdleState, setEndState, setFailState or setEmptyState. Tapping the fail footer
 * retries through setLoadingState. The display methods read the adapter, so setComponent must run
 * before them.
 */
package com.syralia.base.decorator;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.R;
import com.syralia.base.view.decorator.RecyclerViewDecorator;

public class LoadMoreRecyclerViewDecorator extends RecyclerViewDecorator {

    public static final int STATE_DEFAULT = 0x3DE;

    /**
     * These state values are passed to the caller's onScrollStateChanged as the newState argument,
     * so the caller sees STATE_LOADING there.
     */
    public static final int STATE_LOADING = 0x3DF;

    public static final int STATE_IDLE = 0x3E0;

    public static final int STATE_END = 0x3E1;

    public static final int STATE_FAIL = 0x3E2;

    public static final int STATE_RESERVED = 0x3E3;

    private static final String TAG = "RecyclerViewLoadMoreDec";

    /**
     * 加载更多的布局
     */
    private View loadMoreLayout;

    /**
     * 加载中的布局
     */
    private View loadingLayout;

    /**
     * 加载中的文本
     */
    private TextView loadingText;

    /**
     * 无更多内容的布局
     */
    private View loadEndLayout;

    /**
     * 无更多内容的文本
     */
    private TextView loadEndText;

    /**
     * 加载失败的布局
     */
    private View loadFailLayout;

    /**
     * 加载失败的文本
     */
    private TextView loadFailText;


    private View topDivider;

    private View loadEndLeftDivider;

    private View loadEndRightDivider;

    private View loadFailLeftDivider;

    private View loadFailRightDivider;

    private View bottomEmptyView;

    /**
     * Starts at 0, which matches none of the STATE_ constants, so until a setter runs,
     * setLoadingState treats the list as ready to load.
     */
    private int loadState;

    /**
     * Taken from the RecyclerView in setComponent; every display method reads it, so calling one
     * before setComponent throws a NullPointerException.
     */
    private BaseQuickAdapter adapter;


    public LoadMoreRecyclerViewDecorator(Context context) {
        super(context);
        // Inflated with no parent, so it has no layout params until the adapter adds it as a
        // footer; every child view below comes from this one layout.
        loadMoreLayout = LayoutInflater.from(context).inflate(R.layout.base_layout_load_more, null);
        loadingLayout = loadMoreLayout.findViewById(R.id.loading_layout);
        loadEndLayout = loadMoreLayout.findViewById(R.id.load_end_layout);
        loadFailLayout = loadMoreLayout.findViewById(R.id.load_fail_layout);

        loadingText = loadMoreLayout.findViewById(R.id.loading_tv);
        loadEndText = loadMoreLayout.findViewById(R.id.load_end_tv);
        loadFailText = loadMoreLayout.findViewById(R.id.load_fail_tv);

        topDivider = loadMoreLayout.findViewById(R.id.top_divider);

        loadEndLeftDivider = loadMoreLayout.findViewById(R.id.load_end_left_divider);
        loadEndRightDivider = loadMoreLayout.findViewById(R.id.load_end_right_divider);

        loadFailLeftDivider = loadMoreLayout.findViewById(R.id.load_fail_left_divider);
        loadFailRightDivider = loadMoreLayout.findViewById(R.id.load_fail_right_divider);
        bottomEmptyView = loadMoreLayout.findViewById(R.id.bottomEmptyView);
    }


    @Override
    public void addOnScrollListener(@NonNull RecyclerView.OnScrollListener listener) {
        // The caller's listener is not registered directly and gets no plain scroll callbacks from
        // this call; it is called only through setLoadingState when the wrapper sees the bottom
        // edge.
        component.addOnScrollListener(new LoadMoreScrollListener(this, listener));
        // Tapping the fail footer retries the load; setLoadingState still refuses if the state has
        // since become END, DEFAULT or LOADING.
        loadFailLayout.setOnClickListener(v -> setLoadingState(listener));
    }

    public void displayLoadEndLayout() {
        // The whole footer shows only when the adapter holds at least one item; with zero items it
        // is GONE whichever sub-layout is chosen, so an empty list never shows an end or fail
        // footer.
        loadMoreLayout.setVisibility((adapter.getData() != null && !adapter.getData().isEmpty()) ?
                View.VISIBLE : View.GONE);
        Log.d(TAG, "displayLoadEndLayout: ");
        loadingLayout.setVisibility(View.GONE);
        loadEndLayout.setVisibility(View.VISIBLE);
        loadFailLayout.setVisibility(View.GONE);
    }

    public void displayLoadFailLayout() {
        loadMoreLayout.setVisibility((adapter.getData() != null && !adapter.getData().isEmpty()) ?
                View.VISIBLE : View.GONE);
        Log.d(TAG, "displayLoadFailLayout: ");
        loadingLayout.setVisibility(View.GONE);
        loadEndLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.VISIBLE);
    }

    public void displayLoadingLayout() {
        loadMoreLayout.setVisibility((adapter.getData() != null && !adapter.getData().isEmpty()) ?
                View.VISIBLE : View.GONE);
        Log.d(TAG, "displayLoadingLayout: ");
        loadingLayout.setVisibility(View.VISIBLE);
        loadEndLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
    }

    public void displayEmptyLayout() {
        loadMoreLayout.setVisibility((adapter.getData() != null && !adapter.getData().isEmpty()) ?
                View.VISIBLE : View.GONE);
        // Unlike the other display methods, this one also hides the top divider and leaves all
        // three sub-layouts hidden; the divider stays hidden until showTopDivider runs.
        topDivider.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadEndLayout.setVisibility(View.GONE);
        loadFailLayout.setVisibility(View.GONE);
    }

    public void hideLoadEndDividers() {
        // INVISIBLE rather than GONE keeps the space the dividers take in the layout.
        loadEndLeftDivider.setVisibility(View.INVISIBLE);
        loadEndRightDivider.setVisibility(View.INVISIBLE);
    }

    public void hideLoadFailDividers() {
        loadFailLeftDivider.setVisibility(View.INVISIBLE);
        loadFailRightDivider.setVisibility(View.INVISIBLE);
    }


    public void hideTopDivider() {
        topDivider.setVisibility(View.GONE);
    }

    public boolean isIdleState() {
        return loadState == STATE_IDLE;
    }

    public boolean isEndState() {
        return loadState == STATE_END;
    }


    /**
     * Changes only the state, not the views, so the footer keeps what it last showed; the next
     * bottom scroll may start another load.
     */
    public void setIdleState() {
        loadState = STATE_IDLE;
    }

    public void setEndState() {
        loadState = STATE_END;
        displayLoadEndLayout();
    }

    public void setFailState() {
        loadState = STATE_FAIL;
        displayLoadFailLayout();
    }

    /**
     * 默认状态，不展示视图
     */
    public void setDefaultState() {
        loadState = STATE_DEFAULT;
    }

    /**
     * Also sets STATE_DEFAULT, so setLoadingState refuses to load, but unlike setDefaultState it
     * updates the views too.
     */
    public void setEmptyState() {
        loadState = STATE_DEFAULT;
        displayEmptyLayout();
    }

    public void setBottomEmptyViewVisible(boolean visible) {
        bottomEmptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showTopDivider() {
        topDivider.setVisibility(View.VISIBLE);
    }

    @Override
    public void setComponent(RecyclerView recyclerView) {
        super.setComponent(recyclerView);
        // The cast needs the adapter to be set on the RecyclerView already and to be a
        // BaseQuickAdapter; each call adds the footer again.
        this.adapter = ((BaseQuickAdapter) recyclerView.getAdapter());
        adapter.addFooterView(loadMoreLayout);
    }

    public void setLoadEndText(CharSequence text) {
        loadEndText.setText(text);
    }

    public void setLoadFailText(CharSequence text) {
        loadFailText.setText(text);
    }

    public void setLoadingState(RecyclerView.OnScrollListener scrollListener) {
        // Goes ahead only from IDLE, FAIL, RESERVED or the starting value, which blocks repeat
        // requests while one runs and after the list has ended. Example: two bottom scrolls in a
        // row; the first moves IDLE to LOADING and notifies the caller, the second sees LOADING
        // and does nothing.
        if (loadState != STATE_END && loadState != STATE_DEFAULT && loadState != STATE_LOADING) {
            loadState = STATE_LOADING;
            displayLoadingLayout();
            // Passes the decorator's own state constant as newState, so the caller must check for
            // STATE_LOADING to start a load.
            scrollListener.onScrollStateChanged(component, loadState);
        }
    }

    public void setLoadingText(CharSequence text) {
        loadingText.setText(text);
    }


}
