/*
 * Shows one topic's header (title, description, avatar, blurred background, use count and follow
 * button) above a fragment that lists the topic's content. The topic id comes from the intent and
 * is passed to both the fragment and the presenter. The presenter's results come back through
 * bindTopic, updateFollowState and onTopicError, which fill the fields that the share, follow and
 * publish clicks read. The share click builds a message on the IO dispatcher, tries to attach a
 * thumbnail of the topic icon, and then opens the recent-friend picker. App bar scrolling fades
 * the header container out past a threshold and back in below it.
 */
package com.syralia.community.mvp.ui.activity

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.appbar.AppBarLayout
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.network.FileDownloader2
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.ImageUtil
import com.syralia.base.util.NumberFormatUtil
import com.syralia.base.util.ToolbarHelper
import com.syralia.base.view.ToastUtils
import com.syralia.comp.base.ui.FileUtils
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.community.bean.Topic
import com.syralia.community.mvp.ui.fragment.TopicArticleVideoFragment
import com.syralia.community.presenter.TopicDetailPresenter
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.Md5Util
import com.syralia.lib.message.bean.message.URLMessage
import com.syralia.lib.message.bean.message.WowTopicExtra
import com.syralia.moment.bean.MomentDraft
import com.syralia.moment.bean.TopicDraft
import com.syralia.moment.mvp.ui.activity.PublishActivity
import com.syralia.router.navigation.RouteNavigator
import com.syralia.community.R

import kotlin.math.abs

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The router opens this screen by this path, and the caller is expected to put a long "topicId"
 * extra in the intent.
 */
@Route(path = "/Topic/TopicDetailActivity")
class TopicDetailActivity : BaseActivity<TopicDetailPresenter>() {
    private val mAppBarLayout by lazy {
        findViewById<AppBarLayout>(R.id.appBarLayout)
    }
    private val backgroundIv by lazy {
        findViewById<ImageView>(R.id.background_iv)
    }
    private val containerCl by lazy {
        findViewById<ConstraintLayout>(R.id.containerCl)
    }
    private val avatarIv by lazy {
        findViewById<ImageView>(R.id.avatar_iv)
    }
    private val titleTv by lazy {
        findViewById<TextView>(R.id.title_tv)
    }
    private val numTv by lazy {
        findViewById<TextView>(R.id.num_tv)
    }
    private val followTv by lazy {
        findViewById<TextView>(R.id.follow_tv)
    }

    private val descriptionTv by lazy {
        findViewById<TextView>(R.id.description_tv)
    }

    private val publishIv by lazy {
        findViewById<ImageView>(R.id.publishIv)
    }

    private val contentContainer by lazy {
        findViewById<ConstraintLayout>(R.id.content_container)
    }

    /**
     * Stays null until updateFollowState runs, so the follow button ignores clicks until the
     * follow state is known.
     */
    private var followed: Boolean? = null

    /**
     * Stays null until bindTopic receives a topic, so sharing sends an empty extra and publishing
     * does nothing before then.
     */
    private var topic: Topic? = null

    /**
     * Is 0 when the intent has no "topicId" extra, and that 0 is still passed to the fragment and
     * the presenter.
     */
    private var topicId: Long = 0

    /**
     * Records the last fade direction so that a fade starts only when the offset crosses the
     * threshold, not on every offset callback.
     */
    private var containState = ContainState.SHOW

    override fun getLayoutId() = R.layout.community_activity_topic

