/*
 * Connects ReportActivity to ContactRepository through the shared presenter base, offering
 * selectReportReason for the chosen reason text and submitReport for sending the report.
 */
package com.syralia.contact.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.contact.mvp.model.ContactRepository;
import com.syralia.contact.mvp.ui.activity.ReportActivity;

public class ReportPresenter extends MvpContract.BasePresenter2<ContactRepository, ReportActivity> {

    public ReportPresenter(ContactRepository m, ReportActivity v) {
        super(m, v);
    }

    public void selectReportReason(String reason) {


    }

    public void submitReport() {

    }
}
