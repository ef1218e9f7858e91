/*
 * Single no-argument callback; implementers put their release work in onClose.
 */
package com.syralia.message.callback;

/**
 * 关闭资源接口
 */
public interface CloseListener {
    void onClose();
}
