/*
 * A text view that lets the user long-press to highlight its text and then drag either edge of the
 * highlight. Touches reach handleTouch only after setPopupListener has been called and a layout
 * exists. A press polled by longPressRunnable enters the selecting state, which selects the whole
 * text, and later presses inside the range move its nearer edge through updateSelection.
 * updateSelection keeps one BackgroundColorSpan on the text and records the ordered range in
 * lastStart and lastEnd, which onDraw uses for the handles and the next press uses as its drag
 * base. Quick taps go to the stored click listener, and lifting after a selection notifies the
 * PopupListener.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.ringtone.audio.VibratorHelper;

public class SelectableTextView extends AppCompatTextView {

    public static final String TAG = "SelectableTextView";

    /**
     * Gesture states: NONE means no gesture is live, PRESSED waits for the long-press poll, and
     * SELECTING means a range exists and presses drag its edges.
     */
    public static final int STATE_NONE = -1;
    public static final int STATE_PRESSED = 0;
    public static final int STATE_SELECTING = 1;

    private int topBound;
    private int rightBound;
    private Paint selectionPaint;

    private float downX = 0;
    private float downY = 0;
    private float moveX = 0;
    private float moveY = 0;

    /**
     * Holds one of the STATE_ values; the field's default of 0 equals STATE_PRESSED.
     */
    private int state;
    private int longPressTicks = 0;

    /**
     * Raw edges as set by touch; either may be the larger, since updateSelection orders them.
     */
    private int selectionStart = 0;
    private int selectionEnd = 0;
    /**
     * The ordered, clamped range last applied by updateSelection, or -1 after a reset.
     */
    private int lastStart = -1;
    private int lastEnd = -1;

    private BackgroundColorSpan highlightSpan;
    private String selectedText;
    private Spannable spannable;
    private boolean allSelected;

    private Handler handler = new Handler();
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private PopupListener popupListener;

    private boolean popupEnabled = false;
    private boolean draggingStart = false;
    private boolean draggingEnd = false;
    /**
     * True while a finger is down; resetSelection does nothing while it is set.
     */
    private boolean touched;
    private int[] locationBuf = new int[2];

    public SelectableTextView(Context context) {
        super(context);
        initView(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Stores the text as spannable so later casts of getText() to Spannable hold and the
        // highlight span can be set on it.
        setText(getText(), BufferType.SPANNABLE);
        topBound = DensityUtil.getStatusBarHeight(context) + DensityUtil.dp2px(context, 45f);
        rightBound = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 56f);
        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(Color.parseColor("#007aff"));
        selectionPaint.setStrokeWidth(5f);
    }

    /**
     * positive decides how an empty range widens: by one character when true, to the whole text
     * when false. force reapplies the span even when the range is unchanged.
     */
    private void updateSelection(boolean positive, boolean force) {
        // Orders and clamps the edges; for example, edges 12 and 4 on a text of length 8 become
        // 4..8.
        int start = Math.min(selectionStart, selectionEnd);
        int end = Math.max(selectionStart, selectionEnd);

        int length = getText().length();
        if (start > length) {
            start = length;
        }
        if (end > length) {
            end = length;
        }
        // An empty range grows by one character, or covers the whole text
        if (start == end) {
            // With length 10, an empty range at 3 becomes 3..4 when positive and an empty range at
            // 10 becomes 9..10; when not positive, either becomes 0..10.
            if (positive) {
                if (end == length) {
                    start = length - 1;
                } else {
                    end = start + 1;
                }
            } else {
                start = 0;
                end = length;
            }
        }
        // Set before the early return so it stays current even when nothing is redrawn.
        this.allSelected = start == 0 && end == length;
        // Skipping an unchanged range avoids rewriting the span on each move event that lands on
        // the same characters.
        if (start == lastStart && end == lastEnd && !force) {
            return;
        }

        lastStart = start;
        lastEnd = end;

        if (getText() != null) {
            spannable = (Spannable) getText();
        }

        if (spannable != null && spannable.length() > 0) {
            // One span object is created once and then moved; removing it before setting it again
            // keeps a single highlight on the text.
            if (highlightSpan == null) {
                int color = Color.parseColor("#30007aff");
                highlightSpan = new BackgroundColorSpan(color);
            }
            // selectedText is what getSelector returns and what onDraw and restoreSelection test
            // for emptiness.
            selectedText = spannable.subSequence(start, end).toString();
            spannable.removeSpan(highlightSpan);
            spannable.setSpan(highlightSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        invalidate();
    }

    private void clearSelection() {
        // Passing false makes an empty range cover the whole text, so this selects everything when
        // the press was a single point.
        setSelectedText(false);
    }

    private boolean handleTouch(MotionEvent event) {
        int x;
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.logDebug("touch event : down");
                touched = true;
                downX = moveX = event.getX();
                downY = moveY = event.getY();
                // A fresh press forgets the previous range, anchors both edges at the touched
                // character and starts the long-press poll almost at once.
                if (state != STATE_SELECTING) {
                    state = STATE_PRESSED;
                    longPressTicks = 0;
                    lastStart = -1;
                    lastEnd = -1;
                    draggingStart = false;
                    draggingEnd = false;
                    x = (int) downX;
                    y = (int) downY;
                    selectionStart = offsetForPoint(x, y);
                    selectionEnd = selectionStart;
                    handler.postDelayed(longPressRunnable, 1);
                } else {
                    // While selecting, the press either grabs an edge of the range restored from
                    // lastStart and lastEnd or, landing outside it, ends the selection.
                    if (popupListener != null) {
                        popupListener.onDragStart();
                    }
                    selectionStart = lastStart;
                    selectionEnd = lastEnd;
                    x = (int) downX;
                    y = (int) downY;
                    int off = offsetForPoint(x, y);
                    if (off < selectionStart || off > selectionEnd) {
                        state = STATE_NONE;
                        hideSelection();
                    } else {
                        // Drag whichever edge of the selection is nearer to the touch
                        if (Math.abs(selectionStart - off) < Math.abs(selectionEnd - off)) {
                            // With a range of 4..12, a touch at offset 6 drags the start (2 < 6);
                            // a touch at 8 drags the end, because ties go to the end.
                            draggingStart = true;
                            draggingEnd = false;
                        } else {
                            draggingStart = false;
                            draggingEnd = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.logDebug("touch event : move");
                moveX = event.getX();
                moveY = event.getY();
                if (state == STATE_SELECTING) {
                    if (draggingStart) {
                        x = (int) moveX;
                        y = (int) moveY;
                        selectionStart = offsetForPoint(x, y);
                        // Keeps the parent, such as a scrolling list, from taking over the gesture
                        // while an edge is dragged.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        // Passing true means edges dragged onto one character widen to a single
                        // character instead of selecting everything; crossed edges are reordered
                        // in updateSelection.
                        setSelectedText(true);
                    } else if (draggingEnd) {
                        x = (int) moveX;
                        y = (int) moveY;
                        selectionEnd = offsetForPoint(x, y);
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setSelectedText(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtils.logDebug("touch event : up");
                } else {
                    LogUtils.logDebug("touch event : cancel");
                }
                handler.removeCallbacks(longPressRunnable);
                touched = false;
                if (state == STATE_SELECTING) {
                    // The end of a drag or long press is reported only when some text is selected,
                    // and the parent may intercept touches again afterwards.
                    if (popupListener != null && !TextUtils.isEmpty(getSelector())) {
                        popupListener.onSelectionFinished();
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    state = STATE_NONE;
                    hideSelection();
                    // A lift counts as a tap when the finger moved less than 10 pixels on each
                    // axis and fewer than 6 poll ticks had passed.
                    if (Math.abs(moveX - downX) < 10 && Math.abs(moveY - downY) < 10 && longPressTicks < 6) {
                        if (clickListener != null) {
                            clickListener.onClick(this);
                        }
                    }
                    // Returning false leaves a tap or an abandoned press unconsumed.
                    return false;
                }
                break;
        }
        return true;
    }

    private void setSelectedText(boolean positive) {
        updateSelection(positive, false);
    }

    private int offsetForPoint(int x, int y) {
        // Without a layout there is no text position to map, so the first character is used.
        if (getLayout() == null) {
            return 0;
        }
        // Touch coordinates are shifted by the padding into the layout's own coordinate space.
        int line = getLayout().getLineForVertical(y - getPaddingTop());
        return getLayout().getOffsetForHorizontal(line, (x - getPaddingStart()));
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    public void resetSelection() {
        if (touched) {
            return;
        }
        LogUtils.logDebug("reset selected");
        // Leaves the view in the pressed state rather than none, clears the range and removes any
        // pending long-press poll.
        state = STATE_PRESSED;
        lastStart = -1;
        lastEnd = -1;
        selectionStart = 0;
        selectionEnd = 0;
        draggingStart = false;
        draggingEnd = false;
        longPressTicks = 0;

        hideSelection();
        handler.removeCallbacks(longPressRunnable);
    }

    /**
     * Finds the selection again by its text, using the first occurrence; if that text no longer
     * appears, the selection is hidden.
     */
    public void restoreSelection() {
        if (!TextUtils.isEmpty(selectedText)) {
            selectionStart = getText().toString().indexOf(selectedText);
            if (selectionStart < 0) {
                hideSelection();
                return;
            }
            selectionEnd = selectionStart + selectedText.length();
            LogUtils.logDebug("restore：start-" + selectionStart + ",end-" + selectionEnd + ",lastStart-" + lastStart + ",lastEnd-" + lastEnd);
            // force is needed because hideSelection removes the span but keeps lastStart and
            // lastEnd, so an identical range would otherwise skip reapplying it. A non-empty
            // selectedText gives a non-empty range, so positive has no effect here.
            updateSelection(false, true);
        } else {
            hideSelection();
        }
    }

    public String getSelector() {
        return selectedText;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.logDebug("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.logDebug("onDetachedFromWindow");
        // touched is cleared first so that the reset below is not skipped.
        touched = false;
        resetSelection();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Handles are drawn only while text is selected, at the layout positions of lastStart and
        // lastEnd shifted by the padding.
        if (!TextUtils.isEmpty(selectedText)) {
            float startX = getLayout().getPrimaryHorizontal(lastStart) + getPaddingLeft();
            float endX = getLayout().getPrimaryHorizontal(lastEnd) + getPaddingLeft();

            float startTY = getLayout().getLineTop(getLayout().getLineForOffset(lastStart)) + getPaddingTop();
            float startBY = getLayout().getLineBottom(getLayout().getLineForOffset(lastStart)) + getPaddingTop();
            float endTY = getLayout().getLineTop(getLayout().getLineForOffset(lastEnd)) + getPaddingTop();
            float endBY = getLayout().getLineBottom(getLayout().getLineForOffset(lastEnd)) + getPaddingTop();
            // Selection handles: a bar at each edge with a knob above the start and below the end
            canvas.drawLine(startX, startTY, startX, startBY, selectionPaint);
            canvas.drawLine(endX, endTY, endX, endBY, selectionPaint);
            // Knob centres sit 13 px beyond the line edge with a radius of 15 px, so each knob
            // overlaps its bar by 2 px.
            canvas.drawCircle(startX, startTY - 13f, 15f, selectionPaint);
            canvas.drawCircle(endX, endBY + 13f, 15f, selectionPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing selected, the movement method sees each event first, so spans such as links
        // can still react.
        if (TextUtils.isEmpty(selectedText)) {
            getMovementMethod().onTouchEvent(this, (Spannable) getText(), event);
        }
        if (popupEnabled && getLayout() != null) {
            return handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Stored for handleTouch, which reports taps itself instead of passing them to the default
        // handling.
        if (l != null) {
            clickListener = l;
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        super.setOnLongClickListener(l);
        // Stored so the long-press poll can call it on entering the selecting state.
        if (l != null) {
            longClickListener = l;
        }
    }

    @Override
    protected boolean getDefaultEditable() {
        return false;
    }

    public void doNothing() {

    }

    public void setPopupListener(PopupListener listener) {
        // The flag is set whatever listener is passed, so this call is what switches touches to
        // handleTouch.
        popupEnabled = true;
        this.popupListener = listener;
    }

    public void setTouched(boolean touched) {
        // Lets outside code mark a gesture as live so that resetSelection is skipped.
        this.touched = touched;
    }

    public void hideSelection() {
        LogUtils.logDebug("hide selected text");
        // Emptying selectedText stops onDraw from drawing handles and makes getSelector report
        // nothing; lastStart and lastEnd are kept for the next press.
        selectedText = "";
        if (spannable != null && highlightSpan != null) {
            spannable.removeSpan(highlightSpan);
        }
        invalidate();
    }

    // Polls every 50 ms while the finger stays still; six ticks count as a long press
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_NONE) {
                return;
            }
            // The first run comes 1 ms after the press and later ones 50 ms apart, so the sixth
            // tick lands about 251 ms after the press.
            if (Math.abs(moveX - downX) < 10 && Math.abs(moveY - downY) < 10) {
                if (state == STATE_SELECTING) {
                    return;
                }
                longPressTicks++;
                if (longPressTicks >= 6) {
                    draggingStart = draggingEnd = false;
                    LogUtils.logDebug("track up long press");
                    new VibratorHelper(getContext()).vibrate(30L);
                    // A long press on a single point selects the whole text before entering the
                    // selecting state.
                    if (selectionStart == selectionEnd) {
                        clearSelection();
                    }
                    state = STATE_SELECTING;
                    if (longClickListener != null) {
                        longClickListener.onLongClick(SelectableTextView.this);
                    }
                } else {
                    handler.postDelayed(this, 50);
                }
            } else {
                // Moving 10 px or more on either axis abandons the press and stops the polling.
                state = STATE_NONE;
            }
        }
    };

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            handler.removeCallbacks(restoreRunnable);
            if (lastStart != -1) {
                handler.postDelayed(restoreRunnable, 100);
            }
        }
    };

    private Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.logDebug("scroller finish, restore to display");
            if (!TextUtils.isEmpty(selectedText) && popupListener != null) {
                popupListener.onSelectionFinished();
            }
        }
    };

    /**
     * onDragStart fires when a press lands while text is selected; onSelectionFinished fires on
     * lift when the selection is not empty.
     */
    public interface PopupListener {
        void onDragStart();
        void onSelectionFinished();
    }
}
