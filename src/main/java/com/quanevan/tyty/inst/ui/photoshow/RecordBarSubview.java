/*
 * Drives the record bar under a photo-show page. It reads per-page flags and an evaluation result
 * from a PhotoShowControl, then draws the caption text and the score. The caption can be
 * interleaved with a translation or replaced by converted text, and buttons are enabled to match
 * the playback status. refreshAll and refreshRecordBar copy the flags into fields and route to
 * loadAndShowResult, updateWithBar or updateForFollow, depending on whether a result exists and
 * whether the source is paused and visible. applyStatus turns an eRecordBarStatus into enabled
 * states and notifies statusChangeListener. onRootViewReady finds the views and builds the
 * RecordBarController that owns the record, play and pause buttons. It forwards navigation, score,
 * play, record and stop clicks to RecordBarListener.
 */
package com.quanevan.tyty.inst.ui.photoshow;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.user.model.DcpConversionArgu;
import com.quanevan.service.user.model.DcpConversionArguResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowPlayMode;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowRecordMode;
import com.quanevan.tyty.common.model.user.MyInstitution;
import com.quanevan.tyty.common.tools.PhotoShowControl;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoConstraintLayout;

import evaluation.EvaluateResult;
import evaluation.EvaluateTextUtils;

import bookshow.RecordBarController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import resource.SkinUtils;

import app.speech.eval.SpeechEvalResult;

import app.playback.AnimatedBackgroundBinder;

import app.playback.CheckBoxAnimationBinder;

import app.helper.StringUtils2;

import app.helper.ViewStyleHelper;

import app.callback.LoadingListener;

import tracking.ClickTracker;

import ui.subview.LayoutSubview;

/**
 * 录音条view
 */
public class RecordBarSubview extends LayoutSubview {

    // photoshow 主页面的 pre next 切换按钮
    public ColorFiltButton preButton;
    public ColorFiltButton nextButton;
    /**
     * Shows the "current/total" text written by setPageProgress; it may be absent from the layout,
     * so each use checks for null.
     */
    public TextView pointReadNumberView;

    public ViewGroup leftButtonContainer;
    public View captionLayout;
    public View bottomCaptionLayout;
    // 显示文本和打分的布局
    private AutoConstraintLayout bottomCaptionLayout1;
    private ColorFiltImageView scoreButton;
    private ImageView scoreBackground;
    private TextView scoreText;
    private TextView barrageText;
    private TextView hideBarView;
    /**
     * Created in onRootViewReady from the root view and photoShowSource; applyStatus and the
     * set*Listener methods dereference it, so they only work once the root view is ready.
     */
    private RecordBarController controller;
    private TextView titleView;
    public View bodyRoot;

    private AnimatedBackgroundBinder recordAnimation;
    private AnimatedBackgroundBinder playAnimation;
    private CheckBoxAnimationBinder waveView;

    /**
     * Asset path of the typeface that showTextAndScore applies to barrageText when showing
     * converted text; the font is loaded from assets on each such call.
     */
    private String fontPath = "fonts/tone.ttf";
    private boolean isMarked = false;
    private boolean isTranslated = false;  // 是否 显示翻译内容
    private boolean isLessonMode = false;
    private EvaluateResult currentResult = null;  //打分的结果
    private boolean hasEvaluation;  // 是否需要打分
    private boolean hasRecordFile; // 是否有录音
    private boolean isRecordEnabled = false;
    /**
     * Chooses between two layouts and two animation sets; with followReadRecord it also makes the
     * score show as a bare number instead of the formatted string.
     */
    private boolean isNewLayout;

    private PhotoShowControl photoShowSource;
    /**
     * Last status passed to applyStatus; updateWithBar and updateForFollow re-apply it after
     * redrawing so enabled states stay consistent with the current playback.
     */
    private eRecordBarStatus status = eRecordBarStatus.stop;
    RecordBarListener listener;
    /**
     * Memoizes EvaluateTextUtils.computeScore per average score (autoboxed Float key), so a
     * repeated average reuses the computed int instead of converting again.
     */
    private HashMap<Float, Integer> scoreCache = new HashMap<>();
    /**
     * Counts score-button clicks that a listener handled; the value is mirrored into scoreButton's
     * tag, and refreshBarrageText uses its parity to show or hide the bottom caption.
     */
    private int recordIndex = 0;

    /**
     * Set by setBarHidden; while true, refreshBarrageText leaves the bottom caption's visibility
     * alone.
     */
    private boolean isHidden = false;

    /**
     * Converted text from recordService.convert, keyed by the prefix-stripped show name, so a
     * sentence that was already converted is not requested again.
     */
    HashMap<String, String> resultCache = new HashMap<>();
    TranslateToggleListener translateToggleListener;
    public ColorFiltImageView translateButton;

    /**
     * Page position from setPageProgress, counted from 1; applyStatus also reads these to
     * recompute whether previous and next can be clicked.
     */
    int currentPage = 0;
    int totalPages = 0;

    /**
     * True when setPageProgress received curPage equal to totalPage, e.g. 5 of 5.
     */
    public boolean isLastPage;

    StatusChangeListener statusChangeListener;
    /**
     * Set from outside through setEvaluating; the update methods and applyStatus read it to show
     * the evaluating icon and block score clicks.
     */
    private boolean isEvaluating;

