/*
 * Reply listing cronys, with a wait time in seconds and a password hash.
 */
package com.syralia.base.bean.response;

public class ResponseFindSecretList {

    public int waiting_time;         // 这轮等待时间（秒）
    public String password_hash;
    public Crony[] cronys;

    public static class Crony {

        public String user_id;
        public String nick_name;
        public String avatar;
        public boolean selected;  // 是否为接力位置

    }



}
