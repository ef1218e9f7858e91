/*
 * Produces a PNG sticker overlay sized and clipped for the base video by chaining ffmpeg passes
 * from BasePaster. convert analyzes the video and reads the sticker's own size from
 * MediaInfoCache. It runs the ParamConvertModel steps to get rotation, size and position, then
 * rotates and scales the image to the writer size. It crops the image only when part of it falls
 * outside the encoder-aligned frame.
 */
package com.syralia.ffmpeg.paster;

import android.util.Log;

import com.syralia.ffmpeg.ErrorCodes;
import com.syralia.ffmpeg.model.ParamConvertModel;
import com.syralia.ffmpeg.model.VideoFileMediaParam;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

public class PngPaster extends BasePaster {

    private final String logTag2 = PngPaster.class.getSimpleName();


    public PngPaster(File sourceFile) {
        super(sourceFile.getName());
        this.filePath = sourceFile.getAbsolutePath();
    }

    @Override
    public int convert(MediaInfoCache.MediaInfo mediaInfo, String outputPath) {
        startTime = userLayerParam.pasterLayerStartTime;
        endTime = userLayerParam.pasterLayerEndTime;
        videoFileParam = new VideoFileMediaParam(mediaInfo.path);
        videoFileParam.processAnalysis(mediaInfo);
        MediaInfoCache.MediaInfo mediaInfo1 = MediaInfoCache.getInstance().getMediaInfo(filePath);
        videoWidth = mediaInfo1.width;
        videoHeight = mediaInfo1.height;
        // Order matters: calculateZoomPer fills the display size used by
        // calculaterUserLayerUiParam, and calculateWriterInfo sets the writer size that
        // calculateMediaParam reads.
        zoomPer = ParamConvertModel.calculateZoomPer(userLayerParam, videoFileParam);
        ParamConvertModel.calculaterUserLayerUiParam(userLayerParam);
        ParamConvertModel.calculateWriterInfo(userLayerParam, videoFileParam, mediaParam, zoomPer);
        ParamConvertModel.calculateMediaParam(userLayerParam, videoFileParam, mediaParam, zoomPer);
        // A layer wholly off the frame returns 0 without output, and outputPath keeps its old
        // value.
        if (mediaParam.layerX > videoFileParam.videoAlignWidth || mediaParam.layerY > videoFileParam.videoAlignHeight
                || (mediaParam.layerX + mediaParam.layerWidth) < 0
                || (mediaParam.layerY + mediaParam.layerHeight) < 0) {
            Log.w(logTag2, "LTPngPaster: 超出范围");
            return 0;
        }
        int retCode;

        // Rotation starts from the sticker's own size, and the result has the writer size, which
        // the crop check below compares against.
        retCode = rotateAndScale(filePath, this.mediaParam.writerRotate, videoWidth, videoHeight, this.mediaParam.writerWidth, this.mediaParam.writerHeight, outputPath);
        if (retCode != 0) {
            Log.e(logTag2, "rotateAndScale error :" + retCode);
            this.notifyError(ErrorCodes.toErrorCode(802));
            return ErrorCodes.toErrorCode(802);
        }

        videoFileParam.caculateVideoCropAlignSize(alignVideoSize);

        ParamConvertModel.fixCropAlignXY(videoFileParam, mediaParam);
        ParamConvertModel.calculateCropMediaParam(videoFileParam.videoCropAlignWidth, videoFileParam.videoCropAlignHeight, mediaParam);


        // The crop size equals the writer size only when the layer fits inside the aligned frame,
        // so a fully visible sticker skips this pass.
        if (mediaParam.cropWidth != mediaParam.writerWidth || mediaParam.cropHeight != mediaParam.writerHeight) {
            // The encoder cannot read and write one file, so the crop reads a renamed copy.
            File uncropped = new File(outputPath + ".uncropped.png");
            new File(outputPath).renameTo(uncropped);
            retCode = crop(uncropped.getPath(), mediaParam.cropWidth, mediaParam.cropHeight, mediaParam.cropX, mediaParam.cropY, outputPath);
            // The renamed copy is deleted whether the crop succeeded or not.
            uncropped.delete();
            if (retCode != 0) {
                Log.e(logTag2, "rotateAndScale error :" + retCode);
                this.notifyError(ErrorCodes.toErrorCode(802));
                return ErrorCodes.toErrorCode(802);
            }
        }
        this.outputPath = outputPath;
        return retCode;
    }
}
