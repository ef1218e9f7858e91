package com.syralia.mediaeditor.mvp.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.base.view.LoadingDialog
import com.syralia.media.ui.host.LoadingHost
import com.syralia.router.navigation.RouteNavigator

/**
 * The video editor's host (RouteNavigator.openVideoEditor*): shows the editor fragment, handed the
 * route's extras as its arguments.
 */
@Route(path = "/MediaEditor/VideoEditorActivity")
class VideoEditorActivity : AppCompatActivity(), LoadingHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, RouteNavigator.newVideoEditorPlusFragment(intent.extras))
                .commitNow()
        }
    }

    override fun showLoading(showText: Boolean) {
        LoadingDialog.showLoadingWithTextVisibility(this, false, showText)
    }

    override fun hideLoading() {
        LoadingDialog.dismissLoading()
    }
}
