/*
 * Supplies the media editor with filters and music by calling the editor API on the IO scheduler
 * and handing converted results to the caller's Result on the main thread. Each load maps server
 * beans through their convert method and turns an empty reply into an empty list, or into null for
 * the music list. Any stream error is reported through notifyError without details. Music use
 * reports run on the shared API worker pool and ignore their outcome.
 */
package media.camera;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.network.ResultTransformers;
import com.syralia.ext.StringExtKt;
import com.syralia.media.ui.MediaResourceProvider;
import com.syralia.media.ui.Result;
import com.syralia.media.ui.bean.Category;
import com.syralia.media.ui.bean.Frame;
import com.syralia.media.ui.bean.Music;
import com.syralia.mediaeditor.bean.ResponseFilter;
import com.syralia.mediaeditor.bean.ResponseFilterCategory;
import com.syralia.mediaeditor.bean.ResponseMusicCategory;
import com.syralia.mediaeditor.bean.ResponseMusicList;
import com.syralia.mediaeditor.e.MediaEditorRepository;
import com.syralia.lib_agency.WorkerThreadPool;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MediaResourceRepository implements MediaResourceProvider {

    @SuppressLint("CheckResult")
    @Override
    public void loadFilterCategories(@NotNull Result<List<Frame>> listResult) {
        // The Disposable is discarded, which is why CheckResult is suppressed; the callback fires
        // whenever the reply arrives.
        MediaEditorRepository.getApi().getFilterCategories()
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    List<Frame> frames = new ArrayList<>();
                    // An absent value, a null list or an empty list all lead to notifySuccess with
                    // an empty list, not to an error.
                    if (!optional.isEmpty() && optional.get() != null && !optional.get().isEmpty()) {
                        for (ResponseFilterCategory category : optional.get()) {
                            frames.add(category.convert());
                        }
                    }
                    listResult.notifySuccess(frames);
                }, throwable -> listResult.notifyError());
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadFilters(@Nullable String categoryId, @NotNull Result<List<Frame>> listResult) {
        // A null categoryId asks for category 0. Otherwise it must be a decimal long string, since
        // Long.parseLong runs here, before the request starts.
        MediaEditorRepository.getApi().getFilterList(categoryId == null ? 0L : Long.parseLong(categoryId))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    List<Frame> frames = new ArrayList<>();
                    if (!optional.isEmpty() && optional.get() != null && !optional.get().isEmpty()) {
                        for (ResponseFilter category : optional.get()) {
                            frames.add(category.convert());
                        }
                    }
                    listResult.notifySuccess(frames);
                }, throwable -> listResult.notifyError());
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMusicCategories(@NotNull Result<List<Category>> listResult) {
        MediaEditorRepository.getApi().getMusicCategoryList(Integer.MAX_VALUE, "")
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    // Unlike the filter loads, the reply object converts itself into the whole
                    // category list; only an absent reply becomes an empty list.
                    if (!optional.isEmpty()) {
                        listResult.notifySuccess(optional.get().convert());
                    } else {
                        listResult.notifySuccess(new ArrayList<>());
                    }
                }, throwable -> listResult.notifyError());
    }

    @Override
    public void reportMusicUse(@Nullable String musicId) {
        if (musicId == null) {
            return;
        }
        // Fire-and-forget: with no observer or error handler the outcome is dropped, and a null
        // musicId has already returned without a request.
        MediaEditorRepository.getApi()
                .reportMusicUse(StringExtKt.toLong(musicId))
                .subscribeOn(Schedulers.from(WorkerThreadPool.API_REQUEST_EXECUTOR))
                .subscribe();
    }

    @SuppressLint("CheckResult")
    @Override
    public void loadMusicList(long offset, int count, @Nullable String categoryId, @NotNull Result<List<Music>> listResult) {
        // The paging request goes as a JSON body holding the category id, page size and offset;
        // Gson's addProperty writes a null categoryId as JSON null.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("catagoryId", categoryId);
        jsonObject.addProperty("limit", count);
        jsonObject.addProperty("offset", offset);
        MediaEditorRepository.getApi()
                .getMusicList(RequestBodyFactory.jsonBody(
                        jsonObject.toString()))
                .compose(ResultTransformers.transformResultSilent())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(optional -> {
                    if (!optional.isEmpty()) {
                        // The server's next offset goes to notifyProgress before the list does, so
                        // the caller can keep the cursor for the following page; an empty or null
                        // offset string skips that step.
                        String offsetStr = optional.get().getOffset();
                        if (!TextUtils.isEmpty(offsetStr)) {
                            listResult.notifyProgress(Long.parseLong(offsetStr));

                        }
                        listResult.notifySuccess(optional.get().convert());
                    } else {
                        // With no reply the cursor is reset to 0, and the list delivered is null,
                        // not empty.
                        listResult.notifyProgress(0);
                        listResult.notifySuccess(null);
                    }
                }, throwable -> listResult.notifyError());
    }
}
