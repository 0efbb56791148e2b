/*
 * Stand-in for the open-source media player's IMediaPlayer interface: the player handle passed
 * to listeners, with the listener types the app registers on the video view.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, long what, long extra, long ext2, Object obj);
    }
}
