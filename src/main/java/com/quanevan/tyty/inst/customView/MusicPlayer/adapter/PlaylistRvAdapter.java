/*
 * Binds music playlist rows whose look depends on a page state and an operate state, set through
 * updateState or updateStateAndRefresh. In the MUSIC page during ADDTOPLAYLIST, a row shows a
 * select mark unless it has hasAll set or equals currentPlaylist. In the PLAYLIST page during
 * EDIT, a row can be selected and renamed unless it has hasAll set or is of type "system". Tapping
 * the rename icon opens an InputDialog prefilled with the playlist name, and the entered text goes
 * to a RenameListener with the row position. viewStyler must be set before select marks are drawn.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.musicplaylist.MusicPlaylistItem;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistViewNew;

import app.helper.ClickThrottle;
import skin.MarkLanguageHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class PlaylistRvAdapter extends BaseQuickAdapter<MusicPlaylistItem, BaseViewHolder> {

    private MusicPlayerPlaylistViewNew.PageState pageState = MusicPlayerPlaylistViewNew.PageState.PLAYLIST;
    private MusicPlayerPlaylistViewNew.OperateState operateState = MusicPlayerPlaylistViewNew.OperateState.NULL;
    private MarkLanguageHelper viewStyler;
    private MusicPlaylistItem currentPlaylist;

    public PlaylistRvAdapter() {
        super(R.layout.item_playlist);
    }

    @Override
    protected void convert(BaseViewHolder h, final MusicPlaylistItem item) {

        TextView tvPlaylistName = (TextView) h.getView(R.id.tv_item_playlist_name);
        tvPlaylistName.setText(item.musicPlaylistName);
        TextView tvSelect = (TextView) h.getView(R.id.tv_label_select);
        ColorFiltImageView ivRename = (ColorFiltImageView) h.getView(R.id.playlist_name_edit);
        SkinUtils.setImageResource(ivRename, R.drawable.ls_listen_edit_playlist);
        // The listener is rebound on every bind, so the captured layout position stays current for
        // that row.
        bindEditClick(ivRename, item, h.getLayoutPosition());
        // In the MUSIC page with any operate state other than ADDTOPLAYLIST, only the name, the
        // rename icon image and its listener are bound.
        if (pageState == MusicPlayerPlaylistViewNew.PageState.MUSIC) {
            if (operateState == MusicPlayerPlaylistViewNew.OperateState.ADDTOPLAYLIST) {
                // The match against currentPlaylist relies on MusicPlaylistItem.equals; a null
                // currentPlaylist matches no row.
                if (item.hasAll || item.equals(currentPlaylist)) {
                    tvPlaylistName.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                    tvSelect.setVisibility(View.INVISIBLE);
                } else {
                    tvSelect.setVisibility(View.VISIBLE);
                    updateSelectIcon(tvSelect, item.select);
                    tvPlaylistName.setTextColor(SkinUtils.getColor(R.color.black_text_color_2));
                }
                ivRename.setVisibility(View.INVISIBLE);
            }
        } else if (pageState == MusicPlayerPlaylistViewNew.PageState.PLAYLIST) {
            if (operateState == MusicPlayerPlaylistViewNew.OperateState.EDIT) {
                if (item.hasAll || TextUtils.equals(item.musicPlaylistType, "system")) {
                    tvPlaylistName.setTextColor(SkinUtils.getColor(R.color.ls_color_light));
                    tvSelect.setVisibility(View.INVISIBLE);
                    ivRename.setVisibility(View.GONE);
                } else {
                    tvPlaylistName.setTextColor(SkinUtils.getColor(R.color.black_text_color_2));
                    tvSelect.setVisibility(View.VISIBLE);
                    ivRename.setVisibility(View.VISIBLE);
                }
                // This also runs for locked rows, but their mark is invisible, so the drawable is
                // not seen.
                updateSelectIcon(tvSelect, item.select);
            } else {
                tvPlaylistName.setTextColor(SkinUtils.getColor(R.color.black_text_color_2));
                tvSelect.setVisibility(View.GONE);
                ivRename.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateSelectIcon(TextView tvSelect, boolean select) {
        if (select)
            viewStyler.applyDrawable(tvSelect, R.drawable.ls_cell_theme_selected);
        else
            viewStyler.applyDrawable(tvSelect, R.drawable.icon_un_selected_multiple);
    }


    private void bindEditClick(View view, MusicPlaylistItem item, int position) {
        // 0x10 is passed to InputDialog as its request code; the position is captured at bind
        // time.
        view.setOnClickListener(v -> onRenameClick(item, 0x10, position, v));
    }


    private void onRenameClick(MusicPlaylistItem item, int requestCode, int viewId, View view) {
        ClickTracker.onClick(view);
        // When ClickThrottle.tryClick() returns false, the tap is dropped and no dialog opens.
        if (!ClickThrottle.tryClick()) {
            return;
        }
        // mContext is cast to BaseActivity, so the adapter must be built with a BaseActivity
        // context or this throws ClassCastException.
        InputDialog dlg = new InputDialog((BaseActivity) mContext, SkinUtils.getString(R.string.button_x_gai), item.musicPlaylistName, SkinUtils.getString(R.string.description_qsrgdmc), requestCode,
                value -> handleRename(view, viewId, value));
        dlg.show();
    }

    private void handleRename(View view, int viewId, String value) {
        // viewId carries the row position from bindEditClick. renameListener must be set before a
        // rename is confirmed.
        renameListener.onRename(view, viewId, value);
    }

    /**
     * 设置页面与操作状态，不刷新列表
     */
    public void updateState(MusicPlayerPlaylistViewNew.PageState pageState, MusicPlayerPlaylistViewNew.OperateState operateState, MusicPlaylistItem currentPlaylist) {
        updateStateAndRefresh(pageState, operateState, currentPlaylist, false);
    }

    /**
     * Stores all three values. With refresh false, rows keep their current look until the next
     * notifyDataSetChanged.
     */
    public void updateStateAndRefresh(MusicPlayerPlaylistViewNew.PageState pageState, MusicPlayerPlaylistViewNew.OperateState operateState,
                                      MusicPlaylistItem currentPlaylist, boolean refresh) {
        this.pageState = pageState;
        this.operateState = operateState;
        this.currentPlaylist = currentPlaylist;
        if (refresh) {
            this.notifyDataSetChanged();
        }
    }

    public void setViewStyler(MarkLanguageHelper viewStyler) {
        this.viewStyler = viewStyler;
    }

    public interface RenameListener {
        void onRename(View view, int viewId, String value);
    }

    private RenameListener renameListener;

    public void setRenameListener(RenameListener renameListener) {
        this.renameListener = renameListener;
    }
}
