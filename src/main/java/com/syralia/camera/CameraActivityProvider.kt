package com.syralia.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.camera.CameraActivity
import com.syralia.router.provider.ICameraActivity

/**
 * Opens the camera for a result (RouteNavigator.openCameraProvide: the main Camera button, the
 * chat's camera, the avatar picker); the camera hands back the taken picture's "path".
 */
@Route(path = "/Camera/CameraActivityPrivode")
class CameraActivityProvider : ICameraActivity {

    override fun init(context: Context?) {}

    override fun openCamera(activity: Activity, enablePhoto: Boolean, requestCode: Int) {
        openCameraWithLimit(activity, enablePhoto, requestCode, 0)
    }

    override fun openCameraWithLimit(activity: Activity, enablePhoto: Boolean, requestCode: Int, limitDuration: Int) {
        activity.startActivityForResult(cameraIntent(activity, enablePhoto, limitDuration), requestCode)
    }

    override fun openCameraFromFragment(fragment: Fragment, enablePhoto: Boolean, requestCode: Int) {
        fragment.startActivityForResult(cameraIntent(fragment.requireContext(), enablePhoto, 0), requestCode)
    }

    private fun cameraIntent(context: Context, enablePhoto: Boolean, type: Int) =
        Intent(context, CameraActivity::class.java)
            .putExtra("onlyCanTakePhoto", enablePhoto)
            .putExtra("camera_type", type)
}
