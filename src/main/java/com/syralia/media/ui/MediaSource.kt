package com.syralia.media.ui

import media.camera.MediaResourceRepository

/**
 * Where the media screens get their catalogue from: the backend, through MediaResourceRepository.
 */
object MediaSource {

    private val provider: MediaResourceProvider by lazy { MediaResourceRepository() }

    fun current(): MediaResourceProvider? = provider
}
