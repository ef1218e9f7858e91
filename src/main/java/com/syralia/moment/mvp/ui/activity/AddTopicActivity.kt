/*
 * Lets the user select topics from a paged list that TopicViewModel loads, allowing at most five
 * selected loaded items, and returns them to the caller. Topics passed in by the caller are read
 * into initialTopics and mark matching loaded items as selected. Clicks and search results toggle
 * adapter items and keep initialTopics in step. returnSelectedTopics then merges both sets, drops
 * duplicates, sets RESULT_OK and finishes.
 */
package com.syralia.moment.mvp.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.activity.viewModels
import androidx.core.app.ActivityOptionsCompat
import com.syralia.base.mvp.ui.activity.BaseListWithSearchKtActivity
import com.syralia.base.util.DimensionUtils
import com.syralia.base.util.EmptyViews
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.database.beanextra.ArticleTopic
import com.syralia.moment.R
import com.syralia.moment.mvp.ui.adapter.TopicListAdapter
import com.syralia.moment.mvp.viewmodel.TopicViewModel

class AddTopicActivity : BaseListWithSearchKtActivity<ArticleTopic>() {
    /**
     * 当前初始的话题
     */
    private var initialTopics: List<ArticleTopic>? = null

    private val viewModel: TopicViewModel by viewModels()

    private val topicAdapter: TopicListAdapter by lazy { TopicListAdapter() }

    override fun initData() {
        toolbar.setTitle(R.string.add_topic)
                .setRightText(R.string.base_ok)
                .setRightTextColors(R.color.color_3bc3ff, R.color.color_a6afb7)
                .setRightTextClickListener {
                    // Selected loaded topics go first, and returnSelectedTopics appends
                    // initialTopics, so topics not yet on a loaded page are kept too.
                    returnSelectedTopics(ArrayList(topicAdapter.data
                            .filter { it.selected }))
                }
                .setRightEnabled(false)

        listHelper.setNoResultView(EmptyViews.createEmptyView(this))
        listHelper.setFailView(EmptyViews.createFailedView(this) {
            queryData()
        })

        listHelper.setListRvParams(0, 0, DimensionUtils.dp2px(16), DimensionUtils.dp2px(12), DimensionUtils.dp2px(16), 0, DimensionUtils.dp2px(12), 0, 0)

        listHelper.setAdapterListener({ topic, position ->
            if (topic.selected || topicAdapter.data.filter { it.selected }.size < 5) {
                // Keeps initialTopics in step so later pages mark this topic the same way; if
                // initialTopics is null it stays null.
                initialTopics = if (topic.selected) {
                    initialTopics?.filter { it.id != topic.id }
                } else {
                    initialTopics?.plus(topic)
                }

                topicAdapter.data[position] =
                        topic.apply {
                            selected = !selected
                        }
                topicAdapter.notifyItemChanged(position)
            } else {
                ToastUtils.showToast(R.string.limit_five_topic)
            }

            toolbar.setRightEnabled(topicAdapter.data.filter { it.selected }.size > 0)
        })

        // The loading dialog is dismissed on every result, success or failure, and code 0 means
        // success.
        viewModel.resultLiveData.observe(this) {
            LoadingDialog.dismissLoading()
            if (it.code == 0) {
                // Any selected value in the response is overwritten by membership in
                // initialTopics.
                listHelper.success(it.data?.onEach { topic ->
                    // 初始化构建话题列表时，当状态未初化，应当将初始话题定为选中状态
                    topic.selected = !isNotInitialTopic(topic)
                })
            }

            if (it.code != 0) {
                listHelper.fail()
            }
        }

        // Null when the caller passed no list, which leaves every loaded topic unselected.
        initialTopics = intent.getParcelableArrayListExtra("topicList")
    }

    override fun queryData(pullToRefresh: Boolean) {
        // The dialog is shown only for pull-to-refresh, not for load-more pages.
        if (pullToRefresh) {
            LoadingDialog.show(this)
        }
        viewModel.query()
    }

    override fun getAdapter(): TopicListAdapter {
        return topicAdapter
    }

    override fun isLoadMoreEnabled(): Boolean {
        return true
    }

    override fun onSearchTransition(option: ActivityOptionsCompat?) {
        val intent = Intent(this, SearchTopicActivity::class.java)
        intent.putParcelableArrayListExtra("selected", ArrayList(topicAdapter.data.filter { it.selected }))
        startActivityForResult(intent, REQUEST_CODE_SEARCH_TOPIC, option?.toBundle())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_SEARCH_TOPIC && resultCode == Activity.RESULT_OK && data != null) {
            val topicId = data.getLongExtra("ID", 0)
            val delete = data.getBooleanExtra("delete", false)

            // Removals always pass, but an addition with five already selected shows the toast and
            // leaves the screen open without a result.
            if (!delete && topicAdapter.data.filter { it.selected }.size >= 5) {
                ToastUtils.showToast(R.string.limit_five_topic)
                return
            }

            if (delete) {
                // Without this, a removed initial topic would be added back by
                // returnSelectedTopics.
                initialTopics = initialTopics?.filter { it.id != topicId }
            }

            // A topic added from search that is not in the loaded pages is returned with the
            // initial topics.
            if (!delete && topicAdapter.data.none { it.id == topicId }) {
                // orEmpty starts a new list when no initial topics were passed.
                data.getParcelableExtra<ArticleTopic>("topic")?.let { initialTopics = initialTopics.orEmpty() + it }
            }

            // Only the first item with the returned id is updated.
            for (index in 0 until topicAdapter.data.size) {
                if (topicAdapter.data[index].id == topicId) {
                    topicAdapter.data[index].selected = !delete
                    topicAdapter.notifyItemChanged(index)
                    break
                }
            }

            // A single search result ends the screen with the merged selection.
            returnSelectedTopics(ArrayList(topicAdapter.data.filter { it.selected }))
        }
    }

    /**
     * 提交所选择的话题
     */
    private fun returnSelectedTopics(list: ArrayList<ArticleTopic>) {
        initialTopics?.let {
            list.addAll(it)
        }

        val data = Intent()
        // distinct compares by equals, so a topic in both lists is written once when the two
        // objects are equal.
        data.putParcelableArrayListExtra("topicList", ArrayList(list.distinct()))
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * 是否不属于初始话题
     */
    private fun isNotInitialTopic(topic: ArticleTopic): Boolean {
        // True when initialTopics is null or has no topic with this id; for example, initial ids 3
        // and 7 make topic 7 return false.
        return initialTopics?.all { it.id != topic.id } ?: true
    }

    companion object {
        const val REQUEST_CODE_SEARCH_TOPIC = 11109
    }
}
