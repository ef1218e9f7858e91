/*
 * A settings-row widget that inflates a fixed layout into itself and shows or hides a title,
 * subtitle, content text, icon, label image, arrows, red dot, top and bottom divider lines and a
 * switch. The three-argument constructor reads XML attributes, binds the child views, then sends
 * each value through the same setters callers use later, so XML and code share one path.
 * Visibility follows the value: a null text or drawable hides its view, except content text, which
 * is always shown. The label slot uses one of two image views, chosen once from an attribute, and
 * keeps its placeholder so that an image loaded with loadLabel can be reverted by resetLabel.
 */
package com.syralia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.R;
import com.syralia.base.R2;
import com.syralia.base.storage.ImageLoader;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.comp.base.ui.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingItemView extends RelativeLayout {

    /**
     * Kept for loadLabel, which passes it to the image loader.
     */
    private final Context context;

    @BindView(R2.id.indent)
    View indent;
    @BindView(R2.id.topLineView)
    View topLineView;
    @BindView(R2.id.bottomLineView)
    View bottomLineView;
    @BindView(R2.id.arrowIv)
    ImageView arrowIv;
    @BindView(R2.id.arrowDownIv)
    ImageView arrowDownIv;
    @BindView(R2.id.iconIv)
    ImageView iconIv;
    @BindView(R2.id.labelAvatarIv)
    CircleImageView labelAvatarIv;
    @BindView(R2.id.labelIv)
    ImageView labelIv;
    @BindView(R2.id.labelWrap)
    FrameLayout labelWrap;
    @BindView(R2.id.titleTv)
    TextView titleTv;
    @BindView(R2.id.subTitleTv)
    TextView subTitleTv;
    @BindView(R2.id.contentTv)
    TextView contentTv;
    @BindView(R2.id.redDotView)
    View redDotView;
    @BindView(R2.id.switchSb)
    SwitchButton switchSb;

    /**
     * Set once in the constructor; decides whether the round avatar view or the plain image view
     * serves as the label for every later label call.
     */
    private boolean labelAvatar;
    /**
     * The label drawable from XML, put back by resetLabel after a remote load.
     */
    private Drawable labelPlaceholder;
    /**
     * True only between a loadLabel call with a non-empty uri and the next resetLabel.
     */
    private boolean labelLoaded = false;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("CustomViewStyleable")
    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // All attributes are read before inflation, and the array is recycled right after. A color
        // of 0 and a size of 0 mean unset, so a fully transparent color attribute cannot be
        // applied.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.base_SettingItemView, defStyleAttr, 0);
        boolean arrow = a.getBoolean(R.styleable.base_SettingItemView_base_item_arrow, false);
        boolean switchBtn = a.getBoolean(R.styleable.base_SettingItemView_base_item_switch, false);
        boolean split = a.getBoolean(R.styleable.base_SettingItemView_base_item_split, false);
        boolean splitBottom = a.getBoolean(R.styleable.base_SettingItemView_base_item_split_bottom, false);
        boolean indent = a.getBoolean(R.styleable.base_SettingItemView_base_item_indent, false);

        String title = a.getString(R.styleable.base_SettingItemView_base_item_title);
        int titleColor = a.getColor(R.styleable.base_SettingItemView_base_item_title_color, 0);
        int titleSize = a.getDimensionPixelSize(R.styleable.base_SettingItemView_base_item_title_size, 0);

        String subtitle = a.getString(R.styleable.base_SettingItemView_base_item_sub_title);
        int subtitleColor = a.getColor(R.styleable.base_SettingItemView_base_item_sub_title_color, 0);
        int subtitleSize = a.getDimensionPixelSize(R.styleable.base_SettingItemView_base_item_sub_title_size, 0);

        String content = a.getString(R.styleable.base_SettingItemView_base_item_content);
        int contentColor = a.getColor(R.styleable.base_SettingItemView_base_item_content_color, 0);
        int contentSize = a.getDimensionPixelSize(R.styleable.base_SettingItemView_base_item_content_size, 0);
        Drawable drawable = a.getDrawable(R.styleable.base_SettingItemView_base_item_content_drawable);

        labelPlaceholder = a.getDrawable(R.styleable.base_SettingItemView_base_item_label);
        labelAvatar = a.getBoolean(R.styleable.base_SettingItemView_base_item_label_is_avatar, false);
        String widthMargin = a.getString(R.styleable.base_SettingItemView_base_item_label_width_margin);

        Drawable icon = a.getDrawable(R.styleable.base_SettingItemView_base_item_icon);
        a.recycle();

        // Children must be inflated and bound before any setter below runs, because every setter
        // dereferences a bound field.
        inflate(context, R.layout.base_view_setting_item, this);
        ButterKnife.bind(this);

        // comma-separated dp values: width, then left/top/right/bottom margins
        List<Integer> values = new ArrayList<>();
        if (widthMargin != null) {
            String[] valueArr = widthMargin.split(",");
            if (valueArr.length > 0) {
                for (String s : valueArr) {
                    // Each piece is parsed as a whole integer, so a piece with spaces or a decimal
                    // point throws NumberFormatException and construction fails. For "24,8" this
                    // gives a width of 24dp and a left margin of 8dp, both converted to px.
                    values.add(DensityUtil.dp2px(context, Integer.parseInt(s)));
                }
            }
        }
        // Runs even without a label attribute: a null drawable only hides the label view and
        // leaves its layout params alone.
        setLabel(labelPlaceholder, values.toArray(new Integer[0]));

        applyTitle(title, titleColor, titleSize);
        applySubTitle(subtitle, subtitleColor, subtitleSize);
        // Content is made visible here even when no content attribute is given.
        setContentText(content, contentColor, contentSize, drawable);

        setIndentVisible(indent)
                .setTopLineVisible(split)
                .setBottomLineVisible(splitBottom)
                .setArrowVisible(arrow)
                .setSwitchVisible(switchBtn);

        setIcon(icon);
    }

    /**
     * Takes already resolved values, a color int and a size in px, unlike setTitle, which takes
     * resource ids.
     */
    private void applyTitle(String title, int titleColor, int titleSize) {
        titleTv.setVisibility(title == null ? GONE : VISIBLE);
        // The size is set on the Paint directly, so it is not kept as TextView state
        // and is not re-resolved by the view.
        titleTv.setText(title);
        if (titleColor != 0) {
            titleTv.setTextColor(titleColor);
        }
        if (titleSize > 0) {
            titleTv.getPaint().setTextSize(titleSize);
        }
    }

    private void applySubTitle(String subtitle, int subtitleColor, int subtitleSize) {
        subTitleTv.setVisibility(subtitle == null ? GONE : VISIBLE);
        subTitleTv.setText(subtitle);
        if (subtitleColor != 0) {
            subTitleTv.setTextColor(subtitleColor);
        }
        if (subtitleSize > 0) {
            subTitleTv.getPaint().setTextSize(subtitleSize);
        }
    }

    public TextView getContentText() {
        return contentTv;
    }

    /**
     * A resource id of 0 clears and hides the title; the extra ids go on to setTitle as color and
     * dimension resource ids.
     */
    public void setTitleRes(@StringRes int titleRes, int... idArr) {
        setTitle(titleRes == 0 ? null : getResources().getString(titleRes), idArr);
    }

    /**
     * Only the title and subtitle are greyed; content text, icon and switch keep their look, and
     * setEnabled on this layout is not passed down to its children.
     */
    public void disable() {
        titleTv.setTextColor(ResourceUtils.getColor(getContext(), R.color.base_text_999999));
        subTitleTv.setTextColor(ResourceUtils.getColor(getContext(), R.color.base_text_999999));
        setEnabled(false);
    }

    public ImageView getIcon() {
        return iconIv;
    }

    public ImageView getLabel() {
        return labelAvatar ? labelAvatarIv : labelIv;
    }

    public SwitchButton getSwitchButton() {
        return switchSb;
    }

    public SettingItemView setArrowVisible(boolean visible){
        arrowIv.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * Not chainable, unlike the other visibility setters, and never set from XML.
     */
    public void setArrowDownVisible(boolean visible) {
        arrowDownIv.setVisibility(visible ? VISIBLE : GONE);
    }

    public SettingItemView setIndentVisible(boolean visible){
        indent.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * An id of 0 maps to null, which hides the icon.
     */
    public void setIcon(@DrawableRes int icon) {
        setIcon(icon == 0 ? null : getResources().getDrawable(icon));
    }

    public void setIcon(Drawable icon) {
        iconIv.setVisibility(icon == null ? GONE : VISIBLE);
        iconIv.setImageDrawable(icon);
    }

    public void setLabelRes(@DrawableRes int label, Integer... values) {
        setLabel(label == 0 ? null : getResources().getDrawable(label), values);
    }

    /**
     * The values are pixels: values[0] is the content width, to which 10dp is added, and values[1]
     * to values[4] are the left, top, right and bottom margins, with missing ones becoming 0. At a
     * density of 2, a width of 60px gives an 80px view; with a single value the margins stay as
     * they were.
     */
    public void setLabel(Drawable label, Integer... values) {
        ImageView labelIv = labelAvatar ? labelAvatarIv : this.labelIv;
        labelIv.setVisibility(label == null ? GONE : VISIBLE);

        if (label == null) {
            return;
        }

        labelIv.setImageDrawable(label);
        FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) labelIv.getLayoutParams();
        if (values.length > 0 && values[0] > 0) {
            layoutParam.width = values[0] + DensityUtil.dp2px(getContext(), 10.0F);
        }
        if (values.length > 1) {
            layoutParam.setMargins(values[1], values.length > 2 ? values[2] : 0, values.length > 3 ? values[3] : 0, values.length > 4 ? values[4] : 0);
        }

        // Reassigned so the layout picks up the changed width and margins.
        labelIv.setLayoutParams(layoutParam);
    }

    public void setRedDotVisible(boolean visible) {
        redDotView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * idArr[0] is a color resource id and idArr[1] a dimension resource id. A 0 or a missing entry
     * leaves that property unchanged, so a later call does not undo an earlier custom color.
     */
    public void setTitle(CharSequence title, int... idArr) {
        titleTv.setVisibility(title == null ? GONE : VISIBLE);
        titleTv.setText(title);
        if (idArr.length > 0 && idArr[0] != 0) {
            titleTv.setTextColor(getResources().getColor(idArr[0]));
        }
        if (idArr.length > 1 && idArr[1] != 0) {
            titleTv.getPaint().setTextSize(getResources().getDimension(idArr[1]));
        }
    }

    public SettingItemView setBottomLineVisible(boolean visible){
        bottomLineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingItemView setTopLineVisible(boolean visible){
        topLineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public SettingItemView setSwitchVisible(boolean visible){
        switchSb.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    /**
     * A null or empty uri is ignored and does not mark the label as loaded. The image goes into
     * whichever label view getLabel returns.
     */
    public void loadLabel(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            ImageLoader.loadImageDirect(context, uri, getLabel());
            labelLoaded = true;
        }
    }

    /**
     * Does nothing unless a load happened, so a drawable set through setLabel is not replaced by
     * the placeholder.
     */
    public void resetLabel() {
        if (labelLoaded) {
            labelLoaded = false;
            getLabel().setImageDrawable(labelPlaceholder);
        }
    }

    public void setSubTitle(@StringRes int subTitleRes, int... idArr) {
        setSubTitle(subTitleRes == 0 ? null : getResources().getString(subTitleRes), idArr);
    }

    public void setSubTitle(CharSequence subTitle, int... idArr) {
        subTitleTv.setVisibility(subTitle == null ? GONE : VISIBLE);
        subTitleTv.setText(subTitle);
        if (idArr.length > 0 && idArr[0] != 0) {
            subTitleTv.setTextColor(getResources().getColor(idArr[0]));
        }
        if (idArr.length > 1 && idArr[1] != 0) {
            subTitleTv.getPaint().setTextSize(getResources().getDimension(idArr[1]));
        }
    }

    public void setContentText(@StringRes int contentRes, int... idArr) {
        setContentText(contentRes == 0 ? null : getResources().getString(contentRes), idArr);
    }

    /**
     * Unlike the title and subtitle, this view stays visible for null content. idArr[2] controls
     * the left drawable: a drawable id sets it with 3dp padding, 0 removes it, and a shorter array
     * leaves it as it is.
     */
    public void setContentText(CharSequence content, int... idArr) {
        contentTv.setVisibility(VISIBLE);
        contentTv.setText(content);
        if (idArr.length > 0 && idArr[0] != 0) {
            contentTv.setTextColor(getResources().getColor(idArr[0]));
        }
        if (idArr.length > 1 && idArr[1] != 0) {
            contentTv.getPaint().setTextSize(getResources().getDimension(idArr[1]));
        }
        if (idArr.length > 2) {
            if (idArr[2] != 0) {
                Drawable drawable = getResources().getDrawable(idArr[2]);
                contentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                contentTv.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 3.0F));
            }
            else {
                contentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    /**
     * Used by the constructor. A null drawable always removes the left drawable, and a size of 0
     * or 1 px leaves the current size.
     */
    public void setContentText(String content, int contentColor, int contentSize, Drawable drawable) {
        contentTv.setVisibility(VISIBLE);
        contentTv.setText(content);
        if (contentColor != 0) {
            contentTv.setTextColor(contentColor);
        }

        if (contentSize > 1) {
            contentTv.getPaint().setTextSize(contentSize);
        }

        if (drawable != null) {
            contentTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            contentTv.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 3.0F));
        } else {
            contentTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public void setChecked(boolean checked) {
        switchSb.setChecked(checked);
    }

    /**
     * The listener receives the negation of the state the switch reports. It replaces any earlier
     * checked-change listener on the switch.
     */
    public void setCheckedListener(CheckedListener listener) {
        switchSb.setTouchNoChange(true);
        switchSb.setOnCheckedChangeListener((buttonView, isChecked) ->
                listener.onChanged(!isChecked)
        );
    }

    /**
     * Callback registered through setCheckedListener.
     */
    public interface CheckedListener {


        void onChanged(boolean isChecked);
    }
}
