/*
 * Shows the playlist panel of the music player: a ListView filled by a GridListAdapterView that
 * pulls its rows from this view's load(), plus add, delete, clear-all, time-limit and "all"
 * controls. onFinishInflate finds the children and builds the adapter. The player screen then
 * wires the panel through setActivity, setMusicPlayerView, setPlayer, setPlaylist and
 * setViewsMarkChangeSkin, and setPlaylist registers this view as a playlist listener. Row taps
 * either move the PlayerControl or, in delete mode, ask before removing the item. The deleteMode
 * flag is read by bindItem to swap each row's remove button and duration text.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.cell.PlaylistCell;
import app.session.DataSource2;
import app.session.ListCallback;
import app.dialog3.SpeedSetDialog;
import ui.paging.GridListAdapterView;
import app.player2.PlayerPanel;
import app.music.playlist.PlaybackListener;
import app.music.playlist.PlayerControl;
import app.music.playlist.PlaylistController;
import app.music.playlist.PlaylistPresenter;
import prompt.ActionListener;
import resource.SkinUtils;
import skin.MarkLanguageHelper;
import tracking.ClickTracker;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.app.AppInitializer;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;

/**
 * Serves as the PlayerPanel the player screen drives, as the DataSource2 the adapter loads rows
 * from, and as the PlaybackListener that setPlaylist registers on the playlist.
 */
public class MusicPlayerPlaylistView extends AutoLinearLayout implements PlayerPanel, DataSource2<PlaylistItem>, PlaybackListener {

    public enum ESpeedPosition {
        TOP,
        BOTTOM
    }

    ListView listView;
    ImageTextContainer addButton;
    private ImageTextContainer removeButton;
    ImageTextContainer clearAllButton;

    public ImageTextContainer timeLimitButton;
    private ActionListener playerViewInterface;
    private BaseActivity activity;
    private MusicPlayView musicPlayerView;
    PlaylistController playlist;
    PlayerControl player;

    /**
     * Built in onFinishInflate with this view as its data source; release sets it to null, so the
     * panel must not be refreshed after release.
     */
    GridListAdapterView<PlaylistItem, PlaylistCell, ListView> adapter;
    MessageDialog dialog;

    private AutoRelativeLayout discLyricLayout;
    public TextView remainTimeText;

    private SpeedSetDialog speedDialog;
    private float speed;


    private MarkLanguageHelper skinMarker;


    private View lineView;
    private AutoRelativeLayout bottomLayout;
    private ColorFilterTextView allButton;

    /**
     * When true, rows show their remove button instead of their duration, and taps open the remove
     * dialog. removeItemConfirmed clears it once the playlist index reaches 0, and resetPlaylist
     * clears it as well.
     */
    boolean deleteMode = false;

    public MusicPlayerPlaylistView(Context context) {
        this(context, null);
    }

