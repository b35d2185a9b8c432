/*
 * Maps the music stream's system volume to a seek bar's progress and back. The constructor reads
 * the stream's maximum and current volume when an AudioManager is present. setProgressScale sets
 * the progress range that getProgress and applyProgress scale by; until it is called the scale is
 * 0 and getProgress returns 0. bindVolumeControls wires a button that toggles the volume bar,
 * refreshing the bar from the current volume when it opens, and sets a new volume when a drag ends
 * or a point on the bar is tapped.
 */
package classroom;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import com.aliyun.vodplayerview.view.control.LSSeekBar;
import com.quanevan.tyty.inst.R;

import tracking.ClickTracker;

import resource.SkinUtils;

public class VolumeController {
    public AudioManager audioManager;
    public int maxVolume;
    private int currentVolume;
    //进度条最大值
    private int progressScale;

    public VolumeController(Activity context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Only the reads are guarded; without a manager maxVolume stays 0.
        if (isAvailable()) {
            //最大音量
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            //音频资源当前音量
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    public static void bindVolumeControls(View controller, final VolumeController volumeController) {
        //音量条
        final View volumeBar = controller.findViewById(R.id.media_volume_bar);
        //音量按钮
        ImageView volumeImgView = (ImageView) controller.findViewById(R.id.media_volume_btn);
        //音量进度
        final LSSeekBar volumeSeekBar = (LSSeekBar) controller.findViewById(R.id.video_volume_seekbar);
        volumeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // On open the bar is refreshed so it shows the stream's present volume, not the
                // value read when it was bound.
                if (volumeBar.getVisibility() == View.VISIBLE) {
                    volumeBar.setVisibility(View.INVISIBLE);
                } else {
                    volumeSeekBar.setProgress(volumeController.getProgress());
                    volumeBar.setVisibility(View.VISIBLE);
                }
            }
        });
        volumeSeekBar.setProgressColor(SkinUtils.getColor(R.color.ls_color_audio_player_title));
        volumeSeekBar.setProgressLineColor(SkinUtils.getColor(R.color.ls_color_3_5_alpha_white));
        // The bar's range is fixed at 100, while the mapping uses progressScale.
        volumeSeekBar.setMax(100);
        volumeSeekBar.setProgress(volumeController.getProgress());
        volumeSeekBar.setOnSeekBarChangeListener(new LSSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(LSSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(LSSeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStopTrackingTouch(LSSeekBar seekBar) {
                // The volume is set once when the drag ends, since onProgressChanged does nothing
                // during the drag.
                volumeController.applyProgress(seekBar.getProgress());
            }
        });
        volumeSeekBar.setOnClickProgressListener(new LSSeekBar.OnClickProgressListener() {
            @Override
            public void onClickProgress(int progress) {
                // A tap on the bar sets the volume at once, without a drag.
                volumeController.applyProgress(progress);
            }
        });
    }

    //返回进度的百分比
    public int getProgress() {
        int value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: scale 100, max 15, volume 6 gives 6 / 15 * 100 = 40.
        return (int) (1f * value / this.maxVolume * progressScale);
    }

    //实现修改音量
    public void applyProgress(int progress) {
        // Example: scale 100, max 15, progress 50 gives 7.5, cut to 7 by the int cast, so nearby
        // progress values can map to the same step.
        int valueToSet = (int) (1f * progress / progressScale * this.maxVolume);
        //调用系统修改音量的方法
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, valueToSet, 0);
    }

    public boolean isAvailable(){
        return audioManager != null;
    }

    public void release() {
        // Afterwards isAvailable returns false.
        audioManager = null;
    }

    public void setProgressScale(int maxProgress) {
        progressScale = maxProgress;
    }
}
