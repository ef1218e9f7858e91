/*
 * Shows the nicknames of the users who liked a moment as one comma-separated, clickable, coloured
 * line, with a "more" view when the names do not fit in six lines. The likes list is the shared
 * state: addLike and removeLike change it and then call setData to redraw, while setMomentLike
 * looks up each nickname before the first draw. Name colours depend on colorMode, read from the
 * secret-mode setting, and on friendIds, built from the contact table when the view is created.
 * setAppendMore must be called before setData for the line limit to change. Tapping a name opens
 * that user's profile; tapping "more" opens the moment detail screen.
 */
package com.syralia.moment.components;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.UIUtil;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.Contact;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentLike;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LikeMemberNamesView extends ItemStubView<MomentLike> {

    private TextView likeMemberTextView;
    private TextView moreLikeTextView;
    /**
     * 为0时好友与非好友使用同一颜色
     */
    public int colorMode;
    private List<MomentLike> likes;
    /**
     * Keys are the user IDs of contacts whose type is 2; only key presence is checked, and every
     * value is true.
     */
    public HashMap<String, Boolean> friendIds;
    /**
     * 是否展开全部点赞
     */
    private boolean appendMore;

    public LikeMemberNamesView(Context context) {
        super(context);
    }

    public LikeMemberNamesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LikeMemberNamesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With colorMode 0, every user gets moment_597492; otherwise users found in friendIds get
     * moment_8C5992 and all others moment_597492.
     */
    private int getLikeColor(MomentLike like) {
        int color;
        if (colorMode == 0) {
            color = ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492);
        } else if (friendIds.containsKey(like.getUserId())) {
            color = ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_8C5992);
        } else {
            color = ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492);
        }
        return color;
    }

    @Override
    protected void initView(Context context) {
        inflate(context, R.layout.moment_layout_like_member_names, this);
        likeMemberTextView = findViewById(R.id.like_member_tv);
        // LinkMovementMethod is needed so the click spans built in setData receive taps.
        likeMemberTextView.setMovementMethod(LinkMovementMethod.getInstance());
        moreLikeTextView = findViewById(R.id.more_like_tv);
        // An empty list here lets addLike work before any setData call.
        likes = new ArrayList<>();
        friendIds = buildFriendIds();
        colorMode = SecretModeHelper.getSecretMode();
    }


    public void addLike(MomentLike like) {
        // After setData(null) the list is null, so the like is ignored and nothing is redrawn.
        if (likes != null) {
            // The nickname is looked up before the like is added, because setData skips likes
            // whose nickname is empty.
            like.queryNickNameById();
            likes.add(like);
            setData(likes);
        }
    }

    protected HashMap<String, Boolean> buildFriendIds() {
        HashMap<String, Boolean> friendIds = new HashMap<>();
        for (Contact contact : DatabaseManager.getInstance().getContactDao().loadAllContacts()) {
            // Only contacts of type 2 count as friends for colouring.
            if (contact.getType() == 2) {
                friendIds.put(contact.getUserId(), true);
            }
        }
        return friendIds;
    }

    /**
     * 判断我是否点过赞
     */
    public boolean containsSelf(List<MomentLike> likes) {
        boolean contain = false;
        String selfUserId = AppPreferences.getInstance().getNowUserId();
        for (MomentLike like : likes) {
            // Each like's userId is compared with the current user's ID, stopping at the first
            // match; an empty list gives false.
            if (like.getUserId().equals(selfUserId)) {
                contain = true;
                break;
            }
        }
        return contain;
    }

    /**
     * 点赞数量
     */
    public int getDataSize() {
        // Counts raw entries, including repeated user IDs and likes without a nickname that
        // setData does not show.
        return likes != null ? likes.size() : 0;
    }

    /**
     * 删除赞
     */
    public void removeLike(MomentLike li) {
        if (likes != null && likes.size() != 0) {
            String deleteID = li.getUserId();
            // A like without a user ID removes nothing and skips the redraw.
            if (deleteID == null) {
                return;
            }
            // The iterator removes every entry with that user ID, not just the first, and avoids
            // the concurrent-modification failure that removing inside a for-each loop would
            // cause.
            Iterator<MomentLike> iterator = likes.iterator();
            while (iterator.hasNext()) {
                MomentLike temp = iterator.next();
                String userId = temp.getUserId();
                if (deleteID.equals(userId)) {
                    iterator.remove();
                }
            }
            setData(likes);
        }
    }

    /**
     * 是否展开全部
     */
    public void setAppendMore(boolean appendMore) {
        this.appendMore = appendMore;
    }

    /**
     * 设置点赞数据并显示用户名
     */
    @Override
    public void setData(List<MomentLike> likes) {

        // The caller's list is stored by reference, so later addLike and removeLike calls change
        // that same list.
        this.likes = likes;

        if (likes == null || likes.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            final SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            // Likes with a repeated userId are dropped, keeping the first, and then likes without
            // a nickname are dropped. With no scheduler the subscription runs synchronously, so
            // the builder is complete before setText.
            Observable.fromIterable(likes)
                    .distinct(new Function<MomentLike, String>() {
                        @Override
                        public String apply(MomentLike momentLike) throws Exception {
                            return momentLike.getUserId();
                        }
                    })
                    .filter(new Predicate<MomentLike>() {
                        @Override
                        public boolean test(MomentLike momentLike) throws Exception {
                            return !TextUtils.isEmpty(momentLike.getUserNickName());
                        }
                    })
                    .subscribe(like -> {
                        //构造用户名高亮

                        spannableStringBuilder
                                .append(
                                        UIUtil.makeClickSpanWholeText(like.getUserNickName(),
                                                getLikeColor(like), new UserNameClickListener(LikeMemberNamesView.this, like))
                                ).append(like.getUserId().equals(likes.get(likes.size() - 1).getUserId()) ? "" : ", ");
                    });

            likeMemberTextView.setText(spannableStringBuilder);
            // The view stays hidden when every like was filtered out and no name remains.
            setVisibility(!TextUtils.isEmpty(spannableStringBuilder.toString()) ? View.VISIBLE : View.GONE);
        }

        if (appendMore) {
            // Expanded mode shows every line, so the "more" view is never needed.
            likeMemberTextView.setMaxLines(Integer.MAX_VALUE);
            moreLikeTextView.setVisibility(View.GONE);
        } else {
            likeMemberTextView.setMaxLines(6);
            // The check is posted because the text layout and line count only exist after the next
            // layout pass.
            likeMemberTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (likeMemberTextView.getLayout() != null) {
                        // "More" is shown when the last line is cut off with an ellipsis or the
                        // text has more than six lines; without a layout it stays hidden.
                        int ellipsisCount = likeMemberTextView.getLayout().getEllipsisCount(likeMemberTextView.getLineCount() - 1);
                        boolean ellipsized = ellipsisCount != 0;
                        boolean exceedsMax = likeMemberTextView.getLineCount() > 6;
                        moreLikeTextView.setVisibility(ellipsized || exceedsMax ? View.VISIBLE : View.GONE);
                    } else {
                        moreLikeTextView.setVisibility(View.GONE);
                    }

                }
            });
        }
    }

    public void setMomentLike(List<MomentLike> likes) {

        // Each like's nickname is looked up in turn, and the same list is drawn once after all of
        // them are done.
        Observable.fromIterable(likes)
                .doOnNext(like -> {
                    like.queryNickNameById();
                }).toList().subscribe(result -> setData(likes));

    }

    public void setMoreLikeClickListener(Moment moment) {
        moreLikeTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The moment counts as the user's own only when its userId is non-empty and equals
                // the logged-in user's ID.
                boolean isMine = !TextUtils.isEmpty(moment.getUserId()) &&
                        moment.getUserId().equals(AppPreferences.getInstance().getNowUserId());
                MomentDetailActivity.start(getContext(), isMine, moment.getUserId(), moment.getMomentId());
            }
        });
    }
}
