/*
 * A compound view that shows a title above a four-column grid of service entries. Each constructor
 * inflates the same layout into this view, binds the title and list fields, then sets up the grid,
 * its spacing decoration and an adapter created with null data. Callers fill the grid through
 * getAdapter and set the heading through setTitle.
 */
package com.syralia.mine.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.view.SpacingItemDecoration;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.ui.adapter.CommonServicesAdapter;

public class ItemServicesCategory extends FrameLayout {

    @BindView(R2.id.title)
    TextView title;
    @BindView(R2.id.list_rv)
    RecyclerView listRv;

    /**
     * Assigned only in initView, so the reference returned by getAdapter is the one attached to
     * listRv.
     */
    CommonServicesAdapter adapter;

    public ItemServicesCategory(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public ItemServicesCategory(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ItemServicesCategory(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.mine_item_services_category, this);
        // Binding must come after inflation because the bound fields point at views in the layout
        // just added; before this they are null.
        ButterKnife.bind(this);

        // Four columns per row; the decoration below also receives 4 and 1 together with a light
        // divider color.
        listRv.setLayoutManager(new GridLayoutManager(context, 4));
        SpacingItemDecoration spaceItemDecoration = new SpacingItemDecoration(4, 1, ResourceUtils.getColorById(R.color.white_efefef));
        listRv.addItemDecoration(spaceItemDecoration);

        adapter = new CommonServicesAdapter(context, null);
        listRv.setAdapter(adapter);
    }

    public CommonServicesAdapter getAdapter() {
        return adapter;
    }

    public void setTitle(String name) {
        this.title.setText(name);
    }
}
