/*
 * A deprecated tips overlay with five handled types. show() picks an icon, a title and a content
 * string for the type and stores it in tipsType, which the confirm and cancel buttons read later.
 * Cancel always hides the overlay, and for UPDATE_ALBUM it also shows a toast. Confirm hides the
 * overlay after any action: a navigation for the album, record and avatar types, and a mate-mode
 * change for REJECT_MATCH.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syralia.base.util.MatchPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

@Deprecated
public class MatchTipsLayout extends FrameLayout {

    /**
     * 上下文
     */
    private Context context;

    /**
     * 容器布局
     */
    private RelativeLayout containerLayout;

    /**
     * 提示图标
     */
    private ImageView iconView;

    /**
     * 提示标题
     */
    private TextView titleView;

    /**
     * 提示内容
     */
    private TextView contentView;

    /**
     * 确认按钮
     */
    private TextView confirmView;

    /**
     * 取消按钮
     */
    private TextView cancelView;

    /**
     * 提示类型
     */
    private MatchTipsType tipsType;


    public MatchTipsLayout(Context context) {
        this(context, null);
    }

    public MatchTipsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MatchTipsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.community_view_match_tips, this);
        containerLayout = findViewById(R.id.tips_container_rl);
        iconView = findViewById(R.id.iv_tips_icon);
        titleView = findViewById(R.id.tv_tips_title);
        contentView = findViewById(R.id.tv_tips_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);

        // The empty listener makes the container consume taps so they don't fall through to views
        // beneath.
        containerLayout.setOnClickListener(view -> { });

        cancelView.setOnClickListener(view -> {
            setVisibility(GONE);
            if (tipsType == MatchTipsType.UPDATE_ALBUM) {
                ToastUtils.show(ResourceUtils.getString3(context, R.string.match_upload_msg_any_time));
            }
        });

        // UPDATE_ALBUM and UPLOAD_AVATAR both open the profile-info page, and RECORD opens the
        // voice signature page. For any other type, including null before show() has run, confirm
        // does nothing and the overlay stays open.
        confirmView.setOnClickListener(view -> {
            if (tipsType == MatchTipsType.TUTOR) {
                setVisibility(GONE);
            } else if (tipsType == MatchTipsType.UPDATE_ALBUM) {
                RouteNavigator.openMineInfo();
                setVisibility(GONE);
            } else if (tipsType == MatchTipsType.RECORD) {
                RouteNavigator.openVoiceSignature();
                setVisibility(GONE);
            } else if (tipsType == MatchTipsType.UPLOAD_AVATAR) {
                RouteNavigator.openMineInfo();
                setVisibility(GONE);
            } else if (tipsType == MatchTipsType.REJECT_MATCH) {
                MatchPreferences.setMateMode(false);
                // Mate mode is first set to false locally, then an update task starts with no
                // callback, passing the value 0 as a string.
                AgencyRouter.startContactTaskWithCallback(null, "update", "worker_param_update_user", "worker_param_update_user_mate_mode", String.valueOf(0));
                setVisibility(GONE);
            }
        });
    }

    /**
     * The overlay becomes visible before the texts are set. A type outside the five branches
     * leaves the previous icon and texts in place, though it is still stored.
     */
    public void show(MatchTipsType tipsType) {
        setVisibility(VISIBLE);
        if (tipsType == MatchTipsType.TUTOR) {
            iconView.setImageResource(R.drawable.ic_match_tips_tutor);
            titleView.setText(R.string.match_tips_tutor_title);
            contentView.setText(R.string.match_tips_tutor_content);
        } else if (tipsType == MatchTipsType.UPDATE_ALBUM) {
            iconView.setImageResource(R.drawable.ic_match_tips_album);
            titleView.setText(R.string.match_tips_goto_album_title);
            contentView.setText(R.string.match_tips_goto_album_content);
        } else if (tipsType == MatchTipsType.RECORD) {
            iconView.setImageResource(R.drawable.ic_match_tips_record);
            titleView.setText(R.string.match_tips_goto_record_title);
            contentView.setText(R.string.match_tips_goto_record_content);
        } else if (tipsType == MatchTipsType.UPLOAD_AVATAR) {
            iconView.setImageResource(R.drawable.ic_match_tips_upload_avatar);
            titleView.setText(R.string.match_tips_goto_upload_avatar_title);
            contentView.setText(R.string.match_tips_goto_upload_avatar_content);
        } else if (tipsType == MatchTipsType.REJECT_MATCH) {
            iconView.setImageResource(R.drawable.icon_reject_match);
            titleView.setText(R.string.match_tips_reject_match_title);
            contentView.setText(R.string.match_tips_reject_match_content);
        }

        this.tipsType = tipsType;
    }
}
