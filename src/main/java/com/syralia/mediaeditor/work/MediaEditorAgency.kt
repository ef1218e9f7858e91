/*
 * Routed agency hook that, when asked to open the media editor, only stores the two given strings
 * as MediaConfig's storageDir and cacheDir.
 */
package com.syralia.mediaeditor.work

import com.alibaba.android.arouter.facade.annotation.Route
import com.syralia.lib_agency.method.DefaultAgencyMethod
import com.syralia.media.core.MediaConfig

@Route(path = "/MediaEditor/agency_media_editor")
class MediaEditorAgency: DefaultAgencyMethod() {

    override fun openMediaEditor(userId: String, name: String) {
        MediaConfig.storageDir=userId
        MediaConfig.cacheDir=name

    }
}
