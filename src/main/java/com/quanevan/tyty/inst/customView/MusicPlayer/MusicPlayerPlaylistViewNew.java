/*
 * A panel that shows either the tracks of the current playlist or the list of playlists, and lets
 * the user play a track, select tracks or playlists, delete them, create or rename playlists and
 * copy tracks into other playlists. Two enum fields, pageState and operateState, act as a small
 * state machine: the show and enter methods set both, swap controls through setButtonsVisibility
 * and push the state into the two adapters, and every click handler branches on them. Selections
 * are kept twice, in selectedItems and selectedPlaylists and in each item's select flag, and the
 * helpers keep the two in step. Changes go to the PlaylistController through callbacks, which
 * return the view to a page, and the PlaybackListener callbacks refresh the adapters.
 * onFinishInflate must run before setPlaylist, and setViewsMarkChangeSkin before any mode switch,
 * because these use the views, adapters and skinHelper without null checks.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import prompt.ActionListener;

import app.music.playlist.PlaybackListener;
import app.music.playlist.PlayerControl;
import app.music.playlist.PlaylistController;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.WarningDialog;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.MusicPlayer.adapter.MusicRvAdapter;
import com.quanevan.tyty.inst.customView.MusicPlayer.adapter.PlaylistRvAdapter;
import com.zhy.autolayout.AutoConstraintLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import app.player2.PlayerPanel;
import app.dialog3.SpeedSetDialog;
import app.helper.ClickThrottle;
import skin.MarkLanguageHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerPlaylistViewNew extends AutoConstraintLayout implements PlaybackListener, PlayerPanel {

    final String tag = "MusicPlayerPlaylistViewNew";

    /**
     * The view starts on the track list in browse mode, which matches initViews hiding the
     * playlist recycler.
     */
    private PageState pageState = PageState.MUSIC;
    private OperateState operateState = OperateState.NULL;
    /**
     * Which list the page is built around; the playlist recycler can still be visible while this
     * stays MUSIC (see enterAddToPlaylistMode).
     */
    public enum PageState {
        PLAYLIST, MUSIC
    }
    /**
     * NULL is browsing, EDIT is multi-select for delete, and ADDTOPLAYLIST is picking target
     * playlists for the selected tracks.
     */
    public enum OperateState {
        NULL, EDIT,
        ADDTOPLAYLIST
    }

    public TextView remainTimeRt;
    private MarkLanguageHelper skinHelper;
    private BaseActivity activity;
    /**
     * Last speed picked in the speed dialog; it stays 0 until one is picked, so
     * getDiscSpeedStatusImage shows the default icon.
     */
    private float discSpeed;
    private SpeedSetDialog speedDialog;
    private MusicPlayView musicPlayerView;
    private PlayerControl player;
    private PlaylistController playlist;
    private ActionListener playerViewInterface;
    private AutoRelativeLayout setTimeLimitLayout;
    private RecyclerView musicRecyclerView, playlistRecyclerView;
    private ImageTextContainer backButton, addButton, playlistNameButton, editButton;
    public ImageTextContainer timeLimitButton;

    private ImageTextContainer selectAllButton;
    private ColorFilterTextView confirmButton;
    private ColorFilterTextView deleteButton, addToPlaylistButton;

    /**
     * Toggle flags for the select-all button; showMusicPage resets both, and showPlaylistPage
     * resets the playlist one.
     */
    private boolean allMusicSelected;
    /**
     * True when add-to-playlist mode was opened from a row menu and false when it came from edit
     * mode; onBackClick uses it to choose where to go back to.
     */
    private boolean fromAddToPlaylist;
    private boolean allPlaylistSelected;

    private MusicRvAdapter musicAdapter;
    private PlaylistRvAdapter playlistAdapter;

    /**
     * Tracks chosen for delete or add; a row menu action puts a single track here outside edit
     * mode, and onPause clears it.
     */
    private final List<PlaylistItem> selectedItems = new ArrayList<>();
    /**
     * Playlists chosen for delete, or as targets in add-to-playlist mode.
     */
    private final List<MusicPlaylistItem> selectedPlaylists = new ArrayList<>();

    public MusicPlayerPlaylistViewNew(Context context) {this(context, null);}
    public MusicPlayerPlaylistViewNew(Context context, AttributeSet attrs) {this(context, attrs, 0);}
    public MusicPlayerPlaylistViewNew(Context context, AttributeSet attrs, int defStyleAttr) {super(context, attrs, defStyleAttr);}

    @Override
    public void setPlaylist(PlaylistController playlist) {
        // The adapters and playlistNameButton are created in onFinishInflate, so this must come
        // after inflation.
        this.playlist = playlist;
        if (playlist != null) {
            playlistNameButton.setText(playlist.getCurrentPlaylist().musicPlaylistName);
            // The current playlist's hasAll flag is the same one showDeleteDialog uses to pick
            // between the delete and remove messages.
            musicAdapter.setDeleteAsRemove(currentHasAll());
            playlistAdapter.setViewStyler(skinHelper);
            musicAdapter.setViewStyler(skinHelper);
            musicAdapter.setNewData(this.playlist.getItems());
            this.playlist.addListener(this);
        }
    }

    @Override public void setPlayerViewInterface(ActionListener playerViewInterface) {this.playerViewInterface = playerViewInterface;}
    @Override public AutoRelativeLayout getSetTimeLimit() {return setTimeLimitLayout;}
    @Override public TextView getRemainTimeRt() {return remainTimeRt;}
    @Override public void setActivity(BaseActivity activity) {this.activity = activity;}
    @Override public void setMusicPlayerView(MusicPlayView musicPlayerView) {this.musicPlayerView = musicPlayerView;}
    @Override public void setPlayer(PlayerControl player) {this.player = player;}
    @Override public void setPlayingItem(int position) {}

    /**
     * Every later label change goes through the helper stored here; the confirm label set now is
     * replaced by enterMusicEditMode and enterAddToPlaylistMode.
     */
    @Override public void setViewsMarkChangeSkin(@NonNull MarkLanguageHelper helper) {
        skinHelper = helper;
        skinHelper.setText(timeLimitButton.getTextView(), R.string.musicplayer_timer);
        skinHelper.setText(addButton.getTextView(), R.string.description_t_jia);
        skinHelper.setText(playlistNameButton.getTextView(), R.string.description_qbgq);
        skinHelper.setText(editButton.getTextView(), R.string.button_b_ji_bian);
        skinHelper.setText(selectAllButton.getTextView(), R.string.button_all_selected);
        skinHelper.setText(confirmButton, R.string.button_b_ji_bian);
        skinHelper.setText(deleteButton, R.string.button_s_chu);
        skinHelper.setText(addToPlaylistButton, R.string.description_tjdgd);
        skinHelper.setText(backButton.getTextView(), R.string.button_f_hui);
    }

    /**
     * The order matters: bindListeners attaches to both adapters, so the recyclers must be set up
     * first.
     */
    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initMusicRecycler();
        initPlaylistRecycler();
        bindListeners();
    }

    private void initViews() {
        SkinUtils.setViewBackground(this, R.drawable.bg_item_white_radius_left_bottom_20);
        setTimeLimitLayout = findViewById(R.id.rl_disc_lyric);
        musicRecyclerView = findViewById(R.id.rv_music);
        playlistRecyclerView = findViewById(R.id.rv_playlist);
        timeLimitButton = findViewById(R.id.playlist_time_limit_new);
        remainTimeRt = findViewById(R.id.disc_time_total_remain);
        timeLimitButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_listen_time_icon_theme));
        playlistNameButton = findViewById(R.id.playlist_name);
        editButton = findViewById(R.id.playlist_edit);
        editButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_new_style_edit_detail));
        backButton = findViewById(R.id.playlist_back);
        addButton = findViewById(R.id.playlist_add_btn_new);
        selectAllButton = findViewById(R.id.playlist_select_all);
        confirmButton = findViewById(R.id.complete_or_confirm);
        deleteButton = findViewById(R.id.delete_music_playlist);
        addToPlaylistButton = findViewById(R.id.add_to_playlist);
        // The add button's alpha depends on a global setting read once here.
        updateAddButtonAlpha();
        playlistRecyclerView.setVisibility(GONE);
    }

    private void initMusicRecycler() {
        musicRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        musicAdapter = new MusicRvAdapter();
        musicRecyclerView.setAdapter(musicAdapter);
    }

    private void initPlaylistRecycler() {
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        playlistAdapter = new PlaylistRvAdapter();
        playlistRecyclerView.setAdapter(playlistAdapter);
    }

    private void bindListeners() {
        // setmOnclick is the container's own click hook; onAddPlaylistClick throttles it on its
        // own.
        addButton.setmOnclick(this::onAddPlaylistClick);
        playlistNameButton.setOnClickListener(this::onPlaylistNameClick);
        playlistAdapter.setRenameListener(this::onRenamePlaylist);
        playlistAdapter.setOnItemClickListener(this::onPlaylistItemClick);
        musicAdapter.setOnItemClickListener(this::onMusicItemClick);
        editButton.setOnClickListener(this::onEditClick);
        selectAllButton.setOnClickListener(this::onSelectAllClick);
        deleteButton.setOnClickListener(this::onDeleteClick);
        addToPlaylistButton.setOnClickListener(this::onAddToPlaylistClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
        backButton.setOnClickListener(this::onBackClick);
        // Row menu actions reuse the multi-select list: delete passes fromMenu true so a cancel
        // drops the single row, and add passes fromAdd true so back returns to the music page.
        musicAdapter.setMenuListener(new MusicRvAdapter.ItemMenuListener() {
            @Override public void onDelete(View v, int position) {
                selectedItems.add(musicAdapter.getData().get(position));
                showDeleteDialog(true);
            }
            @Override public void onAddToPlaylist(View v, int position) {
                selectedItems.add(musicAdapter.getData().get(position));
                loadMusicList(true);
            }
        });
    }

    /**
     * Half alpha is how the disabled state of the setting is shown on the add button.
     */
    private void updateAddButtonAlpha() {
        if (AppBootstrap.appSettings.isEnabled()) addButton.setAlpha(1f);
        else addButton.setAlpha(0.5f);
    }

    private void onAddPlaylistClick(View v) {
        // Rapid repeat taps are dropped before any state is read.
        if (!ClickThrottle.tryClick()) return;
        // On the music page the button only starts playback, and only when the playlist is empty
        // and the setting is enabled; on the playlist page it asks for a new playlist name.
        if (pageState == PageState.MUSIC) {
            if (playlist != null && playlist.isEmpty() && AppBootstrap.appSettings.isEnabled()) {
                AppInitializer.mediaInit.mediaPlayer.play();
            }
        } else {
            new InputDialog(getActivity(), SkinUtils.getString(R.string.title_t_shi), "",
                    SkinUtils.getString(R.string.description_qsrgdmc), 16, this::createPlaylist)
                    .show();
        }
    }

    /**
     * Blank or null names are ignored; otherwise a new item carrying only the name goes to
     * loadPlaylist, and the completion callback does nothing.
     */
    private void createPlaylist(String name) {
        if (TextUtils.isEmpty(name)) return;
        MusicPlaylistItem tmpPlaylist = new MusicPlaylistItem();
        tmpPlaylist.musicPlaylistName = name;
        playlist.loadPlaylist(tmpPlaylist, MusicPlayerPlaylistViewNew::onPlaylistCreated);
    }

    private static void onPlaylistCreated(boolean ok) {}

    private void onPlaylistNameClick(View v) {
        // The page switches only once the playlists arrive; a null list leaves the current page as
        // it is.
        ClickTracker.onClick(v);
        playlist.fetchPlaylists(this::onPlaylistsReceived);
    }

    private void onPlaylistsReceived(List<MusicPlaylistItem> items) {
        if (items != null) {
            showPlaylistPage(false);
            playlistAdapter.setNewData(items);
        }
    }

    /**
     * The adapter's own item is renamed in place before it is handed to selectPlaylist, so the
     * list shows the new name without a reload.
     */
    private void onRenamePlaylist(View v, int position, String text) {
        MusicPlaylistItem item = playlistAdapter.getData().get(position);
        item.musicPlaylistName = text;
        playlist.selectPlaylist(item);
    }

    /**
     * Routes taps by state: in add mode on the music page it toggles a target, on the playlist
     * page in browse it opens the playlist, and in edit it toggles a selection; other combinations
     * are ignored.
     */
    private void onPlaylistItemClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        if (pageState == PageState.MUSIC) {
            if (operateState == OperateState.ADDTOPLAYLIST) toggleItemSelect(position, true);
        } else if (pageState == PageState.PLAYLIST) {
            if (operateState == OperateState.NULL) {
                MusicPlaylistItem item = playlistAdapter.getData().get(position);
                // Tapping the playlist that is already current returns to the track list without a
                // reload.
                if (item.equals(playlist.getCurrentPlaylist())) showMusicPage();
                else playlist.changePlaylist(playlistAdapter.getData().get(position),
                        this::onPlaylistSwitched);
            } else toggleItemSelect(position, false);
        }
    }

    /**
     * The adapter reads the player status before stop is called, so row 0 is drawn with the status
     * from before the switch.
     */
    private void onPlaylistSwitched(boolean ok) {
        musicPlayerView.setMusicTitle();
        musicPlayerView.setProgress(0);
        showMusicPage();
        musicAdapter.refreshPlayStatus(0, player.getStatus());
        player.stop();
        playerViewInterface.onFinish();
    }

    private void onMusicItemClick(BaseQuickAdapter<?, ?> adapter, View v, int position) {
        // In edit mode, rows with isOldData cannot be selected; for other rows the flag and
        // selectedItems change together, and the select-all icon and action buttons are worked out
        // again.
        if (operateState == OperateState.EDIT) {
            PlaylistItem item = musicAdapter.getData().get(position);
            if (!item.isOldData) {
                item.select = !item.select;
                if (item.select) selectedItems.add(item);
                else selectedItems.remove(item);
                updateSelectAllIcon(isAllMusicSelected());
                updateAddDeleteState();
                musicAdapter.notifyItemChanged(position);
            }
        } else {
            // Tapping the row at the player's position goes to playerViewInterface.onPrevious and
            // redraws it with the status the player reports; any other row is sought to and marked
            // Playing right away.
            if (position == player.getPosition()) {
                playerViewInterface.onPrevious();
                musicAdapter.refreshPlayStatus(position, player.getStatus());
            } else {
                player.seekTo(position);
                musicAdapter.refreshPlayStatus(position, ePlayerStatus.Playing);
            }
        }
    }

    private void onEditClick(View v) {
        ClickTracker.onClick(v);
        // On the music page the icon and the delete and add buttons are reset before edit mode
        // starts, since selectedItems was cleared by the last showMusicPage.
        if (pageState == PageState.MUSIC) {
            updateSelectAllIcon(false);
            updateAddDeleteState();
            enterMusicEditMode();
        } else {
            enterPlaylistEditMode();
        }
    }

    private void onSelectAllClick(View v) {
        ClickTracker.onClick(v);
        // In add-to-playlist mode the playlist list is on screen while pageState is still MUSIC,
        // so select-all must toggle playlists there.
        if (pageState == PageState.MUSIC) {
            if (operateState != OperateState.ADDTOPLAYLIST) {
                toggleSelectAllMusic();
            } else {
                togglePlaylistSelectAll();
            }
        } else {
            togglePlaylistSelectAll();
        }
    }

    private void onDeleteClick(View v) {
        ClickTracker.onClick(v);
        // Deletes whatever the current selection is; fromMenu is false, so a cancel keeps the
        // selection.
        showDeleteDialog(false);
    }

    private void onAddToPlaylistClick(View v) {
        ClickTracker.onClick(v);
        // Passes false so back from add mode returns to track edit mode.
        loadMusicList(false);
    }

    private void onConfirmClick(View v) {
        ClickTracker.onClick(v);
        // On the track edit page confirm means done and drops the selection; in add mode it sends
        // the chosen playlists and tracks to setPlaylistData and goes back to the music page once
        // the callback runs; on the playlist page it leaves edit and reloads the list.
        if (pageState == PageState.MUSIC) {
            if (operateState == OperateState.EDIT) {
                showMusicPage();
            } else {
                playlist.setPlaylistData(selectedPlaylists, selectedItems, this::onSelectionApplied);
            }
        } else if (pageState == PageState.PLAYLIST) {
            showPlaylistPage(true);
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        // Back on the music page only acts in add mode; on the playlist page browse returns to
        // tracks and edit returns to playlist browse.
        if (pageState == PageState.MUSIC) {
            if (operateState == OperateState.ADDTOPLAYLIST) {
                if (fromAddToPlaylist) showMusicPage();
                else enterMusicEditMode();
            }
        } else if (pageState == PageState.PLAYLIST) {
            if (operateState == OperateState.NULL) showMusicPage();
            else if (operateState == OperateState.EDIT) showPlaylistPage(true);
        }
    }

    private void onSelectionApplied(boolean ok) {
        showMusicPage();
    }

    /**
     * Also called by enterPlaylistEditMode after the state change, so the adapter is redrawn in
     * the new mode. Only the list is cleared here; the items' select flags stay as they are.
     */
    @Override public void onStart() {
        selectedPlaylists.clear();
        playlistAdapter.updateStateAndRefresh(pageState, operateState, playlist.getCurrentPlaylist(), false);
        playlistAdapter.setNewData(playlist.getPlaylists());
    }

    @Override public void onComplete() {
        player.stop();
    }

    @Override public void onError() {
        musicPlayerView.setMusicTitle();
    }

    @Override public void onProgress() {
        musicPlayerView.setMusicTitle();
    }

    /**
     * Drops any track selection and reloads the track list from the controller, passing getCount
     * as the position.
     */
    @Override public void onPause() {
        selectedItems.clear();
        musicAdapter.updatePlayStatus(playlist.getCount(), player.getStatus(), false);
        LSLogUtils.d("MusicPlayerPlaylistViewNew" + "mPlaylist.allItems().size()=" + playlist.getItems().size());
        musicAdapter.setNewData(playlist.getItems());
    }

    @Override public void onStop() {
            musicPlayerView.setMusicTitle();
            if (player.getStatus() == ePlayerStatus.Playing) player.seekTo(playlist.getCount());
    }

    /**
     * Rows with isOldData are skipped because they cannot be selected, and an empty list counts as
     * all selected. For example, old, A selected, B unselected returns false at B.
     */
    private boolean isAllMusicSelected() {
        for (int i = 0; i < playlist.getItems().size(); i++) {
            if (!playlist.getItems().get(i).isOldData && !playlist.getItems().get(i).select) return false;
        }
        return true;
    }

    /**
     * Playlists with hasAll are skipped because toggleItemSelect never selects them; an empty list
     * returns true.
     */
    private boolean isAllPlaylistSelected() {
        List<MusicPlaylistItem> list = playlist.getPlaylists();
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).hasAll && !list.get(i).select) return false;
        }
        return true;
    }

    /**
     * Redraws the play status with the controller's count as the position.
     */
    @Override public void show3() {
        musicAdapter.refreshPlayStatus(playlist.getCount(), player.getStatus());
    }

    @Override public void hide() {}
    public BaseActivity getActivity() {return activity;}
    @Override public void release() {}

    /**
     * Flips the flag, rebuilds the selection, then updates the icon and buttons, and redraws the
     * whole list because every row's flag may have changed.
     */
    private void toggleSelectAllMusic() {
        allMusicSelected = !allMusicSelected;
        selectAllMusic(allMusicSelected);
        updateSelectAllIcon(allMusicSelected);
        updateAddDeleteState();
        musicAdapter.notifyDataSetChanged();
    }

    private void toggleItemSelect(int position, boolean fromPlaylistAdd) {
        MusicPlaylistItem item = playlistAdapter.getData().get(position);
        // hasAll playlists can never be selected, and in add mode the current playlist cannot be
        // its own target.
        if (item.hasAll || (item.equals(playlist.getCurrentPlaylist()) && fromPlaylistAdd)) return;
        item.select = !item.select;
        if (item.select) selectedPlaylists.add(item);
        else selectedPlaylists.remove(item);
        updateSelectAllIcon(isAllPlaylistSelected());
        updateDeleteState();
        // The confirm button counts only in add mode, while the delete state is updated every
        // time.
        if (operateState == OperateState.ADDTOPLAYLIST) updateConfirmState();
        playlistAdapter.notifyItemChanged(position);
    }

    private void togglePlaylistSelectAll() {
        // Select-all for playlists always hides the remaining-time text, even in add mode on the
        // music page.
        remainTimeRt.setVisibility(GONE);
        allPlaylistSelected = !allPlaylistSelected;
        selectAllPlaylists(allPlaylistSelected);
        updateSelectAllIcon(allPlaylistSelected);
        // pageState MUSIC here means add mode, so the confirm button is the one that counts; on
        // the playlist page it is delete.
        if (pageState == PageState.MUSIC) updateConfirmState();
        else updateDeleteState();
        playlistAdapter.notifyDataSetChanged();
    }

    private void updateSelectAllIcon(boolean selected) {
        selectAllButton.setImageDrawable(SkinUtils.getDrawable(selected ? R.drawable.ls_cell_theme_selected : R.drawable.icon_un_selected_multiple));
    }

    /**
     * Confirm stays disabled and drawn in the 40 percent theme color until at least one target
     * playlist is chosen.
     */
    private void updateConfirmState() {
        if (selectedPlaylists.size() == 0) {
            confirmButton.setClickable(false);
            confirmButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_opacity_40));
        } else {
            confirmButton.setClickable(true);
            confirmButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    /**
     * Delete and add-to-playlist for tracks share one rule: both are enabled only when at least
     * one track is selected.
     */
    private void updateAddDeleteState() {
        if (selectedItems.size() == 0) {
            deleteButton.setClickable(false);
            addToPlaylistButton.setClickable(false);
            deleteButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_opacity_40));
            addToPlaylistButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_opacity_40));
        } else {
            deleteButton.setClickable(true);
            addToPlaylistButton.setClickable(true);
            deleteButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            addToPlaylistButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    private void updateDeleteState() {
        if (selectedPlaylists.size() == 0) {
            deleteButton.setClickable(false);
            deleteButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme_opacity_40));
        } else {
            deleteButton.setClickable(true);
            deleteButton.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
        }
    }

    private void updateDeleteLabel() {
        if (playlist.getCurrentPlaylist().hasAll) {
            skinHelper.setText(deleteButton, R.string.button_s_chu);
        } else {
            skinHelper.setText(deleteButton, R.string.button_s_chu);
        }
    }

    /**
     * Ten flags in fixed order; the last one controls the playlist recycler rather than a button,
     * and the track recycler is not touched.
     */
    private void setButtonsVisibility(boolean back, boolean add, boolean time, boolean name,
                                      boolean edit, boolean selectAll, boolean confirm,
                                      boolean delete, boolean addToPlaylist, boolean list) {
        backButton.setVisibility(back ? VISIBLE : GONE);
        addButton.setVisibility(add ? VISIBLE : GONE);
        timeLimitButton.setVisibility(time ? VISIBLE : GONE);
        playlistNameButton.setVisibility(name ? VISIBLE : GONE);
        editButton.setVisibility(edit ? VISIBLE : GONE);
        selectAllButton.setVisibility(selectAll ? VISIBLE : GONE);
        confirmButton.setVisibility(confirm ? VISIBLE : GONE);
        deleteButton.setVisibility(delete ? VISIBLE : GONE);
        addToPlaylistButton.setVisibility(addToPlaylist ? VISIBLE : GONE);
        playlistRecyclerView.setVisibility(list ? VISIBLE : GONE);
    }

    /**
     * pageState stays MUSIC; the confirm button becomes done, and the track adapter is told about
     * edit mode so it can draw checkboxes. This is also the back target from add mode, and it
     * keeps selectedItems as they are.
     */
    private void enterMusicEditMode() {
        setTimeLimitLayout.setVisibility(GONE);
        remainTimeRt.setVisibility(GONE);
        operateState = OperateState.EDIT;
        updateDeleteLabel();
        skinHelper.setText(confirmButton, R.string.button_w_cheng);
        setButtonsVisibility(false, false, false, true, false, true, true, true, true, false);
        musicAdapter.setOperateState(operateState);
    }

    private void enterPlaylistEditMode() {
        setTimeLimitLayout.setVisibility(GONE);
        remainTimeRt.setVisibility(GONE);
        // selectedPlaylists is empty here because showPlaylistPage cleared it, so delete starts
        // disabled; onStart then reloads the list in the new state.
        updateDeleteState();
        updateSelectAllIcon(false);
        skinHelper.setText(deleteButton, R.string.button_s_chu);
        pageState = PageState.PLAYLIST;
        operateState = OperateState.EDIT;
        setButtonsVisibility(true, false, false, false, false, true, true, true, false, true);
        onStart();
    }

    /**
     * Restores the default page: the timer area comes back, both selections are cleared with their
     * flags, the name and delete mode are taken from the current playlist, which may have just
     * changed, and the adapter is redrawn in browse mode.
     */
    private void showMusicPage() {
        setTimeLimitLayout.setVisibility(VISIBLE);
        remainTimeRt.setVisibility(VISIBLE);
        clearMusicSelection();
        allMusicSelected = false;
        allPlaylistSelected = false;
        pageState = PageState.MUSIC;
        operateState = OperateState.NULL;
        skinHelper.setText(addButton.getTextView(), R.string.description_t_jia);
        playlistNameButton.setText(playlist.getCurrentPlaylist().musicPlaylistName);
        setButtonsVisibility(false, true, true, true, true, false, false, false, false, false);
        musicAdapter.setDeleteAsRemove(currentHasAll());
        musicAdapter.updateState(playlist.getCount(), player.getStatus(), operateState);
    }

    /**
     * loadItems is passed through to the adapter; callers pass false when they supply fresh data
     * themselves right after.
     */
    private void showPlaylistPage(boolean loadItems) {
        setTimeLimitLayout.setVisibility(GONE);
        remainTimeRt.setVisibility(GONE);
        allPlaylistSelected = false;
        clearPlaylistSelection();
        pageState = PageState.PLAYLIST;
        operateState = OperateState.NULL;
        skinHelper.setText(addButton.getTextView(), R.string.description_tjgd);
        setButtonsVisibility(true, true, false, false, true, false, false, false, false, true);
        playlistAdapter.updateStateAndRefresh(pageState, operateState, playlist.getCurrentPlaylist(), loadItems);
    }

    /**
     * pageState is left unchanged, which is why the handlers test for MUSIC together with
     * ADDTOPLAYLIST. The target selection is cleared before updateConfirmState so confirm starts
     * disabled.
     */
    private void enterAddToPlaylistMode(boolean fromAdd) {
        setTimeLimitLayout.setVisibility(GONE);
        remainTimeRt.setVisibility(GONE);
        fromAddToPlaylist = fromAdd;
        clearPlaylistSelection();
        updateConfirmState();
        operateState = OperateState.ADDTOPLAYLIST;
        skinHelper.setText(confirmButton, R.string.button_q_ding);
        setButtonsVisibility(true, false, false, false, false, true, true, false, false, true);
    }

    private void loadMusicList(boolean fromAdd) {
        // Fetches the playlists first; the mode switches only when a non-null list comes back.
        playlist.fetchPlaylists(items -> onMusicListLoaded(fromAdd, items));
    }

    private void onMusicListLoaded(boolean fromAdd, List<MusicPlaylistItem> items) {
        if (items != null) {
            enterAddToPlaylistMode(fromAdd);
            playlistAdapter.updateState(pageState, operateState, playlist.getCurrentPlaylist());
            playlistAdapter.setNewData(items);
        }
    }

    /**
     * Builds the confirm text from the selection, each name wrapped in 《 》. Rows with isOldData
     * use lessonTitle followed by bookTitle, so a track named Song and an old row with lesson L1
     * and book B1 give 《Song》《L1B1》.
     */
    private void showDeleteDialog(boolean fromMenu) {
        StringBuilder itemList = new StringBuilder();
        String message;
        if (pageState == PageState.MUSIC) {
            for (int i = 0; i < selectedItems.size(); i++) {
                PlaylistItem item = selectedItems.get(i);
                if (!item.isOldData) {
                    itemList.append("《").append(item.musicName).append("》");
                } else {
                    itemList.append("《").append(item.lessonTitle).append(item.bookTitle).append("》");
                }
            }
            // A playlist with hasAll gets the delete wording; any other playlist gets the remove
            // wording.
            if (playlist.getCurrentPlaylist().hasAll) {
                message = String.format(SkinUtils.getString(R.string.message_tst_del_music), itemList);
            } else {
                message = String.format(SkinUtils.getString(R.string.message_tst_remove_music), itemList);
            }
        } else {
            for (int i = 0; i < selectedPlaylists.size(); i++) {
                itemList.append("《").append(selectedPlaylists.get(i).musicPlaylistName).append("》");
            }
            message = String.format(SkinUtils.getString(R.string.message_tst_del_playlist), itemList);
        }
        new WarningDialog.WarningDialogBuilder(getActivity())
                .setTitle(SkinUtils.getString(com.quanevan.tyty.common.R.string.title_t_shi))
                .setMessage(message)
                .setCancelButton(SkinUtils.getString(R.string.button_q_xiao),
                        v -> onCancelDeleteClick(fromMenu, v))
                .setConfirmButton(SkinUtils.getString(R.string.button_q_ding), this::onConfirmDeleteClick)
                .create()
                .show();
    }

    /**
     * Only a single-row menu delete clears the selection on cancel; in edit mode the selection
     * stays for further changes.
     */
    private void onCancelDeleteClick(boolean fromMenu, View v) {
        ClickTracker.onClick(v);
        if (fromMenu) selectedItems.clear();
    }

    private void onConfirmDeleteClick(View v) {
        ClickTracker.onClick(v);
        // Tracks go to setItems and playlists to loadPlaylists, each with its own result handler.
        if (pageState == PageState.MUSIC) {
            playlist.setItems(selectedItems, this::onDeleteMusicResult);
        } else {
            playlist.loadPlaylists(selectedPlaylists, this::onDeletePlaylistResult);
        }
    }

    private void onDeleteMusicResult(boolean ok) {
        // The buttons are updated only if edit mode is still active; a menu delete made in browse
        // mode skips this.
        if (ok && operateState == OperateState.EDIT) {
            updateAddDeleteState();
            updateSelectAllIcon(false);
        }
    }

    private void onDeletePlaylistResult(boolean ok) {
        if (ok) {
            updateDeleteState();
            updateSelectAllIcon(false);
        }
    }

    private boolean currentHasAll() {
        return playlist.getCurrentPlaylist().hasAll;
    }

    public void showSpeedDialog() {
        // The dialog is created once and reused, and it is only shown when it is not already
        // showing, so repeated taps do not stack it.
        if (speedDialog == null) {
            speedDialog = new SpeedSetDialog(activity, this::onSpeedChanged);
        }
        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    private void onSpeedChanged(float speed) {
        // Only a MusicPlayerPresenter accepts a speed; when there is no current item the path
        // passed is null. The speed is stored before the icon is updated, because
        // getDiscSpeedStatusImage reads discSpeed.
        if (player instanceof MusicPlayerPresenter) {
            PlaylistItem item = playlist.getCurrentItem();
            String uri = item != null ? item.audioPath : null;
            ((MusicPlayerPresenter) player).setSpeed(speed, uri);
            discSpeed = speed;
            getDiscSpeedStatusImage();
        }
    }

    private void selectAllMusic(boolean select) {
        // Rebuilds the list from scratch; rows with isOldData get the flag but are never added.
        // With three rows, one old, select true gives two entries and three set flags.
        selectedItems.clear();
        for (int i = 0; i < playlist.getItems().size(); i++) {
            PlaylistItem item = playlist.getItems().get(i);
            if (select && !item.isOldData) selectedItems.add(item);
            item.select = select;
        }
    }

    private void selectAllPlaylists(boolean select) {
        selectedPlaylists.clear();
        List<MusicPlaylistItem> list = playlist.getPlaylists();
        for (int i = 0; i < list.size(); i++) {
            // hasAll playlists are never collected, nor is the current playlist when the call
            // comes from add mode on the music page; every flag is still set.
            if (select && !list.get(i).hasAll && !(pageState == PageState.MUSIC && list.get(i).equals(playlist.getCurrentPlaylist()))) {
                selectedPlaylists.add(list.get(i));
            }
            list.get(i).select = select;
        }
    }

    /**
     * Clears both the list and every flag so the adapters redraw with nothing checked.
     */
    private void clearMusicSelection() {
        selectedItems.clear();
        for (PlaylistItem item : playlist.getItems()) item.select = false;
    }

    private void clearPlaylistSelection() {
        selectedPlaylists.clear();
        for (MusicPlaylistItem item : playlist.getPlaylists()) item.select = false;
    }

    public void getDiscSpeedStatusImage() {
        //切换倍速模式
        if (discSpeed == 0.5f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_half);
        } else if (discSpeed == 0.75) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_big_half);
        } else if (discSpeed == 1.0f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one);
        } else if (discSpeed == 1.25f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one_small_half);
        } else if (discSpeed == 1.5f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one_half);
        } else if (discSpeed == 2.0f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_two);
        } else {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo);
        }
    }
}
