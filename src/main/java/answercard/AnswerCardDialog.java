/*
 * Builds the dialog in which a question is composed and published. Three type buttons, tagged with
 * their question types, switch an AnswerOptionsPanel between single choice, multiple choice and
 * judgement; the add and remove buttons change the panel's option count. Confirm reads the type,
 * the selected answers and every option label back from the panel into one SQuestionArgu. That
 * object is handed to the submit listener. The dialog does not dismiss itself after a submit, so
 * the owner of the listener must close it. The roomId is fixed at construction.
 */
package answercard;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.answercard.Option;
import com.quanevan.service.social.model.answercard.SQuestionArgu;
import com.quanevan.service.social.model.answercard.eQuestionType;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.util.ToastUtils;
import app.skin.listener.LocaleUtils;
import tracking.ClickTracker;

import java.util.ArrayList;
import java.util.List;

/*
 * 答题卡对话框视图
 */

public class AnswerCardDialog extends CommonDialog {
    /**
     * Created once per dialog and reused across confirm taps; confirm replaces its type, answer
     * and items each time, while roomId stays as set in the constructor.
     */
    private final SQuestionArgu questionArgu;
    /**
     * Holds the three type buttons so the click handler can check exactly one of them by hand.
     */
    private final List<RadioButton> typeRadioButtons = new ArrayList<>();
    private AnswerOptionsPanel answerCardAdapter;
    private ColorFiltButton delButton;
    private ColorFiltButton addButton;
    private RadioButton judgeRbA;
    private RadioButton judgeRbB;
    /**
     * When null, the confirm button does nothing at all, not even the empty-selection check.
     */
    private OnAnswerSubmitListener submitListener;

    public interface OnAnswerSubmitListener {
        void onSubmit(SQuestionArgu argu);
    }

    public void setSubmitListener(OnAnswerSubmitListener submitListener) {
        this.submitListener = submitListener;
    }

    public AnswerCardDialog(BaseActivity activity, String roomId, eClassColorType classType) {
        super(activity);
        // Only the cartoon class type gets a different skin callback; every other type keeps the
        // base dialog's default.
        if (classType == eClassColorType.cartoon) {
            setSkinCallback(LocaleUtils.getCartoonStyle());
        }
        questionArgu = new SQuestionArgu();
        questionArgu.roomId = roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(false);
        // The root-click setting is applied before the base class's onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer_card);
        initViews();
    }

    private void initViews() {
        // type
        RadioButton selectRadioBtn = findView(R.id.select_radio_btn);
        typeRadioButtons.add(selectRadioBtn);
        // Each type button carries its eQuestionType as its tag, and the shared click listener
        // reads the type back from that tag.
        selectRadioBtn.setTag(eQuestionType.singleChoice);

        RadioButton selectMultiBtn = findView(R.id.select_multi_btn);
        typeRadioButtons.add(selectMultiBtn);
        selectMultiBtn.setTag(eQuestionType.multipleChoice);

        RadioButton selectJudgeBtn = findView(R.id.select_judge_btn);
        typeRadioButtons.add(selectJudgeBtn);
        selectJudgeBtn.setTag(eQuestionType.judgement);

        View.OnClickListener equestionTypeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // A tap on the type that is already active returns early, so the panel is not
                // reset and its options and selection are kept.
                if (questionArgu.questionType == v.getTag()) {
                    return;
                }
                questionArgu.questionType = (eQuestionType) v.getTag();
                // Switching type resets the panel to the new type. This runs only on a later
                // click, after initViews has assigned answerCardAdapter, addButton and delButton
                // below.
                answerCardAdapter.setQuestionType(questionArgu.questionType, View.INVISIBLE);
                for (RadioButton option : typeRadioButtons) {
                    // Checks only the tapped button and unchecks the other two, which keeps the
                    // three type buttons mutually exclusive.
                    option.setChecked(v.equals(option));
                }

                // Judgement hides both the add and remove buttons. Any other type shows them
                // again, which undoes a hide left over from an earlier switch to judgement.
                if (questionArgu.questionType == eQuestionType.judgement) {
                    addButton.setVisibility(View.INVISIBLE);
                    delButton.setVisibility(View.INVISIBLE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    delButton.setVisibility(View.VISIBLE);
                }
            }
        };
        selectRadioBtn.setOnClickListener(equestionTypeClickListener);
        selectMultiBtn.setOnClickListener(equestionTypeClickListener);
        selectJudgeBtn.setOnClickListener(equestionTypeClickListener);


        AutoLinearLayout settingRadioLine = findView(R.id.setting_radio_line);
        AutoLinearLayout settingMultiLine = findView(R.id.setting_multi_line);
        AutoLinearLayout settingJudgeLine = findView(R.id.setting_judge_line);

        RecyclerView answerCardRecyclerView = findView(R.id.dialog_answer_car_ry);
        answerCardAdapter = new AnswerOptionsPanel(getContext(), answerCardRecyclerView);
        answerCardAdapter.setDividerSize(10);
        // Starts as single choice, matching the first type button.
        answerCardAdapter.setQuestionType(eQuestionType.singleChoice, View.INVISIBLE);

        addButton = findView(R.id.add_btn);
        delButton = findView(R.id.del_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                answerCardAdapter.addOption();
            }
        });
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                answerCardAdapter.removeOption();
            }
        });

        judgeRbA = findView(R.id.judge_rb_a);
        judgeRbB = findView(R.id.judge_rb_b);
        JudgeOptionClickListener judgeOptionClickListener = new JudgeOptionClickListener();
        judgeRbA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                judgeOptionClickListener.onClick(v);
            }
        });
        judgeRbB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                judgeOptionClickListener.onClick(v);
            }
        });

        ColorFiltButton cancel = findView(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        ColorFiltButton confirm = findView(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (submitListener != null) {
                    // At least one option must be selected. Otherwise a toast is shown and nothing
                    // is sent.
                    if (answerCardAdapter.getSelected().size() == 0) {
                        ToastUtils.showResToast(getContext(), R.string.message_tst_select_ans);
                        return;
                    }

                    // The type is read back from the panel, not from the last tapped button.
                    questionArgu.questionType = answerCardAdapter.getQuestionType();
                    // New answer and item lists are built on every confirm, so tapping confirm
                    // again after a failed publish does not append duplicates.
                    questionArgu.answer = new ArrayList<String>();
                    questionArgu.answer.addAll(LiveBasePresenter.toAnswerStrings(answerCardAdapter.getSelected()));
                    questionArgu.items = new ArrayList<>();
                    // Adds one Option per panel label, in the panel's order.
                    for (String s : answerCardAdapter.getLabels()) {
                        Option option = new Option();
                        option.option = s;
                        questionArgu.items.add(option);
                    }
                    submitListener.onSubmit(questionArgu);
                }

            }
        });
    }


    /**
     * Makes the two judgement buttons mutually exclusive. It clears both, then checks the clicked
     * view, which must be a RadioButton because of the cast.
     */
    class JudgeOptionClickListener implements View.OnClickListener {
        // 判断 题 A B选项点击事件
        @Override
        public void onClick(View v) {
            judgeRbA.setChecked(false);
            judgeRbB.setChecked(false);
            RadioButton radioButton = (RadioButton) v;
            radioButton.setChecked(true);
        }
    }


}
