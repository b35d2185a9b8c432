/*
 * Binds music playlist rows and opens a popup menu for each row. The menu passes "add to playlist"
 * and "delete" on to an external ItemMenuListener. Owners push state in through updateState,
 * updatePlayStatus, refreshPlayStatus and setOperateState. convert reads focusPosition and
 * operateState on each bind, so a change only shows after notifyDataSetChanged. In the NULL state
 * rows get a numbered label and the focused row uses the theme color; in the EDIT state the menu
 * is hidden and a selection mark follows item.select. viewStyler must be set before any row binds,
 * and menuListener before any popup option is tapped.
 */
package com.quanevan.tyty.inst.customView.MusicPlayer.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.ePlayerStatus;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.ImageTextContainer;
import com.quanevan.tyty.inst.customView.MusicPlayer.MarqueeTextView;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayerPlaylistViewNew;

import app.device.SizeUtils;
import skin.MarkLanguageHelper;
import tracking.ClickTracker;
import resource.SkinUtils;

public class MusicRvAdapter extends BaseQuickAdapter<PlaylistItem, BaseViewHolder> {

    /**
     * Layout position of the row drawn as current. It is compared with getLayoutPosition() in
     * convert, so it must use the same indexing as the list data.
     */
    private int focusPosition = 0;
    private ePlayerStatus playerStatus = ePlayerStatus.Pause;
    private MusicPlayerPlaylistViewNew.OperateState operateState = MusicPlayerPlaylistViewNew.OperateState.NULL;
    /**
     * When true, the popup's delete option shows description_scgq instead of musicplayer_delete.
     * It is read only when a popup is built, so changing it needs no refresh.
     */
    private boolean deleteAsRemove;
    private MarkLanguageHelper viewStyler;

    @Override
    protected void convert(BaseViewHolder h, final PlaylistItem item) {

        TextView tvNo = (TextView) h.getView(R.id.tv_item_play_label);
        TextView tvLable = (TextView) h.getView(R.id.tv_item_play_num);
        ColorFiltImageView menu = (ColorFiltImageView) h.getView(R.id.iv_item_menu);
        SkinUtils.setImageResource(menu, R.drawable.ls_listen_menu_more_icon);
        menu.setOnClickListener(v -> onMenuClick(item, h, v));
        MarqueeTextView tvName = (MarqueeTextView) h.getView(R.id.tv_item_music_name);
        // Falls back to lessonTitle when musicName is null or empty.
        tvName.setText(TextUtils.isEmpty(item.musicName) ? item.lessonTitle : item.musicName);

        if (operateState == MusicPlayerPlaylistViewNew.OperateState.NULL) {
            menu.setVisibility(View.VISIBLE);
            //更新序号
            if (h.getLayoutPosition() == focusPosition) {
                tvName.setFocused(true);
                viewStyler.applyTextColor(tvName, R.color.ls_color_theme);
                viewStyler.applyTextColor(tvLable, R.color.ls_color_theme);
                tvLable.setVisibility(View.VISIBLE);
                tvNo.setVisibility(View.GONE);
            } else {
                tvName.setFocused(false);
                viewStyler.applyTextColor(tvName, R.color.black_text_color_2);
                viewStyler.applyTextColor(tvLable, R.color.black_text_color_2);
                tvLable.setVisibility(View.VISIBLE);
                tvNo.setVisibility(View.GONE);
            }
            // Numbering is 1-based from the layout position, so the row at position 2 reads "3.".
            tvLable.setText(String.valueOf(h.getLayoutPosition() + 1) + ".");
        } else if (operateState == MusicPlayerPlaylistViewNew.OperateState.EDIT) {

            tvName.setFocused(false);
            viewStyler.applyTextColor(tvName, R.color.black_text_color_2);
            menu.setVisibility(View.GONE);
            tvLable.setVisibility(View.VISIBLE);
            tvLable.setText(String.valueOf(h.getLayoutPosition() + 1) + ".");

            viewStyler.applyTextColor(tvName, R.color.black_text_color_2);
            viewStyler.applyTextColor(tvLable, R.color.black_text_color_2);

            // Old-data rows get no selection mark and a light name color, which overrides the
            // color applied just above. INVISIBLE still keeps the mark's space in the row.
            if (item.isOldData) {
                tvNo.setVisibility(View.INVISIBLE);
                viewStyler.applyTextColor(tvName, R.color.ls_color_light);
            } else {
                tvNo.setVisibility(View.VISIBLE);
                viewStyler.applyTextColor(tvName, R.color.black_text_color_2);
                // The selection drawable mirrors item.select, so a change to select made elsewhere
                // only shows after a rebind.
                if (item.select) {
                    viewStyler.applyDrawable(tvNo, R.drawable.ls_cell_theme_selected);
                } else {
                    viewStyler.applyDrawable(tvNo, R.drawable.icon_un_selected_multiple);
                }
            }
        }
    }

