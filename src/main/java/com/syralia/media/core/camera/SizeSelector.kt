/*
 * Picks one camera size from a supported list by trying successively looser matches against the
 * requested width and height, returning at the first rule that yields a size. Ratio groups use
 * exact float equality of width/height. The nearest-ratio and nearest-height helpers scan a list
 * and keep the first element with the smallest difference.
 */
package com.syralia.media.core.camera

import android.hardware.Camera
import kotlin.math.abs

/**
 * 摄像头分辨率选择策略
 * 优先级：1.精确匹配  2.同比例最近高度  3.同高度最近比例
 *         4.近似比例  5.近似高度  6.首个不低于期望高度  7.列表末尾
 */
object SizeSelector {

    /**
     * 从 [choices] 中选出最优分辨率
     * @param preferWidth  期望宽度
     * @param preferHeight 期望高度
     */
    fun chooseSize(choices: List<Camera.Size>, preferWidth: Int, preferHeight: Int): Camera.Size {
        val preferRatio  = preferWidth.toFloat() / preferHeight
        val sameRatios   = ArrayList<Camera.Size>()
        val sameHeights  = ArrayList<Camera.Size>()

        // Example for 1280x720 with choices 1920x1080, 960x540 and 640x480: both 16:9 sizes give
        // the same float ratio and enter sameRatios, and none has height 720. With no exact match,
        // step 2 returns 960x540, whose height gap of 180 beats 360.
        for (item in choices) {
            if (item.width.toFloat() / item.height == preferRatio) sameRatios.add(item)
            if (item.height == preferHeight)                        sameHeights.add(item)
            logSize(item, "support size")
        }

        // 1. 精确匹配
        for (item in choices) {
            if (item.width == preferWidth && item.height == preferHeight) {
                logSize(item, "perfect size")
                return item
            }
        }

        // 2. 同比例 → 最近高度
        val sr = sameRatios.nearestHeight(preferHeight)
        if (sr != null) { logSize(sr, "same ratio"); return sr }

        // 3. 同高度 → 最近比例
        val sh = sameHeights.nearestRatio(preferRatio)
        if (sh != null) { logSize(sh, "near height ratio"); return sh }

        // 4~5. 全列表 → 最近比例 / 最近高度
        val ar = choices.nearestRatio(preferRatio)
        if (ar != null) { logSize(ar, "near ratio"); return ar }
        val ah = choices.nearestHeight(preferHeight)
        if (ah != null) { logSize(ah, "near height"); return ah }

        // 6. 首个不低于期望高度的候选
        for (item in choices) {
            if (item.height >= preferHeight) { logSize(item, "max height"); return item }
        }

        // 7. 兜底：列表最后一项
        val last = choices[choices.size - 1]
        logSize(last, "last height")
        return last
    }

    // ── 工具 ──────────────────────────────────────────────────────────

    private fun List<Camera.Size>.nearestRatio(preferRatio: Float): Camera.Size? {
        // Returns null only for an empty list, and ties keep the earliest size because the
        // comparison is strict.
        if (isEmpty()) return null
        var best = this[0]
        var minDiff = abs(best.width.toFloat() / best.height - preferRatio)
        for (s in this) {
            val diff = abs(s.width.toFloat() / s.height - preferRatio)
            if (diff < minDiff) { best = s; minDiff = diff }
        }
        return best
    }

    @Suppress("unused")
    private fun List<Int>.nearestValue(preferred: Int): Int {
        if (isEmpty()) return -1
        var best = this[0]
        var minDiff = abs(best - preferred)
        for (v in this) {
            val diff = abs(v - preferred)
            if (diff < minDiff) { best = v; minDiff = diff }
        }
        return best
    }

    /**
     * The same scan by absolute height gap: for a wanted height of 720, heights 600 and 840 tie at
     * 120 and the one listed first wins.
     */
    private fun List<Camera.Size>.nearestHeight(preferHeight: Int): Camera.Size? {
        if (isEmpty()) return null
        var best = this[0]
        var minDiff = abs(best.height - preferHeight)
        for (s in this) {
            val diff = abs(s.height - preferHeight)
            if (diff < minDiff) { best = s; minDiff = diff }
        }
        return best
    }

    private fun logSize(size: Camera.Size, tag: String) {}
}
