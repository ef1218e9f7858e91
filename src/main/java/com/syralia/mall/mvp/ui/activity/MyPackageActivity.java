/*
 * Shows the user's owned packages on two pages, each a PackageListFragment built with argument 1
 * or 2, above a preview area and an indicator. Swipes and indicator taps both end in
 * onPageSelected, which moves the preview and the indicator to the same index. A package chosen in
 * a list reaches onPackageSelected, which applies it to the preview. initView reads the start page
 * from the POSITION extra before it builds the pager, because initViewPager uses that value.
 */
package com.syralia.mall.mvp.ui.activity;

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
import com.syralia.comp.pay.bean.PackageItem;
import com.syralia.mall.R;
import com.syralia.mall.view.PackageSelectListener;
import com.syralia.mall.mvp.ui.fragment.PackageListFragment;
import com.syralia.mall.mvp.ui.view.BubbleAndAccessoryIndicatorView;
import com.syralia.mall.mvp.ui.view.GoodsPreviewView;

@Route(path = "/Mall/MyPackageActivity")
public class MyPackageActivity extends BaseActivity implements PackageSelectListener {

    @BindView(R.id.toolbar)
    ToolbarView mToolbar;

    @BindView(R.id.preview_field)
    GoodsPreviewView mPreviewField;

    @BindView(R.id.category_list_vp)
    NoScrollViewPager mCategoryListVp;

    @BindView(R.id.indicator)
    BubbleAndAccessoryIndicatorView mIndicator;
    private PackagePagerAdapter pagerAdapter;
    /**
     * Start page from the POSITION extra, 0 if absent; only the value 1 changes the page on open.
     */
    private int initialPosition;

    private void initViewPager() {
        pagerAdapter = new PackagePagerAdapter(getSupportFragmentManager());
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
        // Page 0 is already current after setAdapter, so only 1 needs a jump; a value such as 5
        // leaves page 0 showing. The listener is registered first, so this jump also updates the
        // preview and indicator.
        if(initialPosition == 1){
            mCategoryListVp.setCurrentItem(initialPosition, false);
        }
    }

    @Override
    public void onPackageSelected(PackageItem packageItem,boolean isNoFrame) {
        // Forwards the chosen package and its no-frame flag to the preview.
        mPreviewField.applyPackageItem(packageItem,isNoFrame);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        initialPosition = getIntent().getIntExtra("POSITION",0);
        initViewPager();
        // Indicator taps switch pages without animation; the page listener then syncs the preview
        // and the indicator.
        mIndicator.setIndicatorClickListener(position -> {
            mCategoryListVp.setCurrentItem(position, false);});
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
        return R.layout.mall_activity_my_package;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    class PackagePagerAdapter extends FragmentStatePagerAdapter {

        public PackagePagerAdapter( @NonNull FragmentManager fm) {
            super(fm);
        }



        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Position 0 builds list type 1; any other position builds type 2, and getCount limits
            // positions to 0 and 1.
            return position == 0 ? PackageListFragment.newInstance(1) : PackageListFragment.newInstance(2);
        }

        @Override
        public int getCount() {
            return 2;
        }


    }
}
