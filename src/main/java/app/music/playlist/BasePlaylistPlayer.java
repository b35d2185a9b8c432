/*
 * Holds the in-memory state of a playlist player: the loaded playlists, the ordered item list with
 * a queued side list, and a cursor made of currentIndex and currentItem. It also keeps a playing
 * item and a prefetched item apart from the cursor. moveNext and setLooping move the cursor and
 * wrap it at either end, but they step on their own only in "tabulation" mode; in any other mode
 * they step only when isSelect is true. updateCurrent and syncCurrentIndex bring the cursor back
 * into range after the list changes, finding the current item again by equality. When repeat is
 * enabled, an item's remote music URLs are replaced with already downloaded local files, and
 * fetchItem can start downloads for the missing ones.
 */
package app.music.playlist;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;

import app.util.PermissionHelper;

import app.download3.DownloadResult;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlaylistPlayer implements PlaylistController {

    private final BaseActivity activity;
    private final ArrayList<MusicPlaylistItem> musicItems = new ArrayList<>();
    private final ArrayList<PlaylistItem> items = new ArrayList<>();
    protected final ArrayList<PlaylistItem> queuedItems = new ArrayList<>();
    /**
     * -1 means no current item. For a non-empty list, updateCurrent clamps it back into 0..size-1.
     */
    private int currentIndex = -1;
    /**
     * Besides backing isAvailable, this flag gates URL caching and the time copy in addItem.
     */
    protected boolean repeatEnabled;
    protected MusicPlaylistItem currentMusic;
    private PlaylistItem currentItem;
    private PlaylistItem playingItem;
    private PlaylistItem prefetchItem;
    /**
     * This is the default mode, the only one in which moveNext and setLooping step without
     * isSelect.
     */
    private String playMode = "tabulation";
    protected PlaybackListener listener;

    public BasePlaylistPlayer(BaseActivity activity) {
        this(activity, false);
    }

    public BasePlaylistPlayer(BaseActivity activity, boolean repeatEnabled) {
        this.repeatEnabled = repeatEnabled;
        this.activity = activity;
    }

    @Override
    public boolean isAvailable() {
        return repeatEnabled;
    }

    @Override
    public void loadPlaylists(List<MusicPlaylistItem> data, BooleanFinishListener listener) {
    }

    @Override
    public void loadPlaylist(MusicPlaylistItem playlistItem, BooleanFinishListener finishListener) {
    }

    @Override
    public void setItems(List<PlaylistItem> items, BooleanFinishListener finishListener) {

    }

    @Override
    public void fetchPlaylists(ValueCallback2<List<MusicPlaylistItem>> callback) {

    }

    @Override
    public void selectPlaylist(MusicPlaylistItem playlistItem) {

    }

    @Override
    public void setPlaylistData(List<MusicPlaylistItem> playlists, List<PlaylistItem> items, BooleanFinishListener finishListener) {
    }

    @Override
    public void changePlaylist(MusicPlaylistItem musicItem, BooleanFinishListener finishListener) {
    }

    // Replaces remote music URLs with already downloaded local paths; when required, downloads the missing ones.
    private void cacheMusicUrls(PlaylistItem item, boolean required) {
        // All four conditions must hold, or the URLs are left as they are. Entries not starting
        // with "http" are skipped, so paths already replaced are not looked up again.
        if (repeatEnabled && item != null && !item.isOldData && PermissionHelper.instance.hasStoragePermission(getActivity())) {
            for (int i = 0; i < item.musicUrls.size(); i++) {
                String musicUrl = item.musicUrls.get(i);
                if (musicUrl.startsWith("http")) {
                    // The target is the listen-music directory plus the text after the last slash;
                    // a URL ending in /a/song.mp3 maps to listenMusicDir + "song.mp3".
                    String localUrl = AppBootstrap.appRuntime.listenMusicDir + musicUrl.substring(musicUrl.lastIndexOf("/") + 1);
                    DownloadResult downloadResult = AppBootstrap.storageManager.findDownload(musicUrl);
                    if (downloadResult != null) {
                        // This replaces the entry in the item's own list, so everyone holding this
                        // item sees the local path.
                        item.musicUrls.set(i, downloadResult.path);
                    } else if (required) {
                        // The download is only started, and its callback is empty, so this entry
                        // is not rewritten when the download finishes.
                        AppBootstrap.courseManager.download(item.musicUrls.get(i), localUrl, (ok, message) -> {

                        });
                    }
                }
            }
        }
    }

    @Override
    public void addListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public List<PlaylistItem> getItems() {
        // Returns the live internal list, so changes made by a caller alter the player's state
        // directly.
        return items;
    }

    @Override
    public PlaylistItem getCurrentItem() {
        return currentItem;
    }

    @Override
    public MusicPlaylistItem getCurrentPlaylist() {
        return currentMusic;
    }

    @Override
    public int getIndex() {
        // Returns the number of items; the cursor position is what getCount returns.
        return items.size();
    }

    @Override
    public List<MusicPlaylistItem> getPlaylists() {
        return musicItems;
    }

    @Override
    public void setName(String playMode) {
    }

    @Override
    public int getCount() {
        return currentIndex;
    }

    @Override
    public PlaylistItem getLastItem() {
        return prefetchItem;
    }

    @Override
    public PlaylistItem getNextItem() {
        return playingItem;
    }

    @Override
    public void addItem(PlaylistItem item) {
        // Stored even when null, and returned by getNextItem.
        playingItem = item;
        if (item != null) {
            if (!TextUtils.isEmpty(item.playModeType)) {
                // A non-empty playModeType replaces the play mode, which changes how moveNext and
                // setLooping step.
                this.setDescription(item.playModeType);
            }

            if (repeatEnabled) {
                // Copies broadcastPace into current_time, then swaps in local copies that already
                // exist without starting any download.
                item.current_time = item.broadcastPace;
                cacheMusicUrls(item, false);
            }
        }
    }

    public void addItem2(PlaylistItem item) {
        items.add(item);
        // With no current item, updateCurrent syncs the index to -1, clamps it to 0 and takes the
        // item at index 0.
        if (getCurrentItem() == null) {
            updateCurrent();
        }
    }

    @Override
    public void setCurrentItem(PlaylistItem nextItem) {
        prefetchItem = nextItem;
    }

    @Override
    public void setDescription(String playMode) {
        this.playMode = playMode;
    }

    @Override
    public String getDescription() {
        return playMode;
    }

    protected PlaylistItem getItemAt(int index) {
        if (index < 0 || index >= items.size()) return null;

        return items.get(index);
    }

    protected void updateCurrent() {
        if (items.size() > 0) {
            syncCurrentIndex();

            // For example, 3 items with currentIndex 5 give index 2, and an unset -1 becomes 0.
            if (currentIndex >= items.size())
                currentIndex = items.size() - 1;
            else if (currentIndex < 0)
                currentIndex = 0;

            currentItem = items.get(currentIndex);
            cacheMusicUrls(currentItem, false);
        } else {
            currentIndex = -1;
            currentItem = null;
        }
    }

    protected void syncCurrentIndex() {
        if (currentItem != null) {
            for (int i = 0; i < items.size(); i++) {
                // equals is used and the loop stops at the first match, so among duplicates the
                // earliest wins. If nothing matches, currentIndex keeps its old value for the
                // caller to clamp.
                if (currentItem.equals(items.get(i))) {
                    currentIndex = i;
                    break;
                }
            }
        } else {
            currentIndex = -1;
        }
    }

    @Override
    public boolean moveNext(boolean isSelect) {
        if (items.size() > 0) {
            // For example, 3 items at index 2 in tabulation mode step to 3 and wrap to 0. In
            // another mode without isSelect, the index stays put and the same item becomes current
            // again.
            if (isSelect || TextUtils.equals(playMode, "tabulation"))
                currentIndex ++;

            if (currentIndex < 0)
                currentIndex = 0;
            if (currentIndex >= items.size())
                currentIndex = 0;

            currentItem = items.get(currentIndex);
            return true;
        }

        return false;
    }

    @Override
    public void selectIndex(int index) {
        currentIndex = index;
        // ArrayList.get throws for an index outside the list; updateCurrent then re-syncs to the
        // first equal item.
        currentItem = getItems().get(index);
        updateCurrent();
    }

    @Override
    public void nextItem() {
        // Both lists and the cursor are cleared, while playingItem, prefetchItem and the playlists
        // stay as they were.
        clearItems();
        currentIndex = -1;
        currentItem = null;
    }

    @Override
    public void fetchItem(ValueCallback2<PlaylistItem> callback) {
        if (currentItem == null) {
            updateCurrent();
        }
        // Passing true lets missing files start downloading, but the callback runs at once. It
        // receives the current item, which is null for an empty list.
        cacheMusicUrls(currentItem, true);
        callback.onValue(currentItem);
    }

    @Override
    public void removeItem(int index) {
        items.remove(index);
        refreshItemNumbers();
        // An earlier removal shifts the cursor so it stays on the same item: [a,b,c] at index 2
        // with remove(0) gives index 1, still c. Removing the current item keeps the index, so the
        // next item becomes current, or the new last one if the last was removed.
        if (currentIndex > index) {
            currentIndex--;
        }
        updateCurrent();
    }

    @Override
    public void setLooping(boolean isSelect) {
        if (items.size() > 0) {
            if (isSelect || TextUtils.equals(playMode, "tabulation"))
                currentIndex--;

            // For example, index 0 in tabulation mode steps to -1 and wraps to the last index; any
            // out-of-range index also lands on the last item.
            if (currentIndex < 0 || currentIndex >= items.size())
                currentIndex = items.size() - 1;
            currentItem = items.get(currentIndex);
        }
    }

    public BaseActivity getActivity() {
        return activity;
    }

    protected void clearItems() {
        items.clear();
        queuedItems.clear();
    }

    public void addItems(List<PlaylistItem> items) {
        // Numbers and the cursor are not updated here; refreshItemNumbers and updateCurrent do
        // that.
        this.items.addAll(items);
    }

    public void addQueuedItem(PlaylistItem item) {
        queuedItems.add(item);
    }

    public void refreshItemNumbers() {
        List<PlaylistItem> items = getItems();
        for (int index = 0; index < items.size(); index++) {
            PlaylistItem item = items.get(index);
            // number counts from 1 and index from 0, so the third item gets number 3 and index 2.
            item.number = index + 1;
            item.index = index;
        }
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public void setCurrentItem2(PlaylistItem currentItem) {
        this.currentItem = currentItem;
    }

    public void setCurrentMusic(MusicPlaylistItem currentMusic) {
        this.currentMusic = currentMusic;
    }

    protected void setMusicItems(List<MusicPlaylistItem> musics) {
        // Refills the same list object, so a list already returned by getPlaylists shows the new
        // contents.
        musicItems.clear();
        musicItems.addAll(musics);
    }
}
