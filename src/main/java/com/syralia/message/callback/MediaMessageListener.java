/*
 * Click callbacks for media messages; each passes a timestamp with the clicked image or video
 * message.
 */
package com.syralia.message.callback;

import com.syralia.lib.message.bean.message.ImageMessage;
import com.syralia.lib.message.bean.message.VideoMessage;

public interface MediaMessageListener {
    void onImageClicked(long timestamp, ImageMessage imageMessage);

    void onVideoClicked(long timestamp, VideoMessage videoMessage);

}
