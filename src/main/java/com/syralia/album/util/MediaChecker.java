package com.syralia.album.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syralia.album.R;
import com.syralia.base.util.MediaBeanHelper;
import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.bean.MediaBean;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The album's selection rules (count, moment mixing, size and length limits) and the hand-back of
 * a confirmed selection.
 */
public class MediaChecker {
    /**
     * Select mode 2: pictures are selected; 3: one video is selected (SelectableMediaAdapter).
     */
    private static final int MODE_PICTURES = 2;
    private static final int MODE_VIDEO = 3;
    private static final int MOMENT_MAX = 9;

    private MediaChecker() {
    }

    /**
     * True when the item must not be selected; the reason is shown as a toast. A moment (momentFlag
     * 1) takes either pictures or one video. A limit of 0 or less is not checked.
     */
    public static boolean checkSelectable(MediaBean media, boolean isVideo, int selectMode, Context context,
                                          int selectedCount, int momentFlag, long maxVideoSize,
                                          long maxVideoDuration, int maxCount, long maxImageSize) {
        if (maxCount > 0 && selectedCount >= maxCount) {
            ToastUtils.show(context.getString(R.string.album_select_max_count, maxCount));
            return true;
        }
        if (momentFlag == 1 && (selectMode == MODE_VIDEO || (selectMode == MODE_PICTURES && isVideo))) {
            ToastUtils.show(R.string.album_video_only_one);
            return true;
        }
        if (isVideo) {
            if (maxVideoSize > 0 && media.size > maxVideoSize) {
                ToastUtils.show(context.getString(R.string.album_video_too_large, maxVideoSize / 1048576));
                return true;
            }
            if (maxVideoDuration > 0 && media.duration > maxVideoDuration) {
                ToastUtils.show(context.getString(R.string.album_video_too_long, maxVideoDuration / 1000));
                return true;
            }
        } else if (maxImageSize > 0 && media.size > maxImageSize) {
            ToastUtils.show(context.getString(R.string.album_image_too_large, maxImageSize / 1048576));
            return true;
        }
        return false;
    }

    public static boolean isRestricted(MediaBean media, boolean isVideo, int selectMode, Context context,
                                       int selectedCount, int momentFlag, long maxVideoSize,
                                       long maxVideoDuration, int maxCount, long maxImageSize) {
        return checkSelectable(media, isVideo, selectMode, context, selectedCount, momentFlag, maxVideoSize,
                maxVideoDuration, maxCount, maxImageSize);
    }

    /**
     * Whether more media may be added to a post holding these: not after a video, nor past nine.
     */
    public static boolean check(Context context, List<MediaBean> medias) {
        if (medias == null) {
            return true;
        }
        for (MediaBean media : medias) {
            if (media.mimeType != null && media.isVideo()) {
                ToastUtils.show(R.string.album_video_only_one);
                return false;
            }
        }
        if (medias.size() >= MOMENT_MAX) {
            ToastUtils.show(context.getString(R.string.album_select_max_count, MOMENT_MAX));
            return false;
        }
        return true;
    }

    /**
     * Resolves every selected item to its file and hands the list back: a moment's single item
     * goes to the editor first (the result comes back under editRequestCode), anything else returns
     * RESULT_OK with "medias" and "isOriginal". onDone runs once the selection is handed on.
     */
    public static Disposable processSelection(int count, Observable<MediaBean> medias, Activity activity,
                                              boolean isOriginal, boolean isMoment, int editRequestCode,
                                              ArrayList<String> editData, Runnable onDone) {
        // loadMediaBeanAsync emits one bean and never completes, so each is taken once for toList.
        return medias.concatMap(media -> MediaBeanHelper.loadMediaBeanAsync(media).take(1))
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    for (MediaBean media : list) {
                        media.sendByOrigin = isOriginal;
                    }
                    if (isMoment && count == 1 && list.size() == 1) {
                        MediaBean media = list.get(0);
                        if (media.isVideo()) {
                            RouteNavigator.openVideoEditorWithPathDefault(activity, editRequestCode, media.path, null, 0, 0, null);
                        } else {
                            RouteNavigator.openPhotoEditorWithFlags(0, media.path, null, null, activity, editRequestCode, isOriginal, 0);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.putParcelableArrayListExtra("medias", new ArrayList<>(list));
                        intent.putExtra("isOriginal", isOriginal);
                        intent.putStringArrayListExtra("editData", editData);
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                    onDone.run();
                }, throwable -> {
                    ToastUtils.show(R.string.picture_or_video_no_exist);
                    onDone.run();
                });
    }
}
