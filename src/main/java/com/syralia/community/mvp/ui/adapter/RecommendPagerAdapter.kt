/*
 * Creates one RecommendMatchMateView per recommendation up front and serves those fixed views to a
 * ViewPager. A view is added to the container when its page is instantiated and removed when the
 * page is destroyed.
 */
package com.syralia.community.mvp.ui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.syralia.community.bean.RecommendMatchMate
import com.syralia.community.mvp.ui.view.RecommendMatchMateView

class RecommendPagerAdapter(datas: List<RecommendMatchMate>, activity: Activity) : PagerAdapter() {


    private val viewList: ArrayList<RecommendMatchMateView> by lazy { ArrayList<RecommendMatchMateView>() }

    /**
     * Every view is built and filled here, so the page count is fixed at the size of datas, and
     * the list is not read again after construction.
     */
    init {
        for (index in datas.indices) {
            viewList.add(RecommendMatchMateView(activity).apply {
                setBasicInfo(datas[index])
            })
        }
    }

    override fun getCount(): Int {
        return viewList.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // Each page object is the view itself, so a plain equality check is enough to match them.
        return view == `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * The same instance is reused for a position, so destroyItem must remove it before it can be
     * added to a parent again.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        container.addView(viewList[position])
        return viewList[position]
    }
}
