/*
 * Lays out user tags as chips in a wrapping flex row, kept to two rows while collapsed, with icon
 * buttons to add a tag, expand and collapse. setTags copies the list and posts refreshTags, which
 * rebuilds every child by simulating row breaks from measured text widths against the view width.
 * When collapsed, trimTagsToFit then decides whether the add and expand buttons fit after the last
 * tag, dropping tags if not. The expand and collapse buttons rerun refreshTags in the other mode
 * and report to the OnExpandListener.
 */
package com.syralia.base.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.syralia.base.BaseApplication;
import com.syralia.base.R;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.beanextra.UserTag;
import com.syralia.router.navigation.RouteNavigator;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends FlexboxLayout {

    public static final int REQUEST_CODE_ADD_LABEL = 100;
    /**
     * Recomputed by refreshTags as tag count below maxCount, and read by both button helpers, so
     * it must be set before they run.
     */
    private boolean showAddButton = false;
    private int maxCount = 10;

    public interface OnExpandListener {

        /**
         * 展开
         *
         * @param height 展开后总高度
         */
        void onExpand(int height);

        /**
         * 收起
         */
        void onClose();
    }


    private List<UserTag> tags = new ArrayList<>();
    private TextPaint textPaint = new TextPaint();
    private int smallMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), 3);
    private int itemSize = DensityUtil.dpToPx(BaseApplication.getAppContext(), 22);
    private int tagPadding = DensityUtil.dpToPx(BaseApplication.getAppContext(), 6);

    private LayoutParams iconLayoutParams, tagLayoutParams;
    private OnExpandListener onExpandListener;

    public LabelView(Context context) {
        super(context);
        initLayout(context);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    private void addAddButton() {
        View view = createIconButton(R.drawable.mine_ic_add);
        // The cast requires the view to be hosted in an Activity context.
        view.setOnClickListener(v -> RouteNavigator.openPersonalLabel((Activity) getContext(), REQUEST_CODE_ADD_LABEL));
        addView(view);
    }

    /**
     * The add button is appended whenever allowed, even when canShowSelf keeps the expand button
     * out.
     */
    private void addExpandButton(boolean canShowSelf) {
        if (showAddButton) {
            addAddButton();
        }

        if (!canShowSelf) {
            return;
        }

        View view = createIconButton(R.drawable.icon_expand_down);
        view.setOnClickListener(v -> {
            refreshTags(true);
            if (onExpandListener != null) {
                int line = computeLineCount();
                // Extra height beyond the two collapsed rows, each row one item plus top and
                // bottom margin: with 22 dp items and 3 dp margins, 4 rows give 2 × 28 + 3 = 59
                // dp.
                int totalHeight = (line - 2) * (itemSize + 2 * smallMargin) + smallMargin;
                onExpandListener.onExpand(totalHeight);
            }
        });
        addView(view);
    }

    private void showCollapse(int line, int lastChildRemainWidth) {
        addCollapseButton();
    }

    private void refreshTags(boolean isExpanded) {
        removeAllViews();
        if (tags.isEmpty()) {
            // With no tags a single placeholder chip from a string resource is shown and no
            // buttons are added.
            addTagView(ResourceUtils.getStringById(R.string.mine_set_the_label));
            return;
        }

        showAddButton = tags.size() < maxCount;

        int availableWidth = getWidth();
        int lineCount = 1;

        // Room the trailing buttons need on the last row: two icons with margins (4 × 3 + 2 × 22 =
        // 56 dp) when the add button shows, one icon (2 × 3 + 22 = 28 dp) otherwise.
        int addButtonWidthSize = showAddButton ? (4 * smallMargin + 2 * itemSize) : (2 * smallMargin + 1 * itemSize);

        for (int i = 0; i < tags.size(); i++) {
            int width = measureTagWidth(i);
            // Strict comparison, so a tag exactly as wide as the remaining space starts a new row;
            // a tag wider than the whole view still gets its own row and leaves a negative
            // remainder.
            if (availableWidth > width) {
                availableWidth = availableWidth - width;
                addTagView(tags.get(i).getName());
            } else {
                ++lineCount;
                // Collapsed mode stops at the tag that would open a third row; that tag is not
                // added and availableWidth keeps what is left on row two, which makes the expand
                // button appear.
                if (!isExpanded && lineCount == 3) {
                    break;
                }

                availableWidth = getWidth() - width;
                addTagView(tags.get(i).getName());
            }
        }

        if (lineCount <= 2) {
            if (isExpanded) {
                addCollapseButton();
            } else {
                trimTagsToFit(lineCount, availableWidth, addButtonWidthSize, false);
            }
        } else {
            if (isExpanded) {
                addCollapseButton();
            } else {
                trimTagsToFit(lineCount, availableWidth, addButtonWidthSize, true);
            }
        }
    }

    /**
     * If the remaining space exceeds the buttons' width they are simply appended. On a single row
     * without room the buttons wrap onto a new row. On two rows the last tag is removed, plus one
     * more if its freed width still falls short, and expand is forced on because tags are now
     * hidden.
     */
    private void trimTagsToFit(int lineCount, int availableWidth, int addButtonWidthSize, boolean showExpand) {
        if (availableWidth > addButtonWidthSize) {
            addExpandButton(showExpand);
        } else {
            if (!showExpand) {
                if (lineCount >= 2) {
                    showExpand = true;
                }
            }

            if (lineCount <= 1) {
                addExpandButton(showExpand);
                return;
            }

            // drop the last tag (and one more if still too narrow) to make room for the buttons
            int index = getFlexItemCount() - 1;
            // Child index equals tag index here, since only tag views have been added in this
            // rebuild.
            int width = measureTagWidth(index);
            removeViewAt(index);
            if ((availableWidth + width) < addButtonWidthSize) {
                // Example: buttons need 56 and 10 is left; removing a 30 wide tag gives 40, still
                // short, so the tag before it goes too.
                removeViewAt(getFlexItemCount() - 1);
            }

            addExpandButton(showExpand);
        }
    }

    private void addTagView(String name) {
        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setMaxLines(1);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(tagLayoutParams);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.drawable.base_user_tag);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(tagPadding, 0, tagPadding, 0);
        textView.setMinWidth(itemSize);
        addView(textView);

        textView.setOnClickListener(v -> RouteNavigator.openPersonalLabel((Activity) getContext(), REQUEST_CODE_ADD_LABEL));
    }

    private void addCollapseButton() {
        if (showAddButton) {
            addAddButton();
        }

        View view = createIconButton(R.drawable.icon_collapse_up);
        view.setOnClickListener(v -> {
            refreshTags(false);

            if (onExpandListener != null) {
                onExpandListener.onClose();
            }
        });

        addView(view);
    }

    private int measureTagWidth(int index) {
        float textWidth = textPaint.measureText(tags.get(index).getName());
        // Text width at 12 sp plus padding and margin on both sides: text 40 px with 6 px padding
        // and 3 px margins gives 58 px.
        return (int) (textWidth + 2 * tagPadding + 2 * smallMargin);
    }

    /**
     * Same row-breaking rule as refreshTags but over all tags with no third-row stop, giving the
     * expanded row count.
     */
    private int computeLineCount() {
        int lineCount = 1;
        int availableWidth = getWidth();

        for (int i = 0; i < tags.size(); i++) {
            int width = measureTagWidth(i);
            if (availableWidth > width) {
                availableWidth = availableWidth - width;
                continue;
            }

            lineCount++;
            availableWidth = getWidth() - width;
        }

        return lineCount;
    }

    private View createIconButton(@DrawableRes int resId) {
        ImageButton iconButton = new ImageButton(getContext());
        iconButton.setLayoutParams(iconLayoutParams);
        iconButton.setBackgroundResource(R.drawable.base_user_tag);
        iconButton.setImageResource(resId);
        return iconButton;
    }

    private boolean isTagsChanged(List<UserTag> tagList) {
        // A null or empty new list, an empty current list or a size difference all count as a
        // change, so an empty list is always reapplied.
        if (tagList == null || tagList.isEmpty() || tags.isEmpty() || tags.size() != tagList.size()) {
            return true;
        }

        for (int i = 0; i < tagList.size(); i++) {
            UserTag newTag = tagList.get(i);
            UserTag oldTag = tags.get(i);

            // Tags are compared in order, so a reordering counts as a change.
            if (newTag.getId() != oldTag.getId() || !newTag.getName().equals(oldTag.getName())) {
                return true;
            }
        }

        return false;
    }

    private void initLayout(Context context) {
        // align items: flex start, justify content: center, flex wrap: wrap
        setAlignItems(0);
        setJustifyContent(2);
        setFlexWrap(1);

        textPaint.setTextSize(DensityUtil.spToPx(context, 12));

        iconLayoutParams = new LayoutParams(itemSize, itemSize);
        iconLayoutParams.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);

        tagLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, itemSize);
        tagLayoutParams.setMargins(smallMargin, smallMargin, smallMargin, smallMargin);
    }

    public void setTags(@Nullable List<UserTag> tags, int maxCount) {
        // Stored even when the tags are unchanged, though no rebuild follows in that case.
        this.maxCount = maxCount;

        if (!isTagsChanged(tags)) {
            return;
        }

        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }

        // Posted rather than run directly because refreshTags relies on getWidth; the collapse is
        // reported at once since the rebuild is in collapsed mode.
        post(() -> refreshTags(false));

        if (this.onExpandListener != null) {
            onExpandListener.onClose();
        }
    }
}
