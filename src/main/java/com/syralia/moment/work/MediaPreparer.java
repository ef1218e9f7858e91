/*
 * RxJava map function that prepares one MediaBean in place before upload: image MIME types go to
 * compressImageBean, video types go to extractVideoInfo, anything else passes through unchanged,
 * and the same object is returned.
 */
package com.syralia.moment.work;

import com.syralia.base.util.MediaBeanHelper;
import com.syralia.comp.base.bean.MediaBean;

import io.reactivex.functions.Function;

public final class MediaPreparer implements Function {
    public final static MediaPreparer INSTANCE = new MediaPreparer();

    private MediaPreparer() {
    }

    @Override
    public final Object apply(Object item) throws Exception {
        MediaBean mediaBean = (MediaBean) item;
        if (mediaBean.mimeType.startsWith("image")) {
            MediaBeanHelper.compressImageBean(mediaBean);
        } else if (mediaBean.mimeType.startsWith("video")) {
            MediaBeanHelper.extractVideoInfo(mediaBean);
        }

        return mediaBean;
    }
}
