/*
 * A translate layout for the article detail screen that supplies its own layout resource and
 * restyles the inherited translate button.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.base.view.TranslateSupportLayout;
import com.syralia.community.R;
import com.syralia.comp.base.ui.ResourceUtils;

public class ArticleDetailTranslateLayout extends TranslateSupportLayout {

    public ArticleDetailTranslateLayout(@NonNull Context context) {
        super(context);
    }

    public ArticleDetailTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleDetailTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * After the parent's setup runs, the translate button gets grey text and a grey arrow as its
     * left compound drawable.
     */
    @Override
    protected void initView(Context context) {
        super.initView(context);
        getTranslateBtn().setTextColor(ResourceUtils.getColorById(R.color.gray_c4c4c4));
        getTranslateBtn().setCompoundDrawables(ResourceUtils.getDrawable2(BaseApplication.getAppContext(), R.drawable.ic_translate_arrow_grey), null, null, null);
    }


    /**
     * The layout resource handed to the parent through this override.
     */
    @Override
    protected int getLayoutResId() {
        return R.layout.community_layout_article_detail_translate;
    }
}
