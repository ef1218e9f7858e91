/*
 * Screen for writing a comment on one moment. The moment id and owner id arrive as Intent extras
 * through start(). A text watcher enables the confirm button only when the trimmed text is
 * non-empty. On confirm, trimmed text of up to 200 characters is built into a JSON object and
 * handed to MomentCommentPresenter. Longer text shows an error instead. finishWithResult returns
 * RESULT_OK to the activity that started the screen.
 */
package com.syralia.moment.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.google.android.gms.common.util.Strings;
import com.google.gson.JsonObject;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.moment.R;
import com.syralia.moment.presenter.MomentCommentPresenter;

public class MomentCommentActivity extends BaseActivity<MomentCommentPresenter> {

    /**
     * These keys are shared by start() when writing the extras and by readIntentExtras when
     * reading them back.
     */
    public static final String EXTRA_MOMENT_ID = "MOMENT_ID_EXTRA";
    public static final String EXTRA_USER_ID = "USER_ID_EXTRA";

    private String momentId;
    private String momentOwnerId;
    private String content;
    @BindView(R.id.moment_comment_edit)
    EditText mCommentEdit;

    /**
     * Created when the activity object is built, so it already exists when initView passes it to
     * the toolbar.
     */
    private View.OnClickListener submitClickListener = v -> submitComment();

    @Override
    public int getLayoutId() {
        return R.layout.moment_activity_comment;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The confirm button starts visible but disabled. The text watcher below only toggles
        // whether it is enabled.
        loadingView = new ToolbarHelper.Builder()
                .setTitleRes(R.string.base_cancel)
                .setBackListener(v -> finish())
                .setRightTextRes(R.string.base_ok)
                .setSubtitleRes(R.string.moment_comment)
                .setRightVisible(true)
                .setRightListener(submitClickListener)
                .buildWithActivity(this);
        // The text watcher fires only on edits, so without this call the button would be enabled
        // before anything is typed.
        loadingView.setRightEnabled(false);
        readIntentExtras();
        setupTextWatcher();
        // The presenter is created last, after the extras are read, and submitComment relies on it
        // when the button is tapped.
        presenter = new MomentCommentPresenter(this);
    }

    private void setupTextWatcher() {
        mCommentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A trimmed length of 0 covers both empty and whitespace-only input. Any text with
                // at least one non-space character enables the button, so the else branch always
                // applies in that case.
                int textLength = mCommentEdit.getText().toString().trim().length();
                if (textLength == 0) {
                    loadingView.setRightEnabled(false);
                } else if (!Strings.isEmptyOrWhitespace(mCommentEdit.getText().toString().trim())) {
                    loadingView.setRightEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void submitComment() {
        content = mCommentEdit.getText().toString().trim();
        // The limit counts the trimmed text in Java chars. For example, 200 characters are sent,
        // while 201 show the moment_comment_text_more error and nothing is sent.
        if (content.length() <= 200) {
            presenter.publishComment(buildCommentJson());
        } else {
            showError(R.string.moment_comment_text_more);
        }
    }


    /**
     * Reads the fields set by readIntentExtras and submitComment. For moment "m1", owner "u1" and
     * text "hi", it yields {"moment_id":"m1","moment_owner":"u1","content":"hi"}. A null id or
     * owner becomes a JSON null.
     */
    private String buildCommentJson() {
        JsonObject obj = new JsonObject();
        obj.addProperty("moment_id", momentId);
        obj.addProperty("moment_owner", momentOwnerId);
        obj.addProperty("content", content);
        return obj.toString();
    }

    private void readIntentExtras() {
        momentId = getIntent().getStringExtra(EXTRA_MOMENT_ID);
        momentOwnerId = getIntent().getStringExtra(EXTRA_USER_ID);
    }

    /**
     * Sets RESULT_OK with no data Intent, so the caller learns only that a comment went through.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The caller gets the outcome in onActivityResult under requestCode. RESULT_OK comes only from
     * finishWithResult.
     */
    public static void start(Activity activity, String momentId, String momentOwnerId, int requestCode) {
        Intent intent = new Intent(activity, MomentCommentActivity.class);
        intent.putExtra(EXTRA_MOMENT_ID, momentId);
        intent.putExtra(EXTRA_USER_ID, momentOwnerId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public String getPageName() {
        return MomentCommentActivity.class.getSimpleName();
    }
}
