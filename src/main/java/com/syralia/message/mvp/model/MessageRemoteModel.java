/*
 * Acts as a thin layer over the message API for translation, friend and group actions, upload URL
 * requests and file uploads. Most methods wrap a string as a JSON body or pass ids through, and
 * return the API's observable unsubscribed. The upload methods instead return Retrofit Calls,
 * which the caller must execute or enqueue. A few compose transformResultSilent, which turns the
 * result into an Optional. Only getGroupInfo writes local state.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.Groups;
import com.syralia.base.bean.response.ResponseGroupMember;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.bean.RemarkFriend;
import com.syralia.base.bean.response.ResponseAddFriend;
import com.syralia.base.bean.response.ResponseAddMembers;
import com.syralia.base.bean.response.ResponseEmojis;
import com.syralia.base.bean.response.ResponseGifs;
import com.syralia.base.bean.response.ResponseGroupInfo;
import com.syralia.base.bean.response.TranslateResponse;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.message.bean.GroupQRCodeInfo;
import com.syralia.message.bean.request.ToAddressRequest;
import com.syralia.message.repository.MessageApiHolder;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MessageRemoteModel extends MvpContract.BaseModel {

    public Observable<QueryResult<TranslateResponse>> translateText(String postParam) {
        return MessageApiHolder.getApi().translateText(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<String>> queryStatus(String userId) {
        // The id is forwarded to unblockFriend. The next two methods likewise forward their id to
        // unblockRoom and deleteRoomDoNotDisturb.
        return MessageApiHolder.getApi().unblockFriend(userId);
    }

    public Observable<QueryResult<String>> queryConfig(String userId) {
        return MessageApiHolder.getApi().unblockRoom(userId);
    }

    public Observable<QueryResult<String>> queryRemark(String to) {
        return MessageApiHolder.getApi().deleteRoomDoNotDisturb(to);
    }

    public Observable<QueryResult<PreUploadUrl>> getPreUploadUrl() {
        return MessageApiHolder.getApi().requestAvatarUploadUrl();
    }

    public Observable<QueryResult<PreUploadUrl>> getPreUploadUrlFor(String name) {
        return MessageApiHolder.getApi().requestRoomAvatarUploadUrl(name);
    }

    public Observable<QueryResult<RemarkFriend>> getRemarkFriend(String userId) {
        // The userId string itself becomes the whole JSON body of the remarkFriend request.
        return MessageApiHolder.getApi().remarkFriend(RequestBodyFactory.jsonBody(userId));
    }

    public Observable<QueryResult<String>> updateRemark(String postParam) {
        // postParam becomes the JSON body for updateRoomNickName. queryRelation does the same for
        // updateRoomInfo.
        return MessageApiHolder.getApi().updateRoomNickName(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<String>> queryRelation(String userId) {
        return MessageApiHolder.getApi().updateRoomInfo(RequestBodyFactory.jsonBody(userId));
    }

    public Call<ResponseBody> uploadFile(String url, File file) {
        // Returns an unexecuted Call that sends the file, wrapped by audioBody, to url through
        // putBodyToUrl.
        return MessageApiHolder.getApi().putBodyToUrl(url, RequestBodyFactory.audioBody(file));
    }

    public Call<ResponseBody> uploadFileWithType(String url, File file, String contentType) {
        return MessageApiHolder.getApi().putBodyToUrl(url, RequestBodyFactory.createBody(file, contentType));
    }

    public Call<ResponseBody> uploadFileByPart(String put, File file) {
        // The body here comes from binaryBody. The chunk and voice methods below use jpegBody and
        // imageBody and send through putFileToUrl instead.
        return MessageApiHolder.getApi().putBodyToUrl(put, RequestBodyFactory.binaryBody(file));
    }

    public Call<ResponseBody> uploadFileChunk(String put, File file) {
        return MessageApiHolder.getApi().putFileToUrl(put, RequestBodyFactory.jpegBody(file));
    }

    public Call<ResponseBody> uploadVoiceFile(String url, File file) {
        return MessageApiHolder.getApi().putFileToUrl(url, RequestBodyFactory.imageBody(file));
    }

    public Observable<QueryResult<Integer>> searchMembers(String keyword, String groupId) {
        // keyword and groupId are forwarded unchanged to confirmRoomInvitation.
        return MessageApiHolder.getApi().confirmRoomInvitation(keyword, groupId);
    }

    public Observable<QueryResult<ResponseAddFriend>> addFriendRequest(String reason) {
        // reason is sent as the full JSON body of a handshakeFriend request.
        return MessageApiHolder.getApi().handshakeFriend(RequestBodyFactory.jsonBody(reason));
    }

    public Observable<Optional<ResponseAddMembers>> addMembers(String postParam) {
        // addMembers and inviteMembers send the same request to updateRoomMembers, each yielding
        // an Optional rather than the raw QueryResult.
        return MessageApiHolder.getApi().updateRoomMembers(RequestBodyFactory.jsonBody(postParam)).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<QueryResult<Integer>> queryGroupCount(String postParam) {
        return MessageApiHolder.getApi().applyToJoinRoom(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<Optional<ResponseAddMembers>> inviteMembers(String postParam) {
        return MessageApiHolder.getApi().updateRoomMembers(RequestBodyFactory.jsonBody(postParam)).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<QueryResult<PreUploadUrl>> getAvatarUploadUrl(String postParam) {
        // This fixed endpoint and the next two match types 3, 8 and 5 of getUploadUrlForType,
        // which map to audio, emoji and file upload URLs.
        return MessageApiHolder.getApi().requestAudioUploadUrl(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<PreUploadUrl>> getFileUploadUrl(String postParam) {
        return MessageApiHolder.getApi().requestEmojiUploadUrl(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<PreUploadUrl>> getVideoUploadUrl(String postParam) {
        return MessageApiHolder.getApi().requestFileUploadUrl(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<GroupQRCodeInfo>> getGroupQRCode(String postParam) {
        return MessageApiHolder.getApi().getGroupQRCodeInfo(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<String>> getRemoteString(String url) {
        return MessageApiHolder.getApi().getRoomQRCodeData(url);
    }

    public Observable<QueryResult<List<PreUploadUrl>>> listUploadUrls(int count, String param) {
        // count fills the first argument of requestImageUploadUrls, the same slot that
        // listPagedUploadUrls fills with page.
        return MessageApiHolder.getApi().requestImageUploadUrls(count, RequestBodyFactory.jsonBody(param));
    }

    public Observable<QueryResult<PreUploadUrl>> getUploadUrlForType(String postParam, int type) {
        // Types 5, 3, 8 and 4 pick the file, audio, emoji and video URL requests. Any other type
        // returns null instead of an observable, so callers must check before subscribing. For
        // example, type 2 returns null.
        if (5 == type) {
            return MessageApiHolder.getApi().requestFileUploadUrl(RequestBodyFactory.jsonBody(postParam));
        } else if (3 == type) {
            return MessageApiHolder.getApi().requestAudioUploadUrl(RequestBodyFactory.jsonBody(postParam));
        } else if (8 == type) {
            return MessageApiHolder.getApi().requestEmojiUploadUrl(RequestBodyFactory.jsonBody(postParam));
        } else if (4 == type) {
            return MessageApiHolder.getApi().requestVideoUploadUrl(RequestBodyFactory.jsonBody(postParam));
        }
        return null;
    }

    public Observable<QueryResult<List<PreUploadUrl>>> listPagedUploadUrls(String param, int type, int page) {
        // Only types 2 and 4 are handled, mapping to image and video URL lists with page as the
        // first argument. Other types return null.
        if (2 == type) {
            return MessageApiHolder.getApi().requestImageUploadUrls(page, RequestBodyFactory.jsonBody(param));
        } else if (4 == type) {
            return MessageApiHolder.getApi().requestVideoUploadUrls(page, RequestBodyFactory.jsonBody(param));
        }
        return null;
    }

    public Observable<QueryResult<ResponseGroupInfo>> getGroupInfo(String groupId) {
        // The current time is recorded when this method is called, before anyone subscribes. It is
        // therefore stored even if the request fails or is never subscribed.
        DatabaseManager.getRecordDao().setLastUpdateTime(BaseApplication.getAppContext(), System.currentTimeMillis(), groupId);
        return MessageApiHolder.getApi().getRoomInfo(groupId);
    }

    public Observable<QueryResult<Groups>> getGroupById(long groupId) {
        return MessageApiHolder.getApi().syncRooms(groupId);
    }

    public Observable<QueryResult<String>> getSyncToken(String postParam) {
        // postParam goes to blockFriend. The methods below likewise forward to blockRoom,
        // getRoomMembers, quitRoom and removeRoomMembers as their bodies show.
        return MessageApiHolder.getApi().blockFriend(postParam);
    }

    public Observable<QueryResult<String>> getGroupNotice(String groupId) {
        return MessageApiHolder.getApi().blockRoom(groupId);
    }

    public Observable<QueryResult<List<ResponseGroupMember>>> getMembers(String groupId) {
        return MessageApiHolder.getApi().getRoomMembers(groupId);
    }

    public Observable<QueryResult<String>> getRemoteUserInfo(String userId) {
        return MessageApiHolder.getApi().quitRoom(userId);
    }

    public Observable<QueryResult<Integer>> getUnreadCount(String postParam) {
        return MessageApiHolder.getApi().removeRoomMembers(RequestBodyFactory.jsonBody(postParam));
    }

    public Observable<QueryResult<String>> sendToAddress(long groupId, boolean isGroup) {
        // Sends the same kind of request as saveGroupToHistory, but with the caller's flag and no
        // local record update.
        return MessageApiHolder.getApi().putToAddressBook(new ToAddressRequest(groupId, isGroup));
    }

    public Observable<QueryResult<String>> getStatus(String groupId) {
        return MessageApiHolder.getApi().setRoomDoNotDisturb(groupId);
    }

    public Observable<Optional<ResponseEmojis>> getEmojis(long messageId) {
        // The emoji and gif lookups for a message both come back as Optionals through
        // transformResultSilent.
        return MessageApiHolder.getApi().getEmojis(messageId).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<ResponseGifs>> getGifs(long messageId) {
        return MessageApiHolder.getApi().getGifs(messageId).compose(ResultTransformers.transformResultSilent());
    }

    public Observable<Optional<String>> getOptionalString(String sign, String data) {
        // sign and data are forwarded to transferRoomOwner, and the result comes back as an
        // Optional.
        return MessageApiHolder.getApi().transferRoomOwner(sign, data).compose(ResultTransformers.transformResultSilent());
    }

}
