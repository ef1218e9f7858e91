/*
 * Stores one skin's resource references, one string per main-screen and profile-screen element,
 * along with three color strings, under a boxed row id and a separate numeric id. The full
 * constructor fills every field positionally, and isValidResource then judges the whole skin from
 * placeHolder alone.
 */
package com.syralia.database.bean;

public class Skin {
    /**
     * Boxed, so it can be null, unlike id below which defaults to 0; get_id and set_id reach this
     * field, getId and setId the other.
     */
    private Long _id;
    private long id;
    private String placeHolder; //占位图片
    private String mainTopBackground; // 主界面顶部自定义背景
    private String mainBottomBackground; //主界面底部自定义背景
    private String mainMsgDefault; //聊天|安全|聊窝
    private String mainMsgSelected; // 聊天|安全|聊窝
    private String mainMsgAnim; //聊天|安全|聊窝动画
    private String mainMsgSecretDefaultAnim; //聊天|安全|密友
    private String mainMsgSecretSelectAnim; //聊天|安全|密友选中状态
    private String mainMeetDefault; //相遇默认
    private String mainMeetSelected; // 相遇选中
    private String mainMeetAnim; // 相遇动画
    private String mainPostButton; // 发帖按钮
    private String mainCommunityDefault; // 社区默认
    private String mainCommunitySelected; //社区选中
    private String mainCommunityAnim; //社区动画
    private String mainMineDefault; //我的默认
    private String mainMineSelected; //我的选中背景
    private String mainMineAnim; //我的动画
    private String mineAvatarBackground; //头像背景
    private String mineWallet; // 钱包
    private String mineInvitation; //邀请
    private String mineMainPage; //个人主页
    private String mineCommunity; //社区通知
    private String mineGroupChat; //群聊通知
    private String mineOfficial; //官方
    private String mineCallShow;
    private String mineServices; //客服通知
    private String mineSetting; //设置
    /**
     * These three defaults apply only after the no-arg constructor; the 33-argument constructor
     * replaces them with its last three arguments, null included.
     */
    private String mainMsgTopTextColor = "0";
    private String tabSelectedColor = "0";
    private String tabDefaultColor = "0";

    /**
     * Leaves every String null except the three colors, so isValidResource stays false until
     * setPlaceHolder is given a non-null value.
     */
    public Skin() {}
    /**
     * Takes 33 arguments in field declaration order, 31 of them Strings, so swapping two
     * neighbouring String arguments still compiles and silently stores resources in the wrong
     * fields; check the order against the field list when adding or moving one.
     */
    public Skin( Long _id , long id, String placeHolder, String mainTopBackground, String mainBottomBackground, String mainMsgDefault, String mainMsgSelected, String mainMsgAnim, String mainMsgSecretDefaultAnim, String mainMsgSecretSelectAnim, String mainMeetDefault, String mainMeetSelected, String mainMeetAnim, String mainPostButton, String mainCommunityDefault, String mainCommunitySelected, String mainCommunityAnim, String mainMineDefault, String mainMineSelected, String mainMineAnim, String mineAvatarBackground, String mineWallet, String mineInvitation, String mineMainPage, String mineCommunity, String mineGroupChat, String mineOfficial, String mineCallShow, String mineServices, String mineSetting, String mainMsgTopTextColor, String tabSelectedColor, String tabDefaultColor) {
        // No argument is checked; nulls and empty strings are stored exactly as given.
        this._id = _id;
        // The two ids are assigned independently from the first two arguments; nothing here ties
        // one to the other.
        this.id = id;
        this.placeHolder = placeHolder;
        this.mainTopBackground = mainTopBackground;
        this.mainBottomBackground = mainBottomBackground;
        this.mainMsgDefault = mainMsgDefault;
        this.mainMsgSelected = mainMsgSelected;
        this.mainMsgAnim = mainMsgAnim;
        this.mainMsgSecretDefaultAnim = mainMsgSecretDefaultAnim;
        this.mainMsgSecretSelectAnim = mainMsgSecretSelectAnim;
        this.mainMeetDefault = mainMeetDefault;
        this.mainMeetSelected = mainMeetSelected;
        this.mainMeetAnim = mainMeetAnim;
        this.mainPostButton = mainPostButton;
        this.mainCommunityDefault = mainCommunityDefault;
        this.mainCommunitySelected = mainCommunitySelected;
        this.mainCommunityAnim = mainCommunityAnim;
        this.mainMineDefault = mainMineDefault;
        this.mainMineSelected = mainMineSelected;
        this.mainMineAnim = mainMineAnim;
        this.mineAvatarBackground = mineAvatarBackground;
        this.mineWallet = mineWallet;
        this.mineInvitation = mineInvitation;
        this.mineMainPage = mineMainPage;
        this.mineCommunity = mineCommunity;
        this.mineGroupChat = mineGroupChat;
        this.mineOfficial = mineOfficial;
        this.mineCallShow = mineCallShow;
        this.mineServices = mineServices;
        this.mineSetting = mineSetting;
        this.mainMsgTopTextColor = mainMsgTopTextColor;
        this.tabSelectedColor = tabSelectedColor;
        this.tabDefaultColor = tabDefaultColor;
    }

