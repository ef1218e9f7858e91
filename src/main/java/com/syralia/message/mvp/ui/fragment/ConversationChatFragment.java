/*
 * Shows the messages of one conversation in a RecyclerView fed by a Loader cursor: either a
 * one-to-one chat keyed by userId or a room keyed by roomId. onActivityCreated binds the views,
 * builds the adapter and starts the loader. Each finished load swaps the cursor into the adapter,
 * updates the reminder, the input hint and the save-room tip, jumps once to the message given by
 * tableId, and keeps the list at the bottom when it was already there. A layout listener scrolls
 * to the end when the list shrinks, and touches on the list reset the activity's input. While
 * hidden, load results are ignored, and setRoomIdAndLoad restarts the loader for a new room.
 */
package com.syralia.message.mvp.ui.fragment;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.BaseApplication;
import com.syralia.base.util.ClockSync;
import com.syralia.base.view.LoadingDialog;
import com.syralia.database.DatabaseManager;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.message.R;
import com.syralia.message.R2;
import com.syralia.message.callback.GroupCallback;
import com.syralia.message.components.conversation.TipAudioSwitchView;
import com.syralia.message.components.conversation.TipGroupSaveView;
import com.syralia.message.manager.WordAnimationTrigger;
import com.syralia.message.mvp.model.ConversationViewModel;
import com.syralia.message.mvp.ui.activity.ConversationActivity;
import com.syralia.message.mvp.ui.adapter.ChatMessageAdapter;
import com.syralia.message.utils.RoomPrefs;

