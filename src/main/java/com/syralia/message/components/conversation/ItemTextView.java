/*
 * Renders a text message in a conversation, received or sent, with a selectable body, send-state
 * indicators, a context menu and an optional translation area. initView picks the layout from
 * isFromSelf. bindData sets the send state, builds the menu list and shows the raw text at once.
 * It then finds links and phone numbers on a background pool and replaces the text on the UI
 * thread with clickable spans. setupTranslate drives the translation controls from the JSON in
 * extra, and the link-parse state kept in UnreadCounter can take over the same area; it is
 * refreshed when event 2100 arrives, and the pending parse is disposed when the view detaches.
 */
package com.syralia.message.components.conversation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.AtHtml;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.MessageExt;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;
import com.syralia.message.utils.CommonUtil;
import com.syralia.message.utils.MessageUtils;
import com.syralia.message.utils.UnreadCounter;
import com.syralia.message.work.PausableThreadPool;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemTextView extends BaseItemView {
    public static final String TAG = "ItemTextView";
    /**
     * Gates the Log.d lines that report each link and phone number matched during parsing.
     */
    public static final boolean ENABLE_PARSE_LOG = true;


    private View textParent;
    private SelectableTextView textContent;

    private ImageView failIcon;
    private ProgressBar sendingProgress;
    private TextView translateButton;
    private View splitLine;
    private TextView translateText;
    /**
     * Actions offered by the menu; the list is rebuilt on every bindData.
     */
    private List<String> menuItems;
    /**
     * Handle of the background link parse, kept so that onDetachedFromWindow can dispose it.
     */
    private Disposable subscription;

    public ItemTextView(Context context) {
        super(context);
    }

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean onContentLongClick(View v) {
        showMenu(menuItems.toArray(new String[0]));
        return true;
    }

    /**
     * Reads this message's parse state from UnreadCounter and, while it is 1 or 2, reuses the
     * translation line to show it. Returns true when it took the line, so callers know not to hide
     * it.
     */
    private boolean showParseStatus() {
        int status = UnreadCounter.getInstance().getCount(messageId);
        // 解析链接中(1)，失败(2)
        if (status == 1 || status == 2) {
            splitLine.setVisibility(VISIBLE);
            translateText.setVisibility(VISIBLE);
            translateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            translateText.setText(status == 1 ? R.string.parse_text_to_url_ing : R.string.parse_text_to_url_fail);
            return true;
        }
        return false;
    }

    /**
     * 0 (not support)  展示更多翻译大版本中默认隐藏 状态值为0
     * 1 (translate success) 翻译成功就用原来的ui样式
     * 2 (translating)
     * 3(not trans) 就是只有更多翻译
     */
    private void setupTranslate(int status, MessageExt textExt) {
        // Besides 0 to 3, the code also handles 13: a successful translation that is collapsed. In
        // that state the button shows, but the split line and translated text stay hidden; the
        // collapse arrow is drawn only for 1.
        Drawable drawableUp = getResources().getDrawable(R.drawable.icon_collapse_up_gray);
        //不支持
        translateButton.setVisibility(status == 0 ? GONE : VISIBLE);
        //翻译成功
        splitLine.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        translateText.setVisibility(status == 1 ? View.VISIBLE : View.GONE);

        // Returning false leaves the long press unconsumed after the copy menu is shown.
        translateText.setOnLongClickListener(v -> {
            TextCopyHelper.showCopyMenu(getContext(), v, getResources().getString(R.string.base_copied));
            return false;
        });

        if (textExt != null) {
            translateText.setText(textExt.getTranslateResult());
            // The translation uses the same font size as the message body.
            translateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        translateButton.setText(status == 2 ? R.string.translating : R.string.message_more_translate);

        translateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(status == 1 ? drawableUp : null,
                null, null, null);

        translateButton.setOnClickListener(v -> {
            // For 1 and 13, a tap flips the stored expand flag through MessageUtils, which
            // switches between those two states on the next bind. Status 2 ignores taps, and 3
            // starts a translation.
            if (textExt != null && (status == 1 || status == 13)) {
                if (textExt.isExpandStatus()) {
                    MessageUtils.setExpandStatus(isRoom, messageId, false);
                } else {
                    MessageUtils.setExpandStatus(isRoom, messageId, true);
                }
            } else if (status != 2) {
                //1,统计下埋点
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Messages_translate");
                //2,开始翻译
                shareMessage();
            }
        });

    }


    /**
     * Shows options for a phone number with options to call or copy.
     */
    private void showPhoneOptions(String phoneNumber) {
        String call = ResourceUtils.getString3(getContext(), R.string.base_phone_options_call);
        String copy = ResourceUtils.getString3(getContext(), R.string.base_phone_options_copy);
        String[] items = new String[]{call, copy};

        // The number leads the dialog message, above the tip line.
        String msg = phoneNumber + "\n" + ResourceUtils.getString3(getContext(), R.string.base_phone_options_tip);
        new ConfirmDialog(getContext())
                .setMessage(msg)
                .setItems(items)
                .setOnItemSelectedListener(select -> {
                    // The chosen item is matched by its text, so the call and copy strings must
                    // differ.
                    if (call.equals(select)) {
                        CommonUtil.dialPhone(getContext(), phoneNumber);
                    } else if (copy.equals(select)) {
                        TextCopyHelper.copyToClipboard(getContext(), phoneNumber);
                        ToastUtils.show(R.string.base_already_copy);
                    }
                }).show();
    }


    /**
     * 获取用户选中的文本
     *
     * @return 用户选中的文本
     */
    @Override
    protected String getSelectText() {
        // Returns an empty string until initView has found the text view.
        if (textContent == null) {
            return "";
        }

        // Type 11 content is HTML, so the selected markup is converted to plain text before it is
        // returned.
        if (messageType == 11) {
            return Html.fromHtml(textContent.getSelector()).toString();
        } else {
            return textContent.getSelector();
        }

    }

    @Override
    protected void initView(Context context) {
        // Received and sent messages use different layouts; only the sent one looks up the fail
        // icon and progress bar, so the later null checks cover received messages.
        inflate(context, !isFromSelf ? R.layout.message_item_receive_textview : R.layout.message_item_send_textview, this);
        textParent = findViewById(R.id.text_parent);
        textContent = findViewById(R.id.text_content);
        if (isFromSelf) {
            failIcon = findViewById(R.id.text_fail_iv);
            sendingProgress = findViewById(R.id.text_sending_iv);
        }
        //翻译功能
        translateButton = findViewById(R.id.translateBtn);
        splitLine = findViewById(R.id.translateSplitLine);
        translateText = findViewById(R.id.translateText);
    }

    @Override
    @SuppressLint("CheckResult")
    protected void bindData() {
        // On one's own message, a status of 0 counts as still sending.
        final boolean isSending = isFromSelf && (status == 0);
        final boolean isFail = isFromSelf && SendStatus.isFail(status);

        if (sendingProgress != null) {
            sendingProgress.setVisibility(isSending ? View.VISIBLE : View.GONE);
        }
        if (failIcon != null) {
            failIcon.setVisibility(isFail ? View.VISIBLE : View.GONE);
        }

        // Copy always comes first. TakeBack and Delete are exclusive, so a recallable message gets
        // no Delete entry in this list.
        menuItems = new ArrayList<>();
        menuItems.add(Menu.Copy.menu());

        if (canCollect()) {
            menuItems.add(Menu.Forward.menu());
        }

        if (canResend()) {
            menuItems.add(Menu.ReSend.menu());
        }
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        applyBubbleAsync(textParent,
                new Pair<>(textContent, R.color.base_text_333333),
                new Pair<>(translateText, R.color.base_text_666666));

        // Type 11 content is parsed by AtHtml first. The result is shown immediately so that the
        // text appears before link parsing finishes.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(messageType == 11 ? AtHtml.fromHtml(content) : content);
        textContent.setText(stringBuilder);
        subscription = Observable.just(stringBuilder)
                .map(spannableStringBuilder -> {
                    // Matching runs on the raw content string while spans are applied to the
                    // builder, so for type 11 the matches come from the raw markup.
                    ArrayList<String> urls = StringUtil.findUrls(content);
                    ArrayList<String> phones = StringUtil.findPhoneNumbers(content);
                    SpannableStringBuilder builder = spannableStringBuilder;
                    // With no URLs, every phone number is linked. Otherwise, URLs are linked first
                    // and the remaining phone numbers afterwards.
                    if (urls.isEmpty()) {
                        // 电话号码(运营商号码)支持判断
                        for (String phone : phones) {
                            if (ENABLE_PARSE_LOG) {
                                Log.d(TAG, "匹配到电话号码==》" + phone);
                            }
                            builder = UIUtil.applyUrlSpanToAll(builder, phone, v -> showPhoneOptions(phone));
                        }
                    } else {
                        for (final String url : urls) {
                            if (ENABLE_PARSE_LOG) {
                                Log.d(TAG, "匹配到链接==》" + url);
                            }
                            // 从电话号码中过滤
                            if (!phones.isEmpty()) {
                                // Phone numbers that appear inside a URL are dropped, so no phone
                                // span is placed within the URL span. Iterating over a copy allows
                                // removal from the original list. For example, with a URL
                                // containing 12345678 and phones 12345678 and 5550100, only
                                // 5550100 gets its own span.
                                for (String phone : new ArrayList<>(phones)) {
                                    if (url.contains(phone)) {
                                        phones.remove(phone);
                                    }
                                }
                            }
                            builder = UIUtil.applyUrlSpanToAll(builder, url, v -> {
                                // While CallFlags.active is set, a tap only shows a toast instead
                                // of opening the browser.
                                if (CallFlags.active) {
                                    ToastUtils.show(R.string.webrtc_mini_mode_working);
                                    return;
                                }
                                RouteNavigator.openBrowser(url);
                            });
                        }
                        // 电话号码(运营商号码)支持判断
                        for (String phone : phones) {
                            if (ENABLE_PARSE_LOG) {
                                Log.d(TAG, "匹配到电话号码==》" + phone);
                            }
                            builder = UIUtil.applyUrlSpanToAll(builder, phone, v -> showPhoneOptions(phone));
                        }
                    }
                    return builder;
                })
                .subscribeOn(Schedulers.from(PausableThreadPool.executor))
                .subscribe(builder -> {
                    LogUtils.logDebug("更新超链接文本");
                    ((Activity) getContext()).runOnUiThread(() -> {
                        // Replacing the text also clears touch and selection state that referred
                        // to the previous text.
                        textContent.setText(builder);
                        textContent.setTouched(false);
                        textContent.resetSelection();
                    });
                }, e -> LogUtils.logInfo(e.getMessage()));
        // LinkMovementMethod is what lets the spans receive taps.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        textContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        if (failIcon != null) {
            failIcon.setOnClickListener(v -> {
                // The fail icon is hidden only when resendMessage runs this callback, not at the
                // moment of the tap.
                resendMessage(() -> {
                    failIcon.setVisibility(View.GONE);
                });
            });
        }

        textContent.setPopupListener(new SelectableTextView.PopupListener() {
            @Override
            public void onDragStart() {
                hideMenu();
            }

            @Override
            public void onSelectionFinished() {
                // A full selection offers the whole menu; a partial one offers only Copy.
                if (textContent.isAllSelected()) {
                    showMenu(menuItems.toArray(new String[0]));
                } else {
                    showMenu(Menu.Copy.menu());
                }
            }
        });
        // The selection is reset 10 ms after the menu is dismissed, through a runnable posted to
        // this view.
        setDismissListener(() -> postDelayed(() -> {
            if (textContent != null) {
                textContent.resetSelection();
            }
        }, 10));

        // Content that fails isSafeLink hides the button (0), and an empty extra means no
        // translation yet (3). Otherwise extra is parsed as MessageExt: translate status 1 becomes
        // 1 or 13 depending on the expand flag, 2 stays 2, and null or 3 gives 3. Any other status
        // leaves the controls as an earlier bind set them.
        if (!isSafeLink(this.content)) {
            setupTranslate(0, null);
        } else if (TextUtils.isEmpty(extra)) {
            setupTranslate(3, null);
        } else {
            MessageExt textExt = JsonUtils.fromJson(extra, MessageExt.class);
            if (textExt != null && textExt.getTranslateStatus() != 3) {
                if (textExt.getTranslateStatus() == 1) {
                    if (textExt.isExpandStatus()) {
                        setupTranslate(1, textExt);
                    } else {
                        setupTranslate(13, textExt);
                    }
                } else if (textExt.getTranslateStatus() == 2) {
                    setupTranslate(2, null);
                }
            } else {
                setupTranslate(3, null);
            }
        }
        //进入会话列表解析展示loading方法
        showParseStatus();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing stops a parse that is still queued or running from posting its spans to a
        // detached view.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * EventBus delivers this on the main thread, and only action 2100 is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void parseTextToUrl(EventBusHelper.EventMessage eventMessage) {
        switch (eventMessage.action) {
            //进入会话列表后链接解析
            case 2100: {
                // When the parse is neither in progress nor failed, the split line and the text
                // line are both hidden.
                if (!showParseStatus()) {
                    splitLine.setVisibility(View.GONE);
                    translateText.setVisibility(View.GONE);
                }
            }
            break;
        }
    }


}
