/*
 * An RxJava mapping step that hands each incoming Group, together with the room id given at
 * construction, to SyncRoomWorker.updateRoomGroup and then emits that same Group.
 */
package com.syralia.contact.work;

import com.syralia.database.bean.Group;

import io.reactivex.functions.Function;

public final class SyncRoomGroupFunction implements Function {
    public final String roomId;

    public SyncRoomGroupFunction(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String str = this.roomId;
        Group group = (Group) obj;
        SyncRoomWorker.updateRoomGroup(str, group);
        return group;
    }
}
