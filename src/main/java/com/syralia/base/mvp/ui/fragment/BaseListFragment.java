/*
 * Base fragment for a vertical list with an optional letter side bar, an empty-content slot and a
 * fixed header slot. ButterKnife binds the views in onViewCreated. onActivityCreated then wires
 * the layout manager and the subclass adapter, plus the side bar and a scroll listener if
 * sideBarEnabled is already true. A touched letter maps to the first matching entry in
 * sideBarItems and scrolls that position to the top of the list. Jumps to items below the screen
 * are finished in the scroll listener through the shared targetPosition and pendingScroll fields.
 */
package com.syralia.base.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends Fragment implements SideBar.OnTouchingLetterChangedListener {

    private LinearLayoutManager layoutManager;
    /**
     * Read once in onActivityCreated, so it must be set before then; later changes do not wire or
     * unwire the side bar.
     */
    protected boolean sideBarEnabled;
    /**
     * Entry i must be the letter of adapter position i, because a match is scrolled to by its
     * index.
     */
    protected List<String> sideBarItems = new ArrayList<>();
    /**
     * Set by scrollToItem and read by the scroll listener to finish an off-screen jump.
     */
    private int targetPosition;
    /**
     * Set only for jumps below the screen, and cleared by the first onScrolled callback that
     * follows.
     */
    private boolean pendingScroll;
    protected View emptyContent;

    @BindView(R.id.swipeFreshLayout)
    public SwipeRefreshLayout swipeFreshLayout;
    @BindView(R.id.listRv)
    public RecyclerView listRv;
    @BindView(R.id.dialogTv)
    TextView dialog;
    @BindView(R.id.sidebar)
    com.syralia.base.view.SideBar sideBar;
    @BindView(R.id.emptyView)
    public FrameLayout emptyView;
    @BindView(R.id.fixedHeadWrap)
    public FrameLayout fixedHeadWrap;

    protected RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;

    protected abstract RecyclerView.Adapter<? extends RecyclerView.ViewHolder> createAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before onActivityCreated, which uses every bound view.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Subclasses get the header container before the list itself is set up.
        onFixedHeadCreated(fixedHeadWrap);
        swipeFreshLayout.setEnabled(isSwipeRefreshEnabled());
        layoutManager = new LinearLayoutManager(getContext());
        listRv.setLayoutManager(layoutManager);
        adapter = createAdapter();
        listRv.setAdapter(adapter);
        if (sideBarEnabled) {
            setSideBarVisible(true);
            sideBar.setTextView(dialog);
            sideBar.setOnTouchingLetterChangedListener(this);
            listRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (pendingScroll) {
                        pendingScroll = false;
                        // Converts the adapter position to an index among laid-out children.
                        // Example: target 12 with first visible 9 gives child 3, and scrolling by
                        // that child's top moves it to the top of the list.
                        int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < listRv.getChildCount()) {
                            int top = listRv.getChildAt(n).getTop();
                            listRv.scrollBy(0, top);
                        }
                    }
                }
            });
        }
    }

    protected void onFixedHeadCreated(FrameLayout fixedHeadWrap) {

    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Linear search: the first case-insensitive match wins, and a letter with no entry does
        // nothing.
        for (int i = 0; i < sideBarItems.size(); i++) {
            if (s.equalsIgnoreCase(sideBarItems.get(i))) {
                scrollToItem(i);
                break;
            }
        }
    }

    private void scrollToItem(int position) {
        targetPosition = position;
        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        System.out.println(first + "  " + last);
        // For positions at or above the first visible one, scrollToPosition already brings the
        // item in at the top.
        if (position <= first) {
            listRv.scrollToPosition(position);
        } else if (position <= last) {
            int top = listRv.getChildAt(position - first).getTop();
            listRv.scrollBy(0, top);
        } else {
            // For an item below the screen, scrollToPosition only brings it in at the bottom, so
            // pendingScroll lets the next onScrolled callback align it to the top.
            listRv.scrollToPosition(position);
            pendingScroll = true;
        }
    }

    protected void setEmptyContent(View emptyContent) {
        this.emptyContent = emptyContent;
        // Requires emptyView to be bound, so call it only after onViewCreated.
        emptyView.addView(emptyContent);
    }

    protected void setSideBarVisible(boolean visible) {
        sideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否支持SwipeRefresh
     */
    protected boolean isSwipeRefreshEnabled() {
        // Off by default; onActivityCreated reads it once to decide whether pull-to-refresh is
        // enabled.
        return false;
    };

}
