/*
 * Lets the user edit a set of personal labels: a ViewPager2 with a MagicIndicator tab strip shows
 * label pages, and a wrapping flexbox RecyclerView holds the labels currently chosen. initView
 * builds both adapters before it creates the presenter and calls syncLabels, so the presenter's
 * callbacks showLabels and showSelectedLabels find the adapters ready. Leaving by the toolbar back
 * button, the system back key or a swipe from the edge goes through confirmExit, which asks the
 * presenter whether the list changed and offers to save first. Saving, from the confirm button or
 * the dialog, hands the adapter's whole list to the presenter, and showEmptyState toasts success
 * and finishes with RESULT_OK.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.syralia.base.BaseApplication;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.mvp.ui.component.CommonDialog;
import com.syralia.base.swipeback.SwipeBackLayout;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.base.view.recyclerview.HeaderFlexboxLayoutManager;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.bean.Label;
import com.syralia.mine.label.LabelListContract;
import com.syralia.mine.presenter.LabelListPresenter;
import com.syralia.mine.mvp.ui.adapter.LabelAdapter;
import com.syralia.mine.mvp.ui.adapter.LabelPagerAdapter;
import com.syralia.mine.mvp.ui.view.TabBoldItemView;
import app.channel.AnalyticsTracker;

import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 个人标签Activity
 *
 */
@Route(path = "/Mine/PersonalLabelActivity")
public class PersonalLabelActivity extends BaseActivity<LabelListPresenter> implements LabelListContract.View2 {

    /**
     * The four view fields below are assigned by PersonalLabelActivity_ViewBinding and set back to
     * null by its unbind.
     */
    @BindView(R2.id.mine_label_vp)
    ViewPager2 viewPager;

    @BindView(R2.id.mine_label_tab)
    MagicIndicator tabLayout;

    @BindView(R2.id.mine_label_confirm)
    TextView tvConfirm;

    @BindView(R2.id.mine_label_flow_rl)
    RecyclerView recyclerView;

    /**
     * Pager adapter for the label pages, and also the source of the tab count and tab titles read
     * in initTabIndicator.
     */
    private LabelPagerAdapter tabAdapter;
    /**
     * Adapter for the chosen labels; its data list is what getSelectedLabels returns and what the
     * presenter compares and saves.
     */
    private LabelAdapter labelAdapter;

    @Override
    public String getPageName() {
        return PersonalLabelActivity.class.getSimpleName();
    }

    /**
     * Adds to the chosen list through the adapter, so the label becomes part of what confirmExit
     * compares and what a save sends.
     */
    public void addLabel(Label label) {
        labelAdapter.addLabel(label);
    }

    /**
     * needFinish is true for the back key and toolbar back, and false for a swipe edge touch,
     * where nothing is finished here when the labels are unchanged.
     */
    public void confirmExit(boolean needFinish) {
        if (!presenter.isLabelsChanged(labelAdapter.getData())) {
            //标签没有改变，不需要弹窗提示
            if (needFinish) {
                finish();
            }
            return;
        }
        // Swipe-back is turned off while the dialog is up so the page cannot be slid away past the
        // prompt; the dismiss listener below turns it on again however the dialog closes.
        getSwipeBackLayout().setEnableGesture(false);
        CommonDialog dialog = new CommonDialog(this);
        dialog.show();
        dialog.setCornerRadius(14);
        dialog.hideTitle();
        dialog.setContentRes(R.string.mine_label_exit_hint);
        dialog.setPositiveTextColorRes(R.color.color_3bc3ff);
        dialog.setNegativeTextColorRes(R.color.base_text_999999);
        // Exit directly discards the edits by finishing without saving.
        dialog.setNegativeButtonTextAndListener(R.string.mine_label_exit_directly, view -> finish());
        // Save passes the adapter's current list to the presenter instead of finishing here.
        dialog.setPositiveButtonTextAndListener(R.string.mine_label_save, view ->
                presenter.saveLabels(getSelectedLabels()));
        dialog.setOnDismissListener(dialog1 -> {
            getSwipeBackLayout().setEnableGesture(true);
        });
    }

