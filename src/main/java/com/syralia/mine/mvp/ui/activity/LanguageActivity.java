/*
 * Shows a four-row language picker, ticks the row whose locale equals the current one, and asks
 * for confirmation when a different language is tapped. On confirmation it saves and applies the
 * new locale, zeroes the stored emoji and gif version numbers, reports the device language to the
 * server, renames a contact, starts the contact task, clears the saved push server and closes.
 * Rows and locales are matched by list index, so a tapped adapter position selects the locale at
 * the same index.
 */
package com.syralia.mine.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syralia.base.BaseApplication;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.mvp.ui.activity.BaseActivity;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.base.view.ToolbarView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.AccountExt;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;
import com.syralia.mine.R2;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;
import com.syralia.mine.network.MineApis;
import com.syralia.remote.manager.PushServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    @BindView(R2.id.toolbar)
    ToolbarView toolbarView;
    @BindView(R2.id.mine_language_item_list)
    RecyclerView mRecyclerViewList;

    private SimpleAdapter adapter;
    /**
     * Parallel to supportedLocales: the row at index n carries the label for
     * supportedLocales.get(n), so both lists must keep the same order.
     */
    private List<SimpleAdapter.SimpleItem> items;
    private List<Locale> supportedLocales;
    /**
     * Written by the row click handler and read by confirmSwitch. It stays null until a row is
     * tapped, and confirmSwitch then does nothing.
     */
    private Locale selectedLocale;

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, LanguageActivity.class));
    }

    @Override
    public String getPageName() {
        return LanguageActivity.class.getSimpleName();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_activity_language;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setupLanguageList();
    }

    private void setupLanguageList() {
        // The insertion order here fixes each language's row index, which the four items below and
        // the click handler rely on.
        supportedLocales = new ArrayList<>();
        supportedLocales.add(new Locale("zh", "CN"));
        supportedLocales.add(new Locale("en", "US"));
        supportedLocales.add(new Locale("km", "KH"));
        supportedLocales.add(new Locale("th", "TH"));

        items = new ArrayList<>();
        // Each row's tick comes from Locale.equals against the current locale. For example, a
        // current locale of en_US ticks only row 1. If the current locale matches none of the
        // four, no row starts ticked.
        items.add(new SimpleAdapter.SimpleItem(ResourceUtils.getString3(this, R.string.mine_language_cn), LocaleManager.getCurrentLocale().equals(supportedLocales.get(0))));
        items.add(new SimpleAdapter.SimpleItem(ResourceUtils.getString3(this, R.string.mine_language_en), LocaleManager.getCurrentLocale().equals(supportedLocales.get(1))));
        items.add(new SimpleAdapter.SimpleItem(ResourceUtils.getString3(this, R.string.mine_language_km), LocaleManager.getCurrentLocale().equals(supportedLocales.get(2))));
        items.add(new SimpleAdapter.SimpleItem(ResourceUtils.getString3(this, R.string.mine_language_th), LocaleManager.getCurrentLocale().equals(supportedLocales.get(3))));

        adapter = new SimpleAdapter(this, R.layout.mine_simple_setting_item);
        adapter.setSelectedPosition(R.id.mine_simple_setting_label_text);
        adapter.setCheckedCount(R.id.mine_simple_setting_select);
        adapter.setNewData(items);

        mRecyclerViewList.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewList.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, pos) -> {
            // Every tick is cleared before the tapped row is ticked, so exactly one row shows the
            // icon afterwards, whatever the earlier state.
            for (SimpleAdapter.SimpleItem simpleItem : items) {
                simpleItem.iconVisible = false;
            }
            SimpleAdapter.SimpleItem item = items.get(pos);
            item.iconVisible = true;
            adapter.notifyDataSetChanged();
            selectedLocale = supportedLocales.get(pos);
            // Tapping the language already in use only moves the tick and opens no dialog.
            if (!LocaleManager.getCurrentLocale().equals(selectedLocale)) {
                showSwitchDialog(item.text);
            }
        });
    }

    private void showSwitchDialog(String language) {
        // The message formats the tip string with the tapped row's label. Only the positive button
        // reaches confirmSwitch, so cancelling leaves the saved locale unchanged.
        new ConfirmDialog(context)
                .setMessage(String.format(ResourceUtils.getString3(context, R.string.switch_language_tips), language))
                .setPositiveButton(R.string.base_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmSwitch();
                    }
                })
                .showCancelButton()
                .show();
    }

    private void confirmSwitch() {
        if (selectedLocale != null) {
            // The locale is saved first and then read back through getCurrentLocale, so the
            // applied locale is whatever LocaleManager reports after saving.
            LocaleManager.saveAccountLocale(selectedLocale);
            Locale locale = LocaleManager.getCurrentLocale();
            LocaleManager.applyLocale(BaseApplication.getAppContext(), locale);
            // These follow-up steps run only after the new locale has been applied, so the
            // nickname set in updateAssistantName is read under the new language.
            resetVersions();
            requestQueryCode();
            updateAssistantName();
            AgencyRouter.startContactTaskWithCallback(null,null);
            PushServiceManager.getInstance().clearSavedServer();
            finish();
        }
    }

    private void updateAssistantName() {
        // update assistant profile name
        User contact = DatabaseManager.getUserRepository().findUser("99999");
        // If no user row exists for that id, nothing is written.
        if (null != contact) {
            contact.setNickName(getString(R.string.transfer_assistant));
            DatabaseManager.getUserRepository().updateUser(contact);
        }
    }


    private void requestQueryCode() {
        // The request's result and errors are both discarded, and the activity finishes right
        // after starting it, so nothing on screen waits for it.
        MineApis.getApiService().updateDeviceLang()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(queryCode -> {}, throwable -> {});
    }

    private void resetVersions() {
        Account a = DatabaseManager.getAccountDao().getAccount();
        // Returns without writing if there is no account or its ext JSON does not parse. Otherwise
        // only the two version fields change and the rest of the ext is written back.
        if (a == null) return;
        AccountExt ext = JsonUtils.fromJson(a.getExt(), AccountExt.class);
        if (ext == null) return;
        ext.emojiVersion = 0L;
        ext.gifVersion = 0L;
        a.setExt(JsonUtils.toJson(ext));
        DatabaseManager.getAccountDao().updateAccount(a);
    }

    private void restartActivity() {
        // Recreates this screen by finishing it and starting the same intent again.
        finish();
        startActivity(getIntent());
        overridePendingTransition(0, 0);  // prevent animation
    }
}
