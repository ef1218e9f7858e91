/*
 * Reply to a secret check, with a password hash, an error count and a freeze time.
 */
package com.syralia.base.bean.response;

public class ResponseVerifySecret {

    public String password_hash;
    public int error_times;        // 当前错误次数
    public long freeze_time;       // 冻结时间（秒）

}
