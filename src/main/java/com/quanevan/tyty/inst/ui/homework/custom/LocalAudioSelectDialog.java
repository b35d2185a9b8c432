/*
 * Lets the user pick one song from a list passed in at construction, then reports the pick, an
 * empty choice or a cancel through LocalAudioListener. The dialog serves as both the PagedLoader
 * and the ViewHolderBinder of a RecyclerViewBinder. loadPage hands over the whole song list at
 * once, and bindHolder draws each row with its selected or unselected icon. Selection state lives
 * on the SongModel objects themselves. toggleSelectAt leaves at most one song marked, and the
 * confirm button reads it back through findSelectedSong.
 */
package com.quanevan.tyty.inst.ui.homework.custom;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.util.ToastUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.user.model.SongModel;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.ui.base.RecyclerAdapterBase;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

public class LocalAudioSelectDialog extends CommonDialog implements PagedLoader<SongModel>, ViewHolderBinder<SongModel, LocalAudioViewHolder> {

    private RecyclerView recyclerView;
    private AutoLinearLayout emptyLayout;
    private RecyclerViewBinder<SongModel, LocalAudioViewHolder> binder;
    private LocalAudioListener callback;
    /**
     * The same list is handed to the binder through loadPage. Its size also decides between the
     * empty layout and the list, and whether the empty toast is shown, so it must not be null.
     */
    private List<SongModel> songs;
    /**
     * When null, setupList falls back to the default select-local-music title resource.
     */
    private String title;

    public LocalAudioSelectDialog(BaseActivity context, List<SongModel> songs) {
        super(context, com.quanevan.tyty.common.R.style.common_dialog_style);
        this.songs = songs;
    }

    public interface LocalAudioListener {
        void onSongConfirmed(SongModel song);

        void onNoSelection();

        void onCancel();
    }

    public void setCallback(LocalAudioListener callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_select_local_audio);
        setCloseVisible(false);

        setupList();
        setupButtons();
    }

    private void setupButtons() {
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Cancel notifies the listener if one is set, then always closes.
                if (callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A selected song with a non-empty file URL goes to onSongConfirmed. A selected
                // song without a URL is delivered nowhere. No selection calls onNoSelection, after
                // a toast when the list is empty. With no listener set, none of this runs. The
                // final dismiss closes the dialog in every case.
                SongModel selectedSong = findSelectedSong();
                if (callback != null) {
                    if (selectedSong != null) {
                        if (!TextUtils.isEmpty(selectedSong.getFileUrl())) {
                            callback.onSongConfirmed(selectedSong);
                            dismiss();
                        }
                    } else {
                        if (songs.size() == 0) {
                            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_local_not_has_audio));
                        }
                        callback.onNoSelection();
                    }
                }
                dismiss();
            }
        });
    }

    private void setupList() {
        recyclerView = (RecyclerView) findView(R.id.recycleView);
        emptyLayout = (AutoLinearLayout) findView(R.id.empty_layout);
        // The song count at creation decides whether the placeholder or the list is visible.
        if (songs.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        if (this.title != null) {
            this.setTitleText(this.title);
        } else {
            this.setTitleText(SkinUtils.getString(R.string.title_select_local_music));
        }

        binder = new RecyclerViewBinder<SongModel, LocalAudioViewHolder>(getContext(), recyclerView, null, 0, 1);
        // This dialog is passed as both the page loader and the holder binder, so loadPage and
        // createHolder/bindHolder below supply the list's data and rows.
        binder.setup(this, this, -1);
        binder.refresh();
        binder.setOnItemClickListener(new RecyclerAdapterBase.OnItemClickListener<SongModel, LocalAudioViewHolder>() {
            @Override
            public void onItemClick(LocalAudioViewHolder holder, int position, SongModel data) {
                toggleSelectAt(position);
            }
        });

        // Back presses and outside touches cannot cancel the dialog, so closing is left to the two
        // buttons.
        setCancelable(false);
    }

    private void clearSelection() {
        for (SongModel song : binder.getItems()) {
            song.setSelect(false);
        }
    }

    /**
     * The old state is read before clearSelection wipes every flag. Tapping the selected row
     * unselects it, and tapping another row moves the selection there. For example, with row 2
     * selected and tapped: selected is true, all flags are cleared, and row 2 is set to false.
     */
    private void toggleSelectAt(int position) {
        boolean selected = binder.getItem(position).isSelect();
        clearSelection();
        binder.getItem(position).setSelect(!selected);

        // A full refresh lets both the previously selected row and the new one redraw their icons.
        binder.notifyDataChanged();
    }


    /**
     * Returns the first marked song, or null when none is marked. After toggleSelectAt this is the
     * only marked one.
     */
    private SongModel findSelectedSong() {
        for (SongModel song : binder.getItems()) {
            if (song.isSelect())
                return song;
        }
        return null;
    }


    @Override
    public void loadPage(int start, int count, ListCallback<SongModel> callback) {
        callback.onDataLoaded(songs, null);
    }

    @Override
    public LocalAudioViewHolder createHolder(ViewGroup parent, int position) {
        return new LocalAudioViewHolder(position, parent);
    }

    @Override
    public void bindHolder(LocalAudioViewHolder h, int position, SongModel song) {
        h.audioNameView.setText(song.getTitle() == null ? "" : song.getTitle());
        // A null singer, or the literal "<unknown>", shows a fixed unknown-author text instead.
        h.audioAuthorView.setText((song.getSinger() == null || "<unknown>".equals(song.getSinger())) ? "作者:未知" : song.getSinger());

        if (song.isSelect()) {
            h.selectIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_icon_blue_selected));
        } else {
            h.selectIcon.setImageDrawable(SkinUtils.getDrawable(R.drawable.ico_selected_n));
        }
    }
}
