/*
 * Gson target whose only field is a Share payload, read from the JSON key share.
 */
package com.syralia.base.bean.share;

/**
 * @desc 引用他人的二维码信息
 */

public class ShareUser {

    public Share share;

}
