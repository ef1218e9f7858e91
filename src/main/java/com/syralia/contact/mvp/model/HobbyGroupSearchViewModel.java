/*
 * Searches hobby groups by keyword and tag, loads the tag list, and filters out groups that
 * already have a local record. A limited search is gated twice. A one-second flag drops calls that
 * come too fast, and a per-day counter stored in AppPreferences under "searchHobby" refuses calls
 * after 200 on the same day. Results and tags are posted to LiveData, and errors show a toast.
 */
package com.syralia.contact.mvp.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.RequestException;
import com.syralia.base.network.ResultTransformers;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.DateTimeUtils;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.bean.HobbyGroup;
import com.syralia.contact.bean.HobbyGroupTags;
import com.syralia.contact.viewModel.BaseContactViewModel;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HobbyGroupSearchViewModel extends BaseContactViewModel {

    private static final String TAG = "HobbyGroup";

    /**
     * True for one second after a limited search starts; only searchHobbyGroups reads or clears
     * it.
     */
    private boolean searching;

    public MutableLiveData<List<HobbyGroup>> groups = new MutableLiveData<>();
    public MutableLiveData<List<HobbyGroupTags.Tag>> tags = new MutableLiveData<>();

    /**
     * Keeps only groups whose id, as a string, has no local group record. It blocks the calling
     * thread while doing one database lookup per group; an empty input gives an empty list.
     */
    public List<HobbyGroup> filterUnjoined(List<HobbyGroup> groups) {
        return Observable.fromIterable(groups)
                .filter(group -> DatabaseManager.getRecordDao().findGroup(String.valueOf(group.getId())) == null)
                .toList()
                .blockingGet();
    }

    @SuppressLint("CheckResult")
    public void searchHobbyGroups(boolean limitSearch, String key, long tagId) {
        if (limitSearch) {
            if (searching) {
                return;
            }
            searching = true;
            // The Handler binds to the calling thread's Looper, so this must be called on a thread
            // that has one. The flag stays set for the full second even if the daily cap then
            // refuses the call.
            new Handler().postDelayed(() -> searching = false, 1000);

            int recordCount = AppPreferences.getInstance().getApiRequestCount("searchHobby");
            long lastTime = AppPreferences.getInstance().getApiRequestTime("searchHobby");
            // Example: with 199 requests stored for today the call passes and stores 200, and the
            // next call today is refused. If the stored time is from another day the count
            // restarts, and the call stores 1.
            if (DateTimeUtils.isSameDay(lastTime)) {
                if (recordCount >= 200) {
                    ToastUtils.showResText(R.string.error_service_busy);
                    return;
                }
            } else {
                recordCount = 0;
            }

            // The count and time are saved before the request is sent, so failed requests are
            // counted too.
            AppPreferences.getInstance().setApiRequestCount("searchHobby", recordCount + 1);
            AppPreferences.getInstance().setApiRequestTime("searchHobby", System.currentTimeMillis());
        }
        JsonObject object = new JsonObject();
        // Each field is added only when set, so an empty key with tagId -1 sends an empty JSON
        // object.
        if (!TextUtils.isEmpty(key)) {
            object.addProperty("key_word", key);
        }
        if (tagId != -1) {
            object.addProperty("tag_menu_id", tagId);
        }
        ContactApiHolder.getContactApi()
                .searchHobbyGroups(RequestBodyFactory.jsonBody(object.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        groups.postValue(optional.get());
                    }
                }, error -> {
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    } else {
                        ToastUtils.showResText(R.string.base_network_error);
                    }
                    LogUtils.logInfo("获取对应标签群组失败 : " + error.getMessage());
                });
    }

    @SuppressLint("CheckResult")
    public void loadTags(Context context) {
        LoadingDialog.show(context);
        // Passes 0 to getHobbyGroupTags and publishes only the resources list of the response; the
        // dialog is closed in both callbacks.
        ContactApiHolder.getContactApi()
                .getHobbyGroupTags(0)
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    LoadingDialog.dismissLoading();
                    if (!optional.isEmpty()) {
                        tags.postValue(optional.get().getResources());
                    }
                }, error -> {
                    LoadingDialog.dismissLoading();
                    if (error instanceof RequestException) {
                        ToastUtils.showText(error.getMessage());
                    } else {
                        ToastUtils.showResText(R.string.base_network_error);
                    }
                    LogUtils.logInfo("获取群组标签失败 : " + error.getMessage());
                });
    }
}
