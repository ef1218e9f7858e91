/*
 * Searches users by a typed mobile keyword, lists the matches and opens a detail page when one is
 * tapped. Text from the toolbar or the "searchKey" extra goes to ContactViewModel.searchUser, and
 * its searchUsers result feeds listHelper; when the list stays empty, the no-result view shows a
 * shaking "no user" hint. A second adapter action starts a worker for one user, keyed by adapter
 * position, and pendingUsers holds that user until pairResult brings back its relation. initData
 * must build the no-result view before super.initData and before any search, because searchKeyword
 * and the observers read the lateinit views.
 */
package com.syralia.contact.mvp.ui.activity

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.viewModels
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.util.EmptyViews
import com.syralia.base.util.KeyboardUtil
import com.syralia.base.util.StatusBarHelper
import com.syralia.base.util.UIUtil
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseSearchUser
import com.syralia.contact.mvp.ui.adapter.SearchUserAdapter
import com.syralia.contact.viewModel.ContactViewModel
import com.syralia.database.constants.FriendType
import com.syralia.router.navigation.RouteNavigator

@Route(path = "/Contact/SearchMobileActivity")
class SearchMobileActivity : BaseListInSearchKtActivity<ResponseSearchUser.User>() {

    private val viewModel: ContactViewModel by viewModels()

    private val searchAdapter: SearchUserAdapter by lazy { SearchUserAdapter() }

    /**
     * Maps an adapter position to the user whose worker was started there. A second start at the
     * same position replaces the earlier entry, and an entry is removed only when a pairResult
     * with that position arrives.
     */
    private val pendingUsers = mutableMapOf<Int, ResponseSearchUser.User>()

    override fun getAdapter(): SearchUserAdapter = searchAdapter

    override val isKeywordSearchEnabled: Boolean = true

    override val isRemoteSearchEnabled: Boolean = true

    /**
     * Changes only the no-result view. An empty keyword hides the search button and sets list
     * state 0; any other keyword sets state 2 and shows the keyword in mobileTv, sized from the
     * listed values. Each call resets the hint to its no-input style.
     */
    override fun searchKeyword(keyword: String) {
        searchBt.visibility = if (keyword.isEmpty()) View.GONE else View.VISIBLE
        listHelper.setState(if (keyword.isEmpty()) 0 else 2)
        updateHintText(false)
        if (keyword.isNotEmpty()) {
            mobileTv.text = keyword
            UIUtil.autoResizeText(mobileTv, keyword, intArrayOf(40, 35, 30, 25))
        }
    }

    override fun onSearchTextChanged(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            return
        }
        // Clears the old rows and hands the keyword to the adapter before the request is sent.
        searchAdapter.setNewData(null)
        searchAdapter.setKeyword(keyword)
        viewModel.searchUser(keyword, true)
    }

    override fun onKeywordChanged(keyword: String?) {
        if (keyword.isNullOrEmpty()) {
            return
        }
        // Unlike onSearchTextChanged, keeps the current rows and adapter keyword and passes false
        // to searchUser.
        viewModel.searchUser(keyword, false)
    }

    override fun getFilterViews(): Array<View> {
        return arrayOf(searchBt)
    }

    private lateinit var mobileTv: TextView

    private lateinit var mobileHintTv: TextView

    private lateinit var searchBt: ImageButton

    private fun init() {
        // The inflated layout becomes the list's no-result view, so the three views are looked up
        // in it rather than in the activity content.
        val realView = EmptyViews.inflateView(this, R.layout.contact_view_search_mobile_im)
        mobileTv = realView.findViewById(R.id.mobileTv)
        mobileHintTv = realView.findViewById(R.id.mobileHintTv)
        searchBt = realView.findViewById(R.id.searchBt)

        listHelper.setNoResultView(realView)
    }

    private fun updateHintText(noResult: Boolean) {
        mobileHintTv.setText(if (noResult) R.string.search_no_user else R.string.search_no_input_mobile)
        mobileHintTv.setTextColor(ResourceUtils.getColor(this, if (noResult) R.color.base_blue_3bc3ff else R.color.gray_c4c4c4))
        // For example, noResult true gives the no-user text in blue at 16sp, and false gives the
        // no-input text in gray at 14sp.
        mobileHintTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if (noResult) 16 else 14).toFloat())
    }

    override fun initData(savedInstanceState: Bundle?) {
        val searchText = intent.getStringExtra("searchKey")
        toolbar.setMaxLength(20)
        StatusBarHelper.init(this)
        listHelper.setNoInputView(EmptyViews.createEmptyViewWithIcon(this, 0, R.string.search_user_tip))
        init()
        listHelper.setListRvParams(R.color.base_gray_f5f5f5)

        // Assistant and official types are checked first; every other type opens the friend detail
        // page.
        listHelper.setAdapterListener({user, _ ->
            if (FriendType.isAssistant(user.type)) {
                RouteNavigator.openAssistantDetail(user.userId)
            } else if (FriendType.isOfficial(user.type)) {
                RouteNavigator.openOfficialDetail(user.userId)
            }else {
                RouteNavigator.openFriendDetail(user.userId)
            }
        }, { user, position, _ ->
            pendingUsers[position] = user
            viewModel.startWorkerForUser(user.userId, position)
        })


        // init has already run above, so the lateinit views exist before the base setup can call
        // searchKeyword; reading them earlier would throw.
        super.initData(savedInstanceState)

        viewModel.searchUsers.observe(this) { result ->
            // Shows the "no user" hint with a shake when the list stays empty
            val complete = Runnable {
                if (searchAdapter.itemCount == 0) {
                    updateHintText(true)
                    val animation = AnimationUtils.loadAnimation(this, R.anim.shake)
                    mobileHintTv.startAnimation(animation)
                }
            }
            // Code 0 passes the data; any other code is handled by the second when, which passes
            // null instead. In both cases complete runs through the callback given to success.
            when(result.code) {
                0 -> listHelper.success(result.data, true, true) {
                    complete.run()
                }
            }

            when(result.code) {
                0 -> {
                }

                else -> listHelper.success(null, true, true) {
                    complete.run()
                }
            }
        }

        viewModel.pairResult.observe(this) {
            // it.first is an adapter position captured when the worker was started; the user tapped
            // then is looked up again in the current list, and skipped if no longer shown.
            val user = pendingUsers.remove(it.first) ?: return@observe
            val index = searchAdapter.data.indexOfFirst { row -> row === user }
            if (index < 0) return@observe
            user.relation = it.second
            searchAdapter.notifyItemChanged(index)
        }

        searchBt.setOnClickListener {
            KeyboardUtil.hideKeyboard(toolbar.toolbarSearchView.searchEt)
            // Runs the full search again for the current keyword, clearing rows as a new search
            // does.
            onSearchTextChanged(keyword)
        }


        // A non-empty searchKey extra fills the toolbar and searches at once; an absent or empty
        // one starts no search.
        if (!searchText.isNullOrEmpty()) {
            toolbar.toolbarSearchView.setContent(searchText)
            onSearchTextChanged(searchText)
        }
    }

}
