/*
 * Edits the user's nickname. start passes the current nickname as an extra, and initNickInput
 * places it in the field with the cursor at the end. The toolbar's right text builds a JSON body
 * through buildNickJson and sends it through the presenter only if the name is not blank. The
 * presenter is expected to call close, which finishes the screen.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.text.filter.TextLengthFilter;
import com.syralia.base.view.ToolbarView;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.label.SkinContract;
import com.syralia.mine.presenter.AvatarUploadPresenter;
import com.syralia.mine.mvp.model.UploadModel;

public class ChangeNickActivity extends BaseActivity<AvatarUploadPresenter> implements SkinContract.SkinView<AvatarUploadPresenter> {

    /**
     * The key shared by start, which writes the extra, and initNickInput, which reads it.
     */
    private static final String EXTRA_NICKNAME_KEY = "extra_nickname_key";

    private String nickName;

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.mine_change_nick_edit_nick)
    EditText mNickEdit;

    public static void start(Activity activity, String nickName) {
        Intent intent = new Intent(activity, ChangeNickActivity.class);
        intent.putExtra(EXTRA_NICKNAME_KEY, nickName);
        activity.startActivity(intent);
    }


    /**
     * Returns null after showing an error when the text is empty or only whitespace; otherwise the
     * text is sent untrimmed, so " Ana " keeps its spaces.
     */
    private String buildNickJson(){
        nickName = mNickEdit.getText().toString();
        if (TextUtils.isEmpty(nickName) || nickName.trim().length() == 0 ) {
            showError(R.string.mine_change_nick_null_error_hint);
            return null;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nick_name", nickName);
        return jsonObject.toString();
    }


    @Override
    public String getPageName() {
        return ChangeNickActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_change_nick;
    }

    public void initNickInput() {
        // The presenter is created here and not in initView's first lines; that is fine because
        // the toolbar listener only uses it on a later click.
        this.presenter = new AvatarUploadPresenter(new UploadModel(),this);
        nickName = getIntent().getStringExtra(EXTRA_NICKNAME_KEY);
        mNickEdit.setText(nickName);
        if (!TextUtils.isEmpty(nickName)) {
            // The cursor is placed at the end of the prefilled name; a missing or empty extra
            // leaves the field empty and skips this.
            mNickEdit.setSelection(nickName.length());
        }
    }



    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarView.setRightTextClickListener(v -> {
            //更新昵称信息
            String nickJson = buildNickJson();
            if(nickJson != null) {
                this.presenter.updateUserInfo(nickJson);
            }
        });
        // Input length is limited by TextLengthFilter with a limit of 20.
        mNickEdit.setFilters(new InputFilter[]{new TextLengthFilter(20)});
        initNickInput();

    }


    @OnClick(R2.id.mine_change_nick_clear_text)
    public void clickClearNickText() {
        // After clearing, saving is refused by buildNickJson until a name is typed.
        mNickEdit.setText("");
    }

    @Override
    public void close() {
        // Part of the SkinView contract; it simply closes this screen.
        finish();
    }
}
