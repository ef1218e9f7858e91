/*
 * Wraps a single string value in a request object and sends it to the message API's notification
 * config sync. The observable is returned unsubscribed, so the caller schedules it.
 */
package com.syralia.message.mvp.model;

import com.syralia.base.bean.QueryResult;
import com.syralia.comp.base.g.a.a.MvpContract;
import com.syralia.message.bean.request.SyncNotificationConfigRequest;
import com.syralia.message.repository.MessageApiHolder;

import io.reactivex.Observable;

public class NotificationConfigModel extends MvpContract.BaseModel {
    
    public Observable<QueryResult<String>> syncNotificationConfig(String value) {
        SyncNotificationConfigRequest request = new SyncNotificationConfigRequest(value);
        return MessageApiHolder.getApi().syncNotificationConfig(request);
    }
}
