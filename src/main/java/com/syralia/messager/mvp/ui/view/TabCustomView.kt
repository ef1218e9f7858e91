/*
 * Tab item view whose layout holds a Lottie icon, a label and two red-dot badges. Callers set
 * icon, skin, animation and text resources, and then setSelected or refreshSelected applies them.
 * setTabResource picks one of three outcomes: a looping breath animation when forceImgMode is on,
 * a Lottie animation on selection, or a static drawable otherwise. When both a skin drawable and
 * an animation JSON path are set, the label switches at once but the view's own selected state is
 * committed later through setSuperSelected.
 */
package com.syralia.messager.mvp.ui.view

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.syralia.lib.base.util.LottieUtils
import com.syralia.messager.R

class TabCustomView(context: Context?) : FrameLayout(context!!)  {


    /**
     * Shown when no skin drawable is set; setDefaultIcon also puts it on the icon at once.
     */
    private var defaultIconRes = 0
    private var iconSkinDrawable: StateListDrawable? = null
    private var animDefaultJsonFileName: String? = null
    private var animJsonPath: String? = null
    private var animImgDirPath: String? = null
    /**
     * When true, every state change runs a breath animation instead of the normal icon logic.
     */
    private var forceImgMode = false
    private var hasIconSkin = false

    private var forceImgOnce = false
    //只针对某一次状态切换强制使用图片资源
    private var useImgRes = false
    private var defaultBreathSelectedRes: String? = null
    private var defaultBreathUnselectedRes: String? = null
    private var breathSelectedAnimJsonPath: String? = null
    private var breathSelectedAnimImgDir: String? = null
    private var breathUnselectedAnimJsonPath: String? = null
    private var breathUnselectedAnimImgDir: String? = null
    /**
     * Written only by setTag(String) and kept apart from View's own tag.
     */
    private var tag = ""


    init {
        inflate(context, R.layout.layout_tab_custom_view,this)
    }

