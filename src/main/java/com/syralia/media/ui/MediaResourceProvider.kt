package com.syralia.media.ui

import com.syralia.media.ui.bean.Category
import com.syralia.media.ui.bean.Frame
import com.syralia.media.ui.bean.Music

/**
 * The filters and music that the media screens load; the app's is the backend's, media.camera.MediaResourceRepository.
 */
interface MediaResourceProvider {

    fun loadFilterCategories(listResult: Result<List<Frame>>)

    fun loadFilters(categoryId: String?, listResult: Result<List<Frame>>)

    fun loadMusicCategories(listResult: Result<List<Category>>)

    fun reportMusicUse(musicId: String?)

    fun loadMusicList(offset: Long, count: Int, categoryId: String?, listResult: Result<List<Music>>)
}
