/*
 * Shows an article and its comments in a bottom sheet and lets the user post a top-level comment
 * or a reply. The constructor inflates the layout, wires the list, input and click handlers, then
 * sizes the sheet to two thirds of the screen. Each onStart binds the article and requests
 * comments, which flow from the view model's LiveData through observeComments into the list and
 * the count header. Sends go through the presenter; the LoadCallback methods (onRefresh,
 * onPageChanged, onItemRemoved) update the count and reload, and a change on the comment provider
 * also triggers a fresh reload. replyTarget is shared by the show listener, item taps and both
 * send paths, and is cleared after each fresh reload.
 */
package com.syralia.community.mvp.ui.view;

import android.animation.ObjectAnimator;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syralia.base.BaseApplication;
import com.syralia.base.helper.SoftKeyboardListener;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.lifecycle.NotificationAvailabilityObserver;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.simpledatalist.SimpleDataListComponentView;
import com.syralia.community.R;
import com.syralia.community.contract.LoadCallback;
import com.syralia.community.presenter.ArticleCommentPresenter;
import com.syralia.community.viewmodel.ArticleViewModel;
import com.syralia.community.article.ArticleMenus;
import com.syralia.community.mvp.ui.adapter.BottomSheetCommentAdapter;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.ArticleComment;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.bean.communitymsg.CommunityMessageContent;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.decorator.MomentInputTextViewDecorator;
import com.syralia.moment.utils.LikeAnimationUtils;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.List;

/**
 * Acts as the presenter's LoadCallback, the keyboard listener that moves the input bar, and the
 * database change listener bound in onStart.
 */
public class CommentSheetDialog extends BottomSheetDialog implements LoadCallback, SoftKeyboardListener, DatabaseChangedObserver.ChangeListener {

    private static final String TAG = "CommentSheetDialog";
    private RelativeLayout rootLayout;
    private CircleImageView     avatarView;
    private TextView            nicknameView;
    private TextView            createdView;
    BottomSheetBehavior behavior;
    /**
     * Optional notification the sheet was opened from; it must be set before show, and because it
     * is kept after use every later show rebuilds the reply target from it.
     */
    private CommunityMessage                 message;
    private ImageView           closeView;
    private ImageView           sexView;
    private InputTextView       inputView;
    private SimpleDataListComponentView listView;
    private View headerView; // 详情的头部
    private View emptyHeaderView; // 无评论空页面的头部
    private TextView  contentView;
    private TextView  commentCountView;
    private boolean allowReply = true;
    private BottomSheetCommentAdapter adapter;

    /**
     * Total shown in the header; replaced by onPageChanged, bumped by one in onRefresh, and 0
     * until either runs.
     */
    private int commentCount = 0;

    ArticleCommentPresenter presenter;
    protected FragmentActivity activity;
    private Article article;
    private View sheetView;
    private MomentInputTextViewDecorator      decorator;
    /**
     * Comment that the next send replies to; null means the send posts a top-level comment on the
     * article. Set by the show listener or a tap on another user's comment text, cleared in
     * onItemRemoved.
     */
    private ArticleComment                    replyTarget;
    View                                      fakeBottomView;
    /**
     * Latches true on the first LOAD_MORE_END and is never reset, so later successful loads also
     * finish paging.
     */
    private        boolean                    loadMoreEnded = false;
    protected      ArticleViewModel           viewModel;
    private        ConfirmDialog              loadingView;
    /**
     * Set by every send so that the next fresh reload scrolls to the top; cleared in
     * onItemRemoved.
     */
    private        boolean                    refreshAfterSend = false;
    /**
     * Lifecycle owned by the dialog for the two database observers: a new one is created in each
     * onStart and destroyed in onStop.
     */
    private        LifecycleRegistry          databaseLifecycle;
    /**
     * The LiveData and observer currently attached, kept so the next observeComments call or
     * onStop can detach them.
     */
    private        LiveData<Resource<List<ArticleComment>>> commentsLiveData;
    private        Observer<Resource<List<ArticleComment>>> commentsObserver;

