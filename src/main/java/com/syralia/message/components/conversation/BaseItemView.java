package com.syralia.message.components.conversation;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.ninebitmap.NinePatchChunk;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.util.ClockSync;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.MessageMenuPopup;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Production;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.manager.AudioPlayManager;
import com.syralia.message.utils.MessageUtils;
import com.syralia.remote.util.MessageHelper;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseItemView extends FrameLayout {

    /**
     * Used with String.matches, which must match the whole text. A message that is only a host
     * name or address matches, but one with other words around it does not, since neither the host
     * nor the path part can contain a space.
     */
    private static final String URL_PATTERN = "(https?://)?(\\w+(:\\w+)?@)?(([0-9]{1,3}(\\.[0-9]{1,3}){3})|(([a-zA-Z0-9\\-]+\\.)+([a-zA-Z]+)))(:[0-9]{1,5})?([/\\?][^\\s]*)*";

    public long messageId;

    public String content;

    public int messageType;

    public int status;

    public String senderId;

    /**
     * Raw extra column of the message row, passed unchanged to GroupCallback.onShare.
     */
    public String extra;

    public long sendTime;

    public String sourceName;

    /**
     * Name shown for the sender, chosen in bindCursor from the name, role and remark columns.
     */
    public String displayText;

    /**
     * Read from the cursor's USER_AVATAR_COLUMN.
     */
    public String remark;

    /** the peer user's id (the chat's user id); the adapter passes it after the room id */
    public String peerUserId;

    public boolean isRoom;

    /** the chat text size in sp (the account's font setting) */
    public int textSize;

    /**
     * Comes from the message_isfrom layout attribute and picks the send or receive default bubble
     * in applyBubble. It is not the same as isSentByMe(), which compares ids.
     */
    public boolean isFromSelf;

    /**
     * Refreshed on every bind from AppPreferences, so isSentByMe() compares against the account
     * that is current at bind time.
     */
    protected String myAccountId;

    protected int state = 0;

    /**
     * Read from USER_EXTRA_COLUMN. A non-zero value makes applyBubbleAsync start a task and look
     * up a Production for the text colour.
     */
    protected long roomId;

    /**
     * 24 * 3600 * 1000 = 86,400,000 still fits in an int, and the final 7L makes the product a
     * long: 604,800,000 ms.
     */
    private static final long WEEK_MILLIS = 24 * 3600 * 1000 * 7L;

    /**
     * Raw screen coordinates of the latest touch, recorded in dispatchTouchEvent and read by
     * showMenu.
     */
    private int touchX;

    private int touchY;

    /**
     * Reused buffer for getLocationOnScreen, so showMenu allocates nothing.
     */
    private int[] screenLocation = new int[2];

    /**
     * Replaced by a new instance on each attach and disposed on detach. The 15 s recall check in
     * takeBack is added to it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    private MessageMenuPopup.OnDismissListener dismissListener;

    /**
     * May be null. Every call on it below is guarded by a null check.
     */
    private GroupCallback actionListener;


    public BaseItemView(@NonNull Context context) {
        this(context, null);
    }

    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView runs inside the superclass constructor, so a subclass's own field initializers have
     * not run yet when initView executes.
     */
    public BaseItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.message_ItemView);
        isFromSelf = typedArray.getBoolean(R.styleable.message_ItemView_message_isfrom, false);
        typedArray.recycle();

        initView(context);
    }

    /**
     * The avatar argument is stored in peerUserId. A null cursor skips column reading, and
     * bindData() then sees the fields exactly as they were left.
     */
    public void bind(Cursor cursor, boolean isRoom, String nickName,
                     String avatar, int textSize, GroupCallback actionListener) {
        this.isRoom = isRoom;
        this.sourceName = nickName;
        this.peerUserId = avatar;
        this.textSize = textSize;
        this.myAccountId = AppPreferences.getInstance().getNowUserId();
        this.actionListener = actionListener;
        if (null != cursor) {
            bindCursor(cursor);
        } else {
            bindData();
        }
    }

    protected abstract void initView(Context context);

    protected abstract void bindData();

    /**
     * 是否自己发送的消息
     *
     * @return true 是
     */
    protected boolean isSentByMe() {
        // False whenever senderId is null or empty, even if myAccountId is also empty.
        return !TextUtils.isEmpty(senderId) && senderId.equals(myAccountId);
    }

    /**
     * 绑定cursor数据
     *
     * @param cursor c
     */
    private void bindCursor(Cursor cursor) {
        this.messageId = cursor.getLong(cursor.getColumnIndex("_id"));
        this.messageType = cursor.getInt(cursor.getColumnIndex("MESSAGE_TYPE"));
        this.senderId = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_SENDER_COLUMN));
        this.content = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_TEXT_COLUMN));
        this.sendTime = cursor.getLong(cursor.getColumnIndex(MessageListQuery.MESSAGE_TIME_COLUMN));
        this.remark = cursor.getString(cursor.getColumnIndex(MessageListQuery.USER_AVATAR_COLUMN));
        String name = cursor.getString(cursor.getColumnIndex(MessageListQuery.USER_NAME_COLUMN));
        String nickName = cursor.getString(cursor.getColumnIndex(MessageListQuery.USER_REMARK_COLUMN));
        String role = "";
        if (this.isRoom) {
            role = cursor.getString(cursor.getColumnIndex(MessageListQuery.MEMBER_ROLE_COLUMN));
        }
        this.roomId = cursor.getLong(cursor.getColumnIndex(MessageListQuery.USER_EXTRA_COLUMN));
        displayText = name;
        if (!TextUtils.isEmpty(role)) {
            displayText = role;
        }
        if (!TextUtils.isEmpty(nickName)) {
            displayText = nickName;
        }
        this.status = cursor.getInt(cursor.getColumnIndex(MessageListQuery.MESSAGE_FLAG_COLUMN));
        this.extra = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_EXTRA_COLUMN));
        bindData();
    }

    /**
     * 转发消息
     *
     * @return Bundle
     */
    private Bundle buildForwardBundle() {
        Bundle bundle = new Bundle();
        long[] ids = {messageId};
        bundle.putLongArray("messageIds", ids);
        bundle.putBoolean("isRoom", isRoom);
        bundle.putInt("type", messageType);
        return bundle;
    }

    /**
     * 选择联系人页面的参数
     *
     * @return Bundle
     */
    private Bundle buildSelectionBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("hasRoom", true);
        bundle.putBoolean("withSel", true);
        return bundle;
    }

    /**
     * 是否是名片消息
     *
     * @return true是
     */
    protected boolean isVideoCall() {
        return messageType == 22;
    }

    public void dismissMenu() {
        MessageMenuPopup.getInstance().dismiss();
    }

    /**
     * The menu's y is clamped to the view's on-screen span. With the view top at 500 px and a
     * height of 120, a touch at 700 gives 620 and a touch at 400 gives 500. A touch at 560 gives
     * 560 minus 20 dp (60 px at density 3), which is 500. A chosen item is matched by comparing
     * its label with each Menu entry's text, so labels that match no entry do nothing.
     */
    public void showMenu(final String... strings) {
        int y;
        getLocationOnScreen(screenLocation);
        if (touchY > screenLocation[1] + getBottom() - getTop()) {
            y = screenLocation[1] + getBottom() - getTop();
        } else if (touchY < screenLocation[1]) {
            y = screenLocation[1];
        } else {
            y = touchY - DensityUtil.dp2px(getContext(), 20.0F);
        }

        MessageMenuPopup.getInstance().builder.attach(this, 0).setItems(strings).setPosition(touchX, y).setOnItemClickListener((view, i, pos) -> {
            // pos indexes the strings argument, so the popup's item order must be the order in
            // which the labels were passed.
            String str = strings[pos];
            if (str.equals(Menu.Collect.menu())) {
                MessageUtils.enqueueCollect(isRoom, messageId, null);
            } else if (str.equals(Menu.Copy.menu())) {
                copyText();
            } else if (str.equals(Menu.ReSend.menu())) {
                if (null != actionListener) {
                    actionListener.onResend(isRoom, messageId, messageType, content);
                }
            } else if (str.equals(Menu.Forward.menu())) {
                RouteNavigator.openRecentFriend(buildSelectionBundle(), buildForwardBundle());
            } else if (str.equals(Menu.TakeBack.menu())) {
                takeBack();
            } else if (str.equals(Menu.Delete.menu())) {
                deleteMessage();
            } else if (str.equals(Menu.Recognize.menu())) {
                onRecognize();
            } else if (str.equals(Menu.PictureEditor.menu())) {
                onPictureEdit();
            }
        }).setOnDismissListener(dismissListener).show();
    }

    /**
     * 获取选中文字
     *
     * @return 返回选中文字
     */
    protected String getSelectText() {
        // The base returns null, so copyText does nothing unless a subclass overrides this.
        return null;
    }

    /**
     * 文本变成可以选择
     *
     * @return true：可以，false：不可以
     */
    protected boolean canSelectText() {
        return status != 103 && !isExpired();
    }

    /**
     * 拷贝
     */
    protected void copyText() {
        // Null or empty selections are ignored, with no clipboard change and no toast.
        String copyText = getSelectText();
        if (!TextUtils.isEmpty(copyText)) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("CAMChat", copyText);
            clipboard.setPrimaryClip(clip);
            ToastUtils.showToast(ResourceUtils.getString3(getContext(), R.string.message_copy_tip));
        }
    }

    /**
     * 重发消息
     */
    protected void resendMessage(final ActionCallback callback) {
        // For one-to-one chats and any type other than 1, a true result from checkFollowRelation
        // ends the method: nothing is resent and the callback does not run.
        if (1 != messageType && !isRoom) {
            if (MessageUtils.checkFollowRelation(peerUserId)) {
                return;
            }
        }
        // Type 4 asks for confirmation first, so the callback runs only after the user confirms.
        // Other types resend and call back at once.
        if (4 == messageType) {
            new CommonDialog(getContext())
                    .hideTitle()
                    .setContentRes(R.string.message_resend_news)
                    .setNegativeButtonText(R.string.base_cancel)
                    .setPositiveButtonTextAndListener(R.string.base_resend, view -> {
                        MessageUtils.resendMessage(isRoom, messageId);
                        if (callback != null) {
                            callback.onComplete();
                        }
                    })
                    .show();
        } else {
            MessageUtils.resendMessage(isRoom, messageId);
            if (callback != null) {
                callback.onComplete();
            }
        }
    }

    public interface ActionCallback {
        void onComplete();
    }

    /**
     * 判断文本是否需要翻译（已开启翻译、需要翻译且不是链接）
     *
     * @param content 文本内容
     * @return true 表示需要翻译
     */
    protected boolean isSafeLink(String content) {
        // Despite the name, this returns whether the text should be translated. Translation must
        // be enabled, LanguageDetector must want it, and the whole text must not match
        // URL_PATTERN.
        return AppPreferences.getInstance().isTextTranslationEnabled() && LanguageDetector.needsTranslation(content) && !content.matches(URL_PATTERN);
    }

    /**
     * If worker_out_is_immediately is true, worker_out_data is used as the bubble file path.
     * Otherwise the profile database is reset only when worker_out_is_success is true. pairs is
     * handed on to applyBubble's varargs.
     */
    public void onWorkResult(View view, Pair[] pairs, androidx.work.Data data) {
        boolean isImmediately = data.getBoolean("worker_out_is_immediately", false);
        if (isImmediately) {
            applyBubble(data.getString("worker_out_data"), view, pairs);
        } else {
            boolean isSuccess = data.getBoolean("worker_out_is_success", false);
            if (isSuccess) {
                DatabaseManager.getProfileDao().resetDatabase(getContext());
            }
        }
    }

    /**
     * 判断是否可以进行收藏
     *
     * @return true 表示可以
     */
    protected boolean canCollect() {
        // 消息取回了的或者是超过一周的，不能进行收藏
        return status != 103 && !isExpired();
    }

    /**
     * 判断消息是否已经过期
     *
     * @return true 表示已经过期
     */
    protected boolean isExpired() {
        // The comparison is strict: a message sent exactly 604,800,000 ms before ClockSync's now
        // is not expired yet.
        return ClockSync.getInstance().now() - sendTime > WEEK_MILLIS;
    }

    /**
     * 判断是否可以撤回
     *
     * @return true 表示是可以的
     */
    protected boolean canRecall() {
        // Only messages sent by this account, with status 3, 5 or 103, and still within
        // MessageHelper's recall window qualify.
        return isSentByMe() && (status == 3 ||
                status == 5 || status == 103) && !isRecallTimeout();
    }

    /**
     * 撤回消息
     */
    protected void takeBack() {
        new ConfirmDialog(getContext())
                .showTitleRes(R.string.message_take_back_ask)
                .hideList()
                .setDeleteButton(R.string.base_sure, view -> {
                    // The time limit is checked again on confirmation, because time passes while
                    // the dialog is open.
                    if (isRecallTimeout()) {
                        ToastUtils.showToastRes(R.string.can_not_take_back);
                        return;
                    }
                    if (!isRoom) {
                        // The message row is loaded from the profile DAO for one-to-one chats and
                        // from the log DAO for rooms, then handed to the matching notice sender.
                        MessageHelper.sendUserTakeBackNotice(DatabaseManager.getProfileDao().loadById(messageId));
                    } else {
                        MessageHelper.sendGroupTakeBackNotice(DatabaseManager.getLogDao().loadById(messageId));
                    }
                    LoadingDialog.showLoadingCancelable(getContext(), false);
                    // After 15 s, a failure toast appears if MessageHelper still does not report
                    // the message as recalled, and the loading dialog is dismissed. The event with
                    // code 2064 clears this timer earlier.
                    disposables.add(Observable.timer(15, TimeUnit.SECONDS).subscribe(result -> {
                        if (!MessageHelper.isRecalled(isRoom, messageId)) {
                            ToastUtils.showToastRes(R.string.message_take_back_fail);
                        }
                        LoadingDialog.dismissLoading();
                    }));
                }).show();
    }

    /**
     * 删除消息
     */
    protected void deleteMessage() {
        new ConfirmDialog(getContext()).showTitleRes(R.string.message_delete_msg).hideList().setDeleteButton(R.string.base_sure, view -> {
            // Audio playback is stopped after deleting.
            MessageUtils.deleteMessage(isRoom, sourceName, peerUserId, messageId);
            AudioPlayManager.getInstance().stopAll();
        }).show();
    }

    /**
     * 是否已超过撤回时限
     *
     * @return true 表示是超过了
     */
    protected boolean isRecallTimeout() {
        // Inverts MessageHelper.isWithinRecallTime for sendTime. It is used both for menu
        // eligibility and at the moment the recall is confirmed.
        return !MessageHelper.isWithinRecallTime(sendTime);
    }

    /**
     * Asks the chat screen to translate this message (GroupCallback.onShare).
     */
    protected void shareMessage() {
        if (null != actionListener) {
            actionListener.onShare(isRoom, messageId, content, extra, null);
        }
    }

    protected void onRecognize() {
    }

    /** Speech-to-text is not offered for a recalled or expired message. */
    protected boolean isRecognizeDisabled() {
        return status == 103 || isExpired();
    }

    protected boolean canEditPicture() {
        // Unlike canEditVideo, picture editing has no age limit: only status 103 disables it.
        return status != 103;
    }

    protected boolean canEditVideo() {
        return status != 103 && !isExpired();
    }

    protected boolean isBubbleVisible() {
        return true;
    }

    protected void hideMenu() {
        // MessageMenuPopup is a shared instance, so this closes whatever item's menu is open, not
        // only this one's.
        dismissMenu();
    }

    /** An action of the bubble (21 voice call back, 22 video call back) for the chat screen. */
    protected void performAction(int code) {
        // These helpers forward to GroupCallback methods with different names: performAction to
        // onStatusChanged, replyToGift and sendPresentGift to onDetach, playGift to onNameUpdated.
        // Without a listener they do nothing.
        notifyStatus(code);
    }

    /** Opens the gift panel for this chat (reply to a gift, send a present). */
    protected void replyToGift() {
        notifyDetach();
    }

    protected void sendPresentGift() {
        notifyDetach();
    }

    /** Plays a received gift's animation file on the chat screen. */
    protected void playGift(String path) {
        notifySendText(path);
    }

    protected void onPictureEdit() {
    }

    /**
     * Read at both attach and detach, so an override must return the same value both times for
     * register and unregister to pair up.
     */
    protected boolean shouldRegisterEventBus() {
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shouldRegisterEventBus()) {
            EventBusHelper.register(this);
        }
        // A disposed CompositeDisposable disposes anything added to it later. A view re-attached
        // after a detach therefore needs a new one for its tasks to run.
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shouldRegisterEventBus()) {
            EventBusHelper.unregister(this);
        }
        if (null != disposables) {
            disposables.dispose();
        }
    }

    /**
     * Every registered item receives this event. It dismisses the loading dialog and disposes all
     * of this item's pending tasks, including the 15 s check. disposables stays usable for tasks
     * added later.
     */
    @Subscribe
    public void onTakeBackSuccessful(EventBusHelper.EventMessage event) {
        switch (event.code) {
            // Only code 2064 is handled. Other events on this bus are ignored.
            case 2064:
                LoadingDialog.dismissLoading();
                if (null != disposables) {
                    disposables.clear();
                }
                break;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every touch event before normal dispatch, and the return value of super is
        // passed through unchanged.
        touchX = (int) event.getRawX();
        touchY = (int) event.getRawY();

        return super.dispatchTouchEvent(event);
    }

    /**
     * 设置菜单关闭的监听
     *
     * @param listener 菜单关闭的监听
     */
    protected void setDismissListener(MessageMenuPopup.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @SafeVarargs
    protected final void applyBubbleAsync(View target, Pair<View, Integer>... views) {
        // With no roomId the default bubble is applied synchronously. Otherwise an
        // ItemViewWorkListener is created with this view, the target and the pairs.
        if (roomId != 0) {
            AgencyRouter.startPayTaskWithCallback(roomId, null, null, 1,
                    new ItemViewWorkListener(this, target, views));
        } else {
            applyBubble(null, target, views);
        }
    }

    @SafeVarargs
    private final void applyBubble(String path, View target, Pair<View, Integer>... views) {
        // An empty or null path selects the send or receive selector by isFromSelf, with each
        // TextView coloured from its pair's resource id.
        if (TextUtils.isEmpty(path)) {
            target.setBackgroundResource(isFromSelf ? R.drawable.message_bubble_send_selector : R.drawable.message_bubble_receive_selector);
            if (views.length == 0) {
                return;
            }

            for (Pair<View, Integer> pair : views) {
                if (pair.first instanceof TextView) {
                    ((TextView) pair.first).setTextColor(ResourceUtils.getColorById(pair.second));
                }
            }
        } else {
            File p = new File(path);
            if (p.isDirectory()) {
                // Only the first entry listed is used, and only if it is a file. File.listFiles
                // gives no guaranteed order.
                File[] images = p.listFiles();
                if (images.length > 0) {
                    // 只取一个
                    if (!images[0].isDirectory()) {
                        path = images[0].getAbsolutePath();
                    }
                }
            }

            // The file is decoded as a bitmap and wrapped as a nine-patch bubble, then
            // checkBubbleSize is applied before it becomes the background.
            NinePatchDrawable drawable = NinePatchChunk.create9PatchDrawable(getContext(), BitmapFactory.decodeFile(path), null);
            NinePatchChunk.checkBubbleSize(getContext(), drawable);
            target.setBackground(drawable);

            if (views.length == 0) {
                return;
            }

            // 如果设置了颜色
            Production production = DatabaseManager.getGroupStore().findProduction(roomId, 1);
            if (production != null && !TextUtils.isEmpty(production.getExtra())) {
                try {
                    JSONObject jsonObject = new JSONObject(production.getExtra());
                    if (jsonObject.has("textColor")) {
                        // Everything but letters and digits is stripped, so "#FF8800" becomes
                        // "FF8800" (6 characters), which is then prefixed with "#" again.
                        String color = jsonObject.getString("textColor").replaceAll("[^a-zA-Z0-9]", "");
                        // 6位或8位色值才算合法色值
                        if (color.length() == 6 || color.length() == 8) {
                            color = "#" + color; // 为颜色加上井号
                            for (Pair<View, Integer> pair : views) {
                                if (pair.first instanceof TextView) {
                                    ((TextView) pair.first).setTextColor(Color.parseColor(color));
                                }
                            }
                        }

                        // Once the textColor key exists the method returns here. A value of any
                        // other length therefore leaves text colours unchanged instead of falling
                        // back to the defaults.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // 使用默认颜色
            for (Pair<View, Integer> pair : views) {
                if (pair.first instanceof TextView) {
                    ((TextView) pair.first).setTextColor(ResourceUtils.getColorById(pair.second));
                }
            }
        }
    }

    protected void notifyStatus(int status) {
        if (null != actionListener) {
            actionListener.onStatusChanged(status);
        }
    }
    protected void notifyDetach() {
        if (null != actionListener) {
            actionListener.onDetach();
        }
    }
    protected void notifySendText(String content) {
        if (null != actionListener) {
            actionListener.onNameUpdated(content);
        }
    }
    protected boolean canResend() {
        // Statuses 0, 101 and 103 and messages older than a week cannot be resent.
        return status != 0 &&
                status != 101 &&
                status != 103 &&
                !isExpired();
    }
}
