/*
 * Translates a TitleState ordinal into a fixed case number: LINEAR reads 1, FLOATING reads 2, and
 * any other constant reads 0.
 */
package com.syralia.media.ui.view.activity;

import com.syralia.media.ui.TitleState;

public final class TitleStateSwitchMap {

	// TitleState 在 switch 语句中使用的序号映射表
	public static final int[] $SwitchMap$com$syralia$media$ui$TitleState = new int[TitleState.values().length];

	static {
		$SwitchMap$com$syralia$media$ui$TitleState[TitleState.LINEAR.ordinal()] = 1;
		$SwitchMap$com$syralia$media$ui$TitleState[TitleState.FLOATING.ordinal()] = 2;
	}
}
