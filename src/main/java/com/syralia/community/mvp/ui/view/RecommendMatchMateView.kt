/*
 * Renders one recommended match card. The layout is inflated into this RelativeLayout at
 * construction, and child views are looked up lazily on first use. setBasicInfo fills the avatar
 * and name, shows or hides the distance row, and styles a single badge with the age text, a gender
 * icon and a gender-coloured background.
 */
package com.syralia.community.mvp.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.syralia.base.BaseApplication
import com.syralia.base.storage.ImageLoader
import com.syralia.base.util.RegionUtils
import com.syralia.comp.base.ui.DensityUtil
import com.syralia.community.R
import com.syralia.community.bean.RecommendMatchMate

/**
 * 推荐MatchMate Item
 */
class RecommendMatchMateView @JvmOverloads constructor(
        private val context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    //头像
    private val avatarBigIv by lazy { findViewById<ImageView>(R.id.avatarBigIv) }
    //名称
    private val tvName by lazy { findViewById<TextView>(R.id.tvName) }
    //距离
    private val tvLocation by lazy { findViewById<TextView>(R.id.tvLocation) }
    //性别和年龄
    private val tvGenderAndAge by lazy { findViewById<TextView>(R.id.tvGenderAndAge) }
    //定位
    private val locationAreaLl by lazy { findViewById<LinearLayout>(R.id.locationAreaLl) }

    init {
        // Attaches the layout to this view; the lazy lookups above depend on it, so they must not
        // be accessed before this runs.
        inflate(context, R.layout.community_view_recommend_matchmate, this)
    }

    /**
     * 设置基本信息
     */
    fun setBasicInfo(mate: RecommendMatchMate) {
        ImageLoader.loadCenterCropImage(context, mate.avatar, R.drawable.icon_recommend_mm_default, avatarBigIv)
        tvName.text = "${mate.nickName}"
        // Only distances strictly above 1 show the location row; a value of 1, 0 or below hides
        // the whole row instead of showing an empty label.
        if (mate.distance > 1) {
            locationAreaLl.visibility = View.VISIBLE
            tvLocation.text = RegionUtils.formatDistance(mate.distance)
        } else {
            locationAreaLl.visibility = View.GONE
        }
        // Age 0 is shown as blank text with 0 padding, so the gender icon sits alone without a
        // trailing gap; any other age gets 5dp between icon and text.
        if (mate.age == 0) {
            tvGenderAndAge.text = ""
            tvGenderAndAge.compoundDrawablePadding = 0
        } else {
            tvGenderAndAge.text = mate.age.toString()
            tvGenderAndAge.compoundDrawablePadding =
                DensityUtil.dpToPx(BaseApplication.getAppContext(), 5f)
        }
        // Gender 1 picks the boy icon on blue and 2 the girl icon on pink; any other value,
        // including 0, falls back to the unknown icon on gray.
        when(mate.gender) {
            1 -> {
                //男
                val d = context.resources.getDrawable(com.syralia.community.R.drawable.icon_match_card_boy)
                tvGenderAndAge.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
                tvGenderAndAge.setBackgroundResource(com.syralia.community.R.drawable.shape_11dp_blue)
            }
            2 -> {
                //女
                val d = context.resources.getDrawable(com.syralia.community.R.drawable.icon_match_card_girl)
                tvGenderAndAge.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
                tvGenderAndAge.setBackgroundResource(com.syralia.community.R.drawable.shape_11dp_pink)
            }
            else->{
                val d = context.resources.getDrawable(com.syralia.community.R.drawable.icon_match_dontknow)
                tvGenderAndAge.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null)
                tvGenderAndAge.setBackgroundResource(com.syralia.community.R.drawable.shape_11dp_gray)
            }
        }
    }
}
