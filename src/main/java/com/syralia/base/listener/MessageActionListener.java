/*
 * Callbacks for content a user produces: recorded audio with its duration, selected image paths or
 * a video with a thumbnail, a shared location or contact, a chosen emoji, or a clicked link.
 */
package com.syralia.base.listener;

import java.util.ArrayList;

public interface MessageActionListener {

    void onAudioRecorded(String path, boolean isGif, long duration);

    void onImagesSelected(ArrayList<String> mediaList);

    void onVideoSelected(String path, boolean isGif, String thumb);

    void onLocationShared(String address, String latitude, String longitude);

    void onEmojiSelected(int icon, String emojiTag, int version);

    void onContactShared(String name, String address, String account);

    void onLinkClicked(String url);


}
