/*
 * Handles the publishing side of a question. start asks the AnswerCardActions callback for
 * permission and then opens an AnswerCardDialog. A submitted question is published through the
 * class service, announced with an IM start command, and followed by switching the callback to its
 * details view. end closes the question on the server and announces that with an IM end command.
 * Incoming start and end commands from other senders drive the same callback, and the
 * constructor's server check restores the details view for a question that is already open.
 */
package answercard;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import app.trtc.RoomMessageCallback;
import callback.BooleanFinishListener;
import chat.CourseImManager;
import resource.SkinUtils;

public class AnswerCardPresenter implements Runnable {
    public AnswerCardPresenter(eClassColorType classType, String roomId, CourseImManager imManager, AnswerCardActions callback) {
        this.roomId = roomId;
        this.imManager = imManager;
        this.callback = callback;
        this.classType = classType;

        // Three IM commands are routed here: submit, start and end.
        imManager.addListener(eCmdType.ANSWER_CARD_SUBMIT, (CourseIMRecData data) -> onAnswerSubmitReceived(data));
        imManager.addListener(eCmdType.ANSWER_CARD_START, (CourseIMRecData data) -> onAnswerStartReceived(data));
        imManager.addListener(eCmdType.ANSWER_CARD_END, (CourseIMRecData data) -> onAnswerEndReceived(data));
        checkCurrentQuestion();
    }

    private void sendQuestion(BaseActivity activity, SQuestionArgu data, BooleanFinishListener listener) {
        activity.showLoadingOnUi();
        // The loading indicator shown here is dismissed in handleSubmitResult on both the success
        // and the failure path.
        ServiceRegistry.classService.publishQuestion(data, (resp, e) -> handleSubmitResult(activity, listener, resp, e));
    }

    private void onQuestionChecked(SQuestionValidResponse resp, Exception e) {
        // Finding an open question at construction jumps straight to the details view, as a
        // received start does.
        if (resp != null && resp.hasQuestion) {
            callback.onStopCountdown();
            callback.showAnswerDialog();
        }
    }

    private void openDialog(BaseActivity activity, BooleanFinishListener listener, boolean isAllow) {
        // A refusal leaves the compose dialog unopened and never calls the listener.
        if (isAllow) {
            dialog = new AnswerCardDialog(activity, roomId, classType);
            dialog.setSubmitListener((SQuestionArgu newQuestionArgu) -> onQuestionSelected(activity, listener, newQuestionArgu));
            dialog.show();
        }

    }

    private void handleSubmitResult(BaseActivity activity, BooleanFinishListener listener, ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(activity, resp, e, SkinUtils.getString(R.string.tst_c_jian))) {
            // The start command is sent only after the server accepts the question. The listener
            // receives the room send's own result.
            imManager.sendCommand(eCmdType.ANSWER_CARD_START, new RoomMessageCallback() {

                @Override
                public void onRoomResult(boolean isSucess) {
                    listener.onFinish(isSucess);

                    // The compose dialog is dismissed and the details view shown even when the
                    // room send failed.
                    dialog.dismiss();
                    callback.onStopCountdown();
                    callback.showAnswerDialog();
                    activity.dismissLoading();
                }
            });
        } else {
            activity.dismissLoading();
            listener.onFinish(false);
        }
    }


    private void handleEndResult(BooleanFinishListener listener, ServiceResponse resp, Exception e) {
        // Success needs both no exception and a successful response. After that the end command is
        // sent, and the listener gets true whatever the room send reports.
        if (e == null && resp.isSucess()) {
            imManager.sendCommand(eCmdType.ANSWER_CARD_END, new RoomMessageCallback() {

                @Override
                public void onRoomResult(boolean isSucess) {
                    listener.onFinish(true);
                }
            });
        } else {
            listener.onFinish(false);
        }
    }


    private void onAnswerStartReceived(CourseIMRecData data) {
        // Commands the local user sent are skipped, because the local side already reacted to its
        // own publish or end.
        if (!data.senderId.equals(AppBootstrap.userSession.profile.txImUserId)) {
            callback.onStopCountdown();
            callback.showAnswerDialog();
        }
    }


    private void onAnswerEndReceived(CourseIMRecData data) {
        if (!data.senderId.equals(AppBootstrap.userSession.profile.txImUserId)) {
            callback.onStartCountdown();
        }
    }

    private void checkCurrentQuestion() {
        //判断是否在答题
        ServiceRegistry.classService.checkQuestion(roomId, (resp, e) -> onQuestionChecked(resp, e));
    }

    /**
     * The newly built argument is published as is. Each confirm in the compose dialog triggers a
     * separate publish.
     */
    private void onQuestionSelected(BaseActivity activity, BooleanFinishListener listener, SQuestionArgu newQuestionArgu) {

        sendQuestion(activity, newQuestionArgu, listener);
    }

    /**
     * 学生提交答案 逻辑
     */
    private void onAnswerSubmitReceived(CourseIMRecData data) {
        // Only notifies the callback. The IM payload is not read.
        callback.onReset();
    }

    /**
     * Replaced by each accepted start call. handleSubmitResult dismisses whichever dialog is held
     * at that moment.
     */
    private AnswerCardDialog dialog;
    private final AnswerCardActions callback;
    private final CourseImManager imManager;
    private final String roomId;
    private final eClassColorType classType;

    /**
     * Reuses the same listener for every refusal, confirmation and publish result of this start
     * attempt.
     */
    public void start(BaseActivity activity, BooleanFinishListener listener) {
        //打开发题dialog
        callback.setDialogListener(isAllow -> openDialog(activity, listener, isAllow));
    }

    public void end(BooleanFinishListener listener) {
        //结束本次判题
        ServiceRegistry.classService.endQuestion(roomId, (resp, e) -> handleEndResult(listener, resp, e));
    }

    @Override
    public void run() {
    }

}
