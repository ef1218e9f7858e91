package com.syralia.album.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.album.R;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.comp.base.bean.MediaBean;

import java.util.ArrayList;

/**
 * The picture preview that RouteNavigator.openImagePreview opens: one ImagePreviewFragment a page
 * over the "param" bundle's "medias" (their paths) or "netUrls", from page "index". Opened with
 * "medias" (the moment composer), going back hands "medias" back with RESULT_OK.
 */
@Route(path = "/Album/ImagePreviewActivity")
public class ImagePreviewActivity extends BaseActivity {

    private ArrayList<MediaBean> medias;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_activity_image_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Bundle param = getIntent().getBundleExtra("param");
        medias = param.getParcelableArrayList("medias");
        ArrayList<String> paths = param.getStringArrayList("netUrls");
        if (medias != null) {
            paths = new ArrayList<>();
            for (MediaBean media : medias) {
                // as the composer shows them: the file path, else the content uri
                paths.add(TextUtils.isEmpty(media.path) ? String.valueOf(media.getUri()) : media.path);
            }
        }
        ArrayList<String> pages = paths;
        ViewPager pager = findViewById(R.id.image_preview_vp);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return ImagePreviewFragment.newInstance(pages.get(position));
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        pager.setCurrentItem(param.getInt("index"), false);
    }

    @Override
    public void onBackPressed() {
        if (medias != null) {
            setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("medias", medias));
        }
        super.onBackPressed();
    }
}
