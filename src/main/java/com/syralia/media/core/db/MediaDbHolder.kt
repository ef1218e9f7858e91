package com.syralia.media.core.db

/**
 * Holds the database MediaDatabase.init opened.
 */
object MediaDbHolder {
    @JvmStatic
    lateinit var database: MediaDatabase
}
