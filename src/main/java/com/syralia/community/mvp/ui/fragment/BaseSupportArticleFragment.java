/*
 * Provides the shared behaviour for fragments that show a scrolling list of community articles.
 * Subclasses supply the adapter, layout manager, view model and data sources. initView runs setup
 * in a fixed order: it creates the presenter, builds the adapter from the argument bundle made by
 * the static builders, wires the RecyclerView and auto-play decorator, obtains the view model, and
 * then calls the subclass hooks setupObservers, initData and initListeners. Refreshes and database
 * change notifications both pass LiveData of article Resources to observeData, which updates the
 * adapter, the load-more decorator and the refresh spinner by status. Lifecycle callbacks flip the
 * auto-play decorator's visibility flag to start or stop video playback.
 */
package com.syralia.community.mvp.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.share.Share;
import com.syralia.base.decorator.LoadMoreRecyclerViewDecorator;
import com.syralia.base.mvvm.viewmodel.BaseViewModel;
import com.syralia.base.mvp.ui.fragment.BaseFragment;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.storage.SystemVolumeManager;
import com.syralia.base.util.AnimationUtil;
import com.syralia.base.util.ShareHelper;
import com.syralia.base.view.ActionSheetDialog;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.community.article.ArticleMenus;
import com.syralia.community.contract.ArticleContract;
import com.syralia.community.presenter.ArticlePresenter;
import com.syralia.community.mvp.ui.adapter.BaseSupportArticleAdapter;
import com.syralia.community.mvp.ui.view.EmptyArticleView;
import com.syralia.community.mvp.ui.view.decorator.AutoPlayRecyclerViewDecorator;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.message.bean.message.URLArticleShareExtra;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.decorator.ScrollListenRecyclerViewDecorator;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.moment.utils.LikeAnimationUtils;
import com.syralia.network.util.NetworkUtil;
import com.syralia.router.navigation.RouteNavigator;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import app.channel.AnalyticsTracker;

