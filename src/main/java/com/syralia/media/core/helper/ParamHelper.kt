package com.syralia.media.core.helper

/**
 * In-memory hand-over of large values (bitmaps, paths) between screens by key, since they do not
 * fit in an Intent. Entries put under a flag are dropped together by removeByFlag.
 */
object ParamHelper {
    private class Entry(val value: Any?, val flag: String?)

    private val entries = HashMap<String?, Entry>()

    @JvmStatic
    @Synchronized
    fun put(key: String?, value: Any?, flag: String? = null) {
        entries[key] = Entry(value, flag)
    }

    @JvmStatic
    @Synchronized
    @Suppress("UNCHECKED_CAST")
    fun <T> get(key: String?): T? = entries[key]?.value as? T

    /**
     * The same lookup, for callers that read a value of the type they assign it to.
     */
    @JvmStatic
    fun <T> get2(key: String?): T? = get<T>(key)

    @JvmStatic
    @Synchronized
    fun removeByFlag(flag: String?) {
        entries.values.removeAll { it.flag == flag }
    }
}
