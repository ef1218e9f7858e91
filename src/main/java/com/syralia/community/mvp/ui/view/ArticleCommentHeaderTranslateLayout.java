/*
 * Plugs a comment-header layout resource into TranslateSupportLayout through getLayoutResId, and
 * each constructor only forwards its arguments to the base class.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.community.R;

public class ArticleCommentHeaderTranslateLayout extends TranslateSupportLayout {

    public ArticleCommentHeaderTranslateLayout(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        // The base class's other behaviour works on this header layout.
        return R.layout.community_layout_article_comment_header_translate;
    }

    public ArticleCommentHeaderTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCommentHeaderTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
