/*
 * Builds ffmpeg argument arrays for remuxing, cutting, mixing, concatenating, tagging and
 * key-frame extraction, and runs each one through FFmpegExecutor. Any exit code other than 0 or
 * 255 becomes a negative ErrorCodes value. Lengths read from MediaInfoCache are divided by
 * 1,000,000 to get the whole seconds passed to -t. The metadata methods build a JSON-like comment
 * that carries the version string and merge it with the input's existing title through
 * VideoMetadata. concatFiles and replaceAudioWithReference write scratch files under CACHE_DIR.
 */
package com.syralia.ffmpeg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syralia.ffmpeg.util.CacheDirUtil;
import com.syralia.ffmpeg.util.FFmpegExecutor;
import com.syralia.ffmpeg.util.MediaInfoCache;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

public class FfmpegProcessor {
    private final String tag = FfmpegProcessor.class.getSimpleName();
    /**
     * Written as the ver field of every comment that buildVideoComment and buildAudioComment
     * produce.
     */
    private static final String VERSION = "ltffmpeg-v1.3";
    private static final String CACHE_DIR = "/ffmpeg/cache/";

    /**
     * Stays null when the no-argument constructor is used. concatFiles and
     * replaceAudioWithReference pass it to CacheDirUtil, and cutVideo passes it to
     * VideoEffectTask.
     */
    private Context context;

    public FfmpegProcessor(Context context) {
        this.context = context;
        // 创建缓存目录
        CacheDirUtil.createCacheDir(context, CACHE_DIR);
    }

    /**
     * Leaves context null. VideoConvertTask uses this form to call setVideoComment, which touches
     * no cache files.
     */
    public FfmpegProcessor() {
    }

    /**
     * Treats the int as a percentage: 100 gives 1.0 (unchanged), 50 gives 0.5 and 150 gives 1.5.
     * The float is later printed with %f into a volume filter.
     */
    private float toVolumeFactor(int i) {
        return i * 1.0f / 100.0f;
    }

    /**
     * The options are pipe-separated so callers can split on | and splice them into an argument
     * array. They set a 44,100 Hz sample rate, two channels and a 64k audio bitrate.
     */
    private String getAudioArgs() {
        return "-ar|44100|-ac|2|-ab|64k";
    }

    /**
     * Copies the groups in order into one new array sized to their total length. For example,
     * groups of 3, 6 and 3 strings give a 12-element array, and an empty group adds nothing.
     */
    private static String[] joinArgs(String[]... groups) {
        int size = 0;
        for (String[] group : groups) {
            size += group.length;
        }
        String[] args = new String[size];
        int pos = 0;
        for (String[] group : groups) {
            System.arraycopy(group, 0, args, pos, group.length);
            pos += group.length;
        }
        return args;
    }

