/*
 * Callbacks for a chat flow: progress, start and finish, text sends with length and time, title
 * changes, and show, hide, confirm, cancel and empty events.
 */
package com.syralia.message.callback;

public interface ChatCallback {
    void setProgress(int msg);

    void onStart();

    void onFinish();

    void sendMessage(String s, int length, long time);

    void onTitleChanged(String s);

    void onRetry();

    void onShow();

    void onHide();

    void onCancel();

    void onConfirm();

    void onEmpty();

    void clearInput();

    void onComplete();

    void onDismiss();
}
