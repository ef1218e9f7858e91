/*
 * A GPUImage filter that brightens with a logarithmic curve. For a brightness b above 1, each
 * colour channel c becomes log(c*(b-1)+1)/log(b), which keeps 0 and 1 fixed and lifts the values
 * between; a b at or below 1 leaves pixels unchanged. The value is held in a field so it can be
 * set before the GL program exists: onInit finds the uniform, and onInitialized then uploads the
 * stored value.
 */
package com.syralia.media.core.camera;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 功能：亮度调节Filter
 */

public class BrightnessFilter extends GPUImageFilter {

    /**
     * With brightness 2, a channel of 0.5 becomes log(1.5)/log(2) ≈ 0.585. The early return for
     * brightness at or below 1 also avoids dividing by log(1), which is zero.
     */
    public static final String BRIGHTNESS_FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform lowp float brightness;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     lowp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     if(brightness <= 1.0){\n" +
            "       gl_FragColor = textureColor;\n" +
            "       return;\n" +
            "     }\n" +
            "     lowp float a = log(brightness);\n" +
            "      textureColor.r = log(textureColor.r * (brightness - 1.0) + 1.0) / a;\n" +
            "     textureColor.g = log(textureColor.g * (brightness - 1.0) + 1.0) / a;\n" +
            "     textureColor.b = log(textureColor.b * (brightness - 1.0) + 1.0) / a;\n" +
            "     gl_FragColor = textureColor;\n" +
            " }";

    private int brightnessLocation;

    private float brightness;

    public BrightnessFilter(){
        // A brightness of 1.0 makes the filter a pass-through.
        this(1.0f);
    }

    public BrightnessFilter(float brightness) {
        super("attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                BRIGHTNESS_FRAGMENT_SHADER);
        this.brightness = brightness;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
        // brightnessLocation is 0 until onInit runs, so onInitialized sends the stored value again
        // once the real location is known.
        setFloat(brightnessLocation, this.brightness);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform lookup needs the program that super.onInit() has just created, so it must follow
        // that call.
        brightnessLocation = GLES20.glGetUniformLocation(getProgram(), "brightness");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setBrightness(brightness);
    }
}
