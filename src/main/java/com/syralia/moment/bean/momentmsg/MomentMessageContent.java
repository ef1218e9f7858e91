package com.syralia.moment.bean.momentmsg;

/**
 * 朋友圈消息中moment_data字段对应的实体: the cover of a video moment, or the first image of an
 * image moment.
 */
public class MomentMessageContent {

    /**
     * Video moment: image is the cover, url the video.
     */
    public static class Video {
        private String image;
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Image moment: the thumbnail is shown, url is the full image.
     */
    public static class Image {
        private String thumbnail;
        private String url;

        public String getThumbnail() {
            return thumbnail;
        }

        public String getUrl() {
            return url;
        }
    }
}
