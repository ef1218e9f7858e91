/*
 * Static helpers for activity windows, the soft keyboard, text sizing and styled text. The window
 * helpers write system UI visibility flags on the decor view, and each enter* method pairs one of
 * those setters with adding or clearing FLAG_LAYOUT_NO_LIMITS. The span helpers are layered:
 * make*, create* and similar methods wrap a String in a new SpannableStringBuilder and delegate to
 * apply* or set* methods, which add spans to the builder they receive and return it. Helpers that
 * search for a key use indexOf or lastIndexOf and return unstyled text when the key is absent.
 */
package com.syralia.base.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UIUtil {
    private static final String TAG = "UIUtil";
    public static final String URL_REGEX = "(http|https)://(www.)?(\\w+(\\.)?)+";

    public static void finishActivity(Activity activity) {
        // finishAfterTransition plays the shared-element return transition on API 21 and later;
        // older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.finishAfterTransition();
        } else {
            activity.finish();
        }
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(int s) {
        if (s >= 1024 * 1024) {
            return String.format("%.2f", s / (1024.0f * 1024)) + "M";
        } else if (s >= 1024) {
            return s / (1024) + "K";
        } else {
            return s + "B";
        }
    }

    public static int getSystemUiVisibility2(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * Hides only the navigation bar, with sticky immersive behaviour so a swipe shows it briefly.
     * The status bar stays visible.
     */
    public static void hideSystemUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    public static void enterImmersiveMode(Activity activity) {
        // Sets the visibility flags first, then FLAG_LAYOUT_NO_LIMITS, so the window can also
        // extend under the status bar.
        hideSystemUi(activity);
        addTranslucentStatusFlag(activity);
    }

    public static void hideKeyboard(Activity activity, EditText input) {
        // Uses the EditText's window token. Flag 0 requests a hide without the implicit-only
        // restriction.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }

    /**
     * Like hideSystemUi, but the status bar is also hidden and content is laid out behind it.
     */
    public static void setStableFullscreen(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }

    public static void enterStableFullscreen(Activity activity) {
        setStableFullscreen(activity);
        addTranslucentStatusFlag(activity);
    }

    /**
     * Hides the status bar and lays out under it, but leaves the navigation bar shown. It replaces
     * any flags set before.
     */
    public static void setLowProfileUi(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    public static void enterLowProfile(Activity activity) {
        setLowProfileUi(activity);
        addTranslucentStatusFlag(activity);
    }

    public static String extractUrl(String text) {
        // Returns only the first match, or the whole text unchanged when nothing matches. The
        // pattern is compiled on every call and ignores case.
        Matcher matcher = Pattern.compile(URL_REGEX, Pattern.CASE_INSENSITIVE).matcher(text);
        if (matcher.find()) {
            return text.substring(matcher.start(), matcher.end());
        } else {
            return text;
        }
    }

    /**
     * Empty sizes or empty text return at once without posting anything. Sizes are in sp and
     * should run from largest to smallest, since the first size that fits wins. The method never
     * sets the text itself.
     */
    public static void autoResizeText(final TextView target, final String text, final int[] sizes) {
        if (sizes == null || sizes.length == 0 || TextUtils.isEmpty(text)) {
            return;
        }

        // Posting defers the work to the view's message queue, so getWidth is read after the
        // pending layout pass.
        target.post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "resizeText: 当前文本控件的宽度为" + target.getWidth());
                Paint paint = new Paint();
                // Each size is converted to pixels, measured with a fresh Paint, and applied to
                // the view before the comparison. For example, with sizes {18, 16, 14}, a 300px
                // view and measured widths of 340, 310 and 280px, the loop stops at 14.
                for (int i = 0; i < sizes.length; i++) {
                    Log.d(TAG, "resizeText: 尝试设置文本控件的文字大小为" + sizes[i]);
                    paint.setTextSize(DensityUtil.sp2px(BaseApplication.getAppContext(), sizes[i]));
                    float width = paint.measureText(text);
                    Log.d(TAG, "resizeText: 当前文本宽度为" + width);
                    target.setTextSize(sizes[i]);
                    if (width < target.getWidth()) {
                        Log.d(TAG, "resizeText: 文本宽度小于文本控件宽度，当前文字大小为==>" + sizes[i]);
                        return;
                    }
                    Log.d(TAG, "resizeText: 文本宽度大于文本控件宽度，继续减少字号");
                }

                Log.d(TAG, "resizeText: 尝试了所有字号都无法使文本宽度小于文本控件宽度，限制文本宽度，加上省略号提示");
                // No size fit, so the last size stays applied and the view is capped at its
                // current width, on one line with a trailing ellipsis.
                target.setMaxWidth(target.getWidth());
                target.setMaxLines(1);
                target.setEllipsize(TextUtils.TruncateAt.END);
            }
        });
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        // Only an alpha of exactly 1f clears FLAG_DIM_BEHIND; any other value, even 0.99f, adds
        // it. The attributes must be written back with setAttributes before the new alpha takes
        // effect.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    public static void setTextSizeByLength(Context context, TextView textView, String text) {
        if (!TextUtils.isEmpty(text) && textView != null) {
            // Text longer than five chars gets 13sp and
            // shorter text gets 15sp. Null or empty text, or a null view, leaves the size
            // unchanged.
            if (text.length() > 5) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }
        }
    }

    public static void setSystemUiFlags(Activity activity, int sys_flags) {
        // Replaces every visibility flag with sys_flags rather than adding to the existing ones.
        activity.getWindow().getDecorView().setSystemUiVisibility(sys_flags);
    }
    /****************************************** 文本相关 *************************************************/

    public static boolean isValidXmlChar(char c) {
        // Accepts 0x0, tab, LF, CR and the ranges 0x20–0xD7FF and 0xE000–0xFFFD. Surrogate values
        // 0xD800–0xDFFF and 0xFFFE/0xFFFF are rejected, so each half of a supplementary character
        // fails when it is checked on its own.
        return c == 0x0
                || c == 0x9
                || c == 0xA
                || c == 0xD
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD);
    }

    /**
     * Sets fake bold text on the paint of the given view if it is a TextView.
     */
    public static void setBoldText(View finalView, boolean isBold) {
        // Views that are not TextViews are ignored. Fake bold is applied by the paint, so it
        // covers the view's whole text rather than a range. The catch branch falls back to
        // setTypeface with the default family.
        if (!(finalView instanceof TextView)) {
            return;
        }
        try {
            Paint paint = ((TextView) finalView).getPaint();
            if (paint != null)
                paint.setFakeBoldText(isBold);
        } catch (Throwable t) {
            ((TextView) finalView).setTypeface(Typeface.DEFAULT,
                    !isBold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public static void setLayoutFullscreen(Activity activity) {
        // Writes LAYOUT_STABLE alone, which drops the hide and fullscreen flags set by the other
        // helpers. It also clears FLAG_LAYOUT_NO_LIMITS, so the window stays within the screen
        // area.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void enterLayoutFullscreen(Activity activity) {
        setLayoutFullscreen(activity);
        clearTranslucentStatusFlag(activity);
    }

    public static void startActivityWithTransition(Activity activity, Intent intent, View view, int strResId) {
        // The string resource supplies the shared-element name. The started activity must give its
        // matching view the same transition name for the transition to animate.
        ContextCompat.startActivity(activity, intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity, view, activity.getString(strResId)).toBundle());
    }

    public static void addTranslucentStatusFlag(Activity activity) {
        // FLAG_LAYOUT_NO_LIMITS lets the window extend outside the screen bounds and under the
        // system bars; clearTranslucentStatusFlag removes it again.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public static void clearTranslucentStatusFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 构建加粗文本
     *
     * @param text  原始文本
     * @param start 加粗开始位置
     * @param end   加粗结束位置
     * @return
     */
    public static SpannableStringBuilder makeBoldSpan(String text, int start, int end) {
        // EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the bold range.
        // start and end must lie within text, or setSpan throws.
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        span.setSpan(new StyleSpan(Typeface.BOLD), start, end, (Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
        return span;
    }

    /**
     * lastIndexOf targets the last occurrence: in "a b a" with sub "a", start is 4 and end is 5.
     * An absent sub returns the plain builder; otherwise makeClickSpan builds a fresh builder from
     * text.
     */
    public static SpannableStringBuilder makeClickableSpan(String text, String sub, int color, View.OnClickListener listener) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(sub)) {
            return span;
        }
        int start = text.lastIndexOf(sub);
        int end = start + sub.length();
        if (start < 0 || TextUtils.isEmpty(sub)) {
            return span;
        }

        span = makeClickSpan(text, start, end, color, listener);
        return span;
    }

    /**
     * Adds a ClickableSpan that removes the underline and paints with a fixed blue resource, then
     * a ForegroundColorSpan with the given color over the same range. Both spans go on the builder
     * passed in. Clicks reach the listener only if the TextView has a movement method such as
     * LinkMovementMethod.
     */
    public static SpannableStringBuilder applyClickSpan(SpannableStringBuilder span, int start, int end, int color, View.OnClickListener listener) {
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_blue_00a7ff));
            }

            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * 将指定位置处的文字设置可点击事件
     * @param span
     * @param key
     * @param start
     * @param color
     * @param listener
     * @return
     */
    public static SpannableStringBuilder clickSpanAt(SpannableStringBuilder span, String key, int start, int color, View.OnClickListener listener) {
        // A null span returns null. A negative start or an empty key returns a new copy, whereas
        // success returns the same builder with the span added, so callers should use the return
        // value.
        if (span == null) {
            return span;
        }

        int end = start + key.length();
        if (start < 0 || TextUtils.isEmpty(key)) {
            return new SpannableStringBuilder(span);
        }

        return applyClickSpan(span, start, end, color, listener);
    }

    /**
     * 设置第一个匹配的key为可点击状态
     * @param builder
     * @param key
     * @param color
     * @param listener
     * @return
     */
    public static SpannableStringBuilder clickSpanFirstMatch(SpannableStringBuilder builder, String key, int color, View.OnClickListener listener) {
        if (builder == null) {
            return builder;
        }

        // Uses the first occurrence. It follows the same rule as clickSpanAt: a copy on a miss,
        // the same object on a hit.
        int start = builder.toString().indexOf(key);
        int end = start + key.length();
        if (start < 0 || TextUtils.isEmpty(key)) {
            return new SpannableStringBuilder(builder);
        }

        return applyClickSpan(builder, start, end, color, listener);
    }

    /**
     * 构建可点击Span
     *
     * @param text     文本
     * @param start    可点击文字开始位置
     * @param end      可点击文字结束位置
     * @param color    可点击文字颜色
     * @param listener 可点击事件监听
     * @return {@link SpannableStringBuilder}
     */
    public static SpannableStringBuilder makeClickSpan(String text, int start, int end, int color, View.OnClickListener listener) {
        // The new builder carries no spans before the click span is added.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        return applyClickSpan(builder, start, end, color, listener);
    }

    public static SpannableStringBuilder makeClickSpanWholeText(String text,int color, View.OnClickListener listener){
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Adds the same two spans as applyClickSpan, but over the whole text, from 0 to its
        // length.
        builder.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_blue_00a7ff));
            }

            @Override
            public void onClick(View view) {
                listener.onClick(view);
            }
        }, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    /**
     * 根据文本构建可点击Span
     *
     * @param text      文本
     * @param clickable 可点击的文字
     * @param color     可点击文字颜色
     * @param listener  可点击事件监听
     * @return {@link SpannableStringBuilder}
     */
    public static SpannableStringBuilder makeClickSpanByText(String text, String clickable, int color, View.OnClickListener listener) {
        // Marks only the first occurrence of clickable; absent text returns an unstyled copy.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        return clickSpanFirstMatch(builder, clickable, color, listener);
    }

    public static SpannableStringBuilder colorAndSizeSpan(Spanned span, int start, int end, int color, int textSizePixel) {
        // The new builder copies the spans already on span, and the color and pixel-size spans are
        // added to that copy. The argument itself is not changed.
        SpannableStringBuilder builder = new SpannableStringBuilder(span);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizePixel);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder applyColorAndSize(String text, int start, int end, int color, int textSizePixel) {
        // Same as colorAndSizeSpan, but it starts from a plain String, so the result has only
        // these two spans.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizePixel);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * 设置指定文本的颜色和字体大小
     *
     * @param text      原文
     * @param key       需要改变的文本
     * @param color     颜色
     * @param sizePixel 文字像素大小
     * @return
     */
    public static SpannableStringBuilder colorAndSizeSubstring(String text, String key, int color, int sizePixel) {
        // Styles the first occurrence only. For example, in "Total 42 items" with key "42", start
        // is 6 and end is 8. A missing key returns the text unstyled.
        int start = text.indexOf(key);
        int end = start + key.length();
        if (start < 0 || TextUtils.isEmpty(key)) {
            return new SpannableStringBuilder(text);
        }
        return applyColorAndSize(text, start, end, color, sizePixel);
    }

    /**
     * 设置前景色
     *
     * @param spannableStringBuilder The {@link SpannableStringBuilder} instance
     * @param start                  The start index of the text
     * @param end                    The end index of the text
     * @param color                  The color value
     */
    public static SpannableStringBuilder setColorSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, int color) {
        // Modifies and returns the builder passed in.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        spannableStringBuilder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static SpannableStringBuilder colorSpanIfValid(String content, int start, int end, int color) {
        // Checks only for -1, the value indexOf returns on a miss, and in that case returns the
        // content uncoloured.
        if (start == -1 || end == -1) {
            return new SpannableStringBuilder(content);
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        return setColorSpan(spannableStringBuilder, start, end, color);
    }

    /**
     * 设置绝对像素的字号大小
     *
     * @param spannableStringBuilder span实例
     * @param start                  开始位置
     * @param end                    结束位置
     * @param textSizePixel          字号大小为px单位
     * @return
     */
    public static SpannableStringBuilder setAbsoluteSizeSpan(SpannableStringBuilder spannableStringBuilder, int start, int end, int textSizePixel) {
        // The size is in pixels. Modifies and returns the builder passed in.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSizePixel);
        spannableStringBuilder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    public static SpannableStringBuilder createSizeSpan(String content, int start, int end, int sizePixel) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        return setAbsoluteSizeSpan(spannableStringBuilder, start, end, sizePixel);
    }

    public static SpannableStringBuilder boldAndSize(String text, int start, int end, int sizePixel) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Bold and the absolute pixel size cover the same range.
        StyleSpan btalic = new StyleSpan(Typeface.BOLD);
        builder.setSpan(btalic, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizePixel);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder boldSizeAndColor(String text, int start, int end, int color, int sizePixel) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        StyleSpan btalic = new StyleSpan(Typeface.BOLD);
        builder.setSpan(btalic, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(sizePixel);
        builder.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder colorAndRelativeSize(String text, int start, int end, int color, int rsStart, int rsEnd, int rString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
        builder.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The colour covers start..end while a fixed 1.5× scale covers rsStart..rsEnd, so the two
        // ranges can differ. For example, 14sp text is drawn at 21sp inside the second range.
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
        builder.setSpan(sizeSpan, rsStart, rsEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder applyAbsoluteSize(String content, int size, int start, int end) {
        // size comes before start and end here, unlike the argument order of setAbsoluteSizeSpan.
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size);
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder applyAbsoluteSizeToAll(String content, String sub, int size) {
        int end;
        SpannableStringBuilder result = new SpannableStringBuilder(content);
        if (content == null) {
            return result;
        }
        // Each search resumes at the end of the previous match, so occurrences are sized without
        // overlap: "a-a-a" with sub "a" gets spans at 0, 2 and 4. An empty sub ends the do-while
        // after one pass without adding a span, and a missing sub leaves the text unstyled.
        int start = content.indexOf(sub);
        do {
            end = start + sub.length();
            if (start >= 0 && !TextUtils.isEmpty(sub)) {
                result = setAbsoluteSizeSpan(result, start, end, size);
            }
            start = content.indexOf(sub, end);
        } while (start > -1 && !TextUtils.isEmpty(sub));
        return result;
    }

    /**
     * 设置目标字符串为可点击状态，默认蓝色
     *
     * @param builder
     * @param sub
     * @param start
     * @param end
     * @param listener
     * @return
     */
    public static SpannableStringBuilder applyUrlSpan(SpannableStringBuilder builder, String sub, int start, int end, View.OnClickListener listener) {
        // The URLSpan keeps sub as its URL, but onClick is overridden to call the listener, so no
        // link is opened. super.updateDrawState applies link styling first; the underline is then
        // removed and the colour fixed to blue.
        URLSpan span = new URLSpan(sub) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉链接下划线
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_blue_00a7ff));
            }

            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        };
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return builder;
    }

    public static SpannableStringBuilder applyUrlSpanToAll(SpannableStringBuilder builder, String sub, View.OnClickListener listener) {
        int start;
        int end;
        if (builder == null) {
            return builder;
        }
        // Spans go on a copy while positions are searched in the original's text. Both hold the
        // same characters, so the indices match. Matches don't overlap, as in
        // applyAbsoluteSizeToAll.
        SpannableStringBuilder result = new SpannableStringBuilder(builder);
        start = builder.toString().indexOf(sub);
        do {
            end = start + sub.length();
            if (start >= 0 && !TextUtils.isEmpty(sub)) {
                result = applyUrlSpan(result, sub, start, end, listener);
            }
            start = builder.toString().indexOf(sub, end);
        } while (start > -1 && !TextUtils.isEmpty(sub));
        return result;
    }

    /**
     * urlTextColor is a colour resource id resolved at draw time, not a colour value as in the
     * other helpers; that is why makeUrlSpanDefault passes R.color.base_blue_00a7ff.
     */
    public static SpannableStringBuilder makeUrlSpan(String url, String sub, int start, int end, int urlTextColor, View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(url);
        URLSpan span = new URLSpan(sub) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // 去掉链接下划线
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getColor(BaseApplication.getAppContext(), urlTextColor));
            }

            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        };
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        builder.setSpan(span, start, end, flag);
        return builder;
    }

    public static SpannableStringBuilder makeUrlSpanDefault(String url, String sub, int start, int end, View.OnClickListener listener) {
        return makeUrlSpan(url, sub, start, end, R.color.base_blue_00a7ff, listener);
    }

    public static SpannableStringBuilder makeClickable(String str, String url, View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        // Every non-overlapping occurrence of url in str becomes a URLSpan that calls the
        // listener.
        return applyUrlSpanToAll(builder, url, listener);
    }

    public static String getFileExtension(String filename) {
        // Takes the text after the last dot and upper-cases it. "report.final.pdf" gives "PDF",
        // "name." gives an empty string, and a name with no dot gives "?".
        if (filename.contains(".")) {
            return filename.substring(filename.lastIndexOf(".") + 1).toUpperCase();
        } else {
            return "?";
        }
    }

    public static int getFileTypeIcon(String filename) {
        // matches needs the whole name to fit, and the extension check is case-sensitive, so
        // "A.PDF" falls through to the gray icon. The extension lists don't overlap, so the order
        // of the checks doesn't change the result.
        if (filename.matches(".*\\.(wps|wpt|doc|dot|docx|dotx|docm|dotm)$")) {
            return R.drawable.bg_file_type_blue;
        } else if (filename.matches(".*\\.(et|ett|xls|xlt|xlsx|xlsm|xltx|xltm|xlsb)$")) {
            return R.drawable.bg_file_type_green;
        } else if (filename.matches(".*\\.(dps|dpt|ppt|pps|pot|pptx|ppsx|potx)$")) {
            return R.drawable.bg_file_type_orange;
        } else if (filename.matches(".*\\.(pdf|mobi|epub)$")) {
            return R.drawable.bg_file_type_red;
        } else {
            return R.drawable.bg_file_type_gray;
        }
    }
}
