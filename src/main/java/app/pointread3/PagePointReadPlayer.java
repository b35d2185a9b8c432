/*
 * Plays one audio track in short windows, one per point-read item, with pages marked by an array
 * of cumulative end times. selectItem looks up an item, turns its start and end into milliseconds,
 * seeks there, and then either plays through prepare or pauses. Progress handed to onStateChanged
 * goes on to onProgress, which reports the page to the callback. Once the position comes within 80
 * ms of the item end, onProgress pauses and signals completion. A busy flag around index changes
 * and a pause timestamp decide which progress ticks are ignored. Play-state changes reach the
 * loading listener unless setPrepared(false) turns them off.
 */
package app.pointread3;

import android.text.TextUtils;

import app.player.PlaybackInfo;
import app.player.StatusListener;
import app.player.PlayerBinder;
import app.player.PlayerCore;
import app.player.Player;
import app.player.TrackItem;
import app.player.listener.EmptyPlayerListener;
import app.callback.LoadingListener;

import com.quanevan.service.media.model.SPagePointRead;
import com.quanevan.service.media.model.SPointReadItem;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.tools.IntentUtils;

import java.util.Date;
import java.util.List;

import app.playback.PlayerCallback;
import app.playback.TrackPlayerSupport;

/**
 * 指读播放. pageIndex = 页码。 itemIndex = 指读序号
 */
public class PagePointReadPlayer implements PointReadPlayerApi, PlayerCore {

    static final String TAG = IntentUtils.getSimpleClassName(PagePointReadPlayer.class);

    private List<SPagePointRead> pagePointReads;
    /**
     * Cumulative page end positions in player-time units: page i runs from pageTimes[i-1] (0 for
     * page 0) to pageTimes[i], and the array length is the page count.
     */
    private int[] pageTimes;
    private TrackItem player;
    private LoadingListener listener;
    private int pageIndex = 0;
    private int itemIndex = 0;
    /**
     * Non-zero once paused; while it is set, onStateChanged drops all progress. Only prepare and
     * selectItem clear it.
     */
    private long pauseTimeMillis = 0L;
    private boolean dispatchEnabled = true;
    /**
     * Set by getName2; it blocks onProgress and a second onError2 until setMuted(true) or prepare
     * clears it.
     */
    private boolean ended = false;
    /**
     * Current item window in milliseconds; both values are 0 after a failed selection.
     */
    private int startMs = 0;
    private int endMs = 0;

    public boolean advancing= true;
    public PagePointReadPlayer() {
        pageCallback = new EmptyPlayerListener();
        busy = false;
    }

