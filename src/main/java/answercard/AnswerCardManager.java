/*
 * Handles the answering side of a question. At construction it subscribes to the IM start and end
 * commands and asks the server whether a question is already open. Each start, and each positive
 * check, fetches the question and passes it to the AnswerDataCallback. submitAnswer posts answers
 * to the class service and, on success, sends an IM notice to the configured user. It then hands
 * the graded answer to the callback and, for a correct answer, broadcasts that too. The room id,
 * user and IM manager are fixed per instance.
 */
package answercard;

import android.app.Activity;

import app.im.callback.MessageReceiver;
import app.trtc.RoomMessageCallback;
import callback.BooleanFinishListener;
import chat.CourseImManager;
import com.quanevan.ilive.bean.CourseIMRecData;
import com.quanevan.ilive.bean.eCmdType;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.answercard.SQuestionResponse;
import com.quanevan.service.social.model.answercard.SQuestionValidResponse;
import com.quanevan.service.social.model.answercard.SUserAnswerResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import resource.SkinUtils;

import java.util.List;

/*
 * 答题卡
 */

public class AnswerCardManager {
    private String roomId;
    private SUser user;
    private CourseImManager imManager;

    public AnswerCardManager(String roomId, SUser user, CourseImManager imManager, AnswerDataCallback callback) {
        this.roomId = roomId;
        this.user = user;
        this.imManager = imManager;
        // The callback must be assigned before the listeners are registered and before the
        // ongoing-question check, because both can call it.
        this.callback = callback;

        imManager.addListener(eCmdType.ANSWER_CARD_START, new MessageReceiver() {
            @Override
            public void onReceive(CourseIMRecData data) {
                // Every start command triggers a new fetch from the server, and the IM payload
                // itself is ignored.
                loadQuestion();
            }
        });

        imManager.addListener(eCmdType.ANSWER_CARD_END, new MessageReceiver() {
            @Override
            public void onReceive(CourseIMRecData data) {
                callback.onLoadEnd();
            }
        });

        //判断是否在答题
        checkOngoingQuestion();
    }

    private void checkOngoingQuestion() {
        //判断是否在答题
        ServiceRegistry.classService.checkQuestion(roomId, new ResponseCallback<SQuestionValidResponse>() {

            @Override
            public void onResult(SQuestionValidResponse resp, Exception e) {
                // A null response or a failed check is ignored silently. Only a confirmed open
                // question triggers a load.
                if (resp != null && resp.hasQuestion) {
                    loadQuestion();
                }
            }
        });
    }

    public void loadQuestion() {
        ServiceRegistry.classService.getQuestion(roomId, new ResponseCallback<SQuestionResponse>() {

            @Override
            public void onResult(SQuestionResponse resp, Exception e) {
                // Passes both the response and the error on unfiltered, so the callback must
                // handle a null response.
                AnswerCardManager.this.callback.onQuestionLoaded(resp, e);
            }
        });
    }

    public void submitAnswer(final Activity activity, String questionId, List<String> answers, final List<String> items, final BooleanFinishListener listener) {

        ServiceRegistry.classService.submitAnswer(questionId, answers, new ResponseCallback<SUserAnswerResponse>() {
            @Override
            public void onResult(SUserAnswerResponse resp, Exception e) {
                // All later steps run only when handleResponse returns true. Otherwise the
                // listener gets false and the callback is not told.
                if (ErrorHandler.handleResponse(activity, resp, e, SkinUtils.getString(R.string.tst_q_qiu), false, true)) {
                    if (user != null) {
                        // The submit notice goes to the configured user's IM id, and the listener
                        // finishes with true whatever the room result is.
                        imManager.sendCommandTo(eCmdType.ANSWER_CARD_SUBMIT, user.txImUserId, new RoomMessageCallback() {

                            @Override
                            public void onRoomResult(boolean isSucess) {
                                listener.onFinish(true);
                            }
                        });
                    } else {
                        // Without a user, the listener reports false even though the server
                        // accepted the answers; the result below is still delivered.
                        listener.onFinish(false);
                    }

                    // Runs right after the IM send starts, without waiting for its result, so the
                    // callback can fire before the listener does.
                    callback.onAnswersLoaded(resp.userAnswer, items);
                    if (resp.userAnswer.correct) {
                        imManager.sendCommand(eCmdType.ANSWER_CARD_RIGHT, new RoomMessageCallback() {

                            @Override
                            public void onRoomResult(boolean isSucess) {
                                // The event is posted only after the room send for a correct
                                // answer completes, and it is posted whatever that send reports.
                                AppBootstrap.appRuntime.eventBus.post(85, null, 0);
                            }
                        });
                    }

                } else {
                    listener.onFinish(false);
                }
            }
        });
    }

    private AnswerDataCallback callback;

}