    private fun applyAnimIcon(selected: Boolean) {
        // Without a skin, the default asset animation plays; with a skin, a file-based animation
        // plays if either path is set, and otherwise the static skin icon is shown.
        if (!hasIconSkin) {
            animDefaultJsonFileName?.also {
                LottieUtils.loadAnimation(findViewById(R.id.icon), it, false)
            }
        } else if (!TextUtils.isEmpty(animJsonPath) || !TextUtils.isEmpty(animImgDirPath)) {
            LottieUtils.loadAnimationFromFile(findViewById(R.id.icon), animJsonPath, animImgDirPath)
            // The selected state is committed only when the animation ends, which matches the
            // deferred branch in setSelected.
            findViewById<LottieAnimationView>(R.id.icon)!!.addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    setSuperSelected(selected)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })
        } else {
            applyStaticIcon(selected)
        }
    }

    private fun applyBreathAnim(selected: Boolean) {
        if (selected) {
            // A file-based breath animation needs both the JSON path and the image directory; if
            // either is empty, the default asset plays with its third argument set to true.
            if (TextUtils.isEmpty(breathSelectedAnimJsonPath) || TextUtils.isEmpty(breathSelectedAnimImgDir)) {
                LottieUtils.loadAnimation(findViewById(R.id.icon), defaultBreathSelectedRes, true)
            } else {
                LottieUtils.loadRepeatAnimationFromFile(findViewById(R.id.icon), breathSelectedAnimJsonPath, breathSelectedAnimImgDir, Integer.MAX_VALUE)
            }
        } else {
            if (TextUtils.isEmpty(breathUnselectedAnimJsonPath) || TextUtils.isEmpty(breathUnselectedAnimImgDir)) {
                LottieUtils.loadAnimation(findViewById(R.id.icon), defaultBreathUnselectedRes, true)
            } else {
                LottieUtils.loadRepeatAnimationFromFile(findViewById(R.id.icon), breathUnselectedAnimJsonPath, breathUnselectedAnimImgDir, Integer.MAX_VALUE)
            }
        }
    }

    private fun applyStaticIcon(selected: Boolean) {
        iconSkinDrawable?.also {
            findViewById<LottieAnimationView>(R.id.icon)!!.setImageDrawable(it)
        } ?: findViewById<LottieAnimationView>(R.id.icon)!!.setImageResource(defaultIconRes)

        // Commits the selected state that setSelected skipped for a skinned tab with an animation
        // path.
        if (hasIconSkin && animJsonPath != null) {
            setSuperSelected(selected)
        }
    }

    private fun setTabResource(selected: Boolean) {
        var selectedTemp = selected
        if (forceImgMode) {  //呼吸效果
            // Uses the view's current isSelected rather than the argument.
            applyBreathAnim(isSelected)
        } else {
            // The animation runs only when the tab becomes selected and no one-off image override
            // is pending; deselection always takes the static path.
            val needUseLottie = selectedTemp && !useImgRes
            if (needUseLottie) {
                applyAnimIcon(selectedTemp)
            } else {
                applyStaticIcon(selectedTemp)
                // Clearing the flag here limits setForceUseImgRes to a single static apply, so the
                // next selection animates again.
                useImgRes = false
            }
        }
    }

    fun resetTab() {
        animJsonPath = null
        animImgDirPath = null
        iconSkinDrawable = null
        textColor = null
        breathSelectedAnimJsonPath = null
        breathSelectedAnimImgDir = null
        breathUnselectedAnimJsonPath = null
        breathUnselectedAnimImgDir = null
        hasIconSkin = false
        // Removes the icon's asset delegate and stops any running animation; defaultIconRes and
        // the default animation name are left as they are.
        findViewById<LottieAnimationView>(R.id.icon)!!.setImageAssetDelegate(null)
        findViewById<LottieAnimationView>(R.id.icon)!!.cancelAnimation()
        setTextColor(defaultTextColor)
        refreshSelected()
    }

    fun setForceImgMode(mode: Boolean) {
        forceImgMode = mode
        refreshSelected()
    }

    fun refreshSelected() {
        // Calling the overridden setSelected with the same value re-runs the resource choice with
        // the current configuration.
        isSelected = isSelected
    }

    private val defaultTextColorLazy = lazy {
        // Resolved once, on first use, from the tab text selector.
        context?.resources?.getColorStateList(R.color.base_selector_tab_custom_view_text) as ColorStateList
    }

    private val defaultTextColor: ColorStateList
        get() = defaultTextColorLazy.value

    fun setAnimDefaultJsonFileName(animJsonPath: String?) {
        animDefaultJsonFileName = animJsonPath
    }

    fun setAnimationResource(animJsonPath: String?, animImgDirPath: String?) {
        this.animJsonPath = animJsonPath
        this.animImgDirPath = animImgDirPath
    }

    fun setBreathSelectedAnimResource(animJsonPath: String?, animImgDirPath: String?) {
        breathSelectedAnimJsonPath = animJsonPath
        breathSelectedAnimImgDir = animImgDirPath
    }

    fun setBreathUnSelectedAnimResource(animJsonPath: String?, animImgDirPath: String?) {
        breathUnselectedAnimJsonPath = animJsonPath
        breathUnselectedAnimImgDir = animImgDirPath
    }

    fun setDefaultBreathRes(selectedRes: String?, unSelectedRes: String?) {
        defaultBreathSelectedRes = selectedRes
        defaultBreathUnselectedRes = unSelectedRes
    }

    fun setDefaultIcon(resId: Int) {
        findViewById<LottieAnimationView>(R.id.icon)!!.setImageResource(resId)
        defaultIconRes = resId
    }

    fun setForceUseImgRes() {
        useImgRes = true
    }

    fun setIconSkinRes(res: StateListDrawable) {
        iconSkinDrawable = res
        // Setting a skin switches applyAnimIcon from the default asset to a file-based animation
        // or the skin drawable.
        hasIconSkin = true
    }

    private var redDotNumber = 0

    fun setRedDotNumber(number: Int) {
        redDotNumber = number
        // For example, 150 shows ..., 0 or -3 hides the badge, and 7 shows 7 and hides the small
        // dot.
        val s = if (number > 99) "..." else if (number <= 0) "" else number.toString()
        findViewById<TextView>(R.id.numberRedDot)!!.setText(s)
        if (!TextUtils.isEmpty(s)) {
            findViewById<TextView>(R.id.numberRedDot)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.smallRedDot)!!.visibility = View.INVISIBLE
        } else {
            findViewById<TextView>(R.id.numberRedDot)!!.visibility = View.INVISIBLE
        }
    }

    override fun setSelected(selected: Boolean) {
        findViewById<TextView>(R.id.text1)!!.isSelected = selected
        // The label changes at once, but the view's own state waits, so setSuperSelected runs
        // later.
        if (hasIconSkin && animJsonPath != null) { // 有换肤资源文件，则在动画执行完毕后更新状态
            setTabResource(selected)
        } else {
            super.setSelected(selected)
            setTabResource(selected)
        }
    }

    fun setSmallRedDotVisibility(visibility: Boolean) {
        // The small dot shows only when requested and no number badge is set; it is hidden with
        // GONE, while the number badge uses INVISIBLE.
        findViewById<TextView>(R.id.smallRedDot)!!.visibility = if (visibility && redDotNumber <= 0) View.VISIBLE else View.GONE
    }

    /**
     * Bypasses this class's setSelected override, so state can be committed without re-running
     * setTabResource.
     */
    fun setSuperSelected(selected: Boolean) {
        super.setSelected(selected)
    }

    fun setTag(tag: String) {
        this.tag = tag
    }

    fun setText(textResId: Int) {
        findViewById<TextView>(R.id.text1)!!.setText(textResId)
    }

    private var textColor: ColorStateList? = null

    fun setTextColor(color: ColorStateList) {
        findViewById<TextView>(R.id.text1)!!.setTextColor(color)
        textColor = color
    }
}
