/*
 * Declares a nested view interface, built on Mvp.Presenter, with callbacks for an add-friend
 * result and a notice text, and a generic interface bound to that view type.
 */
package com.syralia.contact.contract;

import org.jetbrains.annotations.NotNull;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;

public interface FriendContract {
    interface FriendView extends Mvp.Presenter {
        void showAddFriendResult(@NotNull String userId, @NotNull String userName, int resultCode);
        void showNotice(@NotNull String notice);
    }

    interface FriendPresenter<P extends  FriendView> extends MvpContract.MvpView<P> {

    }
}
