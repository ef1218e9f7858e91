/*
 * Joins a secret room from a dialog. It queries the room by id and, on success, opens its
 * conversation, then closes the dialog whatever the outcome. The joining flag drops repeat taps
 * while a request is pending.
 */
package com.syralia.contact.presenter;

import com.syralia.base.bean.JoinRoom;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.JoinRoomQueryRepository;
import com.syralia.contact.mvp.ui.activity.SecretRoomComeDialogActivity;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;

public class SecretRoomComePresenter extends MvpContract.BasePresenter2<JoinRoomQueryRepository, SecretRoomComeDialogActivity> {

    private AtomicBoolean joining = new AtomicBoolean();

    public SecretRoomComePresenter(JoinRoomQueryRepository m, SecretRoomComeDialogActivity v) {
        super(m, v);
    }

    public void joinSecretRoom(String secretRoomId) {

        if (joining.get()) {
            return;
        }

        joining.set(true);

        view.showLoading();

        pendingDisposable = model.queryJoinRoom(secretRoomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryResult -> {

                    if (queryResult.isSuccess()) {
                        JoinRoom joinRoom = queryResult.getData();
                        // The room id fills both id arguments of openConversation.
                        RouteNavigator.openConversation(joinRoom.id, joinRoom.id, joinRoom.name, null, true);
                    }
                    // The dialog closes on every outcome, including a non-success result that
                    // opens nothing. The flag is cleared last so that a new join can start.
                    view.close(null);
                    view.hideLoading();

                    joining.set(false);
                }, throwable -> {
                    view.hideLoading();
                    view.close(null);
                    joining.set(false);
                });
    }
}