    private void onMenuClick(PlaylistItem item, BaseViewHolder h, View v) {
        ClickTracker.onClick(v);
        // The adapter position is read at tap time, so the listener gets the row's current index
        // even if rows moved since binding.
        showItemMenu(v, item, h.getAdapterPosition());
    }


    /**
     * A new PopupWindow and content view are built on every tap, so listeners from an earlier
     * popup never carry over.
     */
    private void showItemMenu(View v, PlaylistItem item, int position) {
        PopupWindow popupWindow = new PopupWindow(mContext);
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_pop_music, null, false);
        ImageTextContainer tvAddToPlaylist = rootView.findViewById(R.id.pop_music_add_to_playlist);
        ImageTextContainer tvDelete = rootView.findViewById(R.id.pop_music_delete);

        if (this.deleteAsRemove) {
            tvDelete.setText(SkinUtils.getString(R.string.description_scgq));
        } else {
            tvDelete.setText(SkinUtils.getString(R.string.musicplayer_delete));
        }
        // Old-data items get a dimmed add option with no click listener, so tapping it does
        // nothing and the popup stays open.
        if (item.isOldData) {
            tvAddToPlaylist.setAlpha(0.4f);
        } else {
            tvAddToPlaylist.setAlpha(1.0f);
            tvAddToPlaylist.setOnClickListener(v1 -> onAddToPlaylistClick(v, position, popupWindow, v1));
        }
        tvDelete.setOnClickListener(v1 -> onDeleteClick(v, position, popupWindow, v1));

        popupWindow.setContentView(rootView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // A transparent background together with outside-touchable lets a tap outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(SkinUtils.getColor(com.quanevan.tyty.common.R.color.transparent)));
        // Offsets are relative to the menu icon. x moves left by scaleHeight(225) + 10; y moves up
        // by half of scaleWidth(120) plus the icon's measured height, using integer division. If
        // those calls returned 225 and 120 for a 60-pixel icon, the popup would sit at (-235,
        // -90).
        popupWindow.showAsDropDown(v, -(SizeUtils.scaleHeight(225) + 10), -(SizeUtils.scaleWidth(120) + v.getMeasuredHeight()) / 2);
    }

    /**
     * Sets focus, status and operate state together and always triggers a full rebind.
     */
    public void updateState(int position, ePlayerStatus status, MusicPlayerPlaylistViewNew.OperateState operate) {
        this.focusPosition = position;
        this.playerStatus = status;
        this.operateState = operate;
        notifyDataSetChanged();
    }

    /**
     * Pass refresh false to batch this with another call that refreshes.
     */
    public void updatePlayStatus(int position, ePlayerStatus status, boolean refresh) {
        this.focusPosition = position;
        this.playerStatus = status;
        if (refresh) {
            notifyDataSetChanged();
        }
    }

    public void setOperateState(MusicPlayerPlaylistViewNew.OperateState operateState) {
        this.operateState = operateState;
        notifyDataSetChanged();
    }

    public void setDeleteAsRemove(boolean deleteAsRemove) {
        this.deleteAsRemove = deleteAsRemove;
    }

    public MusicRvAdapter() {
        super(R.layout.item_list_music);
    }

    private void onAddToPlaylistClick(View v, int position, PopupWindow popupWindow, View v1) {
        ClickTracker.onClick(v1);
        // The listener gets the menu icon (the popup's anchor), not the tapped option. It is
        // called before the popup is dismissed, and menuListener must already be set.
        this.menuListener.onAddToPlaylist(v, position);
        popupWindow.dismiss();
    }

    private void onDeleteClick(View v, int position, PopupWindow popupWindow, View v1) {
        ClickTracker.onClick(v1);
        this.menuListener.onDelete(v, position);
        popupWindow.dismiss();
    }


    public void refreshPlayStatus(int position, ePlayerStatus status) {
        updatePlayStatus(position, status, true);
    }

    public void setViewStyler(MarkLanguageHelper viewStyler) {
        this.viewStyler = viewStyler;
    }


    public interface ItemMenuListener {
        void onAddToPlaylist(View v, int position);

        void onDelete(View v, int position);
    }

    private ItemMenuListener menuListener;

    public void setMenuListener(ItemMenuListener menuListener) {
        this.menuListener = menuListener;
    }
}
