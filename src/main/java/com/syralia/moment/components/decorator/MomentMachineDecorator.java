/*
 * Shows a tappable notice header for new moment messages at the top of a RecyclerView whose
 * adapter is a BaseQuickAdapter. setComponent must be called first so the adapter is captured.
 * displayNewMomentNotice then swaps the list's first item decoration for a FirstItemDecoration,
 * inflates the notice view, fills in avatar and count, and inserts it as a header. Tapping the
 * notice removes it, opens the message screen and clears the stored unread flag and notice
 * records.
 */
package com.syralia.moment.components.decorator;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.MomentNoteManager;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.util.UserPreferences;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.decorator.RecyclerViewDecorator;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.MomentNote;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.components.FirstItemDecoration;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;

/**
 * @ Des: 在朋友圈的recyclerView上面放通知的RecyclerViewDecorator
 */
public class MomentMachineDecorator extends RecyclerViewDecorator {

    private static final String TAG = "MomentMachineDecorator";
    /**
     * Captured from the component in setComponent. If the RecyclerView has no adapter at that
     * moment, this stays null and displayNewMomentNotice does nothing.
     */
    private BaseQuickAdapter adapter;
    View notificationView;

    public MomentMachineDecorator(Context context) {
        super(context);
    }

    @Override
    public void setComponent(RecyclerView component) {
        super.setComponent(component);
        adapter = (BaseQuickAdapter) component.getAdapter();
    }


    public void displayNewMomentNotice(MomentNote notice) {
        LogUtils.logDebug("displayNewMomentNotice: 显示新的时光通知消息==>" + notice.toString());
        if (adapter != null) {

            // remove item decoration to adjust the notification layout
            if (component.getItemDecorationCount() > 0) {
                // Each call removes whatever sits at index 0 and appends a fresh
                // FirstItemDecoration. For example, [D] becomes [F1] on the first call, and the
                // next call turns [F1] into [F2].
                component.removeItemDecorationAt(0);
            }

            // The 9dp spacing is converted to pixels using the application context.
            component.addItemDecoration(new FirstItemDecoration(DensityUtil.dpToPx(BaseApplication.getAppContext(), 9.0F)));

            LogUtils.logDebug("aaaaheadlayout count" + adapter.getHeaderLayoutCount());


            // 从layout中inflate header布局
            notificationView = LayoutInflater.from(getContext()).inflate(R.layout.moment_message_notification, null);

            // 设置点击事件
            notificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the tapped notice view, so only that header is removed from the
                    // adapter.
                    adapter.removeHeaderView(v);
                    // The message screen opens only when the decorator's context is an Activity.
                    if (context != null && context instanceof Activity) {
                        MomentMessageActivity.start((Activity) context, true);
                    }
                    // 删除自动拉取最新通知标签
                    UserPreferences.removeDefault(BaseApplication.getAppContext(), "UNREAD_MOMENT_NOTICE");
                    // 清除数据库中的时光通知
                    MomentNoteManager.removeNotesOfType(2);
                    MomentNoteManager.removeNotesOfType(3);
                }
            });
            // 设置数据
            if (SecretModeHelper.isSecretModeOn() || !SecretModeHelper.isSecretContactCached(notice.getFromUserId())) {
                // The sender's real avatar loads when secret mode is on or the sender is not a
                // cached secret contact. Only when secret mode is off and the sender is cached
                // does it fall back to the default avatar.
                ImageLoader.loadAvatar(BaseApplication.getAppContext(), notice.getFromUserAvatar(), R.drawable.default_avatar, notificationView.findViewById(R.id.notification_avatar_iv));
            } else {
                ImageView avatarView = notificationView.findViewById(R.id.notification_avatar_iv);
                avatarView.setImageResource(R.drawable.default_avatar);
            }

            ((CircleImageView) notificationView.findViewById(R.id.notification_avatar_iv)).setIconShown(notice.isAssistant());
            // The string resource serves as a format pattern, with the notice total as its single
            // argument.
            String text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.moment_new_message_number);
            ((TextView) notificationView.findViewById(R.id.message_num_tv)).setText(String.format(text, notice.getTotal()));

            LogUtils.logDebug("bbbbbheadlayout count" + adapter.getHeaderLayoutCount());
            // 设置header
            if (adapter.getHeaderLayoutCount() == 1) {
                // The notice is placed at header index 1 only when getHeaderLayoutCount is 1.
                // Otherwise the view is built but never attached.
                adapter.setHeaderView(notificationView, 1);
            }
            // refresh
            adapter.notifyDataSetChanged();
        }
    }
}
