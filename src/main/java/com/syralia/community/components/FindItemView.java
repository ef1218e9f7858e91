/*
 * Builds a compound item view from XML attributes. The constructor reads the title, description,
 * images, title style and a ball flag, and setupItem then inflates the layout, binds views with
 * ButterKnife and shows only the parts the style and flags ask for. Style 1 shows the title row
 * with an optional avatar, and style 2 shows the tag-styled title. The optional ball view is set
 * up as a translucent surface above the window, while the notice mark starts hidden and is toggled
 * later with setNoticeVisible.
 */
package com.syralia.community.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syralia.base.view.CircleImageView;
import com.syralia.community.R;
import com.syralia.community.R2;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;

public class FindItemView extends FrameLayout {

    /**
     * Filled by ButterKnife.bind in setupItem and null before that call.
     */
    @BindView(R2.id.background_iv)
    ImageView backgroundIv;

    @BindView(R2.id.ball_anim_view)
    SurfaceView ballAnimView;

    @BindView(R2.id.title_1_tv)
    TextView title1Tv;

    @BindView(R2.id.title_notice)
    TextView titleNotice;

    @BindView(R2.id.title_avatar)
    CircleImageView titleAvatar;

    @BindView(R2.id.title_wrap)
    RelativeLayout titleWrap;

    @BindView(R2.id.title_2_tv)
    TagTextView title2Tv;

    @BindView(R2.id.sub_title_tv)
    TextView subTitleTv;


    /**
     * Values of the title_style attribute: 1 shows titleWrap with title1Tv, and 2 shows title2Tv.
     */
    private static final int STYLE_TITLE_1 = 1;
    private static final int STYLE_TITLE_2 = 2;

    public FindItemView(Context context) {
        this(context, null);
    }

    public FindItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FindItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Defaults apply when an attribute is absent: 16 dp plus 0.5 for both text sizes, the base
        // text colour, title style 1 and no ball. The TypedArray is recycled once every value has
        // been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.community_FindItemView);
        String title = ta.getString(R.styleable.community_FindItemView_community_item_title);
        float titleSize = ta.getDimension(R.styleable.community_FindItemView_community_item_title_size, DensityUtil.dpToPx(context, 16) + 0.5f);
        int titleColor = ta.getColor(R.styleable.community_FindItemView_community_item_title_color, ResourceUtils.getColor3(context, R.color.base_text_333333));
        String description = ta.getString(R.styleable.community_FindItemView_community_item_description);
        float descriptionSize = ta.getDimension(R.styleable.community_FindItemView_community_item_description_size, DensityUtil.dpToPx(context, 16) + 0.5f);
        int descriptionColor = ta.getColor(R.styleable.community_FindItemView_community_item_description_color, ResourceUtils.getColor3(context, R.color.base_text_333333));
        Drawable backgroundIcon = ta.getDrawable(R.styleable.community_FindItemView_community_item_background);
        Drawable titleImage = ta.getDrawable(R.styleable.community_FindItemView_community_item_title_image);
        int titleStyle = ta.getInt(R.styleable.community_FindItemView_community_item_title_style, STYLE_TITLE_1);
        boolean showBall = ta.getBoolean(R.styleable.community_FindItemView_community_item_show_ball, false);
        ta.recycle();

        setupItem(context, title, titleSize, titleColor, description, descriptionSize, descriptionColor, backgroundIcon, titleImage, titleStyle, showBall);
    }

    private void setupItem(Context context, String title, float titleSize, int titleColor, String description, float descriptionSize,
                           int descriptionColor, Drawable backgroundIcon, Drawable titleImage, int titleStyle, boolean showBall) {
        // Inflation must come before bind, because bind looks the views up in the inflated layout.
        inflate(context, R.layout.community_view_find_item, this);
        ButterKnife.bind(this);

        // Only a shown ball surface is placed above the window and given a translucent format, so
        // the cleared pixels of each frame let the views behind it show through.
        if (showBall) {
            ballAnimView.setVisibility(VISIBLE);
            ballAnimView.setZOrderOnTop(true);
            ballAnimView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        } else {
            ballAnimView.setVisibility(GONE);
        }
        // A style other than 1 or 2 hides both title views, while the text still goes to title2Tv.
        titleWrap.setVisibility(titleStyle == STYLE_TITLE_1 ? VISIBLE : GONE);
        title2Tv.setVisibility(titleStyle == STYLE_TITLE_2 ? VISIBLE : GONE);

        subTitleTv.setText(description);
        subTitleTv.setTextColor(descriptionColor);
        // The cast needs subTitleTv to sit in a RelativeLayout; the start margin is 32 dp for
        // style 1 and 23 dp otherwise.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) subTitleTv.getLayoutParams();
        params.setMarginStart(DensityUtil.dpToPx(context, titleStyle == STYLE_TITLE_1 ? 32 : 23));
        subTitleTv.setLayoutParams(params);
        backgroundIv.setImageDrawable(backgroundIcon);

        if (titleStyle == STYLE_TITLE_1) {
            title1Tv.setText(title);
        } else {
            title2Tv.setText(title);
        }

        // The avatar is shown only when a title image attribute was given.
        if (titleImage != null) {
            titleAvatar.setImageDrawable(titleImage);
            titleAvatar.setVisibility(VISIBLE);
        } else {
            titleAvatar.setVisibility(GONE);
        }
        setNoticeVisible(false);
    }

    public void setNoticeVisible(boolean show) {
        titleNotice.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Exposes the avatar so callers can set its image themselves.
     */
    public CircleImageView getAvatarIcon() {
        return titleAvatar;
    }
}