    public CommentSheetDialog( @NonNull FragmentActivity context, int                                        theme, Article article) {
        super(context, theme);
        this.activity    = context;
        this.article     = article;

        sheetView = View.inflate(getContext(), R.layout.community_real_comment_bottomsheet_layout, null);
        setContentView(sheetView);
        // initViews reads article (gender, owner, translation), so the constructor needs a
        // non-null article.
        initViews();
        initViewModel();
        // design_bottom_sheet is the container BottomSheetDialog wraps the content in, so it can
        // only be looked up after setContentView.
        behavior = BottomSheetBehavior.from(getDelegate().findViewById(R.id.design_bottom_sheet));
        // Skipping the collapsed state makes a downward drag hide the sheet rather than stop at
        // the peek height.
        behavior.setSkipCollapsed(true);
        behavior.setHideable(true);
        int height     = DensityUtil.getScreenHeight(this.activity);
        // Multiplying before dividing keeps the integer result exact enough; for example a 2400 px
        // screen gives 4800 / 3 = 1600.
        int peekHeight = height * 2 / 3;
        // The root layout takes the same height as the peek, so the content fills exactly the part
        // of the sheet that is shown.
        rootLayout.getLayoutParams().height = peekHeight;
        behavior.setPeekHeight(peekHeight);

        presenter = new ArticleCommentPresenter(this);
        ((View) sheetView.getParent()).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));

        // Runs on every show; a null message or a type other than 1 or 4 leaves the input as it
        // is.
        setOnShowListener(dialog -> {
            if (this.message == null) {
                return;
            }

            int type = this.message.getType();

            // Type 1 replies to the comment id in the message content and shows an empty hint.
            if (type == 1) {
                CommunityMessageContent.CommentArticle content = JsonUtils.fromJson(this.message.getContent(), CommunityMessageContent.CommentArticle.class);
                replyTarget = new ArticleComment();
                // The reply owner and nickname come from the message sender, and the article id
                // from this dialog's article.
                replyTarget.setOwnerNickname(this.message.getFrom_user_nick_name());
                replyTarget.setOwner(this.message.getFrom_user_id());
                replyTarget.setId(content.getComment().getId());
                replyTarget.setArticleId(this.article.getId());

                inputView.focusTextInput();
                inputView.setHint("", false);
            } else if (type == 4) {
                CommunityMessageContent.ReplyComment content = JsonUtils.fromJson(this.message.getContent(), CommunityMessageContent.ReplyComment.class);
                replyTarget = new ArticleComment();
                replyTarget.setOwnerNickname(this.message.getFrom_user_nick_name());
                replyTarget.setOwner(this.message.getFrom_user_id());
                replyTarget.setId(content.getCommentReply().getId());
                replyTarget.setArticleId(this.article.getId());

                inputView.focusTextInput();
                inputView.setHint(replyTarget.getOwnerNickname(), true);
            }
        });
    }

    /**
     * Looks the owner up in the local user store; assistant accounts open the assistant page,
     * while everyone else, including users not found locally, opens the friend page.
     */
    private void openUserProfile(String ownerId) {
        User user = DatabaseManager.getUserRepository().findUser(ownerId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(ownerId);
        } else {
            RouteNavigator.openFriendDetail(ownerId);
        }
    }

    /**
     *  更新 “评论” 部分的状态
     */
    private void updateCommentState(List<ArticleComment> list, boolean isRefresh) {
        // A null or empty list shows the empty header with a count of 0; otherwise the count comes
        // from commentCount, the total from onPageChanged, not from the size of the loaded page.
        if (list == null || list.size() <= 0) {
            //  显示 “无评论空页面”
            adapter.setHeaderView(emptyHeaderView, 1);
            commentCountView.setText(String.format(ResourceUtils.getString3(activity, R.string.how_many_comments), 0));
        } else {
            // 显示评论列表并移除无评论空页面的头部
            listView.setVisibility(View.VISIBLE);
            adapter.removeHeaderView(emptyHeaderView);
            commentCountView.setText(String.format(ResourceUtils.getString3(activity, R.string.how_many_comments), commentCount));
        }
    }

    /**
     * Fills the top bar and header from the article, then requests the article detail and the
     * comment list; does nothing when article is null.
     */
    private void bindArticleData() {
        if (article == null) {
            return;
        }

        // load article data
        ImageLoader.loadAvatar(BaseApplication.getAppContext(), article.getOwnerAvatar(), R.drawable.default_avatar, avatarView);

        // The name in the local user store wins over the nickname stored on the article.
        User u = DatabaseManager.getUserRepository().findUser(String.valueOf(article.getOwner()));
        if (u != null) {
            nicknameView.setText(u.getName());
        } else {
            nicknameView.setText(article.getOwnerNickname());
        }

        createdView.setText(TimeFormatter.formatPublishTime(activity, article.getCreated()));
        String content = article.getContent();
        // Null or empty content hides the text view instead of leaving a blank gap.
        if (content != null && content.length() > 0) {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(article.getContent());
        } else {
            contentView.setVisibility(View.GONE);
        }

        // load comment data
        presenter.loadArticleDetail(article.getId());
        LiveData<Resource<List<ArticleComment>>> liveData =  viewModel.loadArticleComments(article.getId());
        // isRefresh is false, so the first load does not scroll the list.
        observeComments(liveData, false);
    }

    private void initViewModel() {
        // Scoped to the activity, so the same view model instance is shared with anything else in
        // that activity that asks for it.
        viewModel = new ViewModelProvider(activity).get(ArticleViewModel.class);
        // The cursor is reset here, before bindArticleData makes the first comment load.
        viewModel.onCursorChanged("");
    }

    /**
     * Runs from initViews and again after an article change in the database; it does nothing if
     * the header has no translate layout.
     */
    private void bindTranslation() {
        TranslateSupportLayout translateSupportLayout = headerView.findViewById(R.id.translateSupportLayout);
        if (translateSupportLayout != null) {
            translateSupportLayout.setSourceId(article.getId());
            translateSupportLayout.setSourceText(article.getContent());
            // 不显示自己发表文章所产生的翻译按钮
            translateSupportLayout.setAvailable(
                    article.getOwner() != Long.valueOf(AppPreferences.getInstance().getNowUserId()));
            // Visibility is settled before the stored translation is applied.
            translateSupportLayout.updateTranslateVisibility();
            // 设置翻译结果
            translateSupportLayout.setTranslateResult(article.getTranslation());
        }
    }

    private void initViews() {
        rootLayout = sheetView.findViewById(R.id.root_layout);
        avatarView = (CircleImageView) sheetView.findViewById(R.id.top_avatar_iv);
        nicknameView = (TextView) sheetView.findViewById(R.id.top_nickname_tv);
        createdView = (TextView) sheetView.findViewById(R.id.top_created_tv);
        closeView = (ImageView) sheetView.findViewById(R.id.top_cross_iv);
        sexView = (ImageView) sheetView.findViewById(R.id.top_sex_iv);
        fakeBottomView = sheetView.findViewById(R.id.fakeBottomView);

        // Both the avatar and the nickname open the article owner's profile.
        avatarView.setOnClickListener(v -> openUserProfile(String.valueOf(article.getOwner())));
        nicknameView.setOnClickListener(v -> openUserProfile(String.valueOf(article.getOwner())));

        inputView = (InputTextView) sheetView.findViewById(R.id.inputTextView);
        listView = (SimpleDataListComponentView) sheetView.findViewById(R.id.dataComponentView);
        closeView.setOnClickListener(v -> dismiss());

        adapter = new BottomSheetCommentAdapter(activity);
        // 设置空布局
        View emptyView = LayoutInflater.from(activity).inflate(R.layout.base_no_data_list_layout, null);
        // 设置异常布局
        View errorView = LayoutInflater.from(activity).inflate(R.layout.base_no_network_layout, null);
        TextView tvReload = errorView.findViewById(R.id.tv_try_again);

        // Retry repeats the same comment request and attaches a new observer to its result.
        tvReload.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "ClickRetry");
            LiveData<Resource<List<ArticleComment>>> liveData =  viewModel.loadArticleComments(article.getId());
            observeComments(liveData, false);
        });

        listView.withAdapter(adapter)
                .withEmptyView(emptyView)
                .withErrorView(errorView)
                .withLoadMoreListener(() -> {
                    // Load more calls the same loadArticleComments as the first load; which page
                    // comes back is decided by the view model.
                    LiveData<Resource<List<ArticleComment>>> liveData =  viewModel.loadArticleComments(article.getId());
                    observeComments(liveData, false);
                })
                .setup();

        headerView = View.inflate(getContext(), R.layout.community_bottom_sheet_list_headview, null);
        // 空头
        emptyHeaderView = View.inflate(getContext(), R.layout.community_no_comment_head, null);
        contentView = (TextView) headerView.findViewById(R.id.content_tv);
        commentCountView = (TextView) headerView.findViewById(R.id.comment_count_tv);
        // Added first, so it stays in header slot 0 ahead of the empty-comments header.
        adapter.addHeaderView( headerView);

        inputView.setQuickReplyVisible(true);
        // A long press is always consumed; the user's own comments get no menu, and other comments
        // get a menu whose action opens the report page for that comment id.
        adapter.setOnItemChildLongClickListener((adapter, view, position) -> {
            ArticleComment comment = (ArticleComment)adapter.getItem(position);
            if (comment.isMine(AppPreferences.getInstance().getNowUserId())) {
                return true;
            }

            // 弹出评论菜单
            ArticleMenus.showCommentMenu(loadingView, activity, comment, comt -> {
                // 打开举报页面
                RouteNavigator.openReport(6, String.valueOf(comt.getId()));
            });
            return true;
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            // While the adapter highlights a reply, taps on comment children are ignored.
            if (this.adapter.isReplyHighlighted()) {
                return;
            }

            if (view.getId() == R.id.like_cb) {
                CheckBox checkBox = (CheckBox) view;
                ArticleComment item = this.adapter.getData().get(position);
                // The like goes through LikeAnimationUtils, which blocks the checkbox for a while
                // and hands the dialog, checkbox and comment to the listener.
                LikeAnimationUtils.disableClickTemporarily(checkBox, new CommentCheckAnimatorListener(this, checkBox, item));
            } else if (view.getId() == R.id.content_tv) {
                ArticleComment comment = this.adapter.getData().get(position);
                // Tapping a null comment or the user's own comment does nothing; any other comment
                // becomes the reply target.
                if (comment == null || AppPreferences.getInstance().getNowUserId().equals(String.valueOf(comment.getOwner()))) {
                    return;
                }
                replyTarget = comment;
                inputView.focusTextInput();
                inputView.setHint(replyTarget.getOwnerNickname(), true);
            }

        });


        // The placeholder below the input is hidden while the emoji box is open and shown again
        // when it closes.
        inputView.setEmojiSwitchClickListener(isEmojiBoxVisible -> {
            if (isEmojiBoxVisible) {
                fakeBottomView.setVisibility(View.GONE);
            } else {
                fakeBottomView.setVisibility(View.VISIBLE);
            }
        });

        // Empty text is dropped; a reply target makes this a reply and resets the hint, otherwise
        // it is a top-level comment. The target itself stays set until onItemRemoved.
        inputView.setOnSendListener((text, audioTime, isAudio) -> {
            if (adapter == null || article == null || TextUtils.isEmpty(text)) {
                return;
            }

            refreshAfterSend = true;
            if (replyTarget != null) {
                presenter.publishWatchReply(replyTarget, text);
                inputView.setHint("", false);
            } else {
                presenter.publishWatchComment(article.getId(), text);
            }
            inputView.closeInputPanels();
        });

        inputView.setQuickReplyListener(new InputTextView.QuickReplyListener() {
            @Override
            public void insertText(String text) {
                // Same flow as a typed send, but rapid repeated taps are dropped by ClickThrottle
                // and each accepted quick reply is tracked.
                if (adapter == null || article == null || TextUtils.isEmpty(text) || ClickThrottle.isRapidClick()) {
                    return;
                }

                refreshAfterSend = true;
                if (replyTarget != null) {
                    presenter.publishWatchReply(replyTarget, text);
                    inputView.setHint("", false);
                } else {
                    presenter.publishWatchComment(article.getId(), text);
                }
                inputView.closeInputPanels();
                AnalyticsTracker.trackEvent(activity, "Wow_QuickComment");
            }
        });

        // Gender 1 and 2 pick their own icons; any other value, including unset, uses the third
        // icon.
        if (article.getGender() == 1) {
            sexView.setImageResource(R.drawable.ic_onlookers_details_page_man);
        } else if (article.getGender() == 2) {
            sexView.setImageResource(R.drawable.ic_onlookers_details_page_woman);
        } else {
            sexView.setImageResource(R.drawable.ic_onlookers_details_page_male);
        }

        decorator = new MomentInputTextViewDecorator(activity);
        decorator.setComponent(inputView);

        // Shows the initial count of 0 until the presenter reports a total.
        commentCountView.setText(String.format(ResourceUtils.getString3(activity, R.string.how_many_comments), commentCount));

        setOnDismissListener(dialogInterface -> {
            Handler handler = new Handler();
            // The keyboard is hidden 300 ms after dismissal, through the activity rather than the
            // dialog window.
            handler.postDelayed(() -> KeyboardUtil.hideKeyboardFromActivity(activity), 300);
        });

        // Needs headerView, so it must run after the header is inflated above.
        bindTranslation();
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside inputView's
     * window bounds; edges count as outside because the checks are strict. For example, with the
     * input at top 1800 and 120 px tall, y 1700 is outside and y 1850 is inside.
     */
    private boolean isTouchOutsideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            inputView.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + inputView.getHeight(), right = left + inputView.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * Takes effect only if called before show, since the show listener reads it.
     */
    public void setMessage(CommunityMessage message) {
        this.message = message;
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        // An article change reloads the article by its local _id and refreshes only the
        // translation views; a comment change triggers a fresh comment reload.
        if (DatabaseProviders.ArticleProvider.CONTENT_URI == uri) {
            Article nowArticle = DatabaseManager.getFileDao().findArticleByIdDetached(article.get_id());
            if (nowArticle != null) {
                article = nowArticle;
                bindTranslation();
            }
        } else if (DatabaseProviders.ArticleCommentProvider.CONTENT_URI == uri) {
            onItemRemoved(article.getId());
        }
    }

    protected void observeComments(LiveData<Resource<List<ArticleComment>>> liveData, boolean isRefresh) {
        // Each call replaces the previous observer; the current one is tied to the activity and
        // is removed in onStop.
        if (commentsLiveData != null) {
            commentsLiveData.removeObserver(commentsObserver);
        }
        commentsLiveData = liveData;
        // Each observer captures its own isRefresh, so only the reload that asked for it scrolls
        // to the top.
        commentsObserver = resource -> {
            if (adapter == null) {
                return;
            }

            switch (resource.status) {
                case FIRST_SUCCESS:
                case SUCCESS: {
                    // Replaces the list content with the whole loaded data.
                    listView.setJustData(resource.data);
                    if (isRefresh) {
                        listView.scrollToTop();
                    }

                    // Once paging has ended, more than three items show the end footer while three
                    // or fewer turn load more off, so for example two comments show no footer at
                    // all.
                    if (loadMoreEnded) {
                        if (resource.data != null && resource.data.size() > 3) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.setEnableLoadMore(false);
                        }
                    }

                    updateCommentState(resource.data, isRefresh);
                    break;
                }
                case LOAD_MORE_COMPLETE: {
                    List<ArticleComment> data = adapter.getData();
                    // The same threshold of three applies: a longer list finishes this page
                    // normally, a shorter one turns load more off.
                    if (data != null && data.size() > 3) {
                        listView.setJustLoadComplete();
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                    break;
                }
                case LOAD_MORE_END: {
                    loadMoreEnded = true;
                    List<ArticleComment> data = adapter.getData();
                    // An empty list at the end shows the empty-comments header with a count of 0.
                    if (data != null && data.size() == 0) {
                        updateCommentState(data, isRefresh);
                    } else if (data != null && data.size() > 3) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setEnableLoadMore(false);
                    }
                    break;
                }
                case ERROR: {
                    // The list shows its failed state; if nothing has loaded yet, the
                    // empty-comments header is shown as well.
                    listView.setJustLoadFailed();
                    List<ArticleComment> data = adapter.getData();
                    if (data != null && data.size() == 0) {
                        updateCommentState(data, isRefresh);
                    }
                    break;
                }
            }
        };
        liveData.observe(activity, commentsObserver);
    }

    /**
     * True only when a user id is stored and equals the article owner; a missing article or empty
     * id gives false.
     */
    @Override
    public boolean isRefreshing() {
        if (article == null) {
            return false;
        }

        long ownerId = article.getOwner();
        String userId = AppPreferences.getInstance().getNowUserId();

        return !TextUtils.isEmpty(userId) && Long.parseLong(userId) == ownerId;
    }

    @Override
    public void onRefresh() {
        // Adds one to the local count without reloading, then runs the notification availability
        // check.
        commentCount += 1;
        commentCountView.setText(String.format(ResourceUtils.getString3(activity, R.string.how_many_comments), commentCount));

        NotificationAvailabilityObserver.checkComment();
    }

    @Override
    public void onKeyboardHidden(int height, boolean isSoftKeyboard) {
        // Heights below 500 are ignored. When the keyboard is not the soft one, the navigation bar
        // height is taken off: a 900 px height with a 120 px bar slides the input from -780 back
        // to 0, and a soft keyboard slides it from -900.
        if (height < 500) return;

        int emojiTabHeight = DensityUtil.getNavigationBarHeight(activity);
        if (isSoftKeyboard) {
            emojiTabHeight = 0;
        }
        ObjectAnimator translationYAnimator = new ObjectAnimator();
        translationYAnimator = ObjectAnimator.ofFloat(inputView, "translationY", -height + emojiTabHeight, 0);
        translationYAnimator.setDuration(20);
        translationYAnimator.start();
    }

    @Override
    public void onItemRemoved(long                                                                                                                                                                                   id) {
        LiveData<Resource<List<ArticleComment>>> liveData =  viewModel.loadArticleCommentsFresh(id);
        observeComments(liveData, replyTarget != null || refreshAfterSend);
        replyTarget = null;
        refreshAfterSend = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the first touch of a gesture is checked, and the event is always passed on
        // afterwards.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View                                   v     = getCurrentFocus();
            if (isTouchOutsideInput(v, event)) {
                inputView.closeInputPanels();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onKeyboardShown(int height, boolean isSoftKeyboard) {
        // Mirrors onKeyboardHidden: it slides the input up by the same offset and also closes the
        // emoji panel so both do not show at once.
        if (height < 500) return;
        int emojiTabHeight = DensityUtil.getNavigationBarHeight(activity);
        if (isSoftKeyboard) {
            emojiTabHeight = 0;
        }

        ObjectAnimator translationYAnimator = new ObjectAnimator();
        translationYAnimator = ObjectAnimator.ofFloat(inputView, "translationY", 0, -height + emojiTabHeight);
        translationYAnimator.setDuration(20);
        translationYAnimator.start();

        inputView.hideEmojiPanel();
    }

    @Override
    public void onPageChanged(int total) {
        // Total reported by the presenter replaces any earlier count, including local increments
        // from onRefresh.
        commentCount = total;
        commentCountView.setText(String.format(ResourceUtils.getString3(activity, R.string.how_many_comments), commentCount));
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    protected void onStart() {
        // Data is bound on every start, so reshowing the dialog reloads the article detail and its
        // comments.
        // Both database observers are bound to a lifecycle that ends when the dialog stops.
        databaseLifecycle = new LifecycleRegistry(activity);
        DatabaseChangedObserver.create(BaseApplication.getAppContext()).bind(DatabaseProviders.ArticleProvider.CONTENT_URI,
                databaseLifecycle, this);
        DatabaseChangedObserver.create(BaseApplication.getAppContext()).bind(DatabaseProviders.ArticleCommentProvider.CONTENT_URI,
                databaseLifecycle, this);
        // Moving the new registry to RESUMED starts both database bindings.
        databaseLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        // Runs before super.onStart, so the comment request is already made when the dialog
        // starts.
        bindArticleData();
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (commentsLiveData != null) {
            commentsLiveData.removeObserver(commentsObserver);
            commentsLiveData = null;
        }
        if (databaseLifecycle != null) {
            // DESTROYED ends both database bindings; dropping the registry makes the next onStart
            // build a new one.
            databaseLifecycle.setCurrentState(Lifecycle.State.DESTROYED);
            databaseLifecycle = null;
        }
        super.onStop();
    }

    public View getSheetView() {
        return sheetView;
    }
}
