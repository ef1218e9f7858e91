/*
 * Supplies the two video binders. Scene-one type 3 rows fill a horizontal pager video view, while
 * other type 3 rows inflate a vertical scroll video view from a stub; both receive the article's
 * extra serialized to JSON. After the base binding it adds a visibility badge for the viewer's own
 * posts. It also enables avatar frames but shows them only in mode six for secret-friend owners
 * with secret mode on, disables collapsing, and in mode six swaps the load-failure text for a
 * no-content message with no retry text.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.community.R;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Article;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.media.video.view.ItemHorizontalPageVideoView;
import com.syralia.media.video.view.ItemVerticalScrollVideoView;

public class PiPiXiaArticleVideoAdapter extends PiPiXiaArticleAdapter {

    public PiPiXiaArticleVideoAdapter(Activity activity, int userId) {
        super(activity, userId);
    }

    @Override
    void bindHorizontalVideo(BaseViewHolder holder, Article article) {
        ItemHorizontalPageVideoView videoContent = holder.getView(R.id.itemVideoView);
        // The view receives the extra as a JSON string, not as the object.
        videoContent.setData(JsonUtils.toJson(article.getExtra()));

        // In BaseViewHolder, setGone(id, false) sets GONE, so the divider and the multi-state
        // layout are hidden for this row.
        holder.setGone(R.id.divider, false);
        holder.setGone(R.id.multi_state_layout, false);
        bindVideoListeners(holder, article, videoContent);
    }

    @Override
    void bindVerticalVideo(BaseViewHolder holder, Article article) {

        // Because the JSON is passed as a String, bindStubView hides the view if the serialized
        // text is empty.
        ItemVerticalScrollVideoView stubView = bindStubView(holder, R.id.video_view_stub, R.id.itemVideoView,
                ItemVerticalScrollVideoView.class, JsonUtils.toJson(article.getExtra()), String.class);

        // Assumes the inflated view sits in a FrameLayout, and gives it 16dp side margins.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) stubView.getLayoutParams();
        params.setMargins(DensityUtil.dpToPx(BaseApplication.getAppContext(), 16), 0, DensityUtil.dpToPx(BaseApplication.getAppContext(), 16), 0);
        // getVideo() is used without a null check, so type 3 articles must carry video metadata
        // with a width and height.
        stubView.setVideoDisplayAreaParams(article.getExtra().getVideo().getWidth(), article.getExtra().getVideo().getHeight());
        stubView.setVideoScaleType(article.getExtra().getVideo().getWidth(), article.getExtra().getVideo().getHeight());

        if (holder.getView(R.id.itemMomentImageView) != null) {
            holder.getView(R.id.itemMomentImageView).setVisibility(View.GONE);
        }
        if (holder.getView(R.id.itemMomentWebSiteView) != null) {
            holder.getView(R.id.itemMomentWebSiteView).setVisibility(View.GONE);
        }

        holder.setGone(R.id.divider, false);
        // Same gestures as the image grid: a double tap likes only if not yet liked and then
        // reports onItemLongClick, and a single tap opens the item.
        stubView.setOnClickListener(new DoubleClickListener() {
            @Override
            public void onDoubleClick(View v) {
                int likeState = holder.<CheckBox>getView(R.id.like_tv).isChecked() ? 1 : 0;
                holder.setChecked(R.id.like_tv, true);

                if (likeState == 0) {
                    onLikeClick(holder, article, v);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, article, holder.getAdapterPosition());
                }
            }

            @Override
            public void onSingleClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, article, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        super.convert(holder, article);
        // The badge is bound after the base binding so it has the final say on visible_member_iv.
        bindVisibilityIcon(holder, article);
    }


    @Override
    protected boolean isAvatarFrameEnabled() {
        return true;
    }

    @Override
    protected boolean isAvatarFrameShown(Article article) {
        // The frame shows only when mode six, secret mode and the owner's secret-friend flag all
        // hold.
        if (!isModeSix()) {
            return false;
        }
        return SecretModeHelper.isSecretModeOn() && article.isOwnerSecretFriend();
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
    protected String getLoadFailedText() {
        if (isModeSix()) {
            return ResourceUtils.getString(activity, R.string.no_content);
        } else {
            return super.getLoadFailedText();
        }
    }

    @Override
    protected String getRetryText() {
        if (isModeSix()) {
            return "";
        } else {
            return super.getRetryText();
        }
    }

    @Override
    public int getUnlikedColor(int position) {
        // White is used only for type 3 rows in scene one, where the like icon sits over the
        // video; every other row keeps the base colour.
        if (!isSceneOne() || 3 != getItemViewType(position)) {
            return super.getUnlikedColor(position);
        }

        return R.color.base_main_white;
    }

    private void bindVisibilityIcon(BaseViewHolder holder, Article data) {

        // Compares the stored user id string with the owner id; for example, owner 42, stored id
        // "42" and visibility 3 show the lock icon.
        boolean show = AppPreferences.getInstance().getNowUserId().equals(String.valueOf(data.getOwner())) && data.getVisibility() != 1;
        holder.setGone(R.id.visible_member_iv, show);

        ImageView visibilityIv = holder.getView(R.id.visible_member_iv);
        // Visibility 2 and 3 choose icons; any other value clears the image with resource 0.
        switch (data.getVisibility()) {
            case 2:
                visibilityIv.setImageResource(R.drawable.moment_ic_time_line_tiji_text);
                break;
            case 3:
                visibilityIv.setImageResource(R.drawable.moment_ic_time_line_lock_text);
                break;
            default:
                visibilityIv.setImageResource(0);
        }
    }
}
