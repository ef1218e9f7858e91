/*
 * Enqueues PublishWork for a moment, either from a JSON list of gallery images that
 * scheduleNamedWork first turns into a draft, or from draft JSON passed as is. Both paths store
 * the draft in DraftStore's failed list under the time flag before enqueueing. PublishWork removes
 * that entry on success, so a publish that does not succeed leaves it there. The input keys
 * written here (draftStr, imageStrList and timeFlag) are the ones PublishWork.startWork reads.
 */
package com.syralia.moment.work;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkInfo;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.ImagePreUploadUrl;
import com.syralia.base.util.ImageUtil;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.comp.base.ui.FileUtils;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib_agency.work.BaseAgencyWorker;
import com.syralia.lib_agency.work.callback.WorkInfoCallback;
import com.syralia.moment.R;
import com.syralia.moment.bean.MomentDraft;
import com.syralia.moment.utils.DraftStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/Moment/agency_worker")
public class MomentAgencyWorker extends BaseAgencyWorker {

    /**
     * Time flags with work in flight on this instance. A flag is added before enqueueing and
     * removed once WorkManager reports a finished state, so repeat calls for the same flag in
     * between are ignored.
     */
    private List<Long> handledTimeFlags = new ArrayList<>();

    @Override
    public void scheduleNamedWork(String imageStrList, long timeFlag) {
        if (handledTimeFlags.contains(timeFlag)) {
            return;
        }

        // The flag is recorded before parsing. If parsing returns null, the flag stays recorded
        // and later calls with that flag return early.
        handledTimeFlags.add(timeFlag);
        List<ImagePreUploadUrl> result = JsonUtils.fromJsonList(imageStrList, ImagePreUploadUrl.class);
        if (result == null) {
            return;
        }

        MomentDraft draft = buildDraft(result);

        DraftStore.addFailedDraft(BaseApplication.getAppContext(), String.valueOf(timeFlag), JsonUtils.toJson(draft));

        Data build = new Data.Builder()
                .putString("draftStr", JsonUtils.toJson(draft))
                .putString("imageStrList", imageStrList)
                .putLong("timeFlag", timeFlag)
                .build();

        enqueueWork(PublishWork.class, null, build, ExistingWorkPolicy.APPEND_OR_REPLACE, new WorkInfoCallback() {
                    @Override
                    public void onWorkInfo(WorkInfo workInfo) {
                        if (workInfo != null && workInfo.getState().isFinished()) {
                            // timeFlag is a long, which cannot widen to int, so this call boxes it
                            // and removes by value rather than by index.
                            handledTimeFlags.remove(timeFlag);

                        }
                    }
                });

    }

    /**
     * Builds a draft with the gallery-update text as content and one MediaBean per entry. Width
     * and height come from elements 0 and 1 of the measured size, the MIME type falls back to
     * image/jpeg, and size is the file length, which File reports as 0 for a missing file.
     */
    private MomentDraft buildDraft(List<ImagePreUploadUrl> result) {
        MomentDraft draft = new MomentDraft();
        draft.content = ResourceUtils.getStringById(R.string.moment_update_gallery);
        ArrayList<MediaBean> mediaBeans = new ArrayList<>();

        for (ImagePreUploadUrl url : result) {
            MediaBean bean = new MediaBean();
            File file = new File(url.path);
            int[] imageSize = ImageUtil.getImageSizeFromPath(url.path);
            bean.height = imageSize[1];
            bean.width = imageSize[0];
            bean.mimeType = FileUtils.getMimeTypeOrDefault(url.path, "image/jpeg");
            bean.path = url.path;
            bean.size = file.length();
            bean.thumbnailUrl = url.getThumbnaiUrl;
            bean.url = url.getUrl;
            mediaBeans.add(bean);
        }

        draft.mediaDrafts = mediaBeans;
        draft.persist_id = System.currentTimeMillis() + "";

        return draft;
    }


    @Override
    public void scheduleDelayedWork(String draftStr, long timeFlag) {
        if (handledTimeFlags.contains(timeFlag)) {
            return;
        }
        handledTimeFlags.add(timeFlag);

        // Unlike scheduleNamedWork, the draft string is stored and passed on unparsed and no
        // imageStrList is set, so PublishWork takes its draft branch.
        DraftStore.addFailedDraft(BaseApplication.getAppContext(), String.valueOf(timeFlag), draftStr);

        Data build = new Data.Builder()
                .putString("draftStr", draftStr)
                .putLong("timeFlag", timeFlag)
                .build();


        enqueueWork(PublishWork.class, null, build, ExistingWorkPolicy.APPEND_OR_REPLACE, new WorkInfoCallback() {
                    @Override
                    public void onWorkInfo(WorkInfo workInfo) {
                        if (workInfo != null && workInfo.getState().isFinished()) {
                            handledTimeFlags.remove(timeFlag);
                        }
                    }
                });

    }


}
