/*
 * Describes the operations a playlist presenter exposes: registering PlaybackListener instances,
 * holding a list of MusicPlaylistItem playlists and the PlaylistItem entries of the selected one,
 * stepping through those entries by index, and sharing or building playlists from lessons.
 * Operations that load, fetch, change or share data report their outcome through a
 * BooleanFinishListener or ValueCallback2 passed in, not through a return value, so callers must
 * continue their work in those callbacks. Methods that take a Context need one from the caller for
 * any work tied to the Android platform.
 */
package app.music.playlist;

import android.content.Context;

import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.List;

public interface PlaylistController {

    void addListener(PlaybackListener listener);

    boolean isAvailable();

    void clear();

    List<PlaylistItem> getItems();

    void setItems(List<PlaylistItem> items, BooleanFinishListener finishListener);

    boolean isEmpty();

    void selectPlaylist(MusicPlaylistItem item);

    List<MusicPlaylistItem> getPlaylists();

    /**
     * Unlike fetchPlaylists, this takes the playlists from the caller and reports only success or
     * failure.
     */
    void loadPlaylists(List<MusicPlaylistItem> playlists, BooleanFinishListener listener);

    void fetchPlaylists(ValueCallback2<List<MusicPlaylistItem>> listener);

    void changePlaylist(MusicPlaylistItem item, BooleanFinishListener listener);

    void setPlaylistData(List<MusicPlaylistItem> playlists, List<PlaylistItem> playlistItems, BooleanFinishListener listener);

    String getName();

    void setName(String name);

    MusicPlaylistItem getCurrentPlaylist();

    void loadPlaylist(MusicPlaylistItem currentPlaylist, BooleanFinishListener listener);

    void setDescription(String description);

    String getDescription();

    void fetchItem(ValueCallback2<PlaylistItem> callback);

    void nextItem();

    void selectIndex(int index);

    void addItem(PlaylistItem item);

    void removeItem(int index);

    PlaylistItem getNextItem();

    PlaylistItem getLastItem();

    /**
     * Returns a boolean where nextItem returns nothing, so callers can tell from it whether the
     * move happened.
     */
    boolean moveNext(boolean repeat);

    void setLooping(boolean looping);

    int getCount();

    void shareItem(Context context, SShare share, BooleanFinishListener listener);

    void shareItems(Context context, List<SShare> shares);

    int getIndex();

    void createPlaylistFromLessons(List<SSimpleLesson> lessons, String name, String description, Context context, boolean isNew);

    PlaylistItem getCurrentItem();

    void setCurrentItem(PlaylistItem currentItem);
}
