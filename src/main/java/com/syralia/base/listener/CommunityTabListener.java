package com.syralia.base.listener;

import com.syralia.base.view.ColorScheme;

/**
 * Reports panel sliding together with a ColorScheme, and dragging as a single boolean.
 */
public interface CommunityTabListener {

     void onPanelSlide(ColorScheme panel, float slideOffset);

     void onDragStateChanged(boolean isDraged);
}
