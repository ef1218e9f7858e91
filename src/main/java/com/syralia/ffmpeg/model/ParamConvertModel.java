/*
 * Maps a sticker placed on the player UI into pixel position, size and crop window on the base
 * video's aligned frame. It reads UserLayerUiParam and VideoFileMediaParam and writes into a
 * shared LTFFmpegMediaParam. Callers run calculateZoomPer first, because it fills the display size
 * that calculaterUserLayerUiParam uses to remove the centering offset. calculateWriterInfo then
 * sets writerWidth and writerHeight, which calculateMediaParam reads. Once the encoder-aligned
 * size is known, fixCropAlignXY shifts the position and calculateCropMediaParam clips the layer to
 * that frame.
 */
package com.syralia.ffmpeg.model;

import com.syralia.ffmpeg.libnative.VideoConvertNative;

public class ParamConvertModel {


    /**
     * Video 界面上的贴纸位置 => ffmpeg 对贴纸的位置信息
     */
    public static void calculateMediaParam(UserLayerUiParam layerParam, VideoFileMediaParam videoParam, LTFFmpegMediaParam ltMediaParam, float zoomPer) {

        int videoRotate = videoParam.videoRotate;
        int layerX = layerParam.pasterLayerX;
        int layerY = layerParam.pasterLayerY;

        // Compound assignment with a float truncates back to int: layerX 101 with zoomPer 1.2
        // gives 121.2, stored as 121.
        layerX *= zoomPer;
        layerY *= zoomPer;

        // The layer size comes from writerWidth and writerHeight, so calculateWriterInfo must
        // already have run on the same ltMediaParam.
        int layerWidth = ltMediaParam.writerWidth;
        int layerHeight = ltMediaParam.writerHeight;

        int videoWidth = videoParam.videoAlignWidth;
        int videoHeight = videoParam.videoAlignHeight;

        // Turns the UI position into the stored frame's axes. For 90 with layerX 100, layerY 50,
        // layerHeight 200 and videoHeight 720, the result is layerX 50 and layerY 720 - 300 = 420.
        if (videoRotate == 90) {
            int tempY = layerY;
            layerY = videoHeight - (layerX + layerHeight);
            layerX = tempY;
        } else if (videoRotate == 180) {
            layerX = videoWidth - (layerX + layerWidth);
            layerY = videoHeight - (layerY + layerHeight);

        } else if (videoRotate == 270) {
            // For 270 the axes swap the other way: the old layerX becomes layerY, and the new
            // layerX is measured back from the right edge as videoWidth - (layerY + layerWidth).
            int tempX = layerX;
            layerX = videoWidth - (layerY + layerWidth);
            layerY = tempX;

        }
        // Any rotation other than 90, 180 or 270, including 0, leaves the scaled position as it
        // is.
        ltMediaParam.layerX = layerX;
        ltMediaParam.layerY = layerY;
        ltMediaParam.layerWidth = ltMediaParam.writerWidth;
        ltMediaParam.layerHeight = ltMediaParam.writerHeight;
    }


    public static void calculateWriterInfo(UserLayerUiParam layerParam, VideoFileMediaParam videoParam, LTFFmpegMediaParam ltmediaParam, float zoomPer) {

        int layerW = layerParam.pasterLayerWidth;
        int layerH = layerParam.pasterLayerHeight;
        int userLayerRotate = layerParam.pasterLayerRotate;

        /**
         * 水印的参考系是相对于界面的旋转角度
         */
        int pastRotate = userLayerRotate - videoParam.videoRotate;

        /**
         * 旋转及缩放后水印的宽高
         */
        double psrw1 = VideoConvertNative.ltGetRotatedW(layerW, layerH, pastRotate);
        double psrh1 = VideoConvertNative.ltGetRotatedH(layerW, layerH, pastRotate);
        // The rotated size is taken from the unscaled layer and only then scaled, and the int
        // casts below drop the fraction.
        psrw1 = psrw1 * zoomPer;
        psrh1 = psrh1 * zoomPer;


        // The angle can be negative: a sticker at 30 on a video rotated 90 gives -60.
        ltmediaParam.writerRotate = pastRotate;
        ltmediaParam.writerWidth = (int) (psrw1);
        ltmediaParam.writerHeight = (int) (psrh1);
    }


