package com.syralia.media.core.camera;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

/**
 * A GPUImage filter whose fragment shader samples three textures (inputImageTexture,
 * inputImageTexture2 and inputImageTexture3) at the same coordinate. The second and third textures
 * are set with setTextures; the FilterListener is told of each GL step.
 */
public class ThreeInputFilter extends GPUImageFilter {
    private static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "varying vec2 textureCoordinate2;\n" +
            "varying vec2 textureCoordinate3;\n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate2 = inputTextureCoordinate.xy;\n" +
            "    textureCoordinate3 = inputTextureCoordinate.xy;\n" +
            "}";

    private FilterListener filterListener;
    private int texture2Uniform;
    private int texture3Uniform;
    private int texture2Id = OpenGlUtils.NO_TEXTURE;
    private int texture3Id = OpenGlUtils.NO_TEXTURE;

    public ThreeInputFilter(String fragmentShader) {
        super(VERTEX_SHADER, fragmentShader);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
    }

    /**
     * Uploads the bitmap as the second texture on the GL thread, before the next draw.
     */
    public void setBitmap(final Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        runOnDraw(() -> {
            if (!bitmap.isRecycled()) {
                texture2Id = OpenGlUtils.loadTexture(bitmap, texture2Id, false);
            }
        });
    }

    public void setTextures(int texture2Id, int texture3Id) {
        this.texture2Id = texture2Id;
        this.texture3Id = texture3Id;
    }

    @Override
    public void onInit() {
        super.onInit();
        texture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        texture3Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        if (filterListener != null) {
            filterListener.onInitialized();
        }
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        if (filterListener != null) {
            filterListener.onPreDraw();
        }
        bindTexture(texture2Id, texture2Uniform, 1);
        bindTexture(texture3Id, texture3Uniform, 2);
    }

    private void bindTexture(int texId, int uniform, int textureIndex) {
        if (texId == OpenGlUtils.NO_TEXTURE) {
            return;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3 + textureIndex);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        GLES20.glUniform1i(uniform, 3 + textureIndex);
        if (filterListener != null) {
            filterListener.onBindTexture(getProgram(), texId, textureIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterListener != null) {
            filterListener.onDestroy();
        }
    }
}
