/*
 * Reads the latest community note and the latest merged moment note from the local database on an
 * IO thread, with the result delivered on the main thread. A missing note is signalled as an error
 * carrying a fixed message, which is then only logged at info level, so an empty database is a
 * normal case rather than a failure. Each load replaces the disposable held in pendingDisposable.
 */
package com.syralia.moment.presenter;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CommunityNote;
import com.syralia.database.bean.MomentNote;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.repository.MomentDetailPageRepository;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class MomentMessagePresenter extends MvpContract.BasePresenter2<MomentDetailPageRepository, MomentMessageActivity> {

    private static final String TAG = "MomentMessagePresenter";
    private AtomicBoolean loading = new AtomicBoolean();

    public MomentMessagePresenter(MomentMessageActivity rootView) {
        super(new MomentDetailPageRepository(), rootView);
    }

    /**
     * 查询新的围观消息
     */
    public void loadCommunityNotes() {
        pendingDisposable = Observable.create(emitter -> {
            // Runs inside Observable.create on the IO scheduler, so the DAO read stays off the
            // main thread.
            CommunityNote note = DatabaseManager.getFriendDao().getLatestNote();
            if (null != note) {
                emitter.onNext(note);
            } else {
                // A null note ends the stream through onError instead of onComplete, which is why
                // the error handler logs at info rather than error level.
                emitter.onError(new Throwable("无消息"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        note -> {
                        },
                        e -> {
                            LogUtils.logInfo("查询新的围观消息：" + e.getMessage());
                        }
                );

    }

    /**
     * 查询新的时光消息
     */
    public void loadMomentNotes() {
        pendingDisposable = Observable.create(emitter -> {
            // Same pattern as loadCommunityNotes, but reads and merges moment notes from a
            // different DAO.
            MomentNote note = DatabaseManager.getWalletDao().mergeLatestNotes();
            if (null != note) {
                emitter.onNext(note);
            } else {
                emitter.onError(new Throwable("无消息"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        note -> {
                        },
                        e -> {
                            LogUtils.logInfo("查询新的时光消息：" + e.getMessage());
                        }
                );

    }

}
