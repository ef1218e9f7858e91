/*
 * A search bar widget that reads a focus flag and side margins from XML attributes, builds its
 * child views, and passes typing and the search key on to listeners. Each text edit starts a 50 ms
 * delayed task on the main thread, unless one is already pending. That task updates the clear icon
 * when auto clear is on and hands the trimmed text to the ContentListener. Detaching from the
 * window disposes any pending task. collapseHint slides the hint block to the left edge of the
 * box, then moves the hint text into the EditText. Setters that return this can be chained.
 */
package com.syralia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.util.KeyboardUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SearchWrapView extends FrameLayout {
    private final static String TAG = "SearchWrapView";

    @BindView(R2.id.toolbar_search_hint_iv)
    ImageView searchHintIv;
    @BindView(R2.id.toolbar_search_hint_tv)
    TextView searchHintTv;
    @BindView(R2.id.toolbar_search_et)
    EditText searchEt;
    @BindView(R2.id.toolbar_search_rl)
    RelativeLayout searchRl;
    @BindView(R2.id.toolbar_search_hint_wrap)
    LinearLayout searchHintWrap;
    @BindView(R2.id.toolbar_search_clear_iv)
    ImageView searchClearIv;
    /**
     * Fixed height of the search box in pixels (36dp), set in initView before setMargin reads it.
     */
    private int searchHeight;
    /**
     * When false, typing never changes the clear icon's visibility.
     */
    private boolean autoClearEnabled;

    /**
     * Start inset in pixels (10dp) that both the slide target and the collapsed hint position use,
     * so the animation ends where the new layout puts the hint.
     */
    private int hintMargin;

    public SearchWrapView(Context context) {
        this(context, null);
    }

    public SearchWrapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 平移 hint 到左侧后显示输入提示
     */
    public void collapseHint(@StringRes int resId) {
        // The offset is measured at call time, so the view must already be laid out for the window
        // positions to mean anything.
        float toX = getTranslateX();
        TranslateAnimation translateAnimation =
                new TranslateAnimation(0, toX, 0, 0);
        translateAnimation.setDuration(300);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showSearchHint(resId);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The animation does not keep its end state; the view snaps back, and showSearchHint then
        // places it at the same spot through layout params.
        searchHintWrap.startAnimation(translateAnimation);
    }

    public void setHintIcon(@DrawableRes int resId) {
        searchHintIv.setImageResource(resId);
    }

    /**
     * Horizontal distance from the hint block's current left edge to the box's left edge plus
     * hintMargin. Example: box at x=40, hintMargin 30px, hint at x=200 gives 40+30-200 = -130, a
     * move 130px to the left.
     */
    private int getTranslateX() {
        int[] hintLocation = new int[2];
        searchHintWrap.getLocationInWindow(hintLocation);
        int startX = hintLocation[0];
        int[] searchLocation = new int[2];
        searchRl.getLocationInWindow(searchLocation);
        int endX = searchLocation[0];
        return endX + hintMargin - startX;
    }

    @SuppressLint("CustomViewStyleable")
    public SearchWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The TypedArray is recycled before initView, so every attribute the view needs is copied
        // into locals first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.base_SearchWrapView,
                defStyleAttr, 0);
        boolean hasFocus = typedArray.getBoolean(R.styleable.base_SearchWrapView_base_search_focus, false);
        int leftMargin = typedArray.getDimensionPixelOffset(R.styleable.base_SearchWrapView_base_search_left_margin, 0);
        int rightMargin = typedArray.getDimensionPixelOffset(R.styleable.base_SearchWrapView_base_search_right_margin, 0);
        typedArray.recycle();
        initView(context, hasFocus, leftMargin, rightMargin);
    }

    /**
     * Only affects later edits; the icon's current visibility stays as it is until the next
     * delayed callback.
     */
    public SearchWrapView setAutoClear(boolean autoClear) {
        autoClearEnabled = autoClear;
        return this;
    }

    public View getClearIcon() {
        return searchClearIv;
    }

    public EditText getSearchEt() {
        return searchEt;
    }

    /**
     * Passing false does nothing; it does not hide a keyboard that is already shown.
     */
    public SearchWrapView setKeyboardShown(boolean shown) {
        if (shown) {
            KeyboardUtil.showKeyboardDelayed(searchEt);
        }
        return this;
    }

    private void initView(Context context, boolean hasEtFocus, int leftMargin,int rightMargin) {
        // The layout is inflated into this view, so the bound child views exist before ButterKnife
        // looks them up.
        inflate(context, R.layout.base_search_wrap, this);
        ButterKnife.bind(this);
        searchHeight = DensityUtil.dp2px(context, 36.0F);
        hintMargin = DensityUtil.dp2px(context, 10.0F);
        // Must follow the searchHeight assignment, or the box would get a height of zero.
        setMargin(leftMargin, rightMargin);

        if (hasEtFocus) {
            searchEt.setVisibility(View.VISIBLE);
        } else {
            searchEt.setVisibility(View.GONE);
        }
        // Emptying the text also fires afterTextChanged, so listeners receive an empty string
        // after the 50 ms delay.
        searchClearIv.setOnClickListener(view -> searchEt.setText(""));

        searchEt.setOnEditorActionListener((textView, actionId, event) -> {
            // Other actions are still consumed by
            // returning true, but they reach no listener.
            if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                // The keyboard is hidden before either listener runs. Both the deprecated listener
                // and the ContentListener get the event, if set.
                KeyboardUtil.hideKeyboard(searchEt);
                if (null != editorActionListener) {
                    editorActionListener.onEditorAction(textView, actionId, event);
                }
                if (null != contentListener) {
                    contentListener.onEditorAction(textView, actionId);
                }
            }
            return true;
        });

        Message message = new Message();
        message.what = 3;

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // After the one-shot task finishes, RxJava marks it disposed, so the next edit
                // schedules a new one. Edits made while a task is pending add no task. The pending
                // callback reads the text as it is when it fires.
                if (null == searchDisposable || searchDisposable.isDisposed()) {
                    searchDisposable = scheduleSearch();
                }
            }
        });
    }


    /**
     * 显示 hint
     */
    public void showSearchHint(@StringRes int hintResId) {
        // The new params replace the centered placement. The hint block now spans the width,
        // starts hintMargin in, and stays vertically centered.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // A value of 0 turns horizontal centering off. The -1 on the next line is
        // RelativeLayout.TRUE, which turns vertical centering on.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,0);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        layoutParams.setMarginStart(hintMargin);
        searchHintWrap.setLayoutParams(layoutParams);
        searchHintTv.setVisibility(GONE);
        searchEt.setHint(hintResId);
    }

    /**
     * 设置键盘的Action 监听器
     */
    private TextView.OnEditorActionListener editorActionListener;

    @Deprecated
    public void setSearchActionListener(TextView.OnEditorActionListener listener) {
        editorActionListener = listener;
    }

    public interface ContentListener {
        void onContentChanged(String content);

        void onEditorAction(TextView v, int actionId);
    }

    private ContentListener contentListener;

    public void setContentListener(ContentListener listener) {
        contentListener = listener;
    }


    /**
     * 输入变化后延迟回调内容
     */
    private Disposable searchDisposable;

    public void setClearIconVisible(boolean visible) {
        searchClearIv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The emitted value is ignored; the stream only serves as a delayed main-thread trigger.
     */
    private Disposable scheduleSearch() {
        return Observable.just("")
                .delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(commandStr -> {
                    // Icon shows for any non-empty text, including spaces only, because it checks
                    // the untrimmed length.
                    if (autoClearEnabled) {
                        setClearIconVisible(searchEt.getText().length() > 0);
                    }
                    if (contentListener != null) {
                        contentListener.onContentChanged(searchEt.getText().toString().trim());
                    }
                }, throwable -> {
                    // Errors are only logged, so a failing listener does not crash the stream.
                    LogUtils.logInfo(throwable.getMessage());
                });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Prevents a pending callback from touching views or listeners after the view leaves the
        // window.
        if (null != searchDisposable && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

    public void setContent(String keyword) {
        searchEt.setText(keyword);
        // Moves the cursor to the end. keyword must not be null, since its length is read.
        searchEt.setSelection(keyword.length());
    }

    public void setMargin(int leftMargin, int rightMargin) {
        // LinearLayout params mean the box's parent is expected to be a LinearLayout. Only the
        // side margins change; the height stays searchHeight.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, searchHeight);
        layoutParams.setMargins(leftMargin, 0, rightMargin, 0);
        searchRl.setLayoutParams(layoutParams);
    }
}
