/*
 * Edits a group announcement for the room id passed in the intent, optionally prefilled with its
 * current text. The toolbar's right action stays dimmed and disabled until the text holds
 * something besides whitespace and line breaks. Pressing it opens an options dialog built in
 * initData, and choosing one of its two update modes sends the text to the presenter. On success,
 * onAnnouncementUpdated marks the group as having an announcement, broadcasts event 2088 with a
 * time and the text, and closes. Failures arrive as codes in showEditError.
 */
package com.syralia.message.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.util.ClockSync;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.base.util.StatusBarHelper;
import com.syralia.base.util.ToolbarHelper;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Group;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.presenter.GroupAnnouncementEditPresenter;

public class GroupAnnoucementEditActivity extends BaseActivity<GroupAnnouncementEditPresenter> {

    @BindView(R2.id.content_edt)
    EditText contentEdt;

    /**
     * Built once in initData and shown by the toolbar's right action.
     */
    private ConfirmDialog optionsDialog;

    private String roomId;
    /**
     * Starts as the intent's "CONTENT" extra and is replaced with the edited text when an update
     * option is chosen. onAnnouncementUpdated then broadcasts it.
     */
    private String content;

    @Override
    public int getLayoutId() {
        return R.layout.message_activity_group_annoucement_edit;
    }

    public String getToolbarTitle() {
        return null;
    }

    /**
     * Only builds the dialog and does not show it. Row 0 is a title line, and rows 1 and 2 are the
     * update choices.
     */
    private void showOptionsDialog() {
        String[] options = new String[]{ResourceUtils.getString3(this, R.string.ga_choose_update_way),
                ResourceUtils.getString3(this, R.string.ga_only_update),
                ResourceUtils.getString3(this, R.string.ga_update_and_notice)};
        optionsDialog = new ConfirmDialog(this).setItemsWithColors(options,
                getResources().getColor(R.color.base_text_333333), getResources().getColor(R.color.gray_b7b7b7))
                .setOnOptionClickListener((adapter, view, position) -> {
                    String newContent = contentEdt.getText().toString();
                    content = newContent;
                    // Positions 1 and 2 are passed as update modes 1 and 2, and tapping the title
                    // row at position 0 sends nothing. The presenter is read only when a row is
                    // tapped, so it being assigned at the end of initData is soon enough.
                    if (position == 1) {
                        presenter.publishAnnouncement(roomId, newContent, 1);
                    } else if (position == 2) {
                        presenter.publishAnnouncement(roomId, newContent, 2);
                    }
                });

    }

    /**
     * Trims the text and removes carriage returns and line feeds, then tests for emptiness. For
     * example, "  \n " gives false, and " a\nb " becomes "ab" and gives true.
     */
    private boolean hasContent(String content) {
        String newContentStr = content.trim();
        newContentStr = newContentStr.replaceAll("\r|\n", "");
        return !TextUtils.isEmpty(newContentStr);
    }

    /**
     * Combines the enabled colour with a full or half alpha on the right text view, so a disabled
     * action also looks dimmed.
     */
    private void setSubmitEnabled(boolean enable) {
        toolbarHelper.setRightEnabledColor(enable, R.color.white);
        if (enable) {
            toolbarHelper.getRightTextView().setAlpha(1);
        } else {
            toolbarHelper.getRightTextView().setAlpha(0.5f);
        }
    }

    /**
     * Opens the editor empty, passing the room id under the "roomId" key that initData reads.
     */
    public static void start(Activity activity, String roomId) {
        Intent intent = new Intent(activity, GroupAnnoucementEditActivity.class);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    /**
     * Same as start, but also passes the current text under "CONTENT" so the editor opens
     * prefilled.
     */
    public static void startWithContent(Activity activity, String roomId, String content) {
        Intent intent = new Intent(activity, GroupAnnoucementEditActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("CONTENT", content);
        activity.startActivity(intent);
    }

    /**
     * Called after a successful update. It expects the group to be stored locally under roomId,
     * sets its announcement flag, and saves it.
     */
    public void onAnnouncementUpdated() {
        Group group = DatabaseManager.getRecordDao().findGroup(roomId);
        group.setHasAnnouncement(true);
        DatabaseManager.getRecordDao().update(group);

        // The payload array holds the current time from ClockSync at index 0 and the text at index
        // 1. GroupAnnouncementActivity's event handler reads them back in that order.
        EventBusHelper.postEventWithData(2088, new Object[]{ClockSync.getInstance().now(), content});
        ToastUtils.show(R.string.ga_update_success);
        finish();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        toolbarHelper = new ToolbarHelper.Builder().setTitleRes(R.string.base_cancel).setSubtitleRes(R.string.group_announcement)
                .setRightTextRes(R.string.mine_complete).setRightTextColor(R.color.white)
                .setBackListener(v -> finish())
                .setRightIconRes(R.drawable.message_shape_enable_blue)
                .setRightListener(v -> {
                    optionsDialog.show();
                }).buildWithActivity(this);
        StatusBarHelper.init(this);

        roomId = getIntent().getStringExtra("roomId");
        content = getIntent().getStringExtra("CONTENT");

        showOptionsDialog();
        // Submission starts disabled. The text watcher below re-enables it as soon as the text
        // passes hasContent.
        setSubmitEnabled(false);
        KeyboardUtil.showKeyboardDelayed(contentEdt);
        // The watcher is added before the prefill below, so setting existing text also runs it and
        // enables submission for non-blank content.
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setSubmitEnabled(!TextUtils.isEmpty(s) && hasContent(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Prefills only non-empty content and puts the cursor at the end of it.
        if (!TextUtils.isEmpty(content)) {
            contentEdt.setText(content);
            contentEdt.setSelection(content.length());
        }


        presenter = new GroupAnnouncementEditPresenter(this);

    }

    /**
     * Maps server error codes to messages, and any code not listed gets the generic failure toast.
     */
    public void showEditError(int code) {
        if (code == 52001) {//所在群已禁用
            ToastUtils.show(R.string.ga_group_ban);
        } else if (code == 52002) {//该群不存在
            ToastUtils.show(R.string.ga_group_not_exist);
        } else if (code == 51001) {//用户不在群中
            ToastUtils.show(R.string.ga_not_member);
        } else if (code == 51003) {//用户不是群主（管理员）
            ToastUtils.show(R.string.ga_not_owner);
        } else if (code == 200005) {//添加失败
            ToastUtils.show(R.string.ga_edit_failed);
        } else if (code == 200006) {//公告不存在
            ToastUtils.show(R.string.ga_announcement_not_exist);
        } else if (code == 52015) {//敏感词不能添加
            ToastUtils.show(R.string.ga_have_sensitive_words);
        } else {
            ToastUtils.show(R.string.operation_failed);
        }
    }
}
