/*
 * Renders one row of a playlist. createView inflates the landscape or portrait row layout, fills
 * this instance's own views and tags the row with this same cell. bind then formats a PlaylistItem
 * into the row. Each bind sets the title, duration, index colour and text styles. A selected row
 * gets the playing look and any other row gets the idle look, with extra steps that run only in
 * the portrait app.
 */
package app.ui.cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.music.playlist.DurationFormatter;
import app.util.TimeFormatter;
import app.version.VersionSwitch;
import resource.SkinUtils;

import com.quanevan.service.media.model.AgcAudioItem;
import com.quanevan.service.social.model.musicplaylist.PlaylistItem;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import java.util.List;

import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class PlaylistCell extends ToggleAdapter {
    private View itemView;
    private View containerView;

    public TextView indexText;
    public ColorFiltImageView stateIcon;
    public TextView title;	// 标题
    public TextView durationText;
    public ColorFiltImageView removeBtn;	// 删除

    private void bindItem(int index, PlaylistItem item, boolean isSelected) {
        title.setText(item.lessonTitle);
        List<AgcAudioItem> paths = item.audioPathList;
        if (paths != null && paths.size() > 0) {
            // When the item has audio paths, the DurationFormatter text is parsed as a float,
            // truncated to a long and formatted by TimeFormatter; for example "12.7" becomes 12
            // before formatting. On this branch the text has to parse as a float, or Float.valueOf
            // throws NumberFormatException. Without audio paths the text is shown unchanged.
            durationText.setText(TimeFormatter.formatDuration(Float.valueOf(DurationFormatter.getDurationText(item)).longValue()));
        } else {
            durationText.setText(DurationFormatter.getDurationText(item));
        }
        if(AppBootstrap.isPortraitApp()) {
            stateIcon.setVisibility(View.VISIBLE);
            // In the portrait app the state icon is shown and the playing GIF is loaded on every
            // bind. The idle branch below hides the icon again, so only the selected row keeps it
            // visible.
            com.bumptech.glide.Glide.with(itemView).asGif().load(R.drawable.ani_listen_playing_port).into(stateIcon);
        }
        if (isSelected)
        {
            if(AppBootstrap.isPortraitApp()) {
                stateIcon.setVisibility(View.VISIBLE);
            }
            indexText.setTextColor(SkinUtils.getColor(R.color.ls_color_theme));
            setPlayingStyle();
        }
        else
        {
            if(AppBootstrap.isPortraitApp()) {
                indexText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                stateIcon.setVisibility(View.GONE);
            }
            else{
                indexText.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
                indexText.setVisibility(View.VISIBLE);
            }
            // Only the idle branch sets the white background. The selected branch leaves the
            // container background as it was.
            containerView.setBackgroundResource(R.color.white);
            setIdleStyle();
        }
        // Written after all the styling; for example, number 3 shows as "3.".
        indexText.setText(String.valueOf(item.number) + ".");
    }

    public void setPlayingStyle() {
        // Selected rows use the theme colour for both title and duration. setIdleStyle uses gray
        // for the title and the main colour for the duration.
        int color = R.color.ls_color_theme;
        title.setTextColor(SkinUtils.getColor(color));
        durationText.setTextColor(SkinUtils.getColor(color));
    }

    public void setIdleStyle() {
        title.setTextColor(SkinUtils.getColor(R.color.ls_color_gray));
        durationText.setTextColor(SkinUtils.getColor(R.color.ls_new_color_main));
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        try {
            itemView = inflater.inflate(VersionSwitch.pickIntByFlag(R.layout.list_cell_play_list,R.layout.list_cell_play_list_port), parent, false);
            containerView = itemView.findViewById(R.id.play_list_container_view);
            title = (TextView) itemView.findViewById(R.id.cell_playlist_title);
            removeBtn = (ColorFiltImageView) itemView.findViewById(R.id.cell_playlist_remove_btn);
            if (AppBootstrap.isPortraitApp()) {
                SkinUtils.setImageResource(removeBtn, R.drawable.icon_agc_record_delete_portrait);
            }
            else
                SkinUtils.setImageResource(removeBtn, R.drawable.ls_delete);
            // The remove button is disabled when the row is built, and nothing in this class
            // enables it again.
            removeBtn.setEnabled(false);
            indexText = (TextView) itemView.findViewById(R.id.cell_playlist_index);
            stateIcon = (ColorFiltImageView) itemView.findViewById(R.id.cell_playlist_state);
            durationText = (TextView) itemView.findViewById(R.id.cell_playlist_duration);
            itemView.setTag(this);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return itemView;
    }

    @Override
    public void bind(int index, Object item, boolean isSelected) {
        if(item instanceof  PlaylistItem){
            bindItem(index, (PlaylistItem)item, isSelected);
        }
    }

    private static CellFactory<PlaylistCell> creator = new ClassCellFactory<PlaylistCell>(PlaylistCell.class);
    public static CellFactory<PlaylistCell> getCreator() {
        return creator;
    }
}