    override fun initView(savedInstanceState: Bundle?) {
        topicId = intent.getLongExtra("topicId", 0)
        presenter = TopicDetailPresenter(this)

        loadingView = ToolbarHelper.Builder()
                .setLightThemeColor(android.R.color.transparent)
                .setSubtitleRes(R.string.str_topic)
                .setCenterIconRes(R.drawable.icon_white_share)
                .setRightListener {
                    // Built at click time from the currently bound topic, so it reflects the
                    // latest loaded data and is null if no topic has been bound yet.
                    val extra: WowTopicExtra? = buildTopicExtra()

                    val message = URLMessage(topic?.content, getString(R.string.update_version_tip), "https://www.chatapp.example/?dl=1&source_utm=topicmsg", "")

                    GlobalScope.launch {
                        withContext(Dispatchers.IO) {
                            try {
                                // Any failure while downloading or compressing is caught and
                                // printed, so the message is still sent, only without an image
                                // path.
                                topic?.icon?.startsWith("http")?.let {
                                    val file = FileDownloader2(topic?.icon).downloadSync("image/*")
                                    // A missing or empty download is skipped, and the message then
                                    // has no image.
                                    if (file.exists() && file.length() != 0L) {
                                        val bytes = ImageUtil.compressPathToBytes(file.absolutePath)
                                        // The MD5 of the compressed bytes names the thumbnail
                                        // file, so the same icon always maps to the same file and
                                        // overwrites it.
                                        val md5 = Md5Util.getBytesMd5(bytes)

                                        val thumbnailFile = FileUtils.getImageFile(activity, "${md5}.jpg")
                                        FileUtils.writeBytes(bytes, thumbnailFile)

                                        DatabaseManager.getSettingStore().saveThumbnailBytes(bytes, thumbnailFile.absolutePath, md5)
                                        message.setImagePath(thumbnailFile.absolutePath)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                            // These steps run after the try block, so the type and the serialized
                            // extra are set whether or not the thumbnail step succeeded.
                            message.setType(4)
                            message.setExtra(JsonUtils.toJson(extra).toByteArray())

                            val extras = Bundle()
                            extras.putInt("type", 10)
                            extras.putParcelable("urlMessage", message)

                            val arg = Bundle()
                            arg.putBoolean("hasRoom", true)
                            arg.putBoolean("withSel", true)
                            RouteNavigator.openRecentFriend(arg, extras)
                        }
                    }
                }
                .setDefaultBackIcons()
                .buildWithActivity(this)



        // verticalOffset is 0 when the bar is fully expanded and negative as it collapses. For
        // example, an offset of -350 gives 350 > 300 while SHOW, so the header fades out and the
        // state becomes HIDE. A later -320 changes nothing, and -200 fades it back in. An offset
        // of exactly 300 matches neither branch.
        mAppBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                when {
                    abs(verticalOffset) > SCROLL_THRESHOLD && containState == ContainState.SHOW -> {
                        animateBackgroundAlpha(false)
                        containState = ContainState.HIDE
                    }

                    abs(verticalOffset) < SCROLL_THRESHOLD && containState == ContainState.HIDE -> {
                        animateBackgroundAlpha(true)
                        containState = ContainState.SHOW
                    }
                }
            }
        })

        // Calls unfollowTopic when the topic is followed and followTopic when it is not. The
        // button's label only changes when updateFollowState runs again.
        followTv.setOnClickListener {
            followed?.let {
                if (it) {
                    presenter.unfollowTopic(topicId)
                } else if (!it) {
                    presenter.followTopic(topicId)
                }
            }
        }

        // Opens the publish screen with a draft already tagged with this topic's id and content,
        // and does nothing until a topic is bound.
        publishIv.setOnClickListener {
            topic?.let {
                val momentDraft = MomentDraft()
                momentDraft.topicDrafts = arrayListOf(TopicDraft(it.id, it.content))
                PublishActivity.startWithFailDraft(this, momentDraft)
            }
        }

        // Adds the fragment only on first creation. After a recreation the fragment manager
        // restores it, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            val topicArticleVideoFragment = TopicArticleVideoFragment.newInstance(topicId)
            fragmentTransaction.add(R.id.contentFrame, topicArticleVideoFragment)
            fragmentTransaction.show(topicArticleVideoFragment)
            fragmentTransaction.commit()
        }

