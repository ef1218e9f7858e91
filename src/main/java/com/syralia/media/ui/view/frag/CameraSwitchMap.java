/*
 * Holds three lookup tables indexed by enum ordinal and filled once, when the class is first used.
 * The first CameraMode table sets only RECORD_VIDEO, the FlashState table covers all three states,
 * and the second CameraMode table covers both modes. Any slot not set here stays 0.
 */
package com.syralia.media.ui.view.frag;

import com.syralia.media.video.interfaces.ICamera.CameraMode;
import com.syralia.media.video.interfaces.ICamera.FlashState;

public final class CameraSwitchMap {

	// CameraMode / FlashState 在 switch 语句中使用的序号映射表
	public static final int[] $SwitchMap$com$syralia$media$core$camera$CameraMode = new int[CameraMode.values().length];
	public static final int[] $SwitchMap$com$syralia$media$core$camera$FlashState;
	public static final int[] $SwitchMap$com$syralia$media$core$camera$CameraMode$;

	static {
		$SwitchMap$com$syralia$media$core$camera$CameraMode[CameraMode.RECORD_VIDEO.ordinal()] = 1;
		$SwitchMap$com$syralia$media$core$camera$FlashState = new int[FlashState.values().length];
		// Case numbers follow the order assigned here, not the enum order: AUTO gets 1 even though
		// CLOSE has ordinal 0.
		$SwitchMap$com$syralia$media$core$camera$FlashState[FlashState.AUTO.ordinal()] = 1;
		$SwitchMap$com$syralia$media$core$camera$FlashState[FlashState.OPEN.ordinal()] = 2;
		$SwitchMap$com$syralia$media$core$camera$FlashState[FlashState.CLOSE.ordinal()] = 3;
		$SwitchMap$com$syralia$media$core$camera$CameraMode$ = new int[CameraMode.values().length];
		$SwitchMap$com$syralia$media$core$camera$CameraMode$[CameraMode.RECORD_VIDEO.ordinal()] = 1;
		$SwitchMap$com$syralia$media$core$camera$CameraMode$[CameraMode.TAKE_PHOTO.ordinal()] = 2;
	}
}
