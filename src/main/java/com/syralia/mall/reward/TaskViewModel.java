/*
 * Fetches the reward task details once per getTasks call and delivers them through a new LiveData.
 * The request runs on the io scheduler, its reply is observed on the main thread, and a 20-second
 * timeout turns a slow reply into an error. A reply is mapped to success, loadMoreEnd or error
 * depending on its success flag and data. Any thrown error, including the timeout, goes to
 * ErrorDispatcher, which logs it and posts the parsed sampleTaskJson as a success instead. The
 * LiveData is the only state shared between the request callbacks and the caller.
 */
package com.syralia.mall.reward;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.syralia.base.bean.QueryResult;
import com.syralia.base.mvvm.network.Resource;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.mall.bean.response.GetTaskResponse;
import com.syralia.mall.network.MallApiHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Plain class that extends no ViewModel base. Its only instance field is sampleTaskJson, which
 * ErrorDispatcher reads through the reference it keeps to this object.
 */
public class TaskViewModel {
    private static final String TAG = "b";

    /**
     * Returns the service's task-details Observable as is; loadTasks adds the scheduling, the
     * timeout and both handlers.
     */
    private Observable<QueryResult<GetTaskResponse>> requestTasks() {
        return MallApiHolder.getService()
                .getTaskDetails();
    }

    /**
     * Every outcome is written into the liveData passed in, which the caller already holds, so the
     * values reach observers attached to that instance.
     */
    private void loadTasks(MutableLiveData<Resource<GetTaskResponse>> liveData) {
        // subscribeOn(io) runs the call off the main thread, and observeOn(mainThread) moves the
        // reply there so the success consumer can call setValue, which LiveData allows only on the
        // main thread. The timeout sits after observeOn. If no item arrives within 20 seconds it
        // signals a TimeoutException, and RxJava's timeout emits that on the computation scheduler
        // rather than the main thread.
        requestTasks().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(20L, TimeUnit.SECONDS)
                .subscribe(new Consumer<QueryResult<GetTaskResponse>>() {
                    // Runs on the main thread because observeOn precedes it, and the timeout
                    // passes items through on the thread they arrive on.
                    @Override
                    public void accept(QueryResult<GetTaskResponse> result) throws Exception {
                        // A reply whose success flag is false never reaches the data check, even
                        // if it carries data.
                        if (result.isSuccess()) {
                            GetTaskResponse data = result.getData();
                            // Success with null data is not treated as an error: it becomes
                            // loadMoreEnd rather than success(null).
                            if (data != null) {
                                liveData.setValue(Resource.success(data));
                            } else {
                                liveData.setValue(Resource.loadMoreEnd());
                            }
                        } else {
                            // The code is turned into text with String.valueOf, so a code of 401
                            // gives the message "401", and the error carries no data.
                            liveData.setValue(Resource.error(String.valueOf(result.getCode()), null));
                        }
                    }
                }, new ErrorDispatcher(this, liveData));
    }

    /**
     * Each call makes a fresh LiveData and a fresh request, so calling twice sends two requests
     * and fills two separate LiveData objects.
     */
    public LiveData<Resource<GetTaskResponse>> getTasks(){
        MutableLiveData<Resource<GetTaskResponse>> liveData = new MutableLiveData<>();
        // loadTasks only subscribes and returns at once. The value arrives later on the main
        // thread, so the returned LiveData starts with no value.
        loadTasks(liveData);
        return liveData;
    }

    /**
     * Error consumer for loadTasks. It is static, so the view model and the LiveData are passed in
     * rather than captured.
     */
    static class ErrorDispatcher implements Consumer<Throwable>{

        /**
         * Kept so sampleTaskJson is read when the error happens, not when the dispatcher is built.
         */
        final TaskViewModel viewModel;
        /**
         * Raw MutableLiveData, so setValue here takes any object without a generic check. It is
         * the same instance getTasks returned.
         */
        final MutableLiveData liveData;

        /**
         * Both references are stored as given, with no null check.
         */
        ErrorDispatcher(TaskViewModel viewModel, MutableLiveData liveData) {
            this.viewModel = viewModel;
            this.liveData = liveData;
        }

        @Override
        public void accept(Throwable throwable) throws Exception {
            // Errors can arrive off the main thread, notably the TimeoutException from the
            // computation scheduler. The throwable is therefore re-emitted through Observable.just
            // and observeOn(mainThread) before setValue is called.
            Observable.just(throwable)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // The failure is logged, then the LiveData gets a success Resource
                            // built by parsing sampleTaskJson as GetTaskResponse, so observers see
                            // the same status as for a real reply. The sample holds four lists:
                            // seven sign-in tasks with rewards 1 to 7, eight newcomer tasks, seven
                            // daily tasks and two challenge tasks, and every entry has id 1.
                            LogUtils.logError("请求接口以获取数据出错: ", throwable);
//                            用本地数据作为补充
                            liveData.setValue(Resource.success(JsonUtils.fromJson(viewModel.sampleTaskJson, GetTaskResponse.class)));
                        }
                    });

        }
    }

    // 请求失败时使用的本地任务数据
    public String sampleTaskJson = "{   \n" +
            "        \"signInTaskList\":[{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":1,\n" +
            "            \"status\":2\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":2,\n" +
            "            \"status\":1\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":3,\n" +
            "            \"status\":3\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":4,\n" +
            "            \"status\":3\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":5,\n" +
            "            \"status\":3\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":6,\n" +
            "            \"status\":3\n" +
            "        },{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"任务\",\n" +
            "            \"reward\":7,\n" +
            "            \"status\":3\n" +
            "        }],\n" +
            "        \"newcomerTaskList\":[{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"完善个人生日\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_birthday\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"完善个人地区信息\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_region\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"上传2张照片到相册\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_personal_info\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"设置个人标签\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_my_tag\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"设置语音签名\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":2,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_voice_intro\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"设置一个密友\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_setting_privacy\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"设置一个音视频通话秀\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/my_video_show_recommend\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"完成一次音视频通话\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_friends\"\n" +
            "        }],\n" +
            "        \"dailyTaskList\":[{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"发布1条动态\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/article_publish\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"偶遇配对“喜欢”10人(右滑)\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/discover_match\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"偶遇-遇见私聊5人\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/discover_meet\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"关注3人\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/article_follow\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"点赞/评论5条动态\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/article_plaza\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"送出一个礼物\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_friends\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"转发1次动态\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"actionUrl\":\"syralia://turn/article_recommend\"\n" +
            "        }],\n" +
            "        \"challengeTaskList\":[{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"邀请好友加入Talkora\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"todayReward\":200,\n" +
            "            \"actionUrl\":\"syralia://turn/mine_invite_friend\"\n" +
            "        },\n" +
            "\t\t{\n" +
            "            \"id\":1,\n" +
            "            \"name\":\"动态收到10个赞\",\n" +
            "            \"reward\":20,\n" +
            "            \"status\":1,\n" +
            "            \"received\":1,\n" +
            "            \"targetQuantity\":5,\n" +
            "            \"currentQuantity\":1,\n" +
            "            \"todayReward\":200,\n" +
            "            \"actionUrl\":\"\tsyralia://turn/article_follow\"\n" +
            "        }]\n" +
            "    }";



}
