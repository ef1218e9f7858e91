package com.syralia.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Account;
import com.syralia.mine.mvp.ui.activity.ChangeNickActivity;
import com.syralia.mine.mvp.ui.activity.SearchRegionActivity;
import com.syralia.mine.mvp.ui.activity.SearchHometownActivity;
import com.syralia.mine.mvp.ui.activity.MineInfoActivity;
import com.syralia.base.storage.CountryManager;
import com.syralia.base.view.SettingItemView;
import com.syralia.mine.mvp.ui.activity.SettingActivity;
import com.syralia.mine.mvp.ui.activity.MessageRingtoneOptionActivity;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.mine.mvp.ui.activity.PersonalLabelActivity;
import com.syralia.mine.mvp.ui.fragment.LabelItemFragment;
import androidx.fragment.app.Fragment;
import com.syralia.mine.mvp.ui.activity.CommonServicesActivity;
import com.syralia.mine.mvp.ui.activity.FontActivity;
import com.syralia.mine.mvp.ui.activity.InviteCodeActivity;
import com.syralia.mine.network.MineApis;
import com.syralia.mine.mvp.ui.activity.SettingPasswordActivity;
import com.syralia.mine.mvp.ui.view.ItemServicesCategory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Me tab settings against the local server: the nickname check, an inviter's code,
 * the font size, the region search, the error log entry, setting a password with the texted code, life services,
 * tags, the message tone (the other settings: SettingsJobsTest, QrCodeJobTest, LogoutJobTest).
 */
@Config(application = BaseApplication.class)
public class MineJobsTest extends MineScreens {

    /** The account as the login screen leaves it also holds the signed-in number. */
    @Before
    public void keepMobile() {
        Account account = DatabaseManager.getAccountDao().getAccount();
        account.setMobile(me[2]);
        DatabaseManager.getAccountDao().updateAccount(account);
    }

