/*
 * Declares the notice settings view that NotificationPresenter fills through showNotice, along
 * with data display, error codes and closing.
 */
package com.syralia.mine.setting;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.bean.NoticeInfo;

public interface NoticeContract
{


    interface NoticeView<P extends MvpContract.BasePresenter2> extends MvpContract.MvpView<P>
    {

        void showNotice(NoticeInfo info);

        void showData(Object object);

        void showError(int code);

        void close();
    }
}
