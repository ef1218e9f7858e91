/*
 * Lists points of interest stored as string-keyed maps with "name", "addr", "select" and "ext"
 * entries. The selection is kept inside the maps themselves: binding a row whose "select" value is
 * the string "true" shows its check mark and records it as selectedPoi and selectedPosition. A
 * click passes the row position and its "ext" value to the listener. When a listener is set, the
 * selection moves only if selectOnClick is true; without a listener, every click moves it.
 */
package com.syralia.message.mvp.ui.adapter;

import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.message.R;

import java.util.Map;

public class PoiListAdapter extends BaseQuickAdapter<Map<String, Object>, BaseViewHolder> {

    /**
     * Stays at -1 until a row marked "true" is bound. It is updated only in convert, so it
     * reflects the last selected row that was bound.
     */
    private int selectedPosition = -1;

    private Map<String, Object> selectedPoi;

    private PoiClickListener listener;

    private boolean selectOnClick = false;

    public PoiListAdapter() {
        super(R.layout.message_item_poi);
    }


    @Override
    protected void convert(BaseViewHolder helper, Map<String, Object> item) {
        // Both values are cast to String, so any other non-null type throws ClassCastException.
        String name = (String) item.get("name");
        String address = (String) item.get("addr");
        helper.setText(R.id.name_tv, name);

        // With an address, the name uses 16sp above the address line. Without one, the name alone
        // uses 14sp.
        if (!TextUtils.isEmpty(address)) {
            ((TextView) helper.getView(R.id.name_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            helper.setGone(R.id.addr_tv, true);
            helper.setText(R.id.addr_tv, address);
        } else {
            ((TextView) helper.getView(R.id.name_tv)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            helper.setGone(R.id.addr_tv, false);
        }

        // The check compares with the string "true", so a Boolean value never matches.
        if ("true".equals(item.get("select"))) {
            helper.setGone(R.id.select_iv, true);
            this.selectedPoi = item;
            this.selectedPosition = helper.getLayoutPosition();
        } else {
            helper.setGone(R.id.select_iv, false);
        }

        // The "ext" value is stored on the row view at bind time, and the handler reads it back
        // from the clicked view.
        helper.itemView.setTag(R.id.message_search_position, item.get("ext"));
        helper.itemView.setOnClickListener(v -> {
            String ext = (String) v.getTag(R.id.message_search_position);
            if (listener != null) {
                listener.onPoiClick(helper.getLayoutPosition(), ext);

                // With a listener set and selectOnClick off, the click is only reported and the
                // selection stays where it was.
                if (!selectOnClick) {
                    return;
                }
            }

            // The previous map is unmarked and this one marked. Rebinding all rows then moves the
            // icon and lets convert update selectedPosition.
            if (selectedPoi != null) {
                selectedPoi.put("select", "false");
            }

            item.put("select", "true");
            this.selectedPoi = item;
            notifyDataSetChanged();
        });
    }

    public Map<String, Object> getSelectedPoi() {
        return selectedPoi;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectOnClick(boolean selectOnClick) {
        this.selectOnClick = selectOnClick;
    }

    public void setSelectedPoi(Map<String, Object> selectedPoi) {
        // Only the reference used when unmarking changes. No "select" entries are modified and no
        // rows are refreshed.
        this.selectedPoi = selectedPoi;
    }

    public void setListener(PoiClickListener listener) {
        this.listener = listener;
    }

    public interface PoiClickListener {
        void onPoiClick(int position, String searchKey);
    }
}
