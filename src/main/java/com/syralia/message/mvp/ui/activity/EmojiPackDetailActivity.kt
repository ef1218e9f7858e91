/*
 * Screen that shows one emoji category's resources in a four-column grid, using the category
 * received as the "emojiPackage" parcelable extra. Whether the pack counts as downloaded is
 * decided by checking the local emoji DAO for the category id. That flag picks the toolbar icon,
 * makes the toolbar button either remove or download, and makes queryData load either from local
 * storage or through the detail query. Both queries deliver results through
 * viewModel.resourceLiveData, whose observer fills the list. EventBus messages with code 2110
 * dismiss the download dialog and re-check the downloaded state.
 */
package com.syralia.message.mvp.ui.activity

import androidx.activity.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.DimensionUtils
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.ToolbarView
import com.syralia.base.view.LoadingDialog
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.message.R
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.mvp.model.EmojiViewModel
import com.syralia.message.mvp.ui.adapter.EmojiPackGirdAdapter
import com.syralia.message.mvp.ui.dialog.EmojiDownloadDialog

import kotlin.properties.Delegates

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmojiPackDetailActivity : BaseListWithSearchKtActivity<EmojiPackage.Resource>() {
    private val viewModel: EmojiViewModel by viewModels()
    /**
     * Only updateDownloadButton sets this, so it can go stale until that method runs again.
     */
    private var downloaded = false
    /**
     * Reading this before initData assigns it throws IllegalStateException.
     */
    private var category:EmojiPackage.Category by Delegates.notNull()

    private val downloadDialog by lazy {  EmojiDownloadDialog(this) }
    private val gridAdapter:EmojiPackGirdAdapter by lazy { EmojiPackGirdAdapter(this) }
    private val gridLayoutManager:RecyclerView.LayoutManager by lazy {
        GridLayoutManager(this, 4)
    }
    override fun getAdapter() = gridAdapter
    override fun getLayoutManager() = gridLayoutManager
    override fun initData() {
        // If the extra is absent, !! throws NullPointerException.
        category = intent.getParcelableExtra("emojiPackage")!!
        toolbar
            .setTitle(category.name)
            .apply {
                // Sets downloaded inside the toolbar chain, so the flag is already known when the
                // click listener reads it.
                updateDownloadButton(this)
            }
            .setRightImage1ClickListener {
                // Removal refreshes the icon right away; a download refreshes it in the callback
                // passed to startDownload.
                if(downloaded) {
                    viewModel.removeEmoji(category.id)
                    updateDownloadButton(toolbar)
                } else {
                    viewModel.startDownload(category, downloadDialog){
                        updateDownloadButton(toolbar)
                    }
                }
            }
            .setRightImage1Tint(false)

        setSearchVisible(false)
        listHelper.setFailView(EmptyViews.createFailedView(this){ queryData()})
        listHelper.setListRvParams(R.color.base_gray_f5f5f5, DimensionUtils.dp2px(8))
        // On code 0, the data is copied onto category.resources so the category holds the same
        // resources the grid shows; any other code shows the fail view, whose retry calls
        // queryData.
        viewModel.resourceLiveData.observe(this, Observer {
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                category.resources = it.data?.toMutableList()
                listHelper.success(it.data, true)
            } else if (it.code != 0){
                listHelper.fail(true)
            }
        })
    }

    override fun queryData(isRefresh: Boolean) {
        // Only the remote query shows the loading dialog; the observer dismisses it when a result
        // arrives.
        if(downloaded) {
            viewModel.queryLocal(category.id)
        } else {
            LoadingDialog.show(this)
            viewModel.queryDetail(category.id)
        }
    }

    private fun updateDownloadButton(toolbarView: ToolbarView): ToolbarView {
        val list = DatabaseManager.getEmojiDao().listGroupEmojis(category.id)
        // Any stored row for the category id counts as downloaded; zero rows selects the download
        // icon.
        downloaded = list.isNotEmpty()
        toolbarView.setRightImage1Res(if (downloaded) R.drawable.icon_emoji_pack_delete else R.drawable.icon_emoji_pack_download)
        return toolbarView
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEmojiPackage(message: EventBusHelper.EventMessage) {
        // Other codes are ignored. Data 3 closes the screen, data 1 reloads the grid from local
        // storage, and any other value only refreshes the button.
        if(message.code == 2110) {
            downloadDialog.dismiss()
            updateDownloadButton(toolbar)
            if (message.data is Int && 3 == message.data) {
                finish()
            } else if (message.data is Int && 1 == message.data) {
                viewModel.queryLocal(category.id)
            }
        }
    }
}
