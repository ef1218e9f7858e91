/*
 * Compound input for a verification code that inflates a layout holding an EditText, a clear
 * button and a countdown TextView, whose fields Butter Knife fills in initView. Text changes pass
 * through an internal watcher that first forwards to an optional outside watcher and then shows or
 * hides the clear button. startCountDown runs a 60-to-0 second RxJava timer on the main thread and
 * keeps its Disposable in countDownDisposable. resetCountDown and any restart dispose that timer,
 * and the click and colour setters act only while that field is null or disposed.
 */
package com.syralia.mine.components;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.mine.R;
import com.syralia.mine.R2;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class CodeEditText extends FrameLayout {

    @BindView(R2.id.mine_code_edit)
    EditText mCodeEdit;

    @BindView(R2.id.mine_code_delete)
    ImageButton mCodeDelete;

    @BindView(R2.id.mine_count_down_text)
    TextView mCountDownSMSText;

    /**
     * Handle of the running countdown, assigned in onSubscribe and null before the first
     * startCountDown; disposing it stops onNext and onComplete, which is how restart and reset
     * cancel the timer.
     */
    private Disposable countDownDisposable;
    /**
     * Optional outside watcher, possibly null; it is read on every change, so it can be swapped at
     * any time.
     */
    private TextWatcher textWatcher;

    public CodeEditText(Context context) {
        super(context);
        initView(context);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setText(null) leaves the field empty, which runs the watchers and hides the clear button.
     */
    public void clearCode() {
        mCodeEdit.setText(null);
    }

    /**
     * After clearCode or the clear button this returns an empty string rather than null.
     */
    public String getCode() {
        return mCodeEdit.getText().toString();
    }

    /**
     * Called by every constructor. inflate with this as root attaches the layout and returns this
     * view, so ButterKnife.bind fills the fields from its children; every other method needs this
     * to have run.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.mine_code_input_text, this);
        ButterKnife.bind(view);

        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The outside watcher hears the change before the clear button is updated.
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
                // The clear button shows only when there is text. INVISIBLE keeps its layout
                // space, and clicks are switched off along with it.
                if (s.length() > 0) {
                    mCodeDelete.setVisibility(VISIBLE);
                    mCodeDelete.setClickable(true);
                } else {
                    mCodeDelete.setVisibility(INVISIBLE);
                    mCodeDelete.setClickable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
            }
        });

        // Clearing goes through setText, so it triggers the watchers the same way typing does.
        mCodeDelete.setOnClickListener(v -> mCodeEdit.setText(null));
    }

    public void startCountDown() {
        startCountDownTimer();
    }

    /**
     * Disposing stops the timer before onComplete can run, so the label is set here instead; the
     * colour set by startCountDownTimer is left unchanged.
     */
    public void resetCountDown() {
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        mCountDownSMSText.setText(R.string.mine_get_code);
        mCountDownSMSText.setClickable(true);
    }

    private void startCountDownTimer() {
        // A running timer is stopped first so that two timers never write to the same label.
        if (countDownDisposable != null && !countDownDisposable.isDisposed()) {
            countDownDisposable.dispose();
        }

        mCountDownSMSText.setVisibility(VISIBLE);
        mCountDownSMSText.setClickable(false);
        mCountDownSMSText.setTextColor(getResources().getColor(R.color.base_blue_3bc3ff));
        // interval(0, 1s) emits 0, 1, 2, ... starting at once. take(61) keeps 0..60 and map turns
        // them into 60..0, so the label reads 60s immediately and 0s after sixty seconds, then
        // completes. interval ticks on a background scheduler, so observeOn moves view updates to
        // the main thread.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(61)
                .map(aLong -> 60 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {

                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        countDownDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        mCountDownSMSText.setText(aLong + "s");
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        mCountDownSMSText.setText(R.string.reset_get_code);
                        mCountDownSMSText.setClickable(true);
                    }
                });

    }

    public void setCode(String code) {
        mCodeEdit.setText(code);
    }

    /**
     * This is ignored while a countdown is active, so the label stays unclickable mid-count;
     * before any timer has started, the flag applies directly.
     */
    public void setCountDownClick(boolean countDownClick) {
        if (countDownDisposable == null || countDownDisposable.isDisposed()) {
            mCountDownSMSText.setClickable(countDownClick);
        }
    }

    public void setCountDownTextClickListener(OnClickListener countDownTextClickListener) {
        mCountDownSMSText.setOnClickListener(countDownTextClickListener);
    }

    /**
     * colorId is a colour resource id resolved through getResources(). Like the click setter, it
     * does nothing during a countdown, so the colour from startCountDownTimer stays.
     */
    public void setCountDownTextColor(int colorId) {
        if (countDownDisposable == null || countDownDisposable.isDisposed()) {
            mCountDownSMSText.setTextColor(getResources().getColor(colorId));
        }
    }

    public void setEditStatus(boolean status) {
        mCodeEdit.setEnabled(status);
    }

    public void setTextWatcher(TextWatcher textWatcher) {
        this.textWatcher = textWatcher;
    }
}
