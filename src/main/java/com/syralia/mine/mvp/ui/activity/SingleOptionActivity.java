/*
 * Base screen for a single-choice list: subclasses supply a presenter and onOptionSelected, and
 * pass items in through showData. A RecyclerView with a SimpleAdapter shows the items. A click
 * hides every item's icon, shows the clicked item's icon, redraws the list and only then reports
 * the choice, so exactly one item is marked after each click.
 */
package com.syralia.mine.mvp.ui.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import java.util.List;

public abstract class SingleOptionActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P> {
    @BindView(R2.id.toolbar)
    public ToolbarView toolbarView;

    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    private SimpleAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        adapter = new SimpleAdapter(this, R.layout.mine_simple_setting_item);
        adapter.setSelectedPosition(R.id.mine_simple_setting_label_text);
        adapter.setCheckedCount(R.id.mine_simple_setting_select);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        // Example: with items A, B and C and B marked, clicking C sets all three iconVisible
        // false, then C true, redraws, and calls onOptionSelected(C, 2).
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            // single choice: clear every selection, then mark the clicked item
            for (Object o : adapter.getData()) {
                SimpleAdapter.SimpleItem item = (SimpleAdapter.SimpleItem) o;
                item.iconVisible = false;
            }
            SimpleAdapter.SimpleItem item = adapter.getItem(position);
            item.iconVisible = true;
            adapter.notifyDataSetChanged();
            onOptionSelected(item, position);
        });
    }

    public abstract void onOptionSelected(SimpleAdapter.SimpleItem item, int position);

    public void showData(Object data) {
        // The cast is unchecked, so data must be a List of SimpleItem; otherwise the cast in the
        // click listener throws.
        List<SimpleAdapter.SimpleItem> dataList = (List<SimpleAdapter.SimpleItem>) data;
        adapter.setNewData(dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_recyclerview_toolbar_layout;
    }

    @Override
    public String getPageName() {
        return SingleOptionActivity.class.getSimpleName();
    }

}
