/*
 * Wraps one TXLivePlayer. start builds it with a cache that adjusts between 1 and 2 seconds,
 * connection retries, render settings, the listener and the view. The other methods act on that
 * player: pause, resume, startPlay and stopPlay return quietly before start, but setMute has no
 * null check and needs start to have run first.
 */
package app.live.player;

import android.app.Activity;

import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LivePlayer {
    private TXLivePlayer player;
    private TXCloudVideoView playerView;

    public void start(Activity activity, TXCloudVideoView playerView,ITXLivePlayListener listener) {
        player = new TXLivePlayer(activity);
        TXLivePlayConfig config = new TXLivePlayConfig();
        config.setAutoAdjustCacheTime(true);
        config.setMinAutoAdjustCacheTime(1f);
        config.setMaxAutoAdjustCacheTime(2f);
        config.setConnectRetryCount(10);
        config.setConnectRetryInterval(3);
        player.setConfig(config);
        player.setRenderMode(1);
        // This rotation holds only until startPlay, which resets it to 0 before playback begins.
        player.setRenderRotation(270);
        player.setPlayListener(listener);
        player.setPlayerView(playerView);
        // The view is stored only so hasPlayerView can report it.
        this.playerView=playerView;
    }

    public void pause(){
        if(player!=null){
            player.pause();
        }
    }

    public void resume(){
        if(player==null){
            return;
        }
        player.resume();
    }

    public void startPlay(String url) {
        if(player==null){
            return;
        }
        // The rotation is reset on every play, so a rotation set elsewhere is replaced here.
        player.setRenderRotation(0);
        player.startLivePlay(url, 1);
    }

    public void stopPlay() {
        if(player==null){
            return;
        }
        player.stopPlay(true);
    }

    public boolean hasPlayerView(){
        // This is false until start has run, and also false if start was given a null view.
        return playerView!=null;
    }

    public void setMute(boolean mute){
        player.setMute(mute);
    }

}
