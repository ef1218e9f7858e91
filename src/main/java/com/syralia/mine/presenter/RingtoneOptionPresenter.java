/*
 * Builds selectable option lists for call ringtones, message sounds and secret-message sounds,
 * marking the current user's choice. Each load method reads the available ringtones and the saved
 * selection from RingtoneConfigManager and resolves a key to mark as checked. It then calls
 * showRingtoneOptions, which gives the raw list to the view and maps it into adapter items.
 * saveVoiceSetting sends a voice setting to the server as JSON and ignores the reply.
 */
package com.syralia.mine.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.ringtone.audio.RingtoneConfigManager;
import com.syralia.lib.ringtone.bean.Ringtone;
import com.syralia.mine.bean.SettingVoice;
import com.syralia.mine.mvp.model.MineModel;
import com.syralia.mine.mvp.ui.activity.RingtoneOptionActivity;
import com.syralia.mine.mvp.ui.adapter.SimpleAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RingtoneOptionPresenter extends MvpContract.BasePresenter2<MineModel, RingtoneOptionActivity> {

    public RingtoneOptionPresenter(RingtoneOptionActivity view) {
        // The base constructor here takes only the view, so the model is created and assigned
        // afterwards.
        super(view);
        model = new MineModel();
    }

    public void loadRingtones() {
        // When no ringtone is saved, the first entry of this list is used, so an empty list throws
        // IndexOutOfBoundsException.
        List<Ringtone> ringtones = RingtoneConfigManager.getInstance().getCallRingtones(BaseApplication.getAppContext());
        final String nowRingtone = RingtoneConfigManager.getInstance().getCallRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        String checkedRingtone = nowRingtone;
        if (TextUtils.isEmpty(nowRingtone)) {
            checkedRingtone = ringtones.get(0).getName();
        }
        // The ringtone_0 string resource is the fallback key. It is used when the saved name is
        // "call" or when no key maps to the saved name.
        String checkedKey = ResourceUtils.getString3(BaseApplication.getAppContext(), com.syralia.mine.R.string.ringtone_0);
        // For example, if the saved name is "X" and getCallRingtoneKey returns "K", then "K" is
        // checked; if it returns an empty string, the fallback stays.
        if (!TextUtils.isEmpty(checkedRingtone) && !"call".equals(checkedRingtone)) {
            String key = RingtoneConfigManager.getInstance().getCallRingtoneKey(BaseApplication.getAppContext(), checkedRingtone);
            if (!TextUtils.isEmpty(key)) {
                checkedKey = key;
            }
        }

        showRingtoneOptions(ringtones, checkedKey);
    }

    public void loadNotificationSounds() {
        // Same resolution as loadRingtones, but it uses message ringtone lookups, "msg" as the
        // name that keeps the fallback, and notification_sound_0 as the default key.
        List<Ringtone> ringtones = RingtoneConfigManager.getInstance().getMessageRingtones(BaseApplication.getAppContext());
        final String nowRingtone = RingtoneConfigManager.getInstance().getMessageRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        String checkedRingtone = nowRingtone;
        if (TextUtils.isEmpty(nowRingtone)) {
            checkedRingtone = ringtones.get(0).getName();
        }
        String checkedKey = ResourceUtils.getString3(BaseApplication.getAppContext(), com.syralia.mine.R.string.notification_sound_0);
        if (!TextUtils.isEmpty(checkedRingtone) && !"msg".equals(checkedRingtone)) {
            String key = RingtoneConfigManager.getInstance().getMessageRingtoneKey(BaseApplication.getAppContext(), checkedRingtone);
            if (!TextUtils.isEmpty(key)) {
                checkedKey = key;
            }
        }

        showRingtoneOptions(ringtones, checkedKey);
    }

    @SuppressLint("CheckResult")
    public void showRingtoneOptions(List<Ringtone> ringtones,  String finalCheckedRingtone) {
        view.setRingtones(ringtones);
        // Runs synchronously on the calling thread because no scheduler is applied, and toList
        // emits a single list. An item is checked only when its name equals the resolved key
        // exactly, so a key that matches no name leaves every item unchecked.
        Observable.fromIterable(ringtones)
                .map(new Function<Ringtone, SimpleAdapter.SimpleItem>() {
                    @Override
                    public SimpleAdapter.SimpleItem apply(Ringtone s) throws Exception {
                        return new SimpleAdapter.SimpleItem(s.getName(), finalCheckedRingtone.equals(s.getName()));
                    }
                }).toList().subscribe(new Consumer<List<SimpleAdapter.SimpleItem>>() {
            @Override
            public void accept(List<SimpleAdapter.SimpleItem> items) throws Exception {
                view.showData(items);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A mapping failure is only logged, and the view keeps whatever items it showed
                // before.
                LogUtils.logError("加载消息提示音选项失败", throwable);
            }
        });
    }

    public void loadSecretSounds() {
        // Same resolution as loadRingtones, but it uses the secret-message lookups,
        // "secret_message" as the name that keeps the fallback, and notification_secret_sound_0 as
        // the default key.
        List<Ringtone> ringtones = RingtoneConfigManager.getInstance().getSecretMessageRingtones(BaseApplication.getAppContext());
        final String nowRingtone = RingtoneConfigManager.getInstance().getSecretMessageRingtone(BaseApplication.getAppContext(), AppPreferences.getInstance().getNowUserId());
        String checkedRingtone = nowRingtone;
        if (TextUtils.isEmpty(nowRingtone)) {
            checkedRingtone = ringtones.get(0).getName();
        }
        String checkedKey = ResourceUtils.getString3(BaseApplication.getAppContext(), com.syralia.mine.R.string.notification_secret_sound_0);
        if (!TextUtils.isEmpty(checkedRingtone) && !"secret_message".equals(checkedRingtone)) {
            String key = RingtoneConfigManager.getInstance().getSecretMessageRingtoneKey(BaseApplication.getAppContext(), checkedRingtone);
            if (!TextUtils.isEmpty(key)) {
                checkedKey = key;
            }
        }

        showRingtoneOptions(ringtones, checkedKey);
    }

    public void saveVoiceSetting(SettingVoice voice) {
        // The voice setting is serialized to JSON and sent through model.searchUsers. The success
        // callback is empty, errors go to NetworkErrorConsumer, and the subscription is not kept.
        model.searchUsers(JsonUtils.toJson(voice))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<QueryResult>() {
                    @Override
                    public void accept(QueryResult queryResult) throws Exception {
                    }
                }, new NetworkErrorConsumer());
    }
}
