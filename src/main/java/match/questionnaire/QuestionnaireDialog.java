/*
 * Shows a step-by-step questionnaire in a dialog: a start tip, one page per question, then an end
 * tip. A single frame container swaps among three detached page views (birthday, option list and
 * tip). currentIndex tracks the step: -1 for the start tip, and questions.size() once every
 * question is answered. Each Next click stores the answer of the page being left, advances
 * currentIndex, and either shows the next page or submits all answers to the media service and
 * shows the end tip. The final tip button dismisses the dialog and reports true to the finish
 * callback; the close button dismisses without calling it.
 */
package match.questionnaire;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.ai.model.LevelAnswers;
import com.quanevan.service.ai.model.LevelQuestion;
import com.quanevan.service.ai.model.SLevelArgu;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ViewHelper;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.BooleanFinishListener;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pickerdialog.DatePickerDialogs;
import pickerdialog.DatePickerViews;

import resource.SkinUtils;

import logging.Logger2;

import app.helper.ViewStyleHelper;

import app.device.SizeUtils;

import tracking.ClickTracker;

// 问卷调查对话框
public class QuestionnaireDialog extends BaseMvpDialog implements View.OnClickListener {

    private AutoFrameLayout frameContainer;
    private ColorFiltButton birthdayNextButton;
    private ColorFiltButton questionNextButton;
    private ColorFiltButton tipNextButton;
    private TextView birthdayTip;
    private TextView questionTitle;
    private RadioButtonGroup<Integer> optionGroup;
    /**
     * Zero-based position of the chosen option, set by the group listener. It keeps its value
     * between questions and becomes the answer text for base and difficulty questions.
     */
    private Integer selectedIndex;
    private AutoLinearLayout optionsContainer;
    private TextView tipText;
    private ColorFiltButton closeButton;
    private ViewStub contentStub;
    private TextView birthdayTitle;
    private TextView birthdayDesc;
    private AutoRelativeLayout birthdayLayout;
    private ImageView arrowImage;
    /**
     * Replaced by the list passed to the constructor.
     */
    List<LevelQuestion> questions = new ArrayList<>();
    /**
     * Pool of option buttons reused across questions. updateOptionButtons grows or shrinks it to
     * the current option count, and its order matches both the group indexes and the container's
     * children.
     */
    List<RadioButton> radioButtons = new ArrayList<>();
    private View birthdayView, questionView, tipView;
    /**
     * One entry per answered page, in question order, all submitted together at the end.
     */
    List<LevelAnswers> answers = new ArrayList<>();
    /**
     * Step counter: -1 on the start tip, 0 to size-1 on a question, and size on the end tip.
     * onClick uses -1 to tell the two tip pages apart.
     */
    int currentIndex = -1;
    private BooleanFinishListener finishCallback;

    public QuestionnaireDialog(BaseActivity activity, List<LevelQuestion> questions, BooleanFinishListener finishCallback) {
        super(activity, com.quanevan.tyty.common.R.style.common_dialog_style);
        this.questions = questions;
        this.finishCallback = finishCallback;
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);

