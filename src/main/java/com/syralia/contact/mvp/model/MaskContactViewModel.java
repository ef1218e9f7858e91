/*
 * Loads the contacts on a limit list and turns the article limit on or off for one contact. Each
 * request runs on the io scheduler and delivers on the main thread. When a toggle succeeds, the
 * contact's local moment limit bits are updated and the row position is published through
 * operationResult. RequestException messages are shown as toasts; other errors are only logged.
 */
package com.syralia.contact.mvp.model;

import androidx.lifecycle.MutableLiveData;

import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.MaskPerson;
import com.syralia.contact.viewModel.BaseContactViewModel;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @desc : 限制朋友圈和动态
 * <p>
 */
public class MaskContactViewModel extends BaseContactViewModel {

    public static final String TAG = "MaskContactViewModel";

    public MutableLiveData<List<MaskPerson>> maskPersons = new MutableLiveData<>();

    /**
     * The list position passed to setMomentLimited, so the screen can refresh just that row.
     */
    public MutableLiveData<Integer> operationResult = new MutableLiveData<>();

    /**
     * A null list is ignored and the previous value kept; setValue works here because callers
     * deliver on the main thread through observeOn.
     */
    private void setMaskPersons(List<MaskPerson> datas) {
        if (datas == null) return;
        maskPersons.setValue(datas);
    }

    /**
     * The moment limit is treated as two bits: 1 and 2 are single limits, 3 is both, 0 is none.
     * Operation 1 sets the 2 bit, the article limit as FriendSettingPresenter keeps it, for example
     * 1 becomes 3; any other operation clears the 2 bit, for example 3 becomes 1. Contacts not in
     * the local database are skipped.
     */
    private void toggleMomentLimit(long userId, int operation) {
        Contact contact = DatabaseManager.getContactDao().loadDetachedContact(String.valueOf(userId));
        if (contact == null) return;

        int currentState = contact.getMomentLimited();
        if (operation == 1) {
            currentState |= 2;
        } else {
            // States 0 and 1 already lack the 2 bit and stay unchanged.
            if (currentState == 2) {
                currentState = 0;
            } else if (currentState == 3) {
                currentState = 1;
            }
        }
        contact.setMomentLimited(currentState);
        // Only the database row is updated; no change listener is notified here.
        DatabaseManager.getContactDao().updateContact(contact);
    }

    /**
     * 获取列表
     */
    public void loadMaskPersons(int limitType) {
        // limitType goes to getDndUserList as is. Both callbacks dismiss a loading dialog that
        // this method does not show, so a dialog shown by the caller closes either way.
        disposable = ContactApiHolder.getContactApi().getDndUserList(limitType)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    if (!optional.isEmpty()) {
                        setMaskPersons(optional.get());
                    }
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo(error.getMessage());
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                });
    }

    /**
     * 对指定联系人设置 朋友圈限制
     */
    public void setMomentLimited(long userId, int position, int flag) {
        // flag 1 calls updateArticleLimit and any other value calls deleteArticleLimit. The same
        // flag goes to toggleMomentLimit, so flag 1 on a contact at state 1 ends at 3 locally. The
        // local change happens only after the server accepts it.
        disposable = (flag == 1
                ? ContactApiHolder.getContactApi().updateArticleLimit(String.valueOf(userId))
                : ContactApiHolder.getContactApi().deleteArticleLimit(String.valueOf(userId)))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    toggleMomentLimit(userId, flag);
                    operationResult.setValue(position);
                }, error -> {
                    LoadingDialog.dismissLoading();
                    LogUtils.logInfo(error.getMessage());
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    }
                });
    }
}
