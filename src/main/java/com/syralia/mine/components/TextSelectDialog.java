/*
 * A dialog listing items whose marks are toggled by tapping rows, with OK and Cancel buttons. The
 * constructor builds everything at once: the content view, a 1 dp gap under each row, the adapter
 * and its click handler, and a fixed window size. OK passes the dialog to the confirm listener
 * without dismissing it, and Cancel only dismisses.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.mine.R;
import com.syralia.mine.mvp.ui.adapter.DialogSimpleAdapter;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import java.util.List;

/**
 * Dialog with a toggle list; items is the adapter's own list, so what a caller adds through
 * getItems is what the list shows and the click handler toggles.
 */
public class TextSelectDialog extends AppCompatDialog implements View.OnClickListener {

    private List<SimpleAdapter.SimpleItem> items;
    private DialogSimpleAdapter adapter;
    private RecyclerView recyclerView;
    private OnConfirmListener confirmListener;

    public TextSelectDialog(Context context) {
        super(context);

        initViews();
    }

    public void onShown() {

    }

    private void initViews() {
        setContentView(R.layout.mine_dialog_text_select);

        recyclerView = findViewById(R.id.mine_dialog_text_select_item_list);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves 1 dp below every row, converted to pixels for the screen density.
                outRect.set(0, 0, 0, DensityUtil.dipToPx(getContext(), 1.0F));
            }
        });

        adapter = new DialogSimpleAdapter(getContext(), R.layout.mine_dialog_text_select_item);
        items = adapter.getData();
        adapter.setSelectedPosition(R.id.mine_dialog_text_select_item_label_text);
        adapter.setCheckedCount(R.id.mine_dialog_text_select_item_checkbox);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips iconVisible on the tapped item only, so several items can be marked at
                // once, then redraws the whole list.
                boolean selected = items.get(position).iconVisible;
                items.get(position).iconVisible = !selected;
                TextSelectDialog.this.adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.mine_dialog_text_select_ok).setOnClickListener(this);
        findViewById(R.id.mine_dialog_text_select_cancel).setOnClickListener(this);

        updateWindowSize();
    }

    private void updateWindowSize() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width is the screen width less 54 dp and height a fixed 265 dp, whatever the item count.
        lp.width = DensityUtil.getScreenWidth(getContext()) - DensityUtil.dipToPx(getContext(), 54.0F);
        lp.height = DensityUtil.dipToPx(getContext(), 265.0F);
        getWindow().setAttributes(lp);
    }

    public List<SimpleAdapter.SimpleItem> getItems() {
        return items;
    }

    /**
     * Returns the same list object as getItems.
     */
    public List<SimpleAdapter.SimpleItem> getItemList() {
        return items;
    }

    public void setConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        // OK leaves the dialog open; the listener receives it and decides whether to dismiss.
        if (resId == R.id.mine_dialog_text_select_ok) {
            if (confirmListener != null) {
                confirmListener.onConfirm(this);
            }
        }

        // Cancel dismisses without calling the confirm listener.
        if (resId == R.id.mine_dialog_text_select_cancel) {
            dismiss();
        }
    }

    public interface OnConfirmListener {
        void onConfirm(AppCompatDialog dialog);
    }
}
