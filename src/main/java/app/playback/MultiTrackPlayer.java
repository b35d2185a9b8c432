/*
 * Holds several track players under keys and presents one of them, the current track, through the
 * TrackPlayer interface. Selecting or replacing a track moves the stored callback and time
 * listener onto the new current player and prepares it, while the outgoing player is detached,
 * stopped and marked unprepared. Most playback calls forward to the current player and do nothing,
 * or return false or 0, when there is none. Once release runs, the track map is gone.
 */
package app.playback;

import app.callback.LoadingListener;
import app.player.PlayerCore;
import app.player.StatusListener;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;

import java.util.HashMap;

public class MultiTrackPlayer<TRACK_TYPE> implements TrackPlayer{

    /**
     * Only the entry matching currentTrack receives setPrepared(autoPlay) from this class; other
     * entries are given setPrepared(false).
     */
    private HashMap<TRACK_TYPE,TrackPlayer> tracks = new HashMap<>();
    private TrackPlayer current = null;
    private TRACK_TYPE currentTrack = null;
    /**
     * The callback and frame listener are kept here so they can be handed to whichever player
     * becomes current later.
     */
    private PlayerCallback callback;

    private PlayerCore frameListener;

    /**
     * Passed to setPrepared for the current player; it starts true and no method here changes it.
     */
    private boolean autoPlay = true;

    public MultiTrackPlayer(){
    }

    /**
     * A null key or player is ignored. A player replaced under the same key is stopped and fully
     * detached first. If the key is the current track, the new player becomes current at once and
     * takes over the callback, listener and preparation; otherwise it is added unprepared.
     */
    public void addTrack(TRACK_TYPE type, TrackPlayer player){
        if (type != null && player != null){
            TrackPlayer oldPlayer = tracks.get(type);
            if (oldPlayer != null){
                oldPlayer.stop();
                oldPlayer.setTimeListener(null);
                oldPlayer.setCallback(null);
                oldPlayer.setPrepared(false);
            }
            // Keys are compared with ==, so the very instance that was selected must be passed, as
            // with enum constants.
            if (currentTrack == type) {
                current = player;
                current.setCallback(this.callback);
                current.setTimeListener(this.frameListener);
                current.setPrepared(autoPlay);
            }
            else{
                player.setPrepared(false);
            }
            tracks.put(type,player);
        }
    }

    public TrackPlayer getTrack(TRACK_TYPE trackType){
        // After release the map is null, so every lookup returns null.
        if (tracks == null){
            return null;
        }
        else {
            return tracks.get(trackType);
        }
    }

    /**
     * The same track is re-selected only when playOnPrepared is true, which runs its
     * stop-and-prepare cycle again. Example: with A current, selectTrack(B, false) detaches and
     * stops A, then attaches and prepares B; a second selectTrack(B, false) changes nothing.
     */
    public void selectTrack(TRACK_TYPE track, boolean playOnPrepared){
        if (currentTrack != track || playOnPrepared){
            if (currentTrack != null) {
                current = tracks.get(currentTrack);
                if (current != null) {
                    // Listeners are removed before stop, so the outgoing player no longer holds
                    // this player's callback while it stops.
                    current.setTimeListener(null);
                    current.setCallback(null);
                    current.stop();
                    current.setPrepared(false);
                }
            }
            if (track != null){
                current = tracks.get(track);
                if (current != null){
                    current.setCallback(this.callback);
                    current.setTimeListener(this.frameListener);
                    current.setPrepared(autoPlay);
                }
            }
            else{
                current = null;
            }
        }
        // A key with no registered player leaves current null, and currentTrack is then cleared as
        // well, so a key without a player is not reported as current.
        currentTrack = track;
        if (current == null){
            currentTrack = null;
        }
    }

    public TRACK_TYPE getCurrentTrack() {
        return currentTrack;
    }

    @Override
    public void setPrepared(boolean autoPlay) {
    }

    @Override
    public void prepare() {
        if (current != null){
            current.prepare();
        }
    }

    /**
     * Answers with a fixed false rather than asking the current player; isAutoPlay, isSeeking,
     * isLoading and isSegmentEnd do the same, and getDuration returns 0.
     */
    @Override
    public boolean hasAudio() {
        return false;
    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void setMuted(boolean muted){
        if (current != null){
            current.setMuted(muted);
        }
    }

    @Override
    public int getRepeatCount() {
        return 0;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode mode) {

    }

    @Override
    public boolean isSegmentEnd(int messageId) {
        return false;
    }

    @Override
    public void setStateListener(LoadingListener listener) {
    }

    @Override
    public boolean hasPoint(int point){
        if (current != null){
            return current.hasPoint(point);
        }
        else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (current != null){
            return current.isPlaying();
        }
        else{
            return false;
        }
    }

    @Override
    public boolean isSeeking() {
        return false;
    }

    @Override
    public boolean isStopping() {
        return current != null && current.isStopping();
    }

    /**
     * Stored even when no track is current, so a later selection picks it up.
     */
    @Override
    public void setCallback(PlayerCallback callback) {
        this.callback = callback;
        if (current != null){
            current.setCallback(callback);
        }
    }

    @Override
    public void removeEventListener(StatusListener listener) {
        if (current != null){
            current.removeEventListener(listener);
        }
    }

    @Override
    public void setEventListener(StatusListener listener) {
        if (current != null){
            current.setEventListener(listener);
        }
    }

    @Override
    public void seekTo2(int sentenceNum){
        if (current != null){
            current.seekTo2(sentenceNum);
        }
    }

    @Override
    public void setProgress(int percent){
        if (current != null){
            current.setProgress(percent);
        }
    }

    @Override
    public void jumpTo(int messageId){
        if (current != null){
            current.jumpTo(messageId);
        }
    }

    @Override
    public void toggle(){
    }

    @Override
    public void setSpeed(float speed){
        if (current != null){
            current.setSpeed(speed);
        }
    }

    @Override
    public void stop(){
        if (current != null){
            current.stop();
        }
    }

    @Override
    public void setVolume(int volume){
    }

    @Override
    public void setTimeListener(PlayerCore frameListener) {
        this.frameListener = frameListener;
        if (current != null){
            current.setTimeListener(frameListener);
        }
    }

    @Override
    public void setRepeatCount(int count){
        if (current != null){
            current.setRepeatCount(count);
        }
    }

    @Override
    public void pause2(){
    }

    @Override
    public void release(){
        if (current != null){
            current.release();
        }
        if (tracks != null){
            tracks.clear();
            tracks = null;
        }
    }

    @Override
    public void reset() {
        // Resets by passing this player to PlayerBinder.attach rather than touching the tracks.
        PlayerBinder.attach(this);
    }

    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Position, current time, total time and item duration come from the current player, or 0
     * without one.
     */
    @Override
    public int getPosition() {
        if (current != null){
            return current.getPosition();
        }
        else{
            return 0;
        }
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public boolean isEnded() {
        return current != null && current.isEnded();
    }

    @Override
    public void setAutoPlay(boolean autoPlay){
    }

    @Override
    public int getCurrentTime2(){
        if (current != null){
            return current.getCurrentTime2();
        }
        else{
            return 0;
        }
    }

    @Override
    public int getTotalTime() {
        if (current != null){
            return current.getTotalTime();
        }
        else{
            return 0;
        }
    }

    @Override
    public int getItemDuration(int index) {
        if (current != null){
            return current.getItemDuration(index);
        }
        else{
            return 0;
        }
    }

}
