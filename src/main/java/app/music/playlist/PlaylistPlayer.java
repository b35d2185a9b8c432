/*
 * Plays one PlaylistItem at a time by sending each control call to one of two players: a TrackItem
 * for a single audio source or a PhotoMultiAudioPlayer for a list of sources. The choice is remade
 * on every call: when newDataEnabled is set and the item is not old data, one entry in musicUrls
 * means the single player; otherwise a null audioPathList does. playItem builds or reuses the
 * right player, and later calls such as prepare, stop, pause, setPosition and getStatus repeat the
 * same test. A single-track item with audioTimes can run in sentence mode, where onStateChanged
 * jumps from sentence to sentence and reports positions in valid time built from validTimes. Time
 * updates go to the PlayerCore listener, and status changes go to progressListener.
 */
package app.music.playlist;

import app.player.BookPlayer;
import app.player.Player;
import app.player.PlayerBinder;
import app.player.PlayerCallback;
import app.player.PlayerCore;
import app.player.PlaybackInfo;
import app.player.StatusListener;
import app.player.TrackItem;
import app.playback.PhotoMultiAudioPlayer;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;

import java.util.ArrayList;
import java.util.List;

/** Wrapper class for a playlist item that uses two underlying players: single for an item with one track, and multi for an item with more than one track.
 *
 */
public class PlaylistPlayer implements BookPlayer, PlayerCore, StatusListener {

    /**
     * The item the players were last built for; compared with equals to decide whether a player
     * must be rebuilt.
     */
    PlaylistItem currentItem;
    private PhotoMultiAudioPlayer multiPlayer;
    private TrackItem singlePlayer;
    /**
     * Read again on every routed call, so changing it between calls can switch the same item to
     * the other player.
     */
    public boolean newDataEnabled;      // when false, old audio is played even if new data are available

    /**
     * Kept so that players built later start at the speed last set through setSpeed3.
     */
    private float speed = 1.0f;
    /**
     * Receives time updates and onStop2 and supplies getName2; set to null by release.
     */
    private PlayerCore listener;
    private StatusListener progressListener;
    /**
     * Handed to each new TrackItem.
     */
    private int sessionId;
    /**
     * Index into currentItem.audioTimes and validTimes of the sentence being played in sentence
     * mode.
     */
    private int sentenceIndex = 0;
    /**
     * Set when a single-track item is started at its first sentence, and cleared when it has no
     * audioTimes; switches setPosition and onStateChanged to sentence mapping.
     */
    boolean sentenceMode;
    /**
     * Last valid-time value reported in sentence mode, sent again when a callback arrives before
     * the current sentence's start.
     */
    private int lastTime = 0;
    /**
     * True after the last sentence has finished and while no sentence is being followed; stops
     * onStateChanged from jumping between sentences.
     */
    boolean atPageStart = true;

    /**
     * No player is created here; the first one is built by playItem.
     */
    public PlaylistPlayer(PlayerCore listener, int sessionId, StatusListener progressListener) {
        this.listener = listener;
        this.sessionId = sessionId;
        this.progressListener = progressListener;
    }

    //region prepare
    private void prepareMultiPlayer(PlaylistItem playlistItem, boolean hasSentence, boolean playNewData, boolean replay) {
        // Rebuilds when there is no player yet, no current item, a different item, or hasSentence
        // is true, so a true hasSentence always starts from a fresh player.
        if (this.multiPlayer == null
                || this.currentItem == null
                || !this.currentItem.equals(playlistItem)
                || hasSentence) {
            // The previous multi player is stopped and released before it is replaced.
            PhotoMultiAudioPlayer oldPlayer = this.multiPlayer;
            if (oldPlayer != null) {
                oldPlayer.stop();
                oldPlayer.release();
            }

            List<AgcAudioItem> audioItems = null;
            // New data wraps each music URL in an AgcAudioItem with only audioUrl set; old data
            // uses audioPathList as it stands.
            if (playNewData) {
                audioItems = new ArrayList<>();
                for (int i = 0; i < playlistItem.musicUrls.size(); i++) {
                    AgcAudioItem newItem = new AgcAudioItem();
                    newItem.audioUrl = playlistItem.musicUrls.get(i);
                    audioItems.add(newItem);
                }
            } else {
                audioItems = playlistItem.audioPathList;
            }

            // The new player starts at source index 0 and carries the current speed.
            PhotoMultiAudioPlayer multiPlayer = new PhotoMultiAudioPlayer(audioItems, 0);
            multiPlayer.setAutoPlay(true);
            multiPlayer.setCanValid(true);
            this.multiPlayer = multiPlayer;
            multiPlayer.setTimeListener(this);
            multiPlayer.removeEventListener(this);
            multiPlayer.setSpeed(speed);
            this.currentItem = playlistItem;
        }
        // This refers to the field, which now holds either the new player or the reused one.
        if (replay) {
            multiPlayer.prepare();
        }
    }

