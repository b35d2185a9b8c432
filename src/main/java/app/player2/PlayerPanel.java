/*
 * Setters wire a player panel to an activity, action listener, playlist controller, player control
 * and MusicPlayView; it exposes the getRemainTimeRt text and getSetTimeLimit layout, reskins
 * through a MarkLanguageHelper, and is shown, hidden, told the playing position, and released.
 */
package app.player2;

import android.widget.TextView;

import androidx.annotation.NonNull;

import prompt.ActionListener;

import app.music.playlist.PlayerControl;
import app.music.playlist.PlaylistController;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.customView.MusicPlayer.MusicPlayView;
import com.zhy.autolayout.AutoRelativeLayout;

import skin.MarkLanguageHelper;

public interface PlayerPanel {
    void setPlayerViewInterface(ActionListener playerViewListener);

    void setActivity(BaseActivity activity);

    void setPlaylist(PlaylistController controller);

    void setPlayer(PlayerControl player);

    void setMusicPlayerView(MusicPlayView playerView);

    TextView getRemainTimeRt();

    AutoRelativeLayout getSetTimeLimit();

    void setViewsMarkChangeSkin(@NonNull MarkLanguageHelper markHelper);

    void show3();

    void setPlayingItem(int position);

    void release();

    void hide();
}