    /**
     * Returns the primitive id, not the boxed _id that get_id returns. The accessors from here on
     * run in alphabetical order rather than field order, so a field's getter and setter sit in
     * separate blocks.
     */
    public long getId() {
        return this.id;
    }

    /**
     * Each String getter returns the stored reference as is, which is null for any resource never
     * set, so callers have to handle null themselves.
     */
    public String getMainBottomBackground() {
        return this.mainBottomBackground;
    }

    public String getMainCommunityAnim() {
        return this.mainCommunityAnim;
    }

    public String getMainCommunityDefault() {
        return this.mainCommunityDefault;
    }

    public String getMainCommunitySelected() {
        return this.mainCommunitySelected;
    }

    public String getMainMeetAnim() {
        return this.mainMeetAnim;
    }

    public String getMainMeetDefault() {
        return this.mainMeetDefault;
    }

    public String getMainMeetSelected() {
        return this.mainMeetSelected;
    }

    public String getMainMineAnim() {
        return this.mainMineAnim;
    }

    public String getMainMineDefault() {
        return this.mainMineDefault;
    }

    public String getMainMineSelected() {
        return this.mainMineSelected;
    }

    public String getMainMsgAnim() {
        return this.mainMsgAnim;
    }

    public String getMainMsgDefault() {
        return this.mainMsgDefault;
    }

    public String getMainMsgSecretDefaultAnim() {
        return this.mainMsgSecretDefaultAnim;
    }

    public String getMainMsgSecretSelectAnim() {
        return this.mainMsgSecretSelectAnim;
    }

    public String getMainMsgSelected() {
        return this.mainMsgSelected;
    }

    /**
     * Yields "0" unless the full constructor or the setter supplied another value; the string is
     * returned as stored, with no parsing here.
     */
    public String getMainMsgTopTextColor() {
        return this.mainMsgTopTextColor;
    }

    public String getMainPostButton() {
        return this.mainPostButton;
    }

    public String getMainTopBackground() {
        return this.mainTopBackground;
    }

    public String getMineAvatarBackground() {
        return this.mineAvatarBackground;
    }

    public String getMineCallShow() {
        return this.mineCallShow;
    }

    public String getMineCommunity() {
        return this.mineCommunity;
    }

    public String getMineGroupChat() {
        return this.mineGroupChat;
    }

    public String getMineInvitation() {
        return this.mineInvitation;
    }

    public String getMineMainPage() {
        return this.mineMainPage;
    }

    public String getMineOfficial() {
        return this.mineOfficial;
    }

    public String getMineServices() {
        return this.mineServices;
    }

    public String getMineSetting() {
        return this.mineSetting;
    }

    public String getMineWallet() {
        return this.mineWallet;
    }

    public String getPlaceHolder() {
        return this.placeHolder;
    }

    /**
     * Like getMainMsgTopTextColor, this and getTabSelectedColor return the raw stored string, "0"
     * after the no-arg constructor.
     */
    public String getTabDefaultColor() {
        return this.tabDefaultColor;
    }

    public String getTabSelectedColor() {
        return this.tabSelectedColor;
    }

    /**
     * Returns the boxed row id, which stays null after the no-arg constructor until set_id is
     * called.
     */
    public Long get_id() {
        return this._id;
    }

    /**
     * Checks placeHolder and nothing else: a Skin with only placeHolder set counts as valid, while
     * one with every other resource filled but placeHolder null does not. For example, new Skin()
     * gives false, after setPlaceHolder with any non-null string it gives true, and after
     * setPlaceHolder(null) false again.
     */
    public boolean isValidResource() {
        return this.placeHolder != null;
    }

