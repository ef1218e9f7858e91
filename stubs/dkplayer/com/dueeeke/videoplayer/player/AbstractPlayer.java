// Stand-in for DKVideoPlayer 3.2 (com.dueeeke.videoplayer) AbstractPlayer: the app names it only as VideoView's
// player type; this VideoView always plays through android.media.MediaPlayer.
package com.dueeeke.videoplayer.player;

public abstract class AbstractPlayer {
}
