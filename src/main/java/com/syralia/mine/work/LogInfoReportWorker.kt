/*
 * Reports the device's network and app environment to the server, together with the get URL of the
 * uploaded log, and turns the reply into a WorkManager result. startWork gathers the environment
 * synchronously on the calling thread and wraps it in a resolver. The resolver sends the request
 * on an IO thread and handles the reply on the main thread. One of two consumers then completes
 * the shared completer.
 */
package com.syralia.mine.work

import android.content.Context
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import com.syralia.base.BaseApplication
import com.syralia.base.bean.PreUploadUrl
import com.syralia.base.bean.QueryResult
import com.syralia.base.storage.LocaleManager
import com.syralia.base.util.NetworkUtils
import com.syralia.base.view.LoadingDialog
import com.syralia.base.view.ToastUtils
import com.syralia.lib.base.util.JsonUtils
import com.syralia.lib.base.util.LogUtils
import com.syralia.lib.base.util.PrefsUtils
import com.syralia.lib.base.util.VersionUtils
import com.syralia.mine.R
import com.syralia.mine.bean.DeviceEnv
import com.syralia.mine.bean.request.ReportLogRequest
import com.syralia.mine.network.MineApis
import com.syralia.network.util.NetworkUtil
import com.syralia.remote.manager.PushServiceManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class LogInfoReportWorker(appContext: Context, params: WorkerParameters) : ListenableWorker(appContext, params) {

    override fun startWork(): ListenableFuture<Result> {
        val pushUrl = PushServiceManager.getInstance().loadSavedServer()
        val lineToSwitch = PrefsUtils.getDefaultString(BaseApplication.getContext(), PrefsUtils.LINE_TO_SWITCH)
        val ipV4 = NetworkUtils.getIpAddress(4)
        val ipV6 = NetworkUtils.getIpAddress(6)
        val isWifi = NetworkUtil.isWifiConnected(BaseApplication.getContext())
        val netMode = NetworkUtils.getNetworkOperator(BaseApplication.getContext())
        val version = VersionUtils.getVersionName(BaseApplication.getContext())
        val tag = LocaleManager.getAppLanguage()
        val areaParam = PrefsUtils.getDefaultString(BaseApplication.getContext(), "COUNTRY_CODE")
        // Every value is read when startWork runs, so the report shows the network state at
        // execution time, not when the work was enqueued.
        val deviceEnv = DeviceEnv(pushUrl, lineToSwitch, ipV4, ipV6, isWifi, netMode, 0, version, "11", tag, areaParam)
        // LogFileUploadWorker used putUrl from this same JSON, and only its getUrl field is sent
        // here.
        val getUrl = JsonUtils.fromJson(inputData.getString("DATA"), PreUploadUrl::class.java).getUrl
        return CallbackToFutureAdapter.getFuture(ReportLogResolver(deviceEnv, getUrl))
    }

    private class ReportLogResolver(private val env: DeviceEnv, private val getUrl: String)
        : CallbackToFutureAdapter.Resolver<Result> {

        /**
         * The subscription is returned as the resolver's tag object. The future resolves later,
         * from whichever consumer the request stream reaches.
         */
        override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Result>): Disposable {
            return MineApis.getApiService().reportError(ReportLogRequest(env, getUrl))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ReportSuccessConsumer(completer), ReportErrorConsumer(completer))
        }

        private class ReportSuccessConsumer(private val completer: CallbackToFutureAdapter.Completer<Result>) : Consumer<QueryResult<String>> {

            override fun accept(t: QueryResult<String>) {
                // A reply can arrive without a transport error and still report failure, and only
                // isSuccess leads to Result.success.
                if (t.isSuccess) {
                    completer.set(Result.success())
                    // Dismissing the loading dialog and showing the toast are safe here because
                    // observeOn puts this callback on the main thread. On an unsuccessful reply
                    // neither one runs.
                    LoadingDialog.dismissLoading()
                    ToastUtils.showToast(R.string.upload_successful)
                } else {
                    completer.set(Result.failure())
                }
            }

        }

        private class ReportErrorConsumer(private val completer: CallbackToFutureAdapter.Completer<Result>) : Consumer<Throwable> {

            override fun accept(t: Throwable) {
                // Any error signalled by the request stream ends here: it is logged and mapped to
                // Result.failure, and this class schedules no retry.
                LogUtils.logError("用户异常日志上报接口请求失败：", t)
                completer.set(Result.failure())
            }
        }
    }
}
