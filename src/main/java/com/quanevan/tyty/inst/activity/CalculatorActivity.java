/*
 * Runs a full-screen division quiz whose quotient must be entered as two digits, chosen from four
 * single-digit option buttons. refreshQuestion builds each question and stores the expected
 * quotient in answer, and onClick gathers tapped digits in answerBuffer and checks them once two
 * are in. A correct pair vibrates and finishes with RESULT_OK after 300 ms, while a wrong pair
 * shows the error text and draws a new question. Timers started by scheduleTasks close the screen
 * when another activity comes to the top or once the 300000 ms task fires, and the shared active
 * flag silences the check once the quiz has ended.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;

import java.util.Random;

import app.helper.StyledTextBuilder;
import app.helper.ViewStyleHelper;
import app.timer.ScheduledTask;
import app.util.Vibration;
import resource.SkinUtils;
import tracking.ClickTracker;

public class CalculatorActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onKeyDown never calls super, so while this is true Back does nothing; any other key returns
     * true and is consumed.
     */
    boolean backBlocked = true;

    private TextView titleView;
    private TextView subtitleView;

    private TextView dividendView;
    private TextView divisorView;
    private TextView equalsView;
    private TextView quotientView;
    private TextView errorView;
    private TextView divisionSymbolView;

    private TextView optionOneView;
    private TextView optionTwoView;
    private TextView optionThreeView;
    private TextView optionFourView;

    private Random random;

    private ScheduledTask checkTask;
    private ScheduledTask refreshTask;
    View mainLayout;

    /**
     * Expected quotient, always from 10 to 30, so it always has exactly two digits.
     */
    private int answer;

    /**
     * Digits tapped for the current question; refreshQuestion empties it, and a correct answer
     * leaves it as it is.
     */
    private StringBuffer answerBuffer;
    /**
     * Cleared on a correct answer, on the timeout and in onDestroy; after that the check task
     * returns at once, so it neither finishes nor redirects.
     */
    private boolean active = true;
    private int counter = 0;

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        finish();
    }

    private void scheduleTasks() {
        // Given a 500 argument; each run checks which activity is on top of the app's own activity
        // manager, comparing class simple names.
        checkTask = AppBootstrap.appSettings.scheduler.scheduleRepeating(new Runnable() {
            @Override public void run() {
                if (!active)
                    return;

                // The login screen only closes this quiz; any other foreign activity also gets a
                // follow-up opened through appHelper.logger with the title string, and its result
                // callback resets eye-care tracking.
                BaseActivity activity = AppBootstrap.appSettings.activityManager.getTopActivity();
                if (activity.getClass().getSimpleName().equals("UserLoginRegistActivity")) {
                    finish();
                } else if (!activity.getClass().getSimpleName().equals("CalculatorActivity")) {
                    finish();
                    AppBootstrap.appHelper.logger.open(activity, SkinUtils.getString(R.string.title_wctmjkjchy), false, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            AppBootstrap.trackingManager.resetEyeCare();
                        }
                    });
                }
            }
        }, 500, true);
        refreshTask = AppBootstrap.appSettings.scheduler.scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                // active is cleared before finishing, so a check run that lands before onDestroy
                // cannot start the redirect as well.
                active = false;
                setResult(RESULT_CANCELED);
                finish();
            }
        }, 300000, false);
        AppBootstrap.appSettings.scheduler.scheduleRepeating(new Runnable() {
            @Override
            public void run() {
                // Posts event 36 with no payload on the app event bus; its handle is not kept in a
                // field.
                AppBootstrap.appRuntime.eventBus.sendEvent(36, null);
            }
        }, 1000, false);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before super.onCreate and setContentView
        // inflate the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_calculator);

        random = new Random();
        answerBuffer = new StringBuffer();

        // Despite its name, this extra shows the close button when true, which is also the default
        // when it is absent; false hides it.
        boolean showCloseBtn = getIntent().getBooleanExtra("INVISIBLE_BTN", true);

        mainLayout = findView2(com.quanevan.tyty.common.R.id.calculator_main_layout);
        titleView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_h1_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.eye_care_mode_calculator_title));
        titleView.setText(new StyledTextBuilder().appendText(SkinUtils.getString(R.string.title_wxts), true).build());

        subtitleView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_h2_title);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.text_content_title_font));

        dividendView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_dividend);
        dividendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));

        divisionSymbolView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_chu);
        divisionSymbolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_topic_symbol_textSize));
        divisionSymbolView.setText(new StyledTextBuilder().appendText("÷", true).build());

        divisorView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_divisor);
        divisorView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));

        equalsView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_deng);
        equalsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_topic_symbol_textSize));
        equalsView.setText(new StyledTextBuilder().appendText("=", true).build());

        quotientView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_quotient);
        quotientView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_topic_number_textSize));

        optionOneView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_option_one);
        optionOneView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionOneView.setOnClickListener(this);

        optionTwoView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_option_two);
        optionTwoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionTwoView.setOnClickListener(this);

        optionThreeView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_option_three);
        optionThreeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionThreeView.setOnClickListener(this);

        optionFourView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_option_foue);
        optionFourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(this, com.quanevan.tyty.common.R.dimen.body_option_number));
        optionFourView.setOnClickListener(this);

        errorView = (TextView) findView2(com.quanevan.tyty.common.R.id.calculator_body_topic_error);
        setSkinText(errorView, R.string.description_right_answers);

        ColorFiltButton closeBtn = (ColorFiltButton) findView2(com.quanevan.tyty.common.R.id.common_dialog_close);
        if (showCloseBtn) {
            closeBtn.setVisibility(View.VISIBLE);
        } else {
            closeBtn.setVisibility(View.GONE);
        }
        closeBtn.setOnClickListener(this::onCloseClick);

        // The first question needs every view above to be found first; the timers start only after
        // it is on screen.
        refreshQuestion();
        scheduleTasks();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Both handles come from scheduleTasks in onCreate, so they are set by the time onDestroy
        // runs.
        checkTask.cancel();
        refreshTask.cancel();
        active = false;
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent comes first so refreshQuestion reads the new TEXT extra. The old check and
        // timeout tasks are cancelled, and scheduleTasks then starts a new set of timers.
        setIntent(intent);
        // Replaces whatever was typed with a fresh question built from the new intent.
        refreshQuestion();
        checkTask.cancel();
        refreshTask.cancel();
        scheduleTasks();
    }

    /**
     * Example: divisor 7 and answer 24 show 168 ÷ 7. For options, four random distinct digits such
     * as {5,2,8,0} are drawn, then two distinct slots such as {3,1} get the tens and units, giving
     * {5,4,8,2}. The other random digits can repeat an answer digit, and for 11, 22 or 30 both
     * slots hold the same or known digits.
     */
    private void refreshQuestion() {
        quotientView.setText(new StyledTextBuilder().appendText("??", true).build());
        String text = getIntent().getStringExtra("TEXT");
        subtitleView.setText(text);
        int start = 0;
        int length = answerBuffer.length();
        answerBuffer.delete(start, length);
        // Divisor from 3 to 9; both ranges are non-empty and need one value, so randomDistinct
        // never returns null here.
        int divisor = randomDistinct(3, 9, 1)[0];
        answer = randomDistinct(10, 30, 1)[0];
        int dividend = divisor * answer;
        dividendView.setText(new StyledTextBuilder().appendText(dividend + "", true).build());
        divisorView.setText(new StyledTextBuilder().appendText(divisor + "", true).build());
        int[] four = randomDistinct(0, 9, 4);
        int[] two = randomDistinct(0, 3, 2);
        // two[0] and two[1] differ, so the tens and units digits never overwrite each other.
        four[two[0]] = answer / 10;
        four[two[1]] = answer % 10;

        optionOneView.setText(new StyledTextBuilder().appendText(four[0] + "", true).build());
        optionTwoView.setText(new StyledTextBuilder().appendText(four[1] + "", true).build());
        optionThreeView.setText(new StyledTextBuilder().appendText(four[2] + "", true).build());
        optionFourView.setText(new StyledTextBuilder().appendText(four[3] + "", true).build());
    }

    /**
     * Draws need distinct values from min..max without repeats, using a shrinking pool; it returns
     * null when max < min or need exceeds the range size.
     */
    public int[] randomDistinct(int min, int max, int need) {
        int length = max - min + 1;
        if (max < min || need > length) {
            return null;
        }

        int[] seed = new int[length];

        // Fills the pool with every value in order, e.g. min 0, max 3 gives {0,1,2,3}.
        for (int i = min; i < min + length; i++) {
            seed[i - min] = i;
        }

        int[] result = new int[need];

        Random rand = new Random();
        int index = 0;

        for (int i = 0; i < need; i++) {
            // nextInt() % length lies strictly between -length and length, so its absolute value
            // is a valid index into the pool's live part.
            index = Math.abs(rand.nextInt() % length);
            result[i] = seed[index];

            // The last live value moves into the used slot and the pool shrinks by one, so a
            // picked value cannot be drawn again. Example: pool {0,1,2,3}, index 1 picks 1 and
            // leaves {0,3,2}.
            seed[index] = seed[length - 1];

            length--;
        }

        return result;
    }

    /**
     * Each tapped option's digit text is appended to the buffer, and what happens next depends on
     * how many digits it now holds.
     */
    @Override public void onClick(View v) {
        ClickTracker.onClick(v);
        CharSequence text = ((TextView) v).getText();
        answerBuffer.append(text);
        // Shows the digits so far; the one-digit case below overwrites this with a trailing "?".
        quotientView.setText(new StyledTextBuilder().appendText(answerBuffer.toString(), true).build());

        switch (answerBuffer.length()) {
            case 1:
                errorView.setVisibility(View.INVISIBLE);
                quotientView.setText(new StyledTextBuilder().appendText(answerBuffer.toString() + "?", true).build());
                break;
            case 2:
                // Two digits are parsed as a number, e.g. taps 2 then 4 give 24; a leading 0 gives
                // a one-digit value that can never match answer.
                if (answer == Integer.parseInt(answerBuffer.toString())) {
                    active = false;
                    Vibration.vibrate2(this);
                    // active is cleared first so the check task stops; the finish with RESULT_OK
                    // follows 300 ms later on the main handler.
                    AppBootstrap.appRuntime.mainHandler.postDelayed(this::finishWithResult, 300);
                } else {
                    errorView.setVisibility(View.VISIBLE);
                    refreshQuestion();
                }
                break;
            // Reached when the buffer holds more than two digits, e.g. a tap during the 300 ms
            // delay after a correct answer; that case shows the error and a new question.
            default:
                errorView.setVisibility(View.VISIBLE);
                refreshQuestion();
                break;
        }
    }

    //禁用Back键
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so it is ignored while backBlocked is true.
        return keyCode != KeyEvent.KEYCODE_BACK || !backBlocked;
    }
}
