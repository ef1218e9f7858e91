/*
 * Common base for sticker layers that are turned into image files for an overlay. It holds the UI
 * parameters, the base video's parameters and an LTFFmpegMediaParam that ParamConvertModel fills,
 * and it offers ffmpeg passes that subclasses chain inside convert. Each pass builds a command
 * line and runs it through FFmpegExecutor. On a nonzero result, a pass logs it, turns 802 into an
 * error code, reports that code to the listener and returns it. The layer getters read mediaParam,
 * which holds zeros until a convert call has filled it.
 */
package com.syralia.ffmpeg.paster;

import android.annotation.SuppressLint;
import android.util.Log;

import com.syralia.ffmpeg.ErrorCodes;
import com.syralia.ffmpeg.libnative.VideoConvertNative;
import com.syralia.ffmpeg.model.LTFFmpegMediaParam;
import com.syralia.ffmpeg.model.UserLayerUiParam;
import com.syralia.ffmpeg.model.VideoFileMediaParam;
import com.syralia.ffmpeg.util.FFmpegExecutor;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;

public abstract class BasePaster {


    private final String logTag = BasePaster.class.getSimpleName();

    public UserLayerUiParam userLayerParam;
    VideoFileMediaParam videoFileParam;

    public String fileName = "default.png";
    public String filePath;
    public boolean alignVideoSize = true;


    float zoomPer;

    /**
     * PngPaster sets these to the sticker image's own size, not to the base video's size.
     */
    int videoWidth;
    int videoHeight;

    LTFFmpegMediaParam mediaParam;

    public int getLayerWidth() {
        return mediaParam.layerWidth;
    }

    public int getLayerHeight() {
        return mediaParam.layerHeight;
    }

    public int getLayerX() {
        return mediaParam.layerX;
    }

    public int getLayerY() {
        return mediaParam.layerY;
    }


    String outputPath;

    /**
     * Subclasses copy these from userLayerParam during convert.
     */
    float startTime;
    float endTime;
    private int index;

    public String getOutputPath() {
        return outputPath;
    }


    /**
     * 干活的虚方法
     */
    public abstract int convert(MediaInfoCache.MediaInfo mediaInfo, String outputPath);

    BasePaster(String fileUrl) {
        // fileUrl may be a bare name; the text after its last dot is dropped, so sticker.gif
        // becomes sticker.png.
        fileName = removeExtension(fileUrl) + ".png";
        mediaParam = new LTFFmpegMediaParam();
    }


    ///////////////////////////////////////////////////////////////////////////
    //公有添加
    ///////////////////////////////////////////////////////////////////////////
    public int getIndex() {
        return index;
    }

    public float getEndTime() {
        return endTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setIndex(int index) {
        this.index = index;
    }


    public interface ErrorListener {
        void onError(int code);
    }

    /**
     * May be null, in which case notifyError does nothing.
     */
    ErrorListener listener;

    public void notifyError(int code) {
        if (listener != null) {
            listener.onError(code);
        }
    }

    public void setListener(ErrorListener listener) {
        this.listener = listener;
    }


    ///////////////////////////////////////////////////////////////////////////
    //运算方式
    ///////////////////////////////////////////////////////////////////////////


    @SuppressLint("DefaultLocale")
    int rotate(String inputPath, int rotate, int width, int heigh, String outputPath) {
        // The filter's ow and oh are set to the native rotated size, the same size
        // calculateWriterInfo computes before scaling. The rgba format with fill color 0x00000000
        // leaves the uncovered corners transparent, and degrees are turned into radians by PI/180.
        int w = (int) VideoConvertNative.ltGetRotatedW(width, heigh, rotate);
        int h = (int) VideoConvertNative.ltGetRotatedH(width, heigh, rotate);

        String cmd = String.format("-y -i %s -vf [0:v]format=rgba,rotate=PI/180*%d:c=0x00000000:ow=%d:oh=%d %s",
                inputPath, rotate, w, h, outputPath);

        int r = FFmpegExecutor.execute(cmd);
        if (r != 0) {
            Log.e(logTag, "rotate error :" + r);
            int code = ErrorCodes.toErrorCode(802);
            this.notifyError(code);
            return code;
        }

        return r;
    }

    @SuppressLint("DefaultLocale")
    int scale(String inputPath, int width, int heigh, String outputPath) {
        // -s forces the exact size, so the aspect ratio is not kept; callers pass the writer size
        // already derived from zoomPer.
        String cmd = String.format("-y -i %s -s %dx%d %s", inputPath, width, heigh, outputPath);
        int r = FFmpegExecutor.execute(cmd);
        if (r != 0) {
            Log.e(logTag, "Scale error :" + r);
            int code = ErrorCodes.toErrorCode(802);
            this.notifyError(code);
            return code;
        }
        return r;
    }

    @SuppressLint("DefaultLocale")
    int rotateAndScale(String inputPath, int rotate, int inputWidth, int inputHeight, int outputWidth, int outputHeight, String outputPath) {
        int rotatedWidth = (int) VideoConvertNative.ltGetRotatedW(inputWidth, inputHeight, rotate);
        int rotatedHeight = (int) VideoConvertNative.ltGetRotatedH(inputWidth, inputHeight, rotate);
        // Rotation writes to outputPath when no scale pass follows, otherwise to a separate file that scaling reads.
        boolean sizeMatches = rotatedWidth == outputWidth && rotatedHeight == outputHeight;
        File outputFile = new File(outputPath);
        String rotatedPath = sizeMatches ? outputPath
                : new File(outputFile.getParentFile(), "rotated_" + outputFile.getName()).getPath();
        int r = rotate(inputPath, rotate, inputWidth, inputHeight, rotatedPath);
        if (r < 0) {
            return r;
        }
        if (sizeMatches) {
            return r;
        }

        r = scale(rotatedPath, outputWidth, outputHeight, outputPath);
        // The intermediate file sits in the same directory with rotated_ prefixed, so out/a.png
        // uses out/rotated_a.png. It is removed whether or not scaling succeeded.
        new File(rotatedPath).delete();
        return r;
    }

    @SuppressLint("DefaultLocale")
    int crop(String inputPath, int width, int heigh, int cropX, int cropY, String outputPath) {
        // ffmpeg's crop filter takes width:height:x:y, so the clip size comes before its origin.
        String cmd = String.format("-y -i %s -vf crop=%d:%d:%d:%d %s", inputPath, width, heigh, cropX, cropY, outputPath);
        int r = FFmpegExecutor.execute(cmd);
        if (r != 0) {
            Log.e(logTag, "Scale error :" + r);
            int code = ErrorCodes.toErrorCode(802);
            this.notifyError(code);
            return code;
        }
        return r;
    }

    /**
     * Cuts at the last dot anywhere in the string. A null or empty string, or one with no dot,
     * comes back unchanged.
     */
    private String removeExtension(String path) {
        if (path == null || path.length() <= 0) {
            return path;
        }
        int pos = path.lastIndexOf('.');
        if (pos > -1 && pos < path.length()) {
            path = path.substring(0, pos);
        }
        return path;
    }

    /**
     * Returns the text after the last dot; with no dot, or with a trailing dot, the input comes
     * back whole.
     */
    private String getExtension(String path) {
        if (path == null || path.length() <= 0) {
            return path;
        }
        int pos = path.lastIndexOf('.');
        if (pos > -1 && pos < path.length() - 1) {
            path = path.substring(pos + 1);
        }
        return path;
    }


}
