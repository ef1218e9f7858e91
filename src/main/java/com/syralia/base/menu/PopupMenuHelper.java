/*
 * Binds up to three bottom menu entries from a list of Menu objects onto caller-supplied TextViews
 * and decides what a tap does. An entry with submenus shows them either in a PopupWindow above the
 * entry or in a ConfirmDialog, chosen by whether divider views were given; an entry without
 * submenus acts directly. Every tap ends in one of two actions: opening a link (in-app route or
 * browser) or sending the entry's ext value to the API in the background. The static linkHandled
 * flag is shared by all three tap paths and limits link opening to once per bindMenus call, and
 * the static popupWindow holds the last popup so its item taps can dismiss it.
 */
package com.syralia.base.menu;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.network.ApiProvider;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.UriRouteHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.IconSpan;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.Menu;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PopupMenuHelper {

    public static final int MODE_POPUP = 1;
    public static final int MODE_DIALOG = 2;
    // Set after the first link tap so a link is not opened again until the menus are bound anew.
    public static boolean linkHandled;

    /**
     * Last popup shown by showPopupMenu; read at tap time by its items, so it is the window they
     * dismiss.
     */
    private static PopupWindow popupWindow;


    /**
     * Adds one centred, ellipsized TextView per submenu to the inflated menus_ll container, then
     * shows the content above the anchor.
     */
    private static void showPopupMenu(final Context context, final View anchor, final List<String> items, final Menu item, final MenuListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.base_popup_menu_link, null, false);
        LinearLayout group = view.findViewById(R.id.menus_ll);
        int padding = DensityUtil.dp2px(context, 10.0F);

        for (final Menu.SubMenu menu : item.submenu) {

            TextView textView = new TextView(context);
            textView.setText(menu.title);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            textView.setMaxWidth(DensityUtil.dp2px(BaseApplication.getAppContext(),
                    220.0F));
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(ResourceUtils.getColor3(context,R.color.base_text_333333));
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setBackgroundResource(R.drawable.base_item_select_bg);
            textView.setOnClickListener(v -> {
                if (menu.type == 1) {
                    if (!linkHandled) {
                        // While a call is active the tap only shows a toast and returns early, so
                        // linkHandled stays false and the popup stays open.
                        if (CallFlags.active) {
                            ToastUtils.show(R.string.webrtc_mini_mode_working);
                            return;
                        }
                        openLink(menu.link);
                    }
                    linkHandled = true;
                } else if (menu.type == 2) {
                    postMenuAction(menu.ext, listener);
                }
                // Runs for every submenu type that does not hit the early return, including types
                // other than 1 and 2.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            });
            group.addView(textView);

        }
        // Assigned only after all rows exist; the click lambdas read the field when tapped, not
        // when created.
        popupWindow = showPopupAt(anchor, view);
    }

    private static void showDialogMenu(final Context context, final List<String> items, final Menu item, MenuListener listener) {
        new ConfirmDialog(context)
                .setTitleText(item.title)
                .setItems(items.toArray(new String[]{}))
                .setOnItemClickListener((adapter, view, position) -> {
                    // The position indexes submenu directly because bindMenuItem builds the names
                    // list in the same order as menu.submenu.
                    if (item.submenu.get(position).type == 1) {
                        if (!linkHandled) {
                            if (CallFlags.active) {
                                ToastUtils.show(R.string.webrtc_mini_mode_working);
                                return;
                            }
                            openLink(item.submenu.get(position).link);
                        }
                        linkHandled = true;
                    } else if (item.submenu.get(position).type == 2) {
                        postMenuAction(item.submenu.get(position).ext, listener);
                    }
                }).show();
    }

    private static void openLink(String link) {
        if (link.startsWith("syralia://")) {
            UriRouteHelper.handleUri(Uri.parse(link));
        } else {
            RouteNavigator.openBrowser(link);
        }
    }

    /**
     * Sends the ack request on the io scheduler and subscribes without handlers, so the response
     * is not observed; the listener is not called here.
     */
    private static void postMenuAction(String menuAction, MenuListener listener) {
        ApiProvider.getApiService().ackOfficialMessage(menuAction)
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Requires menus to have at least three entries and, when not null, dividers to have at least
     * two; items after the third are ignored.
     */
    public static boolean bindMenus(Context context, TextView[] menus, View[] dividers, List<Menu> items, MenuListener listener) {
        // Reset here so the first link tap after a rebind is allowed again.
        linkHandled = false;
        // Null dividers select the dialog style, otherwise submenus appear as a popup.
        final int popupMode = dividers == null ? MODE_DIALOG : MODE_POPUP;
        final int size = items == null ? 0 : items.size();
        menus[0].setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        menus[1].setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        menus[2].setVisibility(size > 2 ? View.VISIBLE : View.GONE);
        if (dividers != null){
            // A divider sits before each entry after the first; with two items, divider 0 is shown
            // and divider 1 is hidden.
            dividers[0].setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            dividers[1].setVisibility(size > 2 ? View.VISIBLE : View.GONE);
        }

        if (size > 0) {
            final TextView textView = menus[0];
            final Menu menu = items.get(0);
            bindMenuItem(context, textView, menu, listener, popupMode);
        }
        if (size > 1) {
            final TextView textView = menus[1];
            final Menu menu = items.get(1);
            bindMenuItem(context, textView, menu, listener, popupMode);
        }
        if (size > 2) {
            final TextView textView = menus[2];
            final Menu menu = items.get(2);
            bindMenuItem(context, textView, menu, listener, popupMode);
        }

        // True when there is at least one menu entry, false for a null or empty list.
        return size > 0;
    }


    /**
     * Sets the entry's text and its tap action, picking the submenu path or the direct-action
     * path.
     */
    private static void bindMenuItem(Context context, final TextView textView, final Menu menu, MenuListener listener, final int popupMode) {
        // Titles containing Chinese are limited to one line; other titles may wrap to two.
        if (StringUtil.containsChinese(menu.title)){
            textView.setMaxLines(1);
        } else {
            textView.setMaxLines(2);
        }
        List<Menu.SubMenu> subMenus = menu.submenu;
        if (subMenus != null && !subMenus.isEmpty()) {
            // The first of the two leading spaces is replaced by the menu icon span (range 0 to
            // 1), and the second separates the icon from the title.
            SpannableStringBuilder builder = new SpannableStringBuilder("  " + menu.title);
            IconSpan iconSpan = new IconSpan(context, R.drawable.ic_official_menu);
            builder.setSpan(iconSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
            textView.setOnClickListener(view -> {
                // Names are rebuilt on each tap from the current submenu list.
                List<String> names = new ArrayList<>();
                for (Menu.SubMenu subMenu : menu.submenu) {
                    names.add(subMenu.title);
                }
                if (popupMode == MODE_POPUP) {
                    showPopupMenu(context, textView, names, menu, listener);
                } else if (popupMode == MODE_DIALOG) {
                    showDialogMenu(context, names, menu, listener);
                }
            });
        } else {
            textView.setText(menu.title);
            textView.setOnClickListener(view -> {
                // Unlike submenu rows, any type other than 2 here is treated as a link.
                if (menu.type == 2) {
                    postMenuAction(menu.ext, listener);
                } else {
                    if (!linkHandled) {
                        if (CallFlags.active) {
                            ToastUtils.show(R.string.webrtc_mini_mode_working);
                            return;
                        }
                        openLink(menu.link);
                    }
                    linkHandled = true;
                }
            });
        }
    }

    /**
     * Creates a focusable popup sized to its content that also closes on touches outside it; the
     * background drawable is set so outside touches take effect.
     */
    private static PopupWindow showPopupAt(View anchor, View contentView) {
        PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // The content is not laid out yet, so it is measured with unspecified specs to get its
        // natural size before positioning.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        int popupHeight = contentView.getMeasuredHeight();
        int popupWidth = contentView.getMeasuredWidth();

        // Centred horizontally above the anchor.
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // For an anchor at x 100 with width 200 and a popup 120 wide, x = 100 + 100 - 60 = 140; y
        // is the anchor's top minus the popup height, so the popup's bottom edge meets the
        // anchor's top.
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth() / 2 - popupWidth / 2, location[1] - popupHeight);

        return popupWindow;
    }

}
