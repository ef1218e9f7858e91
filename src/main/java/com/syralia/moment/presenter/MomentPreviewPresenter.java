/*
 * Drives the moment preview screen: it loads detail for the user's own moment or someone else's,
 * and deletes, likes or changes the privacy of a moment through the repository. Each request runs
 * on the IO scheduler, delivers on the main thread, and updates the view only after the server
 * reports success. Local database changes for deletion and privacy happen only after that success,
 * followed by a change notification so other moment lists refresh. Errors are dropped in every
 * request.
 */
package com.syralia.moment.presenter;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.moment.R;
import com.syralia.moment.bean.momentdetail.MomentMineDetail;
import com.syralia.moment.bean.momentdetail.MomentOtherDetail;
import com.syralia.moment.mvp.ui.activity.MomentPreviewActivity;
import com.syralia.moment.repository.MomentRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MomentPreviewPresenter extends MvpContract.BasePresenter2<MomentRepository, MomentPreviewActivity> {

    public MomentPreviewPresenter(MomentPreviewActivity rootView) {
        super(new MomentRepository(), rootView);
    }

    private void showErrorToast() {
        // Posts event code 10006 on the event bus instead of showing a toast directly.
        EventBusHelper.sendEvent(10006);
    }

    /**
     * 删除动态
     */
    public void deleteMoment(String momentId) {
        pendingDisposable = model.deleteMoment(momentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        code -> {
                            if (code.isSuccess()) {
                                // Local rows for the moment are removed only after the server
                                // confirms deletion, so a failed request leaves both the list and
                                // the screen unchanged.
                                DatabaseManager.getCallDao().deleteByMomentId(momentId);
                                DatabaseManager.getCallDao().notifyMomentLineChanged(BaseApplication.getAppContext());
                                view.finish();
                            }
                        },
                        e -> {
                        }
                );
    }

    /**
     * 点赞动态
     */
    public void reportMoment(String momentId, String userId, boolean isLike) {
        // Sends the like state to the server; the result is not stored in pendingDisposable and
        // both outcomes are ignored.
        model.setMomentLike(momentId, userId, isLike)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        code -> {
                        },
                        e -> {
                        }
                );
    }

    /**
     * 获取当前用户时光动态详情
     */
    public void loadMineDetail(String momentId) {
        pendingDisposable = model.getMineMomentDetail(momentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            int code = result.getCode();
                            // Success is decided by isSuccess here, while loadOtherDetail compares
                            // the code to 0 directly.
                            if (result.isSuccess()) {
                                MomentMineDetail moment = result.getData();
                                view.showMomentDetail(moment);
                            } else if (code == 70001) {
                                //无法获取时光信息,提示不存在该动态
                                view.showToast(R.string.moment_be_delete_hint);
                                // For code 70001 the screen closes after the hint; any other
                                // failing code leaves the screen open with no message.
                                view.finish();
                            }
                        },
                        e -> {
                        }
                );
    }

    /**
     * 获取其他用户时光动态详情
     */
    public void loadOtherDetail(String momentId, String userId) {
        pendingDisposable = model.getOtherMomentDetail(momentId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            int code = result.getCode();
                            // Code 0 counts as success; codes 70001 and 30004 both mean the moment
                            // can no longer be shown and close the screen.
                            if (code == 0) {
                                MomentOtherDetail moment = result.getData();
                                view.showMomentDetail(moment);
                            }
                            else if (code == 70001
                                    || code == 30004) {
                                view.showToast(R.string.moment_be_delete_hint);
                                view.finish();
                            }
                        },
                        e -> {

                        }
                );
    }

    /**
     * 设置动态私密
     */
    public void updatePrivacy(String momentId, boolean isPublic) {
        pendingDisposable = model.setMomentPrivacy(momentId, isPublic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        code -> {
                            // The toast, the view flag, the local row and the notification all
                            // change only when the server accepts the change, keeping local
                            // visibility in step with the server.
                            if (code.isSuccess()) {
                                // The toast resource is chosen by the new isPublic value.
                                if (isPublic)
                                    view.showToast(R.string.moment_toast_privact_text);
                                else
                                    view.showToast(R.string.moment_toast_open_text);
                                view.setPublic(isPublic);
                                DatabaseManager.getCallDao().updateVisibility(momentId, isPublic);
                                DatabaseManager.getCallDao().notifyMomentLineChanged(BaseApplication.getAppContext());
                            }
                        },
                        e -> {

                        }
                );
    }
}