public class ConversationChatFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * The only loader this fragment starts; onLoadFinished handles the cursor only for results
     * with this id.
     */
    private final static int LOADER_ID = 11;

    @BindView(R2.id.matchWrap)
    View matchWrap;
    @BindView(R2.id.listRv)
    RecyclerView listRv;
    @BindView(R2.id.conversationAudioSwitchView)
    TipAudioSwitchView tipAudioSwitchView;
    @BindView(R2.id.conversationGroupSaveView)
    TipGroupSaveView tipGroupSaveView;
    @BindView(R2.id.lottieAnimationView) LottieAnimationView lottieAnimationView;

    private ConversationViewModel viewModel;
    private ChatMessageAdapter adapter;
    private WordAnimationTrigger animationTrigger;
    private boolean isRoom;
    private LinearLayoutManager layoutManager;
    /**
     * When true, the next load scrolls to the end and smoothScrollTo first jumps close to the
     * target; it is cleared after that scroll.
     */
    private boolean needScroll;
    /**
     * While true, finished loads are dropped completely, including the adapter swap.
     */
    private boolean hidden;
    /**
     * Last list height seen by the layout listener. Zero means none has been recorded yet, so the
     * first layout never scrolls.
     */
    private int lastHeight;
    private String userId;
    private String roomId;

    /**
     * 传入消息表id，小于0则不滚动列表。定位到指定消息位置
     */
    private long tableId;
    /**
     * Adapter position resolved from tableId. -1 means no jump happened, and it is passed to the
     * animation trigger in that form.
     */
    private int loadedPosition = -1;

    /**
     * The arguments are read in onCreate; a negative tableId means no jump.
     */
    public static ConversationChatFragment newInstance(boolean isRoom, String roomId, String userId, long tableId) {
        Bundle args = new Bundle();
        args.putBoolean("isRoom", isRoom);
        args.putString("roomId", roomId);
        args.putString("userId", userId);
        args.putLong("tableId", tableId);
        ConversationChatFragment fragment = new ConversationChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void smoothScrollTo(int position) {
        // Positions outside 0 to itemCount-1 are ignored. This also covers an empty list, where
        // the upper bound is -1.
        if (position < 0 || position > adapter.getItemCount() - 1) {
            return;
        }
        /*
         * 滑至当前位置的前方一条
         */
        if (needScroll && position > 1) {
            // The instant jump leaves a single step for the animation. Example: target 40 with
            // needScroll set jumps to 39 and then smooth-scrolls to 40; targets 0 and 1 skip the
            // jump.
            listRv.scrollToPosition(position - 1);
        }

        RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(requireContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // Aligns the bottom of the target row with the bottom of the list, so the newest
                // message ends flush at the bottom.
                return SNAP_TO_END;
            }
        };

        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);

    }

    /**
     * 本地是否有消息记录，在数据库中是否被收藏保存
     */
    private void updateSaveTip() {
        // Rooms whose id starts with "temp", or whose notice was marked through RoomPrefs, hide
        // the tip. The bitwise | evaluates every operand, so findGroup is queried even when an
        // earlier part is already true.
        boolean condition = roomId.startsWith("temp") | RoomPrefs.isRoomSaveNotice(roomId);
        if (condition) {
            tipGroupSaveView.setVisibility(View.GONE);
        }
        // The tip is also left as it is when it is already visible or when the group is found in
        // the record DAO. Only when every check is false does it become visible.
        condition |= tipGroupSaveView.getVisibility() == View.VISIBLE | DatabaseManager.getRecordDao().findGroup(roomId) != null;
        if (condition) {
            return;
        }
        tipGroupSaveView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns false so the touch is not consumed and the list still scrolls; only a
     * ConversationActivity host has resetInput called.
     */
    private boolean notifyActivityTouch() {
        if (getActivity() instanceof ConversationActivity) {
            ((ConversationActivity) getActivity()).resetInput();
        }
        return false;
    }

    private int getScrollRemaining() {
        // Pixels left below the visible window. Example: range 2000, extent 800 and offset 1200
        // give 0, which means the list is at the bottom.
        return listRv.computeVerticalScrollRange() - listRv.computeVerticalScrollExtent() - listRv.computeVerticalScrollOffset();
    }

    private boolean isAtBottom(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        // The argument is only null-checked; the distance itself is always measured on listRv.
        return getScrollRemaining() <= 0;
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // One-to-one chats load by userId, rooms load the count query by roomId.
        return !isRoom ? MessageListQuery.getUserMessageLoader(getActivity(), userId) :
                MessageListQuery.getUserMessageCountLoader(getActivity(), roomId);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // 隐藏后 不做处理
        if (hidden) {
            return;
        }
        adapter.getItemCount();
        if (loader.getId() == LOADER_ID) {
            LoadingDialog.dismissLoading();
            adapter.swapCursor(data);
            // Chats with three or fewer messages send a reminder through the view model, and the
            // input hint flag uses the same test.
            if (!isRoom && data.getCount() <= 3) {
                viewModel.sendRemindTo(userId);
            }

            if (!isRoom && getActivity() instanceof ConversationActivity) {
                ((ConversationActivity) getActivity()).updateInputHint(data.getCount() <= 3);
            }

            // The save tip is only considered for rooms with more than 30 messages and a
            // ConversationActivity host.
            if (isRoom && data.getCount() > 30) {
                if (getActivity() instanceof ConversationActivity) {
                    updateSaveTip();
                }
            }
            ((ConversationActivity) requireActivity()).refreshTitleIfEmpty();
            if (tableId > -1 && data.getCount() > 0) {
                if (isRoom) {
                    // The DAO maps the message row id to a list position. The scroll runs 50 ms
                    // later on a posted Handler task, not at once.
                    loadedPosition = DatabaseManager.getLogDao().findPosition(roomId, tableId);
                } else {
                    loadedPosition = DatabaseManager.getProfileDao().getPositionOfId(userId, tableId);
                }
                new Handler().postDelayed(() -> {
                    listRv.scrollToPosition(loadedPosition);
                }, 50);
                // Reset so that later loads and the layout listener no longer treat the jump as
                // pending.
                tableId = -1;
            }

            // Follows new messages when the last row was visible, when needScroll is set, or when
            // no scroll distance remains.
            boolean isLast = layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1;
            if (isLast || needScroll || isAtBottom(listRv)) {
                smoothScrollTo(adapter.getItemCount() - 1);
                needScroll = false;
            }
        }
        // Runs for every load that is not hidden; it passes true when no jump position was
        // resolved.
        animationTrigger.checkVisibleMessages(loadedPosition == -1);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        // Releases the old cursor from the adapter when the loader resets.
        adapter.swapCursor(null);
    }

    /**
     * Showing the fragment again also calls resetDatabase on the profile DAO; hiding it only stops
     * load handling.
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (!hidden) {
            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());
        }
    }

    /**
     * Needs the adapter, so it must run after onActivityCreated. onCreateLoader reads the new
     * roomId when the loader restarts.
     */
    public void setRoomIdAndLoad(String roomId) {
        this.roomId = roomId;
        adapter.setTargetUserId(roomId);
        androidx.loader.app.LoaderManager.getInstance(this).restartLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    public LottieAnimationView getLottieView() {
        return lottieAnimationView;
    }

    public RecyclerView getListView() {
        return listRv;
    }

    public void stopAudio() {
        tipAudioSwitchView.showTip();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.message_fragment_conversation, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            roomId = getArguments().getString("roomId");
            isRoom = getArguments().getBoolean("isRoom");
            tableId = getArguments().getLong("tableId");
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here, so every view field stays null until this point.
        ButterKnife.bind(this, requireView());
        // Activity-scoped view model, shared with the host activity.
        viewModel = new ViewModelProvider(requireActivity()).get(ConversationViewModel.class);

        layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps short conversations against the bottom, as chat lists do.
        layoutManager.setStackFromEnd(true);


        listRv.setLayoutManager(layoutManager);
        // The host activity must implement GroupCallback, or this cast throws.
        adapter = new ChatMessageAdapter(getActivity(), isRoom, roomId, userId, (GroupCallback) getActivity());
        listRv.setAdapter(adapter);


        listRv.setOnTouchListener((v, event) -> notifyActivityTouch());

        matchWrap.setOnTouchListener((v, event) -> notifyActivityTouch());

        listRv.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (listRv == null) {
                return;
            }
            if (lastHeight != 0 && adapter.getItemCount() > 0 && listRv.getHeight() != lastHeight) {
                // A pending jump to tableId takes priority over the shrink-to-bottom scroll.
                if (tableId > -1) {
                    return;
                }
                //调整大小时，如果高度变小了，则滚动到最底部，如果高度变大了，则不调整（仍然保持原位置，不滚动了）
                if (listRv.getHeight() < lastHeight) {
                    smoothScrollTo(adapter.getItemCount() - 1);
                }
            }
            lastHeight = listRv.getHeight();
        });

        // Updated rows are rebound without the change animation.
        if (listRv.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) listRv.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        animationTrigger = WordAnimationTrigger.newInstance();
        animationTrigger.attachToFragment(this, getLifecycle());

        // The first listener saves the room to history; the second marks the notice, which makes
        // updateSaveTip hide the tip on later loads.
        tipGroupSaveView.setListener(v -> viewModel.saveGroupToHistory(roomId), v -> RoomPrefs.markRoomSaveNotice(roomId));
        viewModel.resultLiveData.observe(this, aBoolean -> {
            // Only a true save result hides the tip; null or false leaves it as it is.
            if (aBoolean != null && aBoolean) {
                tipGroupSaveView.setVisibility(View.GONE);
            }
        });

        if (!isRoom) {
            // A one-to-one chat is marked read when it is opened.
            DatabaseManager.getProfileDao().markConversationRead(userId);
        }

        // initLoader reuses an existing loader with the same id instead of starting a new query.
        androidx.loader.app.LoaderManager.getInstance(this).initLoader(LOADER_ID, Bundle.EMPTY, this);
    }

    @Override
    public void onDestroyView() {
        adapter.reloadCurrentUser();
        super.onDestroyView();
    }
}
