/*
 * Wallet screen showing the coin balance, a daily sign-in strip, three task lists and a banner
 * area. onCreateView2 builds the lists and the MallViewModel, and LiveData from that view model
 * then feeds the views. Tasks are observed on every resume, banners in loadData, and the balance
 * when a matching EventMessage arrives. Tapping the sign-in button runs CompleteMissionWorker for
 * the in-progress sign-in task. On success it shows a reward dialog and observes tasks and banners
 * again.
 */
package com.syralia.mall.mvp.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.fragment.BaseBannerFragment;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.work.CompleteMissionWorker;
import com.syralia.comp.base.bean.Banner;
import com.syralia.comp.base.dialog.RewardDialog;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.icon.EventMessage;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mall.R;
import com.syralia.mall.R2;
import com.syralia.mall.bean.Task;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.mall.mvp.ui.adapter.SignInAdapter;
import com.syralia.mall.mvp.ui.adapter.TaskAdapter;
import com.syralia.mall.mvp.ui.view.FullyLinearLayoutManager;
import com.syralia.mall.wallet.viewmodel.MallViewModel;
import com.syralia.router.navigation.RouteNavigator;

import app.channel.AnalyticsTracker;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的钱包的fragment
 */
public class MyWalletFragment extends BaseBannerFragment {

    /**
     * These fields are assigned by MyWalletFragment_ViewBinding when the view is bound and set
     * back to null on unbind.
     */
    @BindView(R2.id.balance_tv)
    TextView balanceTv;
    @BindView(R2.id.daily_sign_layout)
    ViewGroup dailySignInLayout;
    @BindView(R2.id.daily_check_in_rv)
    RecyclerView dailySignInRv;
    @BindView(R2.id.novice_task_layout)
    ViewGroup noviceTaskLayout;
    @BindView(R2.id.novice_task_rv)
    RecyclerView noviceTaskRv;
    @BindView(R2.id.daily_task_layout)
    ViewGroup dailyTaskLayout;
    @BindView(R2.id.daily_task_rv)
    RecyclerView dailyTaskRv;
    @BindView(R2.id.challenge_task_layout)
    ViewGroup challengeTaskLayout;
    @BindView(R2.id.challenge_task_rv)
    RecyclerView challengeTaskRv;
    @BindView(R2.id.sign_in_tv)
    TextView signInTv;
    @BindView(R2.id.banner_container)
    ViewGroup bannerContainer;

    /**
     * Created in onCreateView2; loadData, onResume, onBalanceUpdate and the sign-in handler all
     * read it, so they depend on that having run first.
     */
    private MallViewModel walletViewModel;
    private SignInAdapter signInAdapter;
    private TaskAdapter noviceTaskAdapter;
    private TaskAdapter dailyTaskAdapter;
    private TaskAdapter challengeTaskAdapter;

    /**
     * Built on the first showRewardDialog call and reused afterwards.
     */
    private RewardDialog rewardDialog;

    public static MyWalletFragment newInstance() {
        return new MyWalletFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_fragment_my_wallet;
    }

    @Override
    public void onCreateView2(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        // setupRecyclerView installs a vertical layout manager, so the horizontal one must be set
        // after it; swapping the calls would leave the sign-in strip vertical.
        setupRecyclerView(dailySignInRv);
        signInAdapter = new SignInAdapter();
        dailySignInRv.setAdapter(signInAdapter);
        dailySignInRv.setLayoutManager(new FullyLinearLayoutManager(activity, RecyclerView.HORIZONTAL));
        signInAdapter.bindToRecyclerView(dailySignInRv);

        setupRecyclerView(noviceTaskRv);
        noviceTaskAdapter = new TaskAdapter(2);
        noviceTaskRv.setAdapter(noviceTaskAdapter);

        setupRecyclerView(dailyTaskRv);
        dailyTaskAdapter = new TaskAdapter(3);
        dailyTaskRv.setAdapter(dailyTaskAdapter);

        setupRecyclerView(challengeTaskRv);
        challengeTaskAdapter = new TaskAdapter(4);
        challengeTaskRv.setAdapter(challengeTaskAdapter);

        walletViewModel = new ViewModelProvider(this).get(MallViewModel.class);
        // initRepository runs right after the view model is obtained, before any of its LiveData
        // getters are used in this class.
        walletViewModel.initRepository();

        AgencyRouter.startPayDefaultTask();

        // container is the inherited banner holder; it is set before super.onCreateView2 so the
        // value is already in place during that call.
        container = bannerContainer;
        super.onCreateView2(inflater, parent, savedInstanceState);
    }

