/*
 * Keeps the local word-animation resources in step with the server. The stored version is compared
 * with the version in the app settings notice, and when they differ the list is fetched with the
 * stored version. On a successful reply, the new version is saved, deleted resource ids are
 * removed, returned resources are inserted or replaced, and each returned resource is queued for
 * download as a zip file.
 */
package com.syralia.message.service;

import android.app.IntentService;
import android.content.Intent;

import com.syralia.base.BaseApplication;
import com.syralia.base.bean.QueryResult;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.UserPreferences;
import com.syralia.base.work.DownloadWork;
import com.syralia.database.bean.WordAnim;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.message.bean.notice.AppSettingsNotice;
import com.syralia.message.bean.response.FetchWordsAnimResponse;
import com.syralia.message.mvp.model.ConversationModel;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FetchWordsAnimService extends IntentService {

    private static final String TAG = FetchWordsAnimService.class.getSimpleName();

    public FetchWordsAnimService() {
        super("");
    }

    public FetchWordsAnimService(String name) {
        super(name);
    }

    private void fetchWordsAnim() {
        AppSettingsNotice notice = AppPreferences.getInstance().getAppSettings();
        // The stored version comes from UserPreferences. The current version comes from the
        // settings notice, or 0 when there is no notice.
        long lastVersion = UserPreferences.getDefaultLong(BaseApplication.getAppContext(), "WORDS_ANIM_OLDER_VERSION");
        long currentVersion = notice != null ?  notice.getWordsAnimation() : 0;

        // The fetch runs when nothing is stored yet or the two versions differ. For example,
        // stored 0 always fetches, stored 5 against current 5 skips, and stored 5 against a
        // missing notice (current 0) fetches.
        if (lastVersion == 0 || lastVersion != currentVersion) {
            ConversationModel model = new ConversationModel();
            // The request sends the stored version, not the current one, and runs on the io
            // scheduler. A failed reply is ignored, and a thrown error is only logged.
            model.getWordsAnim(lastVersion).subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<QueryResult<FetchWordsAnimResponse>>() {
                        @Override
                        public void accept(QueryResult<FetchWordsAnimResponse> responseQueryResult) throws Exception {
                            if (responseQueryResult.isSuccessNoHint()) {
                                FetchWordsAnimResponse response = responseQueryResult.getData();
                                if (response != null) {
                                    // The version saved is the one in the response, not
                                    // currentVersion, so the next comparison uses whatever the
                                    // server returned.
                                    UserPreferences.putDefaultLong(BaseApplication.getAppContext(), "WORDS_ANIM_OLDER_VERSION", response.getVersion());
                                    DatabaseManager.getSyncStore().deleteByResourceIds(response.getDeletedIds());
                                    // Deletions are applied before the inserts, so a resource id
                                    // that is both deleted and returned ends up stored.
                                    DatabaseManager.getSyncStore().insertOrReplaceKeepingWaste(response.getResources());

                                    downloadResources(response.getResources());
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            LogUtils.logError("拉取关键字动画列表接口失败: ", throwable);
                        }
                    });
        }
    }

    /**
     * Each resource is queued through DownloadWork into the current user's word-animation
     * directory under the name "<resourceId>.zip". A list with many entries queues one download
     * per entry.
     */
    private void downloadResources(List<WordAnim> resourceList) {
        for (WordAnim wordAnim : resourceList) {
            DownloadWork.enqueueDownload(wordAnim.getResourcesUrl(), wordAnim.getResourceId() + ".zip", SyraliaStorage.getSpecificUserWordAnimDirectory().getAbsolutePath(), 2, null);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        fetchWordsAnim();
    }
}
