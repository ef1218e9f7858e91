/*
 * Builds a fixed-height toolbar from an inflated layout. The layout has left, title and right
 * slots holding text, images or custom views, plus a status-bar spacer, a loading indicator, a red
 * dot and a shadow. The constructor reads XML attributes, inflates and binds the child views, then
 * pushes the title, texts, images and colour scheme through the chained setters. Those setters and
 * applyStyleWithAlpha share the scheme, skin flag, alpha and enabled state held in fields. Colours
 * come from a ColorScheme, or from the user's skin when one applies and secret mode is off. An
 * optional animator shrinks a separate view, found by id in the host Activity or bound Fragment,
 * from the toolbar height down to zero.
 */
package com.syralia.base.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.listener.CommunityTabListener;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.util.ImageUtil;
import com.syralia.base.util.StatusBarUtil;
import com.syralia.base.util.UIUtil;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Skin;
import com.syralia.database.bean.User;

import java.lang.ref.WeakReference;

public class ToolbarView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in initView through ToolbarView_ViewBinding; every setter
     * dereferences these fields, so none can run before initView has bound them.
     */
    @BindView(R2.id.toolbar_status_view)
    View toolbarStatusView;
    @BindView(R2.id.toolbar_l_img)
    ImageView toolbarLImg;
    @BindView(R2.id.toolbar_l_txt)
    TextView toolbarLTxt;
    @BindView(R2.id.toolbar_title_tv)
    TextView toolbarTitleTv;
    @BindView(R2.id.toolbar_loading)
    LoadingSmallView toolbarLoading;
    @BindView(R2.id.toolbar_r_txt)
    TextView toolbarRTxt;
    @BindView(R2.id.toolbar_r_img2)
    ImageView toolbarRImg2;
    @BindView(R2.id.toolbar_r_img1)
    ImageView toolbarRImg1;
    @BindView(R2.id.toolbar_shadow)
    View toolbarShadow;
    @BindView(R2.id.toolbar_red_dot)
    View toolbarRedDot;
    @BindView(R2.id.toolbar_r_custom)
    LinearLayout toolbarRCustom;
    @BindView(R2.id.toolbar_l_custom)
    LinearLayout toolbarLCustom;
    @BindView(R2.id.toolbar_title_custom)
    LinearLayout toolbarTitleCustom;
    @BindView(R2.id.toolbar_l_split)
    View toolbarLSplit;
    @BindView(R2.id.toolbar_r_split)
    View toolbarRSplit;
    @BindView(R2.id.toolbar_skin_background)
    ImageView toolbarSkinBackground;

    /**
     * 显示皮肤背景
     */
    private boolean showSkin;

    /**
     * Toolbar固定高度
     */
    private int toolbarHeight;

    /**
     * 标题控件设置的最大宽度的左右边界inset
     */
    private int titleMaxWidthInset;
    /**
     * Per-image opt-out from tinting: index 0 is the left image, 1 right image 1 and 2 right image
     * 2. A true entry makes applyStyleWithAlpha leave that image's colour filter alone.
     */
    private boolean[] noColorFlags;

    /**
     * Kept so that a later restyle preserves the right text's clickability and its enabled or
     * disabled colour.
     */
    private boolean rightEnabled = true;
    /**
     * Resolved ARGB colours for the right text. 0 means unset, and the scheme text colour is used
     * instead, at half alpha when disabled. Because 0 is the marker, fully transparent black
     * cannot serve as a custom colour.
     */
    private int rightTextColorEnable;
    private int rightTextColorDisable;

    /**
     * Id of an external view whose height the replace animator drives. -1 means none, which turns
     * the animator setup and the height reset into no-ops.
     */
    private int replaceViewId;
    /**
     * Held weakly so the toolbar does not keep a Fragment reachable. It is only consulted for the
     * replace view when the context is not an Activity.
     */
    private WeakReference<Fragment> fragmentRef;
    private ObjectAnimator replaceAnimator;
    /**
     * Scheme chosen from XML or through setStyle; currentStyle returns it unless styleAuto asks
     * for the scheme of the current theme.
     */
    private ColorScheme style;
    private boolean styleAuto;
    /**
     * Last value passed to updateAlpha; refreshStyle replays it whenever it is above zero.
     */
    private float alpha;

    /**
     * Stored by the set…CustomView methods. Those implementing CommunityTabListener also receive
     * style updates and click listeners.
     */
    private View titleCustomView;
    private View rightCustomView;
    private View leftCustomView;

    public ToolbarView(@NonNull Context context) {
        this(context, null);
    }

    public ToolbarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public ToolbarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults first; the attribute reads below then overwrite the flags and showSkin.
        noColorFlags = new boolean[]{false, false, false};
        showSkin = false;
        titleMaxWidthInset = 0;

        // Attributes are read and the TypedArray recycled before any child view exists. Values
        // that need views are held in locals until initView has inflated and bound the layout.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.base_ToolbarView, defStyleAttr, 0);
        String title = ta.getString(R.styleable.base_ToolbarView_base_title);
        boolean titleIsLeft = ta.getBoolean(R.styleable.base_ToolbarView_base_title_is_left, false);
        float titleSize = ta.getDimension(R.styleable.base_ToolbarView_base_title_size,0);
        String lTxt = ta.getString(R.styleable.base_ToolbarView_base_left_txt);
        String rTxt = ta.getString(R.styleable.base_ToolbarView_base_right_txt);
        rightTextColorEnable = ta.getColor(R.styleable.base_ToolbarView_base_right_txt_color_enable, 0);
        rightTextColorDisable = ta.getColor(R.styleable.base_ToolbarView_base_right_txt_color_disable, 0);
        Drawable lImg = ta.getDrawable(R.styleable.base_ToolbarView_base_left_img);
        noColorFlags[0] = ta.getBoolean(R.styleable.base_ToolbarView_base_left_img_no_color, false);
        Drawable rImg1 = ta.getDrawable(R.styleable.base_ToolbarView_base_right_img1);
        noColorFlags[1] = ta.getBoolean(R.styleable.base_ToolbarView_base_right_img1_no_color, false);
        Drawable rImg2 = ta.getDrawable(R.styleable.base_ToolbarView_base_right_img2);
        noColorFlags[2] = ta.getBoolean(R.styleable.base_ToolbarView_base_right_img2_no_color, false);
        boolean withFinish = ta.getBoolean(R.styleable.base_ToolbarView_base_with_finish, true);
        boolean withBottomLine = ta.getBoolean(R.styleable.base_ToolbarView_base_with_bottom_line, false);
        // Both replaceViewId and styleAuto are assigned before initView reads them: one decides
        // whether the replace animator is built, the other whether the default preset becomes the
        // theme scheme.
        replaceViewId = ta.getResourceId(R.styleable.base_ToolbarView_base_search_replace_view, -1);
        // Index into ColorScheme.presets().
        int styleIndex = ta.getInt(R.styleable.base_ToolbarView_base_style, 0);
        styleAuto = ta.getBoolean(R.styleable.base_ToolbarView_base_style_auto, false);
        // 0 means no gradient; see applyGradients for how other values map to drawables.
        int statusGradient = ta.getInt(R.styleable.base_ToolbarView_base_status_gradient, 0);
        int backgroundGradient = ta.getInt(R.styleable.base_ToolbarView_base_background_gradient, 0);
        showSkin =  ta.getBoolean(R.styleable.base_ToolbarView_base_show_skin, false);
        ta.recycle();

        initView(context, styleIndex);

        // This order lets applyStyle, at the end, tint the images and texts just assigned. A null
        // or empty value hides the title, the right text or a right image.
        setTitle(title)
                .setLeftText(lTxt)
                .setLeftImage(lImg)
                .setRightText(rTxt)
                .setRightImage1(rImg1)
                .setRightImage2(rImg2)
                .setShadowVisible(withBottomLine)
                .applyStyle(context, style);
        // Only a centred title needs its maximum width kept in step with the split views; a
        // left-aligned title skips the layout listeners.
        if (!titleIsLeft){
            observeSplitLayout();
        }
        applyGradients(statusGradient, backgroundGradient);

        // Unless base_with_finish is false, tapping the left text or image finishes the host
        // Activity. Non-Activity contexts get no default handler.
        if (context instanceof Activity && withFinish) {
            setLeftClickListener(v -> ((Activity) context).finish());
        }

        if (titleIsLeft){
            // Setting endToEnd to -1 clears the title's end constraint, leaving it anchored at its
            // start side only.
            ConstraintLayout.LayoutParams layoutParams= (ConstraintLayout.LayoutParams) toolbarTitleTv.getLayoutParams();
            layoutParams.endToEnd=-1;
            toolbarTitleTv.setLayoutParams(layoutParams);

        }

        // titleSize is a pixel dimension; the default of 0 keeps the layout's size.
        if (titleSize>0){
            toolbarTitleTv.getPaint().setTextSize(titleSize);

        }
    }

    /**
     * Both backgrounds use the same two drawables: 1 selects the black gradient, 2 or higher the
     * white one, and 0 or less leaves the background as it was.
     */
    private void applyGradients(int statusGradient, int backgroundGradient) {
        if (statusGradient > 0) {
            int id = statusGradient == 1 ? R.drawable.base_bg_toolbar_gradient_black : R.drawable.base_bg_toolbar_gradient_white;
            toolbarStatusView.setBackgroundResource(id);
        }
        if (backgroundGradient > 0) {
            int id = backgroundGradient == 1 ? R.drawable.base_bg_toolbar_gradient_black : R.drawable.base_bg_toolbar_gradient_white;
            setBackgroundResource(id);
        }
    }

    private void initView(Context context, int styleIndex) {
        // Inflating into this FrameLayout and binding must come first, since every later step uses
        // the bound views.
        FrameLayout.inflate(context, R.layout.base_view_toolbar, this);
        ButterKnife.bind(this);

        // The toolbar height is fixed at 45dp. It is the start value of the replace animation and
        // the height that resetReplaceViewHeight restores.
        toolbarHeight = DensityUtil.dpToPx(context, 45f);
        int statusBarHeight = DensityUtil.getStatusBarHeight(context);
        // The spacer takes the status bar's height, so toolbar content sits below the status bar
        // once that bar is made transparent and the layout extends beneath it.
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        toolbarStatusView.setLayoutParams(param);
        if (context instanceof Activity) {
            StatusBarUtil.setStatusBarColorRes((Activity) context, android.R.color.transparent);
        }

        // styleAuto swaps the scheme here only when the default preset was chosen. currentStyle
        // still prefers the theme scheme later whenever styleAuto is set.
        style = ColorScheme.presets()[styleIndex];
        if (style.equals(ColorScheme.defaultScheme) && styleAuto) {
            style = ColorScheme.forCurrentTheme();
        }

        if (replaceViewId != -1){
            prepareReplaceAnimator();
        }
    }

    private void observeSplitLayout() {
        // Both splits trigger the same recalculation on every global layout. updateTitleMaxWidth
        // ignores small changes, so repeated passes do not keep resetting the width.
        toolbarLSplit.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTitleMaxWidth);
        toolbarRSplit.getViewTreeObserver().addOnGlobalLayoutListener(this::updateTitleMaxWidth);
    }

    /**
     * Reserves the wider of the two side areas on both sides, so a centred title cannot run into
     * either side. Example: screen 1080, left split at 150, right split at 900 gives inset =
     * max(150, 180) = 180 and max width = 1080 − 360 = 720. A change under 10 pixels from the
     * stored inset is skipped, including a first inset under 10, because the stored inset starts
     * at 0.
     */
    private void updateTitleMaxWidth() {
        int lEnd = toolbarLSplit.getLeft();
        int rStart = toolbarRSplit.getLeft();
        int screenWidth = DensityUtil.getScreenWidth(getContext());
        int inset = Math.max(lEnd, screenWidth - rStart);

        if (Math.abs(titleMaxWidthInset - inset) < 10) {
            // 过小的尺寸变化，忽略
            return;
        }

        titleMaxWidthInset = inset;
        toolbarTitleTv.setMaxWidth(screenWidth - inset * 2);
    }

    /**
     * Only stores the flag; it takes effect on the next style or skin application.
     */
    public ToolbarView setShowSkin(boolean showSkin) {
        this.showSkin = showSkin;
        return this;
    }

    /**
     * The resource variants always show the image; the Drawable variants hide it when given null.
     */
    public ToolbarView setRightImage1Res(@DrawableRes int res) {
        toolbarRImg1.setImageResource(res);
        toolbarRImg1.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolbarView setRightImage1(Drawable img) {
        toolbarRImg1.setImageDrawable(img);
        toolbarRImg1.setVisibility(img == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ToolbarView setRightImage1ClickListener(OnClickListener listener) {
        toolbarRImg1.setOnClickListener(listener);
        return this;
    }

    public ToolbarView setRightImage1Visible(boolean visible) {
        toolbarRImg1.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * Tints with the stored style's text colour, or removes any filter. A later restyle tints the
     * image again unless its no-color flag is set.
     */
    public ToolbarView setRightImage1Tint(boolean applyStyle) {
        if (applyStyle) {
            int textColor = ResourceUtils.getColor3(getContext(), style.textColor);
            toolbarRImg1.setColorFilter(textColor);
        } else {
            toolbarRImg1.clearColorFilter();
        }
        return this;

    }

    public ToolbarView setRightImage2Res(@DrawableRes int res) {
        toolbarRImg2.setImageResource(res);
        toolbarRImg2.setVisibility(View.VISIBLE);
        return this;
    }

    public ToolbarView setRightImage2(Drawable img) {
        toolbarRImg2.setImageDrawable(img);
        toolbarRImg2.setVisibility(img == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ToolbarView setRightImage2ClickListener(OnClickListener listener) {
        toolbarRImg2.setOnClickListener(listener);
        return this;
    }

    public ToolbarView setRightImage2Visible(boolean visible) {
        toolbarRImg2.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ToolbarView setRightImage2Tint(boolean applyStyle) {
        if (applyStyle) {
            int textColor = ResourceUtils.getColor3(getContext(), style.textColor);
            toolbarRImg2.setColorFilter(textColor);
        } else {
            toolbarRImg2.clearColorFilter();
        }
        return this;

    }

    /**
     * Sets a colour once without touching the stored enable/disable pair, so setRightEnabled or a
     * restyle can overwrite it.
     */
    public ToolbarView setRightTextColorRes(@ColorRes int textColorRes) {
        toolbarRTxt.setTextColor(ResourceUtils.getColor3(getContext(), textColorRes));
        return this;
    }

    /**
     * Resolves both resource ids now and applies the one that matches the current enabled state.
     * From then on this pair takes priority over the scheme colour in setRightEnabled and
     * applyStyleWithAlpha.
     */
    public ToolbarView setRightTextColors(@ColorRes int enable, @ColorRes int disable) {
        this.rightTextColorEnable = ResourceUtils.getColor3(getContext(), enable);
        this.rightTextColorDisable = ResourceUtils.getColor3(getContext(), disable);

        int textColor = rightEnabled ? rightTextColorEnable : rightTextColorDisable;
        toolbarRTxt.setTextColor(textColor);
        return this;
    }

    /**
     * Replaces whatever the right container holds; null empties and hides the container.
     */
    public ToolbarView setRightCustomView(View customView) {
        toolbarRCustom.removeAllViews();
        if (customView != null) {
            this.rightCustomView = customView;
            toolbarRCustom.addView(customView);
        }
        toolbarRCustom.setVisibility(customView == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * Updates the right side without a full restyle. A CommunityTabListener custom view is told
     * the new state and made clickable or not. With a custom enabled colour set, disabling keeps
     * that colour unless a disabled colour also exists. Otherwise the current scheme's text colour
     * is used, at half alpha when disabled.
     */
    public void setRightEnabled(boolean enabled) {
        this.rightEnabled = enabled;

        View v = rightCustomView;
        if (v instanceof CommunityTabListener) {
            ((CommunityTabListener) v).onDragStateChanged(enabled);
            rightCustomView.setClickable(enabled);
        }

        toolbarRTxt.setClickable(enabled);
        if (rightTextColorEnable != 0) {
            if (enabled) {
                toolbarRTxt.setTextColor(rightTextColorEnable);
            } else if (rightTextColorDisable != 0) {
                toolbarRTxt.setTextColor(rightTextColorDisable);
            }
        } else {
            int textColor = ResourceUtils.getColor3(getContext(), currentStyle().textColor);
            if (!enabled) {
                // 0.5f × 255 = 127.5 truncates to 127 (0x7F), which replaces the colour's alpha
                // byte and keeps its RGB; opaque white 0xFFFFFFFF becomes 0x7FFFFFFF.
                textColor = (Math.min(255, Math.max(0, (int) (0.5f * 255))) << 24) + (0x00FFFFFF & textColor);
            }
            toolbarRTxt.setTextColor(textColor);
        }
    }

    public void setRightRedDotVisible(boolean visible) {
        toolbarRedDot.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Does nothing until prepareReplaceAnimator has run, either from initView for a configured
     * replace view or through an explicit call.
     */
    public void startReplaceAnimator() {
        if (replaceAnimator != null) {
            replaceAnimator.start();
        }
    }

    /**
     * Restyles at once through currentStyle, so while styleAuto is on, the theme scheme wins over
     * the scheme passed here.
     */
    public void setStyle(ColorScheme style) {
        this.style = style;
        applyStyle(getContext(), currentStyle());
    }

    public void setStyleAuto(boolean auto) {
        styleAuto = auto;
        applyStyle(getContext(), currentStyle());
    }

    private ColorScheme currentStyle() {
        return styleAuto ? ColorScheme.forCurrentTheme() : style;
    }

    /**
     * Both title setters also force bold text; resource 0 or an empty string hides the title.
     */
    public ToolbarView setTitle(@StringRes int title) {
        toolbarTitleTv.setText(title);
        UIUtil.setBoldText(toolbarTitleTv, true);
        toolbarTitleTv.setVisibility(title == 0 ? View.GONE : View.VISIBLE);
        return this;
    }

    public ToolbarView setTitle(String title) {
        toolbarTitleTv.setText(title);
        UIUtil.setBoldText(toolbarTitleTv, true);
        toolbarTitleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    /**
     * The custom title content sits in its own container next to the text title and does not hide
     * it.
     */
    public ToolbarView setTitleCustomView(View customView) {
        toolbarTitleCustom.removeAllViews();
        if (customView != null) {
            this.titleCustomView = customView;
            toolbarTitleCustom.addView(customView);
        }
        toolbarTitleCustom.setVisibility(customView == null ? View.GONE : View.VISIBLE);
        return this;
    }


    /**
     * Sets the window's system UI flags. The layout always extends under the status bar. On API 23
     * and up, a scheme whose text colour resource is not white adds the light-status-bar flag,
     * which makes the system draw dark icons. The check compares resource ids, not resolved
     * colours. The decor view comes from the context when it is an Activity, otherwise from the
     * fragment's Activity; with neither, nothing changes.
     */
    private void applyStatusBarStyle(Context context, Fragment fragment, ColorScheme scheme) {
        boolean useLightIcons = R.color.white != scheme.textColor;
        boolean darkText = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && useLightIcons;
        int flag = darkText
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        View view = null;
        if (context instanceof Activity) {
            view = ((Activity) context).getWindow().getDecorView();
        } else if (fragment != null) {
            view = fragment.requireActivity().getWindow().getDecorView();
        }
        if (view != null) {
            view.setSystemUiVisibility(flag);
        }
    }

    /**
     * If the stored alpha is above zero, the faded state is replayed. Otherwise a scheme whose
     * background is not fully opaque is left untouched, and an opaque one is reapplied.
     */
    public void refreshStyle() {
        if (alpha > 0) {
            updateAlpha(alpha);
        } else {
            if (Color.alpha(ResourceUtils.getColorById(style.backgroundColor)) < 255) {
                return;
            };
            applyStyle(getContext(), currentStyle());
        }

    }

    /**
     * Fades the toolbar for a value from 0 to 1. At 0 the stored style is used, and
     * applyStyleWithAlpha takes its opaque-background path, yet the title colour is still rebuilt
     * with alpha 0 and so becomes invisible. Example: a = 0.5 gives alpha byte 127, so both the
     * background and the title are about half transparent.
     */
    public void updateAlpha(@FloatRange(from = 0.0, to = 1.0) float a) {
        alpha = a;
        ColorScheme style1 = a == 0 ? style : currentStyle();
        applyStyleWithAlpha(getContext(), style1, a);

        // 对于 titleTextView，无论是否受 CommunityTabListener 影响，调用此方法时均需要手动修改颜色的 alpha 值
        int textColor = ResourceUtils.getColor3(getContext(), style1.textColor);
        textColor = (Math.min(255, Math.max(0, (int) (a * 255))) << 24) + (0x00FFFFFF & textColor);
        toolbarTitleTv.setTextColor(textColor);
    }

    /**
     * Builds an animator that runs from toolbarHeight down to 0 over 200 ms, after a 200 ms delay,
     * speeding up as it goes. The update listener writes each value as the replace view's height.
     * Calling this again replaces any previous animator.
     */
    public ToolbarView prepareReplaceAnimator() {
        replaceAnimator = new ObjectAnimator();
        replaceAnimator.setIntValues(toolbarHeight, 0);
        replaceAnimator.setInterpolator(new AccelerateInterpolator());
        replaceAnimator.setDuration(200);
        replaceAnimator.setStartDelay(200);
        replaceAnimator.addUpdateListener(animation -> {
            int animatedValue = (int) animation.getAnimatedValue();
            setReplaceViewLayoutParam(animatedValue);
        });
        replaceAnimator.setTarget(1);
        return this;
    }

    /**
     * Looks the view up on every call: in the Activity when the context is one, else in the bound
     * Fragment's view. requireView throws if that Fragment has no view. A missing id, no host or
     * no match all return without any change.
     */
    private void setReplaceViewLayoutParam(int height) {
        if (replaceViewId == -1) {
            return;
        }

        View replaceView = null;
        if ((getContext() instanceof Activity)) {
            replaceView = ((Activity) getContext()).findViewById(replaceViewId);
        } else if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            replaceView = this.fragmentRef.get().requireView().findViewById(replaceViewId);
        }

        if (replaceView == null) return;

        ViewGroup.LayoutParams replacePara = replaceView.getLayoutParams();
        replacePara.height = height;
        replaceView.setLayoutParams(replacePara);
    }

    public ToolbarView applySkin(Context context){

        // The skin applies only when the current user has a non-zero skin id that resolves to a
        // skin, secret mode is off and showSkin is set. In that case the skin's top background
        // image becomes this view's background; otherwise the background is cleared.
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        Skin skin = null;
        if (user!=null&&user.getMySkinId()!= 0) {
            skin = DatabaseManager.getExtraStore().getSkin(user.getMySkinId());
        }
        if (skin != null&&!SecretModeHelper.isSecretModeOn()&&showSkin){
            Drawable drawable = ImageUtil.loadBitmapDrawable(context, skin.getMainTopBackground());
            setBackground(drawable);
        }else {
            setBackground(null);
        }

        return this;
    }


    public ToolbarView setShadowVisible(boolean visible) {
        toolbarShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public void applyStyle(Context context, ColorScheme style) {
        // Alpha 0 selects the opaque background and the skin path in applyStyleWithAlpha.
        applyStyleWithAlpha(context, style, 0);
    }

    /**
     * 通过getSkinbackground修改背景图
     */
    public ImageView getSkinbackground(){
        return toolbarSkinBackground;
    }

    /**
     * Gives the texts, the loading indicator and the tintable images one colour, sets the status
     * bar flags and the background, then passes the scheme and alpha to any CommunityTabListener
     * custom views. The current user and skin are read from the database on each call.
     */
    public void applyStyleWithAlpha(Context context, ColorScheme style, float alpha) {
        int textColor, disabledTextColor;

        //加载皮肤
        User user = DatabaseManager.getUserRepository().findUser(AppPreferences.getInstance().getNowUserId());
        Skin skin = null;

        if (user!=null&&user.getMySkinId()!= 0) {
            skin = DatabaseManager.getExtraStore().getSkin(user.getMySkinId());
        }

        // The skin's text colour overrides the scheme's, and the status bar is styled as for the
        // secret scheme. Color.parseColor throws IllegalArgumentException for a string it cannot
        // parse.
        if (skin != null&&!SecretModeHelper.isSecretModeOn()&&showSkin) {
            //皮肤优先
            textColor = Color.parseColor(skin.getMainMsgTopTextColor());
            applyStatusBarStyle(context, null, ColorScheme.secretScheme);

        }else {
            textColor = ResourceUtils.getColor3(context, style.textColor);
            applyStatusBarStyle(context, null, style);
        }

        // Half-alpha copy of textColor (alpha byte 127), used for the disabled right text.
        disabledTextColor = (Math.min(255, Math.max(0, (int) (0.5f * 255))) << 24) + (0x00FFFFFF & textColor);

        toolbarLTxt.setTextColor(textColor);
        toolbarLoading.setColor(textColor);
        toolbarRTxt.setClickable(rightEnabled);
        // A custom enabled colour wins; the disabled colour is used only while the right side is
        // disabled and one has been set.
        if (rightTextColorEnable != 0) {
            toolbarRTxt.setTextColor(rightEnabled || rightTextColorDisable == 0 ? rightTextColorEnable : rightTextColorDisable);
        } else {
            toolbarRTxt.setTextColor(rightEnabled ? textColor : disabledTextColor);
        }
        toolbarTitleTv.setTextColor(textColor);
        if (!noColorFlags[0]) toolbarLImg.setColorFilter(textColor);
        if (!noColorFlags[1]) toolbarRImg1.setColorFilter(textColor);
        if (!noColorFlags[2]) toolbarRImg2.setColorFilter(textColor);
        // At alpha 0 the background becomes the opaque scheme colour. With showSkin, a
        // secret-colour background is set to that colour again, and any other is handed to
        // applySkin, which replaces it with the skin image or clears it.
        if (alpha == 0) {
            setBackgroundColor(ResourceUtils.getColor3(context, style.backgroundColor));
            if (showSkin) {
                //隐私模式不加载皮肤
                if (style.backgroundColor==R.color.base_secret_color){
                    setBackground(null);
                    setBackgroundColor(ResourceUtils.getColor3(context, style.backgroundColor));
                }else {
                    applySkin(context);
                }
            }
        } else {
            int color = ResourceUtils.getColor3(context, style.backgroundColor);
            // Otherwise the background's alpha byte becomes alpha × 255; for example 0.25 gives
            // 63.
            color = (Math.min(255, Math.max(0, (int) (alpha * 255))) << 24) + (0x00FFFFFF & color);
            setBackgroundColor(color);
        }

        // Custom views receive the scheme passed in, not the skin's colours.
        View v = leftCustomView;
        if (v instanceof CommunityTabListener) {
            ((CommunityTabListener) v).onPanelSlide(style, alpha);
        }

        v = rightCustomView;
        if (v instanceof CommunityTabListener) {
            ((CommunityTabListener) v).onPanelSlide(style, alpha);
        }

        v = titleCustomView;
        if (v instanceof CommunityTabListener) {
            ((CommunityTabListener) v).onPanelSlide(style, alpha);
        }
    }

    public ToolbarView bindFragment(@NonNull Fragment fragment) {
        // The fragment is kept for the replace-view lookup, and the stored style's status bar
        // flags go through its Activity; requireActivity throws if the fragment is not attached.
        fragmentRef = new WeakReference<>(fragment);
        applyStatusBarStyle(null, fragment, style);

        return this;
    }

    public ToolbarView setLeftText(@StringRes int leftTxt) {
        toolbarLTxt.setText(leftTxt);
        return this;
    }

    public ToolbarView setLeftImage(Drawable lImg) {
        toolbarLImg.setImageDrawable(lImg);
        return this;
    }

    /**
     * Covers the left text and image, and the left custom view only if it implements
     * CommunityTabListener. A custom view set after this call gets no listener.
     */
    public ToolbarView setLeftClickListener(OnClickListener listener) {
        toolbarLTxt.setOnClickListener(listener);
        toolbarLImg.setOnClickListener(listener);

        View v = leftCustomView;
        if (v instanceof CommunityTabListener) {
            v.setOnClickListener(listener);
        }

        return this;
    }

    public ToolbarView setLeftText(String leftTxt) {
        toolbarLTxt.setText(leftTxt);
        return this;
    }

    public ToolbarView setLeftImageVisible(boolean visible) {
        // 左侧的文本和图片是要同时显示或同时隐藏的
        toolbarLImg.setVisibility(visible ? View.VISIBLE : View.GONE);
        toolbarLTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 根据左右按钮位置调整左侧文字宽度
     * */
    public void adjustLeftTextWidth(){
        // Reads positions from the last layout; before layout both are 0, which makes the width 0.
        // Example: a left split at 120 and a right split at 900 give a width of 780.
        int lEnd = toolbarLSplit.getLeft();
        int rStart = toolbarRSplit.getLeft();
        //TextView的宽度取决于左右两个split的差值
        ViewGroup.LayoutParams params=toolbarLTxt.getLayoutParams();
        params.width=rStart-lEnd;
        toolbarLTxt.setLayoutParams(params);
    }

    public ToolbarView setLeftCustomView(View customView) {
        toolbarLCustom.removeAllViews();
        if (customView != null) {
            this.leftCustomView = customView;
            toolbarLCustom.addView(customView);
        }
        toolbarLCustom.setVisibility(customView == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public void setLoadingVisible(boolean visible) {
        toolbarLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void resetReplaceViewHeight() {
        // Restores the replace view to the 45dp toolbar height after the animator has shrunk it.
        setReplaceViewLayoutParam(toolbarHeight);
    }

    /**
     * The resource variant always shows the right text; the String variant hides it for null or
     * empty.
     */
    public ToolbarView setRightText(@StringRes int rightTxt) {
        toolbarRTxt.setText(rightTxt);
        toolbarRTxt.setVisibility(View.VISIBLE);

        return this;
    }

    /**
     * As on the left, the right custom view gets the listener only if it implements
     * CommunityTabListener and is already set.
     */
    public ToolbarView setRightTextClickListener(OnClickListener listener) {
        toolbarRTxt.setOnClickListener(listener);

        View v = rightCustomView;
        if (v instanceof CommunityTabListener) {
            v.setOnClickListener(listener);
        }

        return this;
    }

    public ToolbarView setRightText(String rightTxt) {
        toolbarRTxt.setText(rightTxt);
        toolbarRTxt.setVisibility(TextUtils.isEmpty(rightTxt) ? View.GONE : View.VISIBLE);
        return this;
    }
}
