/*
 * A popup that lists menu entries in a vertical RecyclerView. The constructor applies the stored
 * locale, inflates the layout, then builds the list through the overridable createAdapter. Callers
 * fill the list with addItem, setItems or setItemsWithIcons, which wrap each title with an int
 * value or an icon in a MenuItem row. They then register a click listener, and the popup dismisses
 * itself after each pick.
 */
package com.syralia.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.R;
import com.syralia.base.storage.LocaleManager;
import com.syralia.comp.base.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MenuPopupWindow extends PopupWindow {

    protected Context context;

    protected RecyclerView recyclerView;

    protected BaseQuickAdapter adapter;

    /**
     * Order matters here. The locale is applied before inflation so resources resolve in it, and
     * the content view must be set before initRecyclerView looks up the list. getLayoutResId and
     * createAdapter run from here, before any subclass field is assigned.
     */
    public MenuPopupWindow(@NonNull Context context) {
        super(context);
        this.context = context;
        Locale locale = LocaleManager.getCurrentLocale();
        LocaleManager.applyLocale(this.context,locale);
        View view = View.inflate(context, getLayoutResId(), null);
        setContentView(view);
        initRecyclerView();
        // A background, together with focusable and outside-touchable, lets a tap outside the
        // window dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Any override must still contain a RecyclerView with id recyclerView.
     */
    public int getLayoutResId() {
        return R.layout.base_popup_menu_window;
    }

    private void initRecyclerView() {
        recyclerView = getContentView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 1 dp gap under every row.
                outRect.set(0, 0, 0, DensityUtil.dp2px(context, 1f));
            }
        });
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
    }

    public BaseQuickAdapter createAdapter() {
        return new MenuAdapter(context);
    }

    public MenuPopupWindow addItem(int value, String title) {
        adapter.addData(new MenuItem(title, value));
        return this;
    }

    /**
     * Replaces all rows, pairing titles[i] with values[i]. The loop follows titles, so values must
     * be at least as long. For titles {"Copy","Delete"} and values {1,2} it yields two rows with
     * values 1 and 2.
     */
    public MenuPopupWindow setItems(int[] values, String[] titles) {
        List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            menuItems.add(new MenuItem(titles[i], values[i]));
        }
        adapter.setNewData(menuItems);
        return this;
    }

    public MenuPopupWindow setItemsWithIcons(Drawable[] icons,String[] titles){
        List<MenuItem> menuItems = new ArrayList<>();
        // Rows built here carry an icon and keep the default value 0.
        for (int i = 0; i < titles.length; i++) {
            menuItems.add(new MenuItem(titles[i], icons[i]));
        }
        adapter.setNewData(menuItems);
        return this;
    }

    public MenuPopupWindow setOnItemClickListener(BaseQuickAdapter.OnItemClickListener listener) {
        // Wraps the caller's listener so the popup dismisses after it returns; calling this again
        // replaces the previous listener.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                listener.onItemClick(adapter, view, position);
                dismiss();
            }
        });
        return this;
    }

    /**
     * One row: a title plus either an int value or an icon, depending on the constructor used.
     */
    class MenuItem {
        private int value;

        private Drawable icon;

        private String title;

        public MenuItem(String title, int value) {
            this.title = title;
            this.value = value;
        }

        public MenuItem(String title,Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public int getValue() {
            return value;
        }

        public Drawable getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    class MenuAdapter extends BaseQuickAdapter<MenuItem, BaseViewHolder> {

        private Context context;

        public MenuAdapter(Context context) {
            super(R.layout.base_item_popup_menu);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, MenuItem item) {
            TextView text = helper.getView(R.id.textView);
            text.setText(item.getTitle());
            Drawable drawable = item.getIcon();
            if(drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so the icon is sized to its
                // intrinsic size and placed left of the title.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                text.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

}
