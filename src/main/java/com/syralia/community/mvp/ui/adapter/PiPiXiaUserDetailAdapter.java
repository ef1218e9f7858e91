/*
 * Profile-page variant of the video adapter. It shows the play icon on vertical videos, swaps the
 * chat button for the publish time, shows a masked tip for forbidden articles and hides
 * forwarding. It binds type 4 website previews into extra_fl, a tappable location line, and a
 * visit counter shown only to the owner.
 */
package com.syralia.community.mvp.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.storage.LocationHelper;
import com.syralia.base.util.TimeFormatter;
import com.syralia.community.R;
import com.syralia.database.bean.Article;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.media.video.view.ItemVerticalScrollVideoView;
import com.syralia.moment.components.ItemMomentWebSiteView;
import com.syralia.router.navigation.RouteNavigator;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PiPiXiaUserDetailAdapter extends PiPiXiaArticleVideoAdapter {

    private boolean isPrivateFeed;

    private List<Long> visitedIds = new ArrayList<>();

    public PiPiXiaUserDetailAdapter(Activity activity, int userId) {
        super(activity, userId);
    }

    @Override
    void bindVerticalVideo(BaseViewHolder holder, Article article) {
        super.bindVerticalVideo(holder, article);
        ItemVerticalScrollVideoView verticalVideoView = holder.getView(R.id.itemVideoView);
        // The lookup happens after super, so the stub has already been inflated and itemVideoView
        // exists.
        verticalVideoView.setPlayIconDefVisibility(View.VISIBLE);
    }

    @Override
    protected void convert(BaseViewHolder holder, Article article) {
        super.convert(holder, article);

        // setVisible(false) makes chat_iv INVISIBLE and keeps its space, unlike setGone.
        holder.setVisible(R.id.chat_iv, false)
                .setVisible(R.id.published_tv, true)
                .setText(R.id.published_tv, TimeFormatter.formatPublishTime(mContext, article.getCreated()))
                .setGone(R.id.masked_tip_tv, article.isForbid());

        FrameLayout extraFl = holder.getView(R.id.extra_fl);

        holder.setGone(R.id.forward_tv, false);

        switch (article.getType()) {
            // Type 4 has to re-show extra_fl here because the parent's convert hid it in its
            // default branch.
            case 4:
                extraFl.setVisibility(View.VISIBLE);
                bindWebSite(holder, article.getExtra());
                break;
            default:
                break;
        }

        bindLocation(holder, article.getLocation(), article.getOwnerAvatar());
        bindVisitTimes(holder, article);
    }

    private void bindLocation(BaseViewHolder holder, MomentLocation location, String avatar) {

        TextView locationTv = holder.getView(R.id.moment_location_tv);

        if (location != null && !TextUtils.isEmpty(location.getAddress())) {
            locationTv.setVisibility(View.VISIBLE);
            locationTv.setText(location.getAddress());
            // A tap first asks for location permission; only after that does it open the map with
            // the coordinates, the address and the owner's avatar.
            locationTv.setOnClickListener(v -> {

                LocationHelper.requestLocationPermission(mContext, () -> {
                    RouteNavigator.openMapFromConversation(true, location.getLatitude(), location.getLongitude(), location.getAddress(), avatar);
                });
            });
        } else {
            locationTv.setVisibility(View.GONE);
        }
    }


    private void bindVisitTimes(BaseViewHolder holder, Article data) {
        // The counter is shown only to the owner, and getStatis() must be non-null for every
        // article.
        holder.setGone(R.id.visit_times_tv, isOwner(data))
                .setText(R.id.visit_times_tv, formatCount(data.getStatis().getTotalVisits()));
    }

    private void bindWebSite(BaseViewHolder holder, MomentExtra extra) {

        bindStubView(holder, R.id.website_view_stub, R.id.itemMomentWebSiteView,
                ItemMomentWebSiteView.class, extra, MomentExtra.class);
        if (holder.getView(R.id.itemMomentImageView) != null) {
            holder.getView(R.id.itemMomentImageView).setVisibility(View.GONE);
        }
        if (holder.getView(R.id.itemMomentVideoView) != null) {
            holder.getView(R.id.itemMomentVideoView).setVisibility(View.GONE);
        }
    }

    /**
     * Counts up to 9999 are shown as they are. Larger counts are scaled by 1000 with BigDecimal
     * scale 3, floored to at most two decimals in the default locale, and given a k suffix. For
     * example, 12345 becomes 12.345 and then "12.34k", and 10000 becomes "10k" because trailing
     * zeros are dropped.
     */
    private String formatCount(int count) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        df.setGroupingSize(0);
        df.setRoundingMode(RoundingMode.FLOOR);

        if (count <= 9999) {
            return String.valueOf(count);
        }

        return df.format(BigDecimal.valueOf(count, 3)) + "k";
    }

    @Override
    protected boolean isCollapsible() {
        return false;
    }

    @Override
    protected boolean isAvatarFrameEnabled() {
        return true;
    }
}
