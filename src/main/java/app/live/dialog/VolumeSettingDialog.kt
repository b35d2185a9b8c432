/*
 * Shows a dialog whose single seek bar sets both the music and voice-call volumes through
 * AudioVolumeHelper. initViews reads both stream maxima, positions the bar from the current music
 * volume and only then attaches the listener, so that first positioning writes no volume. Each
 * later change goes through applyProgress, whose adjusted result is written back to the bar, and
 * hardware volume keys are swallowed while the dialog is open.
 */
package app.live.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.widget.SeekBar
import android.widget.TextView
import app.audio2.AudioVolumeHelper
import app.helper.ViewStyleHelper
import com.quanevan.common.UI.activity.BaseActivity
import com.quanevan.common.UI.base.BasePresenter
import com.quanevan.common.UI.base.BaseView
import com.quanevan.tyty.common.customView.BaseMvpDialog
import com.quanevan.tyty.inst.R
import app.skin.listener.LocaleUtils
import tracking.ClickTracker
import resource.SkinViewHelper

class VolumeSettingDialog(activity: BaseActivity, private val isCartoon: Boolean) :
    BaseMvpDialog<BaseView, BasePresenter<BaseView>>(activity) {

    /**
     * SeekBar最大进度（最大音量）
     */
    private var maxProgress: Int = 0

    /**
     * 最大通话音量，ringVolume(voice)
     */
    private var voiceMaxVolume: Int = 0
    /**
     * 最大播放音量，mediaVolume(music)
     */
    private var musicMaxVolume: Int = 0
    /**
     * 媒体音量进度条
     */
    private lateinit var mMediaVolumeSeekBar: SeekBar
    private lateinit var mCloseBtn: TextView

    companion object {

        fun show10(activity: BaseActivity, isCartoon: Boolean) {
            VolumeSettingDialog(activity, isCartoon).show()
        }
    }


    init {
        // The bar runs 0..100, so progress acts as a percentage of each stream's maximum.
        maxProgress = 100
    }

    private fun initViews() {
        val activity = activity
        val volumeHelper = AudioVolumeHelper(activity)
        mCloseBtn = findViewById(R.id.tv_close_volume_dialog)
        mMediaVolumeSeekBar = findViewById(R.id.seek_bar_media_volume)

        mCloseBtn.setOnClickListener { v ->
            ClickTracker.onClick(v)
            dismiss()
        }

        mMediaVolumeSeekBar.max = maxProgress

        // Both maxima must be read before calculateProgress and applyProgress, which divide by or
        // scale with them.
        voiceMaxVolume = volumeHelper.maxVoiceVolume

        musicMaxVolume = volumeHelper.maxMusicVolume

        val progress = calculateProgress(volumeHelper)
        mMediaVolumeSeekBar.setProgress(progress)

        mMediaVolumeSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                seekBar?.let {
                    // fromUser is not checked, so programmatic changes also set the volumes;
                    // writing back the returned progress snaps the bar to the position actually
                    // applied.
                    it.progress = applyProgress(volumeHelper, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                ClickTracker.onStopTrackingTouch(seekBar)
            }
        })

        val drawableId =
            if (isCartoon) R.drawable.cartoon_live_seek_bar_setting_volume_bg else R.drawable.live_seek_bar_setting_volume_bg
        val drawable =
            SkinViewHelper.getDrawable(drawableId)
        mMediaVolumeSeekBar.progressDrawable = drawable
    }

    /**
     * 根据音乐音量计算进度条进度
     * @return 进度条进度（0~maxProgress之间）
     */
    fun calculateProgress(volumeHelper: AudioVolumeHelper): Int {
        // Integer division rounds down: with music volume 7 of max 15 the bar starts at 700 / 15 =
        // 46.
        return maxProgress * volumeHelper.musicVolume / musicMaxVolume
    }

    /**
     * 设置音量
     */
    fun applyProgress(volumeHelper: AudioVolumeHelper, progress: Int): Int {
        var progress = progress
        var rVolume = voiceMaxVolume * progress / maxProgress
        var vVolume = musicMaxVolume * progress / maxProgress

        // 如果进度为0,拖到0是不能设置的（部分手机第一次不能设置，第二次才能），串的音量产生很大的噪音，所有如果是0，则设置最小音量
        if (rVolume == 0) {
            rVolume = 1
            // With voice max 5, progress becomes 100 / 5 = 20 and music max 15 gives 15 * 20 / 100
            // = 3, so the bar jumps to 20.
            progress = (1 * maxProgress / voiceMaxVolume)
            vVolume = musicMaxVolume * progress / maxProgress
        }

        volumeHelper.setVoiceVolume(rVolume)
        volumeHelper.setMusicVolume(vVolume)
        return progress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The skin callback is set only for the cartoon style, and before super.onCreate runs.
        if (isCartoon) {
            super.setSkinCallback(LocaleUtils.getSkinCallback())
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_volume_setting)
        ViewStyleHelper.setupDialogWindowDefault(this)

        // Needs the layout set above, since initViews looks up its views by id.
        initViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Returning true consumes the key so the base dialog does not handle it.
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> return true
            else -> return super.onKeyDown(keyCode, event)
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN -> return true
            else -> return super.onKeyUp(keyCode, event)
        }
    }


}
