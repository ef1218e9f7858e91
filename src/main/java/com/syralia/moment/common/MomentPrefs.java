/*
 * Static helpers over the app's default user preferences that read, write and remove single values
 * and save or restore a list's scroll position. saveScrollPosition writes the first visible item's
 * position and its top offset under two caller-chosen keys. restoreScrollPosition reads those same
 * two keys back, so both calls must use the same key pair. Every call goes through the application
 * context, so none of these methods needs a Context from the caller.
 */
package com.syralia.moment.common;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.UserPreferences;

public class MomentPrefs {
    /**
     * 移除某个键值数据。
     *
     * @param key    键名。
     */
    public static void removeKey(String key) {
        UserPreferences.removeDefault(BaseApplication.getAppContext(), key);
    }

    /**
     * 移除两个键值数据。
     */
    public static void removeKeys(String key1, String key2) {
        UserPreferences.removeDefault(BaseApplication.getAppContext(), key1);
        UserPreferences.removeDefault(BaseApplication.getAppContext(), key2);
    }

    /**
     * 获取某个键的值，String类型，默认为"0"。
     *
     * @param key    键名。
     */
    public static String getStringValue(String key) {
        // A missing key yields the string "0" rather than null, so callers can parse the value
        // without a null check.
        return UserPreferences.getDefaultString(BaseApplication.getAppContext(), key, "0");
    }

    /**
     * 键对应的int值大于零
     */
    public static boolean hasPositiveValue(String key, String defValue) {
        // Only the key is used; the int is read with the preferences helper's own default, and the
        // method returns true only when the stored value is strictly greater than zero.
        return UserPreferences.getDefaultInt(BaseApplication.getAppContext(), key) > 0;
    }


    /**
     * 存储键值对，String类型。
     */
    public static void putStringValue(String key, String value) {
        UserPreferences.putDefaultString(BaseApplication.getAppContext(), key, value);
    }


    /**
     * 保存RecyclerView(LinearLayoutManager)当前第一个可以看见的item position及其偏移；
     * 位置小于2时清除已保存的值。
     *
     * @param view            RecyclerView控件
     * @param firstItemKey    保存位置的键名
     * @param firstItemOffset 保存偏移的键名
     */
    public static boolean saveScrollPosition(RecyclerView view, String firstItemKey, String firstItemOffset) {
        // With any other layout manager nothing is written or cleared, and the method returns
        // false.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) view.getLayoutManager();

            int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
            // Positions 0 and 1 clear both keys instead of saving them, so a list sitting near the
            // top keeps no saved position and the method returns false.
            if (firstVisibleItemPosition >= 2) {
                View firstVisibleItemView = linearLayoutManager.findViewByPosition(
                        firstVisibleItemPosition);
                int itemOffset;
                // A visible position whose view is not laid out writes nothing and returns false.
                if (firstVisibleItemView != null) {
                    // getTop is measured from the RecyclerView's top and is negative when the item
                    // is partly scrolled off; scrollToPositionWithOffset on restore puts the
                    // item's top back at that same distance.
                    itemOffset = firstVisibleItemView.getTop();

                    if (view.getAdapter() instanceof BaseQuickAdapter) {
                        BaseQuickAdapter adapter = (BaseQuickAdapter) view.getAdapter();
                        if (adapter != null && adapter.getHeaderLayoutCount() > 0) {
                            // Header views count as adapter positions, so they are taken off
                            // before saving. Example: with one header and first visible position
                            // 5, the stored value is 4.
                            firstVisibleItemPosition = firstVisibleItemPosition - adapter.getHeaderLayoutCount();
                        }

                    }

                    UserPreferences.putDefaultInt(BaseApplication.getAppContext(), firstItemKey,
                            firstVisibleItemPosition);
                    UserPreferences.putDefaultInt(BaseApplication.getAppContext(), firstItemOffset,
                            itemOffset);
                    return true;
                }
            } else {
                MomentPrefs.removeKeys(firstItemKey, firstItemOffset);
            }


        }
        return false;
    }

    /**
     * 恢复RecyclerView(LinearLayoutManager)第一个可以看见的item position.
     *
     * @param view            RecyclerView控件
     * @param firstItemKey    保存位置的键名
     * @param firstItemOffset 保存偏移的键名
     */
    public static void restoreScrollPosition(RecyclerView view, String firstItemKey,
                                       String firstItemOffset) {
        // Both ints are read and applied in one scroll call; with a non-linear layout manager
        // nothing happens.
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) view.getLayoutManager()).scrollToPositionWithOffset(
                    UserPreferences.getDefaultInt(BaseApplication.getAppContext(), firstItemKey),
                    UserPreferences.getDefaultInt(BaseApplication.getAppContext(), firstItemOffset));
        }
    }
}