    /**
     * Copies the source's flags into fields and picks one render path. With no result, text is
     * loaded through loadAndShowResult when scoring is wanted or the source is paused and visible;
     * otherwise updateWithBar draws. The fold button is shown for any record mode other than null
     * or continueRecord. Unlike refreshAll, it never runs both loadAndShowResult and
     * updateWithBar, and it leaves bodyRoot's visibility as it is.
     */
    private void refreshRecordBar() {
        if(photoShowSource != null){
            // The fields map to differently named getters: isDisplayed gates playing, isMuted is
            // used as "a recording exists", isChecked as "scoring is wanted", and getPhotoData
            // supplies the score result.
            isRecordEnabled = photoShowSource.isDisplayed();
            hasRecordFile = photoShowSource.isMuted();
            hasEvaluation = photoShowSource.isChecked();
            currentResult = photoShowSource.getPhotoData();
        }

        if(photoShowSource != null && currentResult == null) {
            if(hasEvaluation) {
                loadAndShowResult(true);

            } else if(photoShowSource.isPaused() && photoShowSource.isVisible()) {
                loadAndShowResult(true);
            } else {
                updateWithBar(hasEvaluation, hasRecordFile, currentResult);
            }
        } else {
            updateWithBar(hasEvaluation, hasRecordFile, currentResult);
        }

        if (photoShowSource.getRecordMode() == null || photoShowSource.getRecordMode() == ePhotoShowRecordMode.continueRecord) {
            updateFoldAndTranslate(false);
        } else {
            updateFoldAndTranslate(true);
        }
    }

    /**
     * Shows sentence text with no score yet: str is the sentence or its converted form, userTxt
     * the translation. In translate mode the translation is always interleaved, and the button
     * appears only if a translation exists. Otherwise interleaving follows isTranslationEnabled,
     * and the hint string appears unless the source is paused and visible.
     */
    private void showTextAndScore(String str, String userTxt, boolean isShowResultTxt, boolean isShowInComing) {
        if (isShowResultTxt) {
            Typeface typeface = Typeface.createFromAsset(getContext2().getAssets(), fontPath);
            barrageText.setTypeface(typeface);
        }
        String strDisplay;
        if (isTranslateMode()) {
            strDisplay = buildTranslatedText(str, userTxt, true);
            SkinUtils.setImageResource(scoreButton, R.drawable.ls_btn_lessontext_translate);
            scoreText.setVisibility(View.GONE);

            scoreButton.setVisibility(TextUtils.isEmpty(userTxt) ? View.GONE : View.VISIBLE);
            setCaptionVisibility(TextUtils.isEmpty(userTxt) ? View.INVISIBLE : isTranslated ? View.VISIBLE : View.INVISIBLE);

        } else {
            strDisplay = buildDisplayText(str, userTxt);
            SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_grade_n : R.drawable.ls_left_grade_p);

            // isShowInComing true hides the hint while paused and visible; false leaves scoreText
            // exactly as it was in that state.
            if (isShowInComing) {
                if (photoShowSource.isPaused() && photoShowSource.isVisible()) {
                    scoreText.setVisibility(View.GONE);
                } else {
                    SkinUtils.setText(scoreText, R.string.title_t_shi);
                    scoreText.setVisibility(View.VISIBLE);
                }
            } else {
                if (!photoShowSource.isPaused() || !photoShowSource.isVisible()) {
                    SkinUtils.setText(scoreText, R.string.title_t_shi);
                    scoreText.setVisibility(View.VISIBLE);
                }
            }
            scoreButton.setVisibility(View.VISIBLE);

            setCaptionVisibility(isTranslated ? View.VISIBLE : View.INVISIBLE);
        }

