// Stand-in for Baidu cyberplayer's BVideoView (a video view with its own native player): plays the
// path through the framework's MediaPlayer on this SurfaceView and reports prepared, completion,
// error, info and buffering to the listeners. Positions and durations are in seconds. No native
// library is loaded and no key is checked or made.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class BVideoView extends SurfaceView implements SurfaceHolder.Callback {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnPlayingBufferCacheListener onPlayingBufferCacheListener;

    private MediaPlayer player;
    private boolean prepared;
    private String path;
    private int pendingSeek;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private SurfaceHolder surfaceHolder;

    public BVideoView(Context context) {
        this(context, null);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** The framework's player needs no native libraries. */
    public static void setNativeLibsDirectory(String directory) {
    }

    /** The framework's player needs no access key. */
    public static void setAKSK(String ak, String sk) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener listener) {
        onPlayingBufferCacheListener = listener;
    }

    /** The framework's player chooses its decoder itself. */
    public void setDecodeMode(int mode) {
    }

    /**
     * The argument is ignored and nothing is drawn. Cyberplayer's BVideoView shows its buffering
     * progress on the view when this is true.
     */
    public void showCacheInfo(boolean show) {
    }

    /** A new path stops what was playing. */
    public synchronized void setVideoPath(String videoPath) {
        release();
        path = videoPath;
    }

    /** Opens the path set last and starts playing it once prepared. */
    public synchronized void start() {
        release();
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                synchronized (BVideoView.this) {
                    if (mp != player) {
                        return;
                    }
                    prepared = true;
                    mp.setVideoScalingMode(scalingMode);
                    if (pendingSeek > 0) {
                        mp.seekTo(pendingSeek * 1000);
                        pendingSeek = 0;
                    }
                    mp.start();
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return reportError(what, extra);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(what, extra);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onPlayingBufferCacheListener != null) {
                    onPlayingBufferCacheListener.onPlayingBufferCache(percent);
                }
            }
        });
        try {
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            Log.w("BVideoView", "cannot open " + path, e);
            release();
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    private boolean reportError(int what, int extra) {
        return onErrorListener != null && onErrorListener.onError(what, extra);
    }

    public synchronized boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public synchronized void pause() {
        if (prepared) {
            player.pause();
        }
    }

    public synchronized void resume() {
        if (prepared) {
            player.start();
        }
    }

    /** Mode 1 fills the view, mode 2 keeps the aspect and crops, as the framework's modes 1 and 2. */
    public synchronized void setVideoScalingMode(int mode) {
        scalingMode = mode;
        if (prepared) {
            player.setVideoScalingMode(mode);
        }
    }

    public synchronized void seekTo(int seconds) {
        if (prepared) {
            player.seekTo(seconds * 1000);
        } else {
            pendingSeek = seconds;
        }
    }

    public synchronized int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() / 1000 : 0;
    }

    public synchronized int getDuration() {
        return prepared ? player.getDuration() / 1000 : 0;
    }

    public synchronized void stopPlayback() {
        release();
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public synchronized void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
