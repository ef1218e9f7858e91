/*
 * A dialog fragment that lets the user adjust two beauty levels, buffing and brightness, with two
 * IndicatorSeekBars and reports each change through callback properties. The host sets
 * buffingValue and brightnessValue, which are clamped to 0..100, and onCreatedActivity wires the
 * clicks before bindSeekListeners pushes those values into the bars. Each seek change updates the
 * bar's percentage label, recomputes the cancel icon's selected state and calls the matching
 * listener. Cancel sets both bars to zero, while reset asks for confirmation through CommonDialog
 * and then applies the values held by BeautySettings. Views are found lazily and kept in a map
 * that is cleared in onDestroyView.
 */
package com.syralia.media.ui.view.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syralia.ext.setOnRippleClick
import com.syralia.media.core.BeautySettings
import com.syralia.media.core.manager.CleanupManager
import com.syralia.media.core.widget.seekbar.IndicatorSeekBar
import com.syralia.media.core.widget.seekbar.OnSeekChangeListener
import com.syralia.media.core.widget.seekbar.SeekParams
import com.syralia.media.ui.R

class BeautyDialogFrag(fragActivity: FragmentActivity) : BottomDialogFragment(fragActivity) {
    /**
     * 美丽点
     */
    var buffingValue: Int = 0
        set(value) {
            // Clamps the value into 0..100, so 150 becomes 100 and -3 becomes 0, and copies the
            // clamped value into buffingCache.
            field = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }
            buffingCache = field
        }

    /**
     * 亮度
     */
    var brightnessValue = 0
        set(value) {
            field = when {
                value < 0 -> 0
                value > 100 -> 100
                else -> value
            }
            brightnessCache = field
        }

    /**
     * Called with true while either bar is above zero and with false when both are at zero;
     * refreshCancelState is the only caller.
     */
    var cancelListener: ((isSelected: Boolean) -> Unit)? = null
    var buffingListener: ((progress: Int) -> Unit)? = null
    var brightnessListener: ((progress: Int) -> Unit)? = null

    private val cancelView: ImageView by lazy { findView(R.id.media_ui_beauty_cancel) }
    private val resetView: TextView by lazy { findView(R.id.media_ui_beauty_reset) }
    private val buffingView: TextView by lazy { findView(R.id.media_ui_beauty_buffing) }
    private val brightnessView: TextView by lazy { findView(R.id.media_ui_beauty_brightness) }
    private val buffingSeek: IndicatorSeekBar by lazy { findView(R.id.media_ui_beauty_buffing_seek) }
    private val brightnessSeek: IndicatorSeekBar by lazy { findView(R.id.media_ui_beauty_brightness_seek) }
    private val progressMap = mutableMapOf<String, Array<Int>>()

    private var viewCache: HashMap<Int, View?>? = null
    private var buffingCache = 0
    private var brightnessCache = 0

    override fun onCreatedActivity(savedInstanceState: Bundle?) {
        // A tap on the root dismisses the dialog.
        getRootView()?.setOnRippleClick {
            dismiss()
        }
        fillProgressMap()
        // The empty handler makes the content area consume taps, so taps inside it do not reach
        // the root's dismiss handler.
        findView<View>(R.id.media_ui_beauty_content).setOnRippleClick {
            //屏蔽事件
        }
        cancelView.setOnRippleClick {
            it.isSelected = false
            // After zeroing the bars, both listeners are called directly so the host receives 0
            // for each value.
            buffingSeek.setProgress(0f)
            brightnessSeek.setProgress(0f)
            brightnessListener?.invoke(brightnessSeek.progress)
            buffingListener?.invoke(buffingSeek.progress)
        }
        resetView.setOnRippleClick {
            // Values change only if the user confirms; the cancel button of CommonDialog leaves
            // both bars as they are.
            CommonDialog(getHostActivity()).apply {
                setContentRes(R.string.media_ui_beauty_reset_tip)
                confirmListener = {
                    resetValues()
                }
            }.show()
        }
        bindSeekListeners()
    }

    @SuppressLint("SetTextI18n")
    private fun bindSeekListeners() {
        buffingSeek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                // Uses 0 when the seek params are null.
                val progress = seekParams?.progress ?: 0
                buffingView.text = "$progress%"
                refreshCancelState()
                buffingListener?.invoke(buffingSeek.progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }
        })

        brightnessSeek.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                val progress = seekParams?.progress ?: 0
                brightnessView.text = "$progress%"
                refreshCancelState()
                brightnessListener?.invoke(progress)
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }
        })

        // The bars start from buffingValue and brightnessValue as they stand at this point; the
        // property setters do not move the bars later.
        buffingSeek.setProgress(buffingValue.toFloat())
        brightnessSeek.setProgress(brightnessValue.toFloat())
    }


    private fun refreshCancelState() {
        // True when at least one bar is above 0, so buffing 0 with brightness 20 selects the
        // cancel icon.
        val selected = brightnessSeek.progress > 0 || buffingSeek.progress > 0
        cancelView.isSelected = selected
        cancelListener?.invoke(selected)
    }

    private fun resetValues() {
        CleanupManager.INSTANCE.limitCaches()
        // Each bar is set to the value stored in BeautySettings, and then both listeners are
        // called directly with the new progress.
        buffingSeek.setProgress(BeautySettings.INSTANCE.beautyBuffing.toFloat())
        brightnessSeek.setProgress(BeautySettings.INSTANCE.brightness.toFloat())
        brightnessListener?.invoke(brightnessSeek.progress)
        buffingListener?.invoke(buffingSeek.progress)
    }

    private fun fillProgressMap() {
        for (i in 0..19) {
            progressMap["${i * 5}"] = arrayOf(i * 5, (i + 1) * 5)
        }
    }

    override fun getLayoutResId(): Int = R.layout.media_ui_frag_beauty

    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Caches the results of findViewById by id and returns null, without caching anything, while
     * the fragment has no view. A null lookup result is queried again on the next call.
     */
    override fun getCachedView(id: Int): View? {
        if (viewCache == null) viewCache = hashMapOf<Int, View?>()
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the cache so views from a destroyed hierarchy are not returned once a new view is
        // created.
        clearViewCache()
    }
}
