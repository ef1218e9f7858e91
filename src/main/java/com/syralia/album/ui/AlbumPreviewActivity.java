package com.syralia.album.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.viewpager.widget.ViewPager;

import com.syralia.album.R;
import com.syralia.album.adapter.MediaPreviewPagerAdapter;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.comp.base.bean.MediaBean;

import java.util.ArrayList;

/**
 * Pages through the album's selection (AlbumActivity.EXTRA_ALBUM). Unticking an item drops it;
 * "done" returns RESULT_OK with "medias", going back returns -2 with the kept items as "albums"
 * and the "isOrigin" state, which AlbumActivity applies to its grid.
 */
public class AlbumPreviewActivity extends BaseActivity {
    public static final int RESULT_CHANGED = -2;

    private ArrayList<MediaBean> medias;
    private final ArrayList<MediaBean> selected = new ArrayList<>();
    private ViewPager viewPager;
    private CheckBox selectCb;
    private CheckBox originCb;
    private Button doneBt;

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.album_activity_album_preview;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        medias = getIntent().getParcelableArrayListExtra(AlbumActivity.EXTRA_ALBUM);
        if (medias == null) {
            medias = new ArrayList<>();
        }
        selected.addAll(medias);
        viewPager = findViewById(R.id.album_preview_vp);
        selectCb = findViewById(R.id.album_preview_select_cb);
        originCb = findViewById(R.id.album_preview_origin_cb);
        doneBt = findViewById(R.id.album_preview_done_bt);

        originCb.setChecked(getIntent().getBooleanExtra("isOrigin", false));
        viewPager.setAdapter(new MediaPreviewPagerAdapter(this, medias, true));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectCb.setChecked(selected.contains(medias.get(position)));
            }
        });
        selectCb.setChecked(!medias.isEmpty());
        selectCb.setOnClickListener(v -> {
            if (medias.isEmpty()) {
                return;
            }
            MediaBean current = medias.get(viewPager.getCurrentItem());
            if (selectCb.isChecked()) {
                if (!selected.contains(current)) {
                    selected.add(current);
                }
            } else {
                selected.remove(current);
            }
            doneBt.setEnabled(!selected.isEmpty());
        });
        doneBt.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("medias", selected);
            intent.putExtra("isOriginal", originCb.isChecked());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("albums", selected);
        intent.putExtra("isOrigin", originCb.isChecked());
        setResult(RESULT_CHANGED, intent);
        super.onBackPressed();
    }
}
