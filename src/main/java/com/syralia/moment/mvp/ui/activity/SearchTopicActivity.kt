/*
 * Searches topics by text and returns the one the user taps to the calling screen. Changing the
 * search text clears the list, resets the view model's offset and queries from the start. Changing
 * the keyword queries again without resetting, so the request carries the offset from the previous
 * response. Each successful result is marked against the topics the caller passed in as "selected"
 * before it is shown. A failed result shows a retry view.
 */
package com.syralia.moment.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.syralia.base.mvp.ui.activity.BaseListInSearchKtActivity
import com.syralia.base.util.DimensionUtils
import com.syralia.base.util.EmptyViews
import com.syralia.database.beanextra.ArticleTopic
import com.syralia.moment.R
import com.syralia.moment.mvp.ui.adapter.TopicListAdapter
import com.syralia.moment.mvp.viewmodel.TopicViewModel

class SearchTopicActivity : BaseListInSearchKtActivity<ArticleTopic>() {

    /**
     * The viewModel property below delegates to this holder, so declaring it at the end of the
     * class still works.
     */
    private val viewModelLazy = viewModels<TopicViewModel>()
    private val topicAdapter: TopicListAdapter by lazy {
        TopicListAdapter()
    }

    override fun getAdapter(): TopicListAdapter {
        return topicAdapter
    }

    private var selectedTopics: List<ArticleTopic>? = null

    override fun onSearchTextChanged(text: String?) {
        // Resetting queryKey makes the new text start from the first page, not the previous
        // response's offset.
        topicAdapter.setNewData(null)
        viewModel.queryKey = null
        viewModel.query(text)
    }

    /**
     * queryKey is left as is here, so this request continues from the last returned offset.
     */
    override fun onKeywordChanged(keyword: String?) {
        viewModel.query(keyword)
    }

    override val isKeywordSearchEnabled: Boolean
        get() = true

    override fun initData(savedInstanceState: Bundle?) {

        // The topics the caller has already chosen. Null is treated the same as an empty list by
        // notContainsTopic.
        this.selectedTopics = intent.getParcelableArrayListExtra("selected")

        listHelper.setAdapterListener({ t, position ->
            setResultAndFinish(t)
        })

        listHelper.setNoResultView(
            EmptyViews.createEmptyViewWithIcon(
                this,
                R.drawable.icon_network_search_fail,
                R.string.search_no_topic
            )
        )

        listHelper.setFailView(EmptyViews.createFailedView(this) {
            // Retry goes through onSearchTextChanged, so it clears the list and restarts from
            // offset null.
            onSearchTextChanged(keyword)
        })

        listHelper.setListRvParams(
            paddingLeft = DimensionUtils.dp(16),
            paddingTop = DimensionUtils.dp(12),
            paddingRight = DimensionUtils.dp(16),
            spacing = DimensionUtils.dp(12)
        )

        viewModel.resultLiveData.observe(this) {
            if (it.code == 0) {
                // onEach changes the items in place. For example, if the selected ids are [3, 7],
                // topic 7 gets selected = true and topic 5 gets false.
                listHelper.success(it.data?.onEach { topic ->
                    topic.selected = !notContainsTopic(topic)
                })
            }
            // Any nonzero code shows the fail view, so exactly one of the two branches runs.
            if (it.code != 0) {
                listHelper.fail()
            }
        }

    }

    /**
     * Returns the tapped topic and its id with "delete" set to its current selected flag; the
     * caller decides whether to add or remove it.
     */
    private fun setResultAndFinish(topic: ArticleTopic) {
        val intent = Intent().apply {
            putExtra("ID", topic.id)
            putExtra("delete", topic.selected)
            putExtra("topic", topic)
        }
        // The result is set before finish so the caller receives it with RESULT_OK.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns true for a null or empty list. Otherwise it scans by id and returns false at the
     * first match.
     */
    private fun notContainsTopic(topic: ArticleTopic): Boolean {
        return if (selectedTopics.isNullOrEmpty()) {
            true
        } else {
            selectedTopics?.forEach {
                if (it.id == topic.id) {
                    return false
                }
            }
            true
        }
    }

    private val viewModel: TopicViewModel by viewModelLazy
}
