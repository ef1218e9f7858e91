/*
 * Collects media statistics keyed by file path in a static list, then passes each one whose path
 * is reported to the static listener. Callers record entries with addStatistic and later report
 * one or more paths. By default the list is cleared after each report, so any statistic not
 * matched by then is dropped.
 */
package com.syralia.base.helper;

import androidx.annotation.NonNull;

import com.syralia.base.bean.MediaStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MediaReporter {

    /**
     * Shared by all callers without synchronization; entries keep their insertion order until
     * clear runs.
     */
    private static List<MediaStatistics> statistics = new ArrayList<>();

    public static void addStatistic(int type, long classType, long id, String filePath) {
        MediaStatistics mediaStatistics = new MediaStatistics();
        mediaStatistics.setType(type);
        mediaStatistics.setClassType(classType);
        mediaStatistics.setId(id);
        mediaStatistics.setFilePath(filePath);

        // A statistic with a null or empty path is never stored, since it could never match a
        // reported path.
        if (filePath != null && !filePath.isEmpty()) {
            statistics.add(mediaStatistics);
        }
    }

    public static void clear() {
        statistics.clear();
    }

    public static void reportFile(File file) {
        reportPath(file.getAbsolutePath());
    }

    public static void reportPath(String path) {
        reportPathWithClear(path, true);
    }

    public static void reportPathWithClear(String path, boolean clear) {
        List<String> paths = new ArrayList<>();
        paths.add(path);
        dispatchReports(paths, clear);
    }

    public static void reportPaths(List<String> paths) {
        dispatchReports(paths, true);
    }

    /**
     * Walks the stored statistics in recording order and notifies once for each statistic whose
     * path equals any reported path; the break keeps one statistic from being reported twice when
     * a path is listed twice. With no listener nothing is reported, yet the clear step still runs.
     */
    private static void dispatchReports(List<String> paths, boolean clear) {
        if (listener != null) {
            for (MediaStatistics statistic : statistics) {
                for (String s : paths) {
                    if (s.equals(statistic.getFilePath())) {
                        listener.onStatistic(statistic);
                        break;
                    }
                }
            }
        }
        if (clear) {
            clear();
        }
    }

    public static StatisticsListener listener;

    public interface StatisticsListener {
        void onStatistic(@NonNull MediaStatistics statistic);
    }

}
