/*
 * Renders task rows with a progress bar, a count such as 3/5, today's reward and a reward button.
 * Unfinished tasks show a coin icon and "+reward" and open their actionUrl on tap. Finished tasks
 * show the finished text at half opacity with no click handler. The constructor's type value
 * decides whether the today's reward line is shown.
 */
package com.syralia.mall.mvp.ui.adapter

import android.net.Uri
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syralia.base.BaseApplication
import com.syralia.base.util.UriRouteHelper
import com.syralia.comp.base.ui.ResourceUtils
import com.syralia.mall.R
import com.syralia.mall.bean.Task

class TaskAdapter(val type: Int) : BaseQuickAdapter<Task, BaseViewHolder>(R.layout.mall_item_task) {

    override fun convert(holder: BaseViewHolder, item: Task) {
        // Max is set before progress because ProgressBar clamps progress to its current max, which
        // a recycled row may have left lower.
        holder.setText(R.id.name_tv, item.name)
            .setMax(R.id.quantity_pb, item.targetQuantity)
            .setProgress(R.id.quantity_pb, item.currentQuantity)
            .setText(R.id.quantity_tv, "${item.currentQuantity}/${item.targetQuantity}")
            .setText(
                R.id.obtained_tv, "${ResourceUtils.getString(BaseApplication.getContext(), R.string.today_already_get)}${item.todayReward}" +
                        ResourceUtils.getString(BaseApplication.getContext(), R.string.str_coin)
            ).setGone(R.id.obtained_tv, isSignInType())
            .setGone(R.id.divider, holder.adapterPosition != itemCount - 1)

        holder.getView<TextView>(R.id.reward_tv).let {
            val selectDrawable = ResourceUtils.getDrawable(mContext, R.drawable.ic_goldcoin_small).apply {
                // setCompoundDrawables draws a drawable using its own bounds, so without these it
                // would have no size.
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            it.setCompoundDrawables(if (item.isFinished) null else selectDrawable, null, null, null)
            it.text = if (item.isFinished) ResourceUtils.getString(mContext, R.string.finished) else "+${item.reward}"
            it.alpha = if (item.isFinished) 0.5f else 1.0f
            // Passing null clears any listener left by a recycled row that was unfinished.
            it.setOnClickListener(if (item.isFinished) null else object : View.OnClickListener {
                override fun onClick(v: View?) {
                    UriRouteHelper.handleUri(Uri.parse(item.actionUrl))
                }
            })
        }
    }

    /**
     * Type 4 marks the sign-in task list.
     */
    fun isSignInType() = 4 == type
}
