// Stand-in for the app's SVGAPlayer fork (com.opensource.svgaplayer): told after each frame that
// SVGAImageView.stepToFrame has drawn into the canvas given to SVGAImageView.setFrameCanvas.
package com.opensource.svgaplayer;

public interface SVGADrawableCallback {
    void onFrameDrawn(int frame);
}
