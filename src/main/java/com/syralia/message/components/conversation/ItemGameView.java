/*
 * Renders dice and mora game messages. bindData shows either the final frame for the stored number
 * or a looping animation, and while no result is known a Runnable rechecks the database every 3
 * seconds. frameUpdater reads status and content through loadGameStatus, which also replaces
 * gameMessage. Once a positive number appears, it shows the result frame and calls markAsRead to
 * store status 5. Callbacks are removed on detach and on every focus change, and regaining focus
 * re-posts the check only for messages that are neither read nor failed.
 */
package com.syralia.message.components.conversation;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syralia.base.BaseApplication;
import com.syralia.comp.base.ui.DensityUtil;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.GroupMessage;
import com.syralia.database.bean.UserMessage;
import com.syralia.database.constants.GameType;
import com.syralia.database.constants.SendStatus;
import com.syralia.lib.base.util.JsonUtils;
import com.syralia.lib.message.bean.message.GameMessage;
import com.syralia.message.R;
import com.syralia.message.bean.Menu;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息游戏组件，骰子和猜拳
 */

public class ItemGameView extends BaseItemView {
    /**
     * Result frames are indexed by number minus one, so dice numbers 1 to 6 map to six faces. The
     * left set is for received messages and the right set for sent ones.
     */
    private static final int[] DICE_RIGHT_FRAMES = new int[]{
            R.drawable.message_game_sz_r_1,
            R.drawable.message_game_sz_r_5,
            R.drawable.message_game_sz_r_9,
            R.drawable.message_game_sz_r_13,
            R.drawable.message_game_sz_r_17,
            R.drawable.message_game_sz_r_21
    };
    private static final int[] DICE_LEFT_FRAMES = new int[]{
            R.drawable.message_game_sz_l_1,
            R.drawable.message_game_sz_l_5,
            R.drawable.message_game_sz_l_9,
            R.drawable.message_game_sz_l_13,
            R.drawable.message_game_sz_l_17,
            R.drawable.message_game_sz_l_21
    };
    /**
     * Three mora result frames for numbers 1 to 3. As with the dice sets, index 0 is also shown
     * when sending failed.
     */
    private static final int[] MORA_RIGHT_FRAMES = new int[]{
            R.drawable.message_game_cq_r_2, R.drawable.message_game_cq_r_1, R.drawable.message_game_cq_r_3
    };
    private static final int[] MORA_LEFT_FRAMES = new int[]{
            R.drawable.message_game_cq_l_2, R.drawable.message_game_cq_l_1, R.drawable.message_game_cq_l_3
    };

    private ImageView gameImage;

    private ProgressBar sendingProgress;

    private ImageView failImage;

    private List<String> menus;

    private GameMessage gameMessage;

    public ItemGameView(@NonNull Context context) {
        super(context);
    }

    /**
     * Reads the row from the group DAO when isRoom is set, otherwise from the direct DAO. It
     * re-parses the content into gameMessage as a side effect and returns the row's status. A
     * missing row returns 101 and leaves gameMessage as it was.
     */
    private int loadGameStatus(long msgId, boolean isRoom) {
        if (isRoom) {

            GroupMessage message = DatabaseManager.getLogDao().loadById(msgId);

            if (message == null) {
                return 101;
            }

            gameMessage = JsonUtils.fromJson(message.getContent(), GameMessage.class);

            return message.getStatus();


        } else {

            UserMessage message = DatabaseManager.getProfileDao().loadById(msgId);

            if (message == null) {
                return 101;
            }

            gameMessage = JsonUtils.fromJson(message.getContent(), GameMessage.class);

            return message.getStatus();

        }

    }

    /**
     * Stores status 5, which bindData and onWindowFocusChanged treat as read. It then calls
     * notifyChanged or resetDatabase on the matching DAO with the application context.
     */
    private void markAsRead(long msgId, boolean isRoom) {
        if (isRoom) {
            GroupMessage message = DatabaseManager.getLogDao().loadById(msgId);

            message.setStatus(5);

            DatabaseManager.getLogDao().updateMessage(message);

            DatabaseManager.getLogDao().notifyChanged(BaseApplication.getAppContext());

        } else {

            UserMessage message = DatabaseManager.getProfileDao().loadById(msgId);

            message.setStatus(5);

            DatabaseManager.getProfileDao().updateMessage(message);

            DatabaseManager.getProfileDao().resetDatabase(BaseApplication.getAppContext());

        }
    }

    /**
     * Numbers outside 1..length fall back to the first frame. For dice, 4 gives frames[3], while 0
     * or 7 give frames[0].
     */
    private static int frameAt(int[] frames, int number) {
        return number > 0 && number <= frames.length ? frames[number - 1] : frames[0];
    }

    /**
     * Every branch yields a 50 dp square, and the new layout params replace any earlier size on
     * rebind.
     */
    private void setImageSize(int type) {
        int dp = DensityUtil.dpToPx(getContext(), 50);
        if (GameType.DICE == type) {
            dp = DensityUtil.dpToPx(getContext(), 50);
        } else if (GameType.MORA == type) {
            dp = DensityUtil.dpToPx(getContext(), 50);
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dp, dp);
        gameImage.setLayoutParams(layoutParams);
    }

    @Override
    protected void initView(Context context) {
        // Only the sent layout has failure and progress views; on received items those fields stay
        // null.
        FrameLayout.inflate(context, !isFromSelf ? R.layout.message_item_receive_gameview : R.layout.message_item_send_gameview, this);

        gameImage = findViewById(R.id.game_iv);
        if (isFromSelf) {
            failImage = findViewById(R.id.game_fail_iv);
            sendingProgress = findViewById(R.id.game_sending_iv);
        }

    }

