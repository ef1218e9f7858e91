/*
 * Relays group announcement calls to the message API. Send and edit both post a caller-built body
 * to updateRoomAnnouncement, and listing takes a group id. Callers subscribe and pick threads.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.GroupAnnouncement;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class GroupAnnouncementModel extends MvpContract.BaseModel {

    public Observable<QueryResult<String>> sendAnnouncement(RequestBody body) {
        return MessageApiHolder.getApi().updateRoomAnnouncement(body);
    }

    public Observable<QueryResult<String>> editAnnouncement(RequestBody body) {
        // This does the same as sendAnnouncement, so anything that separates an edit from a new
        // announcement must be in the body.
        return MessageApiHolder.getApi().updateRoomAnnouncement(body);
    }

    public Observable<QueryResult<List<GroupAnnouncement>>> getGroupAnnouncements(String groupId) {
        return MessageApiHolder.getApi().getRoomAnnouncements(groupId);
    }

}
