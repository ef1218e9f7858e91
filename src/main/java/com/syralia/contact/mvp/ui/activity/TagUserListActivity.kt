/*
 * Shows the users under one tag as a paged list that can be scrolled, tapped and acted on.
 * initData reads the tag id and title from the intent, sets up the header, empty and fail views
 * and the row and child click handling, and subscribes to two ContactViewModel streams. queryData
 * records whether a request is a refresh and asks the view model for a page. Each tagUsers
 * response goes to listHelper with that refresh flag, while pairResult carries a (position,
 * relation) pair back from the relation button and updates one row in place.
 */
package com.syralia.contact.mvp.ui.activity

import androidx.activity.viewModels
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseTagUser
import com.syralia.contact.mvp.ui.adapter.TagUserListAdapter
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventMessage
import com.syralia.router.navigation.RouteNavigator
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TagUserListActivity : BaseListWithSearchKtActivity<ResponseTagUser.User>() {

    private val viewModel by viewModels<ContactViewModel>()
    /**
     * Falls back to -1 when the intent has no "ID" extra, and that value is still sent to
     * queryTagUserList.
     */
    private var tagId: Long = -1
    private val tagAdapter: TagUserListAdapter by lazy {
        TagUserListAdapter()
    }

    override fun getAdapter(): TagUserListAdapter = tagAdapter

    override fun isLoadMoreEnabled(): Boolean = true

    override fun isSearchHintEnabled(): Boolean = true

    override fun initData() {
        val title = intent.getStringExtra("TITLE")
        tagId = intent.getLongExtra("ID", -1)
        toolbar.setTitle(title)
        setSearchVisible(false)
        listHelper.setFixedHeadView(EmptyViews.inflateView(this, R.layout.contact_header_tag_user))
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        listHelper.setFailView(EmptyViews.createFailedView(this) { queryData() })
        // The first lambda handles taps on a whole row. The second branches on the id of the
        // tapped child view, which TagUserListAdapter registers for sendMsgIv and relationIv.
        listHelper.setAdapterListener({ user, _ ->
            RouteNavigator.openFriendDetail(user.userId)
        }, { user, position, view ->

            when (view.id) {
                R.id.sendMsgIv -> {
                    viewModel.updateUser(
                        user.userId,
                        user.nickName,
                        user.avatar,
                        user.gender,
                        user.age
                    )
                    // The verification screen opens instead of the chat only when all three hold:
                    // friendMode is 2, relation is neither 1 nor 2, and the avatar DAO has no
                    // conversation for this user id with type 1. Otherwise the chat opens
                    // directly.
                    if (user.friendMode == 2 && user.relation != 1 && user.relation != 2 && DatabaseManager.getAvatarDao()
                            .getConversation(user.userId, 1) == null
                    ) {
                        ToastUtils.showToast(R.string.target_need_verify_tip)
                        RouteNavigator.openFriendVerify(this@TagUserListActivity, -1, user.userId)
                    } else {
                        RouteNavigator.openConversationWithUser(user.userId)
                    }

                }
                R.id.relationIv -> {
                    // Only relation 0 or 3 starts the worker, and for any other value the tap does
                    // nothing. The position is passed along so pairResult can find the row later.
                    if (user.relation == 0 || user.relation == 3) {
                        LoadingDialog.show(this)
                        viewModel.startWorkerForUser(user.userId, position)
                    }

                }
            }

        })
        // Dismisses the loading dialog on every response, including load-more pages where
        // queryData never showed it. Code 0 passes the data to listHelper, and any other code
        // shows the fail view.
        viewModel.tagUsers.observe(this) {
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                listHelper.success(it.data, refreshing)
            }
            if (it.code != 0) {
                listHelper.fail()
            }

        }
        // it.first is the adapter position and it.second the new relation. notifyItemChanged
        // rebinds only that row, so its relation icon is redrawn.
        viewModel.pairResult.observe(this) {
            tagAdapter.apply {
                val user = data[it.first]
                user.relation = it.second
                notifyItemChanged(it.first)
            }
        }
    }

    /**
     * Set by queryData before each request and read when the response arrives, so listHelper knows
     * whether to replace or append. If requests overlap, the value from the latest call is the one
     * used.
     */
    private var refreshing = true

    override fun queryData(refresh: Boolean) {
        this.refreshing = refresh
        // Only refreshes show the dialog, so pages fetched by load-more do not.
        if (refresh) {
            LoadingDialog.show(this)
        }
        viewModel.queryTagUserList(tagId, refresh)

    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEvent(event: EventMessage) {
        // Event type 3008 triggers a reload of the list
        when (event.type) {
            3008 -> {
                queryData()
            }
        }
    }

}
