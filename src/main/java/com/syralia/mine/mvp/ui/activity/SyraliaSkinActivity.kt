/*
 * Shows a three-column staggered grid of skins, lets the user download up to three at a time, and
 * applies one as the current user's skin. The presenter loads pages. setSkins feeds each page to
 * the list, and updateOffset stores the paging cursor that load-more and retry reuse. A row click
 * either selects a skin that is ready or starts a download, and downloadListener then updates that
 * row and may select it when it succeeds. The toolbar's right button applies currentSelectedSkin
 * and writes its id to the user record; it is enabled only while the selection differs from
 * currentUsingSkin.
 */
package com.syralia.mine.mvp.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.work.WorkInfo
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.BaseApplication
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.storage.AppPreferences
import com.syralia.base.util.SkinLoader
import com.syralia.base.view.CircleProgressBar
import com.syralia.base.view.ToolbarView
import com.syralia.base.view.ToastUtils
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView
import com.syralia.database.DatabaseManager
import com.syralia.lib.base.icon.EventBusHelper
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib_agency.work.AgencyRouter
import com.syralia.lib_agency.work.callback.ProgressCallback
import com.syralia.lib_agency.work.callback.WorkInfoDispatcher
import com.syralia.mine.R
import com.syralia.mine.bean.TempSkin
import com.syralia.mine.mvp.ui.adapter.SyraliaSkinAdapter
import com.syralia.mine.presenter.SkinPresenter
import app.channel.AnalyticsTracker

@Route(path = "/Mine/SyraliaSkinActivity")
class SyraliaSkinActivity : BaseActivity<SkinPresenter>() {
    private val toolbar by lazy { findViewById<ToolbarView>(R.id.toolbar) }

    private val dataListView: SimpleDataListComponentView<Any> by lazy { findViewById<SimpleDataListComponentView<Any>>(R.id.dataComponentView) }

    /**
     * Paging cursor; it is set only through updateOffset and stays null until then.
     */
    private var offset: String? = null

    private lateinit var adapter: SyraliaSkinAdapter

    /**
     * Skin the apply button would use; it is changed by row clicks and by a finished download of
     * the most recently started skin.
     */
    private lateinit var currentSelectedSkin: TempSkin

    private lateinit var currentUsingSkin: TempSkin
    /**
     * Only the most recently started download is remembered here. If A and then B are started and
     * A finishes first, A is not auto-selected; when B finishes, B is.
     */
    private lateinit var currentDownLoadSkin: TempSkin

    /**
     * Downloads started but not yet reported through onStateChanged; clicks are refused once it
     * reaches 3.
     */
    private var downloadingCount: Int = 0

    override fun getLayoutId(): Int = R.layout.mine_activity_syralia_skin

