/*
 * Shows a two-item gender list and sends the selection as JSON through AvatarUploadPresenter when
 * the toolbar's right text is tapped. The starting gender comes from an intent extra. A row tap
 * stores 1 or 2 in both the field and that extra. showLoading reads the extra back into the field.
 * The warning text's first character is drawn in a highlight color.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.label.SkinContract;
import com.syralia.mine.presenter.AvatarUploadPresenter;
import com.syralia.mine.mvp.model.UploadModel;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import java.util.ArrayList;
import java.util.List;


public class ChangeSexActivity extends BaseActivity<AvatarUploadPresenter> implements SkinContract.SkinView<AvatarUploadPresenter> {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.mine_change_sex_item_list)
    RecyclerView mRecyclerViewList;
    @BindView(R2.id.sex_warn)
    TextView sexWarn;
    SimpleAdapter adapter;
    List<SimpleAdapter.SimpleItem> sexOptions;
    /**
     * Carries the gender into the screen and, after a row tap, holds the current choice for
     * showLoading.
     */
    public static final String GENDER_EXTRA_KEY = "extra_gender_key";
    /**
     * 1 and 2 are the two list choices. 0 comes from a missing extra and preselects neither row.
     */
    private int gender;
    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_change_sex;
    }

    @Override
    public String getPageName() {
        return ChangeSexActivity.class.getSimpleName();
    }

    /**
     * Starts this screen with the gender to preselect, e.g. 2 checks the second row.
     */
    public static void start5(Activity activity, int gender) {
        Intent intent = new Intent(activity, ChangeSexActivity.class);
        intent.putExtra(GENDER_EXTRA_KEY, gender);
        activity.startActivity(intent);
    }

    public void initOptionList(){
        sexOptions = new ArrayList<>();
        // Each row is marked when gender matches its value, so at most one row starts checked.
        sexOptions.add(new SimpleAdapter.SimpleItem( getString(R.string.mine_boy), gender == 1));
        sexOptions.add(new SimpleAdapter.SimpleItem(getString(R.string.mine_girl), gender == 2));

        // Set up before the data is supplied, then attached with a vertical LinearLayoutManager.
        adapter = new SimpleAdapter(this, R.layout.mine_simple_setting_item);
        adapter.setSelectedPosition(R.id.mine_simple_setting_label_text);
        adapter.setCheckedCount(R.id.mine_simple_setting_select);
        adapter.setNewData(sexOptions);

        mRecyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewList.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The row index maps to the gender value: position 0 gives 1, position 1 gives 2;
                // the extra follows the choice, as showLoading reads it back.
                gender = position + 1;
                getIntent().putExtra(GENDER_EXTRA_KEY, gender);
                // Keeps one check mark: every row is cleared, then only the tapped row is set,
                // before the list redraws.
                for (SimpleAdapter.SimpleItem simpleItem : sexOptions) {
                    simpleItem.iconVisible = false;
                }
                sexOptions.get(position).iconVisible = true;
                ChangeSexActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The listener is set before presenter is assigned, but it reads presenter only on a tap,
        // after initView has finished.
        toolbarView.setRightTextClickListener(v -> {
            presenter.updateUserInfo(buildGenderJson());
        });
        presenter = new AvatarUploadPresenter(new UploadModel(), this);
        //设置有文字有不同的颜色
        SpannableString spSex = new SpannableString(sexWarn.getText());
        // The span covers index 0 to 1, so only the first character of the warning changes color.
        ForegroundColorSpan sexWarnColor = new ForegroundColorSpan(Color.parseColor("#FF3B30"));
        spSex.setSpan(sexWarnColor, 0, 1,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sexWarn.setText(spSex);

        Intent intent = getIntent();
        // The gender is read before initOptionList so that the preselected row matches it.
        if (intent != null){
            gender = intent.getIntExtra(GENDER_EXTRA_KEY, 0);
        }
        initOptionList();
    }

    @Override
    public void close() {
        // Closing the view finishes the activity.
        finish();
    }

    @Override
    public void showLoading() {
        // Reads the gender back from the extra, which follows the choice made in the list, or 1 if
        // the extra is absent, before the request is shown as loading.
        gender = getIntent().getIntExtra(GENDER_EXTRA_KEY, 1);
        Log.e("gender","gender:"+gender);
    }

    private String buildGenderJson() {
        // Builds a body such as {"gender":2} from the current field.
        int skinType = gender;
        JsonObject json = new JsonObject();
        json.addProperty("gender", skinType);
        return json.toString();
    }

}
