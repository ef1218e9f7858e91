package com.syralia.message.callback;

import com.syralia.message.bean.MapItem;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * onMapDataStart is called ahead of loading; the loaded list may be null.
 */
public interface MapDataListener {

    void onMapDataStart();

    void onMapDataLoaded(@Nullable List<? extends MapItem> mapItems);
}
