package com.syralia.base.delegate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * @desc fragment Delegate
 */

public interface FragmentDelegate {

    int getLayoutId();

    /**
     * Suffixed hooks the host fragment calls from its matching lifecycle methods.
     */
    void onCreateView2(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void onResume2();

    void onDestroy2();

    /**
     * Fragment是否需要懒加载
     *
     * @return true 开启懒加载模式 false 关闭懒加载模式
     */
    boolean isLazyLoad();

}