        // One group holds every option button. Picking one records its index and enables the
        // question Next button, which onNextClicked disables again.
        optionGroup = new RadioButtonGroup<>();
        optionGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Integer>() {
            @Override
            public void onSelected(Integer index) {
                Logger2.log("选中的index:" + index);
                selectedIndex = index;
                questionNextButton.setCanClickable(true);
            }
        });

        birthdayNextButton.setOnClickListener(this);
        questionNextButton.setOnClickListener(this);
        tipNextButton.setOnClickListener(this);
        birthdayLayout.setOnClickListener(this);
    }

    // 显示开始的提示信息
    private void showStartTip() {
        // Reset to -1 so the tip button's first click goes to onNextClicked and opens question 0.
        currentIndex = -1;
        frameContainer.removeAllViews();
        frameContainer.addView(tipView);
        SkinUtils.setText(tipText, R.string.description_questionnaire_survey_start_title);
        SkinUtils.setText(tipNextButton, R.string.button_to_answer);
    }

    private void showBirthdayPicker() {

        // A stored birthday preselects the picker; without one the picker opens at its own default
        // date.
        String birthday = AppBootstrap.userSession.profile.birthday;
        if (!TextUtils.isEmpty(birthday)) {
            String day = birthday;
            // A full date is ten characters, so a shorter value such as "1990-05" becomes
            // "1990-05-01" and can be parsed as a whole date.
            if (day.length() < 10) {
                day += "-01";
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(DateUtils.dateOnlyFormatter.parse(day));
            // Calendar.MONTH is zero-based, so May is passed as 4.
            DatePickerDialogs.showDatePickerWithDate(getActivity(), "", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
                    , new DatePickerViews.OnDateSelectListener() {
                        @Override
                        public void onDateSelected(Date date, View view) {
                            // A picked date enables Next and replaces the placeholder with the
                            // date as yyyy/MM/dd in gray. onNextClicked later reads this text back
                            // as the answer.
                            birthdayNextButton.setCanClickable(true);
                            String dataString = DateUtils.dateOnlyFormatter.format(date, "yyyy/MM/dd");
                            SkinUtils.setTextColor(birthdayTip, R.color.ls_color_gray);
                            birthdayTip.setText(dataString);
                        }
                    });
        } else {
            DatePickerDialogs.showDatePicker(getActivity(), "", new DatePickerViews.OnDateSelectListener() {
                @Override
                public void onDateSelected(Date date, View view) {
                    birthdayNextButton.setCanClickable(true);
                    String dataString = DateUtils.dateOnlyFormatter.format(date, "yyyy/MM/dd");
                    SkinUtils.setTextColor(birthdayTip, R.color.ls_color_gray);
                    birthdayTip.setText(dataString);
                }
            });
        }
    }

    /**
     * Page controls are looked up inside their own detached views, since those are not part of the
     * dialog layout; only the close button comes from the dialog itself.
     */
    private void findViews() {
        closeButton = (ColorFiltButton) findViewById(R.id.questionnaire_dialog_close);
        birthdayNextButton = (ColorFiltButton) birthdayView.findViewById(R.id.btn_birthday_next);
        birthdayLayout = (AutoRelativeLayout) birthdayView.findViewById(R.id.rl_birthday);
        arrowImage = (ImageView) birthdayView.findViewById(R.id.iv_arrow);
        birthdayTip = (TextView) birthdayView.findViewById(R.id.birthday_tip);
        birthdayTitle = (TextView) birthdayView.findViewById(R.id.tv_birthday_title);
        birthdayDesc = (TextView) birthdayView.findViewById(R.id.tv_birthday_desc);

        questionNextButton = (ColorFiltButton) questionView.findViewById(R.id.btn_question_next);
        optionsContainer = (AutoLinearLayout) questionView.findViewById(R.id.ll_radio_contarin);
        questionTitle = (TextView) questionView.findViewById(R.id.tv_question_title);


        tipText = (TextView) tipView.findViewById(R.id.tv_tip_context);
        tipNextButton = (ColorFiltButton) tipView.findViewById(R.id.btn_tip_next);

        SkinUtils.setImageResource(arrowImage, R.drawable.icon_talking_birthday_arrow);

        ViewHelper.setCornerRadius(closeButton, SizeUtils.scaleHeight(10));

    }

    private void showQuestionOptions() {
        // The last question gets a different button label from the others.
        if (currentIndex == questions.size() - 1) {
            SkinUtils.setText(questionNextButton, R.string.button_ai_w_cheng);
        } else {
            SkinUtils.setText(questionNextButton, R.string.button_ai_xyb);
        }
        // Relies on updateOptionButtons having already matched the button count to the options.
        // Each button gets its text and is unchecked.
        List<String> options = this.questions.get(currentIndex).getOptions();
        for (int i = 0; i < options.size(); i++) {
            radioButtons.get(i).setText(options.get(i));
            radioButtons.get(i).setChecked(false);
        }
        questionTitle.setText(questions.get(currentIndex).getTitle());
    }

    private void showCurrentQuestion() {
        // Fills the page that onNextClicked has just added; base and difficulty questions are
        // handled the same way.
        LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();

        if (type == LevelQuestion.eAiQuestionType.birthday) {
            // Without a stored birthday, Next stays disabled and the placeholder shows in a light
            // color until a date is picked.
            if (TextUtils.isEmpty(AppBootstrap.userSession.profile.birthday)) {
                birthdayNextButton.setCanClickable(false);
                SkinUtils.setTextColor(birthdayTip, R.color.ls_color_light);
                SkinUtils.setText(birthdayTip, R.string.description_year_month_day);
                birthdayTitle.setText(questions.get(currentIndex).getTitle());
                birthdayDesc.setText(questions.get(currentIndex).getDesc());
            } else {
                // A stored birthday is shown as yyyy/MM/dd in gray, so it can be submitted without
                // opening the picker. The Next button's enabled state is left as it was.
                String day = AppBootstrap.userSession.profile.birthday;
                if (day.length() < 10) {
                    day += "-01";
                }
                Date date = DateUtils.dateOnlyFormatter.parse(day);
                String str = DateUtils.dateOnlyFormatter.format(date, "yyyy/MM/dd");
                SkinUtils.setTextColor(birthdayTip, R.color.ls_color_gray);
                birthdayTip.setText(str);
                birthdayTitle.setText(questions.get(currentIndex).getTitle());
                birthdayDesc.setText(questions.get(currentIndex).getDesc());
            }
        } else if (type == LevelQuestion.eAiQuestionType.base) {
            updateOptionButtons();
            showQuestionOptions();
        } else if (type == LevelQuestion.eAiQuestionType.difficulty) {
            updateOptionButtons();
            showQuestionOptions();
        }
    }

    private void submitAnswers() {
        // All collected answers go in one request. The tip button is disabled and a loading
        // indicator is shown until the service replies.
        SLevelArgu argu = new SLevelArgu();
        argu.setAnswers(answers);
        Logger2.log("SLevelArgu--" + new Gson().toJson(argu));
        getActivity().showLoadingOnUi();
        tipNextButton.setCanClickable(false);
        ServiceRegistry.mediaService.submitLevelArgu(argu, new ServiceCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse serviceResponse, Exception e) {
                getActivity().dismissLoading();
                // The tip button is enabled again, letting the user finish, only when ErrorHandler
                // accepts the response; otherwise it stays disabled.
                if (ErrorHandler.handleResponse(getActivity(), serviceResponse, e, "", false, true)) {
                    tipNextButton.setCanClickable(true);
                }
            }
        });
    }

    private void onNextClicked() {
        // Disabled first, so the next option question needs a fresh selection before it can
        // advance.
        questionNextButton.setCanClickable(false);
        if (currentIndex >= 0) {

            LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();

            if (type == LevelQuestion.eAiQuestionType.birthday) {
                // The answer is read back from the tip text. If it still shows the placeholder, no
                // date was chosen, and the click returns without storing anything or advancing.
                String str = birthdayTip.getText().toString().trim();
                birthdayTitle.setText(questions.get(currentIndex).getTitle());
                birthdayDesc.setText(questions.get(currentIndex).getDesc());
                if (str.equals(SkinUtils.getString(R.string.description_year_month_day))) {

                    return;
                } else {
                    LevelAnswers answer = new LevelAnswers();
                    answer.setId(questions.get(currentIndex).getId());
                    answer.setAnswer(str);
                    answers.add(answer);
                }
            } else if (type == LevelQuestion.eAiQuestionType.base || type == LevelQuestion.eAiQuestionType.difficulty) {
                // Stores the chosen position as text, so picking the third option stores "2".
                LevelAnswers answer = new LevelAnswers();
                answer.setId(questions.get(currentIndex).getId());
                answer.setAnswer(String.valueOf(selectedIndex));
                answers.add(answer);
            }
        }
        // With an empty question list, the first click moves currentIndex from -1 to 0, which
        // equals the size, and goes straight to submission.
        currentIndex++;
        frameContainer.removeAllViews();
        if (currentIndex < questions.size()) {
            LevelQuestion.eAiQuestionType type = questions.get(currentIndex).getQuestionType();


            // The page view is picked by question type before showCurrentQuestion fills it.
            if (type == LevelQuestion.eAiQuestionType.birthday) {
                frameContainer.addView(birthdayView);
            } else if (type == LevelQuestion.eAiQuestionType.base || type == LevelQuestion.eAiQuestionType.difficulty) {
                frameContainer.addView(questionView);
            }
            showCurrentQuestion();
        } else {
            // Past the last question, the answers are submitted and the tip page is reused with
            // the end text. currentIndex now equals the question count, so the tip button finishes
            // the dialog.
            submitAnswers();
            frameContainer.addView(tipView);
            SkinUtils.setText(tipText, R.string.description_questionnaire_survey_end_title);
            SkinUtils.setText(tipNextButton, R.string.button_start_practice);
        }

    }

    private void finishDialog() {
        // Dismisses, then reports true; the close button dismisses without reaching this callback.
        dismiss();
        finishCallback.onFinish(true);
    }

    private void updateOptionButtons() {

        // Adds or removes one button per call and recurses until the count matches the current
        // options. For example, with 2 buttons and 4 options it adds buttons with group indexes 2
        // and 3, then stops.
        if (radioButtons.size() < questions.get(currentIndex).getOptions().size()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.setMargins(0, 0, 0, SizeUtils.scaleHeight(35));
            RadioButton radioButton = new RadioButton(getContext());
            radioButton.setLayoutParams(marginLayoutParams);
            radioButton.setButtonDrawable(SkinUtils.getDrawable(R.drawable.radio_btn_style1));
            radioButton.setPadding(SizeUtils.scaleHeight(16), 0, SizeUtils.scaleHeight(16), 0);
            radioButton.setTextSize(13);
            SkinUtils.setTextColor(radioButton, R.color.ls_color_black);
            radioButtons.add(radioButton);
            // The group index equals the button's position in the list, which is the value
            // selectedIndex receives.
            optionGroup.addButton(radioButton, radioButtons.size() - 1);
            optionsContainer.addView(radioButton);
            updateOptionButtons();
        } else if (radioButtons.size() > questions.get(currentIndex).getOptions().size()) {
            // Takes the last button out of the group, the container and the list, which needs the
            // container to hold only these buttons in list order.
            optionGroup.removeButton(radioButtons.get(radioButtons.size() - 1));
            optionsContainer.removeViewAt(radioButtons.size() - 1);
            radioButtons.remove(radioButtons.size() - 1);
            updateOptionButtons();
        }
    }

    public void initViews() {
        // The stub becomes the frame container that the three pages are swapped into.
        contentStub = (ViewStub) findViewById(R.id.questionnaire_dialog_content);
        contentStub.setLayoutResource(R.layout.layout_frame_contaner);
        contentStub.inflate();
        frameContainer = (AutoFrameLayout) findView(R.id.frame_container);
        // Inflated without a parent so each page can be added to and removed from the frame
        // container repeatedly.
        birthdayView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_birthdayview, null);
        questionView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_questionview, null);
        tipView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_questionnaire_tipview, null);

        // findViews needs the three pages inflated, and bindListeners needs the views that
        // findViews found.
        findViews();
        bindListeners();


    }

    @Override
    public void onClick(View view) {
        ClickTracker.onClick(view);
        // The birthday and question Next buttons share one path.
        if (view.getId() == R.id.btn_birthday_next || view.getId() == R.id.btn_question_next) {
            onNextClicked();
        } else if (view.getId() == R.id.btn_tip_next) {
            // The same tip button starts the questionnaire on the start page (-1) and finishes it
            // on the end page.
            if (currentIndex == -1) {
                onNextClicked();
            } else {
                finishDialog();
            }
        } else if (view.getId() == R.id.questionnaire_dialog_close) {
            // Closing neither submits answers nor calls finishCallback.
            dismiss();
        } else if (view.getId() == R.id.rl_birthday) {
            showBirthdayPicker();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_questionnaire_layout);
        ViewStyleHelper.setupDialogWindowDefault(this);
        // Views must exist before showStartTip, which uses frameContainer, tipView and tipText.
        initViews();
        showStartTip();
    }
}
