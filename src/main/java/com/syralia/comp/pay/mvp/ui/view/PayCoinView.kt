/*
 * Shows a slide-up panel for buying one coin-priced item. showGoods stores the Goods, fills in the
 * name, validity, price and buy button, then slides the view up from 170 dp below its resting
 * place unless it is already marked shown. Tapping buy hands the item to a PurchasePresenter
 * created once in the constructor. Its success or failure callback slides the panel back down, and
 * success also logs an analytics event chosen by productType. A shared shown flag, written by both
 * animators, gates hide and showGoods.
 */
package com.syralia.comp.pay.mvp.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.channel.AnalyticsTracker
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.comp.pay.R
import com.syralia.comp.pay.bean.Goods
import com.syralia.comp.pay.presenter.PurchaseCallback
import com.syralia.comp.pay.presenter.PurchasePresenter
import com.syralia.lib.base.util.ClickThrottle

class PayCoinView : FrameLayout {

    private val nameTv: TextView by lazy { findViewById(R.id.name_tv) }
    private val expireTv: TextView by lazy { findViewById(R.id.expire_tv) }
    private val coinAmountTv: TextView by lazy { findViewById(R.id.coin_amount_tv) }
    private val sendTv: TextView by lazy { findViewById(R.id.send_tv) }

    /**
     * Set once in the constructor to 170 dp in pixels; it is both the hidden offset and the
     * distance each animation travels.
     */
    private var translationDistance = 0f
    private lateinit var showAnim: ObjectAnimator
    private lateinit var closeAnim: ObjectAnimator
    /**
     * Turns true when the show animation starts and false only when the close animation ends, so
     * it still reads true while the panel is sliding down.
     */
    private var shown = false
    private lateinit var payDialog: PurchasePresenter
    /**
     * Must be set by showGoods before bindGoods, the buy click or the purchase callbacks read it,
     * otherwise the lateinit access throws.
     */
    private lateinit var goods: Goods
    private lateinit var context: Context

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        this.context = context
        inflate(context, R.layout.fragment_pay_coin_dialog, this)
        translationDistance = DensityUtil.dpToPx(context, 170f).toFloat()
        // One presenter is reused for every item, and its callback reads the current goods field,
        // so a result is logged against whichever item was bound last.
        payDialog = PurchasePresenter(context).apply {
            setView(object : PurchaseCallback {
                override fun onSuccess() {
                    // Only productType 1 and 2 are tracked; any other type closes the panel
                    // without an event.
                    when (goods.productType) {
                        1 -> AnalyticsTracker.trackEvent(context, "CoinMall_BubbleFrames_SuccessfulPurchase")
                        2 -> AnalyticsTracker.trackEvent(context, "CoinMall_AvatarStickers_SuccessfulPurchase")
                    }
                    hide()
                }

                override fun onFailure() {
                    hide()
                }
            })
        }

        // Runs from translationDistance to 0 over 200 ms; shown is set at the start, so a
        // showGoods call during the animation does not restart it.
        showAnim = ObjectAnimator.ofFloat(this, "translationY", translationDistance, 0f).apply {
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                    shown = true
                }
            })
        }

        // Mirror of showAnim, sliding from 0 back to translationDistance in 200 ms; shown is
        // cleared when it ends.
        closeAnim = ObjectAnimator.ofFloat(this, "translationY", 0f, translationDistance).apply {
            duration = 200
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    shown = false
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

                override fun onAnimationStart(animation: Animator) {
                }

            })
        }
    }


    private fun bindGoods() {
        nameTv.text = goods.name
        // A validTime of 0 means no expiry; otherwise it is shown as whole days, so 30 gives the
        // valid_days text, then 30, then the days text.
        if (goods.validTime == 0L) {
            expireTv.text = ResourceUtils.getStringById(R.string.valid_days) + ResourceUtils.getStringById(R.string.str_forever)
        } else {
            expireTv.text = ResourceUtils.getStringById(R.string.valid_days) + goods.validTime.toInt() + ResourceUtils.getStringById(R.string.str_days)
        }

        coinAmountTv.text = goods.price.toString()
        sendTv.isSelected = true
        // Each bind replaces the listener, so the click always buys the Goods bound last.
        sendTv.setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                // Returns without purchasing or logging when ClickThrottle reports a rapid click.
                if (ClickThrottle.isRapidClick()) return
                payDialog.purchase(0, goods, 1)
                when (goods.productType) {
                    1 -> AnalyticsTracker.trackEvent(context, "CoinMall_BubbleFrames_ClickToBuy")
                    2 -> AnalyticsTracker.trackEvent(context, "CoinMall_AvatarStickers_ClickToBuy")
                }
            }
        })
    }

    fun hide() {
        // Does nothing before any show or after a close has finished, so a stray hide starts no
        // animation.
        if (shown) {
            closeAnim.start()
        }
    }

    fun isShowing(): Boolean {
        return shown
    }

    fun showGoods(goods: Goods) {
        this.goods = goods
        bindGoods()
        // A panel already marked shown only gets its contents replaced.
        if (!shown) {
            showAnim.start()
        }
    }


}
