package com.syralia.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View

/**
 * Height animations of a view (the music categories folding open and shut).
 */
object AnimUtils {

    private const val DURATION = 200L

    fun animateToHeight(view: View, height: Int, end: (() -> Unit)? = null) {
        animateFromTo(view, view.height, height, end)
    }

    fun animateFromTo(view: View, from: Int, to: Int, end: (() -> Unit)? = null) {
        ValueAnimator.ofInt(from, to).apply {
            duration = DURATION
            addUpdateListener {
                view.layoutParams = view.layoutParams.apply { height = it.animatedValue as Int }
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    end?.invoke()
                }
            })
            start()
        }
    }
}