    /**
     * Changes only the primitive id; _id is left untouched.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Setters store the argument without any check, so null or empty strings pass straight
     * through; of them only setPlaceHolder affects isValidResource.
     */
    public void setMainBottomBackground(String mainBottomBackground) {
        this.mainBottomBackground = mainBottomBackground;
    }

    public void setMainCommunityAnim(String mainCommunityAnim) {
        this.mainCommunityAnim = mainCommunityAnim;
    }

    public void setMainCommunityDefault(String mainCommunityDefault) {
        this.mainCommunityDefault = mainCommunityDefault;
    }

    public void setMainCommunitySelected(String mainCommunitySelected) {
        this.mainCommunitySelected = mainCommunitySelected;
    }

    public void setMainMeetAnim(String mainMeetAnim) {
        this.mainMeetAnim = mainMeetAnim;
    }

    public void setMainMeetDefault(String mainMeetDefault) {
        this.mainMeetDefault = mainMeetDefault;
    }

    public void setMainMeetSelected(String mainMeetSelected) {
        this.mainMeetSelected = mainMeetSelected;
    }

    public void setMainMineAnim(String mainMineAnim) {
        this.mainMineAnim = mainMineAnim;
    }

    public void setMainMineDefault(String mainMineDefault) {
        this.mainMineDefault = mainMineDefault;
    }

    public void setMainMineSelected(String mainMineSelected) {
        this.mainMineSelected = mainMineSelected;
    }

    public void setMainMsgAnim(String mainMsgAnim) {
        this.mainMsgAnim = mainMsgAnim;
    }

    public void setMainMsgDefault(String mainMsgDefault) {
        this.mainMsgDefault = mainMsgDefault;
    }

    public void setMainMsgSecretDefaultAnim(String mainMsgSecretDefaultAnim) {
        this.mainMsgSecretDefaultAnim = mainMsgSecretDefaultAnim;
    }

    public void setMainMsgSecretSelectAnim(String mainMsgSecretSelectAnim) {
        this.mainMsgSecretSelectAnim = mainMsgSecretSelectAnim;
    }

    public void setMainMsgSelected(String mainMsgSelected) {
        this.mainMsgSelected = mainMsgSelected;
    }

    /**
     * Accepts any string, null included, which then replaces the "0" default returned by
     * getMainMsgTopTextColor.
     */
    public void setMainMsgTopTextColor(String mainMsgTopTextColor) {
        this.mainMsgTopTextColor = mainMsgTopTextColor;
    }

    public void setMainPostButton(String mainPostButton) {
        this.mainPostButton = mainPostButton;
    }

    public void setMainTopBackground(String mainTopBackground) {
        this.mainTopBackground = mainTopBackground;
    }

    public void setMineAvatarBackground(String mineAvatarBackground) {
        this.mineAvatarBackground = mineAvatarBackground;
    }

    public void setMineCallShow(String mineCallShow) {
        this.mineCallShow = mineCallShow;
    }

    public void setMineCommunity(String mineCommunity) {
        this.mineCommunity = mineCommunity;
    }

    public void setMineGroupChat(String mineGroupChat) {
        this.mineGroupChat = mineGroupChat;
    }

    public void setMineInvitation(String mineInvitation) {
        this.mineInvitation = mineInvitation;
    }

    public void setMineMainPage(String mineMainPage) {
        this.mineMainPage = mineMainPage;
    }

    public void setMineOfficial(String mineOfficial) {
        this.mineOfficial = mineOfficial;
    }

    public void setMineServices(String mineServices) {
        this.mineServices = mineServices;
    }

    public void setMineSetting(String mineSetting) {
        this.mineSetting = mineSetting;
    }

    public void setMineWallet(String mineWallet) {
        this.mineWallet = mineWallet;
    }

    /**
     * Passing null here makes isValidResource return false from then on, whatever the other
     * resources hold.
     */
    public void setPlaceHolder(String placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Like setMainMsgTopTextColor, this and setTabSelectedColor replace the "0" default with the
     * given value, null included.
     */
    public void setTabDefaultColor(String tabDefaultColor) {
        this.tabDefaultColor = tabDefaultColor;
    }

    public void setTabSelectedColor(String tabSelectedColor) {
        this.tabSelectedColor = tabSelectedColor;
    }

    /**
     * Changes only the boxed _id; the primitive id set through setId is a separate value.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }
}
