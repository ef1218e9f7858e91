/*
 * Shows a text with an optional translate button and a foldable translation below it. Callers set
 * the source text, sourceId and availability, and any change to contentTv's text rechecks
 * canTranslate to show or hide the button. Tapping the button either reopens a cached Translation,
 * or starts TranslateService and posts a TranslateEvent. Results come back through
 * setTranslateResult, which switches on the translation state. While attached, the view listens on
 * EventBus so that a message for its sourceId can reset the button label.
 */
package com.syralia.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.bean.request.TranslateRequest;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LanguageDetector;
import com.syralia.base.storage.TranslateEvent;
import com.syralia.base.service.TranslateService;
import com.syralia.base.util.TaskExecutorHolder;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Translation;
import com.syralia.database.beanextra.TranslateExt;

import app.channel.AnalyticsTracker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.syralia.lib.base.icon.EventBusHelper;

public class TranslateSupportLayout extends FrameLayout {

    private static final String TAG = "TranslateSupportLayout";

    @BindView(R2.id.content_tv)
    TextView contentTv;

    @BindView(R2.id.divider)
    View divider;

    @BindView(R2.id.translation_tv)
    TextView translationTv;

    @BindView(R2.id.translate_btn)
    Button translateBtn;

    /**
     * The text checked for translation and sent to the service. It is kept apart from contentTv,
     * so set it before contentTv's text changes, or the watcher judges the old value.
     */
    private CharSequence sourceText;

    private long sourceId;

    /**
     * The last finished translation; when non-null, a tap reopens it instead of requesting again.
     */
    private Translation translation;

    /**
     * A caller switch that vetoes translation in canTranslate.
     */
    private boolean available = true;

    public TranslateSupportLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TranslateSupportLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TranslateSupportLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    protected void initView(Context context) {
        inflate(context, getLayoutResId(), this);
        ButterKnife.bind(this);
        contentTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateTranslateVisibility();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    protected int getLayoutResId() {
        return R.layout.base_layout_translate_support;
    }

    public CharSequence getSourceText() {
        // Never returns null; a null or empty source yields an empty string.
        return !TextUtils.isEmpty(sourceText) ? sourceText : "";
    }

    public Button getTranslateBtn() {
        return translateBtn;
    }

    /**
     * All five conditions must hold; an empty source or a hidden contentTv always fails.
     */
    public boolean canTranslate() {
        return available
                && AppPreferences.getInstance().isTextTranslationEnabled()
                && LanguageDetector.needsTranslation(getSourceText().toString())
                && !TextUtils.isEmpty(getSourceText())
                && contentTv.getVisibility() == VISIBLE;
    }

    public void updateTranslateVisibility() {
        if (canTranslate()) {
            translateBtn.setVisibility(View.VISIBLE);
            bindTranslateClick();
            contentTv.setPadding(0, 0, 0, 0);
        } else {
            translateBtn.setVisibility(View.GONE);
            // With no button shown, 10 dp of bottom padding keeps space under the text.
            contentTv.setPadding(0, 0, 0, DensityUtil.dp2px(BaseApplication.getAppContext(),10f));
        }
    }

    /**
     * Sent as the type in TranslateExt and TranslateEvent; subclasses can override it to tag their
     * requests.
     */
    public int getType(){
        return 1;
    }

    private void bindTranslateClick() {
        translateBtn.setOnClickListener(v -> {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(),"Wow_square_copywrite_translate");
            // A cached result is unfolded and saved back so the expanded state persists, then
            // shown without a new request.
            if (translation != null) {
                translation.setFolded(false);
                DatabaseManager.getCacheStore().saveTranslation(translation);
                setTranslateResult(translation);
            } else {
                translateBtn.setText(ResourceUtils.getString(getContext(),R.string.translating));
                // The source is trimmed before sending. The button shows the translating label
                // until a result or a timeout message changes it.
                TranslateService.start(BaseApplication.getAppContext(), TranslateRequest.general(null, getSourceText().toString().trim(),
                        new TranslateExt(getType(), sourceId)));
                TaskExecutorHolder.getExecutor().post(new TranslateEvent(
                        sourceId, getType(), false));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with onDetachedFromWindow, so a detached view receives no events.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTranslateTimeout(EventBusHelper.EventMessage message) {
        switch (message.code) {
            case 83:
                // data must be a Long; null or any other type makes this cast throw.
                if ((long) message.data == sourceId) {
                    translateBtn.setText(ResourceUtils.getString(getContext(),R.string.message_more_translate));
                }
                break;
        }
    }

    /**
     * Collapses back to the button-only state; the button label is left as it was.
     */
    public void refreshTranslateButton() {
        divider.setVisibility(View.GONE);
        translationTv.setVisibility(View.GONE);
        if (isTranslateHidden()) {
            translateBtn.setVisibility(View.GONE);
        } else {
            translateBtn.setCompoundDrawables(null, null, null, null);
            bindTranslateClick();
        }
    }

    private boolean isTranslateHidden() {
        return TextUtils.isEmpty(getSourceText()) || contentTv.getVisibility() != View.VISIBLE;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public void setSourceText(CharSequence text) {
        this.sourceText = text;
    }

    public void setTranslateResult(Translation translation) {
        if (translation == null) {
            this.translation = null;
            refreshTranslateButton();
            return;
        }
        // Results that arrive when translation no longer applies only collapse the view.
        if (!canTranslate()) {
            refreshTranslateButton();
            return;
        }
        // Matches the translation's text size to the content text, in pixels.
        translationTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTv.getTextSize());
        translateBtn.setVisibility(View.VISIBLE);

        // States other than 0, 1 and 2 change nothing beyond the text size and button visibility
        // set above.
        switch (translation.getState()) {

            case 0://已翻译
                // Only state 0 stores the result, so only finished translations are reused by a
                // later tap.
                this.translation = translation;
                if (translation.isFolded()) {
                    refreshTranslateButton();
                } else {
                    divider.setVisibility(View.VISIBLE);
                    translationTv.setVisibility(View.VISIBLE);
                    translationTv.setText(translation.getResult());
                    translateBtn.setText(ResourceUtils.getString(getContext(),R.string.message_more_translate));
                    // The arrow icon is set through post, so it is applied on a later main-thread
                    // pass after this call returns.
                    translateBtn.post(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = ResourceUtils.getDrawable(getContext(), R.drawable.ic_translate_arrow);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            translateBtn.setCompoundDrawables(drawable, null, null, null);
                        }
                    });
                    translateBtn.setClickable(true);
                    // This tap folds the translation and saves the folded flag.
                    // refreshTranslateButton rebinds the button to bindTranslateClick, so the next
                    // tap unfolds the cached copy.
                    translateBtn.setOnClickListener(v -> {
                        refreshTranslateButton();
                        this.translation.setFolded(true);
                        DatabaseManager.getCacheStore().saveTranslation(this.translation);
                    });

                }
                break;

            case 1://翻译中
                translateBtn.setText(ResourceUtils.getString(getContext(),R.string.translating));
                // Clearing the listener ignores taps while a request is running.
                translateBtn.setOnClickListener(null);
                break;

            case 2:
                translateBtn.setText(ResourceUtils.getString(getContext(),R.string.message_more_translate));
                break;
        }
    }
}
