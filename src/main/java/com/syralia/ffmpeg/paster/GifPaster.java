/*
 * Builds a GIF sticker's overlay file mainly through native calls. The same ParamConvertModel
 * steps as the PNG path place and size the layer. The crop window is then set on the native handle
 * before the decoder helper runs with the rotation, writer size, loop count and output path. A
 * layer wholly outside the aligned frame is skipped with a 0 return and no output.
 */
package com.syralia.ffmpeg.paster;

import android.util.Log;

import com.syralia.ffmpeg.ErrorCodes;
import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.model.ParamConvertModel;
import com.syralia.ffmpeg.model.VideoFileMediaParam;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

public class GifPaster extends PasterLayer {

    private final String logTag = GifPaster.class.getSimpleName();

    /**
     * gif特有的属性，循环次数
     */
    public int loopCount;
    /**
     * Must refer to a native decoder helper before processConvert, and is passed unchanged to both
     * native calls.
     */
    public long nativeHandle;
    float zoomPer;

    public GifPaster(File sourceFile) {
        super(sourceFile.getName());
        this.sourcePath = sourceFile.getAbsolutePath();
    }


    @Override
    public int checkSupport(String fileName) {
        // Returns -1 for every file name.
        return -1;
    }


    public int processConvert(MediaInfoCache.MediaInfo mediaInfo, String outputPath) {

        scaleX = layerParam.pasterLayerStartTime;
        scaleY = layerParam.pasterLayerEndTime;

        //对齐视频参数
        mediaParam = new VideoFileMediaParam(mediaInfo.path);
        mediaParam.processAnalysis(mediaInfo);
        zoomPer = ParamConvertModel.calculateZoomPer(layerParam, mediaParam);
        ParamConvertModel.calculaterUserLayerUiParam(layerParam);
        ParamConvertModel.calculateWriterInfo(layerParam, mediaParam, paramSource, zoomPer);
        ParamConvertModel.calculateMediaParam(layerParam, mediaParam, paramSource, zoomPer);
        // Compares against the capped size, before encoder alignment: layerX 1300 with an aligned
        // width of 1280 returns 0 without writing and without setting outputPath.
        if (paramSource.layerX > mediaParam.videoAlignWidth || paramSource.layerY > mediaParam.videoAlignHeight
                || (paramSource.layerX + paramSource.layerWidth) < 0
                || (paramSource.layerY + paramSource.layerHeight) < 0) {
            Log.w(logTag, "LTGifPaster: 超出范围");
            return 0;
        }

        mediaParam.caculateVideoCropAlignSize(enabled);
        ParamConvertModel.fixCropAlignXY(mediaParam, paramSource);
        ParamConvertModel.calculateCropMediaParam(mediaParam.videoCropAlignWidth, mediaParam.videoCropAlignHeight, paramSource);

        // The crop is set first, and the decode call that follows uses the same handle.
        VideoConvertNative.ltGifDecoderHelperInitCrop(nativeHandle, paramSource.cropX, paramSource.cropY, paramSource.cropWidth, paramSource.cropHeight);
        int retCode = VideoConvertNative.ltGifDecoderHelper(nativeHandle, sourcePath, paramSource.writerRotate, paramSource.writerWidth, paramSource.writerHeight, loopCount, outputPath);
        if (retCode < 0) {
            Log.e(logTag, "processConvert: LTGifPaster :" + retCode);
            retCode = ErrorCodes.toErrorCode(803);
            notifyError(retCode);
            return retCode;
        }
        Log.d(logTag, "processConvert: LTGifPaster decode success :" + this.outputPath);
        this.outputPath = outputPath;
        return retCode;

    }
}
