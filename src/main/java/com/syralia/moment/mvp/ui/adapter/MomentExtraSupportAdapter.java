/*
 * Binds one moment per row in a feed list. convert first runs convertBase, which fills in the
 * time, the like and comment controls, the text, the location, the like names and the comment
 * list. It then shows an image, video or website attachment chosen by the moment's type.
 * Attachments and the like and comment lists sit in ViewStubs that are inflated on the first bind
 * and looked up by id after that. State kept across binds: the ids of moments whose text is
 * expanded, and the data positions (header rows not counted) whose like or comment lists show the
 * append-more state. updateMoments diffs in a new list through MomentDiffCallback.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.diff.BaseQuickDiffCallback;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.base.util.TimeFormatter;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.MomentLike;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.moment.R;
import com.syralia.moment.components.CommentListView;
import com.syralia.moment.components.ItemMomentImageView;
import com.syralia.moment.components.ItemMomentVideoView;
import com.syralia.moment.components.ItemMomentWebSiteView;
import com.syralia.moment.components.LikeMemberNamesView;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class MomentExtraSupportAdapter extends BaseQuickAdapter<Moment, BaseViewHolder> {

    /**
     * Data positions, not adapter positions: checks subtract getHeaderLayoutCount() from the
     * holder's adapter position before looking a row up here.
     */
    private List<Integer> commentAppendPositions = new ArrayList<>();

    private List<Integer> likeAppendPositions = new ArrayList<>();

    /**
     * Read and emptied by notifyDelayedItemChanged; this class never adds to it.
     */
    private List<Integer> delayedPositions = new ArrayList<>();


    /**
     * Moment ids whose text is shown in full. Keyed by id rather than by holder, so the expanded
     * state comes back when a recycled holder rebinds the same moment. setNewData clears it.
     */
    private List<String> expandedMomentIds = new ArrayList<>();

    private CommentClickListener commentClickListener;

    public MomentExtraSupportAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * Shows the text capped at six lines unless the moment is expanded, with a toggle whose label
     * and behaviour follow expandedMomentIds. Empty or null text hides both the text and the
     * toggle.
     */
    private void bindContent(BaseViewHolder helper, final Moment moment) {

        String content = moment.getContent();

        final TextView contentTv = helper.getView(R.id.content_tv);

        final CheckBox expandCb = helper.getView(R.id.content_expand_cb);


        if (!TextUtils.isEmpty(content)) {
            contentTv.setVisibility(View.VISIBLE);
            contentTv.setText(content);

            contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    TextCopyHelper.showCopyMenu(BaseApplication.getTopActivity(), v, ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.base_copied));
                    return false;
                }
            });

            // The TextView has no layout until it has been measured, so the line check is posted.
            // If the layout is still null when the post runs, the toggle's visibility is left as
            // it was.
            contentTv.post(new Runnable() {
                @Override
                public void run() {

                    if (null == contentTv.getLayout()) {
                        return;
                    }

                    // The toggle shows if the last laid-out line is ellipsized or there are more
                    // than six lines. For example, expanded text of 9 lines has no line cap, so
                    // hasMoreLines is true and the toggle stays visible to retract it.
                    boolean hasEllipsis = contentTv.getLayout().getEllipsisCount(contentTv.getLineCount() - 1) != 0;
                    boolean hasMoreLines = contentTv.getLineCount() > 6;

                    expandCb.setVisibility((hasEllipsis || hasMoreLines) ? View.VISIBLE : View.GONE);


                }
            });

            contentTv.setMaxLines(expandedMomentIds.contains(moment.getMomentId()) ? Integer.MAX_VALUE : 6);
            expandCb.setText(ResourceUtils.getString3(BaseApplication.getAppContext(),
                    expandedMomentIds.contains(moment.getMomentId()) ? R.string.moment_retract : R.string.moment_all_text));

            // Set again on every bind because holders are recycled. A toggle adds or removes the
            // id, then rebinds the row so that maxLines and the label are reapplied from the list.
            expandCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        expandedMomentIds.add(moment.getMomentId());
                    } else {
                        expandedMomentIds.remove(moment.getMomentId());
                    }
                    // getAdapterPosition already counts header rows, so it can be notified
                    // directly without an offset.
                    notifyItemChanged(helper.getAdapterPosition());
                }
            });


        } else {
            contentTv.setVisibility(View.GONE);
            expandCb.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the video view, then hides the image and website views if an earlier bind of this
     * recycled holder inflated them. Each is checked against null because a view exists only after
     * its stub has been inflated.
     */
    private void bindVideo(BaseViewHolder helper, MomentExtra extra) {
        inflateItemStub(helper, R.id.video_view_stub, R.id.itemMomentVideoView, ItemMomentVideoView.class, extra, MomentExtra.class);
        if (helper.getView(R.id.itemMomentImageView) != null) {
            helper.getView(R.id.itemMomentImageView).setVisibility(View.GONE);
        }
        if (helper.getView(R.id.itemMomentWebSiteView) != null) {
            helper.getView(R.id.itemMomentWebSiteView).setVisibility(View.GONE);
        }
    }

    /**
     * A stub that still has a parent has not been inflated yet. Inflating removes it from the
     * hierarchy, so later binds find the inflated view by viewId instead. vClass and dClass only
     * fix the generic types. Null data hides the view, and a String hides it when empty.
     */
    private <V extends ItemStubView, D> V inflateItemStub(BaseViewHolder helper, int stubId, int viewId, Class<V> vClass, D data, Class<D> dClass) {
        ViewStub viewStub = helper.getView(stubId);
        ItemStubView itemView;
        if (viewStub.getParent() != null) {
            itemView = (ItemStubView) viewStub.inflate();
        } else {
            itemView = helper.getView(viewId);
        }
        if (data != null) {
            if (data instanceof String) {
                itemView.setVisibility(TextUtils.isEmpty((String) data) ? View.GONE : View.VISIBLE);
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            if (itemView instanceof ItemMomentImageView) {
                ItemMomentImageView imageView = (ItemMomentImageView) itemView;
                imageView.setZeroMargin();
                imageView.setHorizontalTile(true);
            }
            itemView.setData(data);
        } else {
            itemView.setVisibility(View.GONE);
        }
        return (V) itemView;
    }

    /**
     * Same inflate-or-find step as inflateItemStub, for a list. The view shows only for a
     * non-empty list and hides for null. For a CommentListView, the append-more flag comes from
     * commentAppendPositions at the data position. For example, with one header, adapter position
     * 3 is looked up as 2.
     */
    private <V extends ItemStubView, D> V inflateListStub(BaseViewHolder helper, int stubId, int viewId, Class<V> vClass, List<D> list, Class<D> dClass) {
        ViewStub viewStub = helper.getView(stubId);
        ItemStubView itemView;
        if (viewStub.getParent() != null) {
            itemView = (ItemStubView) viewStub.inflate();
        } else {
            itemView = helper.getView(viewId);
        }
        if (list != null) {
            if (itemView instanceof CommentListView) {
                CommentListView commentListView = (CommentListView) itemView;
                commentListView.initAdapter(BaseApplication.getTopActivity());
                commentListView.setMaxLine(20);

                if (commentAppendPositions.contains(helper.getAdapterPosition() - getHeaderLayoutCount())) {
                    commentListView.setAppendMore(true);
                } else {
                    commentListView.setAppendMore(false);
                }
            }
            itemView.setVisibility(list != null && !list.isEmpty() ? View.VISIBLE : View.GONE);
            itemView.setData(list);
        } else {
            itemView.setVisibility(View.GONE);
        }
        return (V) itemView;
    }

    /**
     * Website counterpart of bindVideo: it shows the website view and hides the image and video
     * views if they exist.
     */
    private void bindWebSite(BaseViewHolder helper, MomentExtra extra) {
        inflateItemStub(helper, R.id.website_view_stub, R.id.itemMomentWebSiteView, ItemMomentWebSiteView.class, extra, MomentExtra.class);
        if (helper.getView(R.id.itemMomentImageView) != null) {
            helper.getView(R.id.itemMomentImageView).setVisibility(View.GONE);
        }
        if (helper.getView(R.id.itemMomentVideoView) != null) {
            helper.getView(R.id.itemMomentVideoView).setVisibility(View.GONE);
        }
    }

    /**
     * Image counterpart of bindVideo. Through inflateItemStub, the image view also gets zero
     * margin and horizontal tiling.
     */
    private void bindImage(BaseViewHolder helper, MomentExtra extra) {
        inflateItemStub(helper, R.id.image_view_stub, R.id.itemMomentImageView, ItemMomentImageView.class, extra, MomentExtra.class);
        if (helper.getView(R.id.itemMomentVideoView) != null) {
            helper.getView(R.id.itemMomentVideoView).setVisibility(View.GONE);
        }
        if (helper.getView(R.id.itemMomentWebSiteView) != null) {
            helper.getView(R.id.itemMomentWebSiteView).setVisibility(View.GONE);
        }
    }

    private void bindEmpty(BaseViewHolder helper, Moment moment) {

    }

    /**
     * The address is shown only when the location exists and its address is non-empty. A tap
     * requests location permission, and the callback then opens the map with the coordinates, the
     * address and the poster's avatar.
     */
    private void bindLocation(BaseViewHolder helper, MomentLocation location, String avatar) {


        TextView locationTv = helper.getView(R.id.location_tv);

        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            locationTv.setVisibility(View.VISIBLE);
            locationTv.setText(location.getAddress());
            locationTv.setOnClickListener(v -> {
                LocationHelper.requestLocationPermission(mContext, () -> {
                    RouteNavigator.openMapFromConversation(
                            true,
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getAddress(),
                            avatar);
                });
            });
        } else {
            locationTv.setVisibility(View.GONE);
        }

    }

    public void addCommentAppendPosition(int position) {
        commentAppendPositions.add(position);
    }

    /**
     * Takes a data position and notifies the adapter position, which adds the header count. It
     * does nothing for a position at or past the size of delayedPositions, or one that is not in
     * it.
     */
    public void notifyDelayedItemChanged(int position) {
        LogUtils.logDebug("notifyDelayedItemChanged: ");
        if (position > delayedPositions.size() - 1) {
            return;
        }
        if (delayedPositions.contains(position)) {
            delayedPositions.remove(position);
            notifyItemChanged(position + getHeaderLayoutCount());
        }
    }

    public void addLikeAppendPosition(int position) {
        likeAppendPositions.add(position);
    }

    /**
     * The RecyclerView does not accept adapter changes while it is computing layout, so in that
     * case the diff is posted to run afterwards.
     */
    public void updateMoments(final List<Moment> moments) {
        if (getRecyclerView().isComputingLayout()) {
            getRecyclerView().post(new Runnable() {
                @Override
                public void run() {
                    setNewDiffData(new MomentDiffCallback(moments));
                }
            });
            return;
        }
        setNewDiffData(new MomentDiffCallback(moments));
    }

    public void setCommentClickListener(CommentClickListener commentClickListener) {
        this.commentClickListener = commentClickListener;
    }

    /**
     * Resets the append-more markers for likes and comments. Expanded-text ids are kept.
     */
    public void clearAppendPositions() {
        commentAppendPositions.clear();
        likeAppendPositions.clear();
    }

    /**
     * Type 2 binds the image view, 3 the video view and 4 the website view, all from getExtra().
     * Any other type hides the attachment frame entirely.
     */
    @Override
    protected void convert(BaseViewHolder helper, Moment item) {

        convertBase(helper, item);

        FrameLayout extraFl = helper.getView(R.id.extra_fl);

        switch (item.getType()) {
            case 2:
                extraFl.setVisibility(View.VISIBLE);
                bindImage(helper, item.getExtra());
                break;
            case 3:
                extraFl.setVisibility(View.VISIBLE);
                bindVideo(helper, item.getExtra());
                break;
            case 4:
                extraFl.setVisibility(View.VISIBLE);
                bindWebSite(helper, item.getExtra());
                break;
            default:
                extraFl.setVisibility(View.GONE);
                break;
        }


    }

    /**
     * Clears the expanded ids so that a replaced list starts with every text collapsed.
     */
    @Override
    public void setNewData(@Nullable List<Moment> data) {
        expandedMomentIds.clear();
        super.setNewData(data);
    }

    /**
     * Registers the comment icon for the item-child click callback and fills the comment list.
     * Taps on a comment reach commentClickListener with the row's data position. The count text
     * shows the number of comments, or "0" for a null or empty list.
     */
    protected void convertComments(final BaseViewHolder helper, final Moment item) {
        helper.addOnClickListener(R.id.comment_iv);
        CommentListView commentListView = inflateListStub(helper, R.id.comment_list_view_stub, R.id.momentCommentListView, CommentListView.class, item.getComments(), MomentComment.class);
        List<MomentLike> likes = item.getLikes();
        List<MomentComment> comments = item.getComments();
        // The divider is hidden only when there are comments and no likes. Every other case shows
        // it.
        if ((likes == null || likes.size() == 0) && (comments != null && comments.size() > 0)) {
            commentListView.setDividerVisible(false);
        } else {
            commentListView.setDividerVisible(true);
        }
        commentListView.setOnItemClickListener((adapter, view, position) -> {
            if (commentClickListener != null) {
                commentClickListener.onCommentClick(MomentExtraSupportAdapter.this, helper.getAdapterPosition() - getHeaderLayoutCount(),
                        adapter, view, position);
            }
        });
        if (comments != null && comments.size() > 0) {
            helper.setText(R.id.moment_comment_count_text, String.valueOf(comments.size()));
        } else {
            helper.setText(R.id.moment_comment_count_text, "0");
        }
        commentListView.setMoreCommentClickListener(item);
    }

    /**
     * setGone(id, true) makes a view visible, so the like and comment icons and counts show only
     * for moments that are not from the official assistant and were published successfully. The
     * bottom block shows when there is at least one comment or like.
     */
    protected void convertBase(final BaseViewHolder helper, final Moment item) {
        helper.setText(R.id.created_tv, TimeFormatter.formatPublishTime(mContext, item.getCreated()))
                .setGone(R.id.like_iv, !item.isOfficialAssistant() && item.isPublishSuccess())
                .setGone(R.id.moment_like_count_text, !item.isOfficialAssistant() && item.isPublishSuccess())
                .setGone(R.id.comment_iv, !item.isOfficialAssistant() && item.isPublishSuccess())
                .setGone(R.id.moment_comment_count_text, !item.isOfficialAssistant() && item.isPublishSuccess());
        bindContent(helper, item);
        bindLocation(helper, item.getLocation(), item.getUserAvatar());
        bindEmpty(helper, item);
        //点赞
        convertLikes(helper, item);

        //评论
        convertComments(helper, item);


        List<MomentComment> comments = item.getComments();
        List<MomentLike> likes = item.getLikes();

        if ((comments != null && comments.size() != 0) || (likes != null && likes.size() != 0)) {
            helper.getView(R.id.bottom_content_ll).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.bottom_content_ll).setVisibility(View.GONE);
        }


    }

    //点赞
    protected void convertLikes(BaseViewHolder helper, Moment item) {
        // Sets the like icon and count first, then the names list. Append-more is switched on when
        // the row's data position is in likeAppendPositions.
        this.convertLikeState(helper, item);
        LikeMemberNamesView likeMemberNamesView = inflateListStub(helper, R.id.like_member_names_view_stub, R.id.likeMemberNamesView, LikeMemberNamesView.class, item.getLikes(), MomentLike.class);
        likeMemberNamesView.setMoreLikeClickListener(item);
        if (likeAppendPositions.contains(helper.getAdapterPosition() - getHeaderLayoutCount())) {
            likeMemberNamesView.setAppendMore(true);
        }
    }

    /**
     * With no scheduler given, the Rx chain runs synchronously on the binding thread and collects
     * each like's user id. The row counts as liked if the current user's id is among them. The
     * count is the number of likes, so 3 likes from other users give "3", unchecked, in gray. A
     * null or empty list gives unchecked, "0", gray.
     */
    protected void convertLikeState(final BaseViewHolder helper, final Moment item) {

        List<MomentLike> likes = item.getLikes();

        if (likes != null && !likes.isEmpty()) {
            Observable.fromIterable(likes)
                    .map(new Function<MomentLike, String>() {
                        @Override
                        public String apply(MomentLike momentLike) throws Exception {
                            return momentLike.getUserId();
                        }
                    })
                    .toList()
                    .subscribe(new Consumer<List<String>>() {
                        @Override
                        public void accept(List<String> strings) throws Exception {


                            boolean isLiked = strings.contains(AppPreferences.getInstance().getNowUserId());

                            helper.setChecked(R.id.like_iv, isLiked);
                            helper.setText(R.id.moment_like_count_text, String.valueOf(strings.size()));
                            helper.setTextColor(R.id.moment_like_count_text, isLiked ?
                                    mContext.getResources().getColor(R.color.moment_597492) :
                                    mContext.getResources().getColor(R.color.base_gray_808080));
                        }
                    });
        } else {
            helper.setChecked(R.id.like_iv, false);

            helper.setText(R.id.moment_like_count_text, "0");
            helper.setTextColor(R.id.moment_like_count_text,
                    mContext.getResources().getColor(R.color.base_gray_808080));
        }

        // Registered on every path, so like taps reach the item-child click callback whether or
        // not the moment has likes.
        helper.addOnClickListener(R.id.like_iv);

    }

    /**
     * Rows match by moment id, and a null old id never matches. Contents count as equal only if
     * the text is non-empty and equal and the comments and extra serialize to the same JSON. Likes
     * are not compared, and a moment with empty text is always reported as changed.
     */
    class MomentDiffCallback extends BaseQuickDiffCallback<Moment> {


        public MomentDiffCallback(@Nullable List<Moment> newDatas) {
            super(newDatas);
        }

        @Override
        protected boolean areItemsTheSame(@NonNull Moment oldItem, @NonNull Moment newItem) {
            if (oldItem.getMomentId() == null) {
                return false;
            }
            return oldItem.getMomentId().equals(newItem.getMomentId());
        }

        @Override
        protected boolean areContentsTheSame(@NonNull Moment oldItem, @NonNull Moment newItem) {
            return !TextUtils.isEmpty(oldItem.getContent())
                    && oldItem.getContent().equals(newItem.getContent())
                    && JsonUtils.toJson(oldItem.getComments()).equals(JsonUtils.toJson(newItem.getComments()))
                    && JsonUtils.toJson(oldItem.getExtra()).equals(JsonUtils.toJson(newItem.getExtra()));
        }
    }

    /**
     * position is the row's data position in this adapter. adapter, view and adapterPosition come
     * from the comment list's own item click.
     */
    public interface CommentClickListener {
        void onCommentClick(BaseQuickAdapter thisAdapter, int position, BaseQuickAdapter adapter, View view, int adapterPosition);
    }

}
