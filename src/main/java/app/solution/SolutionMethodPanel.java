/*
 * Implements SolutionMethodCallback for one question. Clear and reset requests act on the given
 * DoodleView, and a submitted video URL with its thumbnail is handled in one of two ways. With no
 * result callback, it opens CreateAgcActivity with the question's fields and the URLs. With a
 * callback, it returns the URLs as this activity's result and finishes it. Step events do nothing,
 * and submit is reported disabled.
 */
package app.solution;

import android.app.Activity;
import android.content.Intent;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.DoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.tools.solvent.Question;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;

import callback.BooleanFinishListener;

import resource.SkinUtils;

public class SolutionMethodPanel implements SolutionMethodCallback {

    private BaseActivity activity;
    private Question question;
    private DoodleView doodleView;
    private ActivityResultDispatcher.ResultCallback callback;
    public SolutionMethodPanel(BaseActivity activity, Question question, DoodleView view, ActivityResultDispatcher.ResultCallback callback) {
        this.activity = activity;
        this.question = question;
        this.doodleView = view;
        this.callback = callback;
    }

    @Override
    public String getNotDoneMessage() {
        return SkinUtils.getString(R.string.message_solution_method_not_done_yet);
    }

    @Override
    public void onStepStart(int step) {

    }

    @Override
    public void onStepEnd(int step) {

    }

    @Override
    public void onClearRequested() {
        // Only an edited doodle is cleared, so clearing an untouched canvas does nothing.
        if (doodleView.isEdited()) {
            doodleView.clear();
        }
    }

    @Override
    public void resetDoodle() {
        doodleView.reset();
    }

    @Override
    public boolean isSubmitEnabled() {
        // Always false, so a caller that checks it never sees submit as enabled.
        return false;
    }

    @Override
    public void onSubmit(String videoUrl, String thumbnailUrl){
        // The callback is only tested for null here; whether it is present decides which path
        // runs.
        if(callback == null){
            CreateAgcActivity.startWithSource(activity, new CreateAgcActivity.CreateAgcSource(question.title, question.questionOriUrl, question.questionId, question.questionType, videoUrl, thumbnailUrl, null, question.isCreate), new BooleanFinishListener() {
                @Override
                public void onFinish(boolean isCreate) {

                }
            });
        }else{
            Intent intent = new Intent();
            activity.setResult(Activity.RESULT_OK,intent);
            // The URLs travel as extras under the keys kVideoPath and kThumbnail.
            intent.putExtra("kVideoPath",videoUrl);
            intent.putExtra("kThumbnail",thumbnailUrl);
            activity.finish();
        }

    }
}