    @Override
    protected void loadData() {
        // Each change of the banner list is handed to the inherited setBanners.
        observeBanners(walletViewModel.getBanners());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the task views are bound to a freshly obtained LiveData each
        // time the screen comes back to the front.
        observeTasks(walletViewModel.getTaskResult());
        // Also started from onCreateView2 and after a successful sign-in.
        AgencyRouter.startPayDefaultTask();
    }

    /**
     * Left empty: this screen has no loading state of its own here, and sign-in drives
     * LoadingDialog directly.
     */
    @Override
    public void hideLoading() {
    }

    @Override
    public boolean isLazyLoad() {
        return true;
    }

    @Override
    public String computeTitle() {
        return null;
    }

    @Override
    public void showLoading() {
    }

    /**
     * Mode 2 (MODE_FOOTER) puts the banners into the banner container rather than a list header.
     */
    @Override
    protected int getDisplayMode() {
        return 2;
    }

    @Override
    protected String getBannerEventId() {
        return "Me_wallet_banner";
    }

    /**
     * Picks the success artwork by app language code; "km" gives the km icon, while any other code
     * such as "fr" falls to the default icon.
     */
    private int getSignInSuccessIcon(String language) {
        switch (language) {
            case "en":
                return R.drawable.ic_sign_in_successful_en;
            case "km":
                return R.drawable.ic_sign_in_successful_km;
            case "th":
                return R.drawable.ic_sign_in_successful_th;
        }

        return R.drawable.ic_sign_in_successful;

    }

    @OnClick(R2.id.account_detail_tv)
    public void onAccountDetailClick() {
        RouteNavigator.openAccountDetail();
    }


