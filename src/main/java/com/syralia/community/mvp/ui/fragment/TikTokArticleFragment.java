/*
 * Shows articles as a vertical pager with one article per screen, playing a video, showing preview
 * images or showing text on each page. newInstance stores the launch parameters as fragment
 * arguments, and the rest of the class reads them back by key (CACHE_TYPE, DATA_TYPE, POSITION,
 * STATE and others). The pager listener from createPagerLayoutManager drives the feed: a settled
 * page starts its video and is marked read, and reaching the end either requests more through
 * EventBusHelper, loads through the view model or shows a "no more" toast, chosen by cache type
 * and adapter mode. onTouchEvent turns vertical paging off while the user pinches, zooms a preview
 * or touches text. dialogHelper is created in onContentCreated before the comment sheets that
 * register with it can be opened.
 */
package com.syralia.community.mvp.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.helper.SoftKeyboardWatcher;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.recyclerview.ViewPagerLayoutManager;
import com.syralia.base.view.recyclerview.ViewPagerPageListener;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.community.article.ArticleMenus;
import com.syralia.community.mvp.ui.adapter.BaseSupportArticleAdapter;
import com.syralia.community.mvp.ui.adapter.MyDetailArticleAdapter;
import com.syralia.community.mvp.ui.adapter.TikTokArticleAdapter;
import com.syralia.community.mvp.ui.view.CommentSheetDialog;
import com.syralia.community.viewmodel.ArticleViewModel;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.CommunityMessage;
import com.syralia.database.bean.MomentNote;
import com.syralia.database.loader.DatabaseProviders;
import com.syralia.database.utils.DatabaseChangedObserver;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.ClickThrottle;
import com.syralia.media.video.view.ItemVideoView;
import com.syralia.moment.mvp.ui.activity.SelectVisiableActivity;
import com.syralia.moment.mvp.ui.fragment.PreviewImageView;
import com.syralia.router.navigation.RouteNavigator;

import java.util.List;

/**
 * The adapter type is TikTokArticleAdapter, and createAdapter may return a MyDetailArticleAdapter
 * in its place, so that class must be assignable to TikTokArticleAdapter.
 */
