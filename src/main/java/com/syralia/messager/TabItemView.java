/*
 * Wraps one bottom tab. createView inflates the layout and caches the title, the static icon, the
 * animated icon and two badge views, so it must run before any setter that touches them. The tab
 * shows either the static icon or the animated icon: setUseGif chooses which, and setSelectedState
 * updates the title colour and the icon, optionally reloading the gif through Glide. Badge state
 * lives in badgeCount. A positive count shows text and hides the dot, while the dot appears only
 * when requested and the count is zero or less.
 */
package com.syralia.messager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.bumptech.glide.Glide;
import com.syralia.base.view.DoubleTouchListener;
import com.syralia.comp.base.ui.ResourceUtils;

public class TabItemView {

    private int iconResId;
    private int titleResId;
    /**
     * Shown in the gif view when gifs are off. On selection, setSelectedState plays it as an
     * AnimationDrawable.
     */
    private int gifIconResId;
    private boolean useGif;
    private View rootView;
    private ImageView iconView;
    private ImageView gifIconView;
    private TextView titleView;
    /**
     * When true, every selection change reloads the gif so that it matches the selected flag.
     */
    private boolean gifOnSelect;
    private boolean selected;
    private TextView hintText;
    private TextView hintCircleView;
    private int badgeCount;
    private Context context;

    public TabItemView(Context context, @DrawableRes int iconResId, @DrawableRes int gifIconResId, @StringRes int titleResId){
        this.context = context;
        this.iconResId = iconResId;
        this.gifIconResId = gifIconResId;
        this.titleResId = titleResId;
    }

    /**
     * Picks the selected or unselected animated resource from the current selected flag, so
     * selected must be set before this runs. Nothing happens unless useGif is on.
     */
    private void loadGif() {
        if (useGif) {
            Glide.with(context).asGif().load(selected
                    ? R.drawable.ic_main_tab_message_secret_selected
                    : R.drawable.ic_main_tab_message_secret)
                    .into(gifIconView);
        }
    }

    public View createView() {
        // Inflated without a parent; the caller attaches the returned view.
        rootView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null, false);
        titleView = rootView.findViewById(R.id.item_text);
        iconView = rootView.findViewById(R.id.item_icon);
        gifIconView = rootView.findViewById(R.id.item_icon_gif);
        hintText = rootView.findViewById(R.id.item_hint_text);
        hintCircleView = rootView.findViewById(R.id.item_hint_text_cir);

        titleView.setText(titleResId);
        iconView.setImageResource(iconResId);
        gifIconView.setImageResource(gifIconResId);
        return rootView;
    }

    public String getTitle() {
        return ResourceUtils.getString(context, titleResId);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setUseGif(boolean useGif) {
        this.useGif = useGif;
        // Turning gifs off puts the frame animation back in the gif view and hides it, leaving the
        // static icon visible.
        if(useGif) {
            loadGif();
        } else {
            gifIconView.setImageResource(gifIconResId);
        }
        gifIconView.setVisibility(useGif ? View.VISIBLE : View.INVISIBLE);
        iconView.setVisibility(useGif ? View.INVISIBLE : View.VISIBLE);
    }

    public void post(Runnable runnable) {
        iconView.post(runnable);
    }
    public void setRootVisible(boolean visible) {
        rootView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setGifOnSelect(boolean gifOnSelect) {
        this.gifOnSelect = gifOnSelect;
    }

    public void setTouchListener(DoubleTouchListener touchListener) {
        rootView.setOnTouchListener(touchListener);
    }

    public void setSelectedState(boolean select) {
        selected = select;
        if(gifOnSelect) {
            loadGif();
        }
        if (select) {
            // 文字状态
            titleView.setTextColor(ResourceUtils.getColor(context, R.color.base_main_black));
            // 图标状态
            if(useGif) {
                // In gif mode the static icon stays hidden, and only its selected state changes.
                iconView.setSelected(true);
            } else {
                iconView.setVisibility(View.INVISIBLE);
                gifIconView.setVisibility(View.VISIBLE);
                // The cast needs gifIconResId to be an animation drawable. A running animation is
                // stopped first so that each selection replays it from the first frame.
                AnimationDrawable animation = (AnimationDrawable) gifIconView.getDrawable();
                if (animation != null && animation.isRunning()) {
                    animation.stop();
                }
                if (animation != null) {
                    animation.start();
                }

                // After 490 ms the static icon returns with the selected flag as it stands then,
                // so a deselect within that window is honoured.
                iconView.postDelayed(() -> {
                    iconView.setSelected(selected);
                    iconView.setVisibility(View.VISIBLE);
                    gifIconView.setVisibility(View.INVISIBLE);
                }, 490);
            }
        } else {

            // 文字状态
            titleView.setTextColor(ResourceUtils.getColor(context,R.color.base_gray_808080));
            // 图标状态
            iconView.setSelected(false);
            // In gif mode, visibility was already set by setUseGif, so only the title colour and
            // the selected state change.
            if(useGif) {
                return;
            }
            iconView.setVisibility(View.VISIBLE);
            gifIconView.setVisibility(View.INVISIBLE);

        }
    }

    public void setHintCircleVisible(boolean isVisible) {
        if (hintCircleView == null) {
            return;
        }
        // The dot never shows alongside a positive count.
        if (isVisible && badgeCount <= 0) {
            hintCircleView.setVisibility(View.VISIBLE);
        } else {
            hintCircleView.setVisibility(View.INVISIBLE);
        }
    }

    public void refreshBadge() {
        setBadgeCount(badgeCount);
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        // The count is stored even before createView has run, so refreshBadge can apply it later.
        if (hintText == null) {
            return;
        }
        String badgeText = "";
        // Counts over 99 show "...", and 1 to 99 show the number (7 shows "7"). Zero or a negative
        // count leaves the text empty and hides it.
        if (badgeCount > 99) {
            badgeText = "...";
        } else if (badgeCount > 0) {
            badgeText = count + "";
        }

        hintText.setText(badgeText);
        if (!TextUtils.isEmpty(badgeText)) {
            hintText.setVisibility(View.VISIBLE);
            // A visible number always hides the dot.
            hintCircleView.setVisibility(View.INVISIBLE);
        } else {
            hintText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With no positive count the dot is requested instead, so a tab without a number can still
     * show a dot.
     */
    public void refreshBadgeState() {
        if (badgeCount > 0) {
            setBadgeCount(badgeCount);
        } else {
            setHintCircleVisible(true);
        }
    }
}
