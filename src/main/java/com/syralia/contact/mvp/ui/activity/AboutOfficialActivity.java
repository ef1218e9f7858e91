/*
 * Shows a read-only page with two texts, a brief and a description, that arrive in the launching
 * intent. Callers use start, which stores both strings under the keys brief and desc, and initData
 * reads the same keys back into the two bound text views.
 */
package com.syralia.contact.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.contact.R;
import com.syralia.contact.R2;

public class AboutOfficialActivity extends BaseActivity {

    @BindView(R2.id.brief_tv)
    TextView briefTv;

    @BindView(R2.id.desc_tv)
    TextView descTv;

    /**
     * The extra keys here must match the keys read in initData, or the texts arrive as null.
     */
    public static void start(Activity activity, String brief, String desc) {
        Intent intent = new Intent(activity, AboutOfficialActivity.class);
        intent.putExtra("brief", brief);
        intent.putExtra("desc", desc);
        activity.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        String brief = getIntent().getStringExtra("brief");
        String desc = getIntent().getStringExtra("desc");
        briefTv.setText(brief);
        descTv.setText(desc);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_activity_about_official;
    }
}
