/*
 * Shows a system notice in the conversation list: a warning icon plus a line of text built from
 * string resources, usually ending in a coloured clickable phrase. Every public setter rewrites
 * systemContentTv, and those that need a link go through setLinkText. The two view fields are
 * filled by the ButterKnife binding that init runs right after inflating, so the setters only work
 * once construction has finished. Some setters change the icon's visibility and others leave it
 * alone, so a reused view keeps whatever an earlier call chose.
 */
package com.syralia.message.components.conversation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.util.UIUtil;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.message.R;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

public class ItemSystemNoticeView extends FrameLayout {

    @BindView(5755)
    ImageView systemWarnIv;

    @BindView(5754)
    TextView systemContentTv;

    public ItemSystemNoticeView(@NonNull Context context) {
        // Each shorter constructor delegates down the chain to the three-argument one, so init
        // runs exactly once whichever constructor the inflater uses.
        this(context, null);
    }

    public ItemSystemNoticeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ItemSystemNoticeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.message_conversation_system_view, this);
        // Binding must come after inflate because the generated binding looks the two views up in
        // the freshly inflated hierarchy and fails if they are absent.
        ButterKnife.bind(this);
    }

    /**
     * Builds a span over clickText inside text in the accent colour. The movement method is set
     * first so that taps on the span are dispatched as clicks.
     */
    private void setLinkText(String text, String clickText, View.OnClickListener clickListener) {
        systemContentTv.setMovementMethod(LinkMovementMethod.getInstance());
        systemContentTv.setText(UIUtil.makeClickableSpan(text, clickText,
                ResourceUtils.getColor3(getContext(), R.color.base_colorAccent), clickListener));
    }


    public void setBlockSendNotice(String userId) {
        systemWarnIv.setVisibility(View.GONE);
        String info = ResourceUtils.getString3(getContext(), R.string.notify_send_to_block);
        String clickText = ResourceUtils.getString3(getContext(), R.string.unblock_user);
        // The click phrase is appended to the notice so that it appears in the text the span is
        // built from; tapping it opens conversation management for userId.
        setLinkText(info + clickText, clickText, v -> RouteNavigator.openConversationManage(userId));
    }

    public void setContent(String text) {
        systemContentTv.setText(text);
    }

    public void setFollowTipNotice(boolean isFreind, String userId) {
        String push1 = getContext().getString(R.string.message_tip_for_follow_1);
        String push2 = getContext().getString(R.string.message_tip_for_follow_2);
        String des = isFreind ? push1 : push2;
        String clickText = getContext().getString(R.string.click_follow);

        // The follow state is checked when the phrase is tapped, not when the notice is bound, so
        // a follow made after the notice appeared yields the already-followed toast instead of a
        // second request.
        setLinkText(des, clickText, v -> {
            if (MessageUtils.isFriendOrFollowing(userId)) {
                ToastUtils.show(R.string.already_follow);
                return;
            }
            LoadingDialog.showLoading(getContext());
            // A loading dialog is shown first, then the contact task for userId is started with
            // the shared ItemSystemNoticeWorkListener.INSTANCE as its listener.
            AgencyRouter.startContactTask(ItemSystemNoticeWorkListener.INSTANCE, userId, false);
        });
    }

    @SuppressLint("SetTextI18n")
    public void setGroupBannedNotice(String message) {
        // Unlike the other notices, which hide the icon or leave it alone, this one shows the icon
        // and prefixes the message with six spaces.
        systemWarnIv.setVisibility(View.VISIBLE);
        systemContentTv.setText("      " + message);
    }

    public void setNoSupportNotice() {
        String tip = ResourceUtils.getString3(getContext(), R.string.message_update_version);
        String des = ResourceUtils.getString3(getContext(), R.string.base_err_no_support_message)
                + "，" + tip;
        // A tap while CallFlags.active is set only shows a toast; otherwise the browser route
        // opens.
        setLinkText(des, tip, v -> {
            if (CallFlags.active) {
                ToastUtils.show(R.string.webrtc_mini_mode_working);
                return;
            }
            RouteNavigator.openBrowser("https://messenger.example/");
        });
    }

    public void setTakeBackNotice(String messageId, int type, boolean isMine, boolean isFreind, String name, GroupCallback callback) {
        systemWarnIv.setVisibility(View.GONE);
        String push1 = ResourceUtils.getString3(getContext(), R.string.message_take_back_success);
        // The subject inserted into the format string is chosen in this order: the localized "you"
        // when isMine, else the given name when isFreind, else the generic "other" string. For
        // example, isMine false with isFreind true puts name into the success text.
        String msg = String.format(push1, isMine ?
                ResourceUtils.getString3(getContext(), R.string.message_you) :
                (isFreind ? name : ResourceUtils.getString3(getContext(), R.string.message_other)));
        // Only type 106 gets the re-edit link, which hands messageId back through
        // callback.onError; any other type shows plain text via setContent.
        if (type == 106) {
            String clickText = ResourceUtils.getString3(getContext(), R.string.message_re_edit);
            setLinkText(msg + clickText, clickText, v -> callback.onError(messageId));
        } else {
            setContent(msg);
        }
    }

    public void setVerifyNotice(GroupCallback callback) {
        systemWarnIv.setVisibility(View.GONE);
        String push1 = ResourceUtils.getString3(getContext(), R.string.message_verify_notice);
        String push2 = ResourceUtils.getString3(getContext(), R.string.message_verify_bt);

        // Unlike setBlockSendNotice, the button text is not appended here, so push1 alone is the
        // visible text; a tap calls callback.onRefresh.
        setLinkText(push1, push2, v -> callback.onRefresh());
    }
}
