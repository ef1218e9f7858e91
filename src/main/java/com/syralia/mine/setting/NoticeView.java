package com.syralia.mine.setting;

import android.os.Bundle;

import com.syralia.comp.base.g.a.a.MvpContract;

/**
 * The notification settings screen as NotificationPresenter sees it, with the screen's title and
 * content set-up.
 */
public interface NoticeView<P extends MvpContract.BasePresenter2> extends NoticeContract.NoticeView<P> {

    String getTitleText();

    void initView(Bundle savedInstanceState);
}
