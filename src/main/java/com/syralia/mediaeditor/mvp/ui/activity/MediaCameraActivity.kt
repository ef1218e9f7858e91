package com.syralia.mediaeditor.mvp.ui.activity

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.media.ui.view.activity.MediaActivity
import com.syralia.router.navigation.RouteNavigator

/**
 * The camera's host (RouteNavigator.openMediaCamera*, the camera provider): shows the camera
 * fragment, handed the route's extras as its arguments.
 */
@Route(path = "/MediaEditor/MediaCameraActivity")
open class MediaCameraActivity : MediaActivity() {

    override fun createFragment(): Fragment = RouteNavigator.newCameraPlusFragment(intent.extras)
}
