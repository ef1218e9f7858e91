/*
 * Publishes a comment through the moment repository on an io thread and reports the outcome to the
 * comment activity on the main thread.
 */
package com.syralia.moment.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.moment.R;
import com.syralia.moment.repository.MomentRepository;
import com.syralia.moment.mvp.ui.activity.MomentCommentActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MomentCommentPresenter extends MvpContract.BasePresenter2<MomentRepository, MomentCommentActivity> {
    public MomentCommentPresenter(MomentCommentActivity act) {
        super(new MomentRepository(), act);
    }

    /**
     * postBody is passed through unchanged; the repository wraps it as a JSON request body.
     */
    public void publishComment(String postBody) {
        // The success toast and callback follow the server's success; a failure keeps the screen.
        model.publishComment(postBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        view.showToast(R.string.moment_comment_success);
                        view.finishWithResult();
                    }
                }, throwable -> {
                    // Only a thrown error shows the network-error toast; a result that is not a
                    // success shows no message here.
                    view.showToast(R.string.base_network_error);
                });
    }
}
