// Stand-in for IMGEditor (me.kareluo.imaging) core.IMGMode: what a touch on the IMGView does.
package me.kareluo.imaging.core;

public enum IMGMode {
    NONE, DOODLE, MOSAIC, CLIP
}
