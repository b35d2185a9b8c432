/*
 * Shows a score dialog with up to three text buttons, an optional score figure, close and confirm
 * buttons, and a message about a star submission. Callers fill a ScoreDialog.Builder and call
 * showDialog, which shows the dialog at once or, when the achievement config is on and a reward is
 * required, only after the reward activity returns. onCreate binds the Builder's options to three
 * fixed button rows, sizes the visible rows by text length, sends the star request if one was
 * given and writes the reply to homeworkScoreView. The Builder and the dialog refer to each other,
 * and each ScoreOption carries the row views bound to it.
 */
package score.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.SStarArgu;
import com.quanevan.service.social.model.SetStarResponse;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.activity.RewardActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.commonqp.activity.RewardPortActivity;
import com.quanevan.tyty.inst.Utils.SystemUiHelper;
import com.zhy.autolayout.AutoLinearLayout;

import app.device.SizeUtils;
import app.handler.Callback;
import app.helper.SpanHelper;
import app.version.VersionSwitch;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;

import java.util.ArrayList;
import java.util.List;

public class ScoreDialog extends CommonDialog {


    /**
     * Collects the dialog's content and listeners with chainable setters. The dialog keeps this
     * Builder and reads its fields in onCreate and again inside click handlers, so a listener is
     * looked up when the click happens.
     */
    public static class Builder {

        /**
         * Coloured into the score message by showScoreMessage, ahead of totalScore.
         */
        private String highlightText;

        /**
         * Button options in the order added; only the first three are matched to rows on screen.
         */
        private List<ScoreOption> options = new ArrayList<>();

        private View.OnClickListener extraListener;

        private SStarArgu starArgu;

        /**
         * Shown in the score section only when above 30.
         */
        private int score;

        private int totalScore;

        private View.OnClickListener closeListener;

        private View.OnClickListener confirmListener;

        /**
         * Called with the dialog after a star submission succeeds and the success message has been
         * shown.
         */
        private ValueCallback2<ScoreDialog> homeworkCallback;

        /**
         * Hides the first button row and routes the second close button to the first option's
         * listener; this needs at least one option and takes precedence over confirmOnly.
         */
        private boolean singleButton;

        /**
         * Only consulted when the achievement config is on; then the reward activity is started
         * before the dialog is shown.
         */
        private boolean rewardRequired;

        /**
         * Shows the second close button wired to confirmListener, which must then be set.
         */
        private boolean confirmOnly;

        /**
         * Set by the ScoreDialog constructor, so it refers to the latest dialog built from this
         * Builder.
         */
        private ScoreDialog dialog;

        /**
         * The string resource is turned into text right away by the ScoreOption constructor.
         */
        public Builder addOption(@DrawableRes int iconRes, @StringRes int textRes, View.OnClickListener clickListener) {
            options.add(new ScoreOption(iconRes, textRes, clickListener));
            return this;
        }

        public Builder setStarArgu(SStarArgu starArgu) {
            this.starArgu = starArgu;
            return this;
        }

        public Builder setScore(int score) {
            this.score = score;
            return this;
        }

        public Builder setTotalScore(int totalScore) {
            this.totalScore = totalScore;
            return this;
        }

