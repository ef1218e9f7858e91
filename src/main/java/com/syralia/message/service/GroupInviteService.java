/*
 * Resolves a group invite payload through the server and opens either the existing conversation or
 * the invite screen. The CONTENT extra is sent as the data field of a JSON body to getGroupQRCode.
 * The response is handled on an RxJava io thread after onHandleIntent has already returned. A
 * successful response also posts event 9001, while thrown errors go to NetworkErrorConsumer.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.message.R;
import com.syralia.message.bean.GroupQRCodeInfo;
import com.syralia.message.mvp.model.MessageRemoteModel;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GroupInviteService extends IntentService {

    /**
     * The no-argument constructor lets the platform instantiate the service.
     */
    public GroupInviteService() {
        this("");
    }

    public GroupInviteService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Requires the intent to carry extras; a missing CONTENT key yields null, which is then
        // passed to addProperty.
        String content = intent.getExtras().getString("CONTENT");
        MessageRemoteModel remoteModel = new MessageRemoteModel();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("data", content);
        remoteModel.getGroupQRCode(jsonObject.toString())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<QueryResult<GroupQRCodeInfo>>() {
                    @Override
                    public void accept(QueryResult<GroupQRCodeInfo> queryResult) throws Exception {
                        // The loading dialog is dismissed on every response, successful or not,
                        // before the code is inspected.
                        LoadingDialog.dismissLoading();
                        //错误码51001改为51011
                        if (queryResult.getCode() == 51001) {
                            queryResult.setCode(51011);
                        }
                        // Navigation happens only on success with non-null data; unsuccessful
                        // results are not reported here.
                        if (queryResult.isSuccess()) {
                            GroupQRCodeInfo groupQRCodeInfo = queryResult.getData();
                            if (groupQRCodeInfo != null) {
                                // A user already in the room goes straight to the conversation
                                // with a welcome-back toast; others get the invite screen with
                                // member count and inviter details.
                                if (groupQRCodeInfo.isInRoom()) {
                                    RouteNavigator.openConversation(null, groupQRCodeInfo.getId(),
                                            groupQRCodeInfo.getRoomName(), groupQRCodeInfo.getRoomIcon(), true);
                                    ToastUtils.show(R.string.message_welcome_back);
                                } else {
                                    RouteNavigator.openGroupInvite(groupQRCodeInfo.getId(),
                                            groupQRCodeInfo.getRoomName(), groupQRCodeInfo.getRoomIcon(),
                                            groupQRCodeInfo.getTotalUser(), groupQRCodeInfo.getInviterName(),
                                            groupQRCodeInfo.getInviterId(), false, true);
                                }
                            }
                            // Event 9001 is posted for every successful result, even when the data
                            // is null.
                            EventBusHelper.post(9001);

                        }
                    }
                }, new NetworkErrorConsumer());
    }
}
