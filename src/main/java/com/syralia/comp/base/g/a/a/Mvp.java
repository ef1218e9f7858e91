package com.syralia.comp.base.g.a.a;

/**
 *  Description: MVP约定框架
 */

public interface Mvp {

    /**
     * Presenter抽象
     */
    interface Presenter {

        /**
         * 初始化
         */
        void start();

        /**
         * 释放
         */
        void onDestroy();

    }

    /**
     * Model抽象
     * @param <T> 数据模型
     */
    interface Model<T> {

    }

    /**
     * Presenter绑定者抽象, 一般指View层,也会有其他非View，比如Adapter需要绑定Presenter
     * 也可以将基类Presenter一并绑定
     * @param <P> Presenter
     */
    interface PresenterBinder<P extends Presenter> {

        /**
         * 绑定Presenter
         * @param presenter Presenter
         */
        void attachPresenter(P presenter);

    }

}
