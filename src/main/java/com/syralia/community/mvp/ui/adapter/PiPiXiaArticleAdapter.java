/*
 * Binds article rows for a multi-type list on top of CommentSupportArticleAdapter. The constructor
 * maps four item types to either detail and video layouts or a list layout, depending on
 * isSceneOne(). convert adds to the base binding by filling the extra_fl container according to
 * the article type: type 2 inflates an image grid through bindStubView, type 3 hands off to the
 * abstract horizontal or vertical video binders that subclasses supply, and other types hide the
 * container. updateCommentLayout follows the comment layout's on-screen position to toggle the
 * input box and, for type 3 rows, to switch the header between a light look and an overlay look.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.community.R;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.comp.base.e.DoubleClickListener;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Article;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.moment.components.InputTextView;
import com.syralia.moment.components.ItemMomentImageView;
import com.syralia.moment.components.ninegridimageview.NineGridImageLoader;

import java.util.List;

public abstract class PiPiXiaArticleAdapter extends CommentSupportArticleAdapter {

    /**
     * Optional callback for taps on single grid images; while it is null, image taps are ignored.
     */
    private ImageClickListener imageClickListener;

    public PiPiXiaArticleAdapter(Activity activity, int userId) {
        super(activity, userId);

        // In scene one, types 1, 2 and 4 share the detail layout and type 3 gets the video layout;
        // outside scene one every type uses getListLayoutRes(). The layout is chosen once here, so
        // isSceneOne() must already give its final answer when the constructor runs.
        addItemType(1, isSceneOne() ? R.layout.community_item_article_detail : getListLayoutRes());
        addItemType(2, isSceneOne() ? R.layout.community_item_article_detail : getListLayoutRes());
        addItemType(3, isSceneOne() ? R.layout.community_item_article_video : getListLayoutRes());
        addItemType(4, isSceneOne() ? R.layout.community_item_article_detail : getListLayoutRes());
    }

    /**
     * Default list-row layout; overriding it changes the layout for all four types outside scene
     * one.
     */
    protected int getListLayoutRes() {
        return R.layout.community_item_article_list;
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        // The base binding runs first, so shared views such as translateSupportLayout are set
        // before the extra container and its margin are adjusted below.
        super.convert(holder, article);

        FrameLayout extraFl = holder.getView(R.id.extra_fl);
        // Type 2 and the default branch use extraFl without a null check, so those layouts must
        // contain extra_fl; only type 3 tolerates its absence.
        switch (article.getType()) {
            case 2:
                extraFl.setVisibility(View.VISIBLE);
                bindImageArticle(holder, article);
                break;
            case 3:
                if (extraFl != null) {
                    extraFl.setVisibility(View.VISIBLE);
                }
                if (isSceneOne()) {
                    bindHorizontalVideo(holder, article);
                } else {
                    bindVerticalVideo(holder, article);
                }
                break;
            default:
                extraFl.setVisibility(View.GONE);
                break;
        }

        // The top margin is 15dp for empty content and 20dp otherwise, then drops to 10dp whenever
        // translateSupportLayout is visible; for example, a text post with a visible translation
        // ends at 10dp. The params are set back so the change is applied.
        if (extraFl != null && extraFl.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) extraFl.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), TextUtils.isEmpty(article.getContent()) ? 15 : 20);
            if (holder.getView(R.id.translateSupportLayout).getVisibility() == View.VISIBLE) {
                layoutParams.topMargin = DensityUtil.dpToPx(BaseApplication.getAppContext(), 10);
            }
            extraFl.setLayoutParams(layoutParams);
        }
    }

    /**
     * Called from convert for type 3 rows in scene one.
     */
    abstract void bindHorizontalVideo(BaseViewHolder holder, Article article);

    /**
     * Called from convert for type 3 rows outside scene one.
     */
    abstract void bindVerticalVideo(BaseViewHolder holder, Article article);

    /**
     * Fills the image grid from the article's MomentExtra, wires its gestures and image taps, and
     * hides any video or website sibling views the layout contains.
     */
    protected void bindImageArticle(BaseViewHolder holder, Article article) {
        //图片列表的父容器
        ItemMomentImageView imageView = bindStubView(holder, R.id.image_view_stub, R.id.itemMomentImageView,
                ItemMomentImageView.class, article.getExtra(), MomentExtra.class);
        // A single tap opens the item. A double tap checks the like box and reports the gesture
        // through onItemLongClick.
        imageView.setOnDoubleClickListener(new DoubleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, article, holder.getAdapterPosition());
                }
            }

            @Override
            public void onDoubleClick(View v) {
                // The state is read before the box is forced to checked, so onLikeClick fires only
                // on the first double tap and repeated double taps never unlike.
                int likeState = holder.<CheckBox>getView(R.id.like_tv).isChecked() ? 1 : 0;
                holder.setChecked(R.id.like_tv, true);

                if (likeState == 0) {
                    onLikeClick(holder, article, v);
                }

                if (itemClickListener != null) {
                    itemClickListener.onItemLongClick(v, article, holder.getAdapterPosition());
                }
            }
        });
        // The grid's displayImage callback serves as the tap hook for an individual image;
        // preloadImage does nothing.
        imageView.setOnItemImageClickListener(new NineGridImageLoader<ImageExt>() {

            @Override
            public void displayImage(Context context, ImageView imageView, int position, List<ImageExt> urlList) {
                if (imageClickListener != null) {
                    // Subtracting getHeaderLayoutCount() turns the adapter position into a data
                    // index; for example, adapter position 3 with one header reports item 2.
                    imageClickListener.onImageClick(holder.getAdapterPosition() - getHeaderLayoutCount(), position);
                }
            }

            @Override
            public void preloadImage(Context context, ImageView imageView, int position, List<ImageExt> urlList) {

            }
        });
        imageView.setHorizontalTile(true);
        if (holder.getView(R.id.itemMomentVideoView) != null) {
            holder.getView(R.id.itemMomentVideoView).setVisibility(View.GONE);
        }
        if (holder.getView(R.id.itemMomentWebSiteView) != null) {
            holder.getView(R.id.itemMomentWebSiteView).setVisibility(View.GONE);
        }
    }

    /**
     * A generic stub binder. Visibility follows the data: null hides the view, an empty String
     * hides it, and any other value shows it. setData is called for all non-null data, including
     * an empty string. The unchecked cast means vClass must match the stub's inflated layout.
     */
    protected <V extends ItemStubView, D> V bindStubView(BaseViewHolder holder, int stubViewId, int viewId, Class<V> vClass, D data, Class<D> dClass) {
        V view;
        ViewStub stub = holder.getView(stubViewId);
        // Inflate the stub on first use, afterwards reuse the inflated view
        if (stub.getParent() != null) {
            // A stub that still has a parent has not been inflated yet; inflate() removes it from
            // the tree, so later binds of the same holder take the lookup branch, which needs
            // viewId to be the inflated view's id.
            view = (V) stub.inflate();
        } else {
            view = holder.getView(viewId);
        }

        if (data != null) {
            if (data instanceof String) {
                view.setVisibility(TextUtils.isEmpty((String) data) ? View.GONE : View.VISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
            }

            view.setData(data);
        } else {
            view.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Requires the layout to contain inputTextView.
     */
    private void setInputTextVisible(BaseViewHolder holder, boolean visible){
        ((InputTextView)holder.getView(R.id.inputTextView)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void updateCommentLayout(BaseViewHolder holder) {
        View commentLayout = holder.getView(R.id.comment_layout);

        // getGlobalVisibleRect fills location with the visible part of the comment layout in
        // screen coordinates.
        Rect location = new Rect();
        commentLayout.getGlobalVisibleRect(location);
        // Skip while the comment layout has no height
        if (commentLayout.getHeight() == 0) {
            return;
        }

        // The threshold is screen height minus status bar minus 10dp; for example, a 2000px screen
        // with a 60px status bar and 10dp = 30px gives 1910px. The input box shows only while the
        // comment layout's top is at or above that line.
        int chatBottomPx = DensityUtil.getScreenHeight(BaseApplication.getAppContext()) - DensityUtil.getStatusBarHeight(BaseApplication.getAppContext()) - DensityUtil.dpToPx(BaseApplication.getAppContext(), 10);

        setInputTextVisible(holder, location.top <= chatBottomPx);

        // For type 3 rows the header takes the light style once the comment layout's top is at or
        // above the bottom of the personal info bar plus the status bar; below that it keeps the
        // overlay style.
        if(holder.getItemViewType() == 3){
            applyPersonalInfoTheme(holder, !(location.top > holder.getView(R.id.personal_info_layout).getHeight() + DensityUtil.getStatusBarHeight(BaseApplication.getAppContext())));
        }

    }

    /**
     * true gives a white background, dark text, standard icons and a visible divider; false gives
     * the gradient background, white text, video-page icons and no divider. Both branches set
     * every view, so the result never depends on the previous style.
     */
    private void applyPersonalInfoTheme(BaseViewHolder holder, boolean onSwitch){
        ViewGroup personalInfoLayout = holder.getView(R.id.personal_info_layout);
        ImageView backIv = holder.getView(R.id.back_iv);
        TextView nicknameTv = holder.getView(R.id.nickname_tv);
        TextView locationTv = holder.getView(R.id.location_tv);
        TextView createdTv = holder.getView(R.id.created_tv);
        ImageView moreIv = holder.getView(R.id.more_iv);
        View divider = holder.getView(R.id.divider);
        if (onSwitch){
            personalInfoLayout.setBackgroundColor(ResourceUtils.getColor(BaseApplication.getAppContext(),R.color.base_main_white));
            backIv.setImageResource(R.drawable.icon_back);
            nicknameTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_333333));
            locationTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_999999));
            createdTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_text_999999));
            moreIv.setImageResource(R.drawable.base_ic_more);
            divider.setVisibility(View.VISIBLE);
        }else {
            personalInfoLayout.setBackgroundResource(R.drawable.base_bg_gradient_bottom_top);
            backIv.setImageResource(R.drawable.ic_vidoe_playvback_page_back);
            nicknameTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_white));
            locationTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_white));
            createdTv.setTextColor(ResourceUtils.getColor(BaseApplication.getAppContext(), R.color.base_main_white));
            moreIv.setImageResource(R.drawable.ic_vidoe_playvback_page_more);
            divider.setVisibility(View.GONE);

        }
    }

    /**
     * itemPosition is the header-adjusted data index; imagePosition is the index within the grid.
     */
    public interface ImageClickListener {
        void onImageClick(int itemPosition, int imagePosition);
    }
}
