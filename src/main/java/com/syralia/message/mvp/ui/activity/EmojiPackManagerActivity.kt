/*
 * Shows the emoji package categories from EmojiViewModel.queryCategories and lets the user
 * download or delete them. initData adds a toolbar button that opens EmojiPackForMeActivity and
 * sets the empty and failure views. It then creates the view model and observes categoryLiveData,
 * which closes the loading dialog and sends each result to listHelper.success or listHelper.fail.
 * queryData can show the loading dialog before it asks for categories. When an EventBus message
 * with code 2110 arrives, the download dialog closes and the adapter is refreshed from the local
 * emoji database instead of being queried again.
 */
package com.syralia.message.mvp.ui.activity

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.syralia.base.bean.RequestResult
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.message.R
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.mvp.model.EmojiViewModel
import com.syralia.message.mvp.ui.adapter.EmojiPackAdapter
import com.syralia.message.mvp.ui.dialog.EmojiDownloadDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmojiPackManagerActivity : BaseListWithSearchKtActivity<EmojiPackage.Category>() {


    private lateinit var viewModel: EmojiViewModel

    /**
     * Created on first use and shared by every download started here, so the event handler
     * dismisses the same instance that startDownload received.
     */
    private val downloadDialog by lazy { EmojiDownloadDialog(this) }

    private val emojiAdapter: EmojiPackAdapter by lazy { EmojiPackAdapter(this, false) }

    override fun getAdapter() = emojiAdapter
    private val multiSelectEnabled = true

    override fun isLoadMoreEnabled() = multiSelectEnabled

    override fun initData() {
        toolbar.setTitle(R.string.manager_emoji_package).setRightText(R.string.mine_app_name).setRightTextClickListener(View.OnClickListener {
            startActivity(Intent(this, EmojiPackForMeActivity::class.java))
        })
        setSearchVisible(false)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))

        // The failure view's retry click calls queryData() again, which shows the loading dialog
        // through the base class's overload.
        listHelper.setFailView(EmptyViews.createFailedView(this, View.OnClickListener {
            queryData()
        }))

        // Child clicks act on the message_emoji_pack_status tag of the clicked view. "download"
        // starts a download shown in downloadDialog, "delete" removes the package by id, and any
        // other tag does nothing.
        listHelper.setAdapterListener(
            { t: EmojiPackage.Category, index: Int ->
                val intent = Intent(this, EmojiPackDetailActivity::class.java)
                intent.putExtra("emojiPackage", t)
                startActivity(intent)
            }, { t: EmojiPackage.Category, index: Int, v: View ->
                if ("download" == v.getTag(R.id.message_emoji_pack_status)) {
                    viewModel.startDownload(t, downloadDialog)
                } else if ("delete" == v.getTag(R.id.message_emoji_pack_status)) {
                    viewModel.removeEmoji(t.id)
                }
            }
        )


        // This is assigned after the listeners are set, which works because the lambdas read
        // viewModel only when clicked. queryData must not run before this line, or the lateinit
        // access throws.
        viewModel = ViewModelProvider(this).get(EmojiViewModel::class.java)

        viewModel.categoryLiveData.observe(this, Observer<RequestResult<List<EmojiPackage.Category>>> {
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                listHelper.success(it.data)
            }
            if (it.code != 0) {
                listHelper.fail()
            }
        })
    }

    override fun queryData(showLoading: Boolean) {
        if (showLoading) {
            LoadingDialog.show(this)
        }
        viewModel.queryCategories()
    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEmojiPackage(em: EventBusHelper.EventMessage) {
        if (em.code == 2110) {
            downloadDialog.dismiss()
            // Replaces the adapter's emojiList with listExts from the emoji DAO and redraws every
            // row, leaving the category items themselves unchanged.
            emojiAdapter.emojiList = DatabaseManager.getEmojiDao().listExts()
            emojiAdapter.notifyDataSetChanged()
        }
    }


    fun clearViewCache() {
        viewCache?.clear()
    }

    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var v = viewCache!!.get(i)
        if (v == null) {
            v = this.findViewById(i)
            viewCache!!.put(i, v)
        }
        return v
    }

    fun isSearchable() = true

    private var viewCache: HashMap<Int, View?>? = null
}
