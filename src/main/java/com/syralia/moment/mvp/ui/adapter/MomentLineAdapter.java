/*
 * Renders moment records as a vertical timeline on top of BaseQuickAdapter, choosing a text,
 * image/video or link body by record type and adding a side date column, a mood icon, a location
 * row and dashed connectors between items from the same day. Data arrives through the constructor,
 * setNewData or addData; addData also adjusts header and footer views owned by the fragment,
 * rewrites moods so each calendar day shares one, and redraws the whole list. The moments field
 * holds the list reference given to the constructor or setNewData and is what bindDate looks up
 * neighbours in, while click positions and dash lines read getData(). Taps on a moment's text are
 * forwarded to an optional OnMomentClickListener, and the location row opens a map once a location
 * permission request succeeds.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.network.RequestHeadInterceptor;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.storage.LocaleManager;
import com.syralia.base.storage.LocationHelper;
import com.syralia.comp.base.bean.media.ImageExt;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MineMoment;
import com.syralia.database.bean.User;
import com.syralia.database.beanextra.MomentExtra;
import com.syralia.database.beanextra.MomentLocation;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.fragment.MomentLineFragment;
import com.syralia.moment.utils.DateUtils;
import com.syralia.router.navigation.RouteNavigator;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @desc: 时间线Adapter
 */
public class MomentLineAdapter extends BaseQuickAdapter<MineMoment, BaseViewHolder> {
    /**
     * Supplies the header and footer views, the last loaded moment id and the isMineTimeline flag
     * that changes how icons, the date block and footers behave; its activity is also read in the
     * constructor.
     */
    private MomentLineFragment fragment;

    private boolean headerShown = false;
    private boolean footerShown = false;

    /**
     * Shows the refuse header, removes the empty-state header and clears every footer, but calls
     * removeAllFooterView only when at least one footer exists.
     */
    public void resetHeaderAndFooter() {
        addHeaderView(fragment.refuseHeadView);
        removeHeaderView(fragment.otherNothingHeadView);
        if (getFooterLayoutCount() > 0) {
            removeAllFooterView();
        }
    }

    /**
     * Receives taps on a moment's text; position is the item's index in getData() computed when
     * the row was bound, not when it is tapped.
     */
    public interface OnMomentClickListener {
        void onMomentClick(View v, int position);
    }

    public interface OnContentClickListener {
        void onContentClick(View v, int position);
    }

    private RxPermissions permissions;
    private OnMomentClickListener listener;

