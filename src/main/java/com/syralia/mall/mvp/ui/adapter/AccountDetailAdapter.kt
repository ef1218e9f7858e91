/*
 * Binds each Bill to one account-history row: description, creation time formatted as
 * year/month/day hour:minute, and the signed, colored amount.
 */
package com.syralia.mall.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.util.DateTimeUtils
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.mall.R
import com.syralia.mall.bean.Bill

class AccountDetailAdapter : BaseQuickAdapter<Bill, BaseViewHolder>(R.layout.mall_item_account_detail) {
    override fun convert(holder: BaseViewHolder, item: Bill) {
        // Only increases get an explicit plus prefix and red text; any other bill shows its amount
        // as stored, in blue.
        holder.setText(R.id.desc_tv, item.description)
            .setText(R.id.created_tv, DateTimeUtils.formatMillis(item.created, "yyyy/MM/dd HH:mm"))
            .setText(R.id.amount_tv, if (item.isIncrease) "+${item.amount}" else "${item.amount}")
            .setTextColor(
                R.id.amount_tv, ResourceUtils.getColor(
                    mContext, if (item.isIncrease) R.color.base_main_red else R.color.base_main_blue
                )
            )
    }
}
