/*
 * Feeds a ViewPager2 with one page per label, each page built by the route navigator from that
 * label's id. Item ids stay stable per label id: idFor hands out a sequential long the first time
 * it sees a label id and reuses it afterwards. Because of this, getItemId and containsItem agree,
 * and pages for labels that survive a setLabels call can keep their fragments.
 */
package com.syralia.mine.mvp.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.syralia.mine.bean.Label;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LabelPagerAdapter extends FragmentStateAdapter {
    private List<Label> labels = new ArrayList<>();
    /**
     * Maps a label id to its assigned item id. Entries are never removed, so an id that is dropped
     * and later re-added gets its old item id back.
     */
    private final Map<Object, Long> itemIds = new HashMap<>();
    private long nextItemId;

    public LabelPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    public String getLabelName(int position) {
        // Out-of-range positions, including an empty list, yield an empty string instead of
        // throwing.
        if (position >= labels.size() || position < 0) {
            return "";
        }

        return labels.get(position).getName();
    }

    public void setLabels(@Nullable List<Label> mLabels) {
        // A null list leaves the current labels and pages untouched, while an empty list clears
        // them.
        if (null == mLabels) {
            return;
        }

        labels.clear();
        labels.addAll(mLabels);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.labels.size();
    }

    @Override
    public long getItemId(int position) {
        return idFor(labels.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        // This is a linear scan over the current labels. Returning false tells the base adapter
        // that a fragment it holds for that id no longer belongs to any page.
        for (Label label : labels) {
            if (idFor(label) == itemId) {
                return true;
            }
        }
        return false;
    }

    private long idFor(Label label) {
        Object key = label.getId();
        Long id = itemIds.get(key);
        if (id == null) {
            // For example, the first calls with ids "a" and then "b" return 0 and 1, and a later
            // call with "a" returns 0 again.
            id = nextItemId++;
            itemIds.put(key, id);
        }
        return id;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return RouteNavigator.newLabelItemFragment(labels.get(position).getId());
    }
}
