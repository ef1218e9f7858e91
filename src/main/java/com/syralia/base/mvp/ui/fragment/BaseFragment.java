/*
 * Base fragment for MVP views that inflates and binds its layout once and keeps the root view when
 * the fragment view is created again. It turns setUserVisibleHint into two hooks: onDestroy2 when
 * the page becomes visible and onResume2 when it is hidden. A presenter arrives through
 * attachPresenter and is destroyed in onDestroy, and EventBus registration follows isLazyLoad.
 * Lifecycle events for Rx binding come from BaseRxFragment.
 */
package com.syralia.base.mvp.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syralia.base.delegate.FragmentDelegate;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib.base.icon.EventBusHelper;

public abstract class BaseFragment<P extends Mvp.Presenter> extends BaseRxFragment implements MvpContract.MvpView<P>, FragmentDelegate {
    protected Activity activity;
    protected boolean userVisible;
    protected final String className = this.getClass().getSimpleName();
    private String title = "";
    private Unbinder unbinder = null;
    public P presenter;
    protected View rootView;
    protected boolean enabled = true;
    protected ToolbarHelper util;

    public abstract String computeTitle();

    /**
     * 是否注册 EventBus
     *
     * @return 是否注册 EventBus
     */
    @Override
    public boolean isLazyLoad() {
        // Returning false keeps EventBus registration off unless a subclass overrides this.
        return false;
    }

    public String getTitle() {
        return title;
    }

    public View getRootView() {
        return rootView;
    }

    public void showToast(int resId) {
        ToastUtils.show(resId);
    }

    @Override
    public void attachPresenter(P presenter) {
        this.presenter = presenter;
    }

    public void setStatusBarLight(boolean statusBarLight) {
        StatusBarUtil.setStatusBarLightMode(getActivity(), statusBarLight);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be an Activity, or this cast throws.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The title is recomputed on every view creation, even when the cached root view is
        // reused.
        title = computeTitle();
        // Inflation, view binding, EventBus registration and onCreateView2 run only on the first
        // call, so one-time view setup belongs in onCreateView2.
        if (null == rootView) {
            rootView = inflater.inflate(getLayoutId(), null);
            unbinder = ButterKnife.bind(this, rootView);
            if (isLazyLoad()) {
                EventBusHelper.register(this);
            }
            // 视图回调
            onCreateView2(inflater, container, savedInstanceState);
        }
        // setUserVisibleHint returns early while rootView is null, so the hint is sent again here
        // to run onDestroy2 or onResume2 once the view exists.
        setUserVisibleHint(getUserVisibleHint());
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (null != presenter) {
            // The presenter is destroyed before BaseRxFragment emits DESTROY inside
            // super.onDestroy.
            presenter.onDestroy();
        }
        super.onDestroy();
        // Unregistering uses the same isLazyLoad test as registering, so the two stay paired.
        if (isLazyLoad()) EventBusHelper.unregister(this);
        if (null != unbinder) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(getContext());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (null == rootView) {
            return;
        }
        userVisible = isVisibleToUser;
        if (isVisibleToUser) {
            onDestroy2();
        } else {
            onResume2();
        }
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismissLoading();
    }
}