    /**
     * @return 获取融合后水印的缩放比例，缩放比是以参考系要素来计算的
     */
    public static float calculateZoomPer(UserLayerUiParam layerParam, VideoFileMediaParam videoParam) {
        //图层UI
        int videoW = layerParam.videoPlayerWidth;
        int videoH = layerParam.videoPlayerHeight;

        //计算视频带图层宽高
        int videoRotate = videoParam.videoRotate;
        int mediaW = videoParam.videoWidth;
        int mediaH = videoParam.videoHeight;
        int videoAlignWidth = videoParam.videoAlignWidth;
        int videoAlignHeight = videoParam.videoAlignHeight;

        //播放宽高，此时对齐参考系是带旋转的,宽高需要换过来
        int tempW = mediaW, tempH = mediaH;
        int alignW = videoAlignWidth, alignH = videoAlignHeight;
        // A 90 or 270 video is shown on its side, so both the source size and the aligned size
        // swap to match what the player shows.
        if (videoRotate == 90 || videoRotate == 270) {
            tempW = mediaH;
            tempH = mediaW;
            alignW = videoAlignHeight;
            alignH = videoAlignWidth;
        }

        // Fits by width first, and fits by height when that height is taller than the player.
        // Example: player 1080x600, video shown as 1920x1080, aligned 1280x720. The height
        // 1080*1080/1920 = 607 exceeds 600, so zoomPer becomes 720/600 = 1.2 and the display is
        // 1066x600.
        int displayWidth = videoW;
        int displayHeight = (displayWidth * tempH) / tempW;
        float zoomPer = (float) alignW / videoW;
        if (layerParam.videoPlayerHeight < displayHeight) {
            zoomPer = (float) alignH / videoH;
            displayHeight = videoH;
            displayWidth = (displayHeight * tempW) / tempH;
        }
        // Stored on layerParam so that calculaterUserLayerUiParam can read them.
        layerParam.videoDisplayWidth = displayWidth;
        layerParam.videoDisplayHeight = displayHeight;
        return zoomPer;
    }


    public static void calculaterUserLayerUiParam(UserLayerUiParam layerParam) {
        // The video is centered in the player, so half of the unused space is the offset. With
        // player 1080x600 and display 1066x600, the sticker moves 7 left and 0 up.
        int newX = (layerParam.videoPlayerWidth - layerParam.videoDisplayWidth) / 2;
        int newY = (layerParam.videoPlayerHeight - layerParam.videoDisplayHeight) / 2;
        layerParam.pasterLayerX = (layerParam.videoPlayerPasterLayerX - newX);
        layerParam.pasterLayerY = (layerParam.videoPlayerPasterLayerY - newY);
    }

    //重新修改贴纸的位置的参数
    public static void fixCropAlignXY(VideoFileMediaParam videoParam, LTFFmpegMediaParam ltMediaParam) {
        // The layer moves by half the size difference: shrinking 1280 to 1264 moves it 8 pixels
        // left, growing moves it right (and likewise up or down for the height).
        int widthError = videoParam.videoCropAlignWidth - videoParam.videoAlignWidth;
        int heightError = videoParam.videoCropAlignHeight - videoParam.videoAlignHeight;
        ltMediaParam.layerX += (widthError / 2);
        ltMediaParam.layerY += (heightError / 2);
    }


    // 把贴纸裁剪到 layerW x layerH 的画面内，并记录裁剪区域
    public static void calculateCropMediaParam(int layerW, int layerH, LTFFmpegMediaParam ltMediaParam) {
        int layerWidth = ltMediaParam.layerWidth;
        int layerHeight = ltMediaParam.layerHeight;
        int layerX = ltMediaParam.layerX;
        int layerY = ltMediaParam.layerY;

        int cropOriginX = 0;
        int cropOriginY = 0;
        int cropWidth = layerWidth;
        int cropHeight = layerHeight;

        int mLayerX = layerX;
        int mLayerY = layerY;

        // On each axis, a negative position trims the hidden part from the start and pins the
        // layer to 0, and anything past the frame edge is trimmed from the end. Example: layerX
        // -30, width 200, frame 1264 gives cropX 30, cropWidth 170, layerX 0. Example: layerX 1200
        // gives cropWidth 200 - 136 = 64.
        if (layerX < 0) {
            cropOriginX = -layerX;
            cropWidth = layerWidth - cropOriginX;
            mLayerX = 0;
        }
        if (mLayerX + cropWidth > layerW) {
            cropWidth -= (mLayerX + cropWidth) - layerW;
        }
        ltMediaParam.cropX = cropOriginX;

        if (layerY < 0) {
            cropOriginY = -layerY;
            cropHeight = layerHeight - cropOriginY;
            mLayerY = 0;
        }
        if (mLayerY + cropHeight > layerH) {
            cropHeight -= (mLayerY + cropHeight) - layerH;
        }

        ltMediaParam.cropY = cropOriginY;
        ltMediaParam.cropWidth = cropWidth;
        ltMediaParam.cropHeight = cropHeight;

        // The layer size is replaced by the crop size, so later reads of layerWidth and
        // layerHeight see the clipped sticker.
        ltMediaParam.layerX = mLayerX;
        ltMediaParam.layerY = mLayerY;
        ltMediaParam.layerWidth = cropWidth;
        ltMediaParam.layerHeight = cropHeight;

    }
}
