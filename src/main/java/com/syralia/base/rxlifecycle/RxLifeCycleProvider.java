package com.syralia.base.rxlifecycle;

import com.trello.rxlifecycle2.LifecycleTransformer;

/**
 * 生命周期
 */

public interface RxLifeCycleProvider {

    <T> LifecycleTransformer<T> bindUntilDestroy();

}