    @Test
    public void anEmptyNicknameIsRefusedOnTheSpot() {
        ChangeNickActivity activity = Robolectric.buildActivity(ChangeNickActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mine_change_nick_edit_nick)).setText("   ");
        activity.findViewById(R.id.toolbar_r_txt).performClick();
        assertEquals(activity.getString(R.string.mine_change_nick_null_error_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void textPastedOverASelectionOfAFullNicknameIsKeptWhole() {
        ChangeNickActivity activity = Robolectric.buildActivity(ChangeNickActivity.class).setup().get();
        EditText nick = activity.findViewById(R.id.mine_change_nick_edit_nick);
        nick.setText("abcdefghijklmnopqrst");
        nick.setSelection(0, 3);
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("nick", "xyz"));
        nick.onTextContextMenuItem(android.R.id.paste);
        assertEquals("xyzdefghijklmnopqrst", nick.getText().toString());
    }

    @Test
    public void anInviteCodeMustBeAnotherUsersAndIsTakenOnce() throws Exception {
        String inviter = newUser()[0];
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();
        EditText code = activity.findViewById(R.id.edit_text);

        code.setText(me[0]);
        activity.findViewById(R.id.button).performClick();
        waitUntil("the refusal", () -> activity.getString(R.string.fill_in_invite_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        code.setText(" " + inviter + " ");
        activity.findViewById(R.id.button).performClick();
        waitUntil("the screen to close", activity::isFinishing);
        assertEquals(activity.getString(R.string.fill_in_invite_code_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theChosenFontSizeIsSaved() {
        Activity activity = Robolectric.buildActivity(FontActivity.class).setup().get();
        // the rows are default, smaller, larger: pick the larger size
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.mine_font_item_list)).getAdapter();
        rows.getOnItemClickListener().onItemClick(rows, null, 2);
        activity.findViewById(R.id.toolbar_r_txt).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(20, ext().fontSize);
    }

    @Test
    public void lifeServicesShowOneSectionPerCategory() throws Exception {
        Activity activity = Robolectric.buildActivity(CommonServicesActivity.class).setup().get();
        ViewGroup sections = activity.findViewById(R.id.list_wrap);
        waitUntil("the sections", () -> sections.getChildCount() > 0);
        assertTrue(((ItemServicesCategory) sections.getChildAt(0)).getAdapter().getData().size() > 0);
    }

    @Test
    public void aPasswordIsSetOnlyWithTheTextedCode() throws Exception {
        SettingPasswordActivity activity = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        activity.findViewById(R.id.mine_count_down_text).performClick();
        waitUntil("the texted code", () -> server.verificationCode(me[2]) != null);
        String texted = server.verificationCode(me[2]);
        EditText code = activity.findViewById(R.id.mine_code_edit);
        ((EditText) activity.findViewById(R.id.mine_password_edit)).setText("secret123");

        code.setText(texted.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.mine_next_button).performClick();
        waitUntil("the wrong code refused", () -> code.getText().length() == 0);
        assertFalse(activity.isFinishing());
        assertFalse(ext().hasPassword);

        code.setText(texted);
        activity.findViewById(R.id.mine_next_button).performClick();
        waitUntil("the screen to close", activity::isFinishing);
        assertTrue(ext().hasPassword);
    }

    private static BaseQuickAdapter<?, ?> tagsOf(Fragment tab) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) tab.getView().findViewById(R.id.mine_label_flow_item_rl)).getAdapter();
    }

    @Test
    public void aPickedTagIsSavedAsMine() throws Exception {
        PersonalLabelActivity activity = Robolectric.buildActivity(PersonalLabelActivity.class).setup().get();
        Fragment[] tab = new Fragment[1];
        waitUntil("the tags", () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof LabelItemFragment && f.getView() != null) tab[0] = f;
            }
            return tab[0] != null && tagsOf(tab[0]).getData().size() > 0;
        });
        // the first group is Sports: pick Running and save
        BaseQuickAdapter<?, ?> tags = tagsOf(tab[0]);
        tags.getOnItemClickListener().onItemClick(tags, null, 0);
        activity.findViewById(R.id.mine_label_confirm).performClick();
        waitUntil("the screen to close", activity::isFinishing);
        assertEquals("101", MineApis.getApiService().getUserTags(me[0]).blockingFirst().getData().get(0).getId());
    }

    @Test
    public void aChosenMessageToneIsKeptForMe() {
        MessageRingtoneOptionActivity activity = Robolectric.buildActivity(MessageRingtoneOptionActivity.class).setup().get();
        BaseQuickAdapter<?, ?> tones = (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        assertTrue(tones.getData().size() > 1);
        tones.getOnItemClickListener().onItemClick(tones, null, 1);
        String chosen = RingtoneConfigManager.getInstance().getMessageRingtoneMap(activity)
                .get(((SimpleAdapter.SimpleItem) tones.getData().get(1)).text);
        assertEquals(chosen, RingtoneConfigManager.getInstance().getMessageRingtone(activity, AppPreferences.getInstance().getNowUserId()));
    }

    @Test
    public void volumeDownOnTheToneListLowersTheVolume() {
        MessageRingtoneOptionActivity activity = Robolectric.buildActivity(MessageRingtoneOptionActivity.class).setup().get();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(8, 5, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(4, audio.getStreamVolume(8));
    }

    /** The settings screen shows its "report error log" entry on screen, and a tap asks first. */
    @Test
    public void theSettingsScreenShowsTheErrorLogEntry() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        View entry = shown(settings, settings.getString(R.string.mine_setting_report_error_log));
        int[] at = new int[2];
        entry.getLocationInWindow(at);
        assertTrue(entry.getHeight() > 0 && at[1] + entry.getHeight() <= 1920);
        shadowOf(Looper.getMainLooper()).idle();
        entry.performClick();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                settings.getString(R.string.whether_to_report_the_error_log)) != null);
    }

    /** A region found by name in the region search is saved as mine once confirmed. */
    @Test
    public void aRegionFoundBySearchIsSavedAsMine() throws Exception {
        handARouterThisApp();
        SearchRegionActivity search = Robolectric.buildActivity(SearchRegionActivity.class).setup().visible().get();
        EditText box = search.findViewById(R.id.toolbar_search_et);
        box.setText("guang");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("Guangzhou is not listed", () -> shown(search, "Guangzhou") != null);
        assertTrue(shown(search, "Guangdong") != null);
        View row = shown(search, "Guangzhou");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        tapInDialog(search.getString(R.string.base_ok));
        waitUntil("the server has my region", () -> call("GET", "/v1/user/profile", "{}", me[1]).getAsJsonObject("data").has("region"));
        assertEquals("1", call("GET", "/v1/user/profile", "{}", me[1]).getAsJsonObject("data").get("region").getAsString());
        waitUntil("the search page does not close", search::isFinishing);
    }

    /** A hometown found by name in the country search shows on my profile once the server has it; a second one replaces it, and Back then closes the profile. */
    @Test
    public void aHometownFoundBySearchShowsOnMyProfile() throws Exception {
        handARouterThisApp();
        for (String[] pick : new String[][]{{"norw", "Norway"}, {"icel", "Iceland"}}) {
            SearchHometownActivity search = Robolectric.buildActivity(SearchHometownActivity.class).setup().visible().get();
            EditText box = search.findViewById(R.id.toolbar_search_et);
            // the country list loads in the background; the page searches it as the name is typed
            waitUntil("the countries are not loaded", () -> !search.getDataList().isEmpty());
            box.setText(pick[0]);
            waitUntil(pick[1] + " is not listed", () -> shown(search, pick[1]) != null);
            View row = shown(search, pick[1]);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            row.performClick();
            tapInDialog(search.getString(R.string.base_sure));
            waitUntil("my hometown did not come back from the server", () -> pick[1].equals(DatabaseManager.getUserDao().findUser(me[0]).getHometownName()));
            waitUntil("the search page does not close", search::isFinishing);
        }
        MineInfoActivity profile = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        assertEquals("Iceland " + CountryManager.toFlagEmoji("IS"),
                ((SettingItemView) profile.findViewById(R.id.hometownSiv)).getContentText().getText().toString());
        profile.onBackPressed();
        waitUntil("the profile does not close", profile::isFinishing);
    }
}