public class TikTokArticleFragment extends
        VideoArticleFragment<TikTokArticleAdapter, ArticleViewModel> {

    /**
     * Holds the most recently opened comment sheet; each call to onItemClick or showMessageDialog
     * replaces it, and the dismiss listener reads the comment count through this field.
     */
    private CommentSheetDialog commentDialog;
    /**
     * Each new comment sheet is set as this watcher's listener, so it must exist before any sheet
     * opens.
     */
    private SoftKeyboardWatcher dialogHelper;
    /**
     * Passed to ArticleMenus.showOwnerMenu when the owner menu is shown.
     */
    private ConfirmDialog menuHelper;

    /**
     * Packs all launch parameters, including the topic id, into one argument bundle; the fragment
     * reads nothing through fields and takes every setting from getArguments() later.
     */
    public static BaseSupportArticleFragment newInstance(int dataType,
                                                        int cacheType,
                                                        int position,
                                                        int seekPosition,
                                                        String userId,
                                                        long offset,
                                                        long maxId,
                                                        int order,
                                                        int state,
                                                        int seekState,
                                                        int videoDuration,
                                                        CommunityMessage message,
                                                        String cursor,
                                                        long topicId) {
        TikTokArticleFragment fragment = new TikTokArticleFragment();
        Bundle b = BaseSupportArticleFragment.buildArgumentsWithTopicId(dataType, cacheType, position, seekPosition, userId, offset, maxId, order, state, seekState, videoDuration, message, cursor, topicId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Builds the vertical pager whose listener decides playback, read marking and end-of-list
     * behaviour for every page change.
     */
    private RecyclerView.LayoutManager createPagerLayoutManager() {
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(activity, RecyclerView.VERTICAL, 3000);
        layoutManager.setOnPageChangeListener(new ViewPagerPageListener() {
            @Override
            public void onScrollToNext() {
                // Cache type 8 asks for more through event code 110006. On success only the
                // loading dialog closes; onFinish closes it and shows the "no more" toast.
                if (8 == getArguments().getInt("CACHE_TYPE")) {
                    LoadingDialog.show(activity, true);
                    EventBusHelper.request(110006, new EventBusHelper.LoadCallback() {
                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onSuccess() {
                            LoadingDialog.dismissLoading();
                        }

                        @Override
                        public void onFinish() {
                            LoadingDialog.dismissLoading();
                            ToastUtils.show(R.string.base_no_more);
                        }
                    });
                } else if (!adapter.isModeOne() && !adapter.isModeSix()) {
                    if (adapter.isModeFour()) {
                        LoadingDialog.show(activity, true);
                        // The event code depends on the cache type
                        int mEventType;
                        // Worked example: CACHE_TYPE 1 sends 110009, 2 sends 110008, and any other
                        // value, such as 5, sends 110007.
                        switch (getArguments().getInt("CACHE_TYPE")) {
                            case 1:
                                mEventType = 110009;
                                break;
                            case 2:
                                mEventType = 110008;
                                break;
                            default:
                                mEventType = 110007;
                                break;
                        }
                        EventBusHelper.request(mEventType, new EventBusHelper.LoadCallback() {
                            @Override
                            public void onFailure() {

                            }

                            @Override
                            public void onSuccess() {
                                LoadingDialog.dismissLoading();
                            }

                            @Override
                            public void onFinish() {
                                LoadingDialog.dismissLoading();
                                ToastUtils.show(R.string.base_no_more);
                            }
                        });
                    } else if (!adapter.isModeTwo()) {
                        ToastUtils.show(R.string.base_no_more);
                    }
                } else if (((ViewPagerLayoutManager) mRecyclerView.getLayoutManager()).getScrollBackwardEnabled()) {
                    ToastUtils.show(R.string.base_no_more);
                } else {
                    LoadingDialog.show(activity, true);
                    observeData(viewModel.loadArticlesByMenu(
                            getArguments().getInt("DATA_TYPE"),
                            getArguments().getInt("CACHE_TYPE")));
                }
            }

            // Reaching the first page shows "no more" in every mode except mode two.
            @Override
            public void onScrollToPrevious() {
                if (!adapter.isModeTwo()) {
                    ToastUtils.show(R.string.base_no_more);
                }
            }

            // Resumes the video at the launch POSITION, seeking to SEEK_POSITION, so the page the
            // user came from keeps its playback point.
            @Override
            public void onLastPageDetached() {
                seekVideoAt(getArguments().getInt("POSITION", 0),
                        getArguments().getInt("SEEK_POSITION", 0));
            }

            @Override
            public void onPageAttached(boolean isNext, int position) {

            }

            // When paging stops, the video on the new page plays from the start and the article is
            // marked read; a position with no item does nothing.
            @Override
            public void onPageSettled(int position, boolean isNeedRefresh) {
                Article article = adapter.getItem(position);
                if (null != article) {
                    seekVideoAt(position, 0);
                    presenter.markArticleRead(article.getId(), position);
                }
            }
        });
        // Backward scrolling starts enabled only when the STATE argument equals the ordinal of
        // Status.LOAD_MORE_END, meaning the caller had already loaded everything.
        layoutManager.setScrollBackwardEnabled(Status.LOAD_MORE_END.ordinal() == getArguments().getInt("STATE"));
        return layoutManager;
    }

    /**
     * Cache type 5 changes two behaviours: database changes skip the base handling, and removing
     * an item closes the activity.
     */
    private boolean isFromCacheType() {
        return 5 == getArguments().getInt("CACHE_TYPE");
    }

    /**
     * Returns false while the adapter is null. With exactly one item, vertical paging is kept off
     * in onTouchEvent.
     */
    private boolean hasSingleItem() {
        return adapter != null && adapter.getItemCount() == 1;
    }


    /**
     * Looks up the video view of the item bound at this position; if that row isn't bound or has
     * no video view, nothing plays.
     */
    private void seekVideoAt(int position, int seekPosition) {
        ItemVideoView videoView = (ItemVideoView) this.adapter.getViewByPosition(position,
                com.syralia.community.R.id.video_view);
        if (null != videoView) {
            playVideo(videoView, seekPosition);
        }
    }

    /**
     * Only when the fragment was started with a MESSAGE argument, it opens the comment sheet for
     * the first item with that message preset.
     */
    private void showMessageDialog() {
        CommunityMessage startedMessage = getArguments().getParcelable("MESSAGE");
        if (startedMessage != null) {
            Article article = adapter.getItem(0);
            commentDialog = new CommentSheetDialog(getActivity(),
                    com.syralia.community.R.style.TransBottomSheetDialogStyle, article);
            commentDialog.setMessage(startedMessage);
            dialogHelper.setListener(commentDialog);
            commentDialog.show();
        }
    }

    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    /**
     * A result of -1 means no page is fully visible, for example mid-scroll, so the scroll lock is
     * left as it was.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (adapter.getFirstCompletelyVisiblePosition() == -1) {
            return;
        }

        ViewPagerLayoutManager layoutManager = (ViewPagerLayoutManager) mRecyclerView.getLayoutManager();
        // Two or more pointers mean a pinch, so paging is turned off during it; a single item also
        // keeps it off.
        layoutManager.setVerticalScrollDisabled(event.getPointerCount() >= 2 || hasSingleItem());

        // Later checks overwrite the pointer-count rule. For example, a two-finger touch on an
        // unzoomed preview with several items sets the lock back to false.
        if (adapter != null) {
            PreviewImageView previewImageView = (PreviewImageView) adapter.getViewByPosition(
                    adapter.getFirstVisiblePosition(), com.syralia.community.R.id.preview_view);

            if (previewImageView != null) {
                ((ViewPagerLayoutManager) mRecyclerView.getLayoutManager()).setVerticalScrollDisabled(
                        previewImageView.isZoomed() || hasSingleItem());
                return;
            }
            TextView contentTV = (TextView) adapter
                    .getViewByPosition(adapter.getFirstVisiblePosition(), com.syralia.community.R.id.content_tv);
            // On a text page, paging stops while the finger is on the text, so a touch on the text
            // doesn't flip the page.
            if (contentTV != null) {
                ((ViewPagerLayoutManager) mRecyclerView.getLayoutManager()).setVerticalScrollDisabled(
                        DensityUtil.isTouchOnText(contentTV, (int) event.getX(), (int) event.getY()) || hasSingleItem());
            }
        }

    }

    /**
     * The signed-in user's own feed gets MyDetailArticleAdapter; other users' feeds get the plain
     * TikTok adapter.
     */
    @Override
    protected TikTokArticleAdapter createAdapter(Activity activity, int itemType) {
        return isCurrentUserPage() ?
                new MyDetailArticleAdapter(activity, itemType) :
                new TikTokArticleAdapter(activity, itemType);
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }




    @Override
    public void onExit() {
        activity.finish();

    }

    /**
     * The base handler runs only for another user's feed that isn't cache type 5; refreshPage runs
     * on every change.
     */
    @Override
    public void onDatabaseChanged(Uri uri) {
        if (!isCurrentUserPage() && !isFromCacheType()) {
            super.onDatabaseChanged(uri);
        }
        refreshPage();
    }

    /**
     * Compares the stored current user id with the userId argument. The feed counts as the user's
     * own only on an exact string match.
     */
    public boolean isCurrentUserPage() {
        return AppPreferences.getInstance().getNowUserId().
                equals(getArguments().getString("userId"));
    }

    @Override
    public void onMomentNoteUpdated(MomentNote momentNote) {

    }

    /**
     * The follow icon for this position must be bound. It switches to the followed image, then
     * hides after 1000 ms.
     */
    @Override
    public void onFollowed(int position) {
        ImageView showView = (ImageView) adapter.getViewByPosition(position, com.syralia.community.R.id.follow_state_iv);
        showView.setImageResource(com.syralia.community.R.drawable.ic_quick_followed);
        showView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showView.setVisibility(View.GONE);
            }
        }, 1000);
    }

    @Override
    public void onCommentDeleted(long articleId) {

    }

    @Override
    public void onLikeChanged(long id) {

    }

    /**
     * In cache type 5, removing the shown article closes the whole screen instead of removing one
     * page.
     */
    @Override
    public void onItemRemoved(long id) {
        if (isFromCacheType()) {
            activity.finish();
            return;
        }
        super.onItemRemoved(id);
    }

    @Override
    protected RecyclerView.LayoutManager onCreateLayoutManager() {
        return createPagerLayoutManager();
    }

    @Override
    public Class<ArticleViewModel> getViewModelClass() {
        return ArticleViewModel.class;
    }

    /**
     * The base handling runs first. A tap on the follow icon then passes the article owner to
     * presenter.loadMoreArticles, whose result is shown by onFollowed.
     */
    @Override
    protected void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        super.onItemChildClick(adapter, view, position);
        Article article = (Article) adapter.getItem(position);

        if (view.getId() == com.syralia.community.R.id.follow_state_iv) {
            presenter.loadMoreArticles(position, article.getOwner());
        }
    }

    @Override
    protected void onEmptyDataLoaded() {

    }

    /**
     * Logs the "Wow_Comments" analytics event on every call, even a throttled one. The view
     * argument is unused, which lets onPageSelected pass null.
     */
    @Override
    protected void onItemClick(View view, int position) {

        com.umeng.analytics.MobclickAgent.onEvent(BaseApplication.getAppContext(), "Wow_Comments");

        Article article = adapter.getItem(position);
        // Rapid repeat taps are dropped so a second comment sheet doesn't stack on the first.
        if (!ClickThrottle.isRapidClick()) {
            commentDialog = new CommentSheetDialog(getActivity(),
                    com.syralia.community.R.style.TransBottomSheetDialogStyle, article);
            dialogHelper.setListener(commentDialog);
            commentDialog.show();
            // On dismiss, the sheet's comment count is copied into the article statistics and the
            // row is rebound. This step is skipped when the article has no statistics object.
            commentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (null != article.getStatis()) {
                        article.getStatis().setTotalComments(commentDialog.getCommentCount());
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }

    }

    /**
     * Owners get the owner menu with save, edit, share settings, delete and visibility actions;
     * everyone else gets the base menu.
     */
    @Override
    protected void showArticleMenu(Article article) {
        if (adapter.isOwner(article)) {
            ArticleMenus.showOwnerMenu(menuHelper, activity, article, new ArticleMenus.OwnerMenuListener() {
                @Override
                public void onShardSetting(Article article) {
                    RouteNavigator.addWaterMark(
                            1, article.getType(),
                            getTrackingTag(article));

                }

                @Override
                public void onEdit(Article article) {

                    RouteNavigator.addWaterMark(
                            3, article.getType(),
                            getTrackingTag(article));
                }

                // Delete first asks for confirmation; only the positive button calls
                // presenter.shareArticle with the article id.
                @Override
                public void onDelete(Article article) {
                    new CommonDialog(activity).hideTitle()
                            .setContentRes(com.syralia.community.R.string.moment_dialog_sure_delete)
                            .setNegativeButtonText(com.syralia.community.R.string.base_cancel)
                            .setPositiveButtonTextAndListener(
                                    android.R.string.ok,
                                    view -> presenter.shareArticle(article.getId())
                            )
                            .show();
                }

                @Override
                public void onSave(Article article) {
                    RouteNavigator.addWaterMark(
                            0, article.getType(),
                            getTrackingTag(article));
                }

                // Opens the visibility picker with the current visibility; the result comes back
                // to onActivityResult under request code 117.
                @Override
                public void onPermissionSetting(Article article) {
                    startActivityForResult(
                            new Intent(activity, SelectVisiableActivity.class)
                                    .putExtra("state", article.getVisibility()),
                            117);
                }
            });
        } else {
            super.showArticleMenu(article);
        }
    }

    /**
     * After a refresh, backward scrolling is enabled. From then on, reaching the end in modes one
     * and six shows "no more" instead of loading again.
     */
    @Override
    protected void onRefreshComplete() {
        ((ViewPagerLayoutManager) mRecyclerView.getLayoutManager()).setScrollBackwardEnabled(true);
    }

    /**
     * The main feed source, keyed by the DATA_TYPE and CACHE_TYPE arguments.
     */
    @Override
    protected LiveData<Resource<List<Article>>> getDataSource() {
        return viewModel.loadRecommendedArticles(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE"));
    }

    /**
     * The topic feed adds the TOPIC_ID argument to the same two keys.
     */
    @Override
    protected LiveData<Resource<List<Article>>> getTopicDataSource() {
        return viewModel.loadArticlesPageAfter(getArguments().getInt("DATA_TYPE"), getArguments().getInt("CACHE_TYPE"), getArguments().getLong("TOPIC_ID"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful visibility pick with data is applied; a missing "state" extra falls
        // back to 1.
        if (requestCode == 117
                && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                int state = data.getIntExtra("state", 1);
                // The new visibility goes to the first completely visible article and is written
                // at the first visible position. It updates the page shown locally, then persists
                // through the presenter.
                Article article = adapter.getFirstCompletelyVisibleArticle();
                article.setVisibility(state);
                adapter.updateArticleAt(article, adapter.getFirstVisiblePosition());
                presenter.updateArticleStatus(article.getId(), state);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any open network dialog is closed so none stays over the paused screen.
        dismissNetworkDialog();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On return, the fully visible page's video plays again from the start.
        seekVideoAt(adapter.getFirstCompletelyVisiblePosition(), 0);
    }

    @Override
    protected void onLoadMore() {
        // Sets the view model cursor from the OFFSET argument, read as a string.
        viewModel.setCursor(getArguments().getString("OFFSET"));
    }

    @Override
    protected void onPageSelected(final int position) {
        Article article = adapter.getItem(position);
        if (article != null) {
            presenter.markArticleRead(article.getId(), position);
        }
        // Modes three and five open the comment sheet automatically whenever a page is selected,
        // provided the adapter holds data.
        if (adapter != null
                && !adapter.getData().isEmpty()
                && (adapter.isModeThree() || adapter.isModeFive())) {
            onItemClick(null, position);
        }
        // Posting waits until the row for this position is laid out, so the preview lookup can
        // find its view.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                PreviewImageView previewImageView = (PreviewImageView) adapter.getViewByPosition(position,
                        com.syralia.community.R.id.preview_view);
                if (previewImageView != null) {
                    previewImageView.setCurrentItem(getArguments().getInt("INDEX", 0));
                    // INDEX is reset to 0 after use, so only the first selected page opens at the
                    // launch image index and later pages start at image 0.
                    getArguments().putInt("INDEX", 0);
                }
            }
        });
    }

    /**
     * Both observers are bound to the fragment lifecycle. Article changes are always observed;
     * mode four also observes the my-community provider.
     */
    @Override
    protected void registerDatabaseObserver() {

        if (adapter.isModeFour()) {
            DatabaseChangedObserver.create(BaseApplication.getAppContext())
                    .bind(DatabaseProviders.MyCommunityProvider.CONTENT_URI, getLifecycle(), this);
        }
        DatabaseChangedObserver.create(BaseApplication.getAppContext())
                .bind(DatabaseProviders.ArticleProvider.CONTENT_URI, getLifecycle(), this);
    }

    @Override
    public void onContentCreated(LayoutInflater inflater, ViewGroup contentView, Bundle savedBundle) {
        // Created before the base setup and before showMessageDialog, which registers its comment
        // sheet with this watcher.
        dialogHelper = new SoftKeyboardWatcher(getActivity());
        super.onContentCreated(inflater, contentView, savedBundle);
        showMessageDialog();
    }
}
