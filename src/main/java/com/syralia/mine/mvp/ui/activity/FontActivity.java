/*
 * Lets the user pick a chat font size and preview it before saving. initView disables the right
 * toolbar button, loads both avatars into the preview, then calls initPresenter. initPresenter
 * reads the stored size into originalFontSize and selectedFontSize, applies it to the two preview
 * texts and builds a three-row list whose check mark sits on the row matching 16, 14 or 20.
 * Tapping a row moves the check, maps the row position through FontExt.getFontSize and previews
 * the result. The right button becomes enabled only while the selection differs from the stored
 * size, and tapping it saves through the presenter and closes the screen.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.ImageLoader;
import com.syralia.base.view.CircleImageView;
import com.syralia.base.view.ToolbarView;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.FontExt;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.bean.NoticeInfo;
import com.syralia.mine.mvp.model.MineModel;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;
import com.syralia.mine.setting.NoticeBinder;
import com.syralia.mine.setting.NoticeContract;
import com.syralia.mine.presenter.NotificationPresenter;

import java.util.ArrayList;

/**
 * Desc: 字体大小
 */
public class FontActivity extends BaseActivity<NotificationPresenter> implements NoticeContract.NoticeView<NotificationPresenter> {
    private static final String TAG = FontActivity.class.getSimpleName();

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;

    @BindView(R2.id.mine_font_item_list)
    RecyclerView mRecyclerViewList;

    @BindView(R2.id.mine_font_preview_text_one)
    TextView mPreviewOne;

    @BindView(R2.id.mine_font_preview_text_two)
    TextView mPreviewTwo;

    @BindView(R2.id.font_my_avatar)
    CircleImageView mMyAvatarView;

    @BindView(R2.id.font_other_avatar)
    CircleImageView mOtherAvatarView;

    /**
     * Both start at 16 but are overwritten in initPresenter with the stored size; originalFontSize
     * is what the selection is compared against to enable saving.
     */
    private int originalFontSize = 16;
    private int selectedFontSize = 16;

    SimpleAdapter adapter;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, FontActivity.class));
    }

    public String getToolbarTitle() {
        return FontActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_font;
    }

    public void initPresenter() {
        presenter = new NotificationPresenter(new MineModel(), this);
        // Both sizes start equal, so the save button stays disabled until a different size is
        // picked.
        selectedFontSize = originalFontSize = presenter.getFontSize();
        applyFontSize(originalFontSize);

        ArrayList<SimpleAdapter.SimpleItem> items = new ArrayList<>();
        // Row order is default, less, more at positions 0, 1 and 2, and the tapped position is
        // passed to FontExt.getFontSize, so this order must match that mapping. If the stored size
        // is not 16, 14 or 20, no row starts checked.
        items.add(new SimpleAdapter.SimpleItem(getString(R.string.mine_font_activity_default), originalFontSize == 16));
        items.add(new SimpleAdapter.SimpleItem(getString(R.string.mine_font_activity_less), originalFontSize == 14));
        items.add(new SimpleAdapter.SimpleItem(getString(R.string.mine_font_activity_more), originalFontSize == 20));
        setupFontList(items);
    }

    public void setupFontList(ArrayList<SimpleAdapter.SimpleItem> list) {
        adapter = new SimpleAdapter(this, R.layout.mine_simple_setting_item, list);
        adapter.setSelectedPosition(R.id.mine_simple_setting_label_text);
        adapter.setCheckedCount(R.id.mine_simple_setting_select);
        mRecyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewList.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // Clears every check before marking the tapped row, so only one row is ever checked.
            for (SimpleAdapter.SimpleItem item1 : list) {
                item1.iconVisible = false;
            }
            list.get(position).iconVisible = true;
            // Rebinds every row so the previously checked row loses its mark.
            adapter.notifyDataSetChanged();

            // The size comes from the tapped position, not from the row's label.
            selectedFontSize = FontExt.getFontSize(position);
            applyFontSize(selectedFontSize);
            // Example: the stored size is 16 and the user taps a 14 row, so the button is enabled;
            // tapping the 16 row again disables it.
            if (originalFontSize == selectedFontSize) {
                toolbarView.setRightEnabled(false);
            } else {
                toolbarView.setRightEnabled(true);
            }
        });
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        toolbarView.setRightTextClickListener(v -> {
            // Guards against saving an unchanged size, although the button is normally disabled in
            // that case.
            if (originalFontSize != selectedFontSize) {
                presenter.saveFontSize(selectedFontSize);
                finish();
            }
        }).setRightEnabled(false);
        // Avatars are loaded before initPresenter; presenter stays null until that call, so any
        // use of it must come after.
        loadAvatars();
        //刷新界面
        initPresenter();
    }

    private void loadAvatars() {
        // The other avatar is set only when both the special contact and its user record exist;
        // otherwise the view keeps its layout content.
        Contact contact = DatabaseManager.getContactDao().findSpecialContact();
        if (contact != null) {
            User user = DatabaseManager.getUserRepository().findUser(contact.getUserId());
            if (user != null) {
                ImageLoader.loadAvatar(this, user.getAvatar(), R.drawable.default_avatar, mOtherAvatarView);
            }
        }

        // Loads the current account's avatar, with default_avatar as the fallback image.
        User user = DatabaseManager.getUserRepository().findUser(AccountState.getAccount().getUserId());
        ImageLoader.loadAvatar(this, user.getAvatar(), R.drawable.default_avatar, mMyAvatarView);
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showData(Object data) {

    }

    @Override
    public void showNotice(NoticeInfo info) {
        // Delegates notice display to NoticeBinder, with this activity as the host.
        NoticeBinder.bind(this, info);
    }

    private void applyFontSize(int size) {
        // Sizes are in sp, so the preview also follows the system font scale.
        mPreviewOne.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        mPreviewTwo.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
