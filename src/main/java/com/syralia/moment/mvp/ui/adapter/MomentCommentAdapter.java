/*
 * Renders each moment comment as one styled line: the author, an optional reply word and target, a
 * colon, then the text. Each name is a clickable span that opens that user's profile. The clicking
 * flag stays true for 500 ms after a name tap so callers can tell it apart from the row click
 * registered on the same TextView. Long-pressing the text opens a copy menu tied to the given
 * activity.
 */
package com.syralia.moment.mvp.ui.adapter;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.UIUtil;
import com.syralia.base.util.TextCopyHelper;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.MomentComment;
import com.syralia.database.bean.User;
import com.syralia.database.DatabaseManager;
import com.syralia.moment.R;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MomentCommentAdapter extends BaseQuickAdapter<MomentComment, BaseViewHolder> {

    private Activity activity;

    /**
     * Set by a name tap and cleared by a 500 ms timer; read through isClicking.
     */
    private boolean clicking;

    public MomentCommentAdapter(Activity activity) {
        super(R.layout.moment_item_comment);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, final MomentComment item) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        String userName = !TextUtils.isEmpty(item.getUserNickName()) ? item.getUserNickName() : "";
        builder.append(userName);

        // start records where the reply name begins, so its span can be placed by position. It
        // stays -1 when there is no reply nickname.
        String replyName = "";
        int start = -1;
        // A reply id with an empty nickname still adds the reply word, but no name and no second
        // span.
        if (!TextUtils.isEmpty(item.getReplyUserId())) {
            builder.append(" ").append(ResourceUtils.getString3(BaseApplication.getAppContext(), R.string.moment_reply)).append(" ");
            if (!TextUtils.isEmpty(item.getReplyUserNickname())) {
                replyName = item.getReplyUserNickname();
                // For example, with author "Ann", the reply word "reply" and target "Ann", the
                // text is "Ann reply Ann: ...". A first-match search would hit the author again,
                // so the target's span goes at offset 10, the length before appending.
                start = builder.length();
                builder.append(replyName);
            }
        }

        builder.append(": ").append(item.getContent());

        // The author span uses the first match. The author name starts the text, so that match is
        // the author's own position.
        if (!TextUtils.isEmpty(userName)) {
            UIUtil.clickSpanFirstMatch(builder, userName, ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicking = true;
                    openUserProfile(item.getUserId());
                    Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            clicking = false;
                        }
                    });
                }
            });
        }

        if (!TextUtils.isEmpty(replyName) && start != -1) {
            UIUtil.clickSpanAt(builder, replyName, start, ResourceUtils.getColor3(BaseApplication.getAppContext(), R.color.moment_597492), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clicking = true;
                    openUserProfile(item.getReplyUserId());
                    Observable.timer(500, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            clicking = false;
                        }
                    });
                }
            });
        }

        helper.addOnClickListener(R.id.textView);

        TextView textView = helper.getView(R.id.textView);
        // LinkMovementMethod lets the ClickableSpans on the names receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
        textView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so no normal click follows the copy
                // menu.
                TextCopyHelper.showCopyMenuOptions(activity, textView, ResourceUtils.getString3(activity, R.string.base_copied), false);
                return true;
            }
        });
    }

    public boolean isClicking() {
        return clicking;
    }

    /**
     * Assistant users found locally open the assistant page; anyone else opens the friend page.
     */
    private void openUserProfile(String userId) {
        User user = DatabaseManager.getUserRepository().findUser(userId);
        if (user != null && user.isAssistant()) {
            RouteNavigator.openAssistantDetail(userId);
        } else {
            RouteNavigator.openFriendDetail(userId);
        }
    }

}
