/*
 * Shows articles in a user's own detail feed by reusing the TikTok-style article binding. It then
 * hides the author avatar, follow state and gender icon, and shows the "more" button.
 * isCollapsible returns true for every article.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.community.R;
import com.syralia.database.bean.Article;

public class MyDetailArticleAdapter extends TikTokArticleAdapter {

    public MyDetailArticleAdapter(Activity activity, int layoutResId) {
        super(activity, layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        super.convert(holder, article);
        // Runs after the base binding, so these visibility settings override whatever the parent
        // set for the same views.
        holder.setGone(R.id.avatar_iv, false).setGone(R.id.follow_state_iv, false).setGone(R.id.sex_iv, false)
                .setVisible(R.id.more_iv, true);
    }

    @Override
    protected boolean isCollapsible() {
        return true;
    }

}
