/*
 * Maps a video height to one of four file paths held in static fields, which setPaths fills and
 * pathForHeight reads; until setPaths runs, every lookup returns null.
 */
package com.syralia.ffmpeg;

class ResolutionFileSelector {
    private static String path360p;
    private static String path480p;
    private static String path720p;
    private static String pathHigher;

    /**
     * Upper bounds are inclusive: height 360 gives path360p, 361 gives path480p, and 1080 gives
     * pathHigher.
     */
    static String pathForHeight(int height) {
        if (height <= 360) {
            return path360p;
        } else if (height <= 480) {
            return path480p;
        } else if (height <= 720) {
            return path720p;
        } else {
            return pathHigher;
        }
    }

    static void setPaths(String path360p, String path480p, String path720p, String pathHigher) {
        ResolutionFileSelector.path360p = path360p;
        ResolutionFileSelector.path480p = path480p;
        ResolutionFileSelector.path720p = path720p;
        ResolutionFileSelector.pathHigher = pathHigher;
    }
}
