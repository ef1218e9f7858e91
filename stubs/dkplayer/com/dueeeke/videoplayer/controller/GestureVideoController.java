// Stand-in for DKVideoPlayer 3.2 (com.dueeeke.videoplayer) GestureVideoController: the controller base the app's
// VideoController extends (the library's swipe gestures for seek, brightness and volume are not used by the
// app and are left out, so touches pass through to the views behind).
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;

public abstract class GestureVideoController extends BaseVideoController {

    public GestureVideoController(Context context) {
        this(context, null);
    }

    public GestureVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
