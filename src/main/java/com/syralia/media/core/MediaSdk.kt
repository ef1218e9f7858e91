/*
 * Sets up the media module in one init call: stores the application context first, records the
 * debug flag, then initializes utilities, analytics, storage directories, the pager adapter, the
 * database and the global video player settings. The debug flag can be read or changed later.
 */
package com.syralia.media.core

import android.app.Application
import com.dueeeke.videoplayer.player.VideoViewConfig
import com.dueeeke.videoplayer.player.VideoViewManager
import app.analytics.umeng.UmengInitializer
import com.syralia.media.core.db.MediaDatabase
import com.syralia.media.core.manager.FileManager
import com.syralia.utils.UtilsManager
import media.video.adapter.ListFragmentPagerAdapter

object MediaSdk {

    /**
     * Stays false until init or setDebugEnabled sets it.
     */
    private var debugEnabled: Boolean = false

    /**
     * 初始化Media基础组件
     */
    fun init(context: Application, authority: String, debug: Boolean = true) {
        AppContextHolder.appContext = context

        debugEnabled = debug
        UtilsManager.init(context, authority, debug)

        UmengInitializer.init(context)

        FileManager.mkdirs()
        ListFragmentPagerAdapter.init(context, debug)

        MediaDatabase.init()
        // Player logging follows the debug flag, audio focus is not requested and playback is
        // allowed on mobile data.
        VideoViewManager.setConfig(
            VideoViewConfig.newBuilder()
                .setLogEnabled(debug)
                .setEnableAudioFocus(false)
                .setPlayOnMobileNetwork(true)
                .build()
        )
    }

    fun isDebugEnabled(): Boolean = debugEnabled

    /**
     * Changes only this flag; values already passed to components during init stay as they were.
     */
    fun setDebugEnabled(enabled: Boolean) {
        debugEnabled = enabled
    }

    /**
     * SDK 版本号 5
     */
    fun getSdkVersion(): Int = 5

    /**
     * SDK 版本名称 1.0.40.48
     */
    fun getVersionName(): String = "1.0.40.48"

}
