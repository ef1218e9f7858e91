/*
 * Holds a category as received and copies it into the UI layer's Category through convert,
 * renaming icon to iconUrl.
 */
package com.syralia.mediaeditor.bean

data class Category (
        var catagoryId: String?,
        var name:String,
        var icon:String){
        fun convert(): com.syralia.media.ui.bean.Category {
                val category =
                    com.syralia.media.ui.bean.Category()
                // catagoryId may be null and is passed through as is.
                category.id = catagoryId
                category.name = name
                category.iconUrl = icon
                return category
        }
}