    private void prepareSinglePlayer(PlaylistItem playlistItem, boolean hasSentence, boolean playNewData, boolean replay) {
        // Uses the same rebuild test as the multi player; a rebuild resets sentenceIndex to 0.
        if (this.singlePlayer == null
                || this.currentItem == null
                || !this.currentItem.equals(playlistItem)
                || hasSentence) {
            if (this.singlePlayer != null) {
                this.singlePlayer.stop();
                this.singlePlayer.release();
            }
            // New data plays the first music URL; old data plays audioPath.
            String audioUrl = playNewData ? playlistItem.musicUrls.get(0) : playlistItem.audioPath;

            this.singlePlayer = new TrackItem(audioUrl, this, sessionId, speed);
            this.currentItem = playlistItem;
            sentenceIndex = 0;
        }
        if (replay) {
            // With sentence times and hasSentence set, the rebuild has put sentenceIndex at 0, so
            // playback seeks to the first sentence's start (for example 1200 for a start of 1200)
            // and sentence mode begins.
            if (this.currentItem.audioTimes != null && this.currentItem.audioTimes.size() > 0) {
                if (hasSentence) {
                    this.singlePlayer.seekTo((int) this.currentItem.audioTimes.get(sentenceIndex).start);
                    atPageStart = false;
                    this.sentenceMode = true;
                } else {
                    this.singlePlayer.prepare();
                }
            } else {
                // Without sentence times the item plays as one track, and all sentence state is
                // cleared.
                this.singlePlayer.prepare();
                this.sentenceMode = false;
                this.sentenceIndex = 0;
                this.lastTime = 0;
            }
        }
    }

