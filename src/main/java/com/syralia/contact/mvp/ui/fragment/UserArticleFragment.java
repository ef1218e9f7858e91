/*
 * A user profile page that shows one user's articles below a profile header. The user id comes
 * from the arguments set by newInstance, and it is passed with the number 5 to the view model for
 * the default, latest and older article loads. initView creates the header and the click handling.
 * After each load or empty result, updateEmptyState switches the header between content mode and
 * empty mode, and ends load-more when there are no articles. The host pushes profile data in
 * through updateUserInfo and showUserInfo, and publish events are handled only on the signed-in
 * user's own profile.
 */
package com.syralia.contact.mvp.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.mvvm.network.Status;
import com.syralia.base.storage.AppPreferences;
import com.syralia.community.article.ArticleMenus;
import com.syralia.community.mvp.ui.adapter.PiPiXiaArticleAdapter;
import com.syralia.community.mvp.ui.adapter.PiPiXiaUserDetailAdapter;
import com.syralia.community.mvp.ui.fragment.ArticleTabFragment;
import com.syralia.community.mvp.ui.fragment.BaseSupportArticleFragment;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.contact.R;
import com.syralia.contact.homepage.viewmodel.HomePageViewModel;
import com.syralia.contact.view.UserInfoHeaderView;
import com.syralia.database.bean.Article;
import com.syralia.database.bean.User;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.method.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.List;

