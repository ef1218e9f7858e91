/*
 * RxJava transformers that turn a QueryResult stream into Optional values. Code 0 passes the
 * transformed Optional through, and any other code becomes an error. The error is a plain
 * Exception when RequestException's global handlers claim the code, or else a RequestException
 * carrying the code and any payload as JSON.
 */
package com.syralia.base.network;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.view.LoadingDialog;
import com.syralia.base.view.ToastUtils;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.network.bean.Optional;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

public class ResultTransformers {

    /**
     * Emits the Optional once and completes, so each flatMapped result yields exactly one item.
     */
    private static <T> Observable<Optional<T>> wrapOptional(final Optional<T> optional) {
        return Observable.<Optional<T>>create(emitter -> {
            try {
                emitter.onNext(optional);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }

    public static <T> ObservableTransformer<QueryResult<T>, Optional<T>> transformWithAccountCheck(boolean checkReport) {

        return o -> o.flatMap(result -> {
            if (result.getCode() == 0) {
                return wrapOptional(result.transform());
            } else {
                // checkReport selects handError instead of handGlobalError. When the chosen
                // handler returns true, a plain Exception replaces the RequestException, so
                // subscribers get no code.
                if (checkReport) {
                    if (RequestException.handError(result.getCode())) {
                        return Observable.error(new Exception("账号被踢"));
                    }
                } else {
                    if (RequestException.handGlobalError(result.getCode())) {
                        return Observable.error(new Exception("账号被踢或被禁"));
                    }
                }

                RequestException exception = new RequestException(result.getCode());
                Optional<T> optional = result.transform();
                if (!optional.isEmpty()) {
                    exception.setData(JsonUtils.toJson(optional.get()));
                }

                return Observable.error(exception);
            }
        });

    }

    public static <T> ObservableTransformer<QueryResult<T>, Optional<T>> transformResultSilent() {
        return transformResult(false);
    }

    public static <T> ObservableTransformer<QueryResult<T>, Optional<T>> transformResultWithToast() {
        return transformResult(true);
    }

    public static <T> ObservableTransformer<QueryResult<T>, Optional<T>> transformResult(final boolean showToast) {
        return o -> o.flatMap(result -> {

            // The loading dialog is closed for every result, success or error, before the code is
            // checked.
            LoadingDialog.dismissLoading();

            if (result.getCode() == 0) {
                return wrapOptional(result.transform());
            } else {
                if (RequestException.handGlobalError(result.getCode())) {
                    return Observable.error(new Exception("账号被踢或被禁"));
                }

                RequestException exception = new RequestException(result.getCode());
                Optional<T> optional = result.transform();
                if (!optional.isEmpty()) {
                    exception.setData(JsonUtils.toJson(optional.get()));
                }

                // The toast shows the RequestException's message; the global-error branch returns
                // earlier, so it never toasts.
                if (showToast) {
                    ToastUtils.showMessage(exception.getMessage());
                }
                return Observable.error(exception);
            }
        });
    }

}
