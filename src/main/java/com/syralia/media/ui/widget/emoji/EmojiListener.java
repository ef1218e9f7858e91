/*
 * Callback for an emoji picker: either a chosen emoji string or a delete press.
 */
package com.syralia.media.ui.widget.emoji;

import org.jetbrains.annotations.NotNull;

public interface EmojiListener {
    void onEmojiClick(@NotNull String emoji);
    void onDeleteClick();
}
