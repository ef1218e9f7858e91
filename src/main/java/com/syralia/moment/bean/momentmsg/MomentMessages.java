/*
 * One Gson-parsed page of moment messages, with the offset returned alongside them.
 */
package com.syralia.moment.bean.momentmsg;

import java.util.List;

public class MomentMessages {

    public  long       offset;
    public List<MomentMessage> messages;
}
