/*
 * Loads the current user's moment timeline page by page into the local moment table, and a
 * friend's timeline straight into the fragment. isLoading allows only one load at a time: a call
 * made while a load runs returns at once, and both the success and error callbacks clear the flag.
 * refreshMomentLine sets pendingFirstLoad, so the next successful own-timeline page first wipes
 * the table and the on-screen list. Server lines become MineMoment entities, with the privacy flag
 * mapped onto visibility.
 */
package com.syralia.moment.presenter;

import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.MineMoment;
import com.syralia.moment.repository.MomentRepository;
import com.syralia.moment.bean.momentline.MineMomentLine;
import com.syralia.moment.bean.momentline.MineMomentLineList;
import com.syralia.moment.mvp.ui.fragment.MomentLineFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MomentLinePresenter extends MvpContract.BasePresenter2<MomentRepository, MomentLineFragment> {
    //默认情况下，不是第一次加载。
    private boolean pendingFirstLoad = false;
    /**
     * One flag guards all network loads, so a running own-timeline load also blocks a friend load,
     * and the other way round.
     */
    private AtomicBoolean isLoading = new AtomicBoolean();

    public MomentLinePresenter(MomentLineFragment lineFragment) {
        super(new MomentRepository(), lineFragment);
    }

    private MineMoment toMineMoment(String currentUserId, MineMomentLine mineMomentLine) {
        MineMoment mineMoment = new MineMoment();
        mineMoment.setUserId(currentUserId);
        mineMoment.setContent(mineMomentLine.content);
        mineMoment.setMomentId(mineMomentLine.id);
        // Example: privacy true stores 3, whatever visibility says; privacy false with visibility
        // 3 stores 1; privacy false with visibility 2 stores 2.
        if (mineMomentLine.privacy) {
            mineMoment.setVisibility(3);
        } else {
            if (mineMomentLine.visibility == 3) {
                //非隐私时，可见性3按1保存
                mineMoment.setVisibility(1);
            } else {
                mineMoment.setVisibility(mineMomentLine.visibility);
            }
        }

        mineMoment.setType(mineMomentLine.type);
        mineMoment.setMood(mineMomentLine.mood);
        // location is optional and stored as its toString text; extra, unlike location, must be
        // non-null.
        if (mineMomentLine.location != null) {
            mineMoment.setLocation(mineMomentLine.location.toString());
        }
        mineMoment.setStatus(mineMomentLine.status);
        mineMoment.setCreated(mineMomentLine.created);
        mineMoment.setImageCount(mineMomentLine.imageCount);
        mineMoment.setExtra(mineMomentLine.extra.toString());
        return mineMoment;
    }

    private void saveMoments(String currentUserId, List<MineMomentLine> mineMomentLines) {
        DatabaseManager.getMineMomentDao().insertMoments(convertToMoments(currentUserId, mineMomentLines));
        // the timeline shows the stored rows once it is told they changed
        DatabaseManager.getMineMomentDao().notifyMomentLineChanged(com.syralia.base.BaseApplication.getAppContext());
    }

    private List<MineMoment> convertToMoments(String currentUserId, List<MineMomentLine> mineMomentLines) {
        List<MineMoment> mineMoments = new ArrayList<>();
        for (MineMomentLine mineMomentLine : mineMomentLines) {
            mineMoments.add(toMineMoment(currentUserId, mineMomentLine));
        }
        return mineMoments;
    }

    /**
     * Prepare Refresh moment line.
     */
    public void refreshMomentLine(String currentUserId, long offset) {
        // The busy check comes before pendingFirstLoad is set, so a refresh requested during a
        // running load is dropped entirely instead of turning the running page into a refresh.
        if (isLoading.get()) {
            return;
        }
        pendingFirstLoad = true;
        loadMomentLine(currentUserId, offset);
    }


    /**
     * Load own moment line
     *
     * @param currentUserId
     * @param offset
     */
    public void loadMomentLine(String currentUserId, long offset) {
        if (isLoading.get()) {
            return;
        }
        isLoading.set(true);
        // The flag is set before subscribing, and both callbacks below clear it.
        pendingDisposable = model.getMineMomentLines(offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        if (pendingFirstLoad) {
                            pendingFirstLoad = false;
                            //新的数据到来时，清理当前数据库数据。
                            DatabaseManager.getMineMomentDao().clearMoments();
                            view.clearMoments();
                        }
                        //记录下一次获取下一页的游标
                        MineMomentLineList momentLineList = result.getData();
                        List<MineMomentLine> mineMomentLines = momentLineList.moments;
                        long pageOffset = momentLineList.offset;
                        view.setCursor(pageOffset);

                        // An empty page overrides the cursor from the reply with 0. A refresh that
                        // returns no moments has still cleared the table and the list above.
                        if (mineMomentLines == null || mineMomentLines.size() == 0) {//第一页返回可能没有数据
                            view.setCursor(0L);
                        } else {
                            saveMoments(currentUserId, mineMomentLines);
                        }
                    }
                    // A non-success result skips storage and leaves the cursor unchanged, but it
                    // still stops the refresh indicator and releases the flag.
                    view.setRefreshing(false);

                    isLoading.set(false);
                }, throwable -> {
                    view.setRefreshing(false);
                    // An error resets the cursor to 0 but leaves pendingFirstLoad as it was.
                    view.setCursor(0L);
                    isLoading.set(false);

                });
    }

    /**
     * Load friend moment line
     *
     * @param friendId
     * @param offset
     */
    public void loadFriendMomentLine(String friendId, long offset) {
        if (isLoading.get()) {
            return;
        }
        isLoading.set(true);
        pendingDisposable = model.getMomentLinesFrom(friendId, offset).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Code 30004 is checked before isSuccess; it only marks the view as blocked
                    // and leaves the cursor and the list untouched.
                    if (result.getCode() == 30004) {
                        view.setBlocked(true);
                    } else if (result.isSuccess()) {
                        MineMomentLineList momentLineList = result.getData();
                        List<MineMomentLine> mineMomentLines = momentLineList.moments;
                        //记录下一次获取下一页的游标
                        long pageOffset = momentLineList.offset;
                        view.setCursor(pageOffset);
                        view.setBlocked(false);

                        if (mineMomentLines != null && mineMomentLines.size() != 0) {
                            // Friend moments are converted with friendId as their user id and
                            // appended to the view without being stored.
                            List<MineMoment> mineMoments = convertToMoments(friendId, mineMomentLines);
                            view.appendMoments(mineMoments);
                        } else {
                            // The view still receives an append, with an empty list, and the
                            // cursor is then reset to 0, overriding the offset set from the reply.
                            view.appendMoments(new ArrayList<>());
                            //调整游标
                            view.setCursor(0L);
                        }
                    }
                    isLoading.set(false);
                }, throwable -> {
                    view.setCursor(0L);
                    isLoading.set(false);
                });
    }

    /**
     * Reads the first startCount rows from index 0, synchronously on the calling thread. It does
     * not check isLoading and makes no network request.
     */
    public void loadLocalMoments(int startCount) {
        List<MineMoment> subMoments = DatabaseManager.getMineMomentDao().loadMoments(0, startCount);

        view.setMomentList(subMoments);
    }
}