    /**
     * Delivered on the main thread, so the balance observer can write to balanceTv directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBalanceUpdate(EventMessage msg) {
        // 58 is the balance update event
        if (58 != msg.eventId) {
            return;
        }

        observeBalance(walletViewModel.getBalance());
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        // Item animations are off, and nested scrolling is disabled so these lists do not scroll
        // on their own inside the page; the vertical manager is the default for every list.
        recyclerView.setItemAnimator(null);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(activity));
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void observeBalance(LiveData<Long> liveData) {
        // With this fragment as lifecycle owner, delivery stops once the fragment's lifecycle
        // ends.
        liveData.observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // String.valueOf picks the Object overload for a Long, so 1200 shows as "1200" and
                // a null value would show as "null".
                balanceTv.setText(String.valueOf(aLong));
            }
        });
    }

    private void observeTasks(LiveData<Resource<GetTaskResponse>> liveData) {
        liveData.observe(this, new Observer<Resource<GetTaskResponse>>() {
            @Override
            public void onChanged(Resource<GetTaskResponse> resource) {

                // A resource without data is ignored whatever its status, so a loading or error
                // result leaves the current views unchanged.
                if (resource.data == null) {
                    return;
                }

                // Only SUCCESS updates the UI; every other status falls through with no change.
                switch (resource.status) {
                    case SUCCESS:
                        // Signed in gives the signed_in text on the f5f6fa pill with gray text;
                        // not yet signed in gives sign_to_get_coin on the 3bc3ff pill with white
                        // text.
                        signInTv.setText(resource.data.isSignedIn() ? ResourceUtils.getString(activity, R.string.signed_in) : ResourceUtils.getString(activity, R.string.sign_to_get_coin));
                        signInTv.setBackgroundResource(resource.data.isSignedIn() ? R.drawable.shape_f5f6fa_radius_50 : R.drawable.shape_3bc3ff_radius_50);
                        signInTv.setTextColor(ResourceUtils.getColor(resource.data.isSignedIn()? BaseApplication.getAppContext(): BaseApplication.getAppContext(), resource.data.isSignedIn() ? R.color.base_gray_a6afb7 : R.color.base_main_white));
                        signInAdapter.setNewData(resource.data.getSignInTaskList());
                        noviceTaskAdapter.setNewData(resource.data.getNewcomerTaskList());
                        dailyTaskAdapter.setNewData(resource.data.getDailyTaskList());
                        challengeTaskAdapter.setNewData(resource.data.getChallengeTaskList());

                        // Each section is hidden when its list is empty and shown otherwise; for
                        // example, no challenge tasks makes challengeTaskLayout GONE.
                        dailySignInLayout.setVisibility(resource.data.getSignInTaskList().isEmpty() ? View.GONE : View.VISIBLE);
                        noviceTaskLayout.setVisibility(resource.data.getNewcomerTaskList().isEmpty() ? View.GONE : View.VISIBLE);
                        dailyTaskLayout.setVisibility(resource.data.getDailyTaskList().isEmpty() ? View.GONE : View.VISIBLE);
                        challengeTaskLayout.setVisibility(resource.data.getChallengeTaskList().isEmpty() ? View.GONE : View.VISIBLE);

                        break;
                }

            }
        });
    }

    private void observeBanners(LiveData<List<Banner>> liveData) {
        liveData.observe(this, new Observer<List<Banner>>() {
            @Override
            public void onChanged(List<Banner> banners) {
                setBanners(banners);
            }
        });
    }

    public void showRewardDialog(int iconRes, CharSequence content, int textSize, Drawable coinIcon) {
        // The dialog is built once with a fixed 250 by 250 dp size, then reused for both success
        // and failure results.
        if (rewardDialog == null) {
            rewardDialog = new RewardDialog(activity) {
                @Override
                public int getDialogWidth() {
                    return DensityUtil.dp2px(BaseApplication.getAppContext(), 250.0F);
                }

                @Override
                public int getDialogHeight() {
                    return DensityUtil.dp2px(BaseApplication.getAppContext(), 250.0F);
                }
            };
        }
        // Shown first, then given its animation and text for this call.
        rewardDialog.show();
        rewardDialog.setAnimationResource(iconRes);
        rewardDialog.setText(content, textSize, coinIcon);

    }

    @OnClick(R2.id.gift_iv)
    public void onGiftClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_wallet_mygifts");
        RouteNavigator.openGiftsList(AppPreferences.getInstance().getNowUserId());
    }

    @OnClick(R2.id.sign_in_tv)
    public void onSignInClick() {
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Me_MyWallet_DailyCheck-in");
        // With no in-progress sign-in task, the tap only records the analytics event.
        Task task = signInAdapter.findInProgressTask();
        if (task != null) {
            // The loading text becomes signing_in, and the dialog stays up until the worker
            // reaches SUCCEEDED or FAILED.
            TextView hintTv = (TextView) LoadingDialog.show(activity, false, true).findViewById(com.syralia.base.R.id.loading_tv);
            hintTv.setText(ResourceUtils.getString(BaseApplication.getAppContext(), R.string.signing_in));
            // Work is enqueued with the in-progress task's id, and its WorkInfo is observed with
            // this fragment as lifecycle owner.
            CompleteMissionWorker.enqueueById(signInAdapter.findInProgressTask().getId()).observe(this, new Observer<WorkInfo>() {
                @Override
                public void onChanged(WorkInfo workInfo) {
                    // Only the two end states act; ENQUEUED, RUNNING and any other state are
                    // ignored, so the loading dialog remains visible.
                    switch (workInfo.getState()) {
                        case SUCCEEDED:
                            // The text is "+" followed by the task's reward, so a reward of 10
                            // shows "+10" at size 35 with the coin icon over the language-specific
                            // success artwork.
                            showRewardDialog(getSignInSuccessIcon(LocaleManager.getAppLanguage()), "+" + String.valueOf(task.getReward()), 35, ResourceUtils.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_left_coins));
                            AgencyRouter.startPayDefaultTask();

                            // Tasks and banners are observed again so the sign-in state and lists
                            // reflect the completed mission.
                            observeTasks(walletViewModel.getTaskResult());
                            observeBanners(walletViewModel.getBanners());
                            LoadingDialog.dismissLoading();


                            break;
                        case FAILED:

                            // Failure shows the failure artwork with sign_in_failed at size 18 and
                            // no coin icon.
                            showRewardDialog(R.drawable.ic_sign_in_failed, ResourceUtils.getString(activity, R.string.sign_in_failed), 18, null);
                            LoadingDialog.dismissLoading();
                            break;
                    }
                }
            });
        }

    }

}
