/*
 * Callback that receives an emoji string through onFilePicked, or a delete request.
 */
package com.syralia.base.listener;

public interface EmojiListener {

    void onFilePicked(String emoji);

    void onDelete();
}
