/*
 * Shows the user's block list in a list-with-search base screen, with search turned off. queryData
 * shows a loading dialog and asks ContactViewModel for the list, and the blockList observer hands
 * the result to listHelper or shows the failure view. Tapping an entry opens the friend's detail
 * page, and the second adapter callback asks the view model to unblock that user, which
 * sendVerifyResult reports back. Each request shows the loading dialog, and each observer
 * dismisses it.
 */
package com.syralia.contact.mvp.ui.activity

import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseBlockList
import com.syralia.contact.mvp.ui.adapter.BlockListAdapter
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.router.navigation.RouteNavigator

@Route(path = "/Contact/BlackListActivity")
class BlockListActivity : BaseListWithSearchKtActivity<ResponseBlockList.Friend>() {

    private val viewModel : ContactViewModel by viewModels()
    private val blockAdapter : BlockListAdapter by lazy{ BlockListAdapter() }
    override fun initData() {
        toolbar.setTitle(R.string.contact_blacklist)
        setSearchVisible(false)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        // The retry action on the failure view runs the same query again.
        listHelper.setFailView(EmptyViews.createFailedView(this){
            queryData()
        })

        listHelper.setAdapterListener({entity,_->
            RouteNavigator.openFriendDetailWithSource(entity.id, "4")
        },{entity,_,_ ->
            LoadingDialog.show(this)
            viewModel.removeBlockUser(entity.id)
        })

        // A code of 0 loads the returned friends into the list, and any other code shows the
        // failure view.
        viewModel.blockList.observe(this){
            LoadingDialog.dismissLoading()
            if (it.code==0){
                listHelper.success(it.data, true)
            }
            if (it.code!=0){
                listHelper.fail()
            }
        }
        viewModel.sendVerifyResult.observe(this){
            LoadingDialog.dismissLoading()
            if (it.code==0){
                listHelper.removeItem {
                    it.data == id
                }
            }
        }
    }

    override fun getAdapter(): BlockListAdapter {
        return blockAdapter
    }

    /**
     * isRefresh is ignored, so every call reloads the whole list.
     */
    override fun queryData(isRefresh: Boolean) {
        LoadingDialog.show(this)
        viewModel.queryBlockList()
    }
}