    @Override
    protected void bindData() {

        boolean isSending = isFromSelf && status == 0;
        boolean isFail = isFromSelf && SendStatus.isFail(status);
        if (sendingProgress != null) {
            sendingProgress.setVisibility(isSending ? VISIBLE : GONE);
        }
        if (failImage != null) {
            failImage.setVisibility(isFail ? VISIBLE : GONE);
        }
        // Take Back replaces Delete while canRecall allows it.
        menus = new ArrayList<>();
        if (canRecall()) {
            menus.add(Menu.TakeBack.menu());
        } else {
            menus.add(Menu.Delete.menu());
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }

        gameMessage = JsonUtils.fromJson(content, GameMessage.class);

        if (gameMessage == null) {
            return;
        }
        setImageSize(gameMessage.getType());
        // A result frame is shown only when status is 5 and the number is positive. Otherwise the
        // animation runs and frameUpdater checks again after 3 seconds.
        boolean isRead = status == 5;
        if (GameType.DICE == gameMessage.getType()) {
            // A failed send shows the first frame and starts no polling.
            if (SendStatus.isFail(status)) {
                gameImage.setImageResource(!isFromSelf ? DICE_LEFT_FRAMES[0] : DICE_RIGHT_FRAMES[0]);
            } else {
                if (gameMessage.getNumber() > 0 && isRead) {
                    gameImage.setImageResource(!isFromSelf ? frameAt(DICE_LEFT_FRAMES, gameMessage.getNumber()) : frameAt(DICE_RIGHT_FRAMES, gameMessage.getNumber()));
                } else {
                    // The rolling drawables must be AnimationDrawable for the cast. Starting the
                    // animation and posting frameUpdater keep the item rolling until a number
                    // arrives.
                    gameImage.setImageResource(!isFromSelf ? R.drawable.message_game_dice_left : R.drawable.message_game_dice_right);
                    ((AnimationDrawable) gameImage.getDrawable()).start();
                    postDelayed(frameUpdater, 3000);
                }
            }
        } else if (GameType.MORA == gameMessage.getType()) {

            if (SendStatus.isFail(status)) {
                gameImage.setImageResource(!isFromSelf ? MORA_LEFT_FRAMES[0] : MORA_RIGHT_FRAMES[0]);
            } else {
                if (gameMessage.getNumber() > 0 && isRead) {
                    gameImage.setImageResource(!isFromSelf ? frameAt(MORA_LEFT_FRAMES, gameMessage.getNumber()) : frameAt(MORA_RIGHT_FRAMES, gameMessage.getNumber()));
                } else {
                    gameImage.setImageResource(!isFromSelf ? R.drawable.message_game_mora_left : R.drawable.message_game_mora_right);
                    ((AnimationDrawable) gameImage.getDrawable()).start();
                    postDelayed(frameUpdater, 3000);
                }
            }

        }

        if (failImage != null) {
            failImage.setOnClickListener(v -> resendMessage(() -> failImage.setVisibility(GONE)));
        }

        setOnLongClickListener(v -> {
            showMenu(menus.toArray(new String[0]));
            return true;
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling when the view leaves the window, so no further database reads run for a
        // removed or recycled item.
        removeCallbacks(frameUpdater);
    }

    private Runnable frameUpdater = new Runnable() {
        @Override
        public void run() {
            // Status comes from the database, not the bound field, and gameMessage is refreshed
            // from the same row before it is read below.
            int status = loadGameStatus(messageId, isRoom);

            if (gameMessage == null) {
                return;
            }

            if (SendStatus.isFail(status)) {

                if (GameType.DICE == gameMessage.getType()) {
                    gameImage.setImageResource(!isFromSelf ? DICE_LEFT_FRAMES[0] : DICE_RIGHT_FRAMES[0]);
                } else if (GameType.MORA == gameMessage.getType()) {
                    gameImage.setImageResource(!isFromSelf ? MORA_LEFT_FRAMES[0] : MORA_RIGHT_FRAMES[0]);
                }


            } else {
                // A number of 0 means no result yet, so the check repeats every 3 seconds. Once a
                // number exists, the final frame is shown and the row is marked read, which ends
                // the chain.
                if (gameMessage.getNumber() > 0) {
                    if (GameType.DICE == gameMessage.getType()) {
                        gameImage.setImageResource(!isFromSelf ? frameAt(DICE_LEFT_FRAMES, gameMessage.getNumber()) : frameAt(DICE_RIGHT_FRAMES, gameMessage.getNumber()));
                    } else if (GameType.MORA == gameMessage.getType()) {

                        gameImage.setImageResource(!isFromSelf ? frameAt(MORA_LEFT_FRAMES, gameMessage.getNumber()) : frameAt(MORA_RIGHT_FRAMES, gameMessage.getNumber()));
                    }
                    markAsRead(messageId, isRoom);

                } else {
                    postDelayed(frameUpdater, 3000);
                }
            }
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Any pending check is dropped first. One is posted again only when focus returns and the
        // stored status is neither 5 nor failed.
        removeCallbacks(frameUpdater);
        if (hasWindowFocus && !TextUtils.isEmpty(content)) {
            int current = loadGameStatus(messageId, isRoom);
            if (gameMessage != null && current != 5 && !SendStatus.isFail(current)) {
                postDelayed(frameUpdater, 3000);
            }
        }
    }

    public ItemGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
