/*
 * Stand-in for Umeng push (com.umeng.message.UmengNotifyClickActivity), not served here. The
 * activity that a vendor notification click opens: the intent it was started with is handed to
 * onMessage. No push message arrives by itself here.
 */
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            onMessage(getIntent());
        }
    }

    public void onMessage(Intent intent) {
    }
}
