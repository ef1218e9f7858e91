package com.syralia.media.core.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;

/**
 * The strip under a video being cut: the video's frames side by side, two handles that choose the
 * kept span and a line at the playing position. Times are milliseconds of videoLength spread over
 * the track between the handles' outer edges.
 */
public class CutVideoThumbView extends FrameLayout {

    private final VideoThumbAdapter adapter;
    private final RecyclerView thumbList;
    private final ThumbnailView handles;
    private final View seekBar;

    private long videoLength;
    private long minSecond;

    /** (startTime, endTime, time at the moved handle, whether the left handle moved) */
    private Function4<Long, Long, Long, Boolean, Unit> onSelectCutTime;
    private Function0<Unit> onStopScroll;
    private Function0<Unit> onLeftDrag;
    private Function0<Unit> onRightDrag;
    private Function0<Unit> onPrepared;

    public CutVideoThumbView(Context context) {
        this(context, null);
    }

    public CutVideoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new VideoThumbAdapter(context);
        thumbList = new RecyclerView(context);
        thumbList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        thumbList.setAdapter(adapter);
        handles = new ThumbnailView(context);
        seekBar = new View(context);
        seekBar.setBackgroundColor(Color.WHITE);
        int hw = handles.getHandleWidth();
        thumbList.setPadding(hw, 0, hw, 0);
        addView(thumbList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(handles, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(seekBar, new LayoutParams(Math.max(1, hw / 4), ViewGroup.LayoutParams.MATCH_PARENT));
        seekBar.setTranslationX(hw);

        handles.setOnLeftDragBlock(left -> {
            notifyCut(getStartTime(), true);
            invoke(onLeftDrag);
            return Unit.INSTANCE;
        });
        handles.setOnRightDragBlock(right -> {
            notifyCut(getEndTime(), false);
            invoke(onRightDrag);
            return Unit.INSTANCE;
        });
        handles.setOnDragStopBlock(() -> {
            invoke(onStopScroll);
            return Unit.INSTANCE;
        });
        handles.setOnPrepared(() -> {
            applyMinInterval();
            invoke(onPrepared);
            return Unit.INSTANCE;
        });
    }

    private static void invoke(Function0<Unit> block) {
        if (block != null) {
            block.invoke();
        }
    }

    private void notifyCut(long frameTime, boolean leftAction) {
        if (onSelectCutTime != null) {
            onSelectCutTime.invoke(getStartTime(), getEndTime(), frameTime, leftAction);
        }
    }

    /** The width the whole video spans, between the two handles' outer edges. */
    private float trackWidth() {
        return handles.getWidth() - 2f * handles.getHandleWidth();
    }

    private long timeAt(float x) {
        float track = trackWidth();
        if (track <= 0) {
            return 0;
        }
        return (long) (x / track * videoLength);
    }

    private void applyMinInterval() {
        if (videoLength > 0 && trackWidth() > 0) {
            handles.setMinInterval((int) (minSecond * trackWidth() / videoLength));
        }
    }

    public long getStartTime() {
        return timeAt(handles.getLeftInterval());
    }

    public long getEndTime() {
        // Before the first layout no span is chosen yet, so the whole video counts.
        return trackWidth() > 0 ? timeAt(handles.getRightInterval()) : videoLength;
    }

    public int getStartSecondTime() {
        return (int) (getStartTime() / 1000);
    }

    public int getEndSecondTime() {
        return (int) (getEndTime() / 1000);
    }

    public RectF getStartInterval() {
        return new RectF(handles.getLeftRectF());
    }

    public RectF getEndInterval() {
        return new RectF(handles.getRightRectF());
    }

    public RectF getLeftInterval() {
        return getStartInterval();
    }

    public void setLeftInterval(RectF interval) {
        handles.setLeftInterval(interval);
    }

    public RectF getRightInterval() {
        return getEndInterval();
    }

    public void setRightInterval(RectF interval) {
        handles.setRightInterval(interval);
    }

    public long getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(long videoLength) {
        this.videoLength = videoLength;
        applyMinInterval();
    }

    public long getMinSecond() {
        return minSecond;
    }

    /** The shortest span that can be chosen, in milliseconds. */
    public void setMinSecond(long minSecond) {
        this.minSecond = minSecond;
        applyMinInterval();
    }

    /** frameCount frames share the track's width. */
    public void calcItemWidth(int frameCount) {
        if (frameCount > 0) {
            adapter.setItemWidth((int) (trackWidth() / frameCount));
        }
    }

    public void addData(String path) {
        adapter.addAllData(Collections.singletonList(path));
    }

    public void clearData() {
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }

    public void setHandler(@DrawableRes int resId) {
        handles.setHandlerBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    public void setSeekBarProgress(int position) {
        int hw = handles.getHandleWidth();
        float x = videoLength > 0 ? position * trackWidth() / videoLength : 0;
        seekBar.setTranslationX(hw + Math.max(0, Math.min(x, trackWidth())));
    }

    public void setSeekBarVisible(boolean visible) {
        seekBar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setThumbEnabled(boolean enabled) {
        handles.setEnabled(enabled);
    }

    public Function4<Long, Long, Long, Boolean, Unit> getOnSelectCutTime() {
        return onSelectCutTime;
    }

    public void setOnSelectCutTime(Function4<Long, Long, Long, Boolean, Unit> onSelectCutTime) {
        this.onSelectCutTime = onSelectCutTime;
    }

    public Function0<Unit> getOnStopScroll() {
        return onStopScroll;
    }

    public void setOnStopScroll(Function0<Unit> onStopScroll) {
        this.onStopScroll = onStopScroll;
    }

    public Function0<Unit> getOnLeftDrag() {
        return onLeftDrag;
    }

    public void setOnLeftDrag(Function0<Unit> onLeftDrag) {
        this.onLeftDrag = onLeftDrag;
    }

    public Function0<Unit> getOnRightDrag() {
        return onRightDrag;
    }

    public void setOnRightDrag(Function0<Unit> onRightDrag) {
        this.onRightDrag = onRightDrag;
    }

    public Function0<Unit> getOnPrepared() {
        return onPrepared;
    }

    public void setOnPrepared(Function0<Unit> onPrepared) {
        this.onPrepared = onPrepared;
    }
}
