/*
 * Shared bodies for the Glide callbacks of the emoji request listeners. A failed load triggers the
 * listener's onRelease hook, which the two listeners use to start a re-download, while a finished
 * load does nothing extra.
 */
package com.syralia.message.components.emoji;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public final class GlideListenerHelper {

    /**
     * 图片加载失败时通知 listener，返回 false 交由 Glide 继续处理
     */
    public static boolean onLoadFailed(BaseEmojiGridView.ImageLoadListener listener, GlideException e, Object model, Target target, boolean isFirstResource) {
        // onRelease runs before returning so the retry starts from the failure itself; the
        // exception, model and target are not inspected.
        listener.onRelease();
        return false;
    }

    /**
     * 图片加载完成，返回 false 交由 Glide 继续处理
     */
    public static boolean onResourceReady(BaseEmojiGridView.ImageLoadListener listener, Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
