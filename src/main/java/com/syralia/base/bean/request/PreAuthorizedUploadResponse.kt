package com.syralia.base.bean.request

import com.syralia.base.bean.PreUploadUrl

/**
 * 预授权上传回复
 */
data class PreAuthorizedUploadResponse(
        val urlList : List<PreUploadUrl>
)
