package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.common.util.Strings;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.text.filter.TextLengthFilter;
import com.syralia.base.util.StringUtil;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.R;
import com.syralia.message.R2;

/**
 * Base screen for editing one short text value: it shows the value passed in the "REMARK" extra
 * and returns the edited text as the "CONTENT" extra with RESULT_OK.
 */
public abstract class BaseEditActivity<P extends MvpContract.BasePresenter2> extends BaseActivity<P> {

    @BindView(R2.id.label_tv)
    TextView labelTv;
    @BindView(R2.id.content_et)
    EditText contentEt;
    @BindView(R2.id.clear_iv)
    ImageView clearIv;

    public abstract String getHintText();

    public abstract String getTitleText();

    public abstract String getLabelText();

    public boolean allowEmpty() {
        return false;
    }

    /**
     * 拦截提交
     */
    public abstract boolean interceptSubmit(String content);

    /**
     * Maximum input length applied through TextLengthFilter; subclasses override this to allow
     * longer text.
     */
    protected int getMaxLength() {
        return 15;
    }

    protected void returnResult(String newContent) {
        Intent intent = new Intent();
        intent.putExtra("CONTENT", newContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder()
                .setDefaultBackIcons()
                .setTitleRes(R.string.message_cancel)
                .setSubtitle(getTitleText())
                .setRightTextRes(R.string.message_finish)
                .setRightListener(v -> {
                    // Only trailing whitespace is removed, so leading spaces stay in the returned
                    // text.
                    String changed = StringUtil.trimTrailingWhitespace(contentEt.getText().toString().toCharArray());

                    // Whitespace-only text counts as empty and is rejected with a toast unless
                    // allowEmpty() returns true.
                    if (allowEmpty() || !Strings.isEmptyOrWhitespace(changed)) {
                        if (!interceptSubmit(changed)) {
                            returnResult(changed);
                        }
                        return;
                    }

                    ToastUtils.show(R.string.base_err_content_empty);
                })
                .buildWithActivity(this);

        // The "REMARK" extra is required, because remarks.length() below would throw on null.
        String remarks = getIntent().getStringExtra("REMARK");

        contentEt.setText(remarks);
        // Places the cursor after the existing text so the user can keep typing at the end.
        contentEt.setSelection(remarks.length());
        contentEt.setHint(getHintText());
        contentEt.setFilters(new InputFilter[]{new TextLengthFilter(getMaxLength())});
        labelTv.setText(getLabelText());
    }

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_edit_room_name;
    }

    @OnClick(R2.id.clear_iv)
    public void onClearClick() {
        contentEt.setText("");
    }
}