    @Override
    public void prepare() {
        // Does nothing when there is no current item or the routed player has not been built.
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        singlePlayer.prepare();
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.prepare();
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        singlePlayer.prepare();
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.prepare();
                    }
                }
            }
        }
    }
    //endregion

    private boolean usesNewData() {
        // Dereferences currentItem, so every caller checks it for null first.
        return this.newDataEnabled && !currentItem.isOldData;
    }

    @Override public ePlayerStatus getStatus() {
        // Reports Stop when there is no item or the routed player does not exist.
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    return singlePlayer != null ? singlePlayer.getStatus() : ePlayerStatus.Stop;
                } else {
                    return multiPlayer != null ? multiPlayer.getStatus() : ePlayerStatus.Stop;
                }
            } else {
                if (currentItem.audioPathList == null) {
                    return singlePlayer != null ? singlePlayer.getStatus() : ePlayerStatus.Stop;
                } else {
                    return multiPlayer != null ? multiPlayer.getStatus() : ePlayerStatus.Stop;
                }
            }
        }

        return ePlayerStatus.Stop;
    }

    @Override
    public boolean isComplete() {
        if (currentItem == null || singlePlayer == null) {
            return false;
        }
        // Only a single-track item can report completion; a multi-track item always gives false.
        boolean single = usesNewData() ? currentItem.musicUrls.size() == 1 : currentItem.audioPathList == null;
        return single && singlePlayer.isComplete();
    }

    /**
     * Only single-track items respond; for multi-track items the call has no effect.
     */
    @Override public void seekTo(int position) {
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        singlePlayer.seekTo(position);
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        singlePlayer.seekTo(position);
                    }
                }
            }
        }
    }

    @Override public int getCurrentTime() {
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        return singlePlayer.getCurrentTime();
                    }
                } else {
                    if (multiPlayer != null) {
                        // Multi-track items report the multi player's valid time up to its repeat
                        // count, not a raw audio position.
                        return multiPlayer.getValidTimeUpToPage(multiPlayer.getRepeatCount());
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        return singlePlayer.getCurrentTime();
                    }
                } else {
                    if (multiPlayer != null) {
                        return multiPlayer.getValidTimeUpToPage(multiPlayer.getRepeatCount());
                    }
                }
            }
        }
        return 0;
    }

    @Override public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

    @Override public void stop() {
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        singlePlayer.stop();
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.stop();
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        singlePlayer.stop();
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.stop();
                    }
                }
            }
        }
    }

    /**
     * False holds back the players' progress reports (while the user drags the seek bar), true
     * lets them through again.
     */
    public void setMuted(boolean muted) {
        // The flag reaches both players, whichever one the current item is routed to.
        if (singlePlayer != null) {
            singlePlayer.setEnabled(muted);
        }
        if (multiPlayer != null) {
            multiPlayer.setEnabled(muted);
        }
    }

    @Override public void setSpeed3(float speed, String language) {
        // Applied to both players and stored for the players built later.
        this.speed = speed;
        if (singlePlayer != null) {
            singlePlayer.setSpeed3(speed, language);
        }

        if (multiPlayer != null) {
            multiPlayer.setSpeed(speed);
        }
    }

    /**
     * The callback is not stored; updates go to the listener given to the constructor.
     */
    @Override public void setListener(PlayerCallback callback) {
    }

    @Override public void setPosition(int position) {
        if (currentItem != null) {
            // New data: the single player takes the raw position, and the multi player seeks
            // within its page.
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        singlePlayer.setPosition(position);
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.seekWithinPage(position);
                    }
                }
            } else {
                if ( ((currentItem.audioPathList != null) || sentenceMode)) {
                    if (sentenceMode) {
                        // A position equal to the page duration sends the player to the
                        // getCurrentIndex time and marks the page end, skipping the mapping.
                        if (position == Integer.valueOf(currentItem.pageDuration)) {
                            singlePlayer.seekTo(getCurrentIndex());
                            atPageStart = true;
                            return;
                        }
                        // map the position in valid time back to a time in the audio
                        int leftValidTime = position;
                        int seekTime = position;
                        // Walks the sentence offsets: with validTimes [0, 3000, 7000], audioTimes
                        // starts [1000, 5000, 12000] and position 4500, i=1 leaves 1500, and i=2
                        // stops with seekTime 5000+1500=6500 and sentenceIndex 1. A position equal
                        // to an offset maps to the end of the sentence before it. A position past
                        // the last offset seeks to the raw position and leaves sentenceIndex
                        // unchanged.
                        for (int i = 1; i < currentItem.validTimes.size(); i++) {
                            if (currentItem.validTimes.get(i) < position) {
                                leftValidTime = position - currentItem.validTimes.get(i);
                            } else {
                                seekTime = (int) currentItem.audioTimes.get(i-1).start + leftValidTime;
                                sentenceIndex = i-1;
                                break;
                            }
                        }
                        if (singlePlayer != null) {
                            singlePlayer.setPosition(seekTime);
                        }
                    } else {
                        // Old data with a path list and no sentence mode seeks within the multi
                        // player's page.
                        if (multiPlayer != null) {
                            multiPlayer.seekWithinPage(position);
                        }
                    }
                } else {
                    // Old single-track data outside sentence mode takes the raw position.
                    if (singlePlayer != null) {
                        singlePlayer.setPosition(position);
                    }
                }
            }
        }
    }

    @Override public void onStateChanged(int time, ePlayerStatus status, PlaybackInfo info) {
        // Only callbacks whose info is the current single player are handled; all others are
        // dropped.
        if (info == singlePlayer) {
            // check sentence time
            if (!atPageStart && sentenceMode) {
                // Once time reaches the end of a sentence that is not the last, playback jumps to
                // the next sentence's start. For example, sentence 0 ends at 3000 and sentence 1
                // starts at 5000, so at 3000 it seeks to 5000 and the gap is skipped.
                if (currentItem.audioTimes.get(sentenceIndex).end <= time
                        && sentenceIndex != currentItem.audioTimes.size()-1) {
                    sentenceIndex += 1;
                    singlePlayer.seekTo((int) currentItem.audioTimes.get(sentenceIndex).start);
                } else if (currentItem.audioTimes != null
                        && currentItem.audioTimes.get(sentenceIndex).end <= time
                        && sentenceIndex == currentItem.audioTimes.size()-1) {
                    // After the last sentence ends, the sentence state resets, the player is sent
                    // to the getCurrentIndex time unless already there, and this callback is not
                    // forwarded.
                    sentenceIndex = 0;
                    lastTime = 0;
                    atPageStart = true;
                    if (getCurrentIndex() != time) {
                        singlePlayer.seekTo(getCurrentIndex());
                    }
                    return;
                }
            }
            if (listener != null) {
                if (sentenceMode) {

                    // Converts audio time to valid time, the inverse of setPosition: start 5000,
                    // validTimes 3000 and time 6500 give 4500. At the page end the page duration
                    // is reported instead.
                    if (!atPageStart && currentItem.audioTimes.get(sentenceIndex).start <= time) {
                        this.lastTime = time - (int) currentItem.audioTimes.get(sentenceIndex).start + currentItem.validTimes.get(sentenceIndex);
                    } else if (atPageStart) {
                        this.lastTime = Integer.valueOf(currentItem.pageDuration);
                    }
                    listener.onStateChanged(this.lastTime, status, info);
                } else {
                    // Outside sentence mode the raw time is forwarded unchanged.
                    listener.onStateChanged(time, status, info);
                }
            }
        }
    }

    @Override public String getName2() {
        // With no listener, as after release, sentence state is reset and null is returned.
        if (listener != null) {
            return listener.getName2();
        } else {
            this.atPageStart = true;
            this.sentenceIndex = 0;
            this.sentenceMode = false;
            this.lastTime = 0;
            return null;
        }
    }

    /**
     * Returns a time, not an index: the single player's player time or the multi player's total
     * valid time, and 0 when neither applies.
     */
    public int getCurrentIndex() {
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        return singlePlayer.getPlayerTime();
                    }
                } else {
                    if (multiPlayer != null) {
                        return multiPlayer.getValidTotalTime();
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        return singlePlayer.getPlayerTime();
                    }
                } else {
                    if (multiPlayer != null) {
                        return multiPlayer.getValidTotalTime();
                    }
                }
            }
        }
        return 0;
    }

    @Override public void pause() {
        if (currentItem != null) {
            if (usesNewData()) {
                if (currentItem.musicUrls.size() == 1) {
                    if (singlePlayer != null) {
                        singlePlayer.pause();
                    }
                } else {
                    // Multi-track items call setMuted(false) on the multi player instead of pause.
                    if (multiPlayer != null) {
                        multiPlayer.setMuted(false);
                    }
                }
            } else {
                if (currentItem.audioPathList == null) {
                    if (singlePlayer != null) {
                        singlePlayer.pause();
                    }
                } else {
                    if (multiPlayer != null) {
                        multiPlayer.setMuted(false);
                    }
                }
            }

        }
    }

    /**
     * The third argument says whether the player starts (prepares) once it is set up; the source
     * is musicUrls when present and new data are in use, else audioPath/audioPathList. The player type is chosen by URL
     * count or by whether a path list is present.
     */
    public void playItem(PlaylistItem item, boolean fromBeginning, boolean playNewData) {
        // fromBeginning fills the prepare methods' hasSentence slot, forcing a rebuild and, for
        // single tracks with sentence times, sentence mode; playNewData fills their replay slot. A
        // null musicUrls falls back to old data.
        if (item != null) {
            List<String> musicUrls = item.musicUrls;
            if (musicUrls != null && newDataEnabled && !item.isOldData) {
                if (musicUrls.size() == 1) {
                    // play single url
                    prepareSinglePlayer(item, fromBeginning, true, playNewData);
                } else {
                    // play multi urls
                    prepareMultiPlayer(item, fromBeginning, true, playNewData);
                }
            } else {
                if (item.audioPathList == null) {
                    prepareSinglePlayer(item, fromBeginning, false, playNewData);
                } else {
                    prepareMultiPlayer(item, fromBeginning, false, playNewData);
                }
            }
        } else {
            // A null item stops and drops only the single player and clears the current item; the
            // multi player is left as it is.
            if (singlePlayer != null) {
                singlePlayer.stop();
                singlePlayer = null;
            }
            currentItem = null;
        }
    }

    public void play(PlaylistItem item, boolean fromBeginning) {
        // Always starts the player once it is set up.
        playItem(item, fromBeginning, true);
    }

    @Override public void release() {
        // Listeners are cleared first, so callbacks arriving during or after release are not
        // forwarded; the player fields still refer to the released players.
        listener = null;
        progressListener = null;
        if (singlePlayer != null) {
            singlePlayer.release();
        }
        if (multiPlayer != null) {
            multiPlayer.release();
        }
    }

    @Override public void onStop2() {
        // Forwarded only while a listener is attached.
        if (listener != null) {
            listener.onStop2();
        }
    }

    @Override
    public void onStatusChanged(int position, int speed, int volume, ePlayerStatus status, boolean complete) {
        // Status changes go to progressListener, not to the PlayerCore listener, and are dropped
        // after release.
        if (progressListener != null) {
            progressListener.onStatusChanged(position, speed, volume, status, complete);
        }
    }

}