        presenter.loadTopicDetail(topicId)
    }

    /**
     * Selection is true only in the not-followed state. The flag is stored after the view changes
     * so that the next follow click reads the new state.
     */
    fun updateFollowState(followed: Boolean) {
        followTv.visibility = View.VISIBLE
        if (followed) {
            followTv.setText(R.string.already_attention)
            followTv.isSelected = false
        } else {
            followTv.isSelected = true
            followTv.setText(R.string.follow)
        }
        this.followed = followed
    }

    /**
     * A null topic clears the field but leaves the views showing whatever they last displayed.
     */
    fun bindTopic(topic: Topic?) {
        this.topic = topic
        topic?.let {
            titleTv.text = "#" + it.content
            if (TextUtils.isEmpty(it.description)) {
                descriptionTv.visibility = View.GONE
            } else {
                descriptionTv.visibility = View.VISIBLE
                descriptionTv.text = it.description
            }


            updateFollowState(it.followed)
            // Waits for the content container's layout so that its height is known, then sizes the
            // background to match before loading the image. The listener removes itself first, so
            // it runs once for each bindTopic call.
            contentContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    contentContainer.removeOnLayoutChangeListener(this)
                    // The cast requires the background view's parent to be a FrameLayout.
                    val layoutParams = backgroundIv.layoutParams as FrameLayout.LayoutParams
                    layoutParams.height = contentContainer.height
                    backgroundIv.layoutParams = layoutParams
                    ImageLoader.loadTransformedImage(this@TopicDetailActivity, it.icon, R.drawable.icon_default_topic_bg, backgroundIv, 23, 4,
                            Color.parseColor("#3f707070"))
                }
            })
            ImageLoader.loadCenterCropImage(this, it.icon, R.drawable.icon_default_topic_avatar, avatarIv)
            // Joins the short-formatted use count with the localized suffix string.
            numTv.text = NumberFormatUtil.formatCountShort(it.useTimes) + ResourceUtils.getStringById(R.string.str_num_of_feeds)
        }
    }

    /**
     * Only code 100008 is handled: it shows a toast and closes the screen. Any other code is
     * ignored.
     */
    fun onTopicError(code: Int) {
        // The topic no longer exists
        if (code == 100008) {
            ToastUtils.show(R.string.topic_has_been_delete)
            finish()
        }
    }

    override fun isSwipeBackEnabled(): Boolean {
        return true
    }

    override fun getPageName() = null

    override fun useEventBus() = true

    /**
     * Events are delivered on the main thread. Code 160001 reloads the topic only when none has
     * been bound, so a topic already on screen is not fetched again. Every other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateTopicHead(event: EventBusHelper.EventMessage) {
        when (event.code) {
            160001 -> {
                // Retry loading when no topic has been shown yet
                if (topic == null) {
                    presenter.loadTopicDetail(topicId)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Builds the share extra holding the topic's text in each supported language.
     */
    private fun buildTopicExtra(): WowTopicExtra? {
        // Returns null without a topic. Otherwise it makes four entries in a fixed order (en-US,
        // km-KH, th-TH, zh-CN), each taking the matching field of contents and descriptions. When
        // those maps are null, the entry's content and description are null.
        return topic?.let { currentTopic ->
            WowTopicExtra().also { topicExtra ->
                topicExtra.setId(currentTopic.id)
                topicExtra.setContents(arrayListOf(
                        WowTopicExtra.Contents().also {
                            it.setLang("en-US")
                            it.setContent(currentTopic.contents?.en)
                            it.setDescription(currentTopic.descriptions?.en)
                        },
                        WowTopicExtra.Contents().also {
                            it.setLang("km-KH")
                            it.setContent(currentTopic.contents?.km)
                            it.setDescription(currentTopic.descriptions?.km)
                        },
                        WowTopicExtra.Contents().also {
                            it.setLang("th-TH")
                            it.setContent(currentTopic.contents?.th)
                            it.setDescription(currentTopic.descriptions?.th)
                        },
                        WowTopicExtra.Contents().also {
                            it.setLang("zh-CN")
                            it.setContent(currentTopic.contents?.zh)
                            it.setDescription(currentTopic.descriptions?.zh)
                        }
                ))
            }
        }
    }

    /**
     * Fades containerCl between fully transparent and fully opaque. Each animation starts from a
     * fixed end value, not from the view's current alpha.
     */
    private fun animateBackgroundAlpha(toShow: Boolean) {
        val animator = when (toShow) {
            true -> {
                ObjectAnimator.ofFloat(containerCl, "alpha", 0f, 1f)
            }
            false -> {
                ObjectAnimator.ofFloat(containerCl, "alpha", 1f, 0f)
            }
        }
        animator.duration = ANIM_DURATION
        animator.start()
    }

    enum class ContainState {
        SHOW, HIDE
    }

    companion object {

        /**
         * Measured in pixels of app bar offset, compared against the absolute value of
         * verticalOffset.
         */
        const val SCROLL_THRESHOLD = 300
        /**
         * Fade length in milliseconds, used by animateBackgroundAlpha.
         */
        const val ANIM_DURATION = 300L
    }
}
