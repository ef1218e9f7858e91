package com.syralia.lib.message.bean.message;

import com.google.gson.annotations.SerializedName;

/**
 * Extra of a sticker message: whether it is one of the app's built-in stickers.
 */
public class EmotionExtra {

    @SerializedName("native")
    private boolean nativeEmoji;

    public EmotionExtra() {
    }

    public boolean isNative() {
        return nativeEmoji;
    }

    public void setNative(boolean nativeEmoji) {
        this.nativeEmoji = nativeEmoji;
    }

}
