// Stand-in base for the app's GPUImage fork filters (jp.co.cyberagent.android.gpuimage.filter) that take a
// second image: a GPUImageTwoInputFilter that passes its first input through unchanged (the fork's shaders
// are not rebuilt here).
package jp.co.cyberagent.android.gpuimage.filter;

public class GPUImagePassThroughTwoInputFilter extends GPUImageTwoInputFilter {

    static final String PASS_THROUGH_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    public GPUImagePassThroughTwoInputFilter() {
        super(PASS_THROUGH_SHADER);
    }
}
