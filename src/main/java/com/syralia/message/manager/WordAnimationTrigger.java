/*
 * Plays a keyword animation when a chat text message matches a configured trigger word. On the
 * fragment's ON_CREATE it loads all WordAnim records and splits each semicolon-separated keyword
 * list into full-match words or a partial-match index built by KeywordIndex. checkVisibleMessages
 * then reads message rows from the adapter cursor, matches their plain text, and hands a hit to
 * playKeywordAnimation on the fragment's Lottie view. The sync store supplies the resource ID for
 * each keyword and message, and records message IDs through addWasteSeq once they are handled.
 * Until attachToFragment runs, checks do nothing; ON_DESTROY clears the fragment reference and the
 * keyword sets.
 */
package com.syralia.message.manager;

import android.animation.Animator;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.syralia.base.storage.SyraliaStorage;
import com.syralia.base.util.AtHtml;
import com.syralia.database.DatabaseManager;
import com.syralia.database.bean.WordAnim;
import com.syralia.database.loader.MessageListQuery;
import com.syralia.lib.base.util.LogUtils;
import com.syralia.lib.base.util.LottieUtils;
import com.syralia.message.mvp.ui.adapter.ChatMessageAdapter;
import com.syralia.message.mvp.ui.fragment.ConversationChatFragment;
import com.syralia.message.utils.KeywordIndex;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WordAnimationTrigger
        implements LifecycleObserver{

    private static final String TAG = "WordAnimationTrigger";
    /**
     * Partial-match index from KeywordIndex.buildPartialMap, replaced on each ON_CREATE.
     */
    private Map partialMatchMap = new HashMap();
    /**
     * Words that must equal the whole message text, compared case-insensitively.
     */
    private Set<String> fullMatchWords = new HashSet<>();
    private WeakReference<ConversationChatFragment> fragmentRef;
    /**
     * Set after the first scan of the visible rows. After that, only the last row is checked.
     */
    private boolean initialScanDone;
    /**
     * Only message types 1 and 11 with non-empty text are checked, after AtHtml turns the markup
     * into plain text. Returns true only when an animation was started.
     */
    private boolean handleMessageAt(ChatMessageAdapter adapter, int position) {
        Cursor cursor = adapter.getCursorAt(position);
        long msgId = cursor.getLong(cursor.getColumnIndex("_id"));
        int type = cursor.getInt(cursor.getColumnIndex("MESSAGE_TYPE"));
        String plainText = cursor.getString(cursor.getColumnIndex(MessageListQuery.MESSAGE_TEXT_COLUMN));
        if ((1 == type || 11 == type) && !TextUtils.isEmpty(plainText)) {
            final String pureText = AtHtml.toPlainText(plainText).toString();
            if(TextUtils.isEmpty(pureText)){
                return false;
            }
            String matchedKeyword = matchKeyword(pureText);
            if (!TextUtils.isEmpty(matchedKeyword)) {
                return playKeywordAnimation(fragmentRef.get().getLottieView(), matchedKeyword, msgId);
            }
        }
        return false;
    }

    public static WordAnimationTrigger newInstance() {
        return new WordAnimationTrigger();
    }

    private boolean playKeywordAnimation(final LottieAnimationView animationView, final String matchedKeyword, final long msgId) {
        // A result of -1 means there is no usable resource for this keyword and message, so
        // nothing plays.
        final int resourceId = DatabaseManager.getSyncStore().findAvailableResourceId(matchedKeyword, msgId);
        if (-1 == resourceId) {
            LogUtils.logAssert(String.format("找不到关键词【%s】对应的资源ID，可能是未拉取关键字动画或已触发过动画", matchedKeyword));
            return false;
        }
        // Only one animation runs at a time. A hit while the view is animating is recorded through
        // addWasteSeq and dropped rather than queued.
        if (animationView.isAnimating()) {
            LogUtils.logDebug(String.format("已有消息触发了表情雨，关键词为%s，消息行id为%d的消息直接加入wastedSeq", matchedKeyword, msgId));
            DatabaseManager.getSyncStore().addWasteSeq(resourceId, msgId);
            return false;
        }
        try {
            // Reads data.json and the images folder from the resourceId subfolder of the user's
            // word-animation directory.
            String imageFolder = SyraliaStorage.getSpecificUserWordAnimDirectory().getAbsolutePath()
                    + File.separator + resourceId + File.separator + "images" + File.separator;
            String jsonPath = SyraliaStorage.getSpecificUserWordAnimDirectory().getAbsolutePath()
                    + File.separator + resourceId + File.separator + "data.json";
            animationView.setImageBitmap(null);
            animationView.setVisibility(View.VISIBLE);
            LottieUtils.loadAnimationFromFile(animationView,
                    jsonPath,
                    imageFolder);
            // The message is recorded through addWasteSeq when playback starts, and the view is
            // hidden again when it ends.
            animationView.addAnimatorListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    LogUtils.logDebug(String.format("关键词为%s，消息行id为%d的消息已触发了表情雨，加入wastedSeq", matchedKeyword, msgId));
                    DatabaseManager.getSyncStore().addWasteSeq(resourceId, msgId);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animationView.clearAnimation();
                    animationView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String matchKeyword(String text) {
        // Full-match words are tried first and must equal the whole lowercased text: keyword
        // "Happy" matches "happy" but not "happy day". Otherwise the first partial match in the
        // set's iteration order is returned. Returns null when nothing matches.
        final String pureText = text.toLowerCase();
        for (String keyword : fullMatchWords) {
            if (keyword.toLowerCase().equals(pureText)) {
                return keyword;
            }
        }
        Set matches = KeywordIndex.findMatches(partialMatchMap, pureText);
        if(matches != null && matches.isEmpty() == false){
            LogUtils.logDebug("检索到命中的关键词: " + new ArrayList<>(matches));
            return (String) new ArrayList<>(matches).get(0);
        } else {
            return null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void extractTriggerWords() {
        final List<WordAnim> wordAnims = DatabaseManager.getSyncStore().loadAll();
        Set<String> fullword = new HashSet<>();
        Set<String> partialword = new HashSet<>();
        for (WordAnim wordAnim : wordAnims) {
            if (!TextUtils.isEmpty(wordAnim.getKeyword())) {
                // Keywords are split on ';', so "hi;hello" gives two words. Collecting them into
                // sets merges duplicates, and the new sets replace the old ones.
                final String[] keywords = wordAnim.getKeyword().split(";");
                if (wordAnim.isFullMatch()) {
                    fullword.addAll(Arrays.asList(keywords));
                } else {
                    partialword.addAll(Arrays.asList(keywords));
                }
            }
        }
        LogUtils.logDebug("提取到触发全匹配关键词: " + new ArrayList<>(fullword));
        LogUtils.logDebug("提取到触发半匹配关键词: " + new ArrayList<>(partialword));
        fullMatchWords = new HashSet<>(fullword);
        partialMatchMap = KeywordIndex.buildPartialMap(partialword);
    }

    // 首次检查时遍历可见范围内的消息，其余情况只检查最后一条消息
    public void checkVisibleMessages(boolean bottom) {
        // With bottom false, or after the first scan, only the adapter's last item is checked. The
        // first scan with bottom true is posted to the list so it runs after layout, when
        // LinearLayoutManager knows the visible range. It then checks every visible row from first
        // to last inclusive, so positions 3 to 7 give five rows. Exceptions are logged with their
        // cause.
        try {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            final RecyclerView listView = fragmentRef.get().getListView();
            final ChatMessageAdapter adapter = (ChatMessageAdapter) listView.getAdapter();
            if (!bottom || initialScanDone){
                int lastIndex = adapter.getItemCount() - 1;
                if (lastIndex != -1) {
                    handleMessageAt(adapter, lastIndex);
                }
            } else {
                listView.post(new Runnable(){
                    @Override
                    public void run() {
                        int firstVisibleItem = ((LinearLayoutManager)listView.getLayoutManager()).findFirstVisibleItemPosition();
                        int lastVisibleItem = ((LinearLayoutManager)listView.getLayoutManager()).findLastVisibleItemPosition();
                        // -1 from either lookup means no item is visible. initialScanDone then
                        // stays false, so a later call with bottom true retries the scan.
                        if(firstVisibleItem == -1 || lastVisibleItem == -1){
                            return;
                        }
                        for (int i = 0; i <= lastVisibleItem - firstVisibleItem; i++) {
                            WordAnimationTrigger.this.handleMessageAt(adapter, firstVisibleItem + i);
                        }
                        initialScanDone = true;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.logError("校验第一个可见文本发生错误: ", e.getCause());
        }

    }

    /**
     * Registering as an observer makes the ON_CREATE and ON_DESTROY methods run with the
     * fragment's lifecycle.
     */
    public void attachToFragment(ConversationChatFragment fragment, Lifecycle lifecycle) {
        fragmentRef = new WeakReference<>(fragment);
        lifecycle.addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void recycleReference() {
        // After this, checks return early because the fragment reference is empty.
        fragmentRef.clear();
        partialMatchMap.clear();
        fullMatchWords.clear();
    }
}
