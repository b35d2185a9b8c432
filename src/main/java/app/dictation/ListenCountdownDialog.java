/*
 * Plays a spoken start prompt while a countdown runs on screen, then opens LwordListenActivity
 * with the chosen words. Three paths end it: the prompt finishing, the countdown running out, and
 * a tap on the countdown text. Each path launches the activity and then dismisses. onCreate
 * flattens the parent-id map into the word list before playStartAndListen starts both the first
 * tick and the prompt.
 */
package app.dictation;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.media.model.ChineseWord;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.SoundPlayerManager;
import com.quanevan.tyty.inst.ui.LearnWord.LwordListenActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import app.helper.ViewStyleHelper;
import tracking.ClickTracker;

public class ListenCountdownDialog extends BaseMvpDialog {

    public interface CountdownCallback {

    }

    private TextView countdownText;
    private Map<String, List<ChineseWord>> wordsByParent;
    private List<ChineseWord> words = new ArrayList<>();
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the dialog, so the
     * ticks run on that thread and can update countdownText.
     */
    private final Handler handler = new Handler();
    /**
     * Each tick decrements before it displays, so the text shows 7 down to 0. The tick that takes
     * the value to -1, about eight seconds after the first tick, launches the activity.
     */
    private int remaining = 8;

    public ListenCountdownDialog(@NonNull BaseActivity activity, Map<String,List<ChineseWord>> wordsByParent) {
        super(activity);
        this.wordsByParent = wordsByParent;
        // Back presses and outside touches cannot close the dialog, so it ends only through one of
        // the three launch paths or an explicit dismiss.
        setCancelable(false);
    }

    private void playStartAndListen() {
        tickCountdown();
        // English plays the English prompt; every other language plays the Chinese one. dismiss
        // and the tap handler use the same choice to stop the prompt.
        SoundPlayerManager.getInstance().playResource(getActivity(), eLan.en.equals(AppBootstrap.kidsSetting.language) ? R.raw.dictation_start_en : R.raw.dictation_start_ch, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LwordListenActivity.launch(getActivity(), words);
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removes pending ticks and stops the prompt, so neither a queued tick nor the kept prompt player runs this
        // dialog's end after dismissal.
        handler.removeCallbacksAndMessages(null);
        SoundPlayerManager.getInstance().stopId(eLan.en.equals(AppBootstrap.kidsSetting.language) ? R.raw.dictation_start_en : R.raw.dictation_start_ch);
    }

    public void tickCountdown() {
        remaining--;
        // Reached only after 0 has been displayed; this branch launches and schedules no further
        // tick.
        if (remaining < 0) {
            LwordListenActivity.launch(getActivity(), words);
            dismiss();
            return;
        }
        countdownText.setText(String.format(SkinUtils.getString(R.string.button_slip_enq_s), remaining));
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tickCountdown();
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dictation_tip);
        ViewStyleHelper.setupDialogWindowDefault(this);

        countdownText = (TextView)findView(R.id.slip);
        countdownText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                SoundPlayerManager.getInstance().stopId(eLan.en.equals(AppBootstrap.kidsSetting.language) ? R.raw.dictation_start_en : R.raw.dictation_start_ch);
                LwordListenActivity.launch(getActivity(), words);
                dismiss();
            }
        });

        // A null map yields an empty word list, and the activity is still launched with that list.
        if (wordsByParent != null) {
            for (Map.Entry<String, List<ChineseWord>> entry : wordsByParent.entrySet()) {
                words.addAll(entry.getValue());
            }
        }
        playStartAndListen();
    }
}
