/*
 * Shows up to five recommended mates one at a time in a pager and lets the user greet or ignore
 * each in turn. initView wires the buttons and calls the presenter's startLocating, while the
 * public methods take in results from outside: a mate list, a load failure or the loading dialog
 * state. currentIndex is the cursor into both the mates list and the four parallel five-slot view
 * lists. The busy flag blocks further taps until the like animation ends or a 500 ms delay passes.
 * Each greet or ignore either advances the cursor and the pager, or closes the screen.
 */
package com.syralia.community.mvp.ui.activity

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.BaseApplication
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.StatusBarUtil
import com.syralia.base.view.CircleImageView
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.NoScrollViewPager
import com.syralia.community.R
import com.syralia.community.bean.RecommendMatchMate
import com.syralia.community.mvp.ui.adapter.RecommendPagerAdapter
import com.syralia.community.mvp.ui.view.DurationScroller
import com.syralia.community.presenter.RecommendMatchMatePresenter
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.User
import com.syralia.lib_agency.method.AgencyRouter
import app.channel.AnalyticsTracker
import java.util.Random

/**
 * 匹配界面
 */
@Route(path = "/Match/RecommendMatchMateActivity")
class RecommendMatchMateActivity : BaseActivity<RecommendMatchMatePresenter>() {

    private val loadFailedLayout: RelativeLayout by lazy { findViewById(R.id.load_failed_rl) }
    private val tryAgainText: TextView by lazy { findViewById(R.id.tv_try_again) }
    private val contentLayout: RelativeLayout by lazy { findViewById(R.id.contentRl) }

    private val bgEImage: ImageView by lazy { findViewById(R.id.bgEIv) }
    private val bgDImage: ImageView by lazy { findViewById(R.id.bgDIv) }
    private val bgCImage: ImageView by lazy { findViewById(R.id.bgCIv) }
    private val bgBImage: ImageView by lazy { findViewById(R.id.bgBIv) }
    private val bgAImage: ImageView by lazy { findViewById(R.id.bgAIv) }

    private val avatarAImage: CircleImageView by lazy { findViewById(R.id.avatarAIv) }
    private val shadowAImage: CircleImageView by lazy { findViewById(R.id.shadowAIv) }
    private val iconAImage: ImageView by lazy { findViewById(R.id.iconAIv) }
    private val avatarBImage: CircleImageView by lazy { findViewById(R.id.avatarBIv) }
    private val shadowBImage: CircleImageView by lazy { findViewById(R.id.shadowBIv) }
    private val iconBImage: ImageView by lazy { findViewById(R.id.iconBIv) }
    private val avatarCImage: CircleImageView by lazy { findViewById(R.id.avatarCIv) }
    private val shadowCImage: CircleImageView by lazy { findViewById(R.id.shadowCIv) }
    private val iconCImage: ImageView by lazy { findViewById(R.id.iconCIv) }
    private val avatarDImage: CircleImageView by lazy { findViewById(R.id.avatarDIv) }
    private val shadowDImage: CircleImageView by lazy { findViewById(R.id.shadowDIv) }
    private val iconDImage: ImageView by lazy { findViewById(R.id.iconDIv) }
    private val avatarEImage: CircleImageView by lazy { findViewById(R.id.avatarEIv) }
    private val shadowEImage: CircleImageView by lazy { findViewById(R.id.shadowEIv) }
    private val iconEImage: ImageView by lazy { findViewById(R.id.iconEIv) }

    private val ignoreLayout: RelativeLayout by lazy { findViewById(R.id.ignoreRl) }
    private val sayHiLayout: RelativeLayout by lazy { findViewById(R.id.sayHiRl) }
    private val skipText: TextView by lazy { findViewById(R.id.skipTv) }
    private val pager: NoScrollViewPager by lazy { findViewById(R.id.viewpager) }
    private val likeAnim: LottieAnimationView by lazy { findViewById(R.id.likeAnimView) }
    private val sayHiImage: ImageView by lazy { findViewById(R.id.sayHiIv) }
    private val ignoreImage: ImageView by lazy { findViewById(R.id.ignoreIv) }
    /**
     * These four lists run in parallel: slot i in each belongs to mate i, so showMates and
     * applyMatchResult need at most five mates to stay in range.
     */
    private val avatarViews: List<CircleImageView> by lazy { arrayListOf(avatarAImage, avatarBImage, avatarCImage, avatarDImage, avatarEImage) }
    private val bgViews: List<ImageView> by lazy { arrayListOf(bgAImage, bgBImage, bgCImage, bgDImage, bgEImage) }
    private val shadowViews: List<CircleImageView> by lazy { arrayListOf(shadowAImage, shadowBImage, shadowCImage, shadowDImage, shadowEImage) }
    private val iconViews: List<ImageView> by lazy { arrayListOf(iconAImage, iconBImage, iconCImage, iconDImage, iconEImage) }

