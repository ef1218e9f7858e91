/*
 * Renders a link message in a conversation as one of four panels: a plain link preview, a card, a
 * shared article or a topic. bindData parses the content into a URLMessage, hides every panel and
 * lets the message type pick one. When that type's extra data can't be read, or the type is
 * unknown, the plain link panel is shown instead. The fields set there (message, cardExtra,
 * articleId, topicExtra, menuItems) are read later by the shared click and long-click listeners,
 * so bindData must run before a panel is tapped.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.CallFlags;
import com.syralia.database.constants.FriendType;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.lib.message.bean.message.URLCardExtra;
import com.syralia.lib.message.bean.message.URLMessage;
import com.syralia.lib.message.bean.message.WowTopicExtra;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.bean.Menu;
import com.syralia.message.utils.MessageUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.ArrayList;

public class ItemLinkView extends BaseItemView {
    private static final String TAG = "ItemLinkView";
    @BindView(R2.id.link_parent)
    ConstraintLayout linkParent;
    @BindView(R2.id.link_name_tv)
    TextView mLinkNameTv;
    @BindView(R2.id.link_desc_tv)
    TextView mLinkDescTv;
    @BindView(R2.id.link_icon_iv)
    ImageView mLinkIconIv;
    @BindView(R2.id.link_split_line)
    View mLinkSplitLine;
    @BindView(R2.id.link_origin_content_tv)
    TextView mLinkOriginTv;
    @BindView(R2.id.community_parent)
    ConstraintLayout communityParent;
    @BindView(R2.id.community_avatar)
    CircleImageView cAvatar;
    @BindView(R2.id.community_author)
    TextView cName;
    @BindView(R2.id.community_content)
    TextView cContent;
    @BindView(R2.id.community_image_blur)
    ImageView cImageBlur;
    @BindView(R2.id.community_image)
    ImageView cImage;
    @BindView(R2.id.community_is_video)
    ImageView cIsVideo;
    @BindView(R2.id.card_parent)
    ConstraintLayout cardParent;
    @BindView(R2.id.card_content)
    TextView cardContent;
    @BindView(R2.id.topic_parent)
    ConstraintLayout topicParent;
    @BindView(R2.id.topic_name_tv)
    TextView mTopicNameTv;
    @BindView(R2.id.topic_desc_tv)
    TextView mTopicDescTv;
    @BindView(R2.id.topic_icon_iv)
    ImageView mTopicIconIv;
    private URLMessage message;
    private URLCardExtra cardExtra;
    private WowTopicExtra topicExtra;
    /**
     * Reset to -1 each time a parsed message is bound and replaced only by a type 2 share's id; -1
     * makes a click fall through to the browser branch.
     */
    private long articleId;
    /**
     * failIv and sendingIv exist only in the sent layout, so they stay null for received messages;
     * this is why bindData checks them for null.
     */
    private ImageView failIv;
    private ProgressBar sendingIv;
    /**
     * Rebuilt on each bindData; the long-click listener turns it into the array that showMenu
     * receives.
     */
    private ArrayList<String> menuItems;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // While CallFlags.active is set, a tap only shows a toast and opens nothing.
            if (CallFlags.active) {
                ToastUtils.show(R.string.webrtc_mini_mode_working);
                return;
            }
            // Type 2 with a real article id opens the article detail, and type 4 with parsed topic
            // data opens the topic. Anything else opens the URL in the browser along with
            // cardExtra, which may be null.
            if (message.getType() == 2 && articleId != -1) {
                RouteNavigator.sendGetArticleDetail(articleId);
            } else if (message.getType() == 4 && topicExtra != null) {
                RouteNavigator.openTopicDetail(topicExtra.getId());
            } else {
                // Before the browser opens, a tracking event is sent when
                // FriendType.isNeedToRecordOfficial accepts the peer, or else when
                // MessageUtils.isAssistant does; only one of the two events is ever sent.
                if (FriendType.isNeedToRecordOfficial(peerUserId)) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "SyraliaEntertainmentTweets");
                } else if (MessageUtils.isAssistant(peerUserId)) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "OfficialAssistantTweet");
                }
                RouteNavigator.openBrowserWithGreetingExtra(message.getUrl(), cardExtra);
            }
        }
    };

    private View.OnLongClickListener longClickListener = v -> {
        showMenu(menuItems.toArray(new String[0]));
        return true;
    };

    public ItemLinkView(@NonNull Context context) {
        super(context);
    }

    public ItemLinkView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemLinkView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getSelectText() {
        // Before any message has been parsed there is nothing to copy, so the empty string is
        // returned; otherwise the raw URL is the selectable text, whatever panel is shown.
        if (message == null) {
            return "";
        }
        return message.getUrl();
    }

    @Override
    protected void initView(Context context) {
        // Sent and received messages use different layouts, and both must contain every id the
        // binding looks up.
        int layout = !isFromSelf
                ? R.layout.message_item_receive_link_view
                : R.layout.message_item_send_link_view;
        inflate(context, layout, this);
        // bind must follow inflate, because it finds the annotated views in the hierarchy just
        // added to this view.
        ButterKnife.bind(this);

        if (isFromSelf) {
            failIv = findViewById(R.id.link_fail_iv);
            sendingIv = findViewById(R.id.link_sending_iv);
        }
    }

    @Override
    protected void bindData() {
        // Status 0 shows the spinner and a status that SendStatus.isFail accepts shows the retry
        // icon; both stay hidden for received messages.
        boolean needShowLoading = isFromSelf && status == 0;
        boolean needShowError = isFromSelf && SendStatus.isFail(status);

        if (sendingIv != null) {
            sendingIv.setVisibility(needShowLoading ? View.VISIBLE : View.GONE);
        }
        if (failIv != null) {
            failIv.setVisibility(needShowError ? View.VISIBLE : View.GONE);
        }

        // All four panels and the original-text row start hidden, so only the panel chosen below
        // ends up visible.
        linkParent.setVisibility(View.GONE);
        communityParent.setVisibility(View.GONE);
        cardParent.setVisibility(View.GONE);
        topicParent.setVisibility(View.GONE);

        mLinkOriginTv.setVisibility(View.GONE);
        mLinkSplitLine.setVisibility(View.GONE);

        // Order matters here: Copy is always inserted first, because the card, article and topic
        // branches drop it with remove(0). Forward follows when canCollect allows it, then
        // TakeBack or Delete. For example, with collect and recall both allowed, a card ends up
        // with [Forward, TakeBack].
        menuItems = new ArrayList<>();
        menuItems.add(Menu.Copy.menu());
        if (canCollect()) {
            menuItems.add(Menu.Forward.menu());
        }
        if (canRecall()) {
            menuItems.add(Menu.TakeBack.menu());
        } else {
            menuItems.add(Menu.Delete.menu());
        }

        boolean needShowLink = true;
        // If content doesn't parse, the method returns here, so no panel is shown and none of the
        // listeners below are attached.
        this.message = JsonUtils.fromJson(content, URLMessage.class);
        if (message == null) {
            return;
        }
        articleId = -1;
        // Type 0 is a plain link that may carry original text, and types 1, 2 and 4 need their
        // extra data to parse. Any other type, or a failed parse, uses the plain link panel.
        switch (message.getType()) {
            case 0:
                if (message.getExtra() != null) {
                    // The extra is turned into a String and shown under a split line only when
                    // that string is non-empty.
                    String originalString = new String(message.getExtra());
                    if (!TextUtils.isEmpty(originalString)) {
                        mLinkOriginTv.setText(originalString);
                        mLinkOriginTv.setVisibility(View.VISIBLE);
                        mLinkSplitLine.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 1:
                cardExtra = message.getExtra(URLCardExtra.class);
                if (cardExtra != null) {
                    needShowLink = false;
                    menuItems.remove(0);
                    cardParent.setVisibility(View.VISIBLE);
                    // The card text falls back to the title when the description is empty.
                    cardContent.setText(TextUtils.isEmpty(message.getDescription()) ? message.getTitle() : message.getDescription());
                }
                break;
            case 2:
                URLArticleShareExtra shareExtra = message.getExtra(URLArticleShareExtra.class);
                if (shareExtra != null) {
                    needShowLink = false;
                    menuItems.remove(0);
                    // Storing the id here is what lets clickListener open the article instead of
                    // the browser.
                    articleId = shareExtra.getId();
                    communityParent.setVisibility(View.VISIBLE);

                    ImageLoader.loadAvatar(getContext(), shareExtra.getUserAvatar(), R.drawable.default_avatar, cAvatar);
                    cName.setText(shareExtra.getUserNickname());
                    cContent.setText(message.getDescription());
                    // The description row collapses when there is no description, and the video
                    // badge appears only for share type 3.
                    cContent.setVisibility(TextUtils.isEmpty(message.getDescription()) ? View.GONE : View.VISIBLE);
                    cIsVideo.setVisibility(shareExtra.getType() == 3 ? View.VISIBLE : View.GONE);
                    // With an image path, the cached file is measured to pick the scale type. For
                    // example, 800 by 400 (first value larger) uses CENTER_INSIDE over a blurred,
                    // center-cropped copy tinted with semi-transparent black. An image of 400 by
                    // 800 is center-cropped with no blur layer.
                    if (!TextUtils.isEmpty(message.getImagePath())) {
                        String imageUrl = MessageUtils.getCachedFilePath(message.getImagePath());
                        cImage.setVisibility(View.VISIBLE);
                        int[] widthAndHeight = ImageUtil.getImageSizeFromPath(imageUrl);
                        if (widthAndHeight[0] > widthAndHeight[1]) {
                            cImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                            cImageBlur.setVisibility(View.VISIBLE);
                            RequestOptions options = new RequestOptions()
                                    .transform(new CenterCrop(),
                                            new jp.wasabeef.glide.transformations.BlurTransformation(),
                                            new jp.wasabeef.glide.transformations.ColorFilterTransformation(Color.parseColor("#55000000")));
                            Glide.with(this).load(imageUrl).apply(options).into(cImageBlur);
                        } else {
                            cImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            cImageBlur.setVisibility(View.GONE);
                        }
                        Glide.with(getContext()).load(imageUrl).into(cImage);
                    } else {
                        // Without an image path the blur layer hides, and the image view stays
                        // visible only for share types 2 and 3.
                        cImageBlur.setVisibility(View.GONE);
                        cImage.setVisibility(shareExtra.getType() == 2
                                || shareExtra.getType() == 3 ? View.VISIBLE : View.GONE);
                    }
                }
                break;
            case 4:
                topicExtra = message.getExtra(WowTopicExtra.class);
                if (topicExtra != null) {
                    needShowLink = false;
                    menuItems.remove(0);

                    // The message title is the default topic name. The loop overrides the name and
                    // sets the description from the first content entry whose language matches the
                    // current locale.
                    mTopicNameTv.setText(message.getTitle());
                    topicParent.setVisibility(View.VISIBLE);

                    for (WowTopicExtra.Contents content : topicExtra.getContents()) {
                        if (LocaleManager.isCurrentLanguage(content.getLang())) {
                            mTopicNameTv.setText(content.getContent());
                            mTopicDescTv.setText(content.getDescription());
                            break;
                        }
                    }
                    // A failed load shows the link icon, while a null source shows the placeholder
                    // icon.
                    RequestOptions options = new RequestOptions()
                            .error(R.drawable.base_ic_link)
                            .fallback(R.drawable.icon_placeholder_app);
                    Glide.with(getContext()).load(MessageUtils.getCachedFilePath(message.getImagePath()))
                            .apply(options)
                            .into(mTopicIconIv);
                }
                break;
            default:
                break;
        }
        if (needShowLink) {
            linkParent.setVisibility(View.VISIBLE);
            // The title falls back to the address extracted from the URL, and the description
            // falls back to the URL itself.
            mLinkNameTv.setText(TextUtils.isEmpty(message.getTitle()) ? UIUtil.extractUrl(message.getUrl()) : message.getTitle());
            mLinkDescTv.setText(TextUtils.isEmpty(message.getDescription()) ? message.getUrl() : message.getDescription());
            // A description starting with "http" is drawn at 10 sp; any other description,
            // including an empty one replaced by the URL, is drawn at 12 sp.
            mLinkDescTv.setTextSize(!TextUtils.isEmpty(message.getDescription()) && message.getDescription().startsWith("http") ? 10 : 12);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.base_ic_link)
                    .fallback(R.drawable.base_ic_link);
            Glide.with(getContext()).load(MessageUtils.getCachedFilePath(message.getImagePath()))
                    .apply(options)
                    .into(mLinkIconIv);
        }
        // Every panel shares the same listeners, which read the fields set above when tapped, not
        // values captured now.
        linkParent.setOnClickListener(clickListener);
        communityParent.setOnClickListener(clickListener);
        cardParent.setOnClickListener(clickListener);
        topicParent.setOnClickListener(clickListener);

        linkParent.setOnLongClickListener(longClickListener);
        communityParent.setOnLongClickListener(longClickListener);
        cardParent.setOnLongClickListener(longClickListener);
        topicParent.setOnLongClickListener(longClickListener);

        if (failIv != null) {
            // Tapping the retry icon resends the message and hides the icon once resendMessage
            // runs its callback.
            failIv.setOnClickListener(view -> resendMessage(() -> failIv.setVisibility(View.GONE)));
        }
    }
}
