/*
 * Backs the hobby group screens by running network calls in viewModelScope and publishing their
 * outcomes through LiveData. Each state is a private or internal MutableLiveData with a read-only
 * LiveData view for observers. Search, tags and detail queries write their results straight into
 * those holders. Rename and address-book changes also update local database rows after the server
 * reports success. Member, mask, do-not-disturb, transfer, quit and join actions only launch the
 * imported top-level functions.
 */
package com.syralia.contact.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syralia.base.BaseApplication
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.requestApi
import com.syralia.base.network.RequestException
import com.syralia.base.network.RequestThrottler
import com.syralia.base.view.ToastUtils
import com.syralia.contact.R
import com.syralia.contact.api.ContactApiHolder
import com.syralia.contact.bean.GroupRequest
import com.syralia.contact.bean.HobbyGroup
import com.syralia.contact.bean.HobbyGroupDetail
import com.syralia.contact.bean.HobbyGroupTags
import com.syralia.database.DatabaseManager
import kotlinx.coroutines.launch
import com.syralia.contact.viewModel.inviteMembers as inviteMembersTask
import com.syralia.contact.viewModel.joinGroup as joinGroupTask
import com.syralia.contact.viewModel.quitRoomBody as quitRoomTask
import com.syralia.contact.viewModel.removeMembersBody as removeMembersTask
import com.syralia.contact.viewModel.switchMaskStateBody as switchMaskStateTask
import com.syralia.contact.viewModel.switchNoDisturbMode as switchNoDisturbModeTask
import com.syralia.contact.viewModel.transferMaster as transferMasterTask

class GroupViewModel : ViewModel() {

    private var hobbyGroupsResult = MutableLiveData<RequestResult<List<HobbyGroup>>>()
    /**
     * Internal visibility lets code in this module write this holder, while screens only see the
     * LiveData view declared below.
     */
    internal var messageValue = MutableLiveData<String>()
    private var muteState = MutableLiveData<Boolean>()
    internal var addressBookState = MutableLiveData<Boolean>()
    internal var noDisturbState = MutableLiveData<Boolean>()
    private var roomNameValue = MutableLiveData<String>()
    internal var maskState = MutableLiveData<Boolean>()
    private var tagsResult = MutableLiveData<RequestResult<List<HobbyGroupTags.Tag>>>()
    internal var detailValue = MutableLiveData<HobbyGroupDetail>()
    internal var joinResult = MutableLiveData<RequestResult<Int?>>()
    internal var transferMasterSuccess = MutableLiveData<Boolean>()

    val hobbyGroupsLive: LiveData<RequestResult<List<HobbyGroup>>> = hobbyGroupsResult
    val messageLive: LiveData<String> = messageValue
    val muteStateLive: LiveData<Boolean> = muteState
    val addressBookStateLive: LiveData<Boolean> = addressBookState
    val noDisturbStateLive: LiveData<Boolean> = noDisturbState
    val roomNameLive: LiveData<String> = roomNameValue
    val maskStateLive: LiveData<Boolean> = maskState
    val tagsLive: LiveData<RequestResult<List<HobbyGroupTags.Tag>>> = tagsResult
    val detailLive: LiveData<HobbyGroupDetail> = detailValue
    val joinResultLive: LiveData<RequestResult<Int?>> = joinResult

    fun queryHobbyGroup(keyWord: String? = null, tagId: Long? = null) {
        // Keyword searches are throttled; a throttled call is dropped
        if (keyWord != null) {
            // A true result drops the call. Searches by tag only, with a null keyword, always pass
            // this check.
            val isValid = RequestThrottler.isRateLimited("searchHobby", 200)
            if (isValid) return
        }
        viewModelScope.launch {
            val group = GroupRequest.HobbyGroup(keyWord, tagId)
            val result = requestApi({
                ContactApiHolder.getUtilApi().searchHobbyGroups(group)
            })
            // The whole RequestResult is stored, so observers receive failure codes as well as
            // data.
            hobbyGroupsResult.value = result
        }
    }

