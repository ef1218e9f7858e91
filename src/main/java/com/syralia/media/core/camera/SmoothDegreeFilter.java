/*
 * A three-texture GPU filter that smooths selected pixels and then lifts tone. The shader tests
 * the third texture's pixel with fixed colour checks: red above set thresholds and above blue, and
 * enough spread across all channels and between red and green. Pixels that pass are blended with
 * the second texture by smoothDegree, and the rest keep the third texture's colour. Every pixel
 * then goes through log(1+0.2c)/log(1.2), which keeps 0 and 1 fixed. The degree is kept in a field
 * and uploaded again once the GL program is initialised.
 */
package com.syralia.media.core.camera;

import android.opengl.GLES20;
import android.util.Log;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSobelThresholdFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * 功能：磨皮
 */

public class SmoothDegreeFilter extends ThreeInputFilter {

    private static final String TAG = "m";

    /**
     * With degree 0.6, origin 0.8 and second texture 0.6, the blend gives 0.4*0.2+0.6 = 0.68. A
     * degree of 0 keeps the origin and 1 gives the second texture, and the tone curve then maps
     * 0.5 to about 0.523.
     */
    private static final String SMOOTH_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2;\n" +
            " varying highp vec2 textureCoordinate3;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform sampler2D inputImageTexture3;\n" +
            " uniform mediump float smoothDegree;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec4 canny = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     highp vec4 bilateral = texture2D(inputImageTexture2, textureCoordinate2);\n" +
            "     highp vec4 origin = texture2D(inputImageTexture3,textureCoordinate3);\n" +
            "     highp vec4 smooth;\n" +
            "     lowp float r = origin.r;\n" +
            "     lowp float g = origin.g;\n" +
            "     lowp float b = origin.b;\n" +
            "     if (r > 0.3725 && g > 0.1568 && b > 0.0784 && r > b && (max(max(r, g), b) - min(min(r, g), b)) > 0.0588 && abs(r-g) > 0.0588) {\n" +
            "         smooth = (1.0 - smoothDegree) * (origin - bilateral) + bilateral;\n" +
            "     }\n" +
            "     else {\n" +
            "         smooth = origin;\n" +
            "     }\n" +
            "     smooth.r = log(1.0 + 0.2 * smooth.r)/log(1.2);\n" +
            "     smooth.g = log(1.0 + 0.2 * smooth.g)/log(1.2);\n" +
            "     smooth.b = log(1.0 + 0.2 * smooth.b)/log(1.2);\n" +
            "     gl_FragColor = smooth;\n" +
            " }";

    /**
     * Stays -1 until onInitialized looks up the uniform. GL ignores uploads to location -1, so a
     * degree set earlier is only stored until then.
     */
    private int smoothDegreeLocation = -1;
    private float smoothDegree;
    int imageWidth = -1;
    int imageHeight;
    int imageFormat;
    Rotation rotation;
    boolean flipHorizontal;
    boolean flipVertical;
    GPUImage.ScaleType scaleType;
    jp.co.cyberagent.android.gpuimage.GPUImageOutputFrame outputFrame;
    jp.co.cyberagent.android.gpuimage.GPUImageInputFrame inputFrame;
    jp.co.cyberagent.android.gpuimage.GPUImageInputFrame previewFrame;
    jp.co.cyberagent.android.gpuimage.GPUImageOutputFrame imageFrame;

    public SmoothDegreeFilter() {
        super(SMOOTH_FRAGMENT_SHADER);

        setFilterListener(new FilterListener() {
            @Override
            public void onPreDraw() {
                if (imageWidth == -1) {

                }
            }

            @Override
            public void onInitialized() {
                // The location is only known after the program is initialised. A degree set
                // before then is applied again here.
                smoothDegreeLocation = GLES20.glGetUniformLocation(
                        getProgram(), "smoothDegree");
                setFloat(smoothDegreeLocation, smoothDegree);
            }

            @Override
            public void onBindTexture(int programId, int texId, int textureIndex) {

            }

            @Override
            public void onDestroy() {

            }
        });
    }

    /**
     * Records the frame's size, format, rotation and flips, and fixes the scale type to
     * CENTER_CROP.
     */
    public void setFrameInfo(int imageWidth, int imageHeight, int imageFormat, Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageFormat = imageFormat;
        this.rotation = rotation;
        this.flipHorizontal = flipHorizontal;
        this.flipVertical = flipVertical;
        scaleType = GPUImage.ScaleType.CENTER_CROP;

    }

    public void setRenderParams(int imageWidth, int imageHeight, int imageFormat, Rotation rotation, boolean flipHorizontal, boolean flipVertical, GPUImage.ScaleType scaleType) {
    }


    /**
     * Values from 0 to 1 blend between the two inputs; BeautyFilterGroup passes its percentage
     * divided by 100.
     */
    public void setSmoothDegree(float value) {
        Log.d(TAG, "setSmoothDegree: value = " + value);
        smoothDegree = value;
        setFloat(smoothDegreeLocation, value);
    }

    public void setLevels(GPUImageSobelThresholdFilter value) {

    }
}
