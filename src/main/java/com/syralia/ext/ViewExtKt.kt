/*
 * Extension functions on View for click wiring, visibility and focus changes, detaching from a
 * parent, and rendering a view into a Bitmap. The visibility setters accept a null receiver and
 * write only when the state differs, and the combined setters delegate to them. The snapshot
 * helpers measure and lay out the view, then copy its drawing cache or draw it onto a fresh
 * Canvas, and either return the bitmap or hand it to a callback. afterLayout defers work until the
 * next global layout.
 */
package com.syralia.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.view.View
import android.view.ViewGroup
import com.syralia.utils.KeyboardUtils

fun View.isVisible() = visibility == View.VISIBLE

/**
 * With a null receiver no listener is installed; otherwise the lambda is wrapped in an
 * OnClickListener that forwards the clicked view.
 */
fun <T : View> T?.setOnClick(block: (v: View) -> Unit) {
    this?.setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View) {
            block(v)
        }
    })
}

/**
 * Clicks arrive through SafeInternalClickListener's onInternalClick and are passed through
 * withRipple before reaching the block.
 */
fun <T : View> T?.setOnRippleClick(block: (v: View) -> Unit){
    this?.setOnClickListener(object : SafeInternalClickListener(){
        override fun onInternalClick(v: View) {
            v.withRipple {
                block(it)
            }
        }
    })
}

/**
 * Every branch, whatever the API level or background type, calls the block once, synchronously,
 * with this view.
 */
fun <T : View> T.withRipple(block: (v: View) -> Unit){
    when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
            when (this.background) {
                is RippleDrawable -> {
                    block(this)
                }
                else -> block(this)
            }
        }
        else -> block(this)
    }
}

fun View.showKeyboard() {
    KeyboardUtils.showKeyboard(this)
}

fun View.hideKeyboard() {
    KeyboardUtils.hideKeyboard(this)
}

/**
 * A null receiver is ignored, and visibility is written only when it is not already GONE.
 */
fun View?.setGone() {
    if (this == null) return
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View?.setVisible() {
    if (this == null) return
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

/**
 * With true, the view becomes focusable in both modes and requests focus, and the findFocus result
 * is discarded; with false, focusability is removed and focus cleared.
 */
fun View?.setFocus(focus: Boolean = true) {
    this?.isFocusable = focus
    this?.isFocusableInTouchMode = focus
    if (focus) {
        this?.requestFocus()
        this?.findFocus()
    } else {
        if (focus) return
        this?.clearFocus()
    }
}

fun View?.setInvisible() {
    if (this == null) return
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * A null receiver is ignored; true maps to VISIBLE and false to GONE through the null-safe
 * setters.
 */
fun View?.setVisibleOrGone(isVisible: Boolean) {
    if (this == null) return
    when {
        isVisible -> setVisible()
        !isVisible -> setGone()
    }
}

fun View?.setVisibleOrInvisible(isVisible: Boolean) {
    if (this == null) return
    when {
        isVisible -> setVisible()
        !isVisible -> setInvisible()
    }
}

/**
 * The view is detached only when its parent is a ViewGroup; a null or non-ViewGroup parent leaves
 * it in place.
 */
fun View?.removeFromParent() {
    if (this == null) return
    ((parent as? ViewGroup)?.removeView(this))
}

/**
 * UNSPECIFIED specs let the view take its own wanted size regardless of its current bounds, and it
 * is then laid out at the origin before the cache is built.
 */
fun View.toBitmap(): Bitmap? {
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
    layout(0, 0, measuredWidth, measuredHeight)
    buildDrawingCache()
    val cache = drawingCache
    // A missing cache or a zero dimension, such as a view that measures 0 wide, gives null; the
    // cache is still released first.
    if (cache == null || cache.width == 0 || cache.height == 0) {
        destroyDrawingCache()
        return null
    }
    // The copy is taken before the cache is destroyed, so the returned bitmap outlives the
    // released cache.
    val bitmap = Bitmap.createBitmap(cache, 0, 0, cache.width, cache.height)
    destroyDrawingCache()
    return bitmap
}

private fun View.snapshotLayout(internalCache: Boolean = false, config: Bitmap.Config = Bitmap.Config.ARGB_8888, action: ((Bitmap) -> Unit)?) {
    // EXACTLY specs built from the current measured size keep the view at the size it last
    // measured.
    measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
    layout(0, 0, measuredWidth, measuredHeight)
    isDrawingCacheEnabled = false
    isDrawingCacheEnabled = true
    drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    buildDrawingCache()
    val bitmap = Bitmap.createBitmap(width, height, config)
    val canvas = Canvas(bitmap)
    layout(0, 0, width, height)
    draw(canvas)
    action?.invoke(bitmap)
    destroyDrawingCache()
    isDrawingCacheEnabled = false
}

/**
 * The callback receives a copy of the cache, or null when no cache could be produced.
 */
fun View.snapshot(action: ((Bitmap?) -> Unit)?) {
    measure(View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY))
    isDrawingCacheEnabled = false
    drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    isDrawingCacheEnabled = true
    buildDrawingCache(true)
    val target = getDrawingCache(true)
    if (target == null) {
        action?.invoke(null)
    } else {
        // Copying keeps the caller from holding the bitmap the view owns as its drawing cache.
        val copy = Bitmap.createBitmap(target, 0, 0, target.width, target.height)
        action?.invoke(copy)
    }
}

/**
 * After the UNSPECIFIED measure and layout, width and height equal the measured size, and that
 * size is used for the bitmap that draw renders into.
 */
fun View.snapshotPlus(config: Bitmap.Config = Bitmap.Config.ARGB_8888, action: ((Bitmap) -> Unit)?) {
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
    measure(widthMeasureSpec, heightMeasureSpec)
    layout(0, 0, measuredWidth, measuredHeight)
    isDrawingCacheEnabled = false
    isDrawingCacheEnabled = true
    drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
    this.buildDrawingCache()
    val bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), config)
    val canvas = Canvas(bitmap)
    layout(0, 0, width, height)
    draw(canvas)
    action?.invoke(bitmap)
    destroyDrawingCache()
    isDrawingCacheEnabled = false
}

/**
 * Neither measure nor layout runs here, so the current width and height are used;
 * Bitmap.createBitmap throws when either is zero.
 */
fun View.snapshotCanvas(config: Bitmap.Config = Bitmap.Config.ARGB_8888, action: ((Bitmap) -> Unit)?) {
    val bitmap = Bitmap.createBitmap(width, height, config)
    draw(Canvas(bitmap))
    action?.invoke(Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height))
}

/** Runs [block] once, after the view's next layout pass. */
fun <T : View> T.afterLayout(block: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : android.view.ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener is removed before the block runs, so a layout that the block itself
            // triggers does not call it again.
            viewTreeObserver.removeOnGlobalLayoutListener(this)
            block()
        }
    })
}
