// Stand-in for ijkplayer: the player's listener types.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }
}