    fun queryTags() {
        viewModelScope.launch {
            // The second lambda keeps only the response's resources list, so observers get bare
            // tags. The fixed 0L argument is passed as-is.
            val result = requestApi({
                ContactApiHolder.getUtilApi().getHobbyGroupTags(0L)
            }, { it.resources })

            tagsResult.value = result
        }
    }

    fun getHobbyDetail(roomId: Long) {
        viewModelScope.launch {
            val result = requestApi({
                ContactApiHolder.getUtilApi().getHobbyGroupInfo(roomId)
            })
            // Only code 0 replaces the detail. A failed request leaves observers with the last
            // detail they saw.
            if (result.code == 0) {
                detailValue.value = result.data
            }
        }
    }

    fun switchMaskState(roomId: String, enable: Boolean) {
        viewModelScope.launch {
            switchMaskStateTask(enable, roomId)
        }
    }

    fun switchNoDisturbMode(roomId: String, enable: Boolean) {
        viewModelScope.launch {
            switchNoDisturbModeTask(enable, roomId)
        }
    }

    fun changeRoomName(roomId: String, name: String?) {
        viewModelScope.launch {
            val info = GroupRequest.RoomInfo(roomId, name)

            val result = requestApi({
                ContactApiHolder.getUtilApi().updateRoomInfo(info)
            }, false)

            // On success, the record title and the avatar name are both changed before their
            // change notices are sent, so lists that reload see the new name. roomNameValue is set
            // last.
            if (result.code == 0) {
                DatabaseManager.getRecordDao().updateTitle(roomId, name)
                DatabaseManager.getAvatarDao().updateName(name, roomId)
                DatabaseManager.getRecordDao().notifyGroupListChanged(BaseApplication.getAppContext())
                DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext())
                roomNameValue.value = name
            }
            if (result.code != 0) {
                // Code 52015 gets its own group-name message. Any other nonzero code is turned
                // into a message through RequestException.getMessageRes.
                if (52015 == result.code) {
                    ToastUtils.show(R.string.group_name_invalid)
                } else {
                    ToastUtils.show(RequestException.getMessageRes(result.code))
                }
            }
        }
    }

    fun saveToAddressList(roomId: String, enable: Boolean) {
        viewModelScope.launch {
            val book = GroupRequest.SaveToAddressBook(roomId, enable)
            // This call passes no second argument, unlike changeRoomName, so any failure handling
            // is left to requestApi's defaults.
            val result = requestApi({ ContactApiHolder.getUtilApi().saveToAddressBook(book) })
            if (result.code == 0) {
                // The local visibility flag changes only after the server accepts the change, so a
                // failed request leaves the stored value as it was.
                DatabaseManager.getRecordDao().setVisible(roomId, enable)
            }
        }
    }

    fun removeMembers(roomId: String, userIds: List<String>) {
        viewModelScope.launch {
            // The list of user IDs is passed on unchanged. An empty list still launches the task.
            removeMembersTask(roomId, userIds)
        }
    }

    fun inviteMembers(roomId: String, userIds: List<String>) {
        viewModelScope.launch {
            inviteMembersTask(roomId, userIds)
        }
    }



    fun transferMaster(roomId: String, userId: String, name: String) {
        viewModelScope.launch {
            // The name is passed on with the new owner's ID. The result is handled inside the
            // task, not here.
            transferMasterTask(roomId, userId, name)
        }
    }

    fun quitRoom(roomId: String) {
        viewModelScope.launch {
            quitRoomTask(roomId)
        }
    }


    /**
     * 加入群聊
     */
    fun joinGroup(groupId: Long) {
        viewModelScope.launch {
            // Each call launches a new coroutine, so repeated taps can start overlapping join
            // requests.
            joinGroupTask(groupId)
        }
    }

}
