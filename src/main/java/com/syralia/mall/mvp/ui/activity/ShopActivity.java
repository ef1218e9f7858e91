/*
 * Runs the shop screen: a two-page pager of ShopFragment instances with a preview area, an
 * indicator and a coin payment view. Swipes and indicator taps both reach onPageSelected, which
 * keeps the preview and the indicator on the same page. Goods events arrive through the
 * GoodsDialogView methods: a click opens the payment view, a detail request updates the preview
 * and dismissDialog hides the payment view. The toolbar's right text opens MyPackageActivity on
 * the page now shown.
 */
package com.syralia.mall.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.NoScrollViewPager;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.g.a.a.MvpContract.BasePresenter;
import com.syralia.comp.pay.bean.Goods;
import com.syralia.comp.pay.mvp.ui.view.PayCoinView;
import com.syralia.mall.R;
import com.syralia.mall.view.GoodsDialogView;
import com.syralia.mall.mvp.ui.fragment.ShopFragment;
import com.syralia.mall.mvp.ui.view.BubbleAndAccessoryIndicatorView;
import com.syralia.mall.mvp.ui.view.GoodsPreviewView;

@Route(path = "/Mall/ShopActivity")
public class ShopActivity extends BaseActivity implements GoodsDialogView{

    @BindView(R.id.toolbar)
    ToolbarView mToolbar;

    @BindView(R.id.preview_field)
    GoodsPreviewView mPreviewField;

    @BindView(R.id.category_list_vp)
    NoScrollViewPager mCategoryListVp;

    @BindView(R.id.indicator)
    BubbleAndAccessoryIndicatorView mIndicator;

    @BindView(R.id.paycoinView)
    PayCoinView paycoinView;

    private ShopPagerAdapter pagerAdapter;
    /**
     * False until the first onStart, so user frames are reloaded only on later starts.
     */
    private boolean hasStarted = false;

    private void initViewPager() {
        pagerAdapter = new ShopPagerAdapter(getSupportFragmentManager());
        mCategoryListVp.setAdapter(pagerAdapter);
        mCategoryListVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPreviewField.showPreview(position);
                mIndicator.selectIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added first, so a non-zero POSITION extra also updates the preview and
        // the indicator; with 0 the page does not change and no selection callback fires.
        mCategoryListVp.setCurrentItem(getIntent().getIntExtra("POSITION",0),false);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Passes the current page index as POSITION; MyPackageActivity only jumps when it receives
        // 1, its last page.
        mToolbar.setRightTextClickListener(v -> {
            Intent intent = new Intent(ShopActivity.this,MyPackageActivity.class);
            intent.putExtra("POSITION", mCategoryListVp.getCurrentItem());
            startActivity(intent);
        });
        initViewPager();
        mIndicator.setIndicatorClickListener(position -> mCategoryListVp.setCurrentItem(position, false));
    }

    @Override
    public void setLoading(boolean loading) {
        mCategoryListVp.setCanScroll(loading);
    }

    @Override
    public void bindPayListener(BasePresenter presenter) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.mall_activity_shop;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public boolean isShowing() {
        // Reports not showing when the payment view field is null, as it is after unbinding.
        if(paycoinView == null){
            return false;
        }
        return paycoinView.isShowing();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skips the first start, when the preview is freshly set up, and reloads user frames on
        // later starts, such as after returning from another screen.
        if(hasStarted){
            if(mPreviewField != null){
                mPreviewField.loadUserFrames();
            }
        }
        hasStarted = true;
    }

    @Override
    public void onGoodsClick(Goods goods) {
        // Ignores the click when the payment view field is null.
        if(paycoinView == null){
            return;
        }
        paycoinView.showGoods(goods);
    }

    @Override
    public void dismissDialog() {
        if(paycoinView == null){
            return;
        }
        paycoinView.hide();
    }

    @Override
    public void showGoodsDetail(Goods goods) {
        mPreviewField.applyGoods(goods);
    }

    class ShopPagerAdapter extends FragmentStatePagerAdapter {

        public ShopPagerAdapter( @NonNull FragmentManager fm) {
            super(fm);
        }



        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 builds shop type 1 and any other position type 2; getCount limits
            // positions to 0 and 1.
            return position == 0 ? ShopFragment.newInstance(1) : ShopFragment.newInstance(2);
        }

        @Override
        public int getCount() {
            return 2;
        }


    }
}
