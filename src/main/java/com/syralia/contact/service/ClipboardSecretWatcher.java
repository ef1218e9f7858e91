/*
 * Polls once a second on its own thread and, while this app's process is in the foreground, asks a
 * handler to inspect the first text item on the clipboard. The handler tries three patterns in
 * turn: ten emojis between double braces, then any text between double braces, then a line
 * starting with the command prefix. The first usable hit triggers a contact API call or opens a
 * friend page, and the clipboard is emptied so later ticks do not act on it again. When the app
 * drops to the background, a one-shot branch can switch secret mode off. start() launches the loop
 * and stop() ends it.
 */
package com.syralia.contact.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syralia.base.BaseApplication;
import com.syralia.base.bean.share.MatchSecret;
import com.syralia.base.storage.AccountState;
import com.syralia.base.storage.SecretModeHelper;
import com.syralia.base.network.RequestBodyFactory;
import com.syralia.base.view.ToastUtils;
import com.syralia.contact.R;
import com.syralia.contact.api.ContactApiHolder;
import com.syralia.contact.mvp.ui.activity.SecretRoomComeDialogActivity;
import com.syralia.database.bean.Account;
import com.syralia.database.bean.Group;
import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.icon.EventBusHelper;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.router.navigation.RouteNavigator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClipboardSecretWatcher implements Runnable{

    private Context context;
    private Thread watchThread;


    /**
     * Greedy match: for "a {{x}} b {{y}}" it spans from the first "{{" to the last "}}", and
     * stripBraces then yields "x b y".
     */
    private String placeholderPattern = "\\{\\{.+\\}\\}";
    /**
     * Requires exactly ten emoji tokens from the EMOJI_PATTERN alternatives between "{{" and "}}".
     * It is tried before placeholderPattern because any text it matches would also match that
     * broader pattern.
     */
    private String emojiSecretPattern = "\\{\\{(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?){10}\\}\\}";
    /**
     * Anchored with ^ and $ and compiled without MULTILINE or DOTALL, so a clipboard text that
     * contains a line break does not match.
     */
    private String commandPattern = "^(" + COMMAND_PREFIX + ").*$";
    /**
     * One emoji token; extractEmojis uses it to split a stripped secret into its separate emojis.
     */
    public static final String EMOJI_PATTERN = "(?:[\ud83c\udf00-\ud83d\uddff]|[\ud83e\udd00-\ud83e\uddff]|[\ud83d\ude00-\ud83d\ude4f]|[\ud83d\ude80-\ud83d\udeff]|[\u2600-\u26ff]\ufe0f?|[\u2700-\u27bf]\ufe0f?|\u24c2\ufe0f?|[\ud83c\udde6-\ud83c\uddff]{1,2}|[\ud83c\udd70\ud83c\udd71\ud83c\udd7e\ud83c\udd7f\ud83c\udd8e\ud83c\udd91-\ud83c\udd9a]\ufe0f?|[#*0-9]\ufe0f?\u20e3|[\u2194-\u2199\u21a9-\u21aa]\ufe0f?|[\u2b05-\u2b07\u2b1b\u2b1c\u2b50\u2b55]\ufe0f?|[\u2934\u2935]\ufe0f?|[\u3030\u303d]\ufe0f?|[\u3297\u3299]\ufe0f?|[\ud83c\ude01\ud83c\ude02\ud83c\ude1a\ud83c\ude2f\ud83c\ude32-\ud83c\ude3a\ud83c\ude50\ud83c\ude51]\ufe0f?|[\u203c\u2049]\ufe0f?|[\u25aa\u25ab\u25b6\u25c0\u25fb-\u25fe]\ufe0f?|[\u00a9\u00ae]\ufe0f?|[\u2122\u2139]\ufe0f?|\ud83c\udc04\ufe0f?|\ud83c\udccf\ufe0f?|[\u231a\u231b\u2328\u23cf\u23e9-\u23f3\u23f8-\u23fa]\ufe0f?)";

    /**
     * Set after the background branch of run() has executed and cleared on every foreground tick,
     * so the secret-mode exit is attempted once per stay in the background.
     */
    private boolean started = false;
    private static final String COMMAND_PREFIX = "COMMAND ";

    /**
     * Built when the watcher is constructed, so handleMessage runs on that thread's looper rather
     * than on the polling thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            List<String> clipboardTexts = readClipboardTexts();
            if (clipboardTexts == null || clipboardTexts.size() == 0) {
                return;
            }
            // Only the first text item is examined, and order matters here because the placeholder
            // pattern would also accept an emoji secret.
            String clipboardText = matchAndExtract(clipboardTexts.get(0), emojiSecretPattern);
            if (!TextUtils.isEmpty(clipboardText)) {
                joinSecretRoom(extractEmojis(clipboardText));
                // Emptying the clipboard after a hit stops the next one-second tick from sending
                // the same secret again.
                clearClipboard();
                return;
            }
            clipboardText = matchAndExtract(clipboardTexts.get(0), placeholderPattern);
            // A name equal to the signed-in account's user id is not opened and falls through to
            // the command check.
            if (!TextUtils.isEmpty(clipboardText) && !isOwnAccount(clipboardText)) {
                RouteNavigator.openFriendDetailByName(clipboardText, "1");
                clearClipboard();
                return;
            }
            clipboardText = matchAndExtract(clipboardTexts.get(0), commandPattern);
            // Length over 8 means at least one character follows the eight-character prefix. For
            // example, "COMMAND ab12" has length 12 and sends "ab12". replace removes every
            // occurrence of the prefix, not only the leading one.
            if (!TextUtils.isEmpty(clipboardText) && clipboardText.length() > 8) {
                submitTicket(clipboardText.replace(COMMAND_PREFIX, ""));
                clearClipboard();
            }
        }
    };

    /**
     * Fills a ten-slot array with EMOJI_PATTERN matches in the order they appear, in line with the
     * {10} count in emojiSecretPattern.
     */
    private String[] extractEmojis(String text) {
        String[] emojis = new String[10];
        Pattern pattern = Pattern.compile(EMOJI_PATTERN);
        Matcher matcher = pattern.matcher(text);

        int index = 0;
        while (matcher.find()) {
            emojis[index] = matcher.group();
            index++;
        }
        return emojis;
    }

    public ClipboardSecretWatcher(Context context) {
        this.context = context;
    }

    /**
     * Set by start() and cleared by stop(). The AtomicBoolean makes the change visible to the
     * polling thread, which reads it before each iteration.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Calls exitCrony on an IO thread only when a valid token exists and secret mode is on; both
     * the result and any error are ignored.
     */
    private void syncSecretState() {
        if (! AccountState.hasValidToken()) {
            return;
        }
        if (! SecretModeHelper.isSecretModeOn()) {
            return;
        }
        ContactApiHolder.getContactApi().exitCrony()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(code -> {

                }, e -> {

                });
    }

    /**
     * Posts the ticket as a JSON object with a "ticket" field. With no observeOn, the callbacks
     * run on the IO scheduler and only log the code or error message.
     */
    private void submitTicket(String ticket) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("ticket", ticket);
        ContactApiHolder.getContactApi().bindCronyInvite(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .subscribe(code -> {
                    LogUtils.logInfo("check secret command result:" + code.getCode());
                }, e -> {
                    LogUtils.logInfo(e.getMessage());
                });
    }

    /**
     * Sends the emojis as a "secret_key" JSON array and handles the reply on the main thread. Code
     * 52011 ends quietly. On success, the invite dialog opens unless the server says the user is
     * already in the room and that room exists locally; in that case the conversation opens with a
     * welcome-back toast.
     */
    private void joinSecretRoom(String[] emojis) {
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArray = new JsonArray();
        for (String s: emojis) {
            jsonArray.add(s);
        }
        jsonObject.add("secret_key", jsonArray);
        ContactApiHolder.getContactApi().matchSecretUser(RequestBodyFactory.jsonBody(jsonObject.toString()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.getCode() == 52011) {
                        return;
                    }
                    if (result.isSuccess()) {
                        MatchSecret secret = result.getData();
                        if (! secret.mIsInRoom) {
                            SecretRoomComeDialogActivity.start(context, emojis, secret.mCreatedBy);
                        } else {
                            // If the server says the user is in the room but no local group record
                            // exists, the code falls back to the invite dialog.
                            Group group = DatabaseManager.getGroupManager().findGroup(secret.mRoomId);
                            if (group == null) {
                                SecretRoomComeDialogActivity.start(context, emojis, secret.mCreatedBy);
                                return;
                            }
                            RouteNavigator.openConversation(secret.mRoomId, secret.mRoomId, group.getGroupName(), "", true);
                            ToastUtils.show(R.string.message_welcome_back);
                        }
                    }
                }, e -> {
                    Log.e("error", e.getMessage());
                });
    }

    /**
     * Sets an empty plain-text clip rather than removing the clip, so the next read yields one
     * empty string, which none of the three patterns match.
     */
    private void clearClipboard() {
        ClipboardManager clipboardManager =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", "");
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * Returns null when there is no primary clip. Otherwise it returns each item's text in order,
     * skipping items whose getText() is null, so the list can be empty.
     */
    private List<String> readClipboardTexts() {
        ClipboardManager clipboardManager =(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData primaryClip = clipboardManager.getPrimaryClip();
        if(primaryClip==null) return null;
        int itemCount = primaryClip.getItemCount();
        List<String> clipboardTexts = new ArrayList<>();
        for (int i = 0; i < itemCount; i ++) {
            if (primaryClip.getItemAt(i).getText() != null) {
                clipboardTexts.add(primaryClip.getItemAt(i).getText().toString());
            }
        }
        return clipboardTexts;
    }

    private int getRoomState() {
        return SecretModeHelper.getSecretMode();
    }

    /**
     * 判断app是否处于前台
     * @return true：在前台, false：不在前台
     */
    private boolean isAppInForeground(){
        // Looks for a running process named after this app's package with IMPORTANCE_FOREGROUND; a
        // null process list counts as background.
        ActivityManager activityManager = (ActivityManager) BaseApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = BaseApplication.getAppContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for(ActivityManager.RunningAppProcessInfo appProcess : appProcesses){
            if(appProcess.processName.equals(packageName)
                 && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }

    /**
     * Compares the extracted text with the stored account's user id; with no stored account, no
     * name counts as its own.
     */
    private boolean isOwnAccount(String username) {
        Account account = DatabaseManager.getAccountManager().getAccount();
        if (account == null) {
            return false;
        }
        if (username.equals(account.getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * Compiles the pattern on each call and uses find(), so an unanchored pattern may match
     * anywhere in the text. The first match comes back with its braces removed, and null means no
     * match.
     */
    private String matchAndExtract(String clipboardText, String pattern) {
        Pattern emojiPattern = Pattern.compile(pattern);
        Matcher matcher = emojiPattern.matcher(clipboardText);
        if (matcher.find()) {
            return stripBraces(matcher.group());
        }
        return null;
    }

    /**
     * Removes every brace in the text, including any inside the content, not just the outer pairs.
     */
    private String stripBraces(String text) {
        return text.replace("{","").replace("}", "");
    }

    /**
     * Only clears the flag, so the loop finishes its current sleep and one more pass before it
     * exits.
     */
    public void stop() {
        running.set(false);
    }

    @Override
    public void run() {
        while (running.get()) {
            try {
                // One-second poll interval. An interrupt is only printed and does not end the
                // loop; only the running flag stops it.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Detected APP is running in the foreground
            if (isAppInForeground()) {
                // Each foreground tick asks the handler to check the clipboard and re-arms the
                // background branch.
                handler.sendEmptyMessage(0);
                started = false;
            } else if(! started){
                started = true;
                // Runs once per background stay. When auto-exit is enabled and the room state is
                // 1, it tells the server, resets the local mode to 0 and notifies listeners
                // through EventBusHelper.
                if (SecretModeHelper.isSecretAutoExit() && getRoomState() == 1) {
                    syncSecretState();
                    SecretModeHelper.setSecretMode(0);
                    EventBusHelper.post(33, 0);
                }
            }
        }
    }

    /**
     * While running is already true the call does nothing; otherwise it starts a new polling
     * thread on this runnable.
     */
    public void start() {
        if (! running.get()) {
            running.set(true);
            watchThread = new Thread(this);
            watchThread.start();
        }
    }


}
