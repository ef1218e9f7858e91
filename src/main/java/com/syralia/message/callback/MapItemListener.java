package com.syralia.message.callback;

import com.syralia.message.bean.MapItem;

/**
 * 地图位置分享
 */
public interface MapItemListener {
    /**
     * 地图位置点击回调
     */
    void onMapItemClick(MapItem item);
}
