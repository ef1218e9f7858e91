/*
 * MVP contract for the conversation management screen, pairing two interfaces.
 * ConversationManagePresenter extends MvpContract.MvpView and carries results pushed back to the
 * screen: quitting, renames, toggle and switch results, member counts, aliases, labels and a saved
 * group. ConversationManageView extends Mvp.Presenter and carries the requests: member info,
 * names, top flag, nickname, mute, leaving, remarks, settings, avatar, adding and removing
 * members, and a role lookup.
 */
package com.syralia.message.contract;

import com.syralia.comp.base.g.a.a.Mvp;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.bean.Group;

import java.io.File;
import java.util.ArrayList;

public interface ConversationManageContract {

    /**
     * P must be a ConversationManageView, tying the result side to the request side.
     */
    interface ConversationManagePresenter<P extends ConversationManageView> extends MvpContract.MvpView<P> {
        void onGroupQuit();

        void onRoomNameUpdated(String roomName);

        void onToggleResult(boolean result);

        void onCountLoaded(int totalMember);

        void onAliasUpdated(String alias);

        void onLabelUpdated(String failToast);

        void onCancelled();

        void onGroupSaved(Group group, boolean isGroupExist, int members, String[] symbols, String symbol);

        void onFlagChanged(boolean isLast);

        void onRemarkResult(String nickNames);

        void onSwitchResult(boolean success);

        void onTagUpdated(String nickName);

        void onRefreshComplete();
    }

    interface ConversationManageView extends Mvp.Presenter {
        void onMemberInfoSet(String groupId, String member, String infoType);

        void onTitleSet(String groupName);

        void onNameSet(String groupId, String groupName);

        void onTopSet(String groupId, boolean isTop);

        void onNicknameSet(String groupId, String nickname);

        void onMuteSet(String groupId, boolean mute);

        void onLeaveGroup(String groupId);

        void onRemarkSet(String memberId, String name);

        void onSwitchSet(String member, boolean noAddGroupStatus);

        void onSettingsSet(String member, boolean noGroupStatus, boolean isGroupExported);

        void onVisibilitySet(String member, boolean showNickName);

        void onAvatarSet(String roomId, File icon);

        void onMemberRemoved(String member);

        void onMembersAdded(String roomId, ArrayList<String> deleteList);

        void onMembersRemoved(String roomId, ArrayList<String> deleteList);

        /**
         * The only method in the contract that returns a value.
         */
        int getMemberRole(String memberId);
    }
}
