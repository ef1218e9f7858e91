/*
 * Delivers the list of MediaBean items chosen in one selection.
 */
package com.syralia.base.listener;

import com.syralia.comp.base.bean.MediaBean;

import java.util.ArrayList;

public interface OnMediaListSelectedListener {
    void onMediaListSelected(ArrayList<MediaBean> mediaBeans);
}
