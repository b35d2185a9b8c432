/*
 * Plays short UI and answer sounds from one shared instance. The constructor loads ten raw clips
 * into two SoundPools: click, tap, tick and tock into one, and answer, reading, matching and live
 * sounds into the other. It keeps the returned IDs in public fields. Most play methods pass the
 * 0/1 switch as their volume, so the switch mutes them. The alias methods map other names onto the
 * same few calls, and the stop methods pause one pool or both.
 */
package app.helper;

import android.content.Context;
import android.media.SoundPool;

import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;

/**
 * 全局按键与答题音效
 */
public class SoundEffects {
    /**
     * Passed straight in as left and right volume, so 1 plays at full volume and 0 plays silently;
     * the constructor and setSoundEnabled only ever store 1 or 0.
     */
    private int soundEnabled = 1;
    private SoundPool primaryPool;
    private SoundPool secondaryPool;
    public int clickSoundId;
    public int tapSoundId;
    public int tickSoundId;
    public int tockSoundId;
    public int answerSuccessId;
    public int answerFailId;
    public int wordReadSuccessId;
    public int matchedSoundId;
    public int liveFlowerSoundId;
    public int liveAnswerFailId;

    private SoundEffects(Context context) {
        // Each pool allows two streams at once, so click sounds and answer sounds each keep their
        // own two streams.
        this.primaryPool = new SoundPool(2, 3, 0);
        this.secondaryPool = new SoundPool(2, 3, 0);
        // The saved click_voice setting gives the starting switch value.
        this.soundEnabled = AppBootstrap.kidsSetting.click_voice?1:0;
        // load returns an ID at once while loading goes on in the background, so a play issued
        // before a clip has finished loading plays nothing.
        this.clickSoundId = this.primaryPool.load(context, R.raw.djyx, 1);
        this.tapSoundId = this.primaryPool.load(context, R.raw.sxx, 1);
        this.tickSoundId = this.primaryPool.load(context, R.raw.tick, 1);
        this.tockSoundId = this.primaryPool.load(context, R.raw.tock, 1);
        this.answerSuccessId = this.secondaryPool.load(context, R.raw.answer_success, 1);
        this.answerFailId = this.secondaryPool.load(context, R.raw.answer_fail, 1);
        this.wordReadSuccessId = this.secondaryPool.load(context, R.raw.wordread_success, 1);
        this.matchedSoundId = this.secondaryPool.load(context, R.raw.successful_matched, 1);
        this.liveFlowerSoundId = this.secondaryPool.load(context, R.raw.live_flower, 1);
        this.liveAnswerFailId = this.secondaryPool.load(context, R.raw.live_answer_fail, 1);
    }

    private static SoundEffects instance = null;

    /**
     * Created on the first call and reused afterwards; the application context is used so the
     * instance holds no Activity.
     */
    public static SoundEffects getInstance(Context context) {
        if (instance == null)
            instance = new SoundEffects(context.getApplicationContext());
        return instance;
    }

    public void playClick() {
        synchronized (this) {
            // After the two volumes come priority 0, no loop (0) and normal playback rate 1.0.
            this.primaryPool.play(this.clickSoundId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    public void playMatched() {
        synchronized (this) {
            this.secondaryPool.play(this.matchedSoundId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    public void playAnswerFail() {
        synchronized (this) {
            this.secondaryPool.play(this.answerFailId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    public void playAnswerSuccess() {
        synchronized (this) {
            this.secondaryPool.play(this.answerSuccessId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    public void playTap() {
        synchronized (this) {
            // Tap ignores the switch and always plays at full volume.
            this.primaryPool.play(this.tapSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
        }
    }

    public void playWordReadSuccess() {
        synchronized (this) {
            this.secondaryPool.play(this.wordReadSuccessId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    public void setSoundEnabled(int soundEnabled) {
        // Any nonzero value becomes 1, e.g. 5 gives 1 while 0 stays 0, so the field stays a valid
        // volume.
        if (soundEnabled != 0) {
            this.soundEnabled = 1;
        } else {
            this.soundEnabled = 0;
        }
    }

    public int isSoundEnabled() {
        return this.soundEnabled;
    }

    public void playLiveAnswerFail() {
        // Plays at full volume whatever the switch says, and without the lock that the other play
        // methods take.
        this.secondaryPool.play(this.liveAnswerFailId, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    public void playLiveFlower() {
        this.secondaryPool.play(this.liveFlowerSoundId, 1.0F, 1.0F, 0, 0, 1.0F);
    }

    /** The click sound under the names the click handlers use. */
    public void playClickSound() {
        playClick();
    }

    /**
     * Another alias of playClick.
     */
    public void play() {
        playClick();
    }

    /** The reward sound. */
    public void playSound() {
        synchronized (this) {
            // Same clip as playLiveFlower, but silenced when the switch is 0.
            this.secondaryPool.play(this.liveFlowerSoundId, this.soundEnabled, this.soundEnabled, 0, 0, 1.0F);
        }
    }

    /** The praise sound played with the "great" animation. */
    public void playPraise() {
        playAnswerSuccess();
    }

    public void playEffect() {
        // Same sound as playPraise.
        playAnswerSuccess();
    }

    /** The tap sound of a touch that ends on a view. */
    public void onTouchReleased() {
        playTap();
    }

    /** Settings switch for the click voice: 1 on, 0 off. */
    public void setClickVoice(int enabled) {
        setSoundEnabled(enabled);
    }

    /**
     * Alias of setSoundEnabled, with the same nonzero-to-1 rule.
     */
    public void setClickVoiceState(int enabled) {
        setSoundEnabled(enabled);
    }

    public int getClickVoice() {
        return isSoundEnabled();
    }

    /** The volume is the same 0/1 switch; a recorder mutes it while recording and restores it after. */
    public void setVolume(int volume) {
        setSoundEnabled(volume);
    }

    /**
     * Reads the 0/1 switch, not a real volume level.
     */
    public int getVolume() {
        return isSoundEnabled();
    }

    /**
     * Stops the reward and answer sounds that are still playing. autoPause halts the pool's live
     * streams; nothing resumes them, and later plays start new streams.
     */
    public void stop() {
        this.secondaryPool.autoPause();
    }

    public void stopSound() {
        stop();
    }

    /** Stops every sound of both pools. */
    public void stopAll() {
        stop();
        // The secondary pool is paused first, then the click, tap, tick and tock pool.
        this.primaryPool.autoPause();
    }
}
