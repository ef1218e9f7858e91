/*
 * Converts a frame held as three separate Y, U and V planes, each with its own row stride, into
 * one NV21 buffer by delegating to native code.
 */
package media.video;

import com.syralia.ffmpeg.libnative.VideoConvertNative;

import java.nio.ByteBuffer;

public class VideoFrameConverter {
    public void convertToNV21(ByteBuffer yuvY, int yStride, ByteBuffer yuvU, int uStride, ByteBuffer yuvV, int vStride, ByteBuffer yuvNV21, int nv21Stride, int width) {
        VideoConvertNative.ltI4202NV21(yuvY, yStride, yuvU, uStride, yuvV, vStride, yuvNV21, nv21Stride, width);
    }
}
