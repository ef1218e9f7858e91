/*
 * Receives player state and play state changes as plain int codes.
 */
package player.listener;

public interface PlayerStateListener {
    void onPlayerStateChanged(int playerState);
    void onPlayStateChanged(int playState);
}