    public MusicPlayerPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        // bindItem and onPause check this reference for null before using it.
        musicPlayerView = null;
        super.onDetachedFromWindow();
    }

    /**
     * Flips delete mode and swaps the toolbar. In delete mode the remove button loses its image
     * and reads as cancel, clear-all shows and add hides. The final refresh redraws every row
     * through bindItem.
     */
    private void toggleDeleteMode(View v) {
        // With no playlist, or a playlist index of 0, a toast is shown and the mode stays
        // unchanged.
        if (playlist == null || playlist.getIndex() == 0) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.message_tst_no_content_oh));
            return;
        }
        deleteMode = !deleteMode;
        // When the flag turns true but the adapter has no rows, the else branch restores the
        // normal toolbar while deleteMode itself stays true.
        if (deleteMode && adapter != null && adapter.getCount() > 0) {
            removeButton.setImageInvisible(true);
            skinMarker.markText(removeButton.getTextView(), R.string.musicplayer_delete_cancel);
            clearAllButton.setVisibility(View.VISIBLE);
            addButton.setVisibility(GONE);
        } else {
            removeButton.setImageInvisible(false);
            skinMarker.markText(removeButton.getTextView(), R.string.musicplayer_delete);
            clearAllButton.setVisibility(View.GONE);
            addButton.setVisibility(VISIBLE);
        }
        adapter.onRefresh();
    }


    /**
     * Looks up every child view and builds the adapter. setPlaylist and setViewsMarkChangeSkin use
     * these fields, so they can only run after inflation.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        SkinUtils.setViewBackground(MusicPlayerPlaylistView.this, R.drawable.bg_item_white_radius_left_bottom_20);
        listView = findViewById(R.id.playlist_list);
        listView.setDividerHeight(0);
        addButton = (ImageTextContainer) findViewById(R.id.playlist_add_btn);
        bottomLayout = (AutoRelativeLayout) findViewById(R.id.rl_bottom_layout);
        // A tap on the bottom bar is only passed to the click tracker.
        bottomLayout.setOnClickListener(v -> ClickTracker.onClick(v));
        updateAddButtonAlpha();
        this.lineView = findViewById(R.id.line_view);
        allButton = findViewById(R.id.btn_all);
        allButton.setOnClickListener(v -> {
            onAllClick(v);
        });

        removeButton = (ImageTextContainer) findViewById(R.id.playlist_remove_btn);
        removeButton.getTextView().setMaxLines(1);
        clearAllButton = (ImageTextContainer) findViewById(R.id.playlist_clear_all);
        clearAllButton.getTextView().setMaxLines(1);

        remainTimeText = (TextView) findViewById(R.id.disc_time_total_remain);


        RelativeLayout toolbar = findViewById(R.id.playlist_toolbar);
        // consume all touches on the toolbar so they don't reach views underneath
        toolbar.setOnTouchListener((v, e) -> true);

        timeLimitButton = (ImageTextContainer) findViewById(R.id.playlist_time_limit);

        discLyricLayout = (AutoRelativeLayout) findViewById(R.id.rl_disc_lyric);

        addButton.setmOnclick(view -> onAddClick(view));
        removeButton.setmOnclick(view -> toggleDeleteMode(view));

        // Before a playlist is set, or when it is not empty, only add is shown; setPlaylist
        // adjusts these again later.
        if (playlist == null || !playlist.isEmpty()) {
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            clearAllButton.setVisibility(View.GONE);
        }

        // The adapter pulls its rows through this view's load, calls onItemClick on taps, and
        // calls bindItem for each row's extra binding.
        adapter = new GridListAdapterView<>(listView, PlaylistCell.getCreator(), LayoutInflater.from(getContext()), this);
        adapter.setCellListener((position, dataItem, itemView) -> onItemClick(position, dataItem, itemView));
        adapter.setViewBinder((position, dataItem, itemView) -> bindItem(position, dataItem, itemView));

        clearAllButton.setmOnclick(view -> showClearAllDialog(view));
    }


    /**
     * Add is drawn at half opacity when the app settings disable adding; onAddClick checks the
     * same setting.
     */
    private void updateAddButtonAlpha() {
        if (AppBootstrap.appSettings.isAddEnabled() == true) {
            addButton.setAlpha(1.0f);
        } else {
            addButton.setAlpha(0.5f);
        }
    }

    /**
     * The dialog is created once, with the activity given to setActivity, and reused afterwards;
     * the chosen speed goes to onSpeedSelected.
     */
    public void showSpeedDialog() {
        if (speedDialog == null) {
            speedDialog = new SpeedSetDialog(activity,
                    speed -> onSpeedSelected(speed));
        }

        if (!speedDialog.isShowing()) {
            speedDialog.show();
        }
    }

    /**
     * The start, complete, progress, error and stop callbacks need no action in this panel.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onProgress() {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRefresh() {
        // Refreshing re-runs load and bindItem, so the rows pick up playlist and player changes.
        adapter.onRefresh();
    }

    /**
     * Called when the playing item or the play state changed: the rows are redrawn so the playing
     * mark follows.
     */
    @Override
    public void show3() {
        adapter.onRefresh();
    }

    @Override
    public TextView getRemainTimeRt() {
        return remainTimeText;
    }

    @Override
    public AutoRelativeLayout getSetTimeLimit() {
        return discLyricLayout;
    }

    @Override
    public void hide() {
        // Hiding only redraws the rows.
        adapter.onRefresh();
    }

    /**
     * Registers the adapter again, refreshes the title on the player view if one is attached, and
     * selects the row given by setSelected.
     */
    @Override
    public void onPause() {
        adapter.register();

        if (musicPlayerView != null) {
            musicPlayerView.setMusicTitle();
        }

        setSelected();
    }


    /**
     * Clears the activity, player view and skin marker, and calls the adapter's onReady before
     * dropping it. The panel must be set up again before any further use.
     */
    @Override
    public void release() {
        this.musicPlayerView = null;
        this.activity = null;
        this.skinMarker = null;
        if (adapter != null) {
            adapter.onReady();
            adapter = null;
        }
    }

    @Override
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setMusicPlayerView(MusicPlayView musicPlayerView) {
        this.musicPlayerView = musicPlayerView;
    }

    @Override
    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    /**
     * Adjusts the toolbar to the playlist's isEmpty state, then registers this view as a listener,
     * registers the adapter and selects a row. Passing null only stores it.
     */
    @Override
    public void setPlaylist(PlaylistController playlist) {
        this.playlist = playlist;
        if (playlist != null) {
            // When isEmpty is true, add shows only if adding is enabled and remove becomes
            // visible. Otherwise add, the divider line, the bottom bar and the delete container
            // are all hidden.
            if (playlist.isEmpty()) {
                if (AppBootstrap.appSettings.isAddEnabled()) {
                    addButton.setVisibility(View.VISIBLE);
                }
                removeButton.setVisibility(View.VISIBLE);
            } else {
                addButton.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                findViewById(R.id.playlist_delete_container).setVisibility(View.GONE);
            }

            playlist.addListener(this);
            adapter.register();
            setSelected();
        }
    }

    @Override
    public void setPlayerViewInterface(ActionListener l) {
        playerViewInterface = l;
    }

    /**
     * Hands the adapter the playlist's items, or an empty list when no playlist is set.
     */
    @Override
    public void load(ListCallback<PlaylistItem> callback) {
        if (playlist != null) {
            callback.onDataLoaded(playlist.getItems(), null);
        } else {
            callback.onDataLoaded(new ArrayList<PlaylistItem>(), null);
        }
    }

    /**
     * In delete mode a tap opens the remove dialog and returns false. Otherwise a tap on the row
     * equal to player.getPosition() calls onPrevious on the player view interface and refreshes.
     * Any other row goes to player.seekTo. Both of these paths return true.
     */
    private boolean onItemClick(int position, PlaylistItem dataItem, PlaylistCell cell) {
        if (deleteMode) {
            showRemoveItemDialog(dataItem);
            return false;
        }

        if (position == player.getPosition()) {
            playerViewInterface.onPrevious();
            adapter.onRefresh();
        } else {
            player.seekTo(position);
        }
        return true;
    }

    /**
     * Asks for confirmation, naming the item's lessonTitle; without an activity nothing is shown.
     * The new dialog replaces any earlier one held in the dialog field.
     */
    private void showRemoveItemDialog(final PlaylistItem item) {
        if (activity == null) {
            return;
        }

        dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_ycyp));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_dia_remove_item_from_listener_list_enq_s), item.lessonTitle));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), v -> removeItemConfirmed(item, v));

        dialog.show();
    }

    /**
     * Removes the item by its stored index. If the playlist index becomes 0, player.play is called
     * and delete mode and the toolbar return to normal, which needs skinMarker to be set.
     */
    private void removeItemConfirmed(final PlaylistItem item, View v) {
        playlist.removeItem(item.index);

        if (playlist.getIndex() == 0) {
            player.play();

            deleteMode = false;
            clearAllButton.setVisibility(View.GONE);
            removeButton.setImageInvisible(false);
            addButton.setVisibility(VISIBLE);
            skinMarker.markText(removeButton.getTextView(), R.string.musicplayer_delete);
        }

        // Runs only when the removed index equals the new count. Example: removing index 3 leaves
        // count 3; if the playlist index is 4 the player seeks to 0, otherwise it seeks to 4.
        if (item.index == playlist.getCount() && playlist.getIndex() == item.index + 1) {
            player.seekTo(0);
        } else if (item.index == playlist.getCount()) {
            player.seekTo(item.index + 1);
        }
    }

    /**
     * Confirming runs resetPlaylist; cancelling only closes the dialog.
     */
    private void showClearAllDialog(View v) {
        dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_qkmed));
        String msg = SkinUtils.getString(R.string.message_alt_clear_listen_list);
        dialog.setMessageText(msg);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), view -> resetPlaylist(view));

        dialog.show();
    }

    /**
     * Calls player.play and playlist.nextItem, then leaves delete mode and restores the normal
     * toolbar. skinMarker must already be set for the label change.
     */
    private void resetPlaylist(View v) {
        player.play();
        playlist.nextItem();

        deleteMode = false;
        clearAllButton.setVisibility(View.GONE);
        removeButton.setImageInvisible(false);
        addButton.setVisibility(VISIBLE);

        skinMarker.markText(removeButton.getTextView(), R.string.musicplayer_delete);
    }

    /**
     * Selects the adapter row at playlist.getCount(), raised to 0 if negative. The playlist is
     * used without a check, so one must be set.
     */
    public void setSelected() {
        int index = Math.max(playlist.getCount(), 0);
        adapter.selectPosition(index);
    }

    @Override
    public void setPlayingItem(int position) {
        adapter.selectPosition(position);
    }

    /**
     * Runs for every row: delete mode shows the remove button and hides the duration. Only the row
     * equal to player.getPosition() gets more. Its player view title is refreshed. While playing,
     * the portrait app shows an animated GIF in the state icon. When not playing, portrait shows a
     * static play icon. Other layouts write the item's number and a dot in either state.
     */
    private void bindItem(int position, PlaylistItem dataItem, PlaylistCell itemView) {
        itemView.removeBtn.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        itemView.durationText.setVisibility(deleteMode ? View.GONE : View.VISIBLE);

        if (position == player.getPosition()) {
            if (musicPlayerView != null) {
                musicPlayerView.setMusicTitle();
            }

            if (player.getStatus() == ePlayerStatus.Playing) {
                if (AppBootstrap.isPortraitApp()) {
                    // Glide is bound to the activity from setActivity, so the activity must be set
                    // before rows bind.
                    com.bumptech.glide.Glide.with(activity).asGif()
                            .load(R.drawable.ani_listen_playing_port)
                            .into(itemView.stateIcon);

                } else {
                    itemView.indexText.setText(String.valueOf(dataItem.number) + ".");
                }
            } else {
                if (AppBootstrap.isPortraitApp()) {
                    SkinUtils.setImageResource(itemView.stateIcon, R.drawable.ls_listen_play_portrait);
                } else {
                    itemView.indexText.setText(String.valueOf(dataItem.number) + ".");
                }
            }
        }
    }

    /**
     * Hides the all button and shows the divider only for a playlist whose isEmpty is true. For a
     * PlaylistPresenter, it then reloads the lessons from getDisplayLessons.
     */
    private void onAllClick(View view) {
        ClickTracker.onClick(view);
        ToastUtils.showToast(getContext(), "全部听力");
        allButton.setVisibility(View.GONE);
        lineView.setVisibility(playlist != null && playlist.isEmpty() ? View.VISIBLE : View.GONE);
        if (playlist instanceof PlaylistPresenter) {
            ((PlaylistPresenter) playlist).loadLessons(((PlaylistPresenter) playlist).getDisplayLessons());
        }
    }

    /**
     * Opens the add page only when a playlist exists, its isEmpty reports true, and adding is
     * enabled.
     */
    private void onAddClick(View view) {
        if ((playlist != null && playlist.isEmpty()) && AppBootstrap.appSettings.isAddEnabled()) {
            AppInitializer.mediaInit.navigator.openAddPage();
        }
    }

    /**
     * Only a MusicPlayerPresenter player takes the speed, with the selected row's audioPath or
     * null. The speed is then stored and the icon updated; for other players nothing changes.
     */
    private void onSpeedSelected(float selectedSpeed) {
        if (player instanceof MusicPlayerPresenter) {
            PlaylistItem item = adapter.getSelectedItem();
            ((MusicPlayerPresenter) player).setSpeed(selectedSpeed, item != null ? item.audioPath : null);
            this.speed = selectedSpeed;
            getDiscSpeedStatusImage();
        }

    }

    /**
     * Picks the icon by exact float comparison. 0.5, 0.75, 1, 1.25, 1.5 and 2 each have their own
     * icon; any other value, including the initial 0, gets the default. musicPlayerView must be
     * set.
     */
    public void getDiscSpeedStatusImage() {
        if (this.speed == 0.5f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_half);
        } else if (this.speed == 0.75f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_big_half);
        } else if (this.speed == 1f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one);
        } else if (this.speed == 1.25f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one_small_half);
        } else if (this.speed == 1.5f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_one_half);
        } else if (this.speed == 2f) {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo_two);
        } else {
            SkinUtils.setImageResource(musicPlayerView.speedBtn, R.drawable.ls_speed_left_logo);
        }
    }


    /**
     * Stores the marker and binds the four toolbar labels to their strings. It must run after
     * inflation, and before delete mode is toggled or a removal or clear runs, because those paths
     * use skinMarker.
     */
    @Override
    public void setViewsMarkChangeSkin(@NonNull MarkLanguageHelper mark) {
        this.skinMarker = mark;

        skinMarker.markText(timeLimitButton.getTextView(), R.string.musicplayer_timer);
        skinMarker.markText(addButton.getTextView(), R.string.button_t_jia);
        skinMarker.markText(removeButton.getTextView(), R.string.musicplayer_delete);
        skinMarker.markText(clearAllButton.getTextView(), R.string.musicplayer_remove_all);
    }

}
