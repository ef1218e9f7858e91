/*
 * Keeps a process-wide stack of activities that callers push, and finishes them one at a time, by
 * exact class, or all at once from the top down. It also has a static helper that opens a URL
 * through the system chooser.
 */
package com.syralia.base.storage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.syralia.lib.base.util.LogUtils;

import java.util.Iterator;
import java.util.Stack;

public class ActivityStack {
    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                instance = new ActivityStack();
            }
        }
        return instance;
    }

    /**
     * Wraps an ACTION_VIEW intent in a chooser. If nothing can handle the URL, the
     * ActivityNotFoundException is logged and swallowed, so the caller gets no signal.
     */
    public static void openInBrowser(Context context,String url) {

            try {
                LogUtils.logDebug("调用默认浏览器， url = " + url);
                Intent localIntent = new Intent("android.intent.action.VIEW");
                localIntent.setData(Uri.parse(url));
                context.startActivity(Intent.createChooser(localIntent, ""));
            } catch (ActivityNotFoundException e) {
                LogUtils.logInfo("调用默认浏览器失败");
                e.printStackTrace();
            }
    }


    /**
     * The last pushed activity is the top, and push does not check for duplicates.
     */
    private Stack<Activity> activities = new Stack<>();

    public void push(Activity activity) {
        activities.add(activity);
    }


    //结束所有activity
    public void finishAll() {
        // Each pass removes the current top, so activities finish newest first until the stack is
        // empty.
        while (activities.size() != 0) {
            Activity activity = getTopActivity();
            finishActivity(activity);
        }
    }

    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        activities.remove(activity);
        activity.finish();
    }

    public void finishActivityOfClass(Class<?> cls) {
        if (activities == null) {
            return;
        }

        // Walks from the oldest entry and matches the exact class, not subclasses. The break
        // matters because finishActivity removes from the stack, and advancing the iterator after
        // that would throw ConcurrentModificationException.
        Iterator iterator = activities.iterator();

        while (iterator.hasNext()) {
            Activity activity = (Activity) iterator.next();
            if (activity.getClass().equals(cls)) {
                finishActivity(activity);
                break;
            }
        }

    }

    public Activity getTopActivity() {
        return activities.empty() ? null : activities.lastElement();
    }

}
