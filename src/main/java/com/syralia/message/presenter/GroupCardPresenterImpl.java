/*
 * Saves the current user's group card name. onCardEdited posts room_id and room_nick_name through
 * MessageRemoteModel.updateRemark on an io thread and handles the reply on the main thread. Two
 * specific response codes each show their own toast. A success updates the local member record for
 * the current user, notifies member-list observers and tells the view the new name. The
 * subscription is kept in the inherited pendingDisposable.
 */
package com.syralia.message.presenter;

import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.contract.GroupCardContract;
import com.syralia.message.mvp.model.MessageRemoteModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GroupCardPresenterImpl extends MvpContract.BasePresenter2<MessageRemoteModel, GroupCardContract.GroupCardPresenter> implements GroupCardContract.GroupCardView {

    public GroupCardPresenterImpl(GroupCardContract.GroupCardPresenter view) {
        super(new MessageRemoteModel(), view);
    }



    @Override
    public void onCardEdited(String groupId, String nickName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("room_id", groupId);
        jsonObject.addProperty("room_nick_name", nickName);

        if (view != null) {
            view.showLoading();
        }
        pendingDisposable = model.updateRemark(jsonObject.toString()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // Codes 52017 and 52018 are checked before isSuccess, so either one shows its
                    // toast and leaves the local record untouched; any other failure shows no
                    // message.
                    if (data.getCode() == 52017) {
                        ToastUtils.show(R.string.mine_illicit_name);

                    } else if (data.getCode() == 52018) {
                        ToastUtils.show(R.string.error_update_group_card);

                    } else if (data.isSuccess()) {
                        LogUtils.logDebug("更新用户群组名片成功");

                        //更新数据库和通讯录好友列表
                        DatabaseManager.getTagDao().updateGroupCard(nickName, groupId, AppPreferences.getInstance().getNowUserId());
                        DatabaseManager.getTagDao().notifyMemberListChanged(BaseApplication.getAppContext());

                        if (view != null) {
                            view.onCardNameUpdated(nickName);
                        }
                    }
                    // Loading is hidden on every response, including the toast and silent-failure
                    // paths.
                    view.hideLoading();
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                    view.hideLoading();
                }
        );
    }
}
