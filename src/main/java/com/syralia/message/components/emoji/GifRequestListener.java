/*
 * Glide request listener for GIF emoji loads in ServerEmojiGridView. Both Glide callbacks are
 * handed to GlideListenerHelper, which on failure calls onRelease, and onRelease asks the owning
 * grid to download the same path again through retryGifLoad. Neither callback consumes the event,
 * so Glide still does its own failure handling or sets the resource.
 */
package com.syralia.message.components.emoji;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

public final class GifRequestListener implements BaseEmojiGridView.ImageLoadListener {
    public final ServerEmojiGridView owner;
    public final String imagePath;

    public GifRequestListener(ServerEmojiGridView owner, String imagePath) {
        this.owner = owner;
        this.imagePath = imagePath;
    }

    @Override
    public final void onRelease() {
        // Reached from GlideListenerHelper.onLoadFailed after a failed load, passing the path this
        // listener was created with.
        this.owner.retryGifLoad(this.imagePath);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        return GlideListenerHelper.onLoadFailed(this, e, model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        return GlideListenerHelper.onResourceReady(this, resource, model, target, dataSource, isFirstResource);
    }
}
