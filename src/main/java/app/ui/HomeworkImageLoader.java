package app.ui;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;

import effect.AudioPlayer;
import resource.SkinUtils;

/**
 * Turns an icon into the play button of a sound (a word's reading, a recorded answer): the icon
 * shows its idle image, a tap plays the sound from its URL or path and runs the icon's animation
 * while it plays, and the idle image comes back when the sound ends. One sound plays at a time,
 * so a tap on another icon, or on the same one again, stops the sound that is playing. A time
 * view, when given, shows the sound's length once it is known. The sound plays on the app's one
 * AudioPlayer.
 */
public class HomeworkImageLoader {
    private static HomeworkImageLoader instance;
    private ImageView playingIcon;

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
            AudioPlayer.getInstance().stop();
            if (!wasPlayingThis && !TextUtils.isEmpty(audioUrl)) {
                play(iconView, timeView, audioUrl, iconRes, animationRes);
            }
        });
    }

    private void play(ImageView iconView, TextView timeView, String audioUrl, int iconRes, int animationRes) {
        Drawable drawable = SkinUtils.getDrawable(animationRes);
        AnimationDrawable animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : null;
        playingIcon = iconView;
        AudioPlayer.getInstance().play(audioUrl, new AudioPlayer.Listener() {
            @Override
            public void onStart(int durationMs) {
                if (timeView != null) {
                    timeView.setText(AudioPlayHelper.formatDuration(durationMs));
                }
                if (animation != null) {
                    iconView.setBackground(animation);
                    animation.start();
                }
            }

            @Override
            public void onEnd() {
                if (playingIcon == iconView) {
                    playingIcon = null;
                }
                if (animation != null) {
                    animation.stop();
                }
                SkinUtils.setViewBackground(iconView, iconRes);
            }
        });
    }
}
