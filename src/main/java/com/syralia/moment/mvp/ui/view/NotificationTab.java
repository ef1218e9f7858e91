/*
 * Two-tab header that switches between community and machine notifications, each tab with its own
 * count badge. Tab taps go to the single registered listener as a NotificationType. The tab's
 * selected state is not changed on tap, so the owner must call setTabSelection in response.
 * setNotificationNum hides or fills the badge for one type.
 */
package com.syralia.moment.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.syralia.moment.R;

public class NotificationTab extends ConstraintLayout {

    public enum NotificationType {
        COMMUNITY,
        MACHINE
    }

    private Context context;

    private TextView communityTab;

    private TextView machineTab;

    private TextView machineNoticeNum;

    private TextView communityNoticeNum;

    private NotificationTabListener listener;

    public NotificationTab(Context context) {
        this(context, null);
    }

    public NotificationTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Inflates into this view before looking up its children. The click handlers read the listener
     * at tap time, so setListener may be called after construction and taps before it are ignored.
     */
    private void initViews() {
        inflate(context, R.layout.moment_tab_notification, this);
        communityTab = findViewById(R.id.tv_tab_community);
        machineTab = findViewById(R.id.tv_tab_machine);
        machineNoticeNum = findViewById(R.id.tv_tab_machine_notice_num);
        communityNoticeNum = findViewById(R.id.tv_tab_community_notice_num);

        communityTab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabClick(NotificationType.COMMUNITY);
            }
        });

        machineTab.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTabClick(NotificationType.MACHINE);
            }
        });
    }

    public interface NotificationTabListener {
        void onTabClick(NotificationType type);
    }

    public NotificationTabListener getListener() {
        return listener;
    }

    public void setListener(NotificationTabListener listener) {
        this.listener = listener;
    }

    /**
     * COMMUNITY picks the community badge and any other value the machine badge. Zero hides the
     * badge; otherwise it shows the count, with values above 99 capped. For example, 5 shows "5"
     * and 150 shows "99+", while a negative count is shown as written.
     */
    public void setNotificationNum(NotificationType type, int count) {
        TextView countTextView;
        if (type == NotificationType.COMMUNITY) {
            countTextView = communityNoticeNum;
        } else {
            countTextView = machineNoticeNum;
        }

        if (count == 0) {
            countTextView.setVisibility(GONE);
        } else {
            countTextView.setVisibility(VISIBLE);
            if (count > 99) {
                countTextView.setText("99+");
            } else {
                countTextView.setText(String.valueOf(count));
            }
        }
    }

    /**
     * Exactly one tab ends up selected; any value other than COMMUNITY selects the machine tab.
     */
    public void setTabSelection(NotificationType type) {
        if (type == NotificationType.COMMUNITY) {
            communityTab.setSelected(true);
            machineTab.setSelected(false);
        } else {
            communityTab.setSelected(false);
            machineTab.setSelected(true);
        }
    }
}
