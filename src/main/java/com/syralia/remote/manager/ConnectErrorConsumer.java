/*
 * Handles a failed chat server address request: it logs the error and, while the stored account
 * token is non-empty, schedules the same fetch-and-setup 10 seconds later through RetryConsumer,
 * so errors keep retrying until a request completes without error or the token is empty.
 */
package com.syralia.remote.manager;

import android.text.TextUtils;

import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 网络请求接口报错时额外处理
 */
class ConnectErrorConsumer implements Consumer<Throwable> {

    final PushServiceManager manager;
    final String action;

    ConnectErrorConsumer(PushServiceManager manager, String action) {
        this.manager = manager;
        this.action = action;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        LogUtils.logError("消息聊天服务器接口请求失败：", throwable);
        String token = DatabaseManager.getHolder().getAccount().getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Observable.timer(10, TimeUnit.SECONDS).subscribe(new RetryConsumer(this));
    }
}
