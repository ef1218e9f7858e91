package com.syralia.media.ui

import com.syralia.media.ui.bean.Frame

/**
 * What the app hands the media editor screens: the callback of the editor that is open, told to
 * close when the music picker opens over it.
 */
object EditorHolder {

    var callback: Callback? = null

    interface Callback {
        fun onClose()
    }

    /** The open editor screen, told of its toolbar's emoji, filter and beauty taps. */
    private var editor: Editor? = null

    /** Where the filter dialog loads its filter classes and filters from. */
    var mediaEditor: MediaEditor? = null

    init {
        // The filter sheets load the app's catalogue: the backend's filter classes and filters (MediaSource).
        mediaEditor = object : MediaEditor {
            override fun loadFrames(result: Result<List<Frame>>) {
                MediaSource.current()?.loadFilterCategories(result)
            }

            override fun loadFramesOf(classId: String, result: Result<List<Frame>>) {
                MediaSource.current()?.loadFilters(classId, result)
            }
        }
    }

    fun getEditor(): Editor? = editor

    fun setEditor(editor: Editor?) {
        this.editor = editor
    }

    interface Editor {
        fun onEmojiClick()
        fun onFilterClick()
        fun onBeautyClick()
    }

    interface MediaEditor {
        fun loadFrames(result: Result<List<Frame>>)
        fun loadFramesOf(classId: String, result: Result<List<Frame>>)
    }
}
