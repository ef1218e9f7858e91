/*
 * Shows a conversation info row and lets a long press delete the message behind it. bindCursor
 * copies the message id, the sender column value, the text and the time from the current cursor
 * row into fields and into the displayed info. The long-click listener added in createInfoView
 * opens showMenu. showMenu places a popup at the last touch point saved by dispatchTouchEvent.
 * After a confirmation dialog, it hands the saved values to MessageUtils.deleteMessage, so
 * bindCursor must run before a delete is confirmed.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syralia.base.view.CommonInfoView;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.PopupMenuHelper;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.lib.message.bean.InfoData;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.utils.MessageUtils;

public class ItemInfoView extends CommonInfoView {
    private int touchX;
    private int touchY;
    private boolean isSend;
    private long messageId;
    private String messageUuid;

    public ItemInfoView(Context context) {
        super(context);
    }

    public ItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View createInfoView(InfoData info) {
        // The super view may be null, and only a real view gets the long-press listener; that
        // listener offers the Delete entry alone.
        View messageView = super.createInfoView(info);
        if (messageView != null) {
            messageView.setOnLongClickListener(v -> {
                showMenu(Menu.Delete.menu());
                return true;
            });
        }
        return messageView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Raw screen coordinates are stored on every event before it is dispatched, so a later
        // long press finds where the finger last was.
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();
        return super.dispatchTouchEvent(event);
    }

    public void bindCursor(Cursor cursor, boolean send, GroupCallback callback) {
        this.isSend = send;
        this.messageId = cursor.getLong(cursor.getColumnIndex("_id"));
        // The sender column value is kept as messageUuid and later passed to deleteMessage
        // together with messageId and isSend.
        this.messageUuid = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_SENDER_COLUMN));
        String text = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_TEXT_COLUMN));
        long time = cursor.getLong(cursor.getColumnIndex(MessageListQuery.MESSAGE_TIME_COLUMN));
        // The time is shown as its raw long value in decimal; for example, 1500 becomes the text
        // "1500".
        setInfo(text, String.valueOf(time));
    }


    public void showMenu(String... actionMenus) {
        // The popup is lifted 20 dp above the touch point, converted to pixels for the current
        // screen density.
        PopupMenuHelper.getInstance().popupMenu.attach(this, 0)
                .setMenus(actionMenus)
                .setPosition(touchX, touchY - DensityUtil.dp2px(getContext(), 20.0F))
                .setOnMenuItemClickListener((handler, idResId, index) -> {
                    // index points into actionMenus, so the popup entries must keep the order in
                    // which they were passed to setMenus.
                    String menu = actionMenus[index];
                    if (menu.equals(Menu.Delete.menu())) {
                        new ConfirmDialog(getContext())
                                .setMessage(R.string.message_delete_msg)
                                .showCancel()
                                .setPositiveButton(R.string.base_sure, v -> MessageUtils.deleteMessage(isSend, "", messageUuid, messageId))
                                .show();
                    }
                }).show();
    }
}
