/*
 * Loads a page of community messages from the server by offset, converts each response bean into a
 * database entity, saves the page, and passes the next offset and list to the fragment. On a first
 * request it may replace the fetched page with messages already stored locally, up to and
 * including the one matching the page's last creation time. Failures of either kind end with
 * offset "0" and a null list so the fragment can stop loading.
 */
package com.syralia.moment.presenter;

import android.text.TextUtils;

import com.syralia.base.bean.response.CommunityMessagesDean;
import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.mvp.ui.fragment.MomentUniverseMessageFragement;
import com.syralia.moment.repository.MomentCommunityRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MomentUniverseMessagePresenter extends MvpContract.BasePresenter2<MomentCommunityRepository, MomentUniverseMessageFragement> {


    public MomentUniverseMessagePresenter(MomentUniverseMessageFragement rootView) {
        super(new MomentCommunityRepository(), rootView);
    }

    /**
     * Copies eight fields from the response bean; operation type is not among them.
     */
    private CommunityMessage toCommunityMessage(CommunityMessagesDean.MessagesBean bean) {
        CommunityMessage msg = new CommunityMessage();
        msg.setId(bean.getId());
        msg.setType(bean.getType());
        msg.setFrom_user_id(bean.getFrom_user_id());
        msg.setFrom_user_nick_name(bean.getFrom_user_nick_name());
        msg.setFrom_user_avatar(bean.getFrom_user_avatar());
        msg.setFrom_user_type(bean.getFrom_user_type());
        msg.setContent(bean.getContent());
        msg.setCreated(bean.getCreated());
        return msg;
    }

    /**
     * Always returns a new list, empty when the input is empty; a null input throws inside the
     * loop.
     */
    private List<CommunityMessage> toCommunityMessages(List<CommunityMessagesDean.MessagesBean> list) {
        List<CommunityMessage> dataList = new ArrayList<>();
        for (CommunityMessagesDean.MessagesBean bean : list) {
            dataList.add(toCommunityMessage(bean));
        }
        return dataList;
    }


    /**
     * 获取消息
     */
    public void loadMessages(String offset, boolean isRequest) {
        // An empty or null offset is taken as nothing more to load, so no request is made and the
        // view is left as it is.
        if (TextUtils.isEmpty(offset)) {
            return;
        }
        if (isRequest) {
            view.setStatusBarLight(false);
        }
        pendingDisposable = model.getCommunityMessages(offset)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            view.hideLoading();
                            if (result.isSuccess()) {
                                CommunityMessagesDean dean = result.getData();
                                List<CommunityMessage> list = toCommunityMessages(dean.getMessages());
                                // Every fetched page is saved before any filtering, so
                                // findNewMessages below reads a store that already holds this
                                // page.
                                DatabaseManager.getMessageDao().saveCommunityMessages(list);
                                String newOffset = dean.getOffset();
                                if (isRequest) {
                                    if (list != null) {
                                        // The size check matters: findNewMessages reads the last
                                        // element and would throw on an empty list.
                                        if (list.size() > 0) {
                                            List<CommunityMessage> findNewMessages = findNewMessages(list);
                                            boolean isNeedNewValue = false;
                                            for (int i = 0; i < findNewMessages.size(); i++) {
                                                // Only an operation type of 1 among the stored
                                                // messages triggers replacement; otherwise the
                                                // fetched page is shown as it came.
                                                if (findNewMessages.get(i).getOperationType() == 1) {
                                                    isNeedNewValue = true;
                                                    break;
                                                }
                                            }
                                            if (isNeedNewValue) {
                                                // Recomputes the same prefix rather than reusing
                                                // findNewMessages, so the displayed list comes from
                                                // the local store.
                                                list = findNewMessages(list);
                                            }
                                        }
                                    }
                                }
                                view.onMessagesLoaded(newOffset, list);
                            } else {
                                // A server failure and a thrown error both yield offset "0" and a
                                // null list, so the fragment cannot tell them apart.
                                view.onMessagesLoaded("0", null);
                            }
                        },
                        e -> {
                            LogUtils.logInfo("获取围观新消息" + e.getMessage());
                            view.hideLoading();
                            view.onMessagesLoaded("0", null);
                        }
                );
    }


    /**
     * Walks the stored messages in the order the DAO returns them and collects each one up to and
     * including the first whose creation time equals the last fetched message's. Example: fetched
     * times 300, 200, 100 and stored times 400, 300, 200, 100, 50 give 400, 300, 200, 100. If no
     * time matches, every stored message is returned.
     */
    private List<CommunityMessage> findNewMessages(List<CommunityMessage> data) {

        List<CommunityMessage> result = new ArrayList<>();
        CommunityMessage msg = data.get(data.size() - 1);
        long create = msg.getCreated();
        List<CommunityMessage> messages = DatabaseManager.getMessageDao().getAllCommunityMessages();
        for (int i = 0; i < messages.size(); i++) {
            if (create == messages.get(i).getCreated()) {
                result.add(messages.get(i));
                break;
            }
            result.add(messages.get(i));
        }
        return result;
    }

}
