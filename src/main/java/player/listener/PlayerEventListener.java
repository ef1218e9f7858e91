package player.listener;

/**
 * 提供给UI层播放器事件回调
 * */
public interface PlayerEventListener {
    /**
     * 准备播放
     */
    void onPrepared();

    /**
     * 视频大小改变
     *
     * @param width  视频原始宽
     * @param height 视频原始高
     */
    void onVideoSizeChanged(int width, int height);

    /**
     * 播放出错
     */
    void onError();

    /**
     * Forwards a player info event with its what and extra codes.
     */
    void onInfo(int what, int extra);

    /**
     * 播放完成
     */
    void onCompletion();
}
