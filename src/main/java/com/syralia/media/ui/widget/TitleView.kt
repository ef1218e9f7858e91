/*
 * A navigation-bar style header that inflates its own layout into a fixed-height frame and exposes
 * back, menu and divider children. Children are looked up lazily, so they resolve only after init
 * has inflated the layout. Back clicks go to onClickBack or finish the hosting Activity, menu
 * clicks go to onClickMenu, and the setters restyle the children's text, colors and icons.
 */
package com.syralia.media.ui.widget

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.syralia.ext.drawableRes
import com.syralia.ext.drawable
import com.syralia.ext.setOnRippleClick
import com.syralia.ext.setVisibleOrGone
import com.syralia.ext.toPx
import com.syralia.media.ui.R
import com.syralia.utils.ResourceUtils

/**
 * 仿iOS导航栏的TitleView
 *
 */
class TitleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Lazy lookup inside this view's inflated content; the first access must come after inflate in
     * init.
     */
    private val titleView: TextView by lazy { findViewById(R.id.media_ui_title_tv_title) }

    val backView: TextView by lazy { findViewById(R.id.media_ui_title_tv_back) }
    val menuView: TextView by lazy { findViewById(R.id.media_ui_title_tv_menu) }
    val lineView: View by lazy { findViewById(R.id.media_ui_title_line) }

    var onClickBack: ((View) -> Unit)? = null
    var onClickMenu: ((View) -> Unit)? = null

    /**
     * Fixed bar height of 48 passed through toPx, also used for the default layout params.
     */
    val titleHeight = 48.toPx()

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, titleHeight)
        // Inflate before the click setup below, since touching the lazy children triggers
        // findViewById on this content; with onClickBack null the back click casts context to
        // Activity, so that path needs an Activity context.
        inflate(context, R.layout.media_ui_view_title, this)

        // 未设置返回回调时直接关闭当前Activity
        backView.setOnRippleClick { onClickBack?.invoke(it) ?: (context as Activity).finish() }

        // With onClickMenu unset a menu click does nothing.
        menuView.setOnRippleClick { onClickMenu?.invoke(it) }
    }

    /**
     * 是否显示分割线
     */

    fun setLineVisible(visible: Boolean) = lineView.setVisibleOrGone(visible)
    /**
     * 是否显示菜单
     */
    fun setMenuVisible(visible: Boolean) = menuView.setVisibleOrGone(visible)

    /**
     * 设置BackIcon
     */
    fun setBackResource(@DrawableRes resId: Int?) {
        // Null clears the back icon by passing null to drawable.
        if (resId == null) {
            backView.drawable(null)
        } else {
            backView.drawableRes(resId)
        }
    }

    /**
     * The default color is resolved on every call, so leaving it out resets the text to 333333.
     */
    fun setBackText(
        @StringRes strRes: Int?,
        @ColorInt color: Int = ResourceUtils.getColor(R.color.media_ui_cl_333333)
    ) {
        // A null resource id gives empty text rather than keeping the old text.
        backView.text = strRes?.let { ResourceUtils.getString(it) } ?: ""
        backView.setTextColor(color)
    }

    /**
     * Black icon paired with 333333 text, the counterpart of setWhiteBack.
     */
    fun setBlackBack() {
        setBackResource(R.drawable.media_ui_ic_back_black)
        backView.setTextColor(ResourceUtils.getColor(R.color.media_ui_cl_333333))
    }

    /**
     * 设置MenuIcon
     */
    fun setMenuResource(@DrawableRes resId: Int?) {
        if (resId == null) {
            menuView.drawable(null)
        } else {
            menuView.drawableRes(resId)
        }
    }

    /**
     * Resolves the string and delegates, so both overloads share the same default color.
     */
    fun setTitle(@StringRes strRes: Int, @ColorInt color: Int = ResourceUtils.getColor(R.color.media_ui_cl_333333)) {
        setTitle(ResourceUtils.getString(strRes), color)
    }

    /**
     * 设置Title
     */
    fun setTitle(strRes: String?, @ColorInt color: Int = ResourceUtils.getColor(R.color.media_ui_cl_333333)) {
        // A null title is passed straight to the TextView.
        titleView.text = strRes
        titleView.setTextColor(color)
    }

    /**
     * White icon with white text, for dark bar backgrounds.
     */
    fun setWhiteBack() {
        setBackResource(R.drawable.media_ui_ic_back)
        backView.setTextColor(Color.WHITE)
    }
}
