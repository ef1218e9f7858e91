package com.syralia.media.core.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.syralia.media.core.AppContextHolder
import com.syralia.media.core.db.entity.Filter
import com.syralia.media.core.db.filter.FilterDao

/**
 * The media module's own database (downloaded filters); opened once by MediaSdk.init through
 * init() and reached through MediaDbHolder.
 */
@Database(entities = [Filter::class], version = 1, exportSchema = false)
abstract class MediaDatabase : RoomDatabase() {

    abstract fun filterDao(): FilterDao

    companion object {
        const val NAME = "media_core.db"

        @JvmStatic
        fun init() {
            MediaDbHolder.database = Room.databaseBuilder(AppContextHolder.appContext, MediaDatabase::class.java, NAME).allowMainThreadQueries().build()
        }
    }
}
