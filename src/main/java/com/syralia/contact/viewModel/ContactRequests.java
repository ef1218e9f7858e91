package com.syralia.contact.viewModel;

import com.google.gson.JsonObject;
import com.syralia.base.bean.MembersParam;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.lib.base.util.JsonUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public final class ContactRequests {

    public static Observable inviteMembers(ContactService contactService, String roomId, ArrayList<String> memberIds) {
        String[] array = memberIds.toArray(new String[0]);
        MembersParam params = new MembersParam(roomId, array);
        return ContactApiHolder.getContactApi().addRoomMembers(RequestBodyFactory.jsonBody(JsonUtils.toJson(params)))
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable setRoomTop(ContactService contactService, String roomId, boolean top) {
        Observable result;
        if (top) {
            result = ContactApiHolder.getContactApi().topRoom(roomId);
        } else {
            result = ContactApiHolder.getContactApi().cancelTopRoom(roomId);
        }
        return result.compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable updateRoomName(ContactService contactService, String roomId, String name) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", roomId);
        jsonObject.addProperty("name", name);
        return ContactApiHolder.getContactApi().updateRoomInfo(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable setUserTop(ContactService contactService, String userId, boolean top) {
        Observable result;
        if (top) {
            result = ContactApiHolder.getContactApi().topUser(userId);
        } else {
            result = ContactApiHolder.getContactApi().cancelTopUser(userId);
        }
        return result.compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable updateRemark(ContactService contactService, String userId, String remark) {
        return ContactApiHolder.getContactApi().markFriend(userId, remark)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable removeMembers(ContactService contactService, String roomId, ArrayList<String> memberIds) {
        String[] array = memberIds.toArray(new String[0]);
        MembersParam params = new MembersParam(roomId, array);
        return ContactApiHolder.getContactApi().removeRoomMembers(RequestBodyFactory.jsonBody(JsonUtils.toJson(params)))
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable fetchContactDetail(ContactService contactService, String userId) {
        return ContactApiHolder.getContactApi().searchByKeyword(userId)
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable setRoomInAddressBook(ContactService contactService, String roomId, boolean added) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("roomId", roomId);
        jsonObject.addProperty("toAddressBook", added);
        return ContactApiHolder.getContactApi().updateAddressBook(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .compose(ResultTransformers.transformResultWithToast())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
