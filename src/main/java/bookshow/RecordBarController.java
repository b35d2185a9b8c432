package bookshow;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;

/**
 * The buttons of the photo-show record bar (play the original, record, play the recording, pause,
 * translate, each with its label) and their states: enabled or not, folded away or hidden, and
 * whether the caption is shown. The bar's subview wires the click listeners to the public views.
 */
public class RecordBarController {

    public final CheckBox playOriginalButton;
    public final TextView playOriginalText;
    public final View recordButton;
    public final TextView recordText;
    public final View playRecordButton;
    public final TextView playRecordText;
    public final View pauseButton;
    public final ImageView translateButton;
    public final TextView translateText;

    private final View captionView;
    private final View[] barViews;
    private boolean folded;
    private boolean hidden;

    /**
     * Looks up the bar's views in rootView, the record bar of the photo show that source drives.
     */
    public RecordBarController(View rootView, PhotoShowControl source) {
        playOriginalButton = rootView.findViewById(R.id.record_bar_play_original_cb);
        playOriginalText = rootView.findViewById(R.id.record_bar_play_original_tv);
        recordButton = rootView.findViewById(R.id.record_bar_record_btn);
        recordText = rootView.findViewById(R.id.record_bar_record_tv);
        playRecordButton = rootView.findViewById(R.id.record_bar_play_record_btn);
        playRecordText = rootView.findViewById(R.id.record_bar_play_record_tv);
        pauseButton = rootView.findViewById(R.id.record_bar_pause_btn);
        translateButton = rootView.findViewById(R.id.record_bar_translate_btn);
        translateText = rootView.findViewById(R.id.record_bar_translate_tv);
        captionView = rootView.findViewById(R.id.fl_caption);
        barViews = new View[]{playOriginalButton, playOriginalText, recordButton, recordText,
                playRecordButton, playRecordText, pauseButton};
    }

    public boolean isFolded() {
        return folded;
    }

    /**
     * Folds the bar's buttons away (the fold control stays), or unfolds them, for the page named
     * by tag.
     */
    public void setFolded(boolean folded, String tag) {
        this.folded = folded;
        updateBarVisibility();
    }

    /** Shows or hides the caption of the page named by tag. */
    public void showCaption(boolean shown, String tag) {
        if (captionView != null) {
            captionView.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    /** Hides the whole bar (while the page is shown without it) or shows it again. */
    public void setHiddenState(boolean hidden) {
        this.hidden = hidden;
        updateBarVisibility();
    }

    /** The translate button shows whether the translated text is on. */
    public void refreshTranslate() {
        if (translateButton != null) {
            SkinUtils.setImageResource(translateButton, AppBootstrap.appSettings.userConfig.isShowTransText
                    ? R.drawable.ls_btn_lessontext_translate_on : R.drawable.ls_btn_lessontext_translate_off);
        }
    }

    public void setPlayOriginalEnabled(boolean enabled) {
        setEnabled(enabled, playOriginalButton, playOriginalText);
    }

    public void setPlayRecordEnabled(boolean enabled) {
        setEnabled(enabled, playRecordButton, playRecordText);
    }

    public void setRecordEnabled(boolean enabled) {
        setEnabled(enabled, recordButton, recordText);
    }

    public void setPauseEnabled(boolean enabled) {
        setEnabled(enabled, pauseButton);
    }

    private void updateBarVisibility() {
        int visibility = folded || hidden ? View.GONE : View.VISIBLE;
        for (View view : barViews) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /** A disabled button takes no taps and is drawn faded. */
    private static void setEnabled(boolean enabled, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setEnabled(enabled);
                view.setAlpha(enabled ? 1f : 0.4f);
            }
        }
    }
}