    private SPointReadItem findItem(int pageIndex, int itemIndex) {
        if (pageIndex >= 0 && itemIndex >= 0) {
            if (pagePointReads != null && pageIndex < pagePointReads.size()) {
                SPagePointRead pointRead = pagePointReads.get(pageIndex);
                if (pointRead.getItems() != null && itemIndex < pointRead.getItems().size()) {
                    return pointRead.getItems().get(itemIndex);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isItemLong(int pageIndex, int itemIndex) {
        SPointReadItem item = findItem(pageIndex, itemIndex);
        // An item counts as long when end minus start exceeds 100 in the item's own units, the
        // same values selectItem multiplies by 1000.
        return  item != null && (item.end - item.start) > 100;
    }

    @Override
    public void setMuted(boolean muted) {

        if (pauseTimeMillis == 0L) {
            pauseTimeMillis = new Date().getTime();
        }

        // true rewinds to the current item's start and clears ended; false leaves the position
        // where it is.
        if (muted) {
            player.setPosition(startMs);
            ended = false;
        }

        player.pause();
        notifyPlayState(false);
    }

    @Override
    public void jumpTo(int progressMillis) {
        // not support
    }


    private boolean busy;

    public void setBusy(boolean busy) {
        synchronized (this) {
            this.busy = busy;
        }
    }

    public void notifyPlayState(boolean on) {
        if (listener != null && dispatchEnabled) {
            listener.onStateChanged(on);
        }
    }

    public void onProgress(int milliSeconds, ePlayerStatus status) {
        if (ended || status == ePlayerStatus.Stop) {
            return;
        }

        if (pageIndex >= 0 && pageIndex < pageTimes.length) {
            // Reports the current page on every accepted tick, but not once getName2 has moved
            // pageIndex past the last page.
            pageCallback.onSeek(pageIndex);
        }

        // 接近当前指读项的结束位置时停止
        if (endMs < milliSeconds + 80) {
            setMuted(false);
            advancing = true;
            pageCallback.onComplete();
            notifyPlayState(false);
        }
    }


    @Override
    public void onStateChanged(int milliSeconds, ePlayerStatus status, PlaybackInfo info) {


        // Ticks that arrive while a selection or prepare is changing state are dropped.
        if (isBusy()) {
            return;
        }


        // After a pause no progress is handled, so onComplete fires at most once per prepare.
        if (pauseTimeMillis > 0L) {
            return;
        }
        try {
            onProgress(milliSeconds, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getPosition() {
        return pageIndex;
    }

    public void setItemIndex(int index) {
        itemIndex = index;
    }

    @Override
    public int getItemDuration(int index) {

        return 0;
    }

    @Override
    public boolean hasAudio() {
        return true;
    }

    @Override
    public void pause2() {
    }

    @Override
    public void prepare() {

        setBusy(true);
        pauseTimeMillis = 0L;
        ended = false;
        setBusy(false);

        // A page whose end time is 0 or less is left unplayed. An index outside the pages, as
        // getName2 leaves it, restarts through setRepeatCount(0) at page 0 with the current item
        // position.
        if (pageIndex >= 0 && pageIndex < pageTimes.length) {
            if (pageTimes[pageIndex] <= 0) {
                return;
            }
            player.prepare();
            notifyPlayState(true);
        } else {
            setRepeatCount(0);
        }
    }

    public boolean isBusy() {
        synchronized (this) {
            return busy;
        }
    }

    public void seekItem(int page, int item) {
        SPointReadItem pointReadItem = findItem(page, item);

        if (pointReadItem != null) {
            this.selectItem(page, item, true);
        }
    }

    private PlayerCallback pageCallback;

    /**
     * When no such item exists, it returns false and zeroes the window, leaving the indices
     * unchanged. On success, the indices change inside the busy bracket and the player seeks to
     * the item start; prepare then plays the item, or setMuted(false) pauses there.
     */
    public boolean selectItem(int page, int item, boolean seekAndPlay) {
        SPointReadItem pointReadItem = findItem(page, item);
        if (pointReadItem != null) {
            setBusy(true);
            pageIndex = page;
            itemIndex = item;
            pauseTimeMillis = 0L;
            setBusy(false);

            // Times 1000, truncated toward zero: 1.2345 becomes 1234.
            startMs = (int) (pointReadItem.start * 1000);
            endMs = (int) (pointReadItem.end * 1000);
            player.setPosition(startMs);
            if (seekAndPlay) {
                prepare();
            } else {
                setMuted(false);
            }
            return true;
        } else {
            startMs = 0;
            endMs = 0;
            return false;
        }
    }

    @Override()
    public int getTotalTime() {
        if (player != null) {
            return player.getPlayerTime();
        }

        return 0;
    }


    @Override
    public void setAutoPlay(boolean autoPlay) {
        // not support
    }

    @Override
    public void setCallback(PlayerCallback callback) {
        if (callback == null) {
            // A null callback becomes a no-op listener, so onProgress and getName2 call it without
            // null checks until release.
            pageCallback = new EmptyPlayerListener();
        } else {
            pageCallback = callback;
        }
    }

    @Override
    public boolean isSegmentEnd(int page) {
        boolean b = false;
        if (pagePointReads != null && page < pagePointReads.size()) {
            SPagePointRead pointRead = pagePointReads.get(page);
            b = pointRead != null && pointRead.getItems() != null && pointRead.getItems().size() != 0;

            b = b && player != null && !TextUtils.isEmpty(player.getTrackName());
        }

        return b;
    }


    @Override
    public void stop() {
        player.stop();
        notifyPlayState(false);
    }

    @Override
    public void onStop2() {
        notifyPlayState(false);
    }

    @Override
    public boolean hasPoint(int pageIndex) {
        return selectItem(pageIndex, itemIndex, false);
    }

    @Override
    public void toggle() {
        if (isPlaying()) {
            stop();
        } else {
            prepare();
        }
    }

    @Override
    public String getName2() {
        // onError2 fires once per end. pageIndex then moves one past the last page, so onProgress
        // stops reporting pages and the next prepare restarts from page 0.
        if(!ended) {
            pageCallback.onError2();
            ended = true;
        }
        pageIndex = pageTimes.length;
        notifyPlayState(false);
        return null;

    }

    @Override
    public int getCurrentTime2() {
        return getItemDuration(pageIndex);
    }

    @Override
    public void setEventListener(StatusListener eventListener) {
        // not support
    }

    @Override
    public void removeEventListener(StatusListener listener) {
        // not support
    }

    /**
     * Returns how far the position is into the current page: with pageTimes {3000, 7000}, page 1
     * and position 5000, it gives 5000 − 3000 = 2000. It returns 0 when the page end is below 100,
     * when the position is within 100 of that end, or when the position has not passed the page
     * start.
     */
    @Override
    public int getRepeatCount() {
        int result = 0;
        if (pageIndex >= 0 && pageIndex < pageTimes.length) {
            int pageEnd = pageTimes[pageIndex];
            if (pageEnd >= 100) {
                int pagePosition = player.getCurrentTime();
                if ((pageEnd - pagePosition) >= 100) {
                    int pageStart = 0;
                    if (pageIndex > 0) {
                        pageStart = pageTimes[pageIndex - 1];
                    }
                    if (pagePosition > pageStart) {
                        result = pagePosition - pageStart;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean isEnded() {
        return player != null && player.getStatus() == ePlayerStatus.Pause;
    }

    @Override
    public void release() {
        this.pageCallback = null;
    }

    public PagePointReadPlayer(String trackUrl, int[] pageTimes, List<SPagePointRead> pagePointReads) {
        this.pageTimes = pageTimes;
        this.pagePointReads = pagePointReads;

        player = new TrackItem(trackUrl, this, 100);
        this.pageCallback = new EmptyPlayerListener();
        busy = false;
    }

    @Override
    public int getDuration() {
        return pageTimes.length;
    }

    @Override
    public void setPrepared(boolean prepared) {
        // false silences notifications to the loading listener without touching playback.
        dispatchEnabled = prepared;
    }

    @Override
    public void setTimeListener(PlayerCore timeListener) {
    }

    @Override
    public boolean isSeeking() {
        return advancing;
    }

    @Override
    public void setPlayMode(ePhotoShowPlayMode eplaymode) {

    }

    @Override
    public boolean isAutoPlay() {
        return false;
    }

    @Override
    public void setProgress(int progressInMillis) {

    }

    @Override
    public void seekTo2(int seekTo) {

    }

    @Override
    public boolean isPlaying() {
        return player.getStatus() == ePlayerStatus.Playing;
    }

    @Override
    public boolean isStopping() {
        return player != null && player.getStatus() == ePlayerStatus.Stop;
    }

    @Override
    public boolean isLoading() {
        return false;
    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void reset() {
        TrackPlayerSupport.reset(this);
    }

    @Override
    public void setVolume(int volume) {

    }

    @Override
    public void setRepeatCount(int repeat) {
        // Treats the value as a page index: selects that page at the current item position and
        // plays it.
        this.selectItem(repeat, itemIndex, true);
    }

    @Override
    public void setStateListener(LoadingListener listener) {
        this.listener = listener;
    }

    @Override
    public void attach(Player player) {
        PlayerBinder.bind(this, player);
    }

}