    /**
     * Every label held by the adapter counts as selected; this is the list that is saved and
     * checked for changes.
     */
    public List<Label> getSelectedLabels() {
        return labelAdapter.getData();
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Toolbar back runs the same unsaved-change check as the system back key.
        toolbarHelper = new ToolbarHelper.Builder().showBackButton()
                .setBackListener(v -> confirmExit(true))
                .setSubtitleRes(R.string.mine_label_my_label)
                .build(this);
        // Both adapters exist before the presenter syncs, so its view callbacks have adapters to
        // fill.
        initViewPager();
        initRecyclerView();
        presenter = new LabelListPresenter(this);
        presenter.syncLabels();
        // An edge touch runs the unsaved-change check as soon as a swipe-back starts, with
        // needFinish false; the other two callbacks do nothing.
        getSwipeBackLayout().addSwipeListener(new SwipeBackLayout.SwipeListener(){

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {

            }

            @Override
            public void onEdgeTouch(int edgeFlag) {
                confirmExit(false);
            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

    }

    public void addCustomLabel(String label) {
        labelAdapter.removeLabelById(label);
    }

    @Override
    public void showEmptyState() {
        ToastUtils.show(R.string.base_save_success);

        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showLabels(List<Label> labels) {
        labelAdapter.setNewData(labels);
    }

    @Override
    public void showSelectedLabels(List<Label> labels) {
        tabAdapter.setLabels(labels);
        initTabIndicator();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_personal_label;
    }

    /**
     * Does not call super; finishing is left to confirmExit.
     */
    @Override
    public void onBackPressed() {
        confirmExit(true);
    }

    /**
     * Builds a new CommonNavigator on every call and installs it on the tab strip; the 0.65 scroll
     * pivot sets where along the strip's width the selected tab is held when the strip scrolls.
     */
    private void initTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return tabAdapter.getItemCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_EXACTLY uses the 24dp width set below instead of the title width, and the
                // 360dp radius is far larger than the 3dp height, so both ends of the line are
                // fully rounded.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(DensityUtil.dp2px(BaseApplication.getAppContext(), 3.0f));
                indicator.setLineWidth(DensityUtil.dp2px(BaseApplication.getAppContext(), 24.0f));
                indicator.setRoundRadius(DensityUtil.dp2px(BaseApplication.getAppContext(), 360.0f));
                // The leading and trailing edges of the line get different interpolators, so the
                // line stretches and then catches up while pages slide.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ResourceUtils.getColorById(R.color.base_yellow_ffec00));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                TabBoldItemView tabItemView = new TabBoldItemView(context);
                int padding = DensityUtil.dp2px(BaseApplication.getAppContext(), 15.0f);
                tabItemView.setPadding(padding, 0, padding, 0);
                tabItemView.setText(tabAdapter.getLabelName(index));

                // Normal and selected colours are the same, so the selected tab is not marked by
                // colour.
                int textColor = ResourceUtils.getColorById(R.color.base_text_333333);
                tabItemView.setNormalColor(textColor);
                tabItemView.setSelectedColor(textColor);
                // Tapping a title switches the pager page, and the page change callback then moves
                // the indicator.
                tabItemView.setOnClickListener(v -> viewPager.setCurrentItem(index));

                return tabItemView;
            }
        });

        tabLayout.setNavigator(commonNavigator);

    }

    /**
     * Flex wrapping lays the chosen labels out left to right, starting new rows as needed, with
     * each item aligned to the top of its row.
     */
    private void initRecyclerView() {
        final FlexboxLayoutManager manager = new HeaderFlexboxLayoutManager(this);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setAlignItems(AlignItems.FLEX_START);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);

        // Created with null; showLabels later supplies the list through setNewData.
        labelAdapter = new LabelAdapter(null);
        recyclerView.setAdapter(labelAdapter);

        // 添加Header View到RecyclerView Header
        View view = new View(this);
        // A blank full-width view 12dp high, added as the header, gives spacing above the first
        // row of labels.
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(BaseApplication.getAppContext(), 12.0f));
        view.setLayoutParams(params);
        labelAdapter.addHeaderView(view);
    }

    private void initViewPager() {
        tabAdapter = new LabelPagerAdapter(this);
        viewPager.setAdapter(tabAdapter);
        viewPager.registerOnPageChangeCallback(pageChangeListener);
    }

    /**
     * Forwards every ViewPager2 event to the MagicIndicator, so the tab strip follows swipes and
     * page selections.
     */
    private ViewPager2.OnPageChangeCallback pageChangeListener = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            tabLayout.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            tabLayout.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            tabLayout.onPageSelected(position);
        }
    };


    @OnClick(R2.id.mine_label_confirm)
    public void onClickConfirm() {
        // Logs an analytics event, then saves through the same presenter call the exit dialog
        // uses.
        AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "MyTags");
        presenter.saveLabels(getSelectedLabels());
    }

    @Override
    public void onDestroy() {
        viewPager.registerOnPageChangeCallback(pageChangeListener);
        super.onDestroy();
    }
}
