package com.syralia.camera

import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.mediaeditor.mvp.ui.activity.MediaCameraActivity

/**
 * The camera screen that the camera provider and RouteNavigator.openCamera* open: the media camera,
 * closed by an incoming call as every camera screen is (MediaInitializer.finishCameraActivities).
 */
@Route(path = "/Camera/CameraActivity")
class CameraActivity : MediaCameraActivity()
