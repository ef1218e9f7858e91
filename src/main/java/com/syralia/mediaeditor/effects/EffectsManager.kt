/*
 * Keeps pending effects in memory, keyed by type, classId and sourceId, and stores each new one
 * through the moment DAO. add() and loadFromDatabase() fill an insertion-ordered map.
 * enqueueSync() then hands one entry at a time to a WorkManager job and raises a flag so that no
 * second job starts. remove() drops that entry and clears the flag, which lets the next entry
 * start, so pending effects are synced one after another in insertion order. toFrame and the
 * private toEffects convert between the database bean and the UI frame.
 */
package com.syralia.mediaeditor.effects

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.syralia.base.BaseApplication
import com.syralia.database.DatabaseManager
import com.syralia.database.bean.Effects
import com.syralia.media.ui.bean.Frame
import com.syralia.mediaeditor.work.EffectsWork
import com.syralia.mediaeditor.work.MediaStatisticsWork

/**
 * 特效管理器
 */
object EffectsManager {

    /**
     * True once a job is enqueued; only remove() sets it back, so enqueueSync() does nothing until
     * then.
     */
    private var syncing = false

    /**
     * Insertion-ordered, so the oldest pending entry is the one enqueueSync() picks first.
     */
    private val cache = LinkedHashMap<String, Effects>()

    private fun toEffects(frame: Frame): Effects {
        return Effects().apply {
            type = frame.type
            sourceId = frame.id
            classId = frame.classId
            name = frame.name
            state = frame.state
            path = frame.path
            srcUrl = frame.srcUrl
            thumbnailUrl = frame.thumbnailUrl
        }
    }

    /**
     * The key separates classId and sourceId, so classId 1 with sourceId 23
     * and classId 12 with sourceId 3 give "0_1_23" and "0_12_3".
     */
    private fun buildKey(type: Int, classId: Long?, sourceId: Long?): String {
        return "${type}_${classId}_${sourceId}"
    }

    // Only the first cached entry is handed to the worker; the next one follows after remove()
    private fun enqueueSync() {
        if (syncing || cache.isEmpty()) return

        for (entry in cache) {
            val effects = entry.value

            // A null classId or sourceId is sent as 0, and a null URL as an empty string.
            val data = Data.Builder()
                .putInt("type", effects.type)
                .putLong("classId", effects.classId ?: 0L)
                .putLong("id", effects.sourceId ?: 0L)
                .putString("url", effects.srcUrl ?: "")
                .build()

            syncing = true
            val request = OneTimeWorkRequest.Builder(EffectsWork::class.java)
                .setInputData(data)
                .build()
            WorkManager.getInstance(BaseApplication.getAppContext()).enqueue(request)

            // Type 0 is reported to statistics as 3 and type 1 as 1; any other type sends no
            // statistics.
            when (effects.type) {
                0 -> MediaStatisticsWork.enqueue(3, effects.sourceId)
                1 -> MediaStatisticsWork.enqueue(1, effects.sourceId)
            }
            break
        }
    }

    fun add(item: Frame) {

        val effects = toEffects(item)
        val key = buildKey(item.type, item.classId, item.id)
        // A cached key means the effect is already pending, so it is neither stored again nor
        // re-inserted into the database.
        if (cache.containsKey(key)) {
            return
        }
        cache[key] = effects

        DatabaseManager.getMomentDao().insertIfAbsent(effects)

        enqueueSync()
    }

    fun delete(frame: Frame?) {
        if (frame != null) {
            // A null classId or id is matched as 0; the in-memory cache is left as is, so a
            // pending entry for this frame stays queued.
            DatabaseManager.getMomentDao().deleteEffect(frame.type, frame.classId ?: 0L, frame.id ?: 0L)
        }
    }

    fun toFrame(item: Effects): Frame {
        val frame = Frame()
        frame.type = item.type

        // The database row id goes to dataBaseId, while the frame's id takes the source id.
        frame.dataBaseId = item.id
        frame.id = item.sourceId
        frame.classId = item.classId
        frame.name = item.name
        frame.state = item.state
        frame.path = item.path
        frame.srcUrl = item.srcUrl
        frame.thumbnailUrl = item.thumbnailUrl
        return frame
    }

    @Synchronized
    fun remove(type: Int, classId: Long?, sourceId: Long?) {
        val key = buildKey(type, classId, sourceId)
        cache.remove(key)
        // Clearing the flag before enqueueSync() lets the next cached entry start; this happens
        // even when the key was not in the cache.
        syncing = false
        enqueueSync()
    }

    fun loadFromDatabase() {
        // Entries already cached win over database rows with the same key; enqueueSync() then
        // starts a job only if none is running.
        val effects = DatabaseManager.getMomentDao().findActive()
        effects?.forEach {
            val buildKey = buildKey(it.type, it.classId, it.sourceId)
            if (!cache.containsKey(buildKey)) {
                cache[buildKey] = it
            }
        }
        enqueueSync()
    }
}
