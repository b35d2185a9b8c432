/*
 * Static helpers for the page-recording flow: dialogs that ask whether and where to start,
 * continue or finish a recording, plus small calculations on arrays of per-page durations in
 * milliseconds. Each dialog reports the button pressed as an eChoice through ChoiceCallback and
 * does nothing else with the choice. When the book view is a BookViewTaskElement shown in Record
 * mode and the subject config does not allow submitting unfinished recordings, the start and
 * resume dialogs use a stricter variant. The duration helpers are plain array arithmetic and share
 * no state.
 */
package app.playback;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.common.cominterface.eChoice;
import com.quanevan.service.media.model.evaluate.eEvaluateType;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.ScrollDialog;
import com.quanevan.tyty.common.model.bookview.PhotoShowBookView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.bookview.task.BookViewTaskElement;

import callback.ChoiceCallback;
import tracking.ClickTracker;
import resource.SkinUtils;

public class RecordDialogs {

    /**
     * The strict variant offers only cancel and no, with different button texts when evaluateType
     * is not WholeRead; otherwise there are three buttons reporting cancel, yes and no.
     */
    public static void showStartOptionsDialog(final BaseActivity activity, final eEvaluateType evaluateType,
                                              final String userName, final PhotoShowBookView bookView,
                                              final eBVShowType bvShowType, final ChoiceCallback callback) {
        MessageDialog dialog = new MessageDialog(activity, false);
        dialog.setTitleText(userName);
        // Uses the smaller button font whenever the app language is not eLan.ch.
        dialog.setBtnTextSizeRes(AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_button_normal_font : R.dimen.text_button_normal_font_small);
        boolean isSubmitRec = bookView instanceof BookViewTaskElement && bvShowType == eBVShowType.Record && !AppBootstrap.subjectModelConfig.submitRecNotFinished();
        if (isSubmitRec) {
            dialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
            dialog.setSubMessage(String.format(SkinUtils.getString(R.string.description_recordfrompageone), userName));
            String btn1Name = SkinUtils.getString(R.string.button_q_xiao);
            String btn2Name = SkinUtils.getString(R.string.button_q_ding);
            if (eEvaluateType.WholeRead != evaluateType) {
                btn1Name = SkinUtils.getString(R.string.button_qxly);
                btn2Name = SkinUtils.getString(R.string.button_cdyyks);
            }
            dialog.addButton(btn1Name, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.cancel);
                }
            });

            dialog.addConfirmButton(btn2Name, new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.no);
                }
            });
        } else {
            dialog.setSubMessage(String.format(SkinUtils.getString(R.string.message_dig_start_from_current_page_enq_s), userName));
            dialog.addButton(AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_q_xiao_enq_s), userName) : SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.cancel);
                }
            });

            dialog.addConfirmButton(SkinUtils.getString(R.string.button_cdqyks), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.yes);
                }
            });

            dialog.addConfirmButton(SkinUtils.getString(R.string.button_cdyyks), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.no);
                }
            });
        }

        dialog.show();
    }

    /**
     * Builds count equal per-page limits: 0 becomes 1,000,000, and any other value below 10,000,
     * negatives included, is raised to 10,000. Example: (4000, 3) gives {10000, 10000, 10000}.
     */
    public static int[] createDurations(int duration, int count) {
        if (duration == 0) {
            duration = 1000000;
        } else if (duration < 10000) {   // 10 * 1000
            duration = 10000;
        }

        int[] _defaultRecordDurationTimes = new int[count];
        for (int i = 0; i < count; i++) {
            _defaultRecordDurationTimes[i] = duration;
        }

        return _defaultRecordDurationTimes;
    }

    /**
     * Turns cumulative times into per-page limits: each gap to the previous entry is multiplied by
     * 5 and floored at 300 minutes, 18,000,000 ms. Example: {1000, 4000} gives gaps 1000 and 3000,
     * then 5000 and 15000, both raised to 18,000,000.
     */
    public static int[] scaleDurations(int[] times) {
        int[] recordedDurations = new int[times.length];

        int sound;
        for(int i = 0, last = 0; i < times.length; i++) {
            sound = (times[i] - last) * 5;
            recordedDurations[i] = sound < 300  * 60000 ? 300  * 60000 : sound;
            last = times[i];
        }

        return recordedDurations;
    }

    /**
     * True only if no entry falls below the one before it, the first being compared with 0, and
     * the last entry is non-zero. Example: {0, 3000, 3000} gives true, {2000, 1000} gives false;
     * an empty array throws on the last-index read.
     */
    public static boolean isNonDecreasing(int[] durations) {
        int previous = 0;
        for (int duration : durations) {
            if (duration < previous) {
                return false;
            }
            previous = duration;
        }

        return durations[durations.length - 1] != 0;
    }

    /**
     * Opens the resume dialog with a fixed title and a message asking, with userName filled in,
     * whether to finish the recording.
     */
    public static void showFinishRecordDialog(BaseActivity activity, String userName,
                                              PhotoShowBookView bookView, eBVShowType bvShowType,
                                              final PageRecorder recorder, final ChoiceCallback callback) {
        showResumeDialog(activity, userName, SkinUtils.getString(R.string.title_myldzhyy),
                String.format(SkinUtils.getString(R.string.message_dig_is_finish_record_current_enq_s), userName), bookView, bvShowType, recorder, callback);
    }

    /**
     * Shows recorded and total durations converted from milliseconds to seconds, and returns false
     * at once, before any button is pressed.
     */
    public static boolean showDurationConfirm(BaseActivity activity, String userName, int totalDuration,
                                              int recordedDuration, ChoiceCallback callback) {
        MessageDialog dialog = new MessageDialog(activity, false);
        dialog.setTitleText(String.format(SkinUtils.getString(R.string.title_gdbnbc_enq_s), userName));
        dialog.setSubMessage(String.format(SkinUtils.getString(R.string.message_dig_confirm_record_duration_enq_3s),
                userName, (recordedDuration * 0.001f), totalDuration * 0.001f));
        dialog.addButton(AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_q_xiao_enq_s), userName) : SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                callback.onChoice(eChoice.cancel);
            }
        });
        dialog.addConfirmButton(AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_j_xu_enq_s), userName) : SkinUtils.getString(R.string.button_j_xu), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                callback.onChoice(eChoice.yes);
            }
        });

        dialog.show();

        return false;
    }

    /**
     * True once at least 7 seconds have passed, or at least half of recordesDuration by integer
     * division. Example: a 10000 limit with 5000 ms elapsed passes the second test.
     */
    public static boolean isRecordLongEnough(long startTime, long now, int recordesDuration) {
        return (now - startTime) >= 7 * 1000 || (now - startTime) >= recordesDuration / 2;
    }

    /**
     * The strict variant uses a ScrollDialog listing pages not yet reached, with cancel and yes;
     * otherwise a MessageDialog with the given title and message offers cancel, yes and no.
     */
    public static void showResumeDialog(final BaseActivity activity, final String userName, String title, String defaultMessage, final PhotoShowBookView bookView, final eBVShowType bvShowType, final PageRecorder recorder, final ChoiceCallback callback) {
        boolean isSubmitRec = bookView instanceof BookViewTaskElement && bvShowType == eBVShowType.Record && !AppBootstrap.subjectModelConfig.submitRecNotFinished();
        if (isSubmitRec) {
            final ScrollDialog dialog = new ScrollDialog(activity);
            dialog.show();
            dialog.setCloseVisible(false);
            dialog.setTitleText(SkinUtils.getString(R.string.page_preview_no_allfinsh_record_title));
            if (recorder != null) {
                StringBuilder builder = new StringBuilder();
                // Lists the pages after currentIndex, numbered from 1 and joined by "、". Example:
                // currentIndex 1 of 4 pages lists pages 3 and 4; on the last page nothing is
                // listed.
                int n = recorder.currentIndex;
                int total = recorder.totalCount;
                for (int i = n + 1; i < total; i++) {
                    String fmt = SkinUtils.getString(R.string.description_d_ye_enq_s);
                    builder.append(String.format(fmt, (i + 1)));
                    builder.append("、");
                }

                // drop the trailing separator, if any page was listed
                if (builder.length() > 0) {
                    builder.deleteCharAt(builder.length() - 1);
                }
                dialog.setMessage(builder.toString());
            } else {
                dialog.setMessage(SkinUtils.getString(R.string.description_recordhomework_notfinish));
            }

            dialog.setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each ScrollDialog button records the click and dismisses the dialog itself,
                    // which the MessageDialog handlers below do not do.
                    ClickTracker.onClick(view);
                    callback.onChoice(eChoice.cancel);
                    dialog.dismiss();
                }
            });
            String btnName = AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_j_xu_enq_s), userName) : SkinUtils.getString(R.string.button_j_xu);
            dialog.setRightButtonStyle(btnName, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);
                    callback.onChoice(eChoice.yes);
                    dialog.dismiss();
                }
            });
        } else {
            MessageDialog dialog = new MessageDialog(activity, false);
            dialog.setTitleText(title);
            dialog.setSubMessage(defaultMessage);
            dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.cancel);
                }
            });
            dialog.addConfirmButton(AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_j_xu_enq_s), userName) : SkinUtils.getString(R.string.button_j_xu), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.yes);
                }
            });
            dialog.addConfirmButton(AppBootstrap.kidsSetting.language == eLan.ch ? String.format(SkinUtils.getString(R.string.button_w_cheng_enq_s), userName) : SkinUtils.getString(R.string.button_w_cheng), new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onChoice(eChoice.no);
                }
            });

            dialog.show();
        }
    }
}
