/*
 * Shows, refreshes and dismisses a tappable notice header for new moment messages on a
 * RecyclerView with a BaseQuickAdapter. It remembers which decoration it displaced, so dismissal
 * can put the list back. The two decoration fields are shared between displayNewMomentNotice and
 * the click handler: firstItemDecoration being non-null marks the notice spacing as installed.
 * setComponent must be called first. Passing a null notice removes all headers but leaves the
 * decorations as they are.
 */
package com.syralia.moment.components.decorator;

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
import com.syralia.comp.base.view.TopSpacingDecoration;
import com.syralia.database.bean.MomentNote;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.components.FirstItemDecoration;
import com.syralia.moment.mvp.ui.activity.MomentMessageActivity;

public class NotificationHeaderRecyclerViewDecorator extends RecyclerViewDecorator {

    private static final String TAG = "NotificationHeaderRe";
    private BaseQuickAdapter adapter;
    /**
     * The decoration that sat at index 0 before the notice appeared. It is put back at index 0 on
     * tap, and stays null if the list had none.
     */
    private RecyclerView.ItemDecoration savedItemDecoration;
    /**
     * Non-null exactly while the notice spacing is installed. This keeps repeated notices from
     * swapping decorations again.
     */
    private RecyclerView.ItemDecoration firstItemDecoration;

    public NotificationHeaderRecyclerViewDecorator(Context context) {
        super(context);
    }

    @Override
    public void setComponent(RecyclerView component) {
        super.setComponent(component);
        adapter = (BaseQuickAdapter) component.getAdapter();
    }


    public void displayNewMomentNotice(MomentNote notice) {
        // Does nothing until setComponent has supplied a RecyclerView.
        if (component == null) return;

        if (adapter != null) {
            if (notice == null) {
                // Clears every header without touching either decoration field, so a later notice
                // reuses the installed FirstItemDecoration.
                adapter.removeAllHeaderView();
                return;
            }



            LogUtils.logDebug("displayNewMomentNotice: 显示新的时光通知消息==>" + notice.toString());
            // remove item decoration to adjust the notification layout
            if (firstItemDecoration == null && component.getItemDecorationCount() > 0) {
                // Saving happens only on the first notice since the last tap. For example, [T]
                // becomes saved T with list [F]; a second notice skips this step, and the list
                // stays [F].
                savedItemDecoration = component.getItemDecorationAt(0);
                component.removeItemDecorationAt(0);
            }

            if (firstItemDecoration == null) {
                firstItemDecoration = new FirstItemDecoration(DensityUtil.dpToPx(BaseApplication.getAppContext(), 9.0F));
                component.addItemDecoration(firstItemDecoration);
            }


            View itemView;
            // With a header already present, its first child is reused and refilled, so a repeated
            // notice updates in place. This assumes that child is the notice view inflated
            // earlier.
            if (adapter.getHeaderLayoutCount() == 1) {
                itemView = adapter.getHeaderLayout().getChildAt(0);
            } else {
                itemView = LayoutInflater.from(getContext()).inflate(R.layout.moment_message_notification, null);
            }

            // 设置点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapter.removeAllHeaderView();
                    if (savedItemDecoration != null) {
                        // Restored decoration goes back at index 0; the first-item decoration is
                        // removed just below.
                        component.addItemDecoration(savedItemDecoration, 0);
                    }
                    // Opens from the current top activity rather than the decorator's context, and
                    // is skipped when there is none.
                    if (BaseApplication.getTopActivity() != null) {
                        MomentMessageActivity.start(BaseApplication.getTopActivity(), true);
                    }
                    // remove item decoration to adjust the notification layout
                    if (firstItemDecoration != null) {
                        // With T saved, the list goes from [F] to [T, F] after the restore, and
                        // removing F leaves [T].
                        component.removeItemDecoration(firstItemDecoration);
                        firstItemDecoration = null;
                    }
                    if (savedItemDecoration == null) {
                        // When nothing was saved, a 4dp TopSpacingDecoration is added in place of
                        // the removed first-item spacing.
                        component.addItemDecoration(new TopSpacingDecoration(DensityUtil.dpToPx(BaseApplication.getAppContext(), 4.0F)));
                    }
                    // Reset so the next notice saves whatever is at index 0 at that time.
                    savedItemDecoration = null;

                    // 删除自动拉取最新通知标签
                    UserPreferences.removeDefault(BaseApplication.getAppContext(), "UNREAD_MOMENT_NOTICE");
                    // 清除数据库中的时光通知
                    MomentNoteManager.removeNotesOfType(2);
                    MomentNoteManager.removeNotesOfType(3);
                }
            });
            // 设置数据
            if (SecretModeHelper.isSecretModeOn() || !SecretModeHelper.isSecretContactCached(notice.getFromUserId())) {
                // The real avatar loads unless secret mode is off and the sender is a cached
                // secret contact.
                ImageLoader.loadAvatar(BaseApplication.getAppContext(), notice.getFromUserAvatar(), R.drawable.default_avatar, itemView.findViewById(R.id.notification_avatar_iv));
            } else {
                ImageView avatarView = itemView.findViewById(R.id.notification_avatar_iv);
                avatarView.setImageResource(R.drawable.default_avatar);
            }

            ((CircleImageView) itemView.findViewById(R.id.notification_avatar_iv)).setIconShown(notice.isAssistant());
            String text = ResourceUtils.getString(BaseApplication.getAppContext(), R.string.moment_new_message_number);
            ((TextView) itemView.findViewById(R.id.message_num_tv)).setText(String.format(text, notice.getTotal()));

            if (adapter.getHeaderLayoutCount() != 1) {
                // Only a newly inflated view is added; a reused one is already in the header
                // layout.
                adapter.addHeaderView(itemView);
            }
        }
    }
}
