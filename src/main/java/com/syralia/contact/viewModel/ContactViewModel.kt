/*
 * Holds the state behind the contact screens and runs their server calls and local database
 * writes. Most public methods launch a coroutine in viewModelScope, run a request or a helper, and
 * post the RequestResult to a MutableLiveData that the UI sees through a read-only LiveData twin.
 * Several holders are internal, so helpers in the same module can post to them. updateUser,
 * updateMomentLimited and sendAddFriendMessage write the local database directly on the caller's
 * thread. verifyJob ties verifySecretPassword to cancelVerifyJob, and searchKeyword decides
 * whether a non-reload user search runs at all.
 */
package com.syralia.contact.viewModel

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.work.Data
import androidx.work.WorkInfo
import com.syralia.base.BaseApplication
import com.syralia.base.bean.RequestResult
import com.syralia.base.bean.ServiceOfficial
import com.syralia.base.bean.requestApi
import com.syralia.base.bean.response.ResponseAddFriend
import com.syralia.base.network.RequestThrottler
import com.syralia.base.storage.SecretModeHelper
import com.syralia.base.util.BlockDndUtil
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.contact.R
import com.syralia.contact.bean.ContactRequest
import com.syralia.contact.bean.MaskPerson
import com.syralia.contact.bean.ResponseBlockList
import com.syralia.contact.bean.ResponseNewRequest
import com.syralia.contact.bean.ResponseSearchFriend
import com.syralia.contact.bean.ResponseSearchUser
import com.syralia.contact.bean.ResponseTagUser
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.User
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib_agency.method.AgencyMethod
import com.syralia.lib_agency.work.callback.DataCallback
import com.syralia.lib_agency.work.AgencyRouter
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ContactViewModel : ViewModel() {

    /**
     * Query state is internal, so code in the same module can read and set it between calls.
     */
    internal var keyword: String? = null
    internal var currentUserId: String? = null
    internal var queryId: Long? = null
    /**
     * Keeps the latest verifySecretPassword coroutine so cancelVerifyJob can stop it.
     */
    private var verifyJob: Job? = null


    /**
     * Each mutable holder and its LiveData are the same object, so posting to one updates
     * observers of the other. postValue may be called off the main thread; if several posts arrive
     * before the main thread runs, observers see only the last.
     */
    internal var mutableNewRequests = MutableLiveData<RequestResult<List<ResponseNewRequest.Friend>?>>()
    val newRequests: LiveData<RequestResult<List<ResponseNewRequest.Friend>?>> = mutableNewRequests

    private var mutableOfficials = MutableLiveData<RequestResult<List<ServiceOfficial>?>>()
    val officials: LiveData<RequestResult<List<ServiceOfficial>?>> = mutableOfficials

    internal var mutableSearchUsers = MutableLiveData<RequestResult<List<ResponseSearchUser.User>?>>()
    val searchUsers: LiveData<RequestResult<List<ResponseSearchUser.User>?>> = mutableSearchUsers

    internal var mutableServiceOfficials =
        MutableLiveData<RequestResult<List<ServiceOfficial>?>>()
    val serviceOfficials: LiveData<RequestResult<List<ServiceOfficial>?>> = mutableServiceOfficials

    internal var mutableSearchFriends =
        MutableLiveData<RequestResult<List<ResponseSearchFriend.Friend>?>>()
    val searchFriends: LiveData<RequestResult<List<ResponseSearchFriend.Friend>?>> = mutableSearchFriends

    private var mutableBlockList = MutableLiveData<RequestResult<List<ResponseBlockList.Friend>?>>()
    val blockList: LiveData<RequestResult<List<ResponseBlockList.Friend>?>> = mutableBlockList

    internal var mutableRemoveBlockResult = MutableLiveData<RequestResult<String>>()
    val removeBlockResult: LiveData<RequestResult<String>> = mutableRemoveBlockResult

    internal var mutableSendVerifyResult = MutableLiveData<RequestResult<String>>()
    val sendVerifyResult: LiveData<RequestResult<String>> = mutableSendVerifyResult

    private var mutableSecretVerified = MutableLiveData<Boolean>()
    val secretVerified: LiveData<Boolean> = mutableSecretVerified

    private var mutableSendVerifyUserId = MutableLiveData<String?>()
    val sendVerifyUserId: LiveData<String?> = mutableSendVerifyUserId

    internal var searchKeyword: String? = null

    /**
     * The launch returns at once and nothing is posted here. Because the work is in
     * viewModelScope, it is cancelled when the ViewModel is cleared.
     */
    fun addBlockUser(userId: String) {
        viewModelScope.launch {
            addBlockedUser(userId)
        }
    }

    fun queryNewRequestFriend() {
        viewModelScope.launch {
            // The first lambda performs the call and the second maps its response to the friend
            // list. The combined result is posted whatever its code.
            val result = requestApi({ fetchNewRequests() }, { newRequestFriends(it) })
            mutableNewRequests.postValue(result)
        }
    }

    fun queryOfficialList() {
        viewModelScope.launch {
            val result = requestApi({ fetchOfficials() }, { officialList(it) })
            mutableOfficials.postValue(result)
        }
    }

    fun searchOfficialList(keyword: String, reload: Boolean) {
        viewModelScope.launch {
            // The job receives this ViewModel and the reload flag, and runs inside viewModelScope.
            SearchOfficialListJob(this@ContactViewModel, keyword, reload).invoke()
        }
    }

    fun acceptRequestFriend(friend: ResponseNewRequest.Friend) {
        viewModelScope.launch {
            acceptFriendRequest(friend)
        }
    }

    fun refuseRequestFriend(userId: String, id: Int) {
        viewModelScope.launch {
            refuseFriendRequest(userId, id)
        }
    }


    /**
     * Does a read-modify-write of the local user row. Null arguments leave those fields as stored.
     * A user not yet saved starts as a new User with userId set. For example, updateUser("7",
     * userRelation = 2) changes only the relation of user 7.
     */
    fun updateUser(
        userId: String,
        nickName: String? = null,
        avatar: String? = null,
        gender: Int? = null,
        age: Int? = null,
        userRelation: Int? = null,
    ) {
        val userRepository = DatabaseManager.getUserRepository()
        val localUser = userRepository.findUser(userId) ?: User()
        localUser.userId = userId
        nickName?.let { localUser.setNickName(it) }
        avatar?.let { localUser.setAvatar(it) }
        gender?.let { localUser.setGender(it) }
        age?.let { localUser.setAge(it) }
        userRelation?.let { localUser.setUserRelation(it) }
        userRepository.saveUser(localUser)
    }

    fun searchUser(keyword: String,reload:Boolean) {
        // Reload searches go through the throttler under the key "searchUser", and a limited call
        // is dropped with nothing posted.
        if(reload&& RequestThrottler.isRateLimited("searchUser", 200)) {
            return
        }
        // A non-reload call checks the stored searchKeyword, not the keyword argument. For
        // example, searchUser("a", false) with searchKeyword null posts an empty result and sends
        // no request.
        if(!reload) {
            if(searchKeyword.isNullOrEmpty()) {
                mutableSearchUsers.postValue(RequestResult.empty())
                return
            }
        }
        viewModelScope.launch {
            SearchUserJob(this@ContactViewModel, keyword, reload).invoke()
        }
    }



    //屏蔽通讯录好友
    fun queryBlockList() {
        viewModelScope.launch {
            // Follows the same fetch-and-map pattern as the new-request query.
            val result = requestApi({ fetchBlacklist() }, { blockedFriends(it) })
            mutableBlockList.postValue(result)
        }
    }

    //解除屏蔽
    fun removeBlockUser(userId: String) {
        viewModelScope.launch {
            removeBlockedUser(userId)
        }
    }



    internal var mutableShareData = MutableLiveData<RequestResult<String?>>()
    val shareData: LiveData<RequestResult<String?>> = mutableShareData

    fun getShareData(type: String) {
        viewModelScope.launch {
            loadShareDataRequest(type)
        }
    }

    internal var mutableCount = MutableLiveData<RequestResult<Int?>>()
    val count: LiveData<RequestResult<Int?>> = mutableCount

    internal var mutableMasks = MutableLiveData<RequestResult<List<MaskPerson>?>>()
    val masks: LiveData<RequestResult<List<MaskPerson>?>> = mutableMasks

    internal var mutableUnlockResult = MutableLiveData<RequestResult<Long?>>()
    val unlockResult: LiveData<RequestResult<Long?>> = mutableUnlockResult

    internal var mutableTagUsers = MutableLiveData<RequestResult<List<ResponseTagUser.User>?>>()
    val tagUsers: LiveData<RequestResult<List<ResponseTagUser.User>?>> = mutableTagUsers

    fun queryFansList(userId: String? = null, isFans: Boolean) {
        viewModelScope.launch {
            // A null userId is passed on as an empty string.
            loadFansList(userId ?: "", isFans)
        }
    }

    fun queryMaskList(page: Int) {
        viewModelScope.launch {
            loadMasks(page)
        }
    }

    fun queryTagUserList(tagId: Long, isTag: Boolean) {
        viewModelScope.launch {
            tagUserListRequest(tagId, isTag)
        }
    }

    fun removeMaskPerson(tagId: Long, userId: Int) {
        viewModelScope.launch {
            // The helper takes userId first and tagId second, the reverse of this method's
            // parameters.
            removeMaskRequest(userId, tagId)
        }
    }

    /**
     * momentLimited acts as two flags, 1 and 2, and 3 means both. type 1 clears flag 1 (1 becomes
     * 0, 3 becomes 2), and any other type clears flag 2 (2 becomes 0, 3 becomes 1). Other values
     * stay unchanged, and nothing happens if no contact is found.
     */
    fun updateMomentLimited(userId: Long?, type: Int) {
        DatabaseManager.getContactDao().findContactById("$userId")?.let {
            var status = it.momentLimited
            status = if (type == 1) {
                when (status) {
                    1 -> 0
                    3 -> 2
                    else -> status
                }
            } else {
                when (status) {
                    2 -> 0
                    3 -> 1
                    else -> status
                }
            }
            it.momentLimited = status
            DatabaseManager.getContactDao().updateContact(it)
        }
    }

    private var mutablePairResult = MutableLiveData<Pair<Int, Int>>()
    val pairResult: LiveData<Pair<Int, Int>> = mutablePairResult

    fun startWorkerForUser(userId: String, index: Int) {
        // A blocked user stops here with the loading dialog dismissed and a toast shown, so no
        // task starts.
        if (BlockDndUtil.isBlocked(userId)) {
            LoadingDialog.dismissLoading()
            ToastUtils.show(R.string.already_block_user)
            return
        }
        AgencyRouter.startContactTask(object : DataCallback {
            override fun onWorkInfo(workInfo: WorkInfo?) {
            }

            // Only output whose success flag is true posts anything; the count defaults to 0 when
            // absent. The index travels back with it so the observer can match the result to its
            // row. Failed work posts nothing.
            override fun onOutputData(data: Data?) {
                data?.let {
                    if (it.getBoolean("worker_out_is_success", false)) {
                        val result = it.getInt("worker_out_data", 0)
                        mutablePairResult.postValue(Pair(index, result))
                    }
                }
            }
        }, userId, true)
    }

    // 发送认证请求
    fun sendUserVerify(userId: String, message: String?) {
        viewModelScope.launch {
            val user = ContactRequest.VerifyUser(userId, message)
            // Code 0 posts null and code 42059 posts the userId, so observers tell the two cases
            // apart by that value. Any other code posts nothing and shows no toast.
            val result = requestApi(SendUserVerifyCall(user))
            if (result.code == 0) {
                val data = result.data
                // 成功
                ToastUtils.show(R.string.message_add_success)
                mutableSendVerifyUserId.postValue(null)
            }
            if (result.code != 0 && result.code == 42059) {
                ToastUtils.show(R.string.base_err_friend_already)
                mutableSendVerifyUserId.postValue(userId)
            }

        }
    }

    internal var mutableAddFriendResult = MutableLiveData<RequestResult<String?>>()
    val addFriendResult: LiveData<RequestResult<String?>> = mutableAddFriendResult

    internal fun sendAddFriendMessage(userId: String, addFriend: ResponseAddFriend) {
        // The stored request of this user is marked added before the message screen opens. The
        // relation is then saved as 2, and a contact sync is started so other lists pick up the
        // change.
        DatabaseManager.getConfigStore().markRequestFriendAdded(userId)
        // This is the AgencyRouter in the method package, not the one imported from the work
        // package and used below.
        com.syralia.lib_agency.method.AgencyRouter.openMessageDetail(
            bundleOf(
                "TYPE" to 10052,
                "userId" to userId,
                "CONTENT" to addFriend.message,
                "toMe" to true,
                "withConversation" to addFriend.talking,
            )
        )
        // Runs synchronously on the caller's thread, like the database write above it.
        updateUser(userId, userRelation = 2)
        AgencyRouter.startContactSyncTask()
    }

    fun updateSecretRelation(userId: String, type: Int) {
        viewModelScope.launch {
            val update = ContactRequest.RelationUpdate(userId, type)
            // Nothing happens unless the code is 0 and data is present.
            val result = requestApi(UpdateSecretRelationCall(update))
            if (result.code == 0) {
                val data = result.data
                if (data != null) {
                    // Stores the type the server returned, while the toast below is chosen by the
                    // requested type. Types other than 1 and 2 show no toast.
                    SecretModeHelper.setSecretContactType(userId, data.type)
                    if (type == 2) {
                        ToastUtils.show(R.string.base_add_secret_friend_success)
                    } else if (type == 1) {
                        ToastUtils.show(R.string.base_delete_secret_friend_success)
                    }

                    // Both DAOs are told of the change so screens watching contacts and avatars
                    // reload.
                    DatabaseManager.getContactDao().notifyContactChanged(BaseApplication.getAppContext())
                    DatabaseManager.getAvatarDao().notifyChanged(BaseApplication.getAppContext())
                }
            }
        }
    }

    fun verifySecretPassword(password: String?) {
        // Assigning the launched job before it can be cancelled lets cancelVerifyJob reach this
        // request.
        verifyJob = viewModelScope.launch {
            val secretRequest =  ContactRequest.SecretPassword(password)
            val result = requestApi(VerifySecretPasswordCall(secretRequest))
            // Success needs both code 0 and a non-null password_hash. On any other result
            // secretVerified is not posted, so observers never get false from here.
            if (result.code == 0 && result.data?.password_hash != null) {
                SecretModeHelper.setSecretMode(1)
                // The event is posted after secret mode is set, so receivers reading
                // SecretModeHelper see mode 1.
                EventBusHelper.post(33, 1)
                ToastUtils.show(R.string.open_secret_mode)
                mutableSecretVerified.postValue(true)
            }
        }
    }

    fun cancelVerifyJob() {
        // Does nothing when no verification has been started.
        verifyJob?.cancel()
    }

}
