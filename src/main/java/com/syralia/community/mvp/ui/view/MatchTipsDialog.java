/*
 * Full-screen prompt that, depending on a MatchTipsType, shows a tutorial note or asks the user to
 * add album photos, record a voice signature, upload an avatar or confirm turning match mode off.
 * showTips raises a static visibility flag, shows the dialog and then fills it for the type. The
 * cancel and confirm handlers in onCreate act on the stored type and lower the flag. Back presses
 * and outside taps are disabled, so one of those two buttons ends it.
 */
package com.syralia.community.mvp.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import app.channel.AnalyticsTracker;

import com.syralia.base.BaseApplication;
import com.syralia.base.util.MatchPreferences;
import com.syralia.base.view.ToastUtils;
import com.syralia.community.R;
import com.syralia.community.mvp.ui.view.swipe_manager.v2.MatchTipsType;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.router.navigation.RouteNavigator;

public class MatchTipsDialog extends AppCompatDialog  {

    /**
     * Set before the dialog is created and cleared only by the cancel or confirm handlers, not by
     * any other way the dialog might close.
     */
    private static boolean tipsVisible = false;

    public static boolean isTipsVisible() {
        return tipsVisible;
    }

    public static void showTips(Context context, MatchTipsType type) {
        tipsVisible = true;
        MatchTipsDialog tipsDialog = new MatchTipsDialog(context);
        // show runs onCreate, which finds the views that setTipsType writes to, so it must come
        // first.
        tipsDialog.show();
        tipsDialog.setTipsType(type);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setCancelable(false);
    }

    private ImageView icon;

    private TextView titleView;

    private TextView contentView;

    private TextView confirmView;

    private TextView cancelView;

    private RelativeLayout container;

    private MatchTipsType tipsType;

    private Context context;

    public MatchTipsDialog(Context context) {
        super(context, R.style.match_tips_dialog_style);
        this.context = context;
    }


    /**
     * Each type sets the icon, title and body text, and only the album and voice prompts log a
     * view event. Any other value, including null, leaves the layout's defaults but is still
     * stored for the button handlers.
     */
    public void setTipsType(MatchTipsType type) {
        if (type == MatchTipsType.TUTOR) {
            icon.setImageResource(R.drawable.ic_match_tips_tutor);
            titleView.setText(R.string.match_tips_tutor_title);
            contentView.setText(R.string.match_tips_tutor_content);

        } else if (type == MatchTipsType.UPDATE_ALBUM) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Discovery_Albumpopup");
            icon.setImageResource(R.drawable.ic_match_tips_album);
            titleView.setText(R.string.match_tips_goto_album_title);
            contentView.setText(R.string.match_tips_goto_album_content);

        } else if (type == MatchTipsType.RECORD) {
            AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Discovery_Voicepopup");
            icon.setImageResource(R.drawable.ic_match_tips_record);
            titleView.setText(R.string.match_tips_goto_record_title);
            contentView.setText(R.string.match_tips_goto_record_content);
        } else if (type == MatchTipsType.UPLOAD_AVATAR) {
            icon.setImageResource(R.drawable.ic_match_tips_upload_avatar);
            titleView.setText(R.string.match_tips_goto_upload_avatar_title);
            contentView.setText(R.string.match_tips_goto_upload_avatar_content);
        } else if(type == MatchTipsType.REJECT_MATCH) {
            icon.setImageResource(R.drawable.icon_reject_match);
            titleView.setText(R.string.match_tips_reject_match_title);
            contentView.setText(R.string.match_tips_reject_match_content);
        }
        tipsType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutInflater.from(context).inflate(R.layout.community_view_match_tips, null));
        getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT);

        container = findViewById(R.id.tips_container_rl);
        icon = findViewById(R.id.iv_tips_icon);
        titleView = findViewById(R.id.tv_tips_title);
        contentView = findViewById(R.id.tv_tips_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);

        // An empty click listener makes the container clickable, so backdrop taps are consumed and
        // do nothing.
        container.setOnClickListener(v ->  {

        });

        // Cancel always closes the dialog and clears the flag; only the album prompt also shows a
        // toast from a string resource.
        cancelView.setOnClickListener( v -> {
            dismiss();
            tipsVisible = false;
            if (tipsType == MatchTipsType.UPDATE_ALBUM) {
                ToastUtils.show(ResourceUtils.getString(context, R.string.match_upload_msg_any_time));
            }
        });

        // Each known type closes the dialog after its action. The flag is cleared afterwards even
        // for a type with no branch, and that case leaves the dialog open.
        confirmView.setOnClickListener( v -> {
            if (tipsType == MatchTipsType.TUTOR) {

                dismiss();

            } else if (tipsType == MatchTipsType.UPDATE_ALBUM) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Discovery_ClickAlbumpopup");
                RouteNavigator.openMineInfo();

                dismiss();
            } else if (tipsType == MatchTipsType.RECORD) {
                AnalyticsTracker.trackEvent(BaseApplication.getAppContext(), "Discovery_ClickVoicepopup");
                RouteNavigator.openVoiceSignature();

                dismiss();
            } else if(tipsType == MatchTipsType.UPLOAD_AVATAR) {
                RouteNavigator.openMineInfo();
                dismiss();
            } else if(tipsType == MatchTipsType.REJECT_MATCH) {
                // Turns match mode off locally first, then starts a background contact task of
                // kind update that carries the mate-mode parameter with the value 0.
                MatchPreferences.setMateMode(false);
                AgencyRouter.startContactTaskWithCallback(null, "update",
                        "worker_param_update_user", "worker_param_update_user_mate_mode",
                        String.valueOf(0));
                dismiss();
            }

            tipsVisible = false;
        });

        ButterKnife.bind(this);
    }


}
