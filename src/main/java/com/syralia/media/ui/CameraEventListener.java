package com.syralia.media.ui;

/**
 * The camera toolbar's taps (media.camera.CameraEventReporter reports them); set as the open
 * editor of EditorHolder, whose emoji and filter taps are its sticker and filter taps.
 */
public interface CameraEventListener extends EditorHolder.Editor {
    void onStickerClick();

    void onAudioClick();

    void onEffectsClick();

    void onFiltersClick();

    @Override
    default void onEmojiClick() {
        onStickerClick();
    }

    @Override
    default void onFilterClick() {
        onFiltersClick();
    }
}
