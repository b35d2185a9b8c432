/*
 * ExoPlayerController drives a single ExoPlayer instance behind a player view. playUrl, or
 * initPlayer directly, releases any previous player and builds a new one. It then picks a media
 * source from the URI's inferred type, prepares it, and attaches a listener. The inner listener
 * turns player state changes into StateCallback, ReadyCallback and ControllerVisibilityListener
 * calls, and logs playback errors. For HLS sources the listener also switches the view's seeking
 * on and off. resume and release request and abandon transient music audio focus through the
 * stored context.
 */
package playback;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.common.log.model.eLogTopic;

import exoplayer.PlayerErrorLog;
import exoplayer.PlayerView;

public class ExoPlayerController {
    private final String tag = "ExoPlayerExecutor";
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private String url;
    private Uri uri;
    private Context context;
    /**
     * Written by createMediaSource and read by the listener on each state change and error.
     */
    private boolean videoSource;
    private DefaultBandwidthMeter bandwidthMeter;
    private PlayerListener playerListener;
    private ControllerVisibilityListener eventListener;
    private boolean buffering;
    private StateCallback stateCallback;
    private ReadyCallback readyCallback;
    private long position;
    /**
     * Reset only by playUrl and set on the first READY, so readyCallback fires once per playUrl.
     * Calling initPlayer alone does not re-arm it.
     */
    private boolean started;
    
    public ExoPlayerController() {
    }
    