public class UserArticleFragment extends ArticleTabFragment<PiPiXiaUserDetailAdapter, HomePageViewModel> {
    private UserInfoHeaderView headerView;
    @Override
    protected LiveData<Resource<List<Article>>> getLatestArticles() {
        // getArguments must be non-null, which newInstance ensures; a fragment created any other
        // way fails here.
        return viewModel.loadLatestArticles(5, getArguments().getString("userId"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> getArticlesByTopic(long topicId) {
        return null;
    }

    @Override
    protected PiPiXiaUserDetailAdapter createAdapter(Activity activity, int columnSpan) {
        return new PiPiXiaUserDetailAdapter(activity, columnSpan);
    }

    public void addScrollListener(RecyclerView.OnScrollListener listener) {
        getRecyclerView().addOnScrollListener(listener);
    }

    @Override
    protected boolean shouldShowScrollButton() {
        return false;
    }

    public void showUserInfo(String json) {
        // The pay request is sent with json. The JSON it hands back is parsed as a list of strings
        // and set as the header's gifts.
        AgencyRouter.requestPay(this, json, json1 -> headerView.setGifts(JsonUtils.fromJsonList(json1, String.class)));
    }

    public void updateUserInfo(User user, boolean friend) {
        // A null user leaves the header unchanged.
        if (user == null) {
            return;
        }
        headerView.bindUser(user, friend);

        headerView.setTags(user.getTags());
        // The Handler uses the calling thread's looper, so a thread with one must make this call.
        // One second later the list is redrawn, if the adapter is still set.
        new Handler().postDelayed(() -> {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    public static BaseSupportArticleFragment newInstance(int type, int orientation, int channelId, int status, String topic, long ts, long cursor, int sign, int number, int pageNum, int perPage, String userId) {
        BaseSupportArticleFragment rankFragment = new UserArticleFragment();

        // userId is stored in the arguments, and every load and detail link reads it back from
        // there.
        Bundle bundle = BaseSupportArticleFragment.buildArguments(type, orientation, channelId, status, topic,
                ts, cursor, sign, number, pageNum, perPage, null, userId);
        rankFragment.setArguments(bundle);
        return rankFragment;
    }

    public static BaseSupportArticleFragment newUserInstance(int channelId, String userId) {
        // The channelId parameter fills the type slot, while the channel slot gets 0. The other
        // values are fixed: idle status, topic "0", cursor -1, sign 5 and zero elsewhere.
        return newInstance(channelId, 0, 0, Status.IDLE.ordinal(), "0", 0, -1, 5, 0, 0, 0,userId);
    }

    @Override
    public Class<HomePageViewModel> getViewModelClass() {
        return HomePageViewModel.class;
    }

    /**
     * The refresh and page-change callbacks do nothing here.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageReset() {
    }

    @Override
    protected boolean isLoadOnCreate() {
        // Loading starts as soon as the fragment is created.
        return true;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // An image tap opens the article detail at the tapped image's index. Item taps and comment
        // taps open the same detail at index 0, with comment taps passing 3 where the other two
        // pass 2.
        adapter.setImageClickListener(new PiPiXiaArticleAdapter.ImageClickListener() {
            @Override
            public void onImageClick(int pos, int index) {
                Article item = adapter.getItem(pos);
                if (item != null) {
                    RouteNavigator.openArticleDetailWithMessage(0, 2, Status.IDLE.ordinal(), item.getId(), null, item.getCacheType(), getArguments().getString("userId"), index);
                }
            }
        });
    }

    @Override
    protected void setupRecyclerView(int columnSpan) {
        super.setupRecyclerView(columnSpan);
        // The load-more footer's loading, failure and end texts come from this module's strings.
        this.loadMoreDecorator.setLoadingText(ResourceUtils.getString3(activity, R.string.base_loading));
        this.loadMoreDecorator.setLoadFailText(ResourceUtils.getString3(activity, R.string.card_load_failed));
        this.loadMoreDecorator.setLoadEndText(ResourceUtils.getString3(activity, R.string.base_no_more));
    }

    @Override
    protected void onCommentClick(View v, int adapterPosition) {
        // The event is tracked before the lookup, so it counts even when no article sits at that
        // position.
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Wow_Comments");
        Article article = this.adapter.getItem(adapterPosition);
        if (article != null) {
            RouteNavigator.openArticleDetailWithMessage(0, 3, Status.IDLE.ordinal(), article.getId(), null, article.getCacheType(), getArguments().getString("userId"), 0);
        }

    }

    @Override
    protected void showMoreMenu(Article article) {
        ArticleMenus.showArticleMenu(moreDialog, activity, article, this, false);
    }


    @Override
    protected void onDataLoaded() {
        super.onDataLoaded();
        // Both a finished load and the no-data state end in updateEmptyState, so the header mode
        // always follows the adapter's data.
        updateEmptyState();
    }

    @Override
    protected void showNoDataState() {
        super.showNoDataState();
        updateEmptyState();
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadDataSource() {
        // The default load and the older-page load both pass the count 5 and the user id, through
        // different view model calls.
        return viewModel.loadDefaultArticles(5, getArguments().getString("userId"));
    }

    @Override
    protected LiveData<Resource<List<Article>>> loadCacheSource() {
        return viewModel.loadOlderArticles(5, getArguments().getString("userId"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Voice playback in the header stops whenever the page is paused.
        headerView.stopVoicePlay();
    }

    @Override
    public void onPublishSuccess(com.syralia.lib.base.icon.EventMessage localMessageUpdateEvent) {
        // Publish events are passed on only when the signed-in user is viewing their own profile;
        // on any other profile they are ignored.
        if (AppPreferences.getInstance().getNowUserId().equals(getArguments().getString("userId"))) {
            super.onPublishSuccess(localMessageUpdateEvent);
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        // The header is created here, so showUserInfo, updateUserInfo and onPause need initView
        // to have run first.
        headerView = new UserInfoHeaderView(activity);
        // The header starts in empty mode until updateEmptyState sees data.
        headerView.setContent(false);
        adapter.setHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The fragment's own adapter field is used rather than the callback parameter, so
                // the item comes back typed as an Article.
                Article item = UserArticleFragment.this.adapter.getItem(position);
                if (item != null) {
                    RouteNavigator.openArticleDetailWithMessage(0, 2, Status.IDLE.ordinal(), item.getId(), null, item.getCacheType(), getArguments().getString("userId"), 0);
                }
            }
        });
        // Enables the decorator's bottom empty view, which updateEmptyState shows when there are
        // no articles.
        loadMoreDecorator.setBottomEmptyViewVisible(true);
    }

    /**
     * The base header and the cache are both switched off, and the profile header is added to the
     * adapter instead.
     */
    protected boolean isHeaderEnabled() {
        return false;
    }

    protected boolean isCacheEnabled() {
        return false;
    }

    /** With no articles the header stays and shows its own empty tip (updateEmptyState). */
    @Override
    protected boolean shouldShowEmptyView() {
        return false;
    }

    @Override
    protected String getDefaultTopic() {
        return "0";
    }

    private void updateEmptyState() {
        // A non-empty list puts the header in content mode. A null or empty list puts it in empty
        // mode, marks load-more as ended and shows the decorator's empty layout, provided the
        // decorator has been set up.
        if (adapter.getData() != null && !adapter.getData().isEmpty()) {
            headerView.setContent(true);
        } else {
            headerView.setContent(false);
            if (loadMoreDecorator != null) {
                loadMoreDecorator.setEndState();
                loadMoreDecorator.displayEmptyLayout();
            }
        }
    }
}
