/*
 * Shows the confirm dialogs for deleting or reporting a moment. Each method accepts an existing
 * dialog or null. If given null, it builds a new one, sets the click handler and reshows it.
 */
package com.syralia.moment.utils;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syralia.base.view.ConfirmDialog;
import com.syralia.comp.base.ui.ResourceUtils;
import com.syralia.database.bean.Moment;
import com.syralia.moment.R;
import com.syralia.router.navigation.RouteNavigator;

public class MomentDialogs {

    public static void showDeleteDialog(ConfirmDialog deleteDialog, final Activity activity, int layoutId, String data, String tag, final View.OnClickListener listener) {
        // The new dialog is held only in this parameter, so a null reference kept by the caller
        // stays null and the next call builds another dialog.
        if (deleteDialog == null) {
            deleteDialog = new ConfirmDialog(activity)
                    .setMessage(R.string.moment_dialog_sure_delete);
        }

        deleteDialog.setPositiveButton(R.string.base_delete, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The caller's listener gets the positive-button view; deleting is left entirely
                // to it.
                listener.onClick(v);
            }
        });

        // A dialog that is already open is dismissed first, so show() always opens it freshly with
        // the listener just set.
        if (deleteDialog.isShowing()) {

            deleteDialog.dismiss();
        }

        deleteDialog.show();
    }

    public static void showReportDialog(ConfirmDialog reportDialog, Activity activity, final Moment moment) {

        if (reportDialog == null) {
            reportDialog = new ConfirmDialog(activity)
                    .setItems(new String[]{ResourceUtils.getString3(activity, R.string.base_report)});
        }

        reportDialog.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The list has a single report item, so only position 0 does anything.
                switch (position) {
                    case 0:
                        // The report target is the owner id and moment id joined by a colon, e.g.
                        // "u7:m42"; the first argument is passed through unchanged.
                        RouteNavigator.openReport(3, moment.getUserId() + ":" + moment.getMomentId());
                        break;

                    default:
                        break;
                }
            }
        });

        if( reportDialog.isShowing() )
            reportDialog.dismiss() ;

        reportDialog.show();
    }
}
