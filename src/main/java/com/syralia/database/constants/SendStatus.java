package com.syralia.database.constants;

/**
 * SENDING is 0, so a row whose status was never set reads back as sending.
 */
public class SendStatus {


    /**
     * the message is sending.
     */
    public final static int SENDING = 0;
    /**
     * the message is sent fail.
     */
    public final static int UNREACHED = 1;
    /**
     * 防水墙拒绝了该消息
     */
    public final static int REJECT = 2;
    /**
     * the message is reached.
     */
    public final static int DELIVERED = 3;
    /**
     * the message is sending fail because of the network.
     */
    public final static int UNDELIVERED = 4;
    /**
     * 消息已读
     */
    public final static int READ = 5;
    /**
     * the message is TAKE_BACK not edited
     */
    public final static int TAKE_BACK_UNEDITABLE = 6;
    /**
     * the message is Cleared
     */
    public final static int CLEARED = 103;
    /**
     * the message is TAKE_BACK  edited
     */
    public final static int TAKE_BACK_EDITABLE = 106;
    /**
     * 代表发送过程中下载了，比如图片
     */
    public final static int DOWNLOADING = 107;
    /**
     *代表消息特殊处理开始上传状态，比如撤回前，需要上传撤回通知。
     */
    public final static int UPLOAD = 102;

    public final static int FAIL = 101;

    public final static int DOWNLOAD_FAIL = 108;

    /**
     * Only these four codes count as failures. DOWNLOAD_FAIL (108) is not one of them.
     */
    public static boolean isFail(int status) {
        return SendStatus.UNREACHED == status || SendStatus.UNDELIVERED == status
                || SendStatus.REJECT == status || SendStatus.FAIL == status;
    }

    /**
     * The encrypt argument does not affect the result.
     */
    public static boolean isUnavail(int status, boolean encrypt) {
        return SendStatus.SENDING == status
                || SendStatus.FAIL == status
                || SendStatus.UPLOAD == status;
    }

}
