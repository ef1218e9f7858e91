package com.syralia.message.callback;

import com.syralia.message.bean.MapItem;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * onBefore is called ahead of loading; the completed list may be null.
 */
public interface MapDataListener {

    void onBefore();

    void onCompleted(@Nullable List<? extends MapItem> mapItems);
}
