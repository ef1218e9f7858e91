/*
 * Fetches shared secret-room keys for the create-room screen and passes the returned
 * ShareSecretRoom to the view. It can fetch a fresh set or the set matching a given id. Both
 * requests share the creating flag, so while one is running any further call to either method
 * returns at once. The flag is cleared on success, on a failed result and on error, and both
 * failure paths show the same toast.
 */
package com.syralia.contact.presenter;

import com.syralia.base.bean.share.ShareSecretRoom;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.R;
import com.syralia.contact.mvp.model.ShareSecretRoomQueryRepository;
import com.syralia.contact.mvp.ui.activity.SecretCreateRoomActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SecretCreateRoomPresenter extends MvpContract.BasePresenter2<ShareSecretRoomQueryRepository, SecretCreateRoomActivity> {

    /**
     * Set before a request starts and cleared only in its callbacks, which run on the main thread.
     */
    private boolean creating;

    public SecretCreateRoomPresenter(ShareSecretRoomQueryRepository m, SecretCreateRoomActivity v) {
        super(m, v);
    }

    public void createSecretRoom() {

        if (creating) {
            return;
        }

        creating = true;

        pendingDisposable = model.queryShareSecretRooms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareSecretRoomData -> {
                    if (shareSecretRoomData.isSuccess()) {
                        ShareSecretRoom dataData = shareSecretRoomData.getData();
                        view.onSecretKeysLoaded(dataData);
                    } else {
                        // A non-success response still clears the flag below, so the user can
                        // retry.
                        view.showToast(R.string.contact_change_secret_fail);
                    }
                    creating = false;
                }, throwable -> {
                    view.showToast(R.string.contact_change_secret_fail);
                    creating = false;
                });
    }

    public void changeSecretRoom(String id) {
        if (creating) {
            return;
        }

        creating = true;

        // The id is passed as the query keyword; the rest mirrors createSecretRoom.
        pendingDisposable = model.queryShareSecretRoomsByKeyword(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(shareSecretRoomData -> {
                    if (shareSecretRoomData.isSuccess()) {
                        ShareSecretRoom dataData = shareSecretRoomData.getData();
                        view.onSecretKeysLoaded(dataData);
                    } else {
                        view.showToast(R.string.contact_change_secret_fail);
                    }
                    creating = false;
                }, throwable -> {
                    view.showToast(R.string.contact_change_secret_fail);
                    creating = false;
                });

    }
}
