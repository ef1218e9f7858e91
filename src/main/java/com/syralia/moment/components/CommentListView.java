/*
 * Shows a moment's comments in an embedded, non-scrolling RecyclerView, plus a more-comments link
 * that opens the moment's detail screen. setData copies the incoming list, drops comments with
 * missing names, cuts it to maxLine unless appendMore is set, and hides the whole view when
 * nothing remains. initAdapter must run before setData and setOnItemClickListener, because both
 * use the adapter it creates. setMaxLine and setAppendMore take effect on the next setData.
 */
package com.syralia.moment.components;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.BaseApplication;
import com.syralia.base.storage.AppPreferences;
import com.syralia.base.util.ListCopier;
import com.syralia.base.view.item.ItemStubView;
import com.syralia.database.bean.Moment;
import com.syralia.database.bean.MomentComment;
import com.syralia.moment.R;
import com.syralia.moment.mvp.ui.activity.MomentDetailActivity;
import com.syralia.moment.mvp.ui.adapter.MomentCommentAdapter;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends ItemStubView<MomentComment> {
    private MomentCommentAdapter adapter;
    /**
     * Cap on how many comments are shown; the default Integer.MAX_VALUE means no cap.
     */
    private int maxLine = Integer.MAX_VALUE;
    /**
     * When true, every surviving comment is shown and the more link stays hidden, even past
     * maxLine.
     */
    private boolean appendMore;
    private TextView moreCommentView;
    private RecyclerView recyclerView;
    private View dividerView;

    public CommentListView(Context context) {
        this(context, null);
    }

    public CommentListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context) {
        ViewGroup.inflate(context, R.layout.moment_layout_comment_list, this);

        dividerView = findViewById(R.id.v_divider);
        recyclerView = findViewById(R.id.comment_list_rv);

        recyclerView.setHasFixedSize(true);
        // Vertical scrolling, focus and nested scrolling are turned off so the enclosing scroll
        // container handles touches and scrolling instead.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.setNestedScrollingEnabled(false);

        moreCommentView = findViewById(R.id.more_comment_tv);
    }

    /**
     * Filters the list in place and returns that same list. With no scheduler the chain runs
     * synchronously, so the list is already replaced when the method returns. Example: five
     * comments, one with an empty nickname, maxLine 3 and appendMore false; four pass the filter,
     * and take(3) keeps the first three in order.
     */
    public List<MomentComment> filterComments(List<MomentComment> momentComments) {
        // 过滤掉评论人为空的，被回复的人为空的
        Observable.fromIterable(momentComments)
                .filter(new Predicate<MomentComment>() {
                    @Override
                    public boolean test(MomentComment comment) throws Exception {

                        if (TextUtils.isEmpty(comment.getUserNickName())) {
                            return false;
                        }

                        // 如果 replyUserId 不为空, 但是nickname为空时，则过滤掉
                        // 如果 replyUserId 没有数据，则不对此问题有约束

                        if (TextUtils.isEmpty(comment.getReplyUserId())) {
                            return true;
                        }

                        if (!TextUtils.isEmpty(comment.getReplyUserId()) && !TextUtils.isEmpty(comment.getReplyUserNickname())) {
                            return true;
                        }

                        return false;
                    }
                })
                .take(appendMore ? momentComments.size() : maxLine)
                .toList()
                .subscribe(new Consumer<List<MomentComment>>() {
                    @Override
                    public void accept(List<MomentComment> comments) throws Exception {
                        momentComments.clear();
                        momentComments.addAll(comments);
                    }
                });

        return momentComments;
    }

    public void initAdapter(Activity activity) {
        if (adapter == null) {
            adapter = new MomentCommentAdapter(activity);
            recyclerView.setAdapter(adapter);
        }
    }

    public void setAppendMore(boolean appendMore) {
        this.appendMore = appendMore;
    }

    @Override
    public void setData(final List<MomentComment> comments) {
        // Adapter data may not change during a layout pass, so the same call is retried later
        // through the view's message queue.
        if(recyclerView.isComputingLayout()){
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    setData(comments);
                }
            });
            return;
        }

        List<MomentComment> momentComments;
        if (comments == null || comments.isEmpty()) {
            momentComments = new ArrayList<>();
        } else {
            // filterComments clears and refills the list it is given, so it works on ListCopier's
            // result and not on comments itself.
            momentComments = ListCopier.deepCopy(comments);
        }

        // Size is taken before filtering. With maxLine 2 and three raw comments of which two pass,
        // size 3 exceeds 2, so the link still shows.
        int size = momentComments.size();

        filterComments(momentComments);
        if (!momentComments.isEmpty()) {
            setVisibility(VISIBLE);
            if (size > maxLine) {
                moreCommentView.setVisibility(appendMore ? GONE : VISIBLE);
                adapter.setNewData(momentComments);
            } else {
                moreCommentView.setVisibility(GONE);
                adapter.setNewData(momentComments);
            }
        } else {
            setVisibility(GONE);
        }


    }

    public void setDividerVisible(boolean visible) {
        if (dividerView == null) {
            return;
        }
        dividerView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setMoreCommentClickListener(final Moment moment) {
        moreCommentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSelf is true only when the moment's user id is non-empty and equals the
                // current user id from AppPreferences. The top activity is preferred as the
                // starting context, with this view's context as the fallback.
                boolean isSelf = !TextUtils.isEmpty(moment.getUserId()) && moment.getUserId().equals(AppPreferences.getInstance().getNowUserId());
                MomentDetailActivity.start(BaseApplication.getTopActivity() != null ? BaseApplication.getTopActivity() : getContext(), isSelf, moment.getUserId(), moment.getMomentId());

            }
        });
    }

    /**
     * Child clicks are ignored while the adapter reports it is handling a click. Nothing is bound
     * if initAdapter has not run yet.
     */
    public void setOnItemClickListener(final BaseQuickAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (CommentListView.this.adapter.isClicking()) {
                        return;
                    }
                    listener.onItemClick(adapter, view, position);
                }
            });
        }

    }
}
