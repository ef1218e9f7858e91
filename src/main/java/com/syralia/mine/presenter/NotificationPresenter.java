/*
 * Reads and writes the current account's notification and font-size settings, which are kept as
 * JSON in the account's ext field. loadNotice parses that JSON on the IO scheduler into a
 * NoticeInfo for the view. saveSettings compares an old and a new NoticeInfo and, for each group
 * of changed fields, starts a background task or a model call; only a successful reply leads
 * saveNotice to write that group back into the stored JSON. onWorkDone takes a task's output data
 * and saves the do-not-disturb and detail group when it reports success.
 */
package com.syralia.mine.presenter;

import android.annotation.SuppressLint;

import androidx.work.Data;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.bean.NoticeInfo;
import com.syralia.mine.bean.SettingVoice;
import com.syralia.mine.mvp.model.MineModel;
import com.syralia.mine.setting.NoticeContract;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

/**
 * 信息提醒相关
 * 包含声音，震动等
 */
public class NotificationPresenter extends MvpContract.BasePresenter2<MineModel,
        NoticeContract.NoticeView>
{

    public NotificationPresenter(MineModel model, NoticeContract.NoticeView view)
    {
        super(model, view);
    }

    /**
     * 更新通知设置
     *
     * 2: 免打扰和通知内容（详情或者不显示详情）
     * 3: 前后台震动和声音
     * 4: 优先消息声音
     */
    private synchronized void saveNotice(NoticeInfo info, int which) {
        // One read-change-write of the account ext at a time: the profile sync writes it from another thread.
        synchronized (AccountExt.class) {
            // Reads the account inside the lock, so the write keeps whatever other ext fields are
            // stored at that moment and replaces only the chosen group's fields.
            Account account = DatabaseManager.getAccountDao().loadAccount(false);

            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
            // A null parse result starts from a fresh AccountExt, so the save writes a new block
            // instead of failing.
            if (ext == null) {
                ext = new AccountExt();
            }
            if (ext.notification == null) {
                ext.notification = new AccountExt.Notification();
            }

            // which selects the group: for example, 3 copies front voice, front vibration and back
            // vibration and leaves enabled, msgDetail and voice as stored; any other value changes
            // nothing but still rewrites the JSON.
            if (which == 2) {
                ext.notification.enabled = info.isBackEnable;
                ext.notification.msgDetail = info.isShowDetail;
            } else if (which == 3) {
                ext.notification.frontVoice = info.isFrontVoice;
                ext.notification.frontVibrator = info.isFrontVibrator;
                ext.notification.vibrator = info.isBackVibrator;
            } else if (which == 4) {
                ext.notification.voice = info.isBackVoice;
            }

            account.setExt(JsonUtils.toJson(ext));

            DatabaseManager.getAccountDao().updateAccount(account);
        }
    }


    /**
     * Falls back to 16 only when the ext JSON parses to null; otherwise it returns the stored
     * fontSize as saveFontSize wrote it.
     */
    public int getFontSize() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        AccountExt accountExt = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (accountExt == null)
        {
            return 16;
        } else
        {
            return accountExt.fontSize;
        }
    }

    public void loadNotice() {
        // A missing ext throws IOException, which reaches the error consumer and is only logged,
        // so the view gets no showNotice call.
        pendingDisposable = Observable.create((ObservableOnSubscribe<NoticeInfo>) emitter -> {
            Account account = DatabaseManager.getAccountDao().loadAccount(true);
            AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);

            if (ext == null) {
                throw new IOException("当前账号无扩展信息");
            }

            NoticeInfo info = new NoticeInfo();
            AccountExt.Notification notification = ext.notification;
            if (notification == null) {
                notification = new AccountExt.Notification();
            }

            // A missing notification block reads as a new default block, as in saveNotice.
            info.isBackEnable = notification.enabled;
            info.isBackVibrator = notification.vibrator;
            info.isBackVoice = notification.voice;
            info.isFrontVibrator = notification.frontVibrator;
            info.isFrontVoice = notification.frontVoice;
            info.isShowDetail = notification.msgDetail;

            emitter.onNext(info);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(info -> view.showNotice(info), e -> {
                    LogUtils.logInfo(e.getMessage());
                });
    }

    /**
     * A missing success key counts as failure through the false default, so nothing is saved.
     */
    public void onWorkDone(NoticeInfo info, Data output) {
        if (output.getBoolean("worker_out_is_success", false)) {
            saveNotice(info, 2);
        }
    }

    /**
     * Stores the raw position passed in, and getFontSize returns that same number, so callers must
     * agree on what a position means.
     */
    public synchronized void saveFontSize(int position)
    {
        Account account = DatabaseManager.getAccountDao().getAccount();

        AccountExt ext = JsonUtils.fromJson(account.getExt(), AccountExt.class);
        if (ext == null) {
            ext = new AccountExt();
        }

        ext.fontSize = position;

        account.setExt(JsonUtils.toJson(ext));

        DatabaseManager.getAccountDao().updateAccount(account);
    }

    /**
     * Each of three groups is handled on its own: a null oldInfo skips all three, otherwise a
     * group is sent only when one of its fields differs. Requests finish in any order, and each
     * saves its group only after success.
     */
    @SuppressLint("CheckResult")
    public void saveSettings(NoticeInfo oldInfo, NoticeInfo newInfo) {
        // 更新用户的基础信息 免打扰和通知内容
        if (oldInfo == null || (oldInfo.isBackEnable == newInfo.isBackEnable && oldInfo.isShowDetail == newInfo.isShowDetail)) {

        } else {
            // The dnd value inverts isBackEnable, sending "0" when enabled and "1" when disabled;
            // notify mode sends "1" when details are shown. The listener is given newInfo, so what
            // gets saved matches what was sent.
            AgencyRouter.startContactTaskWithCallback(new NoticeWorkListener(this, newInfo),
                    "update",
                    "worker_param_update_user",
                    "worker_param_update_user_dnd_mode", newInfo.isBackEnable ? "0" : "1",
                    "worker_param_update_user_notify_mode", newInfo.isShowDetail ? "1" : "0");
        }


        // 是否前后台震动以及声音
        if (oldInfo == null || (oldInfo.isFrontVibrator == newInfo.isFrontVibrator
                && oldInfo.isFrontVoice == newInfo.isFrontVoice && oldInfo.isBackVibrator == newInfo.isBackVibrator)) {

        } else {
            // Front voice and vibration go under AppOpen and back vibration under AppClose, sent
            // as one JSON body.
            SettingVoice info = new SettingVoice();
            info.setAppOpen(new SettingVoice.AppOpen(newInfo.isFrontVoice, newInfo.isFrontVibrator));
            info.setAppClose(new SettingVoice.AppClose(newInfo.isBackVibrator));

            model.searchUsers(JsonUtils.toJson(info)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccessNoHint()) {
                            saveNotice(newInfo, 3);
                        }
                    }, t -> {
                        LogUtils.logInfo("更新通知信息(前台)和后台震动失败:" + t.getMessage());
                    });
        }

        // 更新优先消息声音
        if (oldInfo == null || oldInfo.isBackVoice == newInfo.isBackVoice) {

        } else if (newInfo.isBackVoice) {
            // Turning back voice on and turning it off use two different model calls; either way
            // group 4 is saved from newInfo only on success, and failures are just logged.
            model.getInviteList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccessNoHint()) {
                            saveNotice(newInfo, 4);
                        }
                    }, t -> {
                        LogUtils.logInfo("更新通知信息(铃声)失败:" + t.getMessage());
                    });
        } else {
            model.getInfoList().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                        if (result.isSuccessNoHint()) {
                            saveNotice(newInfo, 4);
                        }
                    }, t -> {
                        LogUtils.logInfo("更新通知信息(铃声)失败:" + t.getMessage());
                    });
        }
    }
}
