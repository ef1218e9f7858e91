/*
 * Builds a bottom sheet menu with two horizontal rows. The top row holds share, Facebook, open in
 * browser and more (positions 0 to 3), and the bottom row holds refresh, copy link and report (0
 * to 2). Any tap passes the row type and the position to the listener and then closes the sheet.
 * For example, copy link yields onMenuItemClick(BOTTOM_MENU_TYPE, 1). Both constructors build
 * everything through initViews, so the title and visibility setters can be used right after
 * construction.
 */
package com.syralia.web.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syralia.web.R;
import com.syralia.web.R2;
import com.syralia.web.ui.adapter.MenuAdapter;

import java.util.ArrayList;
import java.util.List;

public class WebMenuDialog extends BottomSheetDialog {

    /**
     * Passed as the type argument of onMenuItemClick to tell the two rows apart.
     */
    public static final int TOP_MENU_TYPE = 1;
    public static final int BOTTOM_MENU_TYPE = 2;

    @BindView(R2.id.web_menu_top)
    RecyclerView mTopMenuList;
    @BindView(R2.id.web_menu_bottom)
    RecyclerView mBottomList;
    @BindView(R2.id.web_menu_title)
    TextView mTitleText;

    /**
     * May be null; taps still close the sheet.
     */
    private MenuItemClickListener menuItemListener;

    private MenuAdapter topAdapter;
    private MenuAdapter bottomAdapter;

    public WebMenuDialog(@NonNull Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.web_menu_dialog);
        // Must follow setContentView so the bound views exist; the RecyclerView and title fields
        // are used by the lines below.
        ButterKnife.bind(this);

        List<MenuAdapter.MenuItem> topItems = new ArrayList<>();

        MenuAdapter.MenuItem share =  new MenuAdapter.MenuItem();
        share.iconRes = R.drawable.web_ic_shard;
        share.text = getContext().getResources().getString(R.string.web_share_to_friend);

        MenuAdapter.MenuItem facebook =  new MenuAdapter.MenuItem();
        facebook.iconRes = R.drawable.web_ic_facebook;
        facebook.text = getContext().getResources().getString(R.string.web_share_to_facebook);

        MenuAdapter.MenuItem browser =  new MenuAdapter.MenuItem();
        browser.iconRes = R.drawable.web_ic_ie;
        browser.text = getContext().getResources().getString(R.string.web_open_in_the_browser);

        MenuAdapter.MenuItem more =  new MenuAdapter.MenuItem();
        more.iconRes = R.drawable.web_item_more;
        more.text = getContext().getResources().getString(R.string.web_item_other);

        // This order fixes the top-row positions callers switch on; reordering changes what each
        // index means.
        topItems.add(share);
        topItems.add(facebook);
        topItems.add(browser);
        topItems.add(more);

        this.topAdapter = new MenuAdapter(topItems);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // LinearLayout.HORIZONTAL has the same value as LinearLayoutManager.HORIZONTAL, so the row
        // scrolls sideways.
        manager.setOrientation(LinearLayout.HORIZONTAL);
        mTopMenuList.setLayoutManager(manager);
        mTopMenuList.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (this.menuItemListener != null) {
                this.menuItemListener.onMenuItemClick(TOP_MENU_TYPE, position);
            }
            // The sheet closes after the callback, whether or not a listener is set.
            dismiss();
        });

        List<MenuAdapter.MenuItem> bottomItems  = new ArrayList<>();

        MenuAdapter.MenuItem freshen =  new MenuAdapter.MenuItem();
        freshen.iconRes = R.drawable.web_ic_freshen;
        freshen.text = getContext().getResources().getString(R.string.web_menu_freshen);

        MenuAdapter.MenuItem link =  new MenuAdapter.MenuItem();
        link.iconRes = R.drawable.web_ic_link;
        link.text = getContext().getResources().getString(R.string.web_copy_link);

        MenuAdapter.MenuItem report =  new MenuAdapter.MenuItem();
        report.iconRes = R.drawable.web_ic_report;
        report.text = getContext().getResources().getString(R.string.base_report);

        // This order fixes the bottom-row positions: 0 refresh, 1 copy link, 2 report.
        bottomItems.add(freshen);
        bottomItems.add(link);
        bottomItems.add(report);

        this.bottomAdapter = new MenuAdapter(bottomItems);
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayout.HORIZONTAL);
        mBottomList.setLayoutManager(manager2);
        mBottomList.setAdapter(bottomAdapter);
        bottomAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (this.menuItemListener != null) {
                this.menuItemListener.onMenuItemClick(BOTTOM_MENU_TYPE, position);
            }
            dismiss();
        });

        // The cancel button is looked up directly instead of through a bound field.
        findViewById(R.id.web_menu_cancel).setOnClickListener(v -> dismiss());


    }

    public void setBottomListVisible(boolean visible) {
        // GONE removes the row's space, so the sheet shrinks instead of leaving a gap.
        this.mBottomList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    public void setTitleText(String title) {
        this.mTitleText.setText(title);
    }

    public void setTopMenuVisible(boolean visible) {
        this.mTopMenuList.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public WebMenuDialog(@NonNull Context context, int theme) {
        super(context, theme);
        initViews();
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(int type , int index);
    }
}
