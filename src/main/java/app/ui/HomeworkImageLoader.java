package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;

import java.io.IOException;

import resource.SkinUtils;

/**
 * Turns an icon into the play button of a sound (a word's reading, a recorded answer): the icon
 * shows its idle image, a tap plays the sound from its URL or path and runs the icon's animation
 * while it plays, and the idle image comes back when the sound ends. One sound plays at a time,
 * so a tap on another icon, or on the same one again, stops the sound that is playing. A time
 * view, when given, shows the sound's length once it is known.
 */
public class HomeworkImageLoader {
    private static HomeworkImageLoader instance;
    private MediaPlayer player;
    private ImageView playingIcon;
    private Runnable onPlayerEnd;

    private HomeworkImageLoader() {
    }

    public static synchronized HomeworkImageLoader getInstance() {
        if (instance == null) {
            instance = new HomeworkImageLoader();
        }
        return instance;
    }

    public void showImage(ImageView iconView, TextView timeView, String audioUrl, int iconRes, int animationRes) {
        SkinUtils.setViewBackground(iconView, iconRes);
        iconView.setOnClickListener(v -> {
            boolean wasPlayingThis = iconView == playingIcon;
            stop();
            if (!wasPlayingThis && !TextUtils.isEmpty(audioUrl)) {
                play(iconView, timeView, audioUrl, iconRes, animationRes);
            }
        });
    }

    private void play(ImageView iconView, TextView timeView, String audioUrl, int iconRes, int animationRes) {
        Drawable drawable = SkinUtils.getDrawable(animationRes);
        AnimationDrawable animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        playingIcon = iconView;
        onPlayerEnd = () -> {
            if (animation != null) {
                animation.stop();
            }
            SkinUtils.setViewBackground(iconView, iconRes);
        };
        mediaPlayer.setOnPreparedListener(mp -> {
            if (timeView != null) {
                timeView.setText(AudioPlayHelper.formatDuration(mp.getDuration()));
            }
            if (animation != null) {
                iconView.setBackground(animation);
                animation.start();
            }
            mp.start();
        });
        mediaPlayer.setOnCompletionListener(mp -> stop());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w("HomeworkImageLoader", "cannot play " + audioUrl, e);
            stop();
        }
    }

    private void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        playingIcon = null;
        if (onPlayerEnd != null) {
            Runnable end = onPlayerEnd;
            onPlayerEnd = null;
            end.run();
        }
    }
}
