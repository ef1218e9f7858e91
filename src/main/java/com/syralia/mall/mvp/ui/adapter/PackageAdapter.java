/*
 * Binds the user's owned package items, showing name, cover, a validity line and a use or cancel
 * button whose state follows the item's in-use flag. Taps on that button are routed through the
 * adapter's child-click listener. getInUsePosition and clearInUse let a caller find and reset the
 * in-use item, treating the list as having at most one.
 */
package com.syralia.mall.mvp.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.util.TimeFormatter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.mall.R;

public class PackageAdapter extends BaseQuickAdapter<PackageItem, BaseViewHolder> {
    /**
     * Needed by ImageLoader and by the date formatting in convert.
     */
    private Context context;

    public PackageAdapter(Context context) {
        super(R.layout.mall_item_package, null);
        this.context = context;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, PackageItem item) {
        TextView nameTv = helper.getView(R.id.name_tv);
        ImageView coverIv = helper.getView(R.id.big_cover_iv);
        TextView expiredTv = helper.getView(R.id.expire_tv);
        TextView statusTv = helper.getView(R.id.status_tv);
        TextView useTv = helper.getView(R.id.use_tv);

        nameTv.setText(item.getProductName());
        ImageLoader.loadPlainImage(context, item.getProductPic(), R.drawable.icon_gift_bg, coverIv);
        long expires = item.getExpires();
        // This is the span in years from creation to expiry. An expiry 70 years after creation
        // reaches the 50-year cutoff and shows the forever-valid text. One a single year away
        // shows valid_before filled with the formatted expiry time.
        long expires1 = TimeFormatter.yearsBetween(item.getCreated(), expires);
        expiredTv.setText(expires1 >= 50 ? ResourceUtils.getStringById(R.string.forever_valid) : String.format(ResourceUtils.getStringById(R.string.valid_before), DateTimeUtils.formatDateTime(context, item.getExpires())));
        // useTv and statusTv always get opposite selected states: an item in use offers cancel_use
        // and shows str_using, otherwise it offers use_now and shows wait_to_use.
        if (item.isInUse()) {
            useTv.setSelected(false);
            useTv.setText(R.string.cancel_use);
            statusTv.setSelected(true);
            statusTv.setText(R.string.str_using);
        } else {
            useTv.setSelected(true);
            useTv.setText(R.string.use_now);
            statusTv.setSelected(false);
            statusTv.setText(R.string.wait_to_use);
        }
        // Registers use_tv so its taps reach the adapter's child-click listener with this row's
        // position.
        helper.addOnClickListener(R.id.use_tv);
    }


    /**
     * First index whose item is in use, or -1 when none is or there is no data.
     */
    public int getInUsePosition() {
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                if (this.mData.get(i).isInUse()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void clearInUse() {
        if (this.mData != null && this.mData.size() > 0) {
            for (int i = 0; i < this.mData.size(); i++) {
                PackageItem item = this.mData.get(i);
                if (item.isInUse()) {
                    item.setInUse(false);
                    // Only the changed row is refreshed, and the break stops after the first
                    // in-use item found.
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
