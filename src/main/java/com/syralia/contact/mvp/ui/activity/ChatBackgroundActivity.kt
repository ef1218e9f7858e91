/*
 * Lets the user set or reset a chat background, either the global one or one for a single chat,
 * chosen by the intent's TYPE extra. The user picks an image from the album or takes one with the
 * camera, and the camera opens only after a permission check. Both screens report back through
 * onActivityResult with a "path" extra, and that path goes to applyBackground. Reset sends an
 * empty path along the same route. applyBackground then calls the directly owned
 * ChatBackgroundPresenter with either the global setting or a chat ID and data type taken from the
 * DATA bundle.
 */
package com.syralia.contact.mvp.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.BaseApplication
import com.syralia.base.helper.PermissionChecker
import com.syralia.base.mvp.ui.activity.BaseActivity
import com.syralia.base.mvp.ui.component.CommonDialog
import com.syralia.base.view.SettingItemView
import com.syralia.base.view.ToolbarView
import com.syralia.comp.base.g.a.a.MvpContract
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.contact.R
import com.syralia.contact.logic.presenter.ChatBackgroundPresenter
import com.syralia.lib.base.util.LogUtils
import com.syralia.router.navigation.RouteNavigator
import app.channel.AnalyticsTracker

@Route(path = "/Contact/ChatBackgroundActivity")
class ChatBackgroundActivity : BaseActivity<MvpContract.BasePresenter2<*, *>>() {

    companion object {
        /**
         * These request codes tell onActivityResult which screen a result came from.
         */
        const val REQUEST_ALBUM = 0x01
        const val REQUEST_CAMERA = 0x02
        const val REQUEST_PHOTO_EDIT = 0x03
    }

    val presenter = ChatBackgroundPresenter()

    override fun initView(savedInstanceState: Bundle?) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(),"Setting_ChatManagement_ChatBackground")
        findViewById<ToolbarView>(R.id.toolbar)
            .setRightTextColorRes(R.color.blue_3bc3ff)
            .setRightTextClickListener {
                CommonDialog.showMessageWithAction(
                    mActivity,
                    ResourceUtils.getString(mActivity, R.string.reset_chat_background_tips)
                ) { resetBackground() }
            }



        findViewById<SettingItemView>(R.id.select_from_album_tv)
            .setOnClickListener {
                // Album options: select a single picture (count 1), with no camera entry, no
                // preview and no original-image choice.
                val args = Bundle()
                args.putBoolean("isOne",true)
                args.putBoolean("onlyPicture",true)
                args.putBoolean("withCamera",false)
                args.putBoolean("noPreview",true)
                args.putBoolean("noOriginal",true)
                args.putInt("count",1)
                RouteNavigator.openAlbumWithOptions(mActivity,REQUEST_ALBUM,args)
            }

        findViewById<SettingItemView>(R.id.take_a_photo_tv)
            .setOnClickListener{
                // The camera opens only through this callback, so it depends on the permission
                // check letting the action run.
                PermissionChecker.runWithPermissionSettings(this) {
                    RouteNavigator.openSingleSelectMediaCamera(
                        mActivity,
                        REQUEST_CAMERA,
                        5,
                        1,
                        3
                    )
                }
            }

        // The tips text is shown only for TYPE 0, which is also the value used when the extra is
        // missing.
        findViewById<TextView>(R.id.tips_tv).visibility = if(intent.getIntExtra("TYPE",0) == 0) View.VISIBLE else  View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result leaves the background unchanged.
        if (resultCode != RESULT_OK) {
            return
        } else {
            when (requestCode) {
                REQUEST_ALBUM -> {
                    if (data != null){
                        // A result without a path returns early and changes nothing.
                        val path = data.getStringExtra("path") ?: return
                        applyBackground(path)
                    }
                }
                REQUEST_CAMERA -> {
                    if (data != null) {
                        val path = data.getStringExtra("path") ?: return
                        LogUtils.logDebug("REQUEST_CODE_CAMERA path -> $path")
                        applyBackground(path)
                    }
                }

                REQUEST_PHOTO_EDIT -> {
                    if (data != null) {
                        val path = data.getStringExtra("path") ?: return
                        LogUtils.logDebug("REQUEST_CODE_PHOTO_EDIT path -> $path")
                        applyBackground(path)
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.contact_activity_chat_background
    }

    override fun getPageName(): String? {
        return null
    }

    /**
     * An empty path goes through the same TYPE routing as a chosen image, so a reset hits the same
     * target as a normal selection.
     */
    private fun resetBackground() {
        applyBackground("")
    }

    private fun applyBackground(path: String) {
        // TYPE 0 (the default) sets the global background and 1 sets one chat's background. Any
        // other value does nothing.
        when(intent.getIntExtra("TYPE",0)){
            0 -> presenter.setGlobalBackground(path)
            1 -> {
                // For TYPE 1 the intent must carry a DATA bundle containing an ID. Otherwise the
                // !! operators throw a NullPointerException.
                val id = intent.getBundleExtra("DATA")!!.getString("ID")
                val dataType = intent.getBundleExtra("DATA")!!.getInt("DATA_TYPE")
                presenter.setChatBackground(path,id!!,dataType!!)
            }
        }

    }

}
