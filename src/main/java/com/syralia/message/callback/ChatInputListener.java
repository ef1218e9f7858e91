/*
 * Listener for outgoing chat content of each kind: text, a file, picked media, an emoji id, a link
 * with title, a voice path with duration, and a location with address and image URL. isSend
 * answers whether content may go out, and buildExtras builds a Bundle from a flag and a mention
 * string.
 */
package com.syralia.message.callback;

import android.os.Bundle;

import com.syralia.comp.base.bean.MediaBean;
import com.syralia.lib.message.bean.message.AttachmentMessage;

import java.io.File;
import java.util.ArrayList;

public interface ChatInputListener  {
    Bundle buildExtras(boolean sendFire, String mentionString);

    boolean isSend(String content, boolean checkContentList);

    void onTextSended(String s, long time);

    void onFileSelected(File sendHtml);

    void onMediaPicked(ArrayList<MediaBean> medias);

    void onEmojiSent(String id);

    void onLinkSent(String url, String title);

    void onVoiceSent(String path, int duration, long time);

    void onTypeChange(int showMode);

    void onLocationSent(double latitude, double longitude, String address, String addressDetail, String imageUrl);

    void appendAttachmentMessage(AttachmentMessage attachmentMessage, int size);
}
