package com.syralia.base.mvvm.network;

/**
 * 数据加载状态
 */
public enum Status {

    /**
     * 等待网络
     */
    IDLE,

    /**
     * 网络数据
     */
    SUCCESS,

    /**
     * 联网成功
     */
    FIRST_SUCCESS,

    /**
     * 加载失败
     */
    ERROR,

    /**
     * 正在加载中
     */
    LOADING,

    /**
     * 加载更多完成
     */
    LOAD_MORE_COMPLETE,

    /**
     * 加载更多结束
     */
    LOAD_MORE_END

}
