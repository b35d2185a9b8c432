package com.quanevan.tyty.inst.app;

import android.content.Context;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.select.media.SelectMediaLauncher;

import java.util.List;

import app.music.playlist.PlaylistController;

/**
 * Holds the media selector, which AppInitializer.initApp creates only for customized builds.
 */
public class MediaSelectInitializer {
    public SelectMediaLauncher mediaSelector;

    public void createMediaSelector(Context context) {
        mediaSelector = new SelectMediaLauncher();
    }

    /**
     * The background music of the home and timetable screens: the playlist the screen shows and the
     * screen it plays for. One for the whole app, whichever name a screen reaches it by.
     */
    public static class MusicManager {
        private PlaylistController playlist;
        private BaseActivity activity;

        public void bind(PlaylistController playlist, BaseActivity activity) {
            this.playlist = playlist;
            this.activity = activity;
        }

        public void attach(PlaylistController playlist, BaseActivity activity) {
            bind(playlist, activity);
        }

        public PlaylistController getPlaylist() {
            return playlist;
        }

        public BaseActivity getActivity() {
            return activity;
        }

        /** An empty current list plays the user's first saved playlist, fetched from the server. */
        public void play() {
            PlaylistController current = playlist;
            if (current == null) {
                return;
            }
            current.fetchPlaylists(playlists -> playFirst(current, playlists));
        }

        private static void playFirst(PlaylistController current, List<MusicPlaylistItem> playlists) {
            if (playlists != null && !playlists.isEmpty()) {
                current.changePlaylist(playlists.get(0), null);
            }
        }

        /** Opens the media selector to add to an empty list; what is picked goes into the list. */
        public void openAddPage() {
            if (playlist == null || activity == null) {
                return;
            }
            SelectMediaLauncher launcher = new SelectMediaLauncher();
            launcher.attach(playlist, activity);
            launcher.launchSelector();
        }

        /** The screen is gone: the list is emptied and let go. */
        public void release() {
            if (playlist != null) {
                playlist.clear();
            }
            playlist = null;
            activity = null;
        }
    }

    private static final MusicManager MUSIC = new MusicManager();
    public final MusicManager musicManager = MUSIC;
    public final MusicManager playlistManager = MUSIC;
    public final MusicManager mediaPlayer = MUSIC;
    public final MusicManager player = MUSIC;
    public final MusicManager mediaHelper = MUSIC;
    public final MusicManager navigator = MUSIC;

    /** The screens' names for applyMediaSelectSetting with their activity. */
    public void init(BaseActivity activity, boolean enabled) {
        applyMediaSelectSetting(activity, enabled);
    }

    public void setup(BaseActivity activity, boolean enabled) {
        applyMediaSelectSetting(activity, enabled);
    }

    public void prepare(BaseActivity activity, boolean enabled) {
        applyMediaSelectSetting(activity, enabled);
    }

    public void attach(BaseActivity activity, boolean enabled) {
        applyMediaSelectSetting(activity, enabled);
    }

    public void register(BaseActivity activity, boolean enabled) {
        applyMediaSelectSetting(activity, enabled);
    }

    /**
     * Passes the enabled state on to the shared runtime setting.
     */
    public void applyMediaSelectSetting(Context context, boolean enabled) {
        AppBootstrap.appRuntime.mediaSelectSetting.update(context, enabled);
    }

}
