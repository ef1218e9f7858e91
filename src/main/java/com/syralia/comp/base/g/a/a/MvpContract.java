/*
 * Declares the MVP contract types: a view that shows and hides loading, an empty base model, and a
 * base presenter. The presenter holds a model and a view, attaches itself to the view when it is
 * built, and disposes its RxJava subscriptions in onDestroy. BasePresenter2 only forwards to the
 * same constructors.
 */
package com.syralia.comp.base.g.a.a;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Description: Mvp契约类
 */

public interface MvpContract {

    interface MvpView<P extends Mvp.Presenter> extends Mvp.PresenterBinder<P> {

        /**
         * 显示加载框
         */
        void showLoading();

        /**
         * 隐藏加载框
         */
        void hideLoading();

    }


    /**
     * 继承于接口，仅仅只能实现方法和成员变量的灵活定义
     * 真正的通用性，需要建立抽象类，并且能够改造接口，定义通用继承关系
     * 并不是所有的数据都可以通过统一的数据模型输出可以通过泛型技术实现
     * @param <T>
     */



    class BaseModel<T> implements Mvp.Model<T> {

    }

    class BasePresenter<M extends Mvp.Model, V extends Mvp.PresenterBinder> implements Mvp.Presenter {

        /**
         * Subscriptions added here all end in onDestroy; anything added after that is disposed at
         * once.
         */
        protected CompositeDisposable disposables = new CompositeDisposable();
        protected M model;
        public V view;
        protected Disposable pendingDisposable;

        @Override
        public void start() {

        }

        public BasePresenter(M model, V view) {
            // The view constructor runs first, so attachPresenter is called before model is
            // assigned and sees it as null.
            this(view);
            this.model = model;
        }

        public void onDestroy() {
            if (pendingDisposable != null && !pendingDisposable.isDisposed()) {
                pendingDisposable.dispose();
            }
            disposables.dispose();
        }

        public BasePresenter(V view) {
            // A null view is accepted: nothing is attached and view stays null.
            if (view != null) {
                this.view = view;
                view.attachPresenter(this);
            }
        }

    }

    /**
     * The base presenter under its other name.
     */
    class BasePresenter2<M extends Mvp.Model, V extends Mvp.PresenterBinder> extends BasePresenter<M, V> {

        public BasePresenter2(M model, V view) {
            super(model, view);
        }

        public BasePresenter2(V view) {
            super(view);
        }
    }
}
