/*
 * Shows how much cached data exists and clears it on request. initView starts loadCacheSize, which
 * obtains a byte count on an io thread and shows it on the main thread through formatSize. The
 * clean button either runs cleanCache, which wipes the cleanup manager, the cache table, the cache
 * directory and the stored cache files in the background and then shows "0K", or closes the screen
 * if the label already reads "0K".
 */
package com.syralia.mine.mvp.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.database.DatabaseManager;
import com.syralia.media.core.manager.CleanupManager;
import com.syralia.mine.R;
import com.syralia.mine.R2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class CacheActivity extends BaseActivity {

    /**
     * Binary units: 1024, 1024² = 1048576 and 1024³ bytes.
     */
    private static final float BYTES_PER_KB = 1024f;
    private static final float BYTES_PER_MB = (float) Math.pow(BYTES_PER_KB, 2);
    private static final float BYTES_PER_GB = (float) Math.pow(BYTES_PER_KB, 3);

    @BindView(R2.id.mine_cache_clean_button)
    Button mCleanButton;

    @BindView(R2.id.mine_cache_space_text)
    TextView mSpaceTextView;

    @SuppressLint("CheckResult")
    private void cleanCache() {
        // All deletion runs on an io thread; only the button and label updates run on the main
        // thread.
        Observable.<Boolean>create(emitter -> {
            CleanupManager.INSTANCE.cleanAll();
            // 清理数据库
            DatabaseManager.getCacheDao().clearCache();
            // 清理缓存目录
            getCacheDir().delete();
            // 清理剩余的缓存文件
            SyraliaStorage.deleteCacheFiles();
            emitter.onNext(true);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The bound views are null once the bindings are cleared, so a late result is
                    // dropped.
                    if (mCleanButton == null) return;
                    mCleanButton.setBackgroundResource(R.drawable.mine_corner_button_bule);
                    mCleanButton.setText(R.string.mine_complete);
                    // This exact text is what clickClean compares against to decide whether to
                    // close.
                    mSpaceTextView.setText("0K");
                });
    }



    private String formatSize(float size) {

        String unit;
        float factor;
        // The comparisons are strict: exactly 1048576 bytes is not above BYTES_PER_MB and is shown
        // as "1024K".
        if (size > BYTES_PER_GB) {
            unit = "G";
            factor = size / BYTES_PER_GB;
        } else if (size > BYTES_PER_MB) {
            unit = "M";
            factor = size / BYTES_PER_MB;
        } else {
            // Sizes up to 1 MB are truncated to whole KB: 512000 bytes gives "500K", and anything
            // under 1024 bytes gives "0K".
            return (int)(size/BYTES_PER_KB) + "K";
        }

        // Larger sizes are rounded half up to two decimals, and the float form drops trailing
        // zeros: 1572864 bytes gives 1.50, shown as "1.5M".
        return new BigDecimal(factor).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + unit;

    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CacheActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_cache;
    }

    @Override
    public String getPageName() {
        return CacheActivity.class.getSimpleName();
    }

    @SuppressLint("CheckResult")
    public void loadCacheSize() {
        Observable.<Long>create(emitter -> {
            // The byte count reaches the subscriber through the emitter handed to
            // CacheProgressListener.
            SyraliaStorage.clearCache(new CacheProgressListener(this, emitter));
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (mSpaceTextView == null) return;
                    mSpaceTextView.setText(formatSize(aLong.floatValue()));

                });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadCacheSize();
    }

    @OnClick(R2.id.mine_cache_clean_button)
    public void clickClean() {
        // "0K" means there is nothing left to clean (after a clean, or for a cache under 1 KB), so
        // a tap just closes the screen.
        if (mSpaceTextView.getText().toString().equals("0K")) {
            finish();
            return;
        }
        cleanCache();
    }
}
