/*
 * Holds a base video's stored size and rotation, plus two derived sizes: one capped by
 * limitMaxEncodeSize at 1280x720, and one further aligned for encoding. processAnalysis must run
 * first, since it fills the source size and the capped size. caculateVideoCropAlignSize then
 * derives the crop-aligned size from the capped one.
 */
package com.syralia.ffmpeg.model;

import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.util.MediaInfoCache;

public class VideoFileMediaParam {
    /**
     * 视频自身的宽高和旋转角度
     */
    public int videoWidth;
    public int videoHeight;
    public int videoRotate;

    /**
     * 视频对齐 宽高度
     */

    public int videoAlignWidth;
    public int videoAlignHeight;


    public int videoCropAlignHeight;
    public int videoCropAlignWidth;

    private String videoFileUrl;


    public VideoFileMediaParam(String fileUrl) {
        this.videoFileUrl = fileUrl;
    }

    /**
     * 对齐宽高画面，限制最大为 1280X720
     */
    private void calculateAlignVideoSize() {
        // The cap is applied to the stored, unrotated width and height, so a rotated video keeps
        // its stored orientation here.
        VideoConvertNative.MaxEncodeSize encodeSize = VideoConvertNative.limitMaxEncodeSize(videoWidth, videoHeight, 1280, 720);
        int alignWidth = encodeSize.width;
        int alignHeight = encodeSize.height;
        videoAlignWidth = alignWidth;
        videoAlignHeight = alignHeight;
    }

    public void caculateVideoCropAlignSize(boolean useEncoderAlign) {
        //统一尺寸做编码对齐
        MediaCodecVideoSize outSize = null;


        outSize = new MediaCodecVideoSize(videoAlignWidth, videoAlignHeight);
        VideoConvertNative.AlignedSize alignAspectRatioSize = VideoConvertNative.alignSize(0, outSize.width, outSize.height);
        outSize.width = alignAspectRatioSize.width;
        outSize.height = alignAspectRatioSize.height;
        // The encoder alignment works on outSize in place and is skipped when useEncoderAlign is
        // false, which leaves only the alignSize result.
        if(useEncoderAlign)
            MediaCodecEncode.alignVideoSize(outSize);
        videoCropAlignWidth = outSize.width;
        videoCropAlignHeight = outSize.height;


    }


    public void processAnalysis() {
        // Looks the file up in MediaInfoCache by the URL given to the constructor.
        MediaInfoCache.MediaInfo mediaInfo = MediaInfoCache.getInstance().getMediaInfo(videoFileUrl);
        processAnalysis(mediaInfo);
    }

    public void processAnalysis(MediaInfoCache.MediaInfo mediaInfo) {
        this.videoWidth = mediaInfo.width;
        this.videoHeight = mediaInfo.height;
        this.videoRotate = mediaInfo.videoRotate;
        calculateAlignVideoSize();
    }


}
