/*
 * Lists the emoji package categories that EmojiViewModel loads locally, with the search bar
 * hidden. initData wires the list helper and observes categoryLiveData. queryData asks the view
 * model to reload, and each successful result is pushed into listHelper. Tapping a row opens
 * EmojiPackDetailActivity, and a child click tagged "delete" removes that package. An EventBus
 * message with code 2110 triggers a fresh query.
 */
package com.syralia.message.mvp.ui.activity

import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.syralia.base.bean.RequestResult
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.message.R
import com.syralia.message.bean.response.EmojiPackage
import com.syralia.message.mvp.model.EmojiViewModel
import com.syralia.message.mvp.ui.adapter.EmojiPackAdapter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class EmojiPackForMeActivity : BaseListWithSearchKtActivity<EmojiPackage.Category>() {

    private var viewCache: HashMap<Int, View?>? = null

    private val viewModel by viewModels<EmojiViewModel>()

    private val emojiAdapter: EmojiPackAdapter by lazy { EmojiPackAdapter(this, true) }

    override fun getAdapter() = emojiAdapter

    override fun initData() {
        toolbar.setTitle(R.string.manager_emoji_package_for_me)
        setSearchVisible(false)
        listHelper.setNoResultView(EmptyViews.createEmptyView(this))

        // Item clicks pass the whole category as the "emojiPackage" extra. Child clicks act only
        // on a view whose message_emoji_pack_status tag equals "delete"; any other tag is ignored.
        listHelper.setAdapterListener(
            { t: EmojiPackage.Category, index: Int ->
                val intent = Intent(this, EmojiPackDetailActivity::class.java)
                intent.putExtra("emojiPackage", t)
                startActivity(intent)
            }, { t: EmojiPackage.Category, index: Int, v: View ->
                if ("delete" == v.getTag(R.id.message_emoji_pack_status)) {
                    viewModel.removeEmoji(t.id)
                }
            }
        )

        viewModel.categoryLiveData.observe(this, Observer<RequestResult<List<EmojiPackage.Category>>> {
            // Results with a non-zero code are dropped and no fail view is shown, so the list
            // keeps whatever it showed before.
            if (it.code == 0) {
                listHelper.success(it.data)
            }
        })
    }

    override fun queryData(showLoading: Boolean) {
        // showLoading is ignored, so no loading dialog appears for this screen.
        viewModel.loadLocalCategories()
    }

    override fun useEventBus() = true

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateEmojiPackage(em: EventBusHelper.EventMessage) {
        if (em.code == 2110) {
            queryData()
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun getCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        // A lookup that finds no view stores null, and null reads as a miss, so an id with no view
        // is searched again on every call.
        var v = viewCache!!.get(i)
        if (v == null) {
            v = this.findViewById(i)
            viewCache!!.put(i, v)
        }
        return v
    }

    fun isSearchable() = true

}
