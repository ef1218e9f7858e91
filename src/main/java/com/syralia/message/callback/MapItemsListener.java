/*
 * Receives a loaded MapItem list plus whether to show the location button.
 */
package com.syralia.message.callback;

import com.syralia.message.bean.MapItem;

import java.util.List;

public interface MapItemsListener {
    void onMapItemsLoaded(List<MapItem> items, boolean showLocationButton);
}
