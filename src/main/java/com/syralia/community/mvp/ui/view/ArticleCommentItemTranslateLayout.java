/*
 * Plugs a comment-item layout resource into TranslateSupportLayout through getLayoutResId and
 * reports a fixed type of 2; the constructors only forward their arguments.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.community.R;

public class ArticleCommentItemTranslateLayout extends TranslateSupportLayout {

    public ArticleCommentItemTranslateLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.community_layout_article_comment_item_translate;
    }

    public ArticleCommentItemTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCommentItemTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getType() {
        // Fixed value for comment items; the header variant does not override getType.
        return 2;
    }
}
