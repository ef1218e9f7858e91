/*
 * Shows the device log inside an activity. The output button starts a background thread that,
 * about once a second, dumps the logcat buffer at the level chosen in the spinner and splits it
 * into entries at today's MM-dd stamp. It posts each result to the UI thread, where entries are
 * filtered case-insensitively by the text field and lines containing "E/" turn red. The view keeps
 * scrolling to the bottom until the user touches it, and onDestroy clears running to end the loop.
 */
package com.syralia.test.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.syralia.base.util.UIUtil;
import com.syralia.test.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @功能:测试工具
 */
@Route(path = "/Test/LogcatOutputActivity")
public class LogcatOutputActivity extends AppCompatActivity {

    private static final String TAG = "LogcatOutputActivity";
    private TextView logTextView;
    private ScrollView logScrollView;
    private EditText filterInput;
    private Button outputButton, fullScrollButton;
    private Spinner levelSpinner;
    /**
     * Volatile because the reader thread polls running while the UI thread clears it.
     */
    private volatile boolean running = false, autoScroll = true;
    /**
     * Level suffix for the logcat command; its leading space separates it from the preceding
     * options.
     */
    private String logFilter = " *:V";
    //滚动动画
    private void animateFullScrollButton() {
        // Fades the scroll-to-bottom button from opaque to transparent over five seconds;
        // setFillAfter keeps it transparent afterwards.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(5000);
        animation.setFillAfter(true);
        fullScrollButton.startAnimation(animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logcat_output);
        UIUtil.enterLayoutFullscreen(LogcatOutputActivity.this);
        outputButton = findViewById(R.id.btn_output);
        outputButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startLogcat();
            }
        });
        filterInput = findViewById(R.id.et_filter);
        logTextView = findViewById(R.id.textView);
        logScrollView = findViewById(R.id.scrollView);
        logScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // A touch-down turns auto-scrolling off and nothing in this class turns it
                    // back on; returning false leaves the event to the ScrollView, so manual
                    // scrolling still works.
                    setAutoScroll(false);
                }
                return false;
            }
        });
        levelSpinner = findViewById(R.id.spinner);
        levelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner positions 0 to 4 map to verbose, debug, info, warn and error; any other
                // position keeps the previous filter, and the new level applies from the next
                // dump.
                switch (i) {
                    case 0:
                        logFilter = " *:V";
                        break;
                    case 1:
                        logFilter = " *:D";
                        break;
                    case 2:
                        logFilter = " *:I";
                        break;
                    case 3:
                        logFilter = " *:W";
                        break;
                    case 4:
                        logFilter = " *:E";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        fullScrollButton = findViewById(R.id.btn_full_scroll);
        fullScrollButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls to the bottom once and restarts the fade, without turning auto-scrolling
                // back on.
                logScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                animateFullScrollButton();
            }
        });
        animateFullScrollButton();
    }
    //获取日期
    public String getDateString() {
        return new SimpleDateFormat("MM-dd").format(new Date());
    }
    @Override
    protected void onDestroy() {
        // The reader thread sees this at its next loop check and exits after finishing the current
        // pass.
        running = false;
        super.onDestroy();
    }
    //自动滑动
    public void setAutoScroll(boolean scroll) {
        autoScroll = scroll;
    }
    //开始获取logcat
    public void startLogcat() {
        Log.e(TAG, "开始输出日志");
        // Only one reader thread runs; running is reset in onDestroy, which ends the loop.
        if (running) return;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (running) {
                    try {
                        // -d dumps the current buffer and exits, so each pass reads the whole
                        // buffer again; -v time starts each line with its MM-dd stamp.
                        String command = "logcat -d -v time " + logFilter;
                        Process process = Runtime.getRuntime().exec(command);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                        String line;
                        final StringBuilder logBuilder = new StringBuilder();
                        // Lines are joined without newlines, and each line holding today's stamp
                        // gets two newlines before it, so dated lines start new entries and
                        // undated lines join the previous one.
                        while ((line = reader.readLine()) != null) {
                            if (line.contains(getDateString())) {
                                line = line.replaceAll(getDateString(), "\n\n" + getDateString());
                            }
                            logBuilder.append(line);
                        }
                        // Views may only be touched on the main thread, so the finished text is
                        // rendered there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String[] logLines = logBuilder.toString().split("\n\n");
                                SpannableStringBuilder logCon = new SpannableStringBuilder();
                                SpannableStringBuilder logErr = new SpannableStringBuilder();
                                for (String logLine : logLines) {
                                    // When filter text is present, only entries that contain it
                                    // (ignoring case) go into logErr; otherwise every entry goes
                                    // into logCon.
                                    if (!TextUtils.isEmpty(filterInput.getText().toString())) {
                                        if (logLine.toLowerCase().contains(filterInput.getText().toString().toLowerCase())) {
                                            logErr.append("\n\n" + logLine);
                                            if (logLine.contains("E/")) {
                                                // The span covers the last logLine.length()
                                                // characters, which is the entry just appended,
                                                // without its two leading newlines.
                                                logErr.setSpan(new ForegroundColorSpan(Color.RED), logErr.length() - logLine.length(), logErr
                                                .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            }
                                        }
                                    } else {
                                        logCon.append("\n\n" + logLine);
                                        if (logLine.contains("E/")) {
                                            logCon.setSpan(new ForegroundColorSpan(Color.RED), logCon.length() - logLine.length(), logCon
                                            .length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }
                                }
                                // The filter is read on every pass, so editing it changes the
                                // displayed entries within about a second.
                                logTextView.setText(!TextUtils.isEmpty(filterInput.getText().toString()) ? logErr : logCon);
                                // Posting defers the scroll until the new text is laid out, so the
                                // bottom includes it.
                                logScrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (autoScroll) {
                                            logScrollView.fullScroll(View.FOCUS_DOWN);
                                        }
                                    }
                                });
                            }
                        });
                    } catch (IOException e) {
                        Log.d(TAG, "获取日志失败：" + e.getMessage());
                    }
                    try {
                        // A one-second pause between dumps; an interruption is printed and the
                        // loop goes on while running is true.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
}