        public Builder setHighlightText(String highlightText) {
            this.highlightText = highlightText;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setSingleButton(boolean singleButton) {
            this.singleButton = singleButton;
            return this;
        }

        public Builder setRewardRequired(boolean rewardRequired) {
            this.rewardRequired = rewardRequired;
            return this;
        }

        public Builder setConfirmOnly(boolean confirmOnly) {
            this.confirmOnly = confirmOnly;
            return this;
        }

        /**
         * Every path creates a new dialog and returns it, but on the reward path it is not yet
         * showing when returned.
         */
        public ScoreDialog showDialog(BaseActivity activity) {

            // Sends event 164 with TRUE on the app event bus on every path, before any dialog
            // exists.
            AppBootstrap.appRuntime.eventBus.send(164, Boolean.TRUE);

            if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                // show the reward screen first, then the dialog once it returns
                if (rewardRequired) {
                    // VersionSwitch picks which reward activity class to start; the extras turn
                    // off its own dialog, turn on its star display and pass the current requested
                    // orientation along.
                    Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(RewardActivity.class, RewardPortActivity.class));
                    intent.putExtra(RewardActivity.keyShowDialog, false);
                    intent.putExtra(RewardActivity.keyShowStar, true);

                    intent.putExtra("kInitRequestedOrientation", activity.getRequestedOrientation());

                    // Created before the activity starts so the result callback has a dialog to
                    // show; any result, whatever its requestCode, shows it.
                    dialog = new ScoreDialog(activity, this);

                    activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                            dialog.show();
                        }
                    });

                } else {
                    dialog = new ScoreDialog(activity, this);
                    dialog.show();
                }
            } else {
                dialog = new ScoreDialog(activity, this);
                dialog.show();
            }
            return dialog;
        }
    }

    /**
     * Background drawables by visible button position; with exactly two visible buttons entries 1
     * and 2 are used instead of 0 and 1.
     */
    private int[] buttonBackgrounds = new int[]{
            R.drawable.dialog_score_btn_blue_phone_nine,
            R.drawable.dialog_score_btn_yellow_phone_nine,
            R.drawable.dialog_score_btn_blue_phone_nine};

    private Builder builder;

    /**
     * Found in onCreate, so showScoreMessage and the star reply handler rely on onCreate having
     * run first.
     */
    private TextView homeworkScoreView;

    /**
     * Links the Builder back to this dialog, overwriting any dialog it referred to before.
     */
    public ScoreDialog(BaseActivity activity, Builder builder) {
        super(activity);
        this.builder = builder;
        builder.dialog = this;
    }

    /**
     * Pairs a button row container with its text view, the two views a ScoreOption gets bound to.
     */
    private static class ScoreRowHolder {

        private View container;

        private TextView descView;

        void setContainer( View view) {
            container = view;
        }

        View getContainer() {
            return container;
        }

        void setDescView( TextView view) {
            descView = view;
        }

        TextView getDescView() {
            return descView;
        }
    }

    /**
     * Fills the layout from the Builder: score section, three fixed rows matched to options by
     * index, the single or confirm button, the close button, then row sizes. It must run after
     * setContentView, and applyButtonLayout comes last because it only sizes rows still visible
     * after these changes.
     */
    private void bindScoreSection() {
        //score system
        View scoreSystemContainer = findViewById(R.id.score_system_container);
        // A score of 30 or less leaves the container as the layout set it, unless an extraListener
        // below shows it anyway.
        if (builder.score > 30) {
            scoreSystemContainer.setVisibility(View.VISIBLE);
            TextView scoreView = (TextView) findView(R.id.score_system_score);
            scoreView.setText(String.valueOf(builder.score));
        }

        if (builder.extraListener != null) {
            scoreSystemContainer.setVisibility(View.VISIBLE);
        }

        final ScoreRowHolder tholder1 = new ScoreRowHolder();
        tholder1.setContainer(findView(R.id.score_btn_container1));
        tholder1.setDescView(  (TextView) findView(R.id.score_desc_tv1));

        final ScoreRowHolder tholder2 = new ScoreRowHolder();
        tholder2.setContainer( findView(R.id.score_btn_container2));
        tholder2.setDescView(  (TextView) findView(R.id.score_desc_tv2));

        final ScoreRowHolder tholder3 = new ScoreRowHolder();
        tholder3.setContainer( findView(R.id.score_btn_container3));
        tholder3.setDescView(  (TextView) findView(R.id.score_desc_tv3));

        // Row k is shown only when option k exists, and that option's view and textView are then
        // set to the row; options past the third get no row.
        tholder1.getContainer().setVisibility(builder.options.size() > 0 ? View.VISIBLE : View.GONE);
        if (builder.options.size() > 0) {
            builder.options.get(0).view = tholder1.getContainer();
            builder.options.get(0).textView = tholder1.getDescView();
        }
        tholder2.getContainer().setVisibility(builder.options.size() > 1 ? View.VISIBLE : View.GONE);
        if (builder.options.size() > 1) {
            builder.options.get(1).view = tholder2.getContainer();
            builder.options.get(1).textView = tholder2.getDescView();
        }
        tholder3.getContainer().setVisibility(builder.options.size() > 2 ? View.VISIBLE : View.GONE);
        if (builder.options.size() > 2) {
            builder.options.get(2).view = tholder3.getContainer();
            builder.options.get(2).textView = tholder3.getDescView();
        }

        // The first row is hidden after it was bound, so applyButtonLayout skips it and sizes only
        // the others.
        if (builder.singleButton) {
            tholder1.getContainer().setVisibility(View.GONE);
            findView(R.id.close_score_2).setVisibility(View.VISIBLE);
            findView(R.id.close_score_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The window is reset before the listener runs; the dialog itself is not
                    // dismissed here.
                    updateWindow();
                    // The listener receives null instead of the clicked view.
                    builder.options.get(0).clickListener.onClick(null);
                }
            });
        } else if (builder.confirmOnly) {
            findView(R.id.close_score_2).setVisibility(View.VISIBLE);
            findView(R.id.close_score_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    updateWindow();
                    builder.confirmListener.onClick(null);
                }
            });
        }

        // Rows with no option or no listener keep the layout's own text and get no click listener.
        bindButton(tholder1, 0);
        bindButton(tholder2, 1);
        bindButton(tholder3, 2);

        View closeScore = findView(R.id.close_score);
        if (builder.closeListener != null) {
            closeScore.setVisibility(View.VISIBLE);
            closeScore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Dismissed before the close listener runs, and that listener is passed null
                    // as its view.
                    dismiss();
                    builder.closeListener.onClick(null);
                }
            });
        }

        applyButtonLayout(builder.options);
    }

    /**
     * Puts the option's text on the row's text view and makes that text view, not the whole row
     * container, call the option's listener.
     */
    private void bindButton(final ScoreRowHolder tholder, final int index) {
        View.OnClickListener clickListener = null ;
        if(builder.options.size() > index){
            clickListener = builder.options.get(index).clickListener ;
        }
        if (clickListener == null) {
            return;
        }

        tholder.getDescView().setText(builder.options.get(index).text);
        tholder.getDescView().setOnClickListener(clickListener);
    }

    /**
     * Sets each visible row's width from its text length and splits what is left of a fixed total
     * into equal left and right margins. If the scale helpers returned their inputs unchanged, two
     * non-English options of 4 and 2 characters would get widths 4*30+40=160 and 2*30+40=100, pre
     * would be 260, and each row would get (600-260)/2/2=85 on both sides. Text wider than the
     * total gives negative margins.
     */
    private void applyButtonLayout( List<ScoreOption> options) {

        List<ScoreOption> vOptions = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            // Rows are picked by visibility, so this needs bindScoreSection's visibility changes
            // first, and every option passed in must have its view set.
            if (options.get(i).view.getVisibility() == View.VISIBLE) {
                vOptions.add(options.get(i));
            }
        }

        int total = SizeUtils.scaleHeight(600);

        // Width per character: 15 scaled units for English, 30 for any other language.
        int chW = SizeUtils.scaleHeight(eLan.en.equals(AppBootstrap.kidsSetting.language) ? 15 : 30);
        int buttonMerge = SizeUtils.scaleWidth(40);

        // size each button by its text length and sum the widths
        int pre = 0 ;
        for (int i = 0; i < vOptions.size(); i++) {
            AutoLinearLayout.LayoutParams tlp = (AutoLinearLayout.LayoutParams) vOptions.get(i).view.getLayoutParams();

            tlp.width = vOptions.get(i).text.length() * chW + buttonMerge;
            pre += tlp.width ;
            vOptions.get(i).view.setLayoutParams(tlp);
        }

        // share the remaining space as equal side margins
        for (int i = 0; i < vOptions.size(); i++) {
            AutoLinearLayout.LayoutParams tlp = (AutoLinearLayout.LayoutParams) vOptions.get(i).view.getLayoutParams();
            // With no visible rows this loop never runs, so the division by vOptions.size() cannot
            // hit zero.
            int spare = (total - pre) / vOptions.size() / 2;
            tlp.leftMargin = spare;
            tlp.rightMargin = spare;
            vOptions.get(i).view.setLayoutParams(tlp);
        }

        for (int i = 0; i < vOptions.size(); i++) {
            // Two buttons get entries 1 and 2; one or three buttons get entries in order from 0.
            vOptions.get(i).textView.setBackground(SkinUtils.getDrawable(vOptions.size() == 2 ? buttonBackgrounds[i + 1] : buttonBackgrounds[i]));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_score);

        bindScoreSection();

        // Looked up before the star request is sent, because its reply handler writes to this
        // view.
        homeworkScoreView = (TextView) findViewById(R.id.score_homework_get_score);

        if (builder.starArgu != null) {
            ServiceRegistry.albumService.setStar(builder.starArgu, new ResponseCallback<SetStarResponse>() {
                @Override
                public void onResult(SetStarResponse setStarResponse, Exception e) {
                    // The reply is handled here when it reports success, already scored or the
                    // daily limit; a null reply or any other state goes to ErrorHandler with the
                    // fallback message.
                    if (setStarResponse != null && (setStarResponse.isSucess() || setStarResponse.isScored() || setStarResponse.isExceedDayLimit())) {
                        // Without the achievement config, all three handled states show the same
                        // text and homeworkCallback is not called.
                        if (AppBootstrap.subjectModelConfig.isHasAchievement()) {
                            if (setStarResponse.isSucess()) {
                                showScoreMessage();
                                if (builder.homeworkCallback != null) {
                                    builder.homeworkCallback.onValue(ScoreDialog.this);
                                }
                            } else {
                                // If both the scored and daily-limit flags are set, the scored
                                // text wins.
                                if (setStarResponse.isScored()) {
                                    homeworkScoreView.setVisibility(View.VISIBLE);
                                    homeworkScoreView.setText(SkinUtils.getString(R.string.description_bzpnyjhdgx));
                                } else if (setStarResponse.isExceedDayLimit()) {
                                    homeworkScoreView.setVisibility(View.VISIBLE);
                                    homeworkScoreView.setText(SkinUtils.getString(R.string.description_jrxxydsx));
                                }
                            }


                        } else {
                            homeworkScoreView.setText(SkinUtils.getString(R.string.description_ywc));
                            homeworkScoreView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        ErrorHandler.handleErrorWithMessage(getActivity(), setStarResponse, e,
                                SkinUtils.getString(R.string.description_tjfs));
                    }
                }
            });
        }

        // Applied at the end of onCreate; the second close button applies it again on each tap.
        updateWindow();

        if (!builder.singleButton) {
            // A Boolean true shows the dialog and false hides it; null and non-Boolean messages
            // are ignored.
            getActivity().registerCallback(93, new Callback() {
                @Override
                public void onMessage(int messageId, Object message) {
                    if (message != null && message instanceof Boolean) {
                        if ((Boolean) message) {
                            show();
                        } else {
                            hide();
                        }
                    }
                }
            });
        }
    }

    /**
     * Lays the window over the whole screen again and hides the system bars, which showing the
     * dialog and taps on it bring back.
     */
    private void updateWindow() {
        setSkinEnabled(true);
        if (getWindow() != null) {
            SystemUiHelper.hideSystemUi(getWindow().getDecorView());
        }
    }

    public void showScoreMessage() {
        // formatColored fills this string with two coloured parts, highlightText then totalScore,
        // in that order.
        String text = SkinUtils.getString(R.string.description_bchdkxx_enq_2s);
        // Sends EVENT_REFRESH_HEADER with no payload before the message text is set.
        AppBootstrap.appRuntime.eventBus.send(EventCodes.EVENT_REFRESH_HEADER, null);

        homeworkScoreView.setText(SpanHelper.formatColored(text
                ,new SpanHelper.ColoredText(builder.highlightText, R.color.text_stress_color)
                ,new SpanHelper.ColoredText(builder.totalScore, R.color.text_stress_color)));

        homeworkScoreView.setVisibility(View.VISIBLE);
    }

    /**
     * Left empty so the back key does nothing; the dialog closes only through code such as the
     * close button's handler.
     */
    @Override
    public void onBackPressed() {
    }

}
