package com.syralia.web.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses the browser has loaded in this run, oldest first.
 */
public class VisitedUrlRecorder {
    private static final VisitedUrlRecorder INSTANCE = new VisitedUrlRecorder();

    private final List<String> urls = new ArrayList<>();

    public static VisitedUrlRecorder getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String url) {
        urls.add(url);
    }
}
