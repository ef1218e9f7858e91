/*
 * Copies the sound track of an MP4 into a new MP4 file using mp4parser. It parses the video, picks
 * the track whose handler is "soun", builds a movie holding only that track and writes it to
 * audioFile. On any exception it deletes audioFile and returns null; on success it returns the
 * same File that was passed in.
 */
package com.syralia.media.preview;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.syralia.lib.base.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;

public class AudioExtractor {

    private static final String TAG = "MediaParserUtils";


    public static File extractAudio(String videoPath, File audioFile) {

        try {

            Movie  audioMovie = MovieCreator.build(videoPath);

            Track audioTrack = null;
            // The loop never breaks, so when several sound tracks exist the last one is used.
            for (Track track : audioMovie.getTracks()) {
                if ("soun".equals(track.getHandler())) {// soun表示音轨， vide表示视频轨道
                    audioTrack = track;
                }
            }

            Movie resultMovie = new Movie();
            resultMovie.addTrack(audioTrack);
            Container mp4file = new DefaultMp4Builder().build(resultMovie);
            FileOutputStream fos = new FileOutputStream(audioFile);
            mp4file.writeContainer(fos.getChannel());

            fos.close();
            LogUtils.logDebug("一次就成功了-音频");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logDebug("音频错误=" + e.getMessage());
            // Removing the partial output means a failed extraction leaves no file behind.
            if (audioFile != null) {
                audioFile.delete();
            }
            return null;
        }
        return audioFile;
    }

}
