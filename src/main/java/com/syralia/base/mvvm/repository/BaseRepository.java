/*
 * Base class for cursor-paged loading that feeds a screen through LiveData. Subclasses supply the
 * request, decide whether a response is usable, merge it into their own state, and hand that state
 * back through getCachedResult. loadData can post that state at once and, when refreshing, starts
 * fetchData. fetchData runs the request off the main thread, delivers on it, and turns each
 * outcome into a sequence of Resource values and hook calls. The shared cursor field selects the
 * page for createRequest and is replaced by the cursor of each response that has data.
 */
package com.syralia.base.mvvm.repository;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.lib.base.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class BaseRepository<ResultType, ResponseType> {

    public static final String TAG = "BaseRepository";

    /**
     * 当前的Cursor
     */
    protected String cursor;

    public BaseRepository() {
        this(null);
    }

    public BaseRepository(String cursor) {
        this.cursor = cursor;
    }

    /**
     * 获取网络请求
     * @return 请求数据的Observable
     */
    protected abstract Observable<QueryResult<ResponseType>> createRequest();

    /**
     * 是否需要先使用缓存的列表，默认为true
     */
    protected boolean shouldPostCache() { return true; }

    /**
     * 从Response中提取cursor
     */
    protected abstract String extractCursor(ResponseType response);

    /**
     * 判断是否需要更新界面。
     * 如果为true，那么调用{@link this#getCachedResult()}获取界面上显示的数据
     */
    protected abstract boolean isValidResponse(ResponseType responseType);

    /**
     * 数据回调。网络请求成功并且数据有效时，会调用这个方法处理返回的数据
     */
    protected abstract void onDataLoaded(ResponseType data);

    /**
     * 返回填充到界面的数据。
     */
    protected abstract ResultType getCachedResult();

    /**
     * 数据请求为空
     */
    protected abstract void onEmpty();

    /**
     * 数据请求失败
     */
    protected abstract void onError();

    /**
     * 请求成功的回调。
     * 这个方法被调用的前提是{@link this#isValidResponse(ResponseType)}返回true
     */
    protected abstract void onSuccess();

    /**
     * 从初始游标请求并返回数据时，在处理数据前调用
     */
    protected abstract void onCursorReset();

    public String getCursor() {
        return cursor;
    }

    public boolean isCursorInitial() {
        // Null, empty, "0" and "-1" all count as the first page, but fetchData does not treat "-1"
        // as an end marker.
        return cursor == null || TextUtils.isEmpty(cursor) || "0".equals(cursor) || "-1".equals(cursor);
    }

    public LiveData<Resource<ResultType>> loadData(String cursor, boolean refresh) {
        final MutableLiveData<Resource<ResultType>> liveData = new MutableLiveData<>();
        // The cached state is posted synchronously, so observers see the old list before any
        // network result. Because it uses setValue, loadData must be called on the main thread.
        if (shouldPostCache()) {
            liveData.setValue(Resource.success(getCachedResult()));
        }

        // Without refresh no request is made, so if shouldPostCache is false the returned LiveData
        // never gets a value.
        if (refresh) {
            this.cursor = cursor;
            fetchData(liveData);
        }
        return liveData;
    }

    private void fetchData(final MutableLiveData<Resource<ResultType>> liveData) {

        Observable<QueryResult<ResponseType>> request = createRequest();
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20, TimeUnit.SECONDS)
                .subscribe(new Consumer<QueryResult<ResponseType>>() {
                    @Override
                    public void accept(QueryResult<ResponseType> result) throws Exception {
                        if (result.isSuccess()) {
                            ResponseType data = result.getData();

                            if (data != null) {
                                // The cursor field keeps the cursor this request used until it is
                                // replaced below, so both initial checks refer to the page just
                                // loaded.
                                if (isCursorInitial()) {
                                    // 仅在从初始游标请求成功并返回数据后才重置
                                    onCursorReset();
                                }

                                if (isValidResponse(data)) {
                                    liveData.setValue(Resource.loadMoreComplete());

                                    onDataLoaded(data);

                                    if (isCursorInitial()) {
                                        liveData.setValue(Resource.firstSuccess(getCachedResult()));
                                    } else {
                                        liveData.setValue(Resource.success(getCachedResult()));
                                    }

                                    onSuccess();
                                } else {
                                    liveData.setValue(Resource.loadMoreEnd());
                                    onEmpty();
                                }

                                // This also runs after a valid page. A last page therefore posts
                                // success and then loadMoreEnd, with onEmpty after onSuccess. An
                                // invalid page with no next cursor posts loadMoreEnd twice.
                                if (TextUtils.isEmpty(extractCursor(data)) || "0".equals(extractCursor(data))) {
                                    liveData.setValue(Resource.loadMoreEnd());
                                    onEmpty();
                                }

                                // An empty or "0" cursor stored here makes isCursorInitial true
                                // for the next request.
                                cursor = extractCursor(data);
                            } else {
                                liveData.setValue(Resource.loadMoreEnd());
                                onEmpty();
                            }
                        } else {
                            liveData.setValue(Resource.error(String.valueOf(result.getCode()), null));

                            onError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        // Switches back to the main thread before setValue, since a timeout error
                        // arrives on a background thread.
                        Observable.just(throwable).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LogUtils.logError("请求接口以刷新列表出错: ",throwable);
                                liveData.setValue(Resource.error(throwable.getLocalizedMessage(), null));

                                onError();
                            }
                        });
                    }
                });
    }

    public void setCursor(String cursor) {
        // Empty and "0" are ignored, so setCursor cannot go back to the first page; loadData
        // assigns the field directly and can.
        if (!TextUtils.isEmpty(cursor) && !"0".equals(cursor)) {
            this.cursor = cursor;
        }
    }

}