    private int convertAudioFile(File srcFile, File outFile) {
        int ret;
        // -y lets ffmpeg overwrite an existing output. The audio is re-encoded with the fixed
        // settings, then the aac_adtstoasc bitstream filter is applied to it.
        String[] args = joinArgs(
                new String[]{"-y", "-i", srcFile.getAbsolutePath()},
                getAudioArgs().split("\\|"),
                new String[]{"-bsf:a", "aac_adtstoasc", outFile.getAbsolutePath()});
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        // Exit codes 0 and 255 are passed back as they are; any other code becomes -620.
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_CONVERT);
        }
        Log.d(tag, "convertAudioFile: done");
        return ret;
    }

    /**
     * 不重新编码的同时能够将文件格式进行转换
     */
    private int remuxFiles(File[] inputPath, File[] outputPath) {
        int ret;
        // Inputs and outputs are paired by index, so outputPath needs at least as many entries as
        // inputPath. The first failing file returns -600, and the files after it are not
        // processed.
        for (int i = 0; i < inputPath.length; i++) {
            // Copies both the video and the audio streams without re-encoding. Only the container
            // changes, and ffmpeg picks it from the output file's extension.
            String[] args = {"-y", "-i", inputPath[i].getAbsolutePath(), "-vcodec", "copy", "-acodec", "copy",
                    outputPath[i].getAbsolutePath()};
            ret = FFmpegExecutor.executeArgs(args);
            if (ret != 0 && ret != 255) {
                return ErrorCodes.toErrorCode(ErrorCodes.ERROR_REMUX);
            }
        }
        // Also returns 0 when an exit code was 255, and for an empty input array.
        return 0;
    }

    private String buildVideoComment(String mergeId, String mergeName) {
        // Produces a complete key=value string starting with comment=, so callers pass it straight
        // after -metadata.
        return String.format(Locale.CHINA, "comment={\"ver\":\"%s\",\"videoMergerUserId\":\"%s\",\"videoMergerUserName\":\"%s\"}", VERSION, mergeId, mergeName);
    }

    private String buildAudioComment(String tag, String audioAuthorId, String audioAuthorName) {
        // Same shape as the video comment, but it holds the audio tag, author id and author name.
        return String.format(Locale.CHINA,
                "comment={" +
                        "\"ver\":\"%s\"," +
                        "\"audioTag\":\"%s\"," +
                        "\"audioAuthorId\":\"%s\"," +
                        "\"audioAuthorName\":\"%s\"" +
                        "}",
                VERSION, tag, audioAuthorId, audioAuthorName);
    }

    /**
     * 生成 metadata 中的 comment
     */
    private String encodeComment(String comment, String rawTitle) {
        // Merges the new comment with the existing title through VideoMetadata.mergeCommentMap.
        // The returned string is what follows -metadata in the command.
        return VideoMetadata.mergeCommentMap(comment, rawTitle);
    }

    /**
     * Reads the input's existing tags first, so its title can be carried into the merged comment.
     */
    private String buildMetadata(String comment, String inputFilePath) {
        VideoMetadata metadata = new VideoMetadata();
        metadata.loadTagsFromPath(inputFilePath);
        return encodeComment(comment, metadata.title);
    }

    /**
     * 设置视频 meta 元信息
     */
    public int setVideoComment(String inputPath, String comment, String outputPath) {
        int ret;
        // Unlike the build helpers, this method adds the comment= prefix itself, so the caller
        // passes only the value. Only video gets -c:v copy, so ffmpeg encodes the other streams
        // with its defaults for the output format.
        String[] args = {"-y", "-i", inputPath, "-c:v", "copy", "-metadata", "comment=" + comment, outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_METADATA);
        }
        return ret;
    }

    public int setRotation(String inputPath, int angle, String outputPath) {
        int ret;
        // -metadata:s:v writes the rotate tag on the video stream, so angle 90 becomes rotate=90.
        // -c copy keeps every stream without re-encoding.
        String[] args = {"-y", "-i", inputPath, "-metadata:s:v",
                String.format(Locale.CHINA, "rotate=%d", angle), "-c", "copy", outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_ROTATE);
        }
        return ret;
    }

    public int setVideoMetadata(String inputPath, String creatorId, String creatorName, String outputPath) {
        int ret;
        // Builds the merger comment, merges it with the input's title, then stream-copies
        // everything with the new metadata.
        String metadata = buildMetadata(buildVideoComment(creatorId, creatorName), inputPath);
        String[] args = {"-y", "-i", inputPath, "-c", "copy", "-metadata", metadata, outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_VIDEO_METADATA);
        }
        return ret;
    }

    /**
     * 设置音频 metadata
     */
    public int setAudioMetadata(String inputPath, String audioTag, String audioAuthorId, String audioAuthorName, String outputPath) {
        int ret;
        // The title is read from inputPath, the same file that ffmpeg copies.
        String metadata = buildMetadata(buildAudioComment(audioTag, audioAuthorId, audioAuthorName), inputPath);
        String[] args = {"-y", "-i", inputPath, "-c", "copy", "-metadata", metadata, outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_AUDIO_METADATA);
        }
        return ret;
    }

    /**
     * 切割或者转换音频, 如果音频时长比需要的小, 则只是转换
     * - 音频重新编码
     * - 参数没有作检查
     * - 切割音频操作在输入文件长度比 durationSec 小时转换为转码操作
     */
    public int trimOrConvert(File inputFile, File outputFile, int durationSec) {
        // Identical to trimOrConvertAudio: both forward to cutOrConvert.
        return cutOrConvert(inputFile, outputFile, durationSec);
    }

    /**
     * 混合视频中的音频, 如果输入视频不存在音频, 则使用 inputFile2 中的音频
     * - 音频重新编码
     * - 参数没有作检查
     */
    public int mixAudioWithVolume(File inputFile1, int volume1, File inputFile2, int volume2, File outputFile, String audioTag, String audioAuthorId, String audioAuthorName) {
        int ret;
        String[] args;
        // The title for the metadata is read from the video input, not from the audio file.
        String metadata = buildMetadata(buildAudioComment(audioTag, audioAuthorId, audioAuthorName), inputFile1.getAbsolutePath());
        MediaInfoCache.MediaInfo mediaInfo = MediaInfoCache.getInstance().getMediaInfo(inputFile1);
        float v1 = toVolumeFactor(volume1);
        float v2 = toVolumeFactor(volume2);
        // When the video has no audio track there is nothing to mix, so only file 2's audio is
        // used at volume2. The -t limit is applied to input 2 so its audio does not run past the
        // video. For example, a duration of 12,600,000 rounds to 13 seconds.
        if (!mediaInfo.hasAudio) {
            String filterComplex = String.format(Locale.CHINA, "[1:a]volume=%f[out2]", v2);
            int duration = (int) Math.round(mediaInfo.duration / 1000000.0d);

            args = joinArgs(
                    new String[]{"-y",
                            "-i", inputFile1.getAbsolutePath(),
                            "-ss", "0", "-t", String.format(Locale.CHINA, "%d", duration),
                            "-i", inputFile2.getAbsolutePath(),
                            "-filter_complex", filterComplex,
                            "-map", "0:v", "-map", "[out2]",
                            "-c:v", "copy"},
                    getAudioArgs().split("\\|"),
                    new String[]{"-metadata", metadata,
                            outputFile.getAbsolutePath()});

        } else {
            // Each input's audio is scaled by its own factor. amix with duration=first ends the
            // mix where the video's audio ends, so a longer second track is cut off. With volume1
            // 100 and volume2 50, the graph uses volume=1.000000 on input 0 and volume=0.500000 on
            // input 1.
            String filterComplex = String.format(Locale.CHINA, "[0:a]volume=%f[out1];[1:a]volume=%f[out2];[out1][out2]amix=duration=first", v1, v2);
            args = joinArgs(
                    new String[]{"-y",
                            "-i", inputFile1.getAbsolutePath(),
                            "-i", inputFile2.getAbsolutePath(),
                            "-filter_complex", filterComplex,
                            "-c:v", "copy"},
                    getAudioArgs().split("\\|"),
                    new String[]{"-metadata", metadata,
                            outputFile.getAbsolutePath()});
        }
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_MIX);
        }
        Log.d(tag, "convertAudioFile: done");
        return ret;
    }

    /**
     * 连接多个视频文件
     * - 直接复制数据流
     */
    public int concatFiles(File[] inputFiles, File outputFile) {
        StringBuilder fileListStr = new StringBuilder();
        int ret;
        // Writes one concat-demuxer line of the form file '<path>' per input, separated by CRLF
        // with nothing after the last line. A single quote in a path becomes '\'' so the quoted
        // string closes, holds an escaped quote, and reopens. For example, /a/it's.mp4 becomes
        // file '/a/it'\''s.mp4'.
        for (int i = 0; i < inputFiles.length; ++i) {
            fileListStr.append(String.format(Locale.CHINA, "file '%s'",
                    inputFiles[i].getAbsolutePath().replace("'", "'\\''")));
            if (i + 1 < inputFiles.length) {
                fileListStr.append("\r\n");
            }
        }
        // The list is always written to the same fileLists.txt and overwritten on each call.
        // Concatenations must therefore not overlap.
        File fileLists = CacheDirUtil.getCacheFile(
                context,
                CACHE_DIR,
                "fileLists.txt");
        // Any failure while writing the list returns -602 before ffmpeg is started.
        try {
            FileWriter fileWriter = new FileWriter(fileLists.getAbsolutePath());
            fileWriter.write(fileListStr.toString().toCharArray());
            fileWriter.close();
        } catch (Exception e) {
            e.printStackTrace();
            return ErrorCodes.toErrorCode(ErrorCodes.ERROR_WRITE_LIST);
        }

        // -safe 0 lets the list hold absolute paths, which the concat demuxer otherwise rejects.
        // -c copy joins the files without re-encoding, so the inputs need matching stream
        // parameters.
        String[] args = {"-y", "-f", "concat", "-safe", "0", "-i", fileLists.getAbsolutePath(),
                "-c", "copy", outputFile.getAbsolutePath()};
        Log.d(tag, "cmd_concat: " + TextUtils.join(" ", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_CONCAT);
        }
        return ret;
    }

    /**
     * 对音频进行切割
     *
     * @param durationSec 时长, 不大于 0 时不限制时长
     */
    public int cutAudio(File inputFile, int startTimeSec, int durationSec, File outputFile) {
        int ret;
        // -ss and -t come before -i, so they limit how the input is read. Start 5 with duration 10
        // gives -ss 5 -t 10. A duration of 0 leaves only -ss 5, which reads to the end.
        String[] seekArgs = new String[]{"-ss", String.format(Locale.CHINA, "%d", startTimeSec)};
        if (durationSec > 0) {
            seekArgs = joinArgs(seekArgs, new String[]{"-t", String.format(Locale.CHINA, "%d", durationSec)});
        }
        // -avoid_negative_ts 1 shifts timestamps so the cut output starts at non-negative times.
        String[] args = joinArgs(
                new String[]{"-y"},
                seekArgs,
                new String[]{"-accurate_seek",
                        "-i", inputFile.getAbsolutePath(),
                        "-avoid_negative_ts", "1"},
                getAudioArgs().split("\\|"),
                new String[]{"-bsf:a", "aac_adtstoasc",
                        outputFile.getAbsolutePath()});
        Log.d(tag, "cmd_ss: " + TextUtils.join("|", args));

        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_CUT_AUDIO);
        }
        Log.d(tag, "cutAudio: done");
        return ret;
    }

    /**
     * 剪裁视频
     * - 无损剪裁
     * - 时长误差超过 1 秒时改用精确剪裁
     */
    @SuppressLint("DefaultLocale")
    public int cutVideo(File srcFile, int startTimeSec, int endTimeSec, File outputFile) {
        int ret;
        String[] cmdSs;
        // The source tags are read first. A metadata argument is built only when the source has a
        // creationTime.
        VideoMetadata videoMetadata = new VideoMetadata();
        videoMetadata.loadTagsFromFile(srcFile);

        String creationTime = videoMetadata.creationTime;
        String metadata = null;
        if (creationTime != null) {
            // Fills the audio comment's three slots with album, encoder and creationTime, in that
            // order, then merges the result with the source title.
            metadata = buildAudioComment(videoMetadata.album, videoMetadata.encoder, creationTime);
            metadata = encodeComment(metadata, videoMetadata.title);
        }

        if (metadata != null) {
            // Both branches stream-copy from startTimeSec for endTimeSec - startTimeSec seconds;
            // for example, 3 and 10 give -ss 3 -t 7. They differ only in whether -metadata is
            // passed.
            cmdSs = new String[]{"-y",
                    "-ss", String.format(Locale.CHINA, "%d", startTimeSec),
                    "-t", String.format(Locale.CHINA, "%d", endTimeSec - startTimeSec),
                    "-i", srcFile.getAbsolutePath(),
                    "-c", "copy",
                    "-avoid_negative_ts", "1",
                    "-metadata", metadata,
                    outputFile.getAbsolutePath()};
        } else {
            cmdSs = new String[]{"-y",
                    "-ss", String.format(Locale.CHINA, "%d", startTimeSec),
                    "-t", String.format(Locale.CHINA, "%d", endTimeSec - startTimeSec),
                    "-i", srcFile.getAbsolutePath(),
                    "-c", "copy",
                    "-avoid_negative_ts", "1",
                    outputFile.getAbsolutePath()};
        }
        Log.d(tag, "cmd_ss: " + TextUtils.join("|", cmdSs));
        ret = FFmpegExecutor.executeArgs(cmdSs);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_CONVERT);
        }

        // A stream copy can only start at a keyframe, so the output can run longer than requested.
        // The length check runs only when ffmpeg exited with exactly 0.
        if (ret == 0) {
            MediaInfoCache mediaInfoCache = MediaInfoCache.getInstance();
            // Integer division truncates, so 8,900,000 gives 8. Against a needDuration of 7, a
            // difference of 1 is not above 1, so a re-cut happens only when the overshoot is two
            // or more whole seconds.
            long videoLength = mediaInfoCache.getMediaInfo(outputFile).videoDuration / 1000000;
            int needDuration = endTimeSec - startTimeSec;
            if (videoLength - needDuration > 1) {
                // 不是精确剪裁, 需要使用精确剪裁的方式重新剪裁
                Log.e(tag, String.format(Locale.CHINA, "cutVideo: 精确裁剪 %s videoTime = %d needTime = %d", srcFile.getName(), videoLength, needDuration));
                // The precise re-cut targets the same outputFile. Its result from
                // TaskQueue.executeSync becomes this method's return value.
                BaseVideoConverter baseVideoConverter = new VideoEffectTask(context, srcFile.getAbsolutePath(), outputFile.getAbsolutePath());
                baseVideoConverter.setCutRange(startTimeSec, endTimeSec);
                return TaskQueue.getInstance().executeSync(baseVideoConverter);
            }
        }
        Log.d(tag, "cutVideo: done");
        return ret;
    }

    /**
     * 禁止音频, 从而将视频中的音频去掉
     */
    public int disableAudio(File inputFile, File outputFile) {
        int ret;
        // -an drops every audio stream, and the video is copied without re-encoding.
        String[] args = {"-y", "-i", inputFile.getAbsolutePath(), "-an", "-c:v", "copy",
                outputFile.getAbsolutePath()};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_DISABLE_AUDIO);
        }
        Log.d(tag, "disableAudioTrack: done");
        return ret;
    }

    public int extractAudio(File inputFile, File outputFile) {
        int ret;
        // -vn drops video and the audio is copied as is, so the output extension must suit the
        // source's audio codec. replaceAudioWithReference writes this output to a .aac file.
        String[] args = {"-y", "-i", inputFile.getAbsolutePath(), "-vn", "-c:a", "copy",
                outputFile.getAbsolutePath()};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_EXTRACT_AUDIO);
        }
        Log.d(tag, "disableAudioTrack: done");
        return ret;
    }

    /**
     * 将视频中的关键帧抽取出来
     */
    public int extractKeyFrames(File inputFile, int width, int height, String outputDir) {
        Log.i(tag, String.format(
                Locale.CHINA,
                "extractKeyFrame: VideoInfoReadUtil %s outSize=%dx%d",
                inputFile.getAbsolutePath(),
                width,
                height));
        MediaInfoCache.MediaInfo mediaInfo = MediaInfoCache.getInstance().readMediaInfo(inputFile.getAbsolutePath());
        int ret;
        int srcW, srcH;
        int fps = (int) mediaInfo.fps;
        fps = fps > 60 ? 60 : fps;
        // 横屏视频以输出高度作为宽度
        if (mediaInfo.width > mediaInfo.height) {
            srcW = height;
            // The height keeps the source aspect ratio, computed with integer division, and needs
            // a nonzero source width. A 1920x1080 source with height 720 gives 720x405. A
            // 1080x1920 source with width 540 gives 540x960.
            srcH = srcW * mediaInfo.height / mediaInfo.width;
        } else {
            srcW = width;
            srcH = srcW * mediaInfo.height / mediaInfo.width;
        }
        Log.i(tag, String.format(
                Locale.CHINA,
                "extractKeyFrame: alignFps = %d srcSize = %dx%d alignSize = %dx%d",
                fps,
                mediaInfo.width,
                mediaInfo.height,
                srcW,
                srcH));

        // select=eq(pict_type\,I) keeps only intra frames. The comma is escaped so the filter
        // parser does not split the expression there. -vsync 2 passes frames through without
        // duplicating any to fill gaps. The files are numbered key-01.jpg, key-02.jpg and so on.
        // outputDir is joined directly to the file name, so it needs a trailing separator.
        String[] cmdSelect = {"-y",
                "-i", inputFile.getAbsolutePath(),
                "-vf", "select=eq(pict_type\\,I)",
                "-vsync", "2",
                "-s", String.format(Locale.CHINA, "%dx%d", srcW, srcH),
                outputDir + "key-%02d.jpg"};
        Log.d(tag, "cmd_select: " + TextUtils.join("|", cmdSelect));

        ret = FFmpegExecutor.executeArgs(cmdSelect);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_KEYFRAME);
        }

        Log.d(tag, "cmd_select: done");
        return ret;
    }

    /**
     * 改变音频速度
     */
    public int changeTempo(String inputFilePath, float tempo, String outputPath) {
        int ret;
        // atempo changes playback speed, and the float is formatted with %f, so a tempo of 1.5
        // becomes atempo=1.500000.
        String[] args = {"-y", "-i", inputFilePath, "-af",
                String.format(Locale.CHINA, "atempo=%f", tempo), outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_TEMPO);
        }
        return ret;
    }

    /**
     * 对视频中的音频进行音量改变
     */
    public int setVolume(File inputFile, int volume1, File outputFile, String audioTag, String audioAuthorId, String audioAuthorName) {
        int ret;
        String metadata = buildMetadata(buildAudioComment(audioTag, audioAuthorId, audioAuthorName), inputFile.getAbsolutePath());
        float v1 = toVolumeFactor(volume1);
        // The volume filter scales the input's audio; for example, 80 becomes volume=0.800000.
        // Video is copied as is.
        String[] args = {"-y",
                "-i", inputFile.getAbsolutePath(),
                "-c:v", "copy",
                "-filter_complex", String.format(Locale.CHINA, "volume=%f", v1),
                "-metadata", metadata,
                outputFile.getAbsolutePath()};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_VOLUME);
        }
        Log.d(tag, "modifyVideoVolume: done");
        return ret;
    }

    /**
     * 用音频文件替换视频中的音轨
     * - 音频按视频时长截取
     */
    public int replaceAudioTrack(File videoFile, File audioFile, File outputFile, String audioTag, String audioAuthorId, String audioAuthorName) {
        int ret;
        String[] args;
        String metadata = buildMetadata(buildAudioComment(audioTag, audioAuthorId, audioAuthorName), videoFile.getAbsolutePath());
        MediaInfoCache mediaInfoCache = MediaInfoCache.getInstance();
        MediaInfoCache.MediaInfo mediaInfo = mediaInfoCache.getMediaInfo(videoFile);
        // The length comes from videoDuration, rounded to the nearest second. The -t limit applies
        // only to the audio input. -map takes video from input 0 and audio from input 1, so the
        // original audio track is dropped. Audio gets ffmpeg's default encoding because only -c:v
        // copy is given.
        int maxDuration = (int) Math.round(mediaInfo.videoDuration / 1000000.0d);

        // 替换视频音轨部分, 并要控制当前视频的长度
        args = new String[]{"-y",
                "-i", videoFile.getAbsolutePath(),
                "-ss", "0",
                "-t", String.format(Locale.CHINA, "%d", maxDuration),
                "-i", audioFile.getAbsolutePath(),
                "-map", "0:v", "-map", "1:a",
                "-c:v", "copy",
                "-metadata", metadata,
                outputFile.getAbsolutePath()};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_REPLACE_AUDIO);
        }
        Log.d(tag, "convertAudioFile: done");
        return ret;
    }

    /**
     * 执行自定义的 ffmpeg cmd 指令命令行
     */
    public int runCommand(String cmd) {
        int ret;
        // Hands the whole command string to FFmpegExecutor.executeCommand. Unlike the other
        // wrappers, it returns plain 0 for exit codes 0 and 255 and -1 for anything else, not an
        // ErrorCodes value.
        ret = FFmpegExecutor.executeCommand(cmd);
        if (ret == 0 || ret == 255) {
            ret = 0;
        } else {
            ret = -1;
        }
        return ret;
    }

    public int trimOrConvertAudio(File srcFile, File outputFile, int expectedTimeLengthSec) {
        return cutOrConvert(srcFile, outputFile, expectedTimeLengthSec);
    }

    private int cutOrConvert(File srcFile, File outputFile, int expectedTimeLengthSec) {
        MediaInfoCache mediaInfoCache = MediaInfoCache.getInstance();
        MediaInfoCache.MediaInfo mediaInfo = mediaInfoCache.getMediaInfo(srcFile);
        int ret;
        // The source length is truncated to whole seconds. A 60.9-second file with a limit of 60
        // gives 60, which is not above the limit, so the file is only converted. A 61.2-second
        // file is cut to its first 60 seconds. Both paths re-encode the audio.
        if ((int) (mediaInfo.duration / 1000000) <= expectedTimeLengthSec) {
            ret = convertAudioFile(srcFile, outputFile);
        } else {
            ret = cutAudio(srcFile, 0, expectedTimeLengthSec, outputFile);
        }
        return ret;
    }

    /**
     * 替换为参考音频
     * - 先将参考视频中的音频抽取出来
     * - 设置被参考音视频中的音轨
     */
    public int replaceAudioWithReference(File videoFile, File refVideoFile, File outputFile, String audioTag, String audioAuthorId, String audioAuthorName) {

        MediaInfoCache mediaInfoCache = MediaInfoCache.getInstance();
        MediaInfoCache.MediaInfo mediaInfo = mediaInfoCache.getMediaInfo(refVideoFile);
        // Returns -904 before any file is written when the reference video has no audio.
        if (!mediaInfo.hasAudio) {
            // 参考视频没有音频, 无法替换
            return ErrorCodes.toErrorCode(ErrorCodes.ERROR_NO_AUDIO);
        }

        // The intermediate files have fixed names in the cache directory, so each call overwrites
        // the previous ones.
        File audioFile = CacheDirUtil.getCacheFile(
                context,
                CACHE_DIR,
                "refAudio.aac");
        int ret;
        // 1. 提取视频中的音轨
        ret = extractAudio(refVideoFile, audioFile);
        // Each step stops on a negative result. An exit code of 255 is not negative, so the chain
        // continues past it.
        if (ret < 0) {
            return ret;
        }

        // 2. 将音轨转换为可操作的状态

        File processedAudioFile = CacheDirUtil.getCacheFile(
                context,
                CACHE_DIR,
                "refAudioProcess.aac");
        // Caps the reference audio at 60 seconds and re-encodes it on either path.
        ret = trimOrConvertAudio(audioFile, processedAudioFile, 60);
        if (ret < 0) {
            return ret;
        }

        // 3. 设置到视频音轨中
        ret = replaceAudioTrack(videoFile, processedAudioFile, outputFile, audioTag, audioAuthorId, audioAuthorName);

        return ret;
    }

    public int setFrameRate(String inputFilePath, String outputPath) {
        int ret;
        // -r 30000/1001 asks for an output rate of about 29.97 fps, and -video_track_timescale 30k
        // sets the track timescale to 30000. -c copy means no frames are re-encoded. Failure
        // returns -663, the same code that setVideoComment uses.
        String[] args = {"-y",
                "-i", inputFilePath,
                "-r", "30000/1001",
                "-video_track_timescale", "30k",
                "-c", "copy",
                outputPath};
        Log.d(tag, "cmd: " + TextUtils.join("|", args));
        ret = FFmpegExecutor.executeArgs(args);
        if (ret != 0 && ret != 255) {
            ret = ErrorCodes.toErrorCode(ErrorCodes.ERROR_METADATA);
        }
        return ret;
    }
}
