/*
 * Carries the type code and content type for a pre-authorized upload request.
 */
package com.syralia.base.bean.request

data class PreAuthorizedUploadRequest(
        /**
         * 类型
         */
        val type : Int,
        val contentType : String,
)