        // The score background copies scoreText's visibility so the two always appear and
        // disappear together.
        setVisibilityIfPresent(scoreBackground, scoreText.getVisibility());
        barrageText.setText(strDisplay);
        // barrageText scrolls through ScrollingMovementMethod, so the scroll is reset to make new
        // text start at its top.
        barrageText.setScrollY(0);
        barrageText.setVisibility(View.VISIBLE);
        // Re-enables the score button, which showEvaluating disables.
        ViewStyleHelper.setViewEnabledState(scoreButton, true);
    }

    /**
     * Turns a score result into display text. The styled lines from createSpannable are
     * interleaved with the getDetail lines, split on CRLF, only when detail is non-empty, the
     * institution allows translations and isTranslationEnabled is true. Otherwise the spannable is
     * returned alone.
     */
    private SpannableStringBuilder buildSpannedText(EvaluateResult result) {
        SpannableStringBuilder spannableString;
        if (!TextUtils.isEmpty(result.getDetail()) && AppBootstrap.userSession.institution.isHasShowLessonTranslation() && isTranslationEnabled()) {
            List<Spanned> spannedList = StringUtils2.splitSpanned(result.createSpannable(activity.getResources()));
            String[] detailList = result.getDetail().split("\r\n");

            spannableString = new SpannableStringBuilder();
            // Counts differ, or the detail splits into nothing as "\r\n" does. Pairs are appended
            // up to the longer list, skipping whichever side ran out: 3 styled lines and 1 detail
            // line give S1\nD1\r\nS2\nS3\n.
            if (spannedList.size() != detailList.length || detailList.length <= 0) {
                int length = Math.max(spannedList.size(), detailList.length);
                for (int i = 0; i < length; i++) {
                    if (i < spannedList.size()) {
                        spannableString.append(spannedList.get(i));
                        spannableString.append("\n");
                    }
                    if (i < detailList.length) {
                        spannableString.append(detailList[i] + (i < length ? "\r\n" : ""));
                    }
                }
            } else {
                // Equal counts: each styled line, a newline, then its detail line, with CRLF only
                // between pairs, so 2 and 2 give S1\nD1\r\nS2\nD2.
                for (int i = 0; i < detailList.length; i++) {
                    spannableString.append(spannedList.get(i));
                    spannableString.append("\n");
                    spannableString.append(detailList[i]);
                    if (i != detailList.length - 1) {
                        spannableString.append("\r\n");
                    }
                }
            }
        } else {
            spannableString = result.createSpannable(activity.getResources());
        }
        return spannableString;
    }

    /**
     * Plain-text counterpart of buildSpannedText for sentences without a score. It returns english
     * unchanged unless a translation is present, the institution shows translations and
     * isShowResults is set. Both sides are split on CRLF, whitespace runs collapse to one space,
     * and empty lines are dropped before pairing.
     */
    private String buildTranslatedText(String english, String chinese, boolean isShowResults) {
        StringBuilder sb = new StringBuilder();

        String textStr = english;

        if (!TextUtils.isEmpty(chinese) && AppBootstrap.userSession.institution.isHasShowLessonTranslation() && isShowResults) {
            String[] engArr = english.split("\r\n");
            String[] cnArr = chinese.split("\r\n");

            List<String> englishs = new ArrayList<>();
            List<String> chineses = new ArrayList<>();
            for (int i = 0; i < engArr.length; i++) {
                engArr[i] = engArr[i].replaceAll("\\s+", " ");
                if (!TextUtils.isEmpty(engArr[i])) {
                    englishs.add(engArr[i]);
                }
            }
            for (int i = 0; i < cnArr.length; i++) {
                cnArr[i] = cnArr[i].replaceAll("\\s+", " ");
                if (!TextUtils.isEmpty(cnArr[i])) {
                    chineses.add(cnArr[i]);
                }
            }
            // Unequal counts: English lines X and Y with one translation line x give X\nx\r\nY\n.
            if (englishs.size() != chineses.size()) {
                int length = Math.max(englishs.size(), chineses.size());
                for (int i = 0; i < length; i++) {
                    if (i < englishs.size()) {
                        sb.append(englishs.get(i));
                        sb.append("\n");
                    }
                    if (i < chineses.size()) {
                        sb.append(chineses.get(i) + (i < length ? "\r\n" : ""));
                    }
                }
            } else {
                // Equal counts separate every line with CRLF: X, Y with x, y give
                // X\r\nx\r\nY\r\ny.
                for (int i = 0; i < englishs.size(); i++) {
                    sb.append(englishs.get(i));
                    sb.append("\r\n");
                    sb.append(chineses.get(i));
                    if (i != englishs.size() - 1) {
                        sb.append("\r\n");
                    }
                }
            }

            textStr = sb.toString();
        }
        return textStr;
    }

    /**
     * True for the Read play mode, or for Listen when no record mode is set; Listen with any
     * record mode is not read-only.
     */
    private boolean isReadOnlyMode() {
        return ((photoShowSource.getPlayMode() == ePhotoShowPlayMode.Read)
                || (photoShowSource.getPlayMode() == ePhotoShowPlayMode.Listen
                && photoShowSource.getRecordMode() == null)) ? true : false;
    }

    /**
     * Translation is interleaved automatically while a Play-type show runs unpaused; in any other
     * state only the user's saved isShowTransText setting turns it on.
     */
    private boolean isTranslationEnabled() {
        return (eBVShowType.Play == photoShowSource.getShowType() && !photoShowSource.isPaused())
                || AppBootstrap.appSettings.userConfig.isShowTransText;
    }

    private OnClickListener onHideBarButtonClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ClickTracker.onClick(v);
            toggleFold();
        }
    };

    /**
     * Flips the controller's folded state and swaps the fold icon to match; folding also asks the
     * controller to show the caption for the current tag.
     */
    private void toggleFold() {
        String tag = photoShowSource.getTag();
        if (controller.isFolded()) {
            controller.setFolded(false, tag);
            SkinUtils.setViewBackground(hideBarView, R.drawable.photoshow_read_unfold);

        } else {
            SkinUtils.setViewBackground(hideBarView, R.drawable.photoshow_read_fold);
            controller.setFolded(true, tag);
            controller.showCaption(true, photoShowSource.getTag());
        }
    }

    /**
     * Applies a caption visibility, with overrides for the paused state. Paused and visible shows
     * both layouts whatever is passed, and any paused state then forces bottomCaptionLayout to
     * GONE. Example: paused but not visible with INVISIBLE passed leaves bottomCaptionLayout GONE
     * and bottomCaptionLayout1 INVISIBLE.
     */
    private void setCaptionVisibility(int extracted) {
        if (photoShowSource.isPaused() && photoShowSource.isVisible()) {
            if (bottomCaptionLayout != null)
                bottomCaptionLayout.setVisibility(View.VISIBLE);
            if (bottomCaptionLayout1 != null)
                bottomCaptionLayout1.setVisibility(View.VISIBLE);
        } else {
            if (bottomCaptionLayout != null)
                bottomCaptionLayout.setVisibility(extracted);
            if (bottomCaptionLayout1 != null)
                bottomCaptionLayout1.setVisibility(extracted);
        }

        if (photoShowSource.isPaused()) {
            if (bottomCaptionLayout != null)
                bottomCaptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the bar for a given result. A paused and visible source is handed off: to
     * loadAndShowResult when scoring is wanted but no result exists, otherwise to updateForFollow.
     * In other states it sets the text and icon, then caption and score visibility, then
     * re-applies the status.
     */
    private void updateWithBar(boolean hasEvaluation, boolean hasRecordFile, EvaluateResult result) {
        if (photoShowSource.isPaused() && photoShowSource.isVisible()) {
            if (this.hasEvaluation && result == null) {
                loadAndShowResult(false);
            } else {
                updateForFollow(hasEvaluation, hasRecordFile, result);
            }

            return;
        }

        boolean hasResult = false;
        boolean visibleTextView = false;
        SpannableStringBuilder ss = null;
        if (hasEvaluation) {
            if (result != null) {
                ss = buildSpannedText(result);
                if (ss != null) {
                    hasResult = true;
                }
                visibleTextView = true;
            }
        }

        // Icon by state, in order: a result with text, a result whose text came back null, an
        // evaluation running, and idle. The _s icons are the variants used while isTranslated is
        // set.
        if (hasResult) {
            barrageText.setText(ss);
            barrageText.setScrollY(0);
            SkinUtils.setImageResource(scoreButton, R.drawable.ls_left_grade_n);
        } else if (ss != null) {
            SkinUtils.setImageResource(scoreButton, R.drawable.ls_left_grade_p);
        } else if (visibleTextView) {
            SkinUtils.setImageResource(scoreButton, R.drawable.ls_left_evaluat_n);
        } else if (isEvaluating) {
            SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_evaluating_s : R.drawable.ls_left_evaluating);
        } else {
            SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_evaluat_s : R.drawable.ls_left_evaluat);
        }

        setCaptionVisibility(isTranslated ? View.VISIBLE : View.GONE);

        if (hasEvaluation) {
            if (isTranslateMode()) {
                scoreButton.setVisibility(TextUtils.isEmpty(photoShowSource.getTag()) ? View.GONE : View.VISIBLE);
            } else {
                scoreButton.setVisibility(View.VISIBLE);
            }
            scoreText.setVisibility(View.VISIBLE);

            // The average score is converted once through computeScore and cached. It is shown as
            // a bare number for followReadRecord on the new layout, otherwise through the
            // formatted string resource. The icon is then reset to the grade icon for the
            // translated state.
            if (visibleTextView) {
                if (scoreCache.get(result.getAverageScore()) == null) {
                    scoreCache.put(result.getAverageScore(), EvaluateTextUtils.computeScore(result.getAverageScore()));
                }

                int score = scoreCache.get(result.getAverageScore());
                if (photoShowSource.getRecordMode() == ePhotoShowRecordMode.followReadRecord && isNewLayout) {
                    scoreText.setText("" + score);
                } else {
                    scoreText.setText(String.format(SkinUtils.getString(R.string.description_fen_enq_s), score));
                }

                scoreButton.setClickable(true);
                SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_grade_n : R.drawable.ls_left_grade_p);

            } else if (this.isEvaluating) {
                scoreText.setText("");
                scoreButton.setClickable(false);

            } else if (hasRecordFile && isLessonMode) {
                scoreButton.setBackgroundColor(Color.TRANSPARENT);
                scoreText.setVisibility(View.GONE);
            } else {
                if (isTranslateMode()) {
                    scoreText.setVisibility(View.GONE);
                    SkinUtils.setImageResource(scoreButton, R.drawable.ls_btn_lessontext_translate);
                } else {
                    SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_grade_n : R.drawable.ls_left_grade_p);
                    SkinUtils.setText(scoreText, R.string.title_t_shi);
                }
            }
            // The score button is usable only with a recording or a result, and never while
            // recording.
            ViewStyleHelper.setViewEnabledState(this.scoreButton, (hasRecordFile || visibleTextView) && this.status != eRecordBarStatus.recording);

        } else {
            // No scoring: the score is hidden, and the button remains only in translate mode with
            // a translation tag, acting as the translate toggle.
            scoreText.setVisibility(View.GONE);

            if (isTranslateMode()) {
                scoreButton.setVisibility(TextUtils.isEmpty(photoShowSource.getTag()) ? View.GONE : View.VISIBLE);
                SkinUtils.setImageResource(scoreButton, R.drawable.ls_btn_lessontext_translate);
            } else {
                scoreButton.setVisibility(View.GONE);
            }

            setCaptionVisibility(View.INVISIBLE);
        }

        setVisibilityIfPresent(scoreBackground, scoreText.getVisibility());

        // Re-applies the last status so navigation and play buttons match the redrawn bar; this
        // also notifies statusChangeListener.
        applyStatus(status);

        // A SpeechEvalResult with finished set ends in the evaluating look. This overrides the
        // icon chosen above and disables the score button.
        if (result instanceof SpeechEvalResult) {
            if (((SpeechEvalResult) result).finished) {
                showEvaluating();
            }
        }
    }

    /**
     * Paused-and-visible variant of updateWithBar, reached only from it. The result text replaces
     * the barrage text only while isTranslated is set. Passing VISIBLE to setCaptionVisibility in
     * this state leaves bottomCaptionLayout GONE and bottomCaptionLayout1 visible. The score is
     * shown as in updateWithBar, but the score button's visibility and enabled state are left
     * untouched.
     */
    private void updateForFollow(boolean hasEvaluation, boolean hasRecordFile, EvaluateResult result) {
        boolean hasResult = false;
        boolean visibleTextView = false;
        SpannableStringBuilder ss = null;
        if (hasEvaluation) {
            if (result != null) {
                ss = buildSpannedText(result);
                if (ss != null) {
                    // The expression equals isTranslated, so with the translation hidden a result
                    // leaves the previous barrage text in place.
                    hasResult = true & isTranslated;
                }
                visibleTextView = true;
            }
        }

        if (hasResult) {
            barrageText.setText(ss);
            barrageText.setScrollY(0);
        } else if (ss == null && !visibleTextView) {
            if (isEvaluating) {
                SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_evaluating_s : R.drawable.ls_left_evaluating);
            } else {
                SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_evaluat_s : R.drawable.ls_left_evaluat);
            }
        }

        setCaptionVisibility(View.VISIBLE);

        if (hasEvaluation) {
            if (visibleTextView) {
                scoreText.setVisibility(View.VISIBLE);
                if (scoreCache.get(result.getAverageScore()) == null) {
                    scoreCache.put(result.getAverageScore(), EvaluateTextUtils.computeScore(result.getAverageScore()));
                }

                int score = scoreCache.get(result.getAverageScore());
                if (photoShowSource.getRecordMode() == ePhotoShowRecordMode.followReadRecord && isNewLayout) {
                    scoreText.setText("" + score);
                } else {
                    scoreText.setText(String.format(SkinUtils.getString(R.string.description_fen_enq_s), score));
                }
            } else if (this.isEvaluating) {
                scoreText.setText("");
            } else {
                scoreText.setVisibility(View.GONE);
            }
        } else {
            scoreText.setVisibility(View.GONE);
        }

        setVisibilityIfPresent(scoreBackground, scoreText.getVisibility());
        applyStatus(status);
    }

    /**
     * Sets only bottomCaptionLayout, without the paused overrides that setCaptionVisibility
     * applies and without touching bottomCaptionLayout1.
     */
    public void setBottomCaptionVisible(int visible){
        if (null != bottomCaptionLayout) {
            bottomCaptionLayout.setVisibility(visible);
        }
    }

    /**
     * Shows the sentence text for a page that has no score. If the institution's extended config
     * sets whetherUseSimpleClear, the prefix-stripped show name is converted by
     * recordService.convert, cached, and shown with the asset font. Otherwise the stripped name is
     * shown directly. isInComing is passed through to control the hint text.
     */
    public void loadAndShowResult(final boolean isInComing) {
        boolean isUseSimpleInterpret = false;
        MyInstitution myInstitution = AppBootstrap.userSession.institution;
        // Checking that the extended config exists keeps the whetherUseSimpleClear read below off
        // a null config.
        if (myInstitution != null && myInstitution.instExtendConfig != null) {
            isUseSimpleInterpret = true;
        }

        final String key = EvaluateTextUtils.stripPrefixes(photoShowSource.getShowName());

        if (isUseSimpleInterpret && AppBootstrap.userSession.institution.instExtendConfig.whetherUseSimpleClear) {
            String result = resultCache.get(key);

            // A cached conversion is shown at once; the request below runs only on a cache miss.
            if (!TextUtils.isEmpty(result)) {
                showTextAndScore(result, photoShowSource.getTag(), true, isInComing);

            } else {
                String[] englishs = {
                        key
                };
                DcpConversionArgu arguments = new DcpConversionArgu(englishs);
                // The response arrives later. photoShowSource is null after release2, so a
                // response that lands after release is dropped. Work proceeds only when
                // ErrorHandler.handleError returns true, and only the first entry of resultList is
                // used, matching the single sentence sent.
                ServiceRegistry.recordService.convert(arguments, new ResponseCallback<DcpConversionArguResponse>() {
                    @Override
                    public void onResult(DcpConversionArguResponse result, Exception ex) {
                        if (photoShowSource != null && ErrorHandler.handleError(getContext2(), result, ex)) {
                            String[] results = result.resultList;
                            resultCache.put(key, results[0]);
                            showTextAndScore(results[0], photoShowSource.getTag(), true, isInComing);
                        }
                    }
                });
            }
        } else {
            // Without conversion the raw text is shown and the asset font is not applied.
            showTextAndScore(key, photoShowSource.getTag(), false, isInComing);
        }
    }

    /**
     * Redraws the barrage text after a translation setting changes. With no result, it rebuilds
     * the plain text and, unless the bar is hidden, uses the parity of the score button's tag to
     * show or hide the bottom caption. With a result, it rebuilds the styled text.
     */
    public void refreshBarrageText() {
        if (currentResult == null) {
            String textStr = EvaluateTextUtils.stripPrefixes(photoShowSource.getShowName());
            String translatedStr = photoShowSource.getTag();

            String str = buildDisplayText(textStr, translatedStr);

            if (barrageText != null && barrageText.getVisibility() == View.VISIBLE) {
                barrageText.setText(str);
                barrageText.setScrollY(0);
            }
            // The tag holds recordIndex. 0 at start is even, so the caption is GONE. After one
            // handled score click it is 1, and the caption shows unless the mode is
            // followReadRecord or the text is empty.
            if (scoreButton != null && bottomCaptionLayout != null && scoreButton.getTag() != null) {
                if (!isHidden) {
                    // The cast unboxes the tag as an Integer; any failure is logged and the
                    // caption keeps its previous visibility.
                    try {
                        int number = (int) scoreButton.getTag();
                        if (number % 2 == 0) {
                            bottomCaptionLayout.setVisibility(View.GONE);
                        } else {
                            bottomCaptionLayout.setVisibility(
                                    photoShowSource.getRecordMode() == ePhotoShowRecordMode.followReadRecord
                                            || TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            SpannableStringBuilder ss = buildSpannedText(currentResult);
            barrageText.setText(ss);
            barrageText.setScrollY(0);
        }
    }

    /**
     * Interleaves the translation only when isTranslationEnabled is true; otherwise textStr comes
     * back unchanged.
     */
    private String buildDisplayText(String textStr, String translatedStr) {
        return buildTranslatedText(textStr, translatedStr, isTranslationEnabled());
    }

    /**
     * Fold mode shows the fold button, folds the controller and hides translateButton. Non-fold
     * mode keeps the fold button's space with INVISIBLE and unfolds. It shows translateButton only
     * when the institution shows translations, the mode is continueRecord and a translation tag
     * exists, with an icon matching the saved isShowTransText.
     */
    public void updateFoldAndTranslate(boolean isShowFold) {
        String tag = photoShowSource.getTag();
        if (isShowFold) {
            this.hideBarView.setVisibility(View.VISIBLE);

            this.controller.setFolded(true, tag);
            translateButton.setVisibility(View.GONE);

        } else {
            this.hideBarView.setVisibility(View.INVISIBLE);

            this.controller.setFolded(false, tag);

            if (AppBootstrap.userSession.institution.isHasShowLessonTranslation()) {
                if (isContinueRecord() && hasTranscript()) {
                    SkinUtils.setImageResource(translateButton, ((AppBootstrap.appSettings.userConfig.isShowTransText) ? R.drawable.ls_btn_lessontext_translate_on
                            : R.drawable.ls_btn_lessontext_translate_off));
                    translateButton.setVisibility(View.VISIBLE);
                } else {
                    translateButton.setVisibility(View.GONE);
                }
            } else {
                translateButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When the fold button is shown, the folded state follows root visibility: VISIBLE folds,
     * anything else unfolds. Without the fold button the caption is simply shown.
     */
    @Override
    public void setRootVisibility(int show) {
        super.setRootVisibility(show);
        String tag = photoShowSource.getTag();

        if (controller != null) {
            if (hideBarView != null && hideBarView.getVisibility() == View.VISIBLE) {
                this.controller.setFolded(show == View.VISIBLE, tag);
            } else {
                controller.showCaption(true, tag);
            }
        }
    }

    /**
     * With scoring wanted, returns the bar to its no-score look. It reloads the sentence text,
     * refreshes the translate button in continueRecord, and shows the grade icon and hint, with
     * the hint hidden while paused and visible. It does nothing when hasEvaluation is false.
     */
    public void resetScoreButton() {
        if (this.hasEvaluation) {
            this.scoreButton.setClickable(true);
            loadAndShowResult(true);
            if (photoShowSource.getRecordMode() == ePhotoShowRecordMode.continueRecord
            ) {
                updateFoldAndTranslate(false);
            }
            SkinUtils.setImageResource(this.scoreButton, isTranslated ? R.drawable.ls_left_grade_n : R.drawable.ls_left_grade_p);
            this.scoreButton.setVisibility(View.VISIBLE);
            this.scoreText.setVisibility((photoShowSource.isPaused() && photoShowSource.isVisible()) ? View.GONE : View.VISIBLE);
            setVisibilityIfPresent(scoreBackground, scoreText.getVisibility());
            SkinUtils.setText(this.scoreText, R.string.title_t_shi);
        }
    }

    /**
     * onRootViewReady reads isNewLayout to pick its animation drawables, so this must run before
     * the root view is built for the layout and animations to agree.
     */
    public void setNewLayout(boolean newLayout) {
        isNewLayout = newLayout;
        setLayoutRes(isNewLayout ? R.layout.subview_photoshow_record_bar_new : R.layout.subview_photoshow_record_bar);
    }

    /**
     * Flips isTranslated, then inverts the current caption. A visible caption is hidden and gets
     * ls_left_grade_p; a hidden one is shown with ls_left_grade_n. Translate mode uses the
     * translate icons instead.
     */
    public void toggleTranslateState() {
        isTranslated = !isTranslated;

        if (bottomCaptionLayout != null) {
            // Icon and caption flip from what is on screen, not from isTranslated.
            // setCaptionVisibility changes both layouts, so the second layout is checked only when
            // the first one is missing.
            if (bottomCaptionLayout.getVisibility() == View.VISIBLE) {
                SkinUtils.setImageResource(scoreButton, isTranslateMode() ? R.drawable.ls_btn_lessontext_translate : R.drawable.ls_left_grade_p);
                setCaptionVisibility(View.INVISIBLE);
            } else {
                SkinUtils.setImageResource(scoreButton, isTranslateMode() ? R.drawable.ls_btn_lessontext_translate_s : R.drawable.ls_left_grade_n);
                setCaptionVisibility(View.VISIBLE);
            }
        } else if (bottomCaptionLayout1 != null) {
            if (bottomCaptionLayout1.getVisibility() == View.VISIBLE) {
                SkinUtils.setImageResource(scoreButton, isTranslateMode() ? R.drawable.ls_btn_lessontext_translate : R.drawable.ls_left_grade_p);
                setCaptionVisibility(View.INVISIBLE);
            } else {
                SkinUtils.setImageResource(scoreButton, isTranslateMode() ? R.drawable.ls_btn_lessontext_translate_s : R.drawable.ls_left_grade_n);
                setCaptionVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A non-empty tag on the source is treated as the page's translation; false once the source
     * has been released.
     */
    public boolean hasTranscript() {
        return photoShowSource != null ? !TextUtils.isEmpty(photoShowSource.getTag()) : false;
    }

    public boolean isContinueRecord() {
        return photoShowSource != null && photoShowSource.getRecordMode() == ePhotoShowRecordMode.continueRecord;
    }

    /**
     * Finds the views, builds the controller and animation binders, and wires the clicks. The
     * controller must exist before the binders and set*Listener calls, which all use its buttons.
     * Previous, next, page number and title are null-checked; the score, caption, fold and
     * translate views are used without checks.
     */
    @Override
    protected void onRootViewReady() {
        leftButtonContainer = findView(R.id.photoshow_left_btn_container);

        scoreButton = findView(R.id.photoshow_score_evalute);
        // Seeds the tag with recordIndex so refreshBarrageText's parity check starts from an even
        // value.
        scoreButton.setTag(this.recordIndex);
        SkinUtils.setImageResource(scoreButton, R.drawable.ls_left_evaluat);
        scoreText = findView(R.id.photoshow_score_text);
        scoreBackground = findView(R.id.iv_score_bg);
        // English UI: vertically centered, left-padded, smaller font; other languages: centered
        // both ways with the dialog title size.
        if (AppBootstrap.kidsSetting.language == eLan.en) {
            scoreText.setGravity(Gravity.CENTER_VERTICAL);
            scoreText.setPadding(AppBootstrap.appRuntime.dimenScaler.scaleX(10), 0, 0, 0);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(getContext2().getResources().getDimensionPixelOffset(R.dimen.text_content_small_font)));
        } else {
            scoreText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            scoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(getContext2().getResources().getDimensionPixelOffset(R.dimen.text_dialog_title_font)));
        }

        barrageText = findView(R.id.photoshow_bottom_barrage);
        barrageText.setMovementMethod(ScrollingMovementMethod.getInstance());

        bottomCaptionLayout = findView(R.id.photoshow_bottom_caption_layout);
        captionLayout = findView(R.id.fl_caption);
        bottomCaptionLayout1 = findView(R.id.photoshow_bottom_caption_layout1);
        hideBarView = findView(R.id.photoshow_hide_recordbar);
        translateButton = findView(R.id.record_bar_translate_btn);
        SkinUtils.setViewBackground(hideBarView, R.drawable.photoshow_read_fold);
        hideBarView.setOnClickListener(onHideBarButtonClickListener);
        // Toggles the saved translation setting, persists it, updates this button's icon and
        // redraws the bar.
        translateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.appSettings.userConfig.isShowTransText = !AppBootstrap.appSettings.userConfig.isShowTransText;
                AppBootstrap.appSettings.userConfig.save();
                SkinUtils.setImageResource(translateButton, (AppBootstrap.appSettings.userConfig.isShowTransText ? R.drawable.ls_btn_lessontext_translate_on
                        : R.drawable.ls_btn_lessontext_translate_off));
                refreshRecordBar();
            }
        });

        controller = new RecordBarController(getRootView(), photoShowSource);

        AnimationDrawable recordAnimDrawable = (AnimationDrawable) SkinUtils.getDrawable(isNewLayout ? R.drawable.animation_recordbar_record_new
                : R.drawable.animation_recordbar_record);
        // Each binder gets a controller button, an animation and an idle icon, all chosen by
        // isNewLayout.
        recordAnimation = new AnimatedBackgroundBinder(this.controller.recordButton, recordAnimDrawable, isNewLayout ? R.drawable.ls_ox_record : R.drawable.ls_bottom_record);

        AnimationDrawable playRecordAnimDrawable = (AnimationDrawable) SkinUtils.getDrawable(isNewLayout ? R.drawable.animation_recordbar_play_record_new
                : R.drawable.animation_recordbar_play_record);
        playAnimation = new AnimatedBackgroundBinder(this.controller.playRecordButton, playRecordAnimDrawable, isNewLayout ? R.drawable.ls_ox_paly_record_new : R.drawable.ls_play_record);

        waveView = new CheckBoxAnimationBinder(this.controller.playOriginalButton);

        bodyRoot = findView(R.id.record_bar_body_root);
        preButton = findView(R.id.pre_btn);
        nextButton = findView(R.id.next_btn);
        pointReadNumberView = findView(R.id.photoshow_point_read_number);

        titleView = findView(R.id.photoshow_title);
        if (titleView != null) {
            titleView.setText(this.photoShowSource.getUrl());
        }

        if (preButton != null) {
            preButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onPreviousClicked();
                    }
                }
            });
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (listener != null) {
                        listener.onNextClicked();
                    }
                }
            });
        }

        // recordIndex advances only when a listener handled the click, so caption parity tracks
        // handled score clicks.
        scoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onScoreClicked();
                    recordIndex++;
                    scoreButton.setTag(recordIndex);
                }
            }
        });

        setPlayOriginalListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onPlayOriginalClicked();
                }
            }
        });
        setPlayRecordListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onPlayRecordClicked();
                }
            }
        });
        setRecordListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onRecordClicked();
                }

            }
        });
        setPauseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (listener != null) {
                    listener.onStopClicked();
                }
            }
        });

        // The controller's translate button toggles the same saved setting as translateButton and
        // refreshes the controller. It then calls translateToggleListener, which has no null check
        // and so must be set before the first tap.
        setTranslateListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.appSettings.userConfig.isShowTransText = !AppBootstrap.appSettings.userConfig.isShowTransText;
                AppBootstrap.appSettings.userConfig.save();
                controller.refreshTranslate();
                refreshRecordBar();

                translateToggleListener.onTranslateToggled();
            }
        });
    }

    /**
     * Unlike toggleTranslateState, redraws the whole bar from the source after flipping the flag.
     */
    public void toggleTranslateAndRefresh() {
        isTranslated = !isTranslated;
        refreshAll();
    }

    /**
     * Pages count from 1: at 1/5 previous is disabled; at 5/5 next is disabled and isLastPage is
     * true. applyStatus later disables both while recording.
     */
    public void setPageProgress(int curPage, int totalPage) {
        currentPage = curPage;
        totalPages = totalPage;
        if (pointReadNumberView != null) {
            pointReadNumberView.setText(String.format("%d/%d", curPage, totalPage));
        }

        if (preButton != null)
            preButton.setCanClickable(curPage != 1);
        if (nextButton != null)
            nextButton.setCanClickable(curPage < totalPage);

        isLastPage = curPage == totalPage;
    }

    /**
     * Clears the score, shows the evaluating icon (the _s variant while translated) and disables
     * the score button. It stays disabled until showTextAndScore or updateWithBar enables it
     * again.
     */
    public void showEvaluating() {
        // evaluating layout refresh
        scoreText.setText("");
        SkinUtils.setImageResource(scoreButton, isTranslated ? R.drawable.ls_left_evaluating_s : R.drawable.ls_left_evaluating);
        ViewStyleHelper.setViewEnabledState(scoreButton, false);
    }

    /**
     * Stores the status and derives button states from it and the page position, with every status
     * except recording counting as normal. Example: recording on page 2 of 5 disables previous,
     * next, play original, play record and record. Stop on page 1 of 5 leaves only next enabled
     * among navigation. statusChangeListener is called without a null check, so it must be set
     * before the first call.
     */
    public void applyStatus(eRecordBarStatus status) {
        this.status = status;

        boolean normalStatus = (status == eRecordBarStatus.playingOriginal || status == eRecordBarStatus.stop || status == eRecordBarStatus.playingRecord);

        if(nextButton != null)
            nextButton.setCanClickable(normalStatus && currentPage < totalPages);
        if(preButton != null)
            preButton.setCanClickable(normalStatus && currentPage != 1);

        boolean enablePlayOriginalAndRecord = normalStatus && isRecordEnabled;
        this.controller.setPlayOriginalEnabled(enablePlayOriginalAndRecord);
        this.controller.setPlayRecordEnabled(enablePlayOriginalAndRecord);

        // Record needs the recording flag, a non-recording status and photoShowSource.hasRecord().
        boolean enableRecord = hasRecordFile && (status == eRecordBarStatus.playingRecord || status == eRecordBarStatus.stop || status == eRecordBarStatus.playingOriginal);
        this.controller.setRecordEnabled(enableRecord && photoShowSource.hasRecord());

        // enablePause comes out true for each of the four statuses.
        boolean enablePause = status == eRecordBarStatus.recording || status == eRecordBarStatus.stop || status == eRecordBarStatus.playingOriginal || status == eRecordBarStatus.playingRecord;
        this.controller.setPauseEnabled(enablePause);

        // Score clicks are blocked while an evaluation runs.
        this.scoreButton.setClickable(!isEvaluating);

        statusChangeListener.onStatusChanged(status, false);
    }

    /**
     * Full redraw from the source. With scoring wanted and no result, it loads text when the mode
     * is continueRecord or no recording exists. It then always runs updateWithBar, updates the
     * fold and translate buttons, and hides the body while paused. Because updateWithBar runs
     * right after a synchronous load, its visibility choices override the load's.
     */
    public void refreshAll() {
        if(photoShowSource != null) {
            isRecordEnabled = photoShowSource.isDisplayed();
            hasRecordFile = photoShowSource.isMuted();
            hasEvaluation = photoShowSource.isChecked();
            currentResult = photoShowSource.getPhotoData();
        }

        if(photoShowSource != null && currentResult == null) {
            if(hasEvaluation && (photoShowSource.getRecordMode() == ePhotoShowRecordMode.continueRecord || !hasRecordFile))
                loadAndShowResult(true);
        }

        updateWithBar(hasEvaluation, hasRecordFile, currentResult);

        if (photoShowSource.getRecordMode() == null || photoShowSource.getRecordMode() == ePhotoShowRecordMode.continueRecord) {
            updateFoldAndTranslate(false);
        } else {
            updateFoldAndTranslate(true);
        }

        bodyRoot.setVisibility(photoShowSource.isPaused() ? View.GONE : View.VISIBLE);
    }


    /**
     * The button and its label share the listener so either one triggers the action.
     */
    public void setPlayOriginalListener(OnClickListener listener) {
        this.controller.playOriginalButton.setOnClickListener(listener);
        this.controller.playOriginalText.setOnClickListener(listener);
    }

    public void setPlayRecordListener(OnClickListener listener) {
        this.controller.playRecordButton.setOnClickListener(listener);
        this.controller.playRecordText.setOnClickListener(listener);
    }

    /**
     * Dropping the source makes a pending conversion callback see null and skip its update.
     */
    @Override
    public void release2() {
        super.release2();
        photoShowSource = null;
    }

    public void setPauseListener(OnClickListener listener) {
        this.controller.pauseButton.setOnClickListener(listener);
    }

    public void setRecordListener(OnClickListener listener) {
        this.controller.recordButton.setOnClickListener(listener);
        this.controller.recordText.setOnClickListener(listener);
    }

    public void setTranslateListener(OnClickListener listener) {
        this.controller.translateButton.setOnClickListener(listener);
        this.controller.translateText.setOnClickListener(listener);
    }

    /**
     * Sets the record button directly; the next applyStatus recomputes it from the status.
     */
    public void setRecordEnabled(boolean enabled) {
        this.controller.setRecordEnabled(enabled);
    }

    /**
     * The flag also stops refreshBarrageText from changing the bottom caption.
     */
    public void setBarHidden(boolean hidden) {
        isHidden = hidden;
        this.controller.setHiddenState(hidden);
    }

    /**
     * Starts with the old layout, which setNewLayout can switch. The source is stored here because
     * onRootViewReady hands it to the controller and shows its url as the title.
     */
    public RecordBarSubview(BaseActivity activity, PhotoShowControl psc) {
        super(activity, R.layout.subview_photoshow_record_bar);
        photoShowSource = psc;
    }

    /**
     * Lesson mode changes how a recording without a result is drawn. The redraw waits until the
     * root view exists, since refreshAll uses its views.
     */
    public void setLessonMode(boolean isLessonMode) {
        this.isLessonMode = isLessonMode;
        if (isRootViewSet()) {
            refreshAll();
        }
    }

    private void setVisibilityIfPresent(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * Receives the bar's user actions; each click handler calls it only when one is set.
     */
    public interface RecordBarListener {

        void onPreviousClicked();

        void onNextClicked();

        void onScoreClicked();

        void onPlayOriginalClicked();

        void onPlayRecordClicked();

        void onRecordClicked();

        void onStopClicked();

        int getReadScore(int score);

    }

    /**
     * Called after the controller's translate button flipped the saved setting and the bar was
     * redrawn.
     */
    public interface TranslateToggleListener {
        void onTranslateToggled();
    }

    public void setTranslateToggleListener(TranslateToggleListener listener) {
        translateToggleListener = listener;
    }

    /**
     * Playback state of the bar; applyStatus treats recording as the only state that blocks
     * navigation and playing.
     */
    public enum eRecordBarStatus {
        playingOriginal,
        playingRecord,
        recording,
        stop
    }

    public void doNothing() {

    }

    /**
     * The binders are handed out as LoadingListener; waveView is bound to the controller's
     * play-original button.
     */
    public LoadingListener getWaveView() {
        return waveView;
    }

    /**
     * Bound to the play-record button with the animation chosen by isNewLayout.
     */
    public LoadingListener getPlayAnimation() {
        return playAnimation;
    }

    /**
     * Bound to the record button with the animation chosen by isNewLayout.
     */
    public LoadingListener getRecordAnimation() {
        return recordAnimation;
    }

    /**
     * A locked source in read-only mode; in this mode the score button acts as a translate toggle.
     */
    public boolean isTranslateMode() {
        return photoShowSource.isLocked() && isReadOnlyMode();
    }

    /**
     * Only stores the flag; the look changes on the next updateWithBar, updateForFollow or
     * applyStatus.
     */
    public void setEvaluating(boolean evaluating) {
        isEvaluating = evaluating;
    }

    /**
     * applyStatus passes false for isPreload.
     */
    public interface StatusChangeListener {
        void onStatusChanged(eRecordBarStatus status, boolean isPreload);
    }

    public void setListener(RecordBarListener listener) {
        this.listener = listener;
    }

    public void setStatusChangeListener(StatusChangeListener statusChangeListener) {
        this.statusChangeListener = statusChangeListener;
    }

    /**
     * Only stores the flag; no redraw happens here.
     */
    public void setTranslated(boolean isTranslated) {
        this.isTranslated = isTranslated;
    }

}
