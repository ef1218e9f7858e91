/*
 * Holds per-account settings that are stored as a JSON string in the account row and rebuilt by
 * getAccountExt. The static loader fetches the current account through DatabaseManager's account
 * DAO, takes its ext text and parses it with JsonUtils into a new instance. Field initializers act
 * as defaults for keys the stored JSON lacks, and the nested Notification groups the alert
 * switches.
 */
package com.syralia.database.beanextra;

import com.syralia.database.DatabaseManager;
import com.syralia.lib.base.util.JsonUtils;

public class AccountExt {
    
    public String language;
    public int fontSize;
    public Notification notification = new Notification();
    public int type;
    /**
     * Starts at -1 rather than 0, so a freshly built instance holds -1 here and in gifVersion
     * until JSON or the constructor supplies a value.
     */
    public long emojiVersion = -1;
    public long gifVersion = -1;
    public long balance;
    public int secretMode;
    public String bindPhoneNumber;
    public int mateMode;
    public long pwdFreezeTime;
    public int pwdErrorCount;
    public String passwordOpcode;
    public boolean notFirst;
    public boolean secretAutoExit = true;
    public boolean secretOpenFingerprint;
    public boolean secretOpen;
    public String secretPassword;
    public String chatBackground;
    public int secretMsgNoticeType;
    public boolean strangerLimited;
    public long conversationVersion = 0;
    public int secretCallMode;
    public int callReplyType;
    public String callReplyContent;
    public boolean hasPassword;
    
    public long avatarFrameVersion = 0;
    public long bubbleFrameVersion = 0;
    
    public static class Notification {
        
        public boolean enabled;
        public boolean vibrator;
        public boolean voice;
        public boolean msgDetail;
        /**
         * These two default to true while the other switches default to false; the four-argument
         * constructor sets only the other four and leaves these at true.
         */
        public boolean frontVoice = true;
        public boolean frontVibrator = true;
        
        public Notification() {
    
        }
    
        public Notification(boolean enabled, boolean vibrator, boolean voice, boolean msgDetail) {
            this.enabled = enabled;
            this.vibrator = vibrator;
            this.voice = voice;
            this.msgDetail = msgDetail;
        }
    }
    
    public AccountExt() {
    
    }
    
    /**
     * Each call reads the database again and parses a fresh object, so changes made to the
     * returned instance are not written back by this method.
     */
    public static AccountExt getAccountExt() {
        String accountExt = DatabaseManager.getAccountDao().getAccount().getExt();
        return JsonUtils.fromJson(accountExt, AccountExt.class);
    }
    
    /**
     * Sets only the seven given fields. The rest keep their initializers, for example
     * secretAutoExit stays true and conversationVersion stays 0, and notification is replaced by
     * the argument, which may be null.
     */
    public AccountExt(String language, int fontSize, Notification notification, int type, long emojiVersion,
                      long gifVersion, int secretMode) {
        this.language = language;
        this.fontSize = fontSize;
        this.notification = notification;
        this.type = type;
        this.emojiVersion = emojiVersion;
        this.gifVersion = gifVersion;
        this.secretMode = secretMode;
    }
}
