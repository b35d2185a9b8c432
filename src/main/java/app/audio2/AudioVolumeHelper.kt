/*
 * Wraps the system AudioManager to read and set the voice-call and music stream volumes, in each
 * stream's own device-specific steps rather than percentages.
 */
package app.audio2

import android.content.Context
import android.media.AudioManager

class AudioVolumeHelper(context: Context) {

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    val maxVoiceVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL)

    val maxMusicVolume: Int
        get() = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    val musicVolume: Int
        get() = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    fun setVoiceVolume(value: Int) {
        // FLAG_PLAY_SOUND plays a feedback tone at the new level; the value is passed through
        // unclamped.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, value, AudioManager.FLAG_PLAY_SOUND)
    }

    fun setMusicVolume(value: Int) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_PLAY_SOUND)
    }
}