    /**
     * Set only by showMates, yet read by the greet and ignore handlers, so those handlers rely on
     * showMates having run first.
     */
    private lateinit var mates: List<RecommendMatchMate>
    private var currentIndex = 0
    /**
     * Set when greet or ignore is tapped and cleared at the end of the like animation or after the
     * ignore delay, so a second tap cannot act on the same mate twice.
     */
    private var busy = false
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this).apply {
            setCanceledOnTouchOutside(true)
            setCancelable(true)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Lays the content out behind the status bar with dark status icons; together with the
        // transparent status bar colour, the background reaches the top edge.
        mActivity.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        StatusBarUtil.setStatusBarColorRes(mActivity, R.color.base_transparent)
        loadFailedLayout.visibility = View.GONE
        // Lottie loads the animation JSON and its images from these asset paths.
        likeAnim.setImageAssetsFolder("recommend_like/")
        likeAnim.setAnimation("recommend_like.json")
        presenter = RecommendMatchMatePresenter(this)
        // Shows the dialog and then reloads; hiding it is left to whoever calls hideLoadingDialog
        // once the result arrives.
        tryAgainText.setOnClickListener {
            showLoadingDialog()
            presenter.loadRecommendations()
        }
        skipText.setOnClickListener {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "PeopleNearby_Skip")
            finish()
        }
        sayHiImage.setOnClickListener {
            if (busy) {
                return@setOnClickListener
            }
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "PeopleNearby_Hi")
            busy = true
            // 发送打招呼
            sendGreeting()

            likeAnim.visibility = View.VISIBLE
            likeAnim.playAnimation()
        }
        ignoreImage.setOnClickListener {
            if (busy) {
                return@setOnClickListener
            }
            busy = true
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "PeopleNearby_Ignore")
            // Index 4 is the fifth and last slot, and the last mate may come earlier, so acting on
            // either ends the screen and does not advance past the mates or the five view lists.
            if (4 == currentIndex || mates.size - 1 <= currentIndex) {
                finish()
            } else {
                // Shows the blue icon for 500 ms and keeps busy set until then. Example with four
                // mates at index 1: neither 4 == 1 nor 3 <= 1 holds, so slot 1 is marked ignored,
                // the index becomes 2 and the pager turns to page 2.
                ignoreImage.setImageResource(R.drawable.icon_ignore_blue)
                Handler().postDelayed({
                    busy = false
                    ignoreImage.setImageResource(R.drawable.ic_mm_big_ignore)
                }, 500)
                applyMatchResult(false)
                pager.currentItem = currentIndex
            }
        }
        likeAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Runs after a greet: it restores the button, then either closes or advances. Example
            // with three mates at index 2: 3 - 1 <= 2 holds, so the screen finishes instead of
            // moving to a missing page.
            override fun onAnimationEnd(animation: Animator?) {
                sayHiImage.visibility = View.VISIBLE
                likeAnim.visibility = View.INVISIBLE
                if (4 == currentIndex || mates.size - 1 <= currentIndex) {
                    finish()
                } else {
                    applyMatchResult(true)
                    pager.currentItem = currentIndex
                }
                busy = false
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                // Hides the greet button while the animation plays.
                sayHiImage.visibility = View.GONE
            }
        })
        presenter.startLocating(this)
    }

    /**
     * Picks a random line from the say_hi array; an empty array would make nextInt(0) throw. It
     * stores the mate as a User in the local database, then hands a single-recipient, type 1
     * message bundle to the router.
     */
    private fun sendGreeting() {
        val sayHiArray = ResourceUtils.getStringArray(
                this@RecommendMatchMateActivity,
                R.array.say_hi)
        val index = Random().nextInt(sayHiArray.size)
        val sayHiContent = sayHiArray[index]
        val mate = mates[currentIndex]
        val user = User()
        user.userId = mate.userId.toString()
        user.nickName = mate.nickName
        user.avatar = mate.avatar
        user.gender = mate.gender
        DatabaseManager.getInstance().saveUser(user)
        val bundle = Bundle()
        bundle.putString("content", sayHiContent)
        bundle.putInt("type", 1)
        bundle.putStringArrayList("toUserIds", arrayListOf(mate.userId.toString()))
        AgencyRouter.startMessage(bundle)
    }

    /**
     * Marks the current slot's icon, shows its shadow, hides the next slot's shadow and the
     * current background, then moves the cursor. Reading slot currentIndex + 1 needs currentIndex
     * to be at most 3, which the callers ensure by finishing at index 4 or at the last mate.
     */
    private fun applyMatchResult(matched: Boolean) {
        if (matched) {
            iconViews[currentIndex].setImageResource(R.drawable.ic_mm_small_hi)
        } else if (!matched) {
            iconViews[currentIndex].setImageResource(R.drawable.ic_mm_small_ignore)
        }
        shadowViews[currentIndex].visibility = View.VISIBLE
        shadowViews[currentIndex + 1].visibility = View.GONE
        bgViews[currentIndex].visibility = View.GONE
        currentIndex++
    }

    /**
     * Resets the cursor to the first mate and loads each mate's images into the slot with the same
     * position. An empty list loads nothing and switches to the failure layout before any pager
     * setup.
     */
    fun showMates(mates: List<RecommendMatchMate>) {
        this.mates = mates
        currentIndex = 0
        loadFailedLayout.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE
        (0 until mates.size).forEach {
            val avatar = mates[it].avatar
            loadMateImages(avatar, avatarViews[it], bgViews[it])
        }
        // Slot A holds the current mate, so its shadow is hidden at the start; applyMatchResult
        // hides each next slot's shadow as the cursor advances.
        shadowAImage.visibility = View.GONE
        if (mates.isEmpty()) {
            showLoadFailed()
            return
        }
        // Sets a 1500 ms page turn before the adapter is attached, so that every move to a new
        // page animates slowly.
        setPagerScrollDuration(this, pager, 1500)
        pager.adapter = RecommendPagerAdapter(mates, this)
    }

    private fun loadMateImages(avatar: String?, avatarImage: CircleImageView, bgImage: ImageView) {
        ImageLoader.loadCenterCropImage(this, avatar, R.drawable.default_avatar, avatarImage)
        // The background loads the same avatar URL as the round image, with its own placeholder.
        ImageLoader.loadTransformedImage(this, avatar, R.drawable.icon_match_item_default_bg, bgImage, 33, 4, Color.parseColor("#aaffffff"))
    }

    // 通过反射替换 ViewPager 的 Scroller，以控制翻页时长
    private fun setPagerScrollDuration(context: Context, pager: ViewPager, duration: Int) {
        // Reads the private mScroller field of ViewPager. If the field lookup or the set call
        // fails, the stack trace is printed and the pager keeps its default scroller.
        try {
            val declaredField = ViewPager::class.java.getDeclaredField("mScroller")
            declaredField.setAccessible(true)
            val durationScroller = DurationScroller(context)
            durationScroller.setDuration(duration)
            declaredField.set(pager, durationScroller)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showLoadFailed() {
        // Hides the mate content and shows the retry layout, whose button reloads through the
        // presenter.
        contentLayout.visibility = View.GONE
        loadFailedLayout.visibility = View.VISIBLE
    }

    fun showLoadingDialog() {
        loadingDialog.show()
    }

    fun hideLoadingDialog() {
        // Dismisses only when the dialog is showing, so calling this twice does nothing the second
        // time.
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.community_activity_recommend_match_mate
    }

    override fun getPageName(): String? {
        return null
    }

    override fun finish() {
        super.finish()
        // Every path that closes the screen goes through here, so skip, the last greet and the
        // last ignore all leave with the same exit animation.
        overridePendingTransition(0, R.anim.pop_out_100)
    }
}
