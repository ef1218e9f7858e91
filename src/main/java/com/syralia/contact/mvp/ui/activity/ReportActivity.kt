/*
 * Runs a report flow on a three-page pager: first-level report types, second-level types, then a
 * submit form. onTypesLoaded and selectType record the chosen types and jump pages, and
 * previousPage tracks where back should return. onBackPressed walks that path backwards and clears
 * the types it leaves. Media from the picker is collected in selectedMedias and its URIs are
 * pushed to the submit page. submitReport sends the intent's reportType and target, with the
 * chosen types, to the view model.
 */
package com.syralia.contact.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.bean.RequestResult
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.mvp.ui.component.CommonDialog
import com.syralia.base.view.ToastUtils
import com.syralia.base.view.ToolbarView
import com.syralia.comp.base.bean.MediaBean
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.contact.R
import com.syralia.contact.bean.ResponseReportType
import com.syralia.contact.mvp.model.ReportViewModel
import com.syralia.contact.mvp.ui.fragment.ReportSubmitFragment
import com.syralia.contact.mvp.ui.fragment.ReportTypeListFragment

@Route(path = "/Contact/ReportActivity")
class ReportActivity: BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    private val viewModel: ReportViewModel by viewModels()


    /**
     * Both stay null until chosen, and onBackPressed resets them to null when leaving their pages.
     */
    var firstType: Int? = null
    var secondType: Int? = null
    private var reportType = 0
    private val firstTypeFragment by lazy { supportFragmentManager.findFragmentByTag("f0") as? ReportTypeListFragment ?: ReportTypeListFragment.newInstance(true) }
    private val secondTypeFragment by lazy { supportFragmentManager.findFragmentByTag("f1") as? ReportTypeListFragment ?: ReportTypeListFragment.newInstance(false) }
    /**
     * The pages the pager restored after recreation (tagged "f" + position), else new ones handed to
     * the pager as is. The activity can then call into them directly, e.g. showReportTypes and
     * addPictures.
     */
    private val submitFragment by lazy { supportFragmentManager.findFragmentByTag("f2") as? ReportSubmitFragment ?: ReportSubmitFragment() }
    // 之前的页面
    private var previousPage = -1

    // 举报对象, 由 intent 的 extra 传入
    private var reportTarget: String = ""

    /**
     * Grows by each batch the media picker returns; removeMedia drops entries by index.
     */
    private val selectedMedias = ArrayList<MediaBean>()

    companion object {
        const val REQUEST_CODE_SELECT_MEDIA = 1121
    }

    override fun getPageName(): String? {
        return ReportActivity::class.java.simpleName
    }

    /**
     * A position at or beyond the list size is ignored rather than throwing.
     */
    fun removeMedia(position: Int) {
        if(selectedMedias.size > position) {
            selectedMedias.removeAt(position)
        }
    }

    /**
     * Either type may still be null here, for example when a first-level choice went straight to
     * the submit page.
     */
    fun submitReport(reason: String, reportImages: List<String>) {
        viewModel.submitReport(reportType, reportTarget, reason, firstType, secondType, reportImages)
        ToastUtils.show(R.string.report_submit)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Falls back to 0 and "" when the extras are missing.
        reportType = intent.getIntExtra("reportType", 0)
        reportTarget = intent.getStringExtra("extra") ?: ""

        findViewById<ToolbarView>(R.id.toolbarView).setLeftClickListener {
            onBackPressed()
        }

        val fragments = arrayOf<Fragment>(firstTypeFragment, secondTypeFragment, submitFragment)
        val viewPager = findViewById<ViewPager2>(R.id.viewpager)
        // The adapter hands out the same instances held in the lazy fields, so the activity's
        // direct calls reach the pages actually shown.
        viewPager.adapter = object: FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int {
                return fragments.size
            }
        }
        // With swiping off, pages change only through the setCurrentItem calls here, which keeps
        // previousPage accurate.
        viewPager.isUserInputEnabled = false
        // Keeps all three pages alive, so the second list and the submit page exist before the
        // activity calls into them.
        viewPager.offscreenPageLimit = 3

        // 举报提交完成
        viewModel.submitResult.observe(
            this,
            object : Observer<RequestResult<String>> {
                override fun onChanged(requestResult: RequestResult<String>) {
                    // Only code 0 shows the feedback dialog; any other code is ignored.
                    if (requestResult.code == 0) {
                        val requestId = requestResult.data
                        CommonDialog(this@ReportActivity)
                            .setTitleRes(R.string.contact_report_feedback_title)
                            .setContentRes(R.string.contact_report_feedback_hint)
                            .setPositiveButtonTextAndListener(
                                android.R.string.ok
                            ) { finish() }.show()
                    }
                }
            })
    }

    /**
     * Records page 0 as the back target before jumping to the second-level list.
     */
    fun onTypesLoaded(firstType: Int, subList: List<ResponseReportType>) {
        this.firstType = firstType
        secondTypeFragment.showReportTypes(subList)
        previousPage = 0
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(1, false)
    }

    override fun getLayoutId(): Int {
        return R.layout.contact_activity_report
    }

    /**
     * Example: a pick on page 1 sets secondType and previousPage = 1. A pick on page 0 sets
     * firstType and previousPage = 0, so back from the submit page clears both types.
     */
    fun selectType(isFirst: Boolean, type: Int) {
        if (isFirst) {
            firstType = type
        } else {
            secondType = type
        }

        // This is read before switching pages, so it holds the page the choice was made on.
        previousPage = findViewById<ViewPager2>(R.id.viewpager).currentItem
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(2, false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, cancelled picks and empty data are ignored. Repeated picks
        // add to what is already there.
        if(requestCode == REQUEST_CODE_SELECT_MEDIA && resultCode == RESULT_OK && data != null) {
            val medias = data.getParcelableArrayListExtra<MediaBean>("medias")
            if ( medias != null) {
                selectedMedias.addAll(medias)
                val paths = ArrayList<String>(medias.size)
                for (media in medias) {
                    paths.add(media.uriStr)
                }
                submitFragment.addPictures(paths)
            }
        }
    }

    /**
     * Example: on page 2 with previousPage 1, back clears secondType, shows page 1 and sets
     * previousPage to 0. The next back clears both types, shows page 0 and sets -1. The back after
     * that finishes.
     */
    override fun onBackPressed() {
        if(previousPage < 0) {
            finish()
            return
        }

        if (previousPage == 0) { // 之前的页面是一级菜单
            secondType = null
            firstType = null
        } else if(previousPage == 1) { // 之前的页面是二级菜单
            secondType = null
        }
        findViewById<ViewPager2>(R.id.viewpager).setCurrentItem(previousPage, false)
        // The new back target is always one page before the page now shown.
        previousPage = findViewById<ViewPager2>(R.id.viewpager).currentItem - 1
    }
}