    override fun initView(savedInstanceState: Bundle?) {
        AgencyRouter.startMineSkinTask()
        adapter = SyraliaSkinAdapter(this)
        presenter = SkinPresenter(this)
        // The apply button starts disabled and is set disabled again after its listener is
        // attached, so nothing can be applied before a different skin is picked.
        toolbar.setRightEnabled(false)
        val noDataView = LayoutInflater.from(this).inflate(R.layout.base_no_data_list_layout, null)
        val noNetworkView = LayoutInflater.from(this).inflate(R.layout.base_no_network_layout, null)
        noNetworkView.findViewById<TextView>(R.id.tv_try_again).setOnClickListener {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry")
            // Retry asks for a refresh but passes the stored cursor as it stands.
            presenter.loadSkins(true, offset)
        }
        dataListView.withAdapter(adapter)
                .withEmptyView(noDataView)
                .withErrorView(noNetworkView)
                .withLayoutManager(StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL))
                .withLoadMoreListener(object : SimpleDataListComponentView.LoadMoreListener {
                    override fun onLoadMore() {
                        // Load-more does nothing while no cursor has been stored.
                        offset?.let {
                            presenter.loadSkins(false, it)
                        }
                    }
                })
                .setup()
        adapter.setOnItemClickListener { _, _, i ->
            val skin = adapter.data[i] as TempSkin
            val selectedPosition = adapter.findSelectedPosition()
            when {
                //本地资源、default资源和已下载资源
                skin.isLocal || skin.isDefault || skin.downloadState == TempSkin.DownLoadState.Downloaded -> {
                    // Clicking the row that is already selected changes nothing; selecting the
                    // skin already in use keeps apply disabled.
                    if (selectedPosition != i) {
                        if (skin.id == currentUsingSkin.id) {
                            toolbar.setRightEnabled(false)
                        } else {
                            toolbar.setRightEnabled(true)
                        }
                        adapter.clearSelection()
                        skin.isSelected = true
                        adapter.notifyDataSetChanged()
                        currentSelectedSkin = skin
                    }
                }

                // Only NotExist starts a download; a skin already Downloading matches no branch,
                // so repeated taps are ignored.
                skin.downloadState == TempSkin.DownLoadState.NotExist -> {
                    // With three downloads still running, a fourth click only shows the limit
                    // toast and leaves the skin's state unchanged.
                    if (downloadingCount >= 3) {
                        ToastUtils.show(R.string.str_download_3_skin)
                        return@setOnItemClickListener
                    }
                    skin.downloadState = TempSkin.DownLoadState.Downloading
                    currentDownLoadSkin = skin
                    startSkinDownload(skin, i)
                }
            }
        }
        // Both fields start from the same skin, so the apply button stays off until the selection
        // moves away from it.
        currentSelectedSkin = presenter.getCurrentSkin()
        currentUsingSkin = presenter.getCurrentSkin()
        toolbar.setRightTextClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An id of 0 skips the extra-store lookup and applies 0 directly.
                if (currentSelectedSkin.id == 0L) {
                    presenter.applySkin(0)
                    // The user record is re-read by the current user id, and only mySkinId is
                    // changed before it is saved.
                    val user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().nowUserId)
                    user.mySkinId = 0
                    currentUsingSkin = currentSelectedSkin
                    toolbar.setRightEnabled(false)
                    DatabaseManager.getUserRepository().updateUser(user)
                    // The same event code is posted after every successful apply in either branch.
                    EventBusHelper.post(170002)
                    ToastUtils.show(R.string.change_success)
                } else {
                    // A non-zero selection is applied only if the extra store still returns it; a
                    // null result goes to the failure branch.
                    val skin = DatabaseManager.getExtraStore().getSkin(currentSelectedSkin.id)
                    if (skin != null) {
                        presenter.applySkin(skin.id)
                        val user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().nowUserId)
                        user.mySkinId = skin.id
                        currentUsingSkin = currentSelectedSkin
                        toolbar.setRightEnabled(false)
                        DatabaseManager.getUserRepository().updateUser(user)
                        EventBusHelper.post(170002)
                        ToastUtils.show(R.string.change_success)
                    } else {
                        //应用皮肤失败
                        ToastUtils.show(R.string.str_use_failed)
                        // On failure currentUsingSkin and the button state are left as they were,
                        // and the id is passed to SkinLoader.removeSkin.
                        SkinLoader.removeSkin(currentSelectedSkin.id)
                    }
                }
            }
        })
        toolbar.setRightEnabled(false)
        presenter.loadSkins(true, offset)
    }

    fun setSkins(isRefresh: Boolean, list: MutableList<TempSkin>?) {
        // Unchecked cast, so the list component receives the TempSkin list as List<Any>.
        dataListView.setData(isRefresh, list as List<Any>?)
    }

    fun updateOffset(offset: String) {
        this.offset = offset
    }

    override fun getPageName(): String? {
        return null
    }

    private val downloadListener: ProgressCallback = object : ProgressCallback {
        override fun onProgressUpdate(id: Long, progress: Int, position: Int) {
            // The safe cast yields null when no such view is returned for that position, and the
            // progress update is then skipped.
            val progressbar = adapter.getViewByPosition(position, R.id.progressbar) as? CircleProgressBar
            LogUtils.logDebug("skin_problem-----Skin Activity progress=$progress")
            progressbar?.setProgress(progress)
        }

        override fun onStateChanged(id: Long, success: Boolean, position: Int) {
            val containerCv = adapter.getViewByPosition(position, R.id.containerCv) as? CardView

            val downloadedIv = adapter.getViewByPosition(position, R.id.downloadedIv) as? ImageView

            val shadowView = adapter.getViewByPosition(position, R.id.shadowView) as? View

            val progressBar = adapter.getViewByPosition(position, R.id.progressbar) as? CircleProgressBar
            // The overlay and progress bar are hidden for both outcomes; only the downloaded icon
            // and the state differ.
            shadowView?.visibility = View.GONE
            progressBar?.visibility = View.GONE
            // The item is found by the position captured when the download started, so this
            // assumes it is still at that index.
            val skin = adapter.getItem(position)!! as TempSkin
            if (success) {
                downloadedIv?.visibility = View.GONE
                skin.downloadState = TempSkin.DownLoadState.Downloaded
                LogUtils.logDebug("skin_problem------下载成功回调了")
            } else {
                downloadedIv?.visibility = View.VISIBLE
                skin.downloadState = TempSkin.DownLoadState.NotExist
                ToastUtils.show(R.string.resource_download_failed)
                LogUtils.logDebug("skin_problem------下载失败回调了")
            }
            // Decremented once per callback of either outcome, which balances the increment in
            // startSkinDownload.
            downloadingCount--

            if (success) {
                // currentDownLoadSkin is lateinit and non-null, so the block always runs; the id
                // check is what limits auto-selection to the last started download.
                currentDownLoadSkin?.let {
                    if (it.id == skin.id) {
                        adapter.clearSelection()
                        skin.isSelected = true
                        toolbar.setRightEnabled(true)
                        currentSelectedSkin = skin
                        adapter.notifyDataSetChanged()
                    }
                }
            }

        }

        override fun onWorkInfo(workInfo: WorkInfo) {
            // Passes each WorkInfo to the dispatcher together with this same callback object.
            WorkInfoDispatcher.dispatchWorkInfo(this, workInfo)
        }
    }

    /**
     * 开始下载
     */
    private fun startSkinDownload(skin: TempSkin, position: Int) {
        // Hard casts here, unlike the safe casts in the callback; the row is switched to its
        // downloading look before the task is started.
        val downloadedIv = adapter.getViewByPosition(position, R.id.downloadedIv) as ImageView

        val shadowView = adapter.getViewByPosition(position, R.id.shadowView) as View

        val progressBar = adapter.getViewByPosition(position, R.id.progressbar) as CircleProgressBar

        downloadedIv.visibility = View.GONE
        shadowView.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE

        AgencyRouter.startSkinTaskWithProgress(skin.id, skin.androidFileUrl, skin.androidfileMd5, position, downloadListener)
        // Counted after the task is handed to AgencyRouter; onStateChanged undoes this for each
        // download.
        downloadingCount++
    }

}