    public void setOnMomentClickListener(OnMomentClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list passed here is kept in moments as well as handed to the base adapter, so bindDate
     * and getData() start from the same list.
     */
    public MomentLineAdapter(@NonNull List<MineMoment> data, MomentLineFragment fragment) {
        super(R.layout.moment_time_line_item, data);
        this.fragment = fragment;
        moments = data;

        // getActivity() is read here, so the fragment must already be attached to an activity when
        // the adapter is created.
        permissions = new RxPermissions(fragment.getActivity());
    }

    /**
     * Visibility 1 hides the icon; visibility 3 shows a lock, the text variant by default and the
     * media variant for types 2 and 3. Any other visibility value leaves the icon as the recycled
     * view last had it.
     */
    private void updateRightIcon(ImageView imgView, int visibility, int type) {
        switch (visibility) {
            case 1:
                // public
                imgView.setVisibility(View.GONE);
                break;
            case 3:
                // self
                imgView.setImageResource(R.drawable.moment_ic_time_line_lock_text);
                if (type == 2 || type == 3) {
                    imgView.setImageResource(R.drawable.moment_ic_time_line_lock);
                }
                imgView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void bindLocation(BaseViewHolder holder, MineMoment momentBean) {
        // Hidden first so that a recycled row whose moment has no location does not keep the
        // previous row's address.
        holder.setGone(R.id.moment_time_line_location_layout, false);
        String loc = momentBean.getLocation();
        if (!TextUtils.isEmpty(loc)) {
            // The location JSON supplies the address shown here and the latitude and longitude
            // that the click handler passes to the map.
            final MomentLocation momentLocation = JsonUtils.fromJson(loc, MomentLocation.class);
            holder.setText(R.id.moment_time_line_location_hint, momentLocation.getAddress());
            holder.setGone(R.id.moment_time_line_location_layout, true);
            holder.getView(R.id.moment_time_line_location_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String userId = momentBean.getUserId();
                    if (TextUtils.isEmpty(userId)) {
                        // A moment with no user id is treated as the current user's, so the map
                        // marker uses that user's avatar.
                        userId = AppPreferences.getInstance().getNowUserId();
                    }
                    User user = DatabaseManager.getUserRepository().findUser(userId);
                    // An unknown user gives an empty avatar path instead of stopping the map from
                    // opening.
                    final String avatarPath = user == null ? "" : user.getAvatar();
                    // The map is opened only from the permission callback, so nothing happens
                    // until location permission is granted.
                    LocationHelper.requestLocationPermission(mContext, () -> {
                        RouteNavigator.openMapFromConversation(true, momentLocation.getLatitude(), momentLocation.getLongitude(), momentLocation.getAddress(), avatarPath);
                    });
                }
            });
        }

    }

    /**
     * 按日期分组，同一天的动态统一使用当天第一个非零的心情
     */
    private void syncMoodsByDate() {
        // First pass groups moments by yyyy/MM/dd in list order and records each day's first
        // non-zero mood; second pass writes that mood onto every moment of the day, changing the
        // beans in place. Example: one day with moods 0, 4, 2 ends as 4, 4, 4, while a day whose
        // moods are all 0 is left unchanged.
        HashMap<String, ArrayList<MineMoment>> dateMoodMap = new HashMap<>();
        HashMap<String, Integer> moodsMap = new HashMap<>();
        for (MineMoment momentBean : getData()) {
            String date = DateUtils.formatTime(momentBean.getCreated(), "yyyy/MM/dd");
            if (!dateMoodMap.containsKey(date)) {
                dateMoodMap.put(date, new ArrayList<MineMoment>());
                dateMoodMap.get(date).add(momentBean);
                int mood = momentBean.getMood();
                if (mood != 0) {
                    moodsMap.put(date, momentBean.getMood());
                }
            } else {
                dateMoodMap.get(date).add(momentBean);
                int mood = momentBean.getMood();
                // containsKey keeps the earliest non-zero mood, so later moods on the same day
                // cannot replace it.
                if (mood != 0 && !moodsMap.containsKey(date)) {
                    moodsMap.put(date, momentBean.getMood());
                }
            }
        }
        // 重新同步mood
        for (String date : dateMoodMap.keySet()) {
            List<MineMoment> extMomentFDs = dateMoodMap.get(date);
            // Days without a recorded mood are skipped, so their zero moods stay as they are.
            if (moodsMap.containsKey(date)) {
                for (MineMoment temp : extMomentFDs) {
                    temp.setMood(moodsMap.get(date));
                }
            }
        }
    }

    /**
     * Set by the constructor and setNewData; bindDate finds each item's predecessor by index in
     * this list.
     */
    private List<MineMoment> moments;

    @Override
    public void addData(Collection<? extends MineMoment> newData) {
        // The base class appends first, so the footer and header checks below see the enlarged
        // list.
        super.addData(newData);

        // The two branches differ: the mine timeline only checks the footer layout's child count,
        // the other timeline also requires exactly one footer and drops the empty-state header
        // once moments holds items.
        if(fragment.isMineTimeline()){
            // A last moment id of zero means no more pages, so no load-more footer is added.
            if (fragment.getLastMomentId() != 0L) {
                // Adding only when the footer layout holds exactly one child keeps the load-more
                // view from being added twice on later pages.
                if (getFooterLayout().getChildCount() == 1) {
                    addFooterView(fragment.loadMoreView);
                }
            }
        }else {
            if (moments.size() != 0) {
                removeHeaderView(fragment.otherNothingHeadView);
            }
            if (fragment.getLastMomentId() != 0L) {
                if (getFooterLayoutCount() == 1 && getFooterLayout().getChildCount() == 1) {
                    addFooterView(fragment.loadMoreView);
                }
            }
        }


        // Mood syncing can change moods on rows that were already bound for the same day, so the
        // whole list is redrawn instead of only the inserted range; an empty page does neither.
        if (newData.size() != 0) {
            syncMoodsByDate();
            notifyDataSetChanged();
        }
    }

    /**
     * Type 1 gets the text body, types 2 and 3 the media body, type 4 the link body; any other
     * type switches no body, so the three body layouts keep their recycled visibility. Date, dash
     * lines and location are bound for every type.
     */
    @SuppressLint("ResourceType")
    @Override
    protected void convert(@NonNull BaseViewHolder holder, final MineMoment momentBean) {
        // 设置type
        holder.itemView.setTag(momentBean.getType());
        // 文本的布局
        if (momentBean.getType() == 1) {
            bindTextLayout(holder, momentBean);
        }
        // 图片的布局
        if (momentBean.getType() == 2 || momentBean.getType() == 3) {
            bindImageLayout(holder, momentBean);
        }
        // 链接的布局
        if (momentBean.getType() == 4) {
            bindLinkLayout(holder, momentBean);
        }
        // 边上的时间
        bindDate(holder, momentBean);
        // 时间线虚线样式的绘制
        bindDashLines(holder, momentBean);

        bindLocation(holder, momentBean);
    }

    @Override
    public void setNewData(@NonNull List<MineMoment> data) {
        // moments is updated before the base class takes the list so that later binds find
        // predecessors in the new list.
        moments = data;
        super.setNewData(data);
    }

    private boolean isChineseLocale() {
        // Only the country of the current locale is compared with that of
        // Locale.SIMPLIFIED_CHINESE, which is "CN", so the language part is ignored.
        return LocaleManager.getCurrentLocale().getCountry().equals(Locale.SIMPLIFIED_CHINESE.getCountry());
    }

    /**
     * 绑定文本内容
     */
    private void bindTextLayout(BaseViewHolder holder, final MineMoment momentBean) {
        holder.getView(R.id.moment_time_line_text_layout).setVisibility(View.VISIBLE);
        holder.getView(R.id.moment_time_line_media_layout).setVisibility(View.GONE);
        holder.getView(R.id.moment_time_line_link_layout).setVisibility(View.GONE);
        // 文本内容
        holder.setText(R.id.moment_time_line_text, momentBean.getContent());

        // 长按复制
        holder.addOnLongClickListener(R.id.moment_time_line_text);
        // indexOf relies on equals, so the first equal item's index is the one captured for the
        // click.
        final int position = getData().indexOf(momentBean);
        holder.getView(R.id.moment_time_line_text).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMomentClick(v, position);
            }
        });
        // 右上角的图标
        ImageView rightIcon = holder.getView(R.id.moment_time_line_text_right_ic);
        // Outside the mine timeline the right icon is never updated here and keeps what its layout
        // or recycled state gives.
        if (fragment.isMineTimeline()) {
            updateRightIcon(rightIcon, momentBean.getVisibility(), momentBean.getType());
        }
    }

    /**
     * 绑定视频 / 图片内容
     */
    private void bindImageLayout(BaseViewHolder holder, final MineMoment momentBean) {
        holder.getView(R.id.moment_time_line_text_layout).setVisibility(View.GONE);
        holder.getView(R.id.moment_time_line_media_layout).setVisibility(View.VISIBLE);
        holder.getView(R.id.moment_time_line_link_layout).setVisibility(View.GONE);
        final ImageView image = holder.getView(R.id.moment_time_line_image);

        List<ImageExt> localImages = null;
        // Type 2 reads the images list from this extra JSON and type 3 reads the video cover, so
        // both expect the extra to be present.
        MomentExtra momentExtra = JsonUtils.fromJson(momentBean.getExtra(), MomentExtra.class);

        // 文本内容
        holder.setText(R.id.moment_time_line_image_text, momentBean.getContent());

        // 长按复制
        holder.addOnLongClickListener(R.id.moment_time_line_image_text);
        final int position = getData().indexOf(momentBean);
        holder.getView(R.id.moment_time_line_image_text).setOnClickListener(v -> {
            if (listener != null) {
                listener.onMomentClick(v, position);
            }
        });


        // 右上角的图标
        ImageView rightIcon = holder.getView(R.id.moment_time_line_image_right_ic);

        // Type 2 shows the first image's thumbnail with the left icon hidden; the other case (type
        // 3) shows the video cover with the left icon and icon background shown.
        if (momentBean.getType() == 2) {
            holder.setGone(R.id.moment_time_line_image_left_ic, false);

            // Only the first image is loaded, so the list must hold at least one entry.
            localImages = momentExtra.getImages();
            // The image request carries fixed Referer, User-Agent and Content-Type headers; the
            // disk cache stores the original downloaded data.
            GlideUrl glideUrl = new GlideUrl(localImages.get(0).getThumbnail(), new LazyHeaders.Builder().addHeader("Referer", "https://moments.example/").addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT).addHeader("Content-Type", "image/jpeg").build());
            // 图片加载
            Glide.with(mContext)
                    .load(glideUrl)
                    .apply(new RequestOptions().error(R.drawable.moment_ic_image_default).placeholder(R.drawable.moment_ic_image_default).diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(image);


            // The count badge is shown only for two or more images, e.g. a count of 3 is passed to
            // the count format string; a single image hides the badge.
            if (momentBean.getImageCount() > 1) {
                holder.setGone(R.id.moment_time_line_image_type_layout, true);
                String imageHintText = mContext.getResources().getString(R.string.moment_time_line_image_count);
                holder.setText(R.id.moment_time_line_image_hint, String.format(imageHintText, momentBean.getImageCount()));
            } else {
                holder.setGone(R.id.moment_time_line_image_type_layout, false);
            }

            holder.setGone(R.id.moment_time_line_image_ic_bg, false);

        } else {

            holder.setGone(R.id.moment_time_line_image_ic_bg, true);
            holder.setGone(R.id.moment_time_line_image_left_ic, true);
            GlideUrl glideUrl = new GlideUrl(momentExtra.getVideo().getImage(), new LazyHeaders.Builder().addHeader("Referer", "https://moments.example/").addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT).addHeader("Content-Type", "image/jpeg").build());
            Glide.with(mContext)
                    .load(glideUrl)
                    .apply(new RequestOptions().error(R.drawable.moment_ic_image_default).placeholder(R.drawable.moment_ic_image_default).diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(image);
            holder.setGone(R.id.moment_time_line_image_type_layout, false);
        }


        // In the mine timeline this overrides the icon background set above: hidden only for a
        // public moment that is not a video, shown for private moments and for videos.
        if (fragment.isMineTimeline()) {
            updateRightIcon(rightIcon, momentBean.getVisibility(), momentBean.getType());

            // 公开且不是视频时隐藏图标背景，否则显示
            if (momentBean.getVisibility() == 1 && momentBean.getType() != 3) {
                holder.setGone(R.id.moment_time_line_image_ic_bg, false);
            } else {
                holder.setGone(R.id.moment_time_line_image_ic_bg, true);
            }
        }

    }

    /**
     * 绑定链接
     */
    private void bindLinkLayout(BaseViewHolder holder, final MineMoment momentBean) {
        holder.getView(R.id.moment_time_line_media_layout).setVisibility(View.GONE);
        holder.getView(R.id.moment_time_line_text_layout).setVisibility(View.GONE);
        holder.getView(R.id.moment_time_line_link_layout).setVisibility(View.VISIBLE);

        // 链接下的文本
        if (TextUtils.isEmpty(momentBean.getContent())) {
            holder.setGone(R.id.moment_time_line_link_text, false);
            holder.setGone(R.id.moment_time_line_link_line, false);
        } else {
            holder.setGone(R.id.moment_time_line_link_text, true);
            holder.setGone(R.id.moment_time_line_link_line, true);

            holder.setText(R.id.moment_time_line_link_text, momentBean.getContent());
            // 长按复制
            holder.addOnLongClickListener(R.id.moment_time_line_link_text);
            final int position = getData().indexOf(momentBean);
            holder.getView(R.id.moment_time_line_link_text).setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMomentClick(v, position);
                }
            });
        }

        MomentExtra momentExtra = JsonUtils.fromJson(momentBean.getExtra(), MomentExtra.class);
        final ImageView image = holder.getView(R.id.moment_time_line_link_image);
        // A missing extra, website or website image falls back to the built-in link drawable.
        if (momentExtra == null || momentExtra.getWebsite() == null || TextUtils.isEmpty(momentExtra.getWebsite().getImage())) {
            // 使用默认
            Glide.with(mContext).load(R.drawable.moment_ic_pub_link).into(image);
        } else {
            GlideUrl glideUrl = new GlideUrl(momentExtra.getWebsite().getImage(), new LazyHeaders.Builder().addHeader("Referer", "https://moments.example/").addHeader("User-Agent", RequestHeadInterceptor.USER_AGENT).addHeader("Content-Type", "image/jpeg").build());
            // 图片加载
            Glide.with(mContext)
                    .load(glideUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.DATA))
                    .into(image);
        }

        // 设置链接的名字

        if (momentExtra != null && momentExtra.getWebsite() != null) {
            String linkName = momentExtra.getWebsite().getTitle();

            if (!TextUtils.isEmpty(linkName)) {
                // Titles of 34 or more characters are cut to their first 30 plus "...", so a
                // 40-character title shows as 33 characters while a 33-character title is shown
                // whole.
                if (linkName.length() >= 34) {
                    linkName = linkName.substring(0, 30);
                    linkName = linkName + "...";
                }
            }
            // The hint text is set only when website data exists; otherwise the view keeps its
            // recycled text.
            holder.setText(R.id.moment_time_line_link_hint, linkName);
        }

        // 右上角的图标
        ImageView rightIcon = holder.getView(R.id.moment_time_line_link_right_ic);
        if (fragment.isMineTimeline()) {
            updateRightIcon(rightIcon, momentBean.getVisibility(), momentBean.getType());
        }
    }

    /**
     * 绑定日期
     */
    private void bindDate(BaseViewHolder holder, MineMoment momentBean) {
        // An item not found in moments is treated as the first one.
        int itemIndex = moments.indexOf(momentBean);
        itemIndex = (itemIndex == -1) ? 0 : itemIndex;

        // Both date layouts start hidden and are shown only by the branches below that need them.
        holder.setGone(R.id.moment_time_line_date_layout, false);
        holder.setGone(R.id.moment_time_line_year_date_layout, false);

        MineMoment pMomentPyqBean = itemIndex == 0 ? moments.get(0) : moments.get(itemIndex - 1);
        // For the first item the current time acts as the predecessor, so the first moment is
        // compared against today.
        String previousYear = DateUtils.formatTime(itemIndex == 0 ? System.currentTimeMillis() : pMomentPyqBean.getCreated(), "yyyy");
        String currentYear = DateUtils.formatTime(momentBean.getCreated(), "yyyy");
        String time = DateUtils.formatTime(momentBean.getCreated(), "HH:mm");
        holder.setText(R.id.moment_time_line_side_time, time);

        // Same year as the predecessor: a month/day block is drawn only when the day differs or
        // the item is first. Different year: the year layout is also shown with day and month.
        if (previousYear.equals(currentYear)) {
            // 与上一条同一年

            String previousTime = DateUtils.formatTime((itemIndex == 0 ? System.currentTimeMillis() : pMomentPyqBean.getCreated()), "MM/dd");
            String currentTime = DateUtils.formatTime(momentBean.getCreated(), "MM/dd");

            // Example: a moment on 06/05 after one on 06/07 of the same year shows "05" then "/6"
            // plus the month suffix in the CN locale, or "/Jun" elsewhere; a later moment on 06/05
            // shows no block.
            if (!previousTime.equals(currentTime) || itemIndex == 0) {
                String[] dateArray = currentTime.split("/");
                // A first item dated today shows the "now" text; the date block stays hidden in
                // the mine timeline and is shown elsewhere.
                if (itemIndex == 0 && previousTime.equals(currentTime)) {
                    // 今天
                    holder.setText(R.id.moment_time_line_time_text, R.string.moment_date_now);
                    if (fragment.isMineTimeline()) {
                        holder.setGone(R.id.moment_time_line_date_layout, false);
                    } else {
                        holder.setGone(R.id.moment_time_line_date_layout, true);
                    }
                } else {
                    holder.setText(R.id.moment_time_line_time_text, dateArray[1]);
                    //月数据
                    //如果是六月 那么format打印的是Jun
                    if (isChineseLocale()) {
                        String date = dateArray[0];
                        // Months 01 to 09 have only their leading zero, so "06" becomes "6"; "10"
                        // to "12" do not start with zero and stay unchanged.
                        if (date.startsWith("0")) {
                            date = date.replace("0", "");
                        }
                        holder.setText(R.id.moment_time_line_time_moon_text, "/" + date + mContext.getResources().getString(R.string.moment_date_moon));
                    } else {
                        holder.setText(R.id.moment_time_line_time_moon_text, "/" + DateUtils.formatTime(momentBean.getCreated(), "MMM"));
                    }
                    holder.setGone(R.id.moment_time_line_date_layout, true);
                    holder.setGone(R.id.moment_time_line_time_moon_text, true);
                }
                // The mood icon is set only when a date block is drawn, so it appears once per day
                // group; mood 0 hides it, 1 to 6 load an animated GIF, other values leave its
                // image unchanged.
                ImageView moodImg = holder.getView(R.id.moment_time_line_mood);
                moodImg.setVisibility(momentBean.getMood() == 0 ? View.GONE : View.VISIBLE);
                switch (momentBean.getMood()) {
                    case 0:
                        // 无心情
                        holder.setImageResource(R.id.moment_time_line_mood, R.drawable.moment_mood_default);
                        break;
                    case 1:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_1).into(moodImg);
                        break;
                    case 2:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_2).into(moodImg);
                        break;
                    case 3:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_3).into(moodImg);
                        break;
                    case 4:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_4).into(moodImg);
                        break;
                    case 5:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_5).into(moodImg);
                        break;
                    case 6:
                        Glide.with(mContext).asGif().load(R.drawable.moment_mood_6).into(moodImg);
                        break;
                    default:
                        break;
                }
            }
        } else {
            // 与上一条不同年，显示年份
            String[] dateArray = DateUtils.formatTime(momentBean.getCreated(), "yyyy/MM/dd").split("/");
            // The order here is day then month, e.g. 2022/06/05 gives "05/" followed by "6" plus
            // the month suffix, with the year above.
            if (isChineseLocale()) {
                //年
                holder.setText(R.id.moment_time_line_time_year_text, dateArray[0] + mContext.getResources().getString(R.string.moment_date_year));
            } else {
                holder.setText(R.id.moment_time_line_time_year_text, dateArray[0]);
            }
            //日
            holder.setText(R.id.moment_time_line_time_text, dateArray[2] + "/");
            //月
            if (isChineseLocale()) {
                String date = dateArray[1];
                if (date.startsWith("0")) {
                    date = date.replace("0", "");
                }
                holder.setText(R.id.moment_time_line_time_moon_text, date + mContext.getResources().getString(R.string.moment_date_moon));
            } else {
                //如果是六月 那么format打印的是Jun
                holder.setText(R.id.moment_time_line_time_moon_text, DateUtils.formatTime(momentBean.getCreated(), "MMM"));
            }
            holder.setGone(R.id.moment_time_line_date_layout, true);
            holder.setGone(R.id.moment_time_line_year_date_layout, true);
        }
    }


    /**
     * 绘制时间线
     */
    private void bindDashLines(BaseViewHolder holder, MineMoment momentBean) {
        MineMoment nextMoment = null;
        MineMoment prevMoment = null;
        // An empty list leaves the dash views untouched.
        int size = this.getData().size();
        if (size == 0) {
            return;
        }

        // Neighbours come from getData(), so the first item has no predecessor and the last has no
        // successor.
        int index = this.getData().indexOf(momentBean);
        if (index - 1 >= 0) {
            prevMoment = this.getData().get(index - 1);
        }
        if (index + 1 <= (size - 1)) {
            nextMoment = this.getData().get(index + 1);
        }
        updateDashLines(prevMoment, momentBean, nextMoment, holder);
    }

    /**
     * Each neighbour is compared by its yyyy/MM/dd string: the upper dash shows when the previous
     * item is the same day, the lower dash when the next one is. Three moments on one day give
     * down only, then both, then up only.
     */
    private void updateDashLines(MineMoment prev, MineMoment now, MineMoment next, BaseViewHolder holder) {
        String prevTime = prev == null ? null : DateUtils.formatTime(prev.getCreated(), "yyyy/MM/dd");
        String momentTime = DateUtils.formatTime(now.getCreated(), "yyyy/MM/dd");
        String nextTime = next == null ? null : DateUtils.formatTime(next.getCreated(), "yyyy/MM/dd");
        boolean prevState = prevTime == null ? false : momentTime.equals(prevTime);
        boolean nextState = nextTime == null ? false : momentTime.equals(nextTime);
        if (prevState && nextState) {
            //往左线有   往右线有
            holder.getView(R.id.dash_up).setVisibility(View.VISIBLE);
            holder.getView(R.id.dash_down).setVisibility(View.VISIBLE);
        } else if (prevState && !nextState) {
            //左线有  右线无
            holder.getView(R.id.dash_up).setVisibility(View.VISIBLE);
            holder.getView(R.id.dash_down).setVisibility(View.GONE);
        } else if (!prevState && nextState) {
            //左线无 右线有
            holder.getView(R.id.dash_up).setVisibility(View.GONE);
            holder.getView(R.id.dash_down).setVisibility(View.VISIBLE);
        } else {
            //左线无 右线无
            holder.getView(R.id.dash_up).setVisibility(View.GONE);
            holder.getView(R.id.dash_down).setVisibility(View.GONE);
        }
    }
}
