/*
 * Plays one audio file through a TrackItem player and mirrors its state onto an optional icon view
 * and an optional remaining-time text view, passing each event on to an optional
 * PlayAudioListener. The player is created only in loadAudio, and only if the file exists;
 * otherwise it stays null and the play, pause and reset calls do nothing. The player callback
 * stores the position and updates the countdown text, and stop or finish events go through
 * onPlayEnd, which restores the idle icon. rewind, playFromStart and configurePlayback seek and
 * prepare the player and then fire onPlayStart, which starts the animated drawable or loads a
 * fallback image.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import app.player.PlaybackInfo;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.Player;
import app.player.TrackItem;

import com.bumptech.glide.Glide;

import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.tools.CommonTools;
import com.quanevan.tyty.inst.R;

import java.io.File;

import resource.SkinUtils;

import logging.Logger2;

public class AudioPlayHelper implements PlayAudioListener {
    private String path;
    private int duration;
    /**
     * Last position reported by the player; rewind seeks to it, so after a pause playback resumes
     * there.
     */
    private int position;
    private PlayAudioListener listener;
    private ImageView iconView;
    private TextView timeView;
    private AnimationDrawable animation;
    /**
     * Used when the animation resource is not an AnimationDrawable; Glide loads it into the icon
     * when playback starts.
     */
    private int fallbackIconRes;
    private int iconRes;
    private boolean useImageSrc;
    /**
     * When playedTime exceeds maxTime, the shown length is their difference instead of the file
     * duration (see computeLength); totalTime holds the result.
     */
    private int maxTime, playedTime, totalTime;
    private TrackItem player;
    /**
     * Used only when looping is true: the player is paused once a reported position reaches
     * stopAt.
     */
    private int stopAt;
    private boolean looping;

    /**
     * No views are bound here, so events reach only the listener; maxTime and playedTime stay 0,
     * so the file duration is shown.
     */
    public AudioPlayHelper(PlayAudioListener listener, final String path) {
        useImageSrc = false;
        iconRes = 0;
        this.listener = listener;
        loadAudio(path);
    }

    public AudioPlayHelper(ImageView iconView, TextView timeView, final String path) {
        this(iconView, timeView, path, R.drawable.ls_shape_four, R.drawable.animate_audio_playing);
    }

    public AudioPlayHelper(ImageView iconView, TextView timeView, final String path, int iconRes, int animation) {
        this(iconView, timeView, path, iconRes, animation, false);
    }

    public AudioPlayHelper(ImageView iconView, TextView timeView, final String path, int iconRes, int animation, boolean usePic) {
        this(iconView, timeView, path, iconRes, animation, 0, 0, usePic);
    }

    public AudioPlayHelper(ImageView iconView, TextView timeView, final String path, int iconRes, int animation, int maxTime, int playedTime) {
        this(iconView, timeView, path, iconRes, animation, maxTime, playedTime, false);
    }

    public AudioPlayHelper(ImageView iconView, TextView timeView, final String path, int iconRes, int animation, int maxTime, int playedTime, boolean useImg) {
        useImageSrc = useImg;
        this.timeView = timeView;
        this.iconRes = iconRes;
        this.maxTime = maxTime;
        this.playedTime = playedTime;
        setupIcon(iconView, iconRes, animation);
        loadAudio(path);
    }

    /**
     * Rounds milliseconds to whole seconds: 59499 gives "59''", 59500 rounds to 60 and gives
     * "1'0''", 125000 gives "2'5''" with unpadded seconds; zero or negative input gives "1".
     */
    public static String formatDuration(int duration) {
        duration = Math.round(duration / 1000.0f);
        if (duration <= 0) {
            return "1";
        } else if (duration < 60) {
            return String.format("%d''", duration);
        } else {
            int minute = duration / 60;
            int second = duration % 60;
            return String.format("%d'%d''", minute, second);
        }
    }

    /**
     * useImageSrc picks whether the drawable is shown as the image or as the background.
     */
    private void applyBackground() {
        if (useImageSrc) {
            iconView.setImageDrawable(animation);
        } else {
            iconView.setBackground(animation);
        }
    }

    /**
     * Shows the idle icon right away and keeps the animation resource as a drawable only if it is
     * an AnimationDrawable; otherwise its id becomes fallbackIconRes. Nothing is set up when the
     * view is null.
     */
    private void setupIcon(ImageView icon, int iconRes, int animation) {
        this.iconView = icon;

        if (this.iconView != null) {
            if (useImageSrc) {
                SkinUtils.setImageResource(this.iconView, iconRes);
            } else {
                SkinUtils.setViewBackground(this.iconView, iconRes);
            }
            Drawable drawable = SkinUtils.getDrawable(animation);
            if (drawable instanceof AnimationDrawable) {
                this.animation = (AnimationDrawable) drawable;
            } else {
                this.fallbackIconRes = animation;
            }
        }
    }

    /**
     * pausePlayback already reports a pause if audio was playing, so the listener can receive a
     * pause and then a stop; the text goes back to the full length.
     */
    public void resetPlayback() {
        if (player != null) {
            pausePlayback();
            position = 0;
            onPlayEnd(ePlayAudioActionType.stop);
            onPlayMessage(formatDuration(totalTime));
        }
    }



    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    /**
     * Stops playback and drops the listener; the helper is not used after this.
     */
    public void destroy() {
        resetPlayback();
        listener = null;
    }

    public void setListener(PlayAudioListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    public String getPath() {
        return path;
    }

    public int getDuration() {
        return duration;
    }

    // Played share in percent of the whole duration.
    public int getProgress() {
        if (duration == 0) {
            return 0;
        }
        return position * 100 / duration;
    }


    /**
     * The parameters shadow the fields: maxTime 30000 and playedTime 45000 give 15000; otherwise
     * the file duration is returned, so it must be read before this is called.
     */
    private int computeLength(int maxTime, int playedTime) {
        if (playedTime > maxTime) {
            return playedTime - maxTime;
        } else {
            return duration;
        }
    }

    public boolean isPlaying() {
        return player != null && ePlayerStatus.Playing == player.getStatus();
    }

    @Override
    public void onPlayStart() {
        // Without an AnimationDrawable, applyBackground clears the icon and Glide then loads
        // fallbackIconRes.
        if (iconView != null) {
            applyBackground();
            if (animation != null) {
                animation.start();
            } else {
                Glide.with(iconView.getContext()).load(fallbackIconRes).into(iconView);
            }
        }
        if (listener != null) {
            listener.onPlayStart();
        }
    }

    @Override
    public void onPlayMessage(String message) {
        if (timeView != null) {
            timeView.setText(message);
        }
        if (listener != null) {
            listener.onPlayMessage(message);
        }
    }

    @Override
    public void onPlayStop() {
        if (listener != null) {
            listener.onPlayStop();
        }
    }

    public void loadAudio(String path) {
        this.path = path;

        // For a missing file only the path is stored; the duration, the text and the player keep
        // their earlier state.
        if (!new File(path).exists()) {
            return;
        }

        this.duration = CommonTools.getMediaDurationSafe(path);
        this.totalTime = computeLength(maxTime, playedTime);
        onPlayMessage(formatDuration(totalTime));

        player = new TrackItem(path, new PlayerCore() {
            @Override
            public void onStateChanged(int currentPosition, ePlayerStatus status, PlaybackInfo info) {
                // Stop reports change neither the position nor the text. Example: totalTime 60000
                // and position 15000 give "45''".
                if (status != ePlayerStatus.Stop) {
                    position = currentPosition;
                    if (playedTime > maxTime) {
                        onPlayMessage(formatDuration(playedTime - position));
                    } else {
                        onPlayMessage(formatDuration(totalTime - position));
                    }
                }

                // Stops a segment play started by configurePlayback; pausePlayback then reports a
                // pause.
                if (looping && (currentPosition >= stopAt)) {
                    pausePlayback();
                }
            }

            @Override
            public void onStop2() {
                onPlayEnd(ePlayAudioActionType.onPauseByOtherPlayer);
                onPlayMessage(formatDuration(totalTime));
            }

            @Override
            public String getName2() {
                position = 0;
                onPlayEnd(ePlayAudioActionType.onFinishPlayItem);
                onPlayMessage(formatDuration(totalTime));
                onPlayStop();

                return null;
            }

            @Override
            public void attach(Player player) {
                PlayerBinder.bind(this, player);
            }
        }, 1000);
    }

    public void pausePlayback() {
        // Only acts while the player reports Playing, so repeated calls report the pause once.
        if (player != null && ePlayerStatus.Playing == player.getStatus()) {
            player.stop();
            Logger2.log(path);
            onPlayEnd(ePlayAudioActionType.pause);
        }
    }

    public void playFromStart() {
        this.position = 0;
        Logger2.log(path);
        rewind();
    }

    @Override
    public void onPlayEnd(ePlayAudioActionType actionType) {
        if (animation != null) {
            animation.stop();
            if (iconView != null) {
                if (iconRes != 0) {
                    if (useImageSrc) {
                        SkinUtils.setImageResource(iconView, iconRes);
                    } else {
                        SkinUtils.setViewBackgroundDrawable(iconView, iconRes);
                    }
                } else {
                    if (useImageSrc) {
                        SkinUtils.setImageResource(iconView, R.drawable.ls_shape_four);
                    } else {
                        SkinUtils.setViewBackgroundDrawable(iconView, R.drawable.ls_shape_four);
                    }
                }
            }
        } else if (iconView != null && iconRes != 0) {
            if (iconView.getContext() instanceof Activity && !((Activity) iconView.getContext()).isDestroyed()) {
                Glide.with(iconView.getContext()).load(iconRes).into(iconView);
            }
        }
        if (listener != null) {
            listener.onPlayEnd(actionType);
        }
    }

    /**
     * onPlayStart fires right after prepare, so the icon animates even before the player reports
     * Playing.
     */
    public void rewind() {
        Logger2.log(path);
        if (player != null) {
            player.setPosition(position);
            player.prepare();
            Logger2.log(path);

            onPlayStart();
        }
    }

    /**
     * Example: position 5000, stopAt 12000 and looping true start at 5 s and pause at the first
     * reported position of 12000 or more.
     */
    public void configurePlayback(int position, int stopAt, boolean looping) {
        this.position = position;
        this.stopAt = stopAt;
        this.looping = looping;

        if (player != null) {
            player.setPosition(position);
            player.prepare();
            Logger2.log(path);

            onPlayStart();
        }
    }

    public void updateIcon(ImageView iconView, int iconRes, int animation) {
        setupIcon(iconView, iconRes, animation);
    }

    /**
     * Only starts playback: while audio plays nothing happens. The player's listener is cleared
     * and playback restarts from 0.
     */
    public void togglePlayback() {
        if (!isPlaying()) {
            if (player != null) {
                player.clearListener();
            }
            playFromStart();
        }
    }

    /**
     * The views are cleared before the reset, so the reset's callbacks reach only the listener.
     */
    public void detachViews() {
        iconView = null;
        timeView = null;
        path = null;

        if (isPlaying()) {
            resetPlayback();
        }
    }

    /**
     * Unlike setupIcon, this neither applies the idle icon now nor changes useImageSrc. It drops
     * any earlier animation when the new resource is not an AnimationDrawable.
     */
    public void bindIcon(ImageView imageView, final int normal, final int animation) {
        iconView = imageView;
        iconRes = normal;

        Drawable drawable = SkinUtils.getDrawable(animation);
        if (drawable instanceof AnimationDrawable) {
            this.animation = (AnimationDrawable) drawable;
        } else {
            this.animation = null;
            this.fallbackIconRes = animation;
        }
    }
}
