/*
 * Lays out sign-in days as equal-width cells in one row, labelling each by position and styling
 * its reward by the Task's status. findInProgressTask lets callers locate the current day among
 * the bound Tasks.
 */
package com.syralia.mall.mvp.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.mall.R
import com.syralia.mall.bean.Task

class SignInAdapter : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.mall_item_check_in) {
    override fun convert(holder: BaseViewHolder, item: Task) {
        // Positions are zero-based, so the first row is labelled day 1.
        holder.setText(R.id.date_tv, String.format(ResourceUtils.getString(mContext, R.string.which_day), holder.adapterPosition + 1))
        // Status 1 shows the reward on a light-text badge, 2 shows only the success image, 3 shows
        // the reward in grey; other values change nothing.
        when (item.status) {
            1 -> {
                holder.setText(R.id.reward_tv, "+${item.reward}")
                    .setTextColor(R.id.reward_tv, ResourceUtils.getColor(mContext, R.color.base_main_white))
                    .setBackgroundRes(R.id.reward_tv, R.drawable.shape_3bc3ff_radius_50)
            }

            2 -> {
                holder.setText(R.id.reward_tv, "")
                    .setBackgroundRes(R.id.reward_tv, R.drawable.ic_sign_successful)
            }
            3 -> {
                holder.setText(R.id.reward_tv, "+${item.reward}")
                    .setTextColor(R.id.reward_tv, ResourceUtils.getColor(mContext, R.color.base_text_a6afb7))
                    .setBackgroundRes(R.id.reward_tv, R.drawable.shape_ebf2f5_radius_50)
            }
        }
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            // Integer division splits the list width evenly, e.g. 700px across 7 days gives each
            // cell 100px; any remainder is left unused.
            width = recyclerView.measuredWidth / itemCount
        }
    }

    /**
     * Returns the first Task flagged in progress, or null when none is or the list is empty.
     */
    fun findInProgressTask(): Task? {
        data.forEach {
            if (it.isInProgress) {
                return it
            }
        }
        return null
    }
}
