/*
 * Plays SVGA animation files one after another in a full-screen, non-cancelable dialog that is
 * shared through a lazily created singleton. Callers hand file paths to enqueue, which shows the
 * dialog and starts the head of the queue if nothing is running. playFile opens the file and asks
 * the parser to decode it, and a per-file load callback starts the animation once decoding
 * succeeds. The end of playback, a decode error, a missing file and a tap on the container all go
 * through finishPlayback, which removes that path and then either plays the next queued one or
 * dismisses the dialog and clears the singleton. Views and the parser are built in onCreate, so
 * show must run before the first playFile.
 */
package com.syralia.message.mvp.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.syralia.base.view.ToastUtils;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.message.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import org.jetbrains.annotations.NotNull;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class GiftsPreviewDialog extends Dialog {


    /**
     * Only the first context passed to getInstance is used. Later calls return the same dialog
     * until finishPlayback empties the queue and clears this field; the next call after that
     * builds a new dialog.
     */
    private static volatile GiftsPreviewDialog instance;
    private Context context;
    private SVGAParser parser;
    private RelativeLayout container;
    SVGAImageView previewView;
    /**
     * Queue of file paths. Index 0 is the file being played, and it stays in the list until
     * finishPlayback removes it.
     */
    private List<String> pendingPaths = new ArrayList<>();
    /**
     * Set by the first enqueue and reset only by the dismiss listener, so enqueues made during
     * playback only append instead of restarting.
     */
    private boolean loading;
    /**
     * The decode request whose result still counts. Callbacks compare themselves with it and drop
     * their result once playback has moved on or been cleared.
     */
    private PreviewLoadCallback currentLoad;

    public GiftsPreviewDialog(Context context) {
        super(context, R.style.Base_Dialog_GiftsPreview);
        this.context = context;
        setCancelable(false);
    }

    /**
     * Double-checked creation under the class lock; the volatile field makes the finished dialog
     * visible to threads that read it outside the lock.
     */
    public static GiftsPreviewDialog getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftsPreviewDialog.class) {
                if (instance == null) {
                    instance = new GiftsPreviewDialog(context);
                }
            }
        }
        return instance;
    }

    private void playFile(String path) {
        try {
            // A tap anywhere skips the current file without an error toast. The listener is
            // replaced for each file so that it finishes the right path.
            container.setOnClickListener(v -> finishPlayback(path, false));
            FileInputStream fin = new FileInputStream(path);
            // A fresh callback is stored as currentLoad before decoding starts, so a late result
            // for a skipped file fails the identity check and is ignored.
            PreviewLoadCallback load = new PreviewLoadCallback(this, path);
            currentLoad = load;
            parser.decodeFromInputStream(fin, path, load, true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A missing file counts as a failure: the toast is shown and the queue moves on, just
            // as for a decode error.
            finishPlayback(path, true);
        }

    }

    /**
     * Shared end step for every file, which clears currentLoad so that any pending decode result
     * is void. Removal is by value, so with duplicate paths the first equal entry goes. Example:
     * with queue [a, b], finishPlayback(a, false) leaves [b] and plays b; finishPlayback(b, false)
     * then empties the queue, dismisses the dialog and drops the singleton.
     */
    final void finishPlayback(String path, boolean error) {
        if (error) {
            ToastUtils.show(R.string.call_show_load_failed);
        }
        previewView.stopAnimation(true);
        currentLoad = null;
        pendingPaths.remove(path);
        if (pendingPaths.size() > 0) {
            playFile(pendingPaths.get(0));
        } else {
            dismiss();
            instance = null;
        }
    }

    /**
     * If show or the first playFile throws, loading is reset so that the next enqueue tries again,
     * and the path stays queued. Example: enqueue(a) while idle shows the dialog and plays a;
     * enqueue(b) during a only appends, and b plays when a ends.
     */
    public synchronized void enqueue(String path) {
        pendingPaths.add(path);
        if (!loading) {
            loading = true;
            try {
                show();
                playFile(pendingPaths.get(0));
            } catch (Exception e) {
                loading = false;
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container, view and parser exist only after show has triggered onCreate; playFile
        // relies on them.
        container = new RelativeLayout(context);
        previewView = new SVGAImageView(context);
        parser = new SVGAParser(context);
        // A single loop per file, so onFinished fires after one pass and advances the queue.
        previewView.setLoops(1);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(previewView, params);

        setContentView(container);

        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params1 = window.getAttributes();
        // Anchored at the top-left corner and sized to the full screen width and height, so the
        // animation covers the whole screen.
        window.setGravity(Gravity.START | Gravity.TOP);
        params1.width = DensityUtil.getScreenWidth(context);
        params1.height = DensityUtil.getScreenHeight(context);
        window.setAttributes(params1);

        // Any dismissal, including the one at the end of the queue, lets the next enqueue show the
        // dialog again.
        setOnDismissListener(dialog -> loading = false);
    }

    /**
     * Decode callback for one path. It holds the dialog explicitly and compares itself with
     * currentLoad, so only the latest request acts.
     */
    class PreviewLoadCallback implements SVGAParser.ParseCompletion {

        private final String path;
        private final GiftsPreviewDialog dialog;

        PreviewLoadCallback(GiftsPreviewDialog dialog, String path) {
            this.dialog = dialog;
            this.path = path;

        }

        @Override
        public void onComplete(@NotNull SVGAVideoEntity videoItem) {
            if (dialog.currentLoad != this) {
                return;
            }
            // Logs the decoded video size as JSON before playback starts.
            LogUtils.logInfo("大小 ： "+ JsonUtils.toJson( videoItem.getVideoSize()));
            com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem);
            dialog.previewView.setImageDrawable(drawable);
            // The play callback is tied to this load, so onFinished finishes the same path that
            // was decoded.
            dialog.previewView.setCallback(new PreviewPlayCallback(this));
            dialog.previewView.startAnimation();
        }

        @Override
        public void onError() {
            if (dialog.currentLoad != this) {
                return;
            }
            dialog.finishPlayback(path, true);
        }

        /**
         * Only onFinished acts: the end of the single loop finishes this path without an error and
         * moves on to the next file.
         */
        class PreviewPlayCallback implements SVGACallback {

            PreviewLoadCallback loadCallback;

            PreviewPlayCallback(PreviewLoadCallback loadCallback) {
                this.loadCallback = loadCallback;
            }

            @Override
            public void onFinished() {
                loadCallback.dialog.finishPlayback(loadCallback.path, false);
            }

            @Override
            public void onStep(int i, double v) {

            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onPause() {

            }
        }
    }
}
