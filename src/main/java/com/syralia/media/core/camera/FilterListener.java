package com.syralia.media.core.camera;

/**
 * Hooks a ThreeInputFilter calls in its GL lifecycle, so a subclass can look up its own uniforms
 * once the program exists and bind extra textures before each draw.
 */
public interface FilterListener {
    void onPreDraw();

    void onInitialized();

    void onBindTexture(int programId, int texId, int textureIndex);

    void onDestroy();
}
