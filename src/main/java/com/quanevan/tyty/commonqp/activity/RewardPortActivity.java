/*
 * Shows a reward screen whose message depends on intent flags, then either closes or reveals a
 * dialog layer. onCreate reads five boolean extras and picks the info text; onStart either runs
 * handleReward at once or, when animation is disabled, shows the dialog directly. Event 93 is sent
 * on the app event bus with true when the screen closes and with false when the dialog appears.
 * The confirm button finishes and sends true; tapping the main view reruns handleReward.
 */
package com.quanevan.tyty.commonqp.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;

import java.util.Timer;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

public class RewardPortActivity extends BaseActivity {

    public static String EXTRA_IS_FIRST_TIME = "kIsFirstTime";
    public static String EXTRA_SHOW_DIALOG = "kShowDialog";
    public static String EXTRA_SHOW_STAR = "kShowStar";
    public static String EXTRA_EXCEED_DAY_LIMIT = "kExceedDayLimit";
    public static String EXTRA_HAS_NO_ANIMATION = "kHasNoAnimation";

    private Timer timer;

    private RelativeLayout mainView;
    private RelativeLayout dialogView;
    private TextView infoText;
    private ColorFiltButton confirmButton;

    private int screenWidth;
    private int screenHeight;

    private boolean isFirstTime, exceedDayLimit;
    private boolean showStar;
    private boolean showDialog, hasNoAnimation;

    /**
     * Closes or shows the dialog depending on showDialog; the dialog is shown in a task posted to
     * the main handler rather than inline.
     */
    private void handleReward() {
        cancelTimer();
        if (showDialog) {
            AppBootstrap.appRuntime.mainHandler.post(() -> showDialogView());
        } else {
            finish();
            // The event goes out after finish is requested, with true marking that the screen
            // closed without a dialog.
            AppBootstrap.appRuntime.eventBus.send(93, true);
        }
    }

    private void showDialogView() {
        dialogView.setVisibility(View.VISIBLE);
        AppBootstrap.appRuntime.eventBus.send(93, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reward);

        mainView = (RelativeLayout) findViewById(R.id.reward_view_main);
        dialogView = (RelativeLayout) findViewById(R.id.reward_view_dialog);
        infoText = (TextView) findViewById(R.id.reward_info_tv);
        confirmButton = (ColorFiltButton) findViewById(R.id.reward_view_confirm);
        confirmButton.setTypeface(ViewStyleHelper.typeface);

        confirmButton.setOnClickListener(view -> onConfirmClick(view));

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // isFirstTime and showDialog default to true when the extra is missing; the other three
        // flags default to false.
        isFirstTime = getIntent().getBooleanExtra(EXTRA_IS_FIRST_TIME, true);
        exceedDayLimit = getIntent().getBooleanExtra(EXTRA_EXCEED_DAY_LIMIT, false);
        showStar = getIntent().getBooleanExtra(EXTRA_SHOW_STAR, false);
        showDialog = getIntent().getBooleanExtra(EXTRA_SHOW_DIALOG, true);
        hasNoAnimation = getIntent().getBooleanExtra(EXTRA_HAS_NO_ANIMATION, false);

        if (this.isFirstTime) {
            // Formats 10 into the first-time message and passes "10" as the text to color with
            // ls_color_red, so the number in the formatted sentence stands out.
            SpannableString infoString = SpanHelper.colorFirst(String.format(SkinUtils.getString(R.string.description_gxnhddxhh_s), 10), String.valueOf(10), SkinUtils.getColor(R.color.ls_color_red));
            infoText.setText(infoString);
        } else {
            // On later visits, hitting the daily limit picks a different message from the normal
            // one.
            if (exceedDayLimit) {
                infoText.setText(SkinUtils.getString(R.string.description_jrhhydsx));
            } else {
                infoText.setText(SkinUtils.getString(R.string.description_bzpnyjhdghh));
            }
        }

        mainView.setOnClickListener(view -> onContainerClick(view));

        setBackgroundDisabled(true);
    }

    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);

        finish();
        AppBootstrap.appRuntime.eventBus.send(93, true);
    }

    private void onContainerClick(View view) {
        ClickTracker.onClick(view);

        handleReward();
    }

    @Override
    protected void onDestroy() {
        cancelTimer();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs on every start, so coming back to this screen reruns handleReward, which
        // closes it again when showDialog is false.
        if (!hasNoAnimation) {
            handleReward();
        } else {
            dialogView.setVisibility(View.VISIBLE);
            AppBootstrap.appRuntime.eventBus.send(93, false);
        }
    }

    /**
     * Clearing the reference makes a second call, such as handleReward followed by onDestroy, a
     * no-op.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