public abstract class BaseSupportArticleFragment<A extends BaseSupportArticleAdapter, VM extends BaseViewModel> extends BaseFragment<ArticlePresenter>
        implements ArticleContract.ArticleView<ArticlePresenter>, ArticleMenus.ArticleMenuListener,
        DatabaseChangedObserver.ChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by the generated view binding class, which also clears it on unbind.
     */
    @BindView(R2.id.refresh_layout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.button)
    ImageButton mImageButton;
    /**
     * Never assigned in this class; a subclass may set it, and observeData checks for null before
     * driving its fail, idle and end states.
     */
    protected LoadMoreRecyclerViewDecorator loadMoreDecorator;
    /**
     * Created in initRecyclerView only when isAutoPlayEnabled is true, so every use is guarded by
     * a null check.
     */
    protected AutoPlayRecyclerViewDecorator autoPlayDecorator;
    /**
     * Created by initAdapter through createAdapter; most methods use it without a null check, so
     * they must not run before initView.
     */
    protected A adapter;
    /**
     * Handed to ArticleMenus.showArticleMenu; this class never assigns it, so a subclass must
     * supply the value it wants used.
     */
    protected ConfirmDialog moreDialog;
    /**
     * Obtained in initView from getViewModelClass with this fragment as the ViewModelProvider
     * owner, so it is scoped to the fragment.
     */
    protected VM viewModel;
    /**
     * Assigned in initView after initData and used only by showShareDialog.
     */
    private ShareHelper shareManager;
    /**
     * Handed unchanged to ArticleMenus.showMediaMenu when an image is long-pressed.
     */
    private ActionSheetDialog actionDialog;

    /**
     * Delegates with a topic id of 0; initAdapter reads TOPIC_ID only when FROM is 1 or 3, ID is 0
     * and CACHE_TYPE is 8.
     */
    protected static Bundle buildArguments(int type, int position, int from, int state, String offset,
                                           long id, long tagId, int cacheType, int seekPosition, int index,
                                           int dataType, CommunityMessage message, String userId) {

        return buildArgumentsWithTopicId(type, position, from, state, offset,
                id, tagId, cacheType, seekPosition, index, dataType, message, userId, 0L);
    }

    /**
     * The keys must match exactly the ones read back in initView, initAdapter, the click handlers,
     * sendLikeRequest and showShareDialog, including the lower-case "userId".
     */
    protected static Bundle buildArgumentsWithTopicId(int type, int position, int from, int state, String offset,
                                                      long id, long tagId, int cacheType, int seekPosition, int index,
                                                      int dataType, CommunityMessage message, String userId, long topicId) {
        Bundle arguments = new Bundle();
        arguments.putInt("TYPE", type);
        arguments.putInt("POSITION", position);
        arguments.putInt("FROM", from);
        arguments.putInt("STATE", state);
        arguments.putString("OFFSET", offset);
        arguments.putLong("ID", id);
        arguments.putLong("TAG_ID", tagId);
        arguments.putInt("CACHE_TYPE", cacheType);
        arguments.putInt("SEEK_POSITION", seekPosition);
        arguments.putInt("INDEX", index);
        arguments.putInt("DATA_TYPE", dataType);
        // MESSAGE and userId are stored for subclasses; this class does not read them back.
        arguments.putParcelable("MESSAGE", message);
        arguments.putString("userId", userId);
        arguments.putLong("TOPIC_ID", topicId);

        return arguments;
    }

    /**
     * The retry action calls onRefresh, so it reloads through getRefreshData and stops any playing
     * video first.
     */
    private View createEmptyView() {
        EmptyArticleView emptyView = new EmptyArticleView(activity);
        emptyView.setImage(getEmptyImageRes());
        if (isEmptyWithoutRetry()) {
            emptyView.hideTextView();
        } else {
            emptyView.setOnRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
        return emptyView;
    }

    /**
     * Updates the row at once from the checkbox's current state, but sends the request only when
     * the click-disable animation ends, so the state sent is whatever the box shows at that
     * moment.
     */
    private void toggleLike(int position, View view, Article article) {
        CheckBox checkBox = (CheckBox) view;
        LikeAnimationUtils.disableClickTemporarily(checkBox, new LikeAnimationUtils.EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without a tag no request is sent, yet the local like state set below stays
                // changed.
                if (checkBox.getTag() == null) return;
                // The tag must hold an Integer; any other type makes this cast throw.
                int commentId = (int) checkBox.getTag();
                sendLikeRequest(position, checkBox.isChecked(), article, commentId);
            }
        });
        // The model is changed before the server answers so the redrawn row shows the new state
        // immediately; notifyItemChanged runs without animation because initRecyclerView removes
        // the item animator.
        article.setLike(checkBox.isChecked());
        adapter.notifyItemChanged(position);
    }

    /**
     * Each touch of the host activity, before it is dispatched.
     */
    public void onDispatchTouchEvent(MotionEvent ev) {
        hideInputOnTouch(ev);
    }

    /**
     * Checks only the input view in the first completely visible row and closes its panels when
     * the touch falls outside that view; when no such view exists, nothing happens.
     */
    public void hideInputOnTouch(MotionEvent ev) {
        int position = adapter.getFirstCompletelyVisiblePosition();
        InputTextView inputTextView = (InputTextView) adapter.getViewByPosition(position, R.id.inputTextView);

        if (inputTextView != null && !DensityUtil.isPointInsideView(inputTextView, (int) ev.getX(), (int) ev.getY())) {
            inputTextView.closeInputPanels();
        }
    }

    /**
     * Passed to viewModel.onCursorChanged in initView; the default is null.
     */
    protected String getSourceTag() {
        return null;
    }

    @Override
    public void onDatabaseChanged(Uri uri) {
        Log.d(className, "onDatabaseChange: " + uri);
        // In mode two, database changes are ignored and the list keeps its current data.
        if (adapter.isModeTwo()) return;

        // URIs are compared with ==, so only the provider's own URI instance matches; each match
        // registers another observer on the LiveData from getCacheData.
        if (DatabaseProviders.ArticleProvider.URI == uri) {
            observeData(getCacheData());
        } else if (DatabaseProviders.RecommendListCacheProvider.URI == uri) {
            observeData(getCacheData());
        } else if (DatabaseProviders.MyCommunityProvider.URI == uri) {
            observeData(getCacheData());
        }
    }

    @Override
    public void updateArticleItem(Article article, int position) {
        if (adapter == null) return;
        Article firstVisibleArticle = adapter.getFirstCompletelyVisibleArticle();
        // The update applies only when the article has the same id as the first completely visible
        // article; the position argument itself is not checked against that row.
        if (firstVisibleArticle == null || article.getId() != firstVisibleArticle.getId()) return;

        adapter.updateArticleAt(article, position);
    }

    protected void autoPlayVisibleVideo() {
        // The branch is entered when there is no parent fragment, when the parent is visible, or
        // when this fragment is not yet resumed.
        if ((getParentFragment() == null || getParentFragment().getUserVisibleHint()) ||
                !getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {

            if (autoPlayDecorator != null && autoPlayDecorator.isDependentContextVisible()) {
                // The flag and the enable switch are checked again after 500 ms because onPause or
                // onResume2 may mark the context hidden during the delay. The Handler is bound to
                // the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAutoPlayEnabled() && autoPlayDecorator.isDependentContextVisible()) {
                            autoPlayDecorator.playVisibleVideo();
                        }
                    }
                }, 500);
            }
        }
    }

    public A getAdapter() {
        return adapter;
    }

    protected int getEmptyImageRes() {
        return R.drawable.icon_network_fail;
    }

    @Override
    public void onMask(Article article) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Hidden");
        // The owner id is passed, not the article id.
        presenter.maskArticle(article.getOwner());
    }

    protected String getNoContentText() {
        return ResourceUtils.getStringById(R.string.no_content);
    }

    protected String getArticleUrl(Article article) {
        // 获取图片
        if (2 == article.getType()) {
            // Takes the page shown in the first visible row's image preview. For example, a
            // preview on page 2 selects images.get(2); without a preview view the first image is
            // used.
            PreviewImageView previewImageView = (PreviewImageView) adapter.getViewByPosition(adapter.getFirstVisiblePosition(), R.id.preview_view);
            return article.getExtra().getImages().get(previewImageView != null ? previewImageView.getCurrentItem() : 0).getUrl();
        } else {
            // 先判断是否有本地磁盘记录
            String localPath = article.getExtra().getVideo().getPath();
            // A null path is swapped for a non-null string because the File constructor throws on
            // null.
            if (localPath == null) localPath = "";
            File localFile = new File(localPath);
            // A downloaded copy on disk takes precedence over the remote video URL.
            return localFile.exists() ? localPath : article.getExtra().getVideo().getUrl();
        }
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * FROM selects the first data. Values 1 and 3 load one article when ID is non-zero, and
     * otherwise load a feed by DATA_TYPE and CACHE_TYPE. With CACHE_TYPE 8 they load by TOPIC_ID
     * instead; for example, FROM 3, ID 0 and CACHE_TYPE 8 calls getUserArticles(topicId). Value 2
     * loads one article, and values 4 and 5 load recommended articles from offset 0. Any other
     * value leaves the adapter empty. The presenter must already exist.
     */
    protected void initAdapter() {
        adapter = createAdapter(activity, getArguments().getInt("TYPE"));
        int viewStateType = getArguments().getInt("FROM");
        switch (viewStateType) {
            case 1:
            case 3:
                if (getArguments().getLong("ID") != 0) {
                    adapter.setNewData(Arrays.asList(presenter.getArticle(getArguments().getLong("ID"), getArguments().getInt("CACHE_TYPE"))));
                } else {
                    if (getArguments().getInt("CACHE_TYPE") != 8) {
                        adapter.setNewData(presenter.fetchArticleFeed(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE")));
                    } else {
                        adapter.setNewData(presenter.getUserArticles(getArguments().getLong("TOPIC_ID")));
                    }
                }
                break;
            case 2:
                adapter.setNewData(Arrays.asList(presenter.getArticle(getArguments().getLong("ID"), getArguments().getInt("CACHE_TYPE"))));
                break;
            case 4:
            case 5:
                adapter.setNewData(presenter.getRecommendArticles(0, getArguments().getInt("CACHE_TYPE")));
                break;
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast assumes every adapter item is an Article; it runs before the view id is
                // checked, for every child click.
                Article article = (Article) adapter.getItem(position);
                if (view.getId() == R.id.back_iv) {
                    activity.finish();
                } else if (view.getId() == R.id.comment_tv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_comment");
                    // Comment, like and share are refused with a toast while the article is still
                    // a draft being posted.
                    if (article.isDraft()) {
                        ToastUtils.showToastRes(R.string.posting);
                        return;
                    }
                    onCommentClick(view, position);
                } else if (view.getId() == R.id.like_tv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_like");
                    if (article.isDraft()) {
                        ToastUtils.showToastRes(R.string.posting);
                        return;
                    }
                    toggleLike(position, view, article);
                } else if (view.getId() == R.id.forward_tv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_Share");
                    if (article.isDraft()) {
                        ToastUtils.showToastRes(R.string.posting);
                        return;
                    }
                    // The listener parameter named adapter hides the field, so the typed field is
                    // read explicitly to reach getViewByPosition.
                    A articleAdapter = BaseSupportArticleFragment.this.adapter;
                    PreviewImageView previewImageView = (PreviewImageView) articleAdapter.getViewByPosition(articleAdapter.getFirstVisiblePosition(), R.id.preview_view);
                    // The URL stays empty for types other than 2 (image) and 3 (video).
                    String url = "";
                    if (article.getType() == 2) {
                        url = article.getExtra().getImages().get(previewImageView != null ? previewImageView.getCurrentItem() : 0).getUrl();
                    } else if (article.getType() == 3) {
                        url = article.getExtra().getVideo().getUrl();
                    }
                    presenter.publishArticle(article.getId(), article.getOwnerNickname(), article.getOwnerAvatar(), article.getOwner(), article.getType(), url);
                } else if (view.getId() == R.id.more_iv) {
                    AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_More");
                    showMoreMenu((Article) adapter.getItem(position));
                } else if (view.getId() == R.id.chat_iv) {
                    // Only cache types 6, 0 and 4 log an analytics event; other types open the
                    // chat without one.
                    switch (getArguments().getInt("CACHE_TYPE")) {
                        case 6:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_follow_messager");
                            break;
                        case 0:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_square_messager");
                            break;
                        case 4:
                            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_foryou_messager");
                            break;
                    }
                    // The owner's name and avatar are stored locally before the conversation
                    // screen opens.
                    DatabaseManager.getUserRepository().saveUserInfo(String.valueOf(article.getOwner()), article.getOwnerNickname(), article.getOwnerAvatar());
                    RouteNavigator.openConversationWithUser(String.valueOf(article.getOwner()));
                } else {
                    onOtherChildClick(adapter, view, position);
                }
            }
        });
        adapter.setItemClickListener(new BaseSupportArticleAdapter.ArticleItemClickListener() {
            @Override
            public void onItemClick(View view, Article article, int position) {
                // Positions above 0 are shifted by the header count before being forwarded. For
                // example, position 3 with one header becomes 2; position 0 is forwarded
                // unchanged.
                if (position > 0) {
                    adapter.getOnItemClickListener().onItemClick(adapter, view, position - adapter.getHeaderLayoutCount());
                } else {
                    adapter.getOnItemClickListener().onItemClick(adapter, view, position);
                }
            }

            @Override
            public void onItemLongClick(View view, Article article, int position) {
                // A long press goes through the same toggleLike path using the row's like_tv view,
                // then plays the like animation over the activity.
                toggleLike(position, adapter.getViewByPosition(position, R.id.like_tv), article);
                LikeAnimationUtils.showLikeAnimation(activity);
            }
        });
        adapter.setImagePreviewListener(new PreviewImageView.OnImageLongClickListener<Article>() {
            @Override
            public void onImageLongClick(@Nullable Article article) {
                // Both edit actions pass 3 as the first argument and save passes 0; each uses the
                // URL chosen by getArticleUrl.
                ArticleMenus.showMediaMenu(actionDialog, activity, article, new ArticleMenus.MediaMenuListener() {
                    @Override
                    public void onEditPicture(Article article) {
                        RouteNavigator.addWaterMark(3, article.getType(), getArticleUrl(article));
                    }

                    @Override
                    public void onEditVideo(Article article) {
                        RouteNavigator.addWaterMark(3, article.getType(), getArticleUrl(article));
                    }

                    @Override
                    public void onSave(Article article) {
                        RouteNavigator.addWaterMark(0, article.getType(), getArticleUrl(article));
                    }
                });
            }
        });
        // Subclasses can turn the empty view off by overriding shouldShowEmptyView.
        if (shouldShowEmptyView()) {
            adapter.setEmptyView(createEmptyView());
        }
        // The adapter mode is set from the same FROM value that chose the initial data.
        adapter.setMode(getArguments().getInt("FROM"));
    }

    /**
     * Marks the auto-play context hidden and stops playback; onDestroy2 does the reverse.
     */
    @Override
    public void onResume2() {
        if (isAutoPlayEnabled() && autoPlayDecorator != null) {
            autoPlayDecorator.setIsDependentContextVisible(false);
            autoPlayDecorator.stopPlayingVideo();
        }
    }

    protected void initRecyclerView(int position) {
        // The refresh listener is attached only when refresh is enabled, so a disabled layout
        // never calls onRefresh.
        mRefreshLayout.setEnabled(isRefreshEnabled());
        if (isRefreshEnabled()) {
            mRefreshLayout.setOnRefreshListener(this);
        }

        // Removing the animator makes notifyItemChanged redraw rows in place, such as after a like
        // toggle.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(createLayoutManager());
        // getItemDecoration is called twice here, so it should return the same object each time.
        if (getItemDecoration() != null) {
            mRecyclerView.addItemDecoration(getItemDecoration());
        }
        adapter.bindToRecyclerView(mRecyclerView);
        // Jumps to the POSITION argument read in initView, which defaults to 0.
        mRecyclerView.scrollToPosition(position);
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // Recycled rows may keep an inner scroll offset; each newly attached row has its
                // listener cleared and is scrolled back to the top.
                NestedScrollView scrollView = view.findViewById(R.id.nestedScrollView);
                if (scrollView != null) {
                    scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                    scrollView.scrollTo(0, 0);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
        if (isAutoPlayEnabled()) {
            // The decorator is tied to this fragment's lifecycle and attached to both the list and
            // the refresh layout.
            autoPlayDecorator = new AutoPlayRecyclerViewDecorator(activity, getLifecycle());
            autoPlayDecorator.setComponent(mRecyclerView);
            autoPlayDecorator.setRefreshLayout(mRefreshLayout);
            autoPlayDecorator.addOnScrollListener(null);
        }
        // Not stored in a field; after setComponent, it stays reachable only through the
        // RecyclerView.
        ScrollListenRecyclerViewDecorator scrollListenRecyclerViewDecorator = new ScrollListenRecyclerViewDecorator(activity);
        scrollListenRecyclerViewDecorator.setComponent(mRecyclerView);
    }

    @Override
    public String computeTitle() {
        return null;
    }

    protected void showMoreMenu(Article article) {
        // The fragment itself receives the menu callbacks, such as onMask and onReport.
        ArticleMenus.showArticleMenu(moreDialog, activity, article, this, true);
    }

    protected void sendLikeRequest(int position, boolean checked, Article article, int commentId) {
        // A checked box calls setCommentState with the cache type, and an unchecked one calls
        // setArticleLiked. Both pass the comment id from the checkbox tag and the adapter's scene
        // flag.
        if (checked) {
            presenter.setCommentState(
                    article.getId(), getArguments().getInt("CACHE_TYPE"),
                    commentId, adapter.isSceneTwo());
        } else {
            presenter.setArticleLiked(article.getId(), commentId, adapter.isSceneTwo());
        }
    }

    @Override
    public void onRefresh() {
        // Playback stops before the reload, so a video never keeps playing while the list is
        // replaced.
        if (autoPlayDecorator != null) {
            autoPlayDecorator.stopPlayingVideo();
        }
        // The spinner is cleared by the observer in observeData once the refresh LiveData emits.
        observeData(getRefreshData());
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration at the end of initView.
        SystemVolumeManager.unregisterVolumeObserver(BaseApplication.getAppContext());
        super.onDestroy();
    }

    @OnClick({R2.id.button})
    public void onImageButtonClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_BackToTop");
        // The button slides away, and the list jumps to the top before the refresh, so the
        // first-success scroll starts from position 0.
        AnimationUtil.slideOutRight(mImageButton);
        mRecyclerView.scrollToPosition(0);
        onRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing marks the context invisible and closes the network dialog. Stopping the video is
        // left to onResume2 (hidden) and onRefresh.
        if (isAutoPlayEnabled() && autoPlayDecorator != null) {
            autoPlayDecorator.setIsDependentContextVisible(false);
            autoPlayDecorator.dismissNetWorkDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both this fragment and its parent, if any, must be user-visible; otherwise playback is
        // left as it is.
        if (!getUserVisibleHint()) return;

        if (getParentFragment() != null && !getParentFragment().getUserVisibleHint()) {
            return;
        }

        if (isAutoPlayEnabled() && autoPlayDecorator != null) {
            autoPlayDecorator.setIsDependentContextVisible(true);
            autoPlayDecorator.playVisibleVideo();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.community_fragment_article_list;
    }

    @Override
    public void showArticleDeleted(long articleId) {

    }

    @Override
    public void showBanners(List<Banner> list) {

    }

    protected int getShareType() {
        // Default share type passed to ShareHelper; subclasses override it for other share kinds.
        return 1;
    }

    @Override
    public void showShareDialog(long id, Share share, URLArticleShareExtra data) {
        shareManager.showShareDialog(activity, this, share, getShareType(), data, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a share target sends the article id, cache type and the share's ticket
                // to the presenter.
                presenter.editArticleComment(id, getArguments().getInt("CACHE_TYPE"), share.ticket);
            }
        });
    }

    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created first because initAdapter loads its first data through it.
        presenter = new ArticlePresenter(this);
        int position = getArguments().getInt("POSITION", 0);
        // The adapter must exist before initRecyclerView attaches it to the list.
        initAdapter();
        initRecyclerView(position);

        // The view model is created before setupObservers and initData, which subclasses implement
        // against it.
        viewModel = new ViewModelProvider(this).get(getViewModelClass());
        viewModel.onCursorChanged(getSourceTag());
        setupObservers();

        initData(position);
        shareManager = ShareHelper.newInstance();
        initListeners();
        // Unregistered in onDestroy.
        SystemVolumeManager.registerVolumeObserver(BaseApplication.getAppContext());
    }

    protected abstract boolean isRefreshEnabled();

    protected abstract A createAdapter(Activity activity, int type);

    protected abstract RecyclerView.ItemDecoration getItemDecoration();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * Called for comment_tv clicks on articles that are not drafts.
     */
    protected abstract void onCommentClick(View view, int position);

    /**
     * Receives child clicks whose view id none of the handlers in initAdapter match.
     */
    protected void onOtherChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    /**
     * Returning true hides the empty view's text, and no retry listener is attached.
     */
    protected boolean isEmptyWithoutRetry() {
        return false;
    }

    /**
     * Called after an ERROR has updated the retry text, failed the load-more state and dismissed
     * the loading dialog.
     */
    protected void onLoadError() {
    }

    /**
     * Called after the load-more decorator, if any, is set to its end state.
     */
    protected abstract void onLoadMoreEnd();

    /**
     * Called after every FIRST_SUCCESS or SUCCESS, once the adapter holds the new data.
     */
    protected abstract void onDataLoaded();

    /**
     * Read by onRefresh, and so also by the empty-view retry and the back-to-top button.
     */
    protected abstract LiveData<Resource<List<Article>>> getRefreshData();

    /**
     * Read by onDatabaseChanged for each matching provider URI.
     */
    protected abstract LiveData<Resource<List<Article>>> getCacheData();

    protected abstract void setupObservers();

    public abstract Class<VM> getViewModelClass();

    protected boolean shouldShowEmptyView() {
        return true;
    }

    /**
     * Read at setup and in each lifecycle hook; the decorator exists only if this was true when
     * initRecyclerView ran.
     */
    protected boolean isAutoPlayEnabled() {
        return true;
    }

    protected abstract void initData(int position);

    protected abstract void initListeners();

    protected void observeData(LiveData<Resource<List<Article>>> liveData) {
        // The observer is bound to the fragment's lifecycle, so it receives updates only while the
        // fragment is started.
        liveData.observe(this, new Observer<Resource<List<Article>>>() {
            @Override
            public void onChanged(@Nullable Resource<List<Article>> resource) {
                switch (resource.status) {
                    case FIRST_SUCCESS:
                    case SUCCESS:
                        adapter.updateEmptyRetryText();
                        adapter.updateData(resource.data);
                        // The cast requires createLayoutManager to return a LinearLayoutManager or
                        // a subclass of it.
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        if (Status.FIRST_SUCCESS == resource.status) {
                            // 首次加载完成
                            if (autoPlayDecorator != null) {
                                // Stops the old video before the list scrolls to the top and
                                // autoPlayVisibleVideo picks a new one.
                                autoPlayDecorator.stopPlayingVideo();
                            }
                            layoutManager.scrollToPositionWithOffset(0, 0);
                            autoPlayVisibleVideo();
                        } else {
                            // A later success starts playback only when offline and when the list
                            // is already at the top item.
                            if (!NetworkUtil.isNetworkConnected(BaseApplication.getAppContext())) {
                                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                                    autoPlayVisibleVideo();
                                }
                            }
                        }
                        onDataLoaded();
                        break;
                    case ERROR:
                        adapter.updateEmptyRetryText();
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setFailState();
                        }
                        LoadingDialog.dismissLoading();
                        onLoadError();
                        break;
                    case LOAD_MORE_COMPLETE:
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setIdleState();
                        }
                        LoadingDialog.dismissLoading();
                        break;
                    case LOAD_MORE_END:
                        if (loadMoreDecorator != null) {
                            loadMoreDecorator.setEndState();
                        }
                        onLoadMoreEnd();
                        break;
                }
                // The spinner is cleared for every status, including ones no case handles.
                mRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onDestroy2() {
        // Playback resumes only when the fragment is visible and at least resumed; this undoes
        // onResume2.
        if (getUserVisibleHint() && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            if (isAutoPlayEnabled() && autoPlayDecorator != null) {
                autoPlayDecorator.setIsDependentContextVisible(true);
                autoPlayDecorator.playVisibleVideo();
            }
        }
    }

    @Override
    public void showEmptyState() {
        // The presenter signals an empty state by closing the host activity.
        activity.finish();
    }

    @Override
    public void onReport(Article article) {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_Report");
        // Opens the report screen with kind 5 and the article id as a string.
        RouteNavigator.openReport(5, String.valueOf(article.getId()));
    }
}
