/*
 * Delivers a single selected MediaBean to the implementer.
 */
package com.syralia.base.listener;

import com.syralia.comp.base.bean.MediaBean;

public interface OnMediaSelectedListener {
    void onMediaSelected(MediaBean media);
}
