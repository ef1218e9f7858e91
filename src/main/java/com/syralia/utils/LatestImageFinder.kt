/*
 * Finds the file path of the newest image by querying MediaStore through AppContext's content
 * resolver. getLatestPath checks up to three buckets: the given album, the camera folder and, if
 * screenshot is true, the screenshots folder. Each bucket is matched by comparing BUCKET_ID with
 * the lowercase folder path's String.hashCode as decimal text. From the newest row of each bucket
 * it keeps the one with the largest DATE_MODIFIED. getNewestImagePath ignores buckets and takes
 * the row with the highest _ID among all external images. Both return "" when no row is found.
 */
package com.syralia.utils

import android.provider.MediaStore

/**
 * 获取图片 + 比较日期工具类
 */
object LatestImageFinder {

    // 哈希算法 (用于计算产生相册 ID)
    private fun hashBucketId(path: String): String = path.lowercase().hashCode().toString()

    /** 获取指定相册最新图片路径 */
    fun getLatestPath(albumRoot: String? = null, screenshot: Boolean = true): String {

        // Holds one (DATE_MODIFIED, DATA path) pair per bucket that returned a row, so at most
        // three.
        val result = mutableListOf<Pair<Long, String>>()

        // 指定相册
        queryLatestByBucket(albumRoot)?.let(result::add)

        // 系统相机
        queryLatestByBucket(FileUtils.getCameraPath())?.let(result::add)

        // 系统截图
        if (screenshot) queryLatestByBucket(FileUtils.getScreenshotsPath())?.let(result::add)

        // 没有结果返回空
        if (result.isEmpty()) return ""

        // 比较日期返回
        if (result.size > 1)
            // The comparator orders by date ascending, so the newest ends up last. The sort is
            // stable, so on equal dates the later-added bucket wins: screenshots over camera over
            // album.
            result.sortWith(DateModifiedComparator())

        // 返回最后一个元素
        return result.last().second
    }


    /** 根据相册查询最新媒体数据 */
    private fun queryLatestByBucket(bucket: String?): Pair<Long, String>? {

        // A null album path, or a null folder from FileUtils, skips that bucket without querying.
        if (bucket == null) return null

        // Rows are sorted by DATE_MODIFIED descending, so moveToFirst lands on the bucket's newest
        // image.
        val cursor = AppContext.get().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED),
                "${MediaStore.Images.Media.BUCKET_ID} = ?",
                arrayOf(hashBucketId(bucket)),
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
        )

        cursor?.let {

            if (it.moveToFirst()) {

                val result = Pair(
                        it.getLong(it.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)),
                        it.getString(it.getColumnIndex(MediaStore.Images.Media.DATA))
                )

                // The cursor is closed before the early return; when there is no row, the close
                // further down handles it instead.
                it.close()

                return result
            }

            it.close()
        }

        return null
    }

    /** 按时间比较 */
    class DateModifiedComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Both arguments are cast to Pair with a Number first element; any other element type
            // throws ClassCastException. Comparing as Long lets Int and Long dates mix.
            val i1 = ((o1 as Pair<*, *>)).first as Number
            val i2 = (o2 as Pair<*, *>).first as Number
            return compareValues(i1.toLong(), i2.toLong()) // ascending
        }
    }

    // ------------------------------------------------------------------------------------------------

    /** 获取最新图片的路径 */
    fun getNewestImagePath(): String {

        val cursor = AppContext.get().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                MediaStore.Images.Media._ID + " desc"
        )

        var path = ""

        cursor?.let {
            // On a freshly opened cursor, moveToNext moves to the first row, which is the highest
            // _ID because of the descending sort.
            if (cursor.count > 0 && cursor.moveToNext()) {
                // A null DATA value becomes "", so callers only ever see a non-null string.
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) ?: ""
                cursor.close()
            }
        }

        return path
    }
}
