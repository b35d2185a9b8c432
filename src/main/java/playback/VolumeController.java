/*
 * VolumeController reads and sets the music stream volume through the system AudioManager.
 * setVolume also shows the system volume UI, and getMaxVolume gives the top of the index range
 * that setVolume takes.
 */
package playback;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
    private AudioManager audioManager;
    
    public VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }
    
    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    
    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    
    public void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
            AudioManager.FLAG_SHOW_UI);
    }
}