    private MediaSource createMediaSource(Uri uri,
            DataSource.Factory dataSourceFactory) {
        // Only TYPE_OTHER and TYPE_HLS are accepted. Any other type throws IllegalStateException, which
        // propagates out of initPlayer and playUrl.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_OTHER:
                videoSource = false;
                // Both source types retry failed loads up to five times before reporting an error.
                MediaSource mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setMinLoadableRetryCount(5).createMediaSource(uri);
                return mediaSource;
            case C.TYPE_HLS:
                // Only HLS sources let the listener toggle seeking on the view.
                videoSource = true;
                MediaSource mediaSource1 = new HlsMediaSource.Factory(dataSourceFactory).setMinLoadableRetryCount(5).createMediaSource(uri);
                return mediaSource1;
            default:
                throw new IllegalStateException("Unsupported type: " + type);
                
        }
    }
    
    /**
     * Safe to call again on a live controller. The previous player is detached from its listener
     * and released before the new one is built, so only one player at a time feeds the callbacks.
     */
    public void initPlayer(Context context,
            PlayerView playerView,
            Uri uri) {
        this.context = context;
        this.playerView = playerView;
        bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory trackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
        }
        player = ExoPlayerFactory.newSimpleInstance(context, new DefaultTrackSelector(trackSelectionFactory));
        
        playerView.setPlayer(player);
        playerView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context,
                
                Util.getUserAgent(context, ""),
                bandwidthMeter);
        this.uri = uri;
        // If the type is unsupported, the exception is thrown after the new player is already set
        // on the view, leaving it unprepared and without a listener.
        MediaSource mediaSource = createMediaSource(uri, mediaDataSourceFactory);
        
        // Passing true, true resets both the position and the state of the new player.
        player.prepare(mediaSource, true, true);
        player.addListener(playerListener = new PlayerListener());
        if (position != 0) {
            player.seekTo(position);
        }
    }
    
    /**
     * The URL string is kept so onPlayerError can log it. A controller started through initPlayer
     * alone has a null url.
     */
    public void playUrl(Context context,
            PlayerView playerView,
            String url) {
        started = false;
        this.url = url;
        initPlayer(context, playerView, Uri.parse(url));
    }
    
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }
    
    /**
     * Order matters here. setMusicMuted(false) needs the context, so it must run before context is
     * set to null; otherwise audio focus would not be abandoned.
     */
    public void release() {
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            setMusicMuted(false);
            context = null;
            playerView = null;
            eventListener = null;
            readyCallback = null;
        }
    }
    
    public void seekTo(long position) {
        if (player != null) {
            player.seekTo(position);
        }
    }
    
    public void resume() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
        // Runs even with no player, as long as a context is set, so focus can be requested without
        // playback.
        setMusicMuted(true);
    }
    
    /**
     * true requests transient focus on the music stream, and false abandons it. The result is true
     * only when the system answers AUDIOFOCUS_REQUEST_GRANTED. With no context it returns false
     * without touching audio.
     */
    private boolean setMusicMuted(boolean mute) {
        boolean result = false;
        if (this.context != null) {
            AudioManager tAudioManager =
                    (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
            if (mute) {
                result =
                        tAudioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC,
                                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) ==
                                AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            } else {
                result =
                        tAudioManager.abandonAudioFocus(focusChangeListener) ==
                                AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
            }
        }
        Log.d("TAG", "pauseMusic bMute=" + mute + " result=" + result);
        return result;
    }
    
    /**
     * The same listener instance must be passed to both request and abandon so the system can
     * match them. It only logs changes, so losing focus does not pause playback.
     */
    public final AudioManager.OnAudioFocusChangeListener focusChangeListener =
            new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    Log.d("TAG", "onAudioFocusChange focusChange = " + focusChange);
                }
            };
    
    public void setEventListener(ControllerVisibilityListener eventListener) {
        this.eventListener = eventListener;
    }
    
    public void setStateCallback(StateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }
    
    public void setReadyCallback(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }
    
    public class PlayerListener extends Player.DefaultEventListener {
        @Override
        public void onLoadingChanged(boolean isLoading) {
        }
        
        @Override
        public void onPlayerError(ExoPlaybackException eerror) {
            super.onPlayerError(eerror);
            // Seeking is turned off on any error, whatever the source type.
            playerView.setSeekable(false);
            PlayerErrorLog logInfo = new PlayerErrorLog(eLogTopic.error);
            logInfo.addErrorUrl(url);
            // The cause's class name and message are added only when a cause exists; otherwise the
            // entry carries just the URL.
            if (eerror != null && eerror.getCause() != null) {
                logInfo.addErrorInfo(String.format("%s, %s",
                        eerror.getCause().getClass().getSimpleName(),
                        eerror.getCause().getMessage()));
            }
            AppRuntime.instance.logger.log(logInfo);
        }
        
        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                if (stateCallback != null) {
                    // Completion is reported only when playWhenReady is true.
                    if (playWhenReady) {
                        stateCallback.onComplete();
                    }
                }
            } else if (playbackState == Player.STATE_READY) {
                // On the first READY, readyCallback runs before stateCallback.
                if (readyCallback != null && !started) {
                    readyCallback.onReady();
                    started = true;
                }
                // Every READY report, including each one after buffering, produces onPlay or
                // onPause depending on playWhenReady.
                if (stateCallback != null) {
                    if (playWhenReady) {
                        stateCallback.onPlay();
                    } else {
                        stateCallback.onPause();
                    }
                }
            }
            // Updated on every state change, so any state other than STATE_BUFFERING clears it.
            buffering = playbackState == Player.STATE_BUFFERING;
            if (playbackState == Player.STATE_BUFFERING) {
                if (eventListener != null) {
                    eventListener.onLoadingStart();
                }
                // Seeking is toggled only for HLS sources; other sources leave the view's
                // setting alone.
                if (videoSource) {
                    playerView.setSeekable(false);
                }
            } else if (playbackState == Player.STATE_READY) {
                if (eventListener != null) {
                    eventListener.onLoadingEnd();
                }
                if (videoSource) {
                    playerView.setSeekable(true);
                }
            }
        }
        
        @Override
        public void onSeekProcessed() {
            super.onSeekProcessed();
        }
        
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            super.onTracksChanged(trackGroups, trackSelections);
        }
        
        @Override
        public void onTimelineChanged(Timeline timeline,
                @Nullable Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);
        }
    }
}
