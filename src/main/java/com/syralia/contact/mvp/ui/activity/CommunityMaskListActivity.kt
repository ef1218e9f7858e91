/*
 * Shows the masked people stored for one `type` read from the intent, lets the user open a
 * person's profile, and removes people from the list. `queryData` shows a loading dialog and asks
 * `ContactViewModel` for the list. The `masks` observer closes the dialog and hands the result to
 * `listHelper`. A removal request goes through `removeMaskPerson`. The `unlockResult` observer
 * then drops the matching row and calls `updateMomentLimited`.
 */
package com.syralia.contact.mvp.ui.activity

import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.bean.RequestResult
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.contact.R
import com.syralia.contact.bean.MaskPerson
import com.syralia.contact.mvp.ui.adapter.MaskListAdapter
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.router.navigation.RouteNavigator
import kotlin.properties.Delegates

@Route(path = "/Contact/CommunityMaskListActivity")
class CommunityMaskListActivity : BaseListWithSearchKtActivity<MaskPerson>() {

    private val viewModel by viewModels<ContactViewModel>()
    /**
     * `Delegates.notNull` throws `IllegalStateException` if this is read before `initData` assigns
     * it.
     */
    private var type by Delegates.notNull<Int>()
    private val maskAdapter by lazy {
        MaskListAdapter()
    }

    override fun getAdapter(): MaskListAdapter = maskAdapter

    override fun initData() {
        toolbar.setTitle(R.string.mine_communtiy_mask_list)
        setSearchVisible(false)
        // Defaults to 1 when the intent has no "type" extra. The same value is passed to the
        // query, removal and update calls.
        type = intent.getIntExtra("type", 1)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        listHelper.setFailView(EmptyViews.createFailedView(this) {
            queryData()
        })
        listHelper.setAdapterListener({ item, _ ->
            RouteNavigator.openFriendDetail(item.userId.toString())
        }, { item, v, _ ->
            LoadingDialog.show(this)
            // The dialog opened above is closed by the `unlockResult` observer, whatever code
            // comes back.
            viewModel.removeMaskPerson(item.userId, type)
        })
        viewModel.masks.observe(this, { it: RequestResult<List<MaskPerson>?> ->
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                listHelper.success(it.data)
            }
            // A non-zero code hands null to `listHelper` instead of the returned data.
            if (it.code != 0) {
                listHelper.success(null)
            }

        })

        viewModel.unlockResult.observe(this, { it: RequestResult<Long?> ->
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                val userId = it.data
                // Inside this receiver lambda, `this.userId` is the list item's id. It is compared
                // with the id returned by the removal, so a null result removes no row.
                listHelper.removeItem { userId != null && userId == this.userId }
                viewModel.updateMomentLimited(userId, type)
            }
        })
    }

    override fun queryData(isLoadMore: Boolean) {
        LoadingDialog.show(this)
        viewModel.queryMaskList(type)
    }
}
