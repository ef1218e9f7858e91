package com.syralia.media.ui.model

import com.syralia.media.ui.R
import com.syralia.media.ui.bean.ColorItem
import com.syralia.media.ui.bean.Menu

/**
 * The video editor's data (VideoEditorPresenter): the text colours, and the toolbar's tools that
 * VideoEditorFrag handles, background music (id 4) and the cut of the video's length (id 2).
 */
class EditorModel {

    fun colors(): List<ColorItem> = PhotoEditorModel.createColors(0)

    fun styles(): List<Menu> = listOf(
        Menu(4, null, false, R.drawable.media_ui_audio_editor_ic_music, R.drawable.media_ui_audio_editor_ic_music, 0),
        Menu(2, null, false, R.drawable.media_ui_photo_editor_ic_cut, R.drawable.media_ui_photo_editor_ic_cut, 0)
    )
}
