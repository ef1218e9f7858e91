/*
 * Shows a banner carousel with a RecyclerView list, either as the adapter's header or inside a
 * container view, and moves to the next banner every three seconds while the page is visible.
 * Subclasses supply the display mode, the data loading and an analytics event prefix, and pass
 * loaded banners back through setBanners. The timer is started and stopped by setBanners, by
 * BaseFragment's visibility hooks (onDestroy2 when shown, onResume2 when hidden) and by onStart
 * and onStop. timerDisposable, timerActive and visible together decide whether a new timer may
 * start.
 */
package com.syralia.base.mvp.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.view.BannerView;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.view.TopSpacingDecoration;

import app.channel.AnalyticsTracker;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseBannerFragment<P extends Mvp.Presenter> extends BaseFragment<P> implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only MODE_HEADER is tested, so any other value from getDisplayMode is handled as footer
     * mode.
     */
    public static final int MODE_HEADER = 1;
    public static final int MODE_FOOTER = 2;
    protected RecyclerView recyclerView;
    protected BaseQuickAdapter adapter;
    protected ViewGroup container;
    /**
     * Built on the first non-empty banner list and set back to null when header mode receives an
     * empty list.
     */
    private BannerView bannerView;
    /**
     * Stays in header mode until onCreateView2 reads getDisplayMode.
     */
    private int mode = MODE_HEADER;
    private Disposable timerDisposable;
    /**
     * Checked with timerDisposable so a second interval is never started on top of a running one.
     */
    private boolean timerActive = false;
    /**
     * Set by onDestroy2 and cleared by onResume2; setBanners and onStart start the timer only
     * while it is true.
     */
    private boolean visible = false;


    protected abstract int getDisplayMode();

    protected abstract void loadData();

    /**
     * The running timer is stopped first, so replacing the list restarts the three-second
     * countdown. An empty list in footer mode only stops the timer and leaves the existing view in
     * place.
     */
    public void setBanners(List<Banner> banners) {
        stopBannerTimer();

        if (null == banners || banners.size() == 0) {
            // header模式时banner为空则将该view移除
            if (isHeaderMode() && adapter.getHeaderLayoutCount() > 0) {
                // This removes every adapter header, not only the banner, and the cleared field
                // makes the next non-empty list build and attach a new view.
                adapter.removeAllHeaderView();
                bannerView = null;

                // 跟随View取消
                updateItemDecoration(false);
            }
        } else {
            if (null == bannerView) {
                bannerView = new BannerView(getActivity());

                if (isHeaderMode()) {
                    adapter.addHeaderView(bannerView);
                } else {
                    container.addView(bannerView);
                }
            }
            bannerView.setBanner(banners);
            bannerView.setOnItemClickListener(new BannerView.OnItemClickListener() {
                @Override
                public void onItemClick(Banner banner, int position) {
                    // The event id is the subclass prefix followed by the one-based position, so a
                    // click on the first banner appends 1.
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), getBannerEventId() + (position + 1));
                }
            });

            // A single banner has nothing to rotate to, so no timer is started for it.
            if (banners.size() > 1) {
                if (null == timerDisposable && !timerActive && visible) {
                    timerActive = true;
                    startBannerTimer();
                }
            }


            // The cast assumes the list uses a LinearLayoutManager; scrolling to 0 brings the
            // header into view.
            if (isHeaderMode()) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(0);
                // 跟随View要除开头View
                updateItemDecoration(true);
            }
        }
    }

    /**
     * Only the decoration at index 0 is changed, and it must be a TopSpacingDecoration;
     * requestLayout applies the new spacing.
     */
    private void updateItemDecoration(boolean skipSecondItem) {
        TopSpacingDecoration itemDecoration = (TopSpacingDecoration) recyclerView.getItemDecorationAt(0);
        if (null == itemDecoration) {
            return;
        }
        itemDecoration.setSkipSecondItem(skipSecondItem);
        recyclerView.requestLayout();
    }

    protected abstract String getBannerEventId();

    private void startBannerTimer() {
        // interval fires first after three seconds and then every three seconds on a background
        // scheduler, so observeOn moves each tick to the main thread before it touches the view.
        timerDisposable = Observable.interval(3, 3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (null != bannerView) {
                            bannerView.nextPage();
                        }
                    }
                });
    }

    private void stopBannerTimer() {
        if (null != timerDisposable) {
            timerActive = false;
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    private boolean isHeaderMode() {
        return mode == MODE_HEADER;
    }

    @Override
    public void onResume2() {
        visible = false;
        stopBannerTimer();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null == timerDisposable && !timerActive && visible) {
            timerActive = true;
            startBannerTimer();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        stopBannerTimer();
    }

    @Override
    public void onDestroy2() {
        // Unlike setBanners, this path does not check the banner count, so the timer starts
        // whatever number of banners is shown.
        visible = true;
        if (null == timerDisposable && !timerActive) {
            timerActive = true;
            startBannerTimer();
        }
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取展示方式
        this.mode = getDisplayMode();
        // The mode is read before loadData so setBanners places the view correctly; BaseFragment
        // calls this only when the root view is first inflated.
        loadData();
    }
}
