/*
 * Uploads a local image to a pre-signed URL and then records the uploaded file's id in the user's
 * profile through a background work task. uploadAvatar asks the model for a pre-upload URL on the
 * io scheduler and, on the main thread, passes it to uploadImage. uploadImage sends the file with
 * an asynchronous Retrofit call. On HTTP 200 it builds a small JSON body and hands it to
 * updateUserInfo, which starts a contact task through AgencyRouter. The task's output returns
 * through onWorkerResult, which closes the view when the worker reports success.
 */
package com.syralia.mine.presenter;

import androidx.work.Data;

import com.google.gson.JsonObject;
import com.syralia.base.bean.PreUploadUrl;
import com.syralia.base.network.NetworkErrorConsumer;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.lib_agency.work.AgencyRouter;
import com.syralia.mine.R;
import com.syralia.mine.label.SkinContract;
import com.syralia.mine.mvp.model.UploadModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AvatarUploadPresenter extends MvpContract.BasePresenter2<UploadModel, SkinContract.SkinView> {

    private static final String TAG = "x0";

    public AvatarUploadPresenter(UploadModel model, SkinContract.SkinView view) {
        super(model, view);
    }

    private void hideProgress() {
        if (view == null) {
            return;
        }
        view.hideLoading();
    }

    /**
     * The result is a one-key JSON object whose key depends on updateType. For example, ("abc", 1)
     * gives {"avatar":"abc"}, while ("abc", 2) or any other non-1 value gives {"picture":"abc"}.
     */
    private String buildUpdateJson(String remoteFileName, int updateType) {
        JsonObject json = new JsonObject();

        if (updateType == 1) {
            json.addProperty("avatar",  remoteFileName);
        } else {
            json.addProperty("picture",  remoteFileName);
        }
        return json.toString();
    }

    private void uploadImage(PreUploadUrl url, File localFile, int updateType, int jsonType) {
        // Returns before showing loading, so a detached view or missing model leaves no spinner
        // behind.
        if (view == null || model == null) {
            return;
        }
        view.showLoading();

        // The upload completes on a Retrofit callback after this method has returned, so both
        // callbacks re-check the view before touching it.
        model.uploadFile(url.putUrl, localFile).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (view == null) {
                    return;
                }
                view.showError(R.string.mine_image_upload_error);
                hideProgress();
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (view == null) {
                    return;
                }
                // Only an exact 200 status counts as success; any other code, including other 2xx
                // codes, shows the upload error instead of updating the profile.
                if (response.code() == 200) {
                    // The profile stores the id returned with the pre-upload URL, not the local
                    // file name.
                    String updateJson = buildUpdateJson(url.id, updateType);
                    updateUserInfo(updateJson);
                } else {
                    view.showError(R.string.mine_image_upload_error);
                }
                hideProgress();
            }
        });
    }

    public void updateUserInfo(String json) {
        if (view == null || model == null) {
            return;
        }

        view.showLoading();
        // A WorkForwarder wrapping this presenter is passed along, and the task's output is
        // expected back through onWorkerResult.
        AgencyRouter.startContactTaskWithCallback(
                new WorkForwarder(this),
                "update",
                "worker_param_update_user",
                "worker_param_err_toast",
                "worker_param_update_user_json",
                json
        );
    }

    public void onWorkerResult(Data data) {
        // A missing success flag defaults to false, so the view is closed only on an explicit
        // success output.
        boolean isSuccess = data.getBoolean("worker_out_is_success", false);
        if (isSuccess && view != null) {
            view.close();
        }
    }

    public void uploadAvatar(File file, int jsonType, int updateType) {
        // The same updateType selects both the pre-upload file type here and the JSON key later,
        // so "avatar" uploads always update "avatar" and everything else updates "picture".
        String fileType = updateType == 1 ? "avatar" : "picture";
        // The subscription is stored in pendingDisposable, replacing any earlier reference. A
        // non-success result does nothing, because no loading has been shown yet at this point,
        // and stream errors go to NetworkErrorConsumer.
        pendingDisposable = model.getPreUploadUrl(fileType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
            PreUploadUrl url = result.getData();
            if (result.isSuccess()) {
                uploadImage(url, file, updateType, jsonType);
            }
        }, new NetworkErrorConsumer());
    }
}
