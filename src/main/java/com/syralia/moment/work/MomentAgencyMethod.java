/*
 * Turns a stored draft JSON into a local community message and an unread community note, then
 * drops the draft from DraftStore's failed list under its time flag. refreshMoment replays each
 * failed draft that DraftStore returns through openMoment, one entry per time flag.
 */
package com.syralia.moment.work;

import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.MomentNoticeHelper;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.CommunityNote;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.method.DefaultAgencyMethod;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.utils.DraftStore;
import com.syralia.moment.utils.MomentUtils;

import java.util.Map;

@Route(path = "/Moment/agency_method")
public class MomentAgencyMethod extends DefaultAgencyMethod {


    @Override
    public void openMoment(String dataJson, String timeFlag) {
        MomentDraft draft = JsonUtils.fromJson(dataJson, MomentDraft.class);

        // If the draft does not parse, the method returns before anything is saved, so the
        // failed-draft entry under timeFlag is kept.
        if (draft == null) {
            return;
        }
        //添加信息
        CommunityMessage moment = MomentUtils.buildCommunityMessage(draft);

        if (moment == null) {
            return;
        }

        DatabaseManager.getMessageDao().saveCommunityMessage(moment);


        // The note points at the message through its id, read after saveCommunityMessage. It also
        // copies the message's avatar, user type and created time.
        CommunityNote communityNote = new CommunityNote();
        communityNote.setMoment_id(String.valueOf(moment.getId()));
        communityNote.setFrom_user_avatar(moment.getFrom_user_avatar());
        communityNote.setFrom_user_type(moment.getFrom_user_type());

        communityNote.setIsUnRead(true);
        communityNote.setTimestamp(moment.getCreated());
        CommunityNote loadNote = MomentNoticeHelper.loadCommunityNote();
        // Running unread count: a stored note with total 3 gives 4. No stored note, or a stored
        // total of 0, starts the count again at 1.
        if (loadNote != null && loadNote.getTotal() != 0) {
            communityNote.setTotal(loadNote.getTotal() + 1);
        } else {
            communityNote.setTotal(1);
        }
        Log.e("moment.getCreated()", moment.getCreated() + "");
        DatabaseManager.getFriendDao().saveCommunityNote(communityNote);
        DatabaseManager.getFriendDao().notifyCommunityNoteChanged(BaseApplication.getAppContext());

        // Removal comes last, so the draft leaves the failed list only after its message and note
        // reach the database.
        DraftStore.removeFailedDraft(BaseApplication.getAppContext(), timeFlag);
    }

    @Override
    public void refreshMoment() {
        Map<String, String> draftMap = DraftStore.getFailedDrafts(BaseApplication.getAppContext());
        if (draftMap != null && !draftMap.isEmpty()) {
            for(String timeFlag : draftMap.keySet()) {
                String dataJson = draftMap.get(timeFlag);
                openMoment(dataJson, timeFlag);
            }
        }

    }
}
