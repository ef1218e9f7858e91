package com.syralia.media.core.widget.seekbar

/** One change of an IndicatorSeekBar: its new progress and whether the user made it. */
class SeekParams(val seekBar: IndicatorSeekBar, val progress: Int, val fromUser: Boolean)
