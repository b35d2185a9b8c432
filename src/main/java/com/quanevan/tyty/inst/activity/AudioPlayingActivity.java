package com.quanevan.tyty.inst.activity;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;

/**
 * The name the book and task screens use for the audio player; its starters open
 * AudioPlayingActivityPort, which plays the item.
 */
public class AudioPlayingActivity extends AudioPlayingActivityPort {

    public static void startPlaying(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview) {
        launch(hostActivity, item, fromReview);
    }

    /** The player counts listening toward achievements when showListenAchievement; the last flag is not used by it. */
    public static void startPlayingAudio(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview, boolean showListenAchievement, boolean unused) {
        launchWithOptions(hostActivity, item, fromReview, showListenAchievement);
    }

    public static void startAudioOnly(BaseActivity hostActivity, PhotoShowBookView item, boolean fromReview, boolean showListenAchievement, boolean unused) {
        launchWithOptions(hostActivity, item, fromReview, showListenAchievement);
    }
}
