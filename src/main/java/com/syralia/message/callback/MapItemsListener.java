package com.syralia.message.callback;

import com.syralia.message.bean.MapItem;

import java.util.List;

/**
 * Delivers the resolved map items and whether to show the locate button.
 */
public interface MapItemsListener {
    void onMapItemsCompleted(List<MapItem> items, boolean showLocationButton);
}
