/*
 * Lets the user mark a student's selected courses as ended, undo that mark, and read the end/undo
 * log. Selection lives in LandaRexPage, which onCreate builds from the intent extras. The finish
 * and undo header buttons filter that selection by each course's hasClassEnd flag, confirm in a
 * dialog, then call checkCourseEnd with true or false. Any successful call sets changed, which
 * finish turns into RESULT_OK for the caller. The log is fetched for one course, either the launch
 * course or a tapped item, and shown as text in a dialog.
 */
package com.quanevan.tyty.inst.ui.course.deal.way.finish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.CourseEndLogResponse;
import com.quanevan.service.social.model.course.SCourseEndLog;
import com.quanevan.service.social.model.course.SCourseInfoAndState;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import resource.SkinUtils;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

import callback3.SuccessCallback;

import tracking.ClickTracker;

import app.util.ToastUtils;

import landarex.LandaRexPage;

public class FinishCourseActivity extends ViewBaseActivity {

    /**
     * Intent keys that launch writes and onCreate reads back under the same names.
     */
    public static String EXTRA_IS_FINISH = "is_finish";
    public static String EXTRA_USER_ID = "user_id";
    public static String EXTRA_NICKNAME = "nickname";
    public static String EXTRA_COURSE_ID = "course_id";
    public static String EXTRA_COURSE_TITLE = "course_title";

    /**
     * Copied from the intent in onCreate. userId goes into every service call, while nickname and
     * courseTitle only feed the finish confirmation text.
     */
    private String userId;
    private String nickname;
    private String courseId;
    private String courseTitle;

    /**
     * logButton starts hidden and nothing in this class shows it again. Within this class, the log
     * is reached through item taps.
     */
    private View finishButton;
    private View logButton;
    private View undoButton;
    private LandaRexPage pickPage;

    /**
     * Set after any successful end or undo call and never cleared. One success is enough for
     * finish to report RESULT_OK.
     */
    private boolean changed = false;

    /**
     * onCreate calls the three init methods in log, undo, finish order, which is the order the
     * buttons are added to the header.
     */
    private void initFinishButton(HeaderBarTitle header) {
        finishButton = header.addButton(R.string.button_course_jk);
        finishButton.setOnClickListener(this::onFinishClick);
    }

    private void initLogButton(HeaderBarTitle header) {
        logButton = header.addButton(R.string.button_course_jkjl);
        logButton.setVisibility(View.GONE);
        logButton.setOnClickListener(this::onLogClick);
    }

    private void initUndoButton(HeaderBarTitle header) {
        undoButton = header.addButton(R.string.button_course_cxjk);
        undoButton.setOnClickListener(this::onUndoClick);
    }

    /**
     * Loading is dismissed first, whatever the outcome. Only a response that ErrorHandler accepts
     * marks the activity changed, shows the success toast and clears the page selection, so the
     * next action starts with nothing selected.
     */
    private void onFinishResult(ServiceResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.button_course_jk), false, true)) {
            changed = true;
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_successfully_jk));
            pickPage.clearSelection();
        }
    }

    /**
     * Passes true with the collected course ids to mark them ended. The view argument from the
     * dialog is not used.
     */
    private void doFinish(List<String> list, View view) {
        showLoadingOnUi();
        ServiceRegistry.ticketService.checkCourseEnd(userId, true, list.toArray(new String[0]),
                this::onFinishResult);
    }

    /**
     * Two guards run before the dialog: nothing selected, or every selected course already ended.
     * Example: with A ended and B and C not ended all selected, the request sends [B, C]. With
     * only A selected, the repeat-submit toast shows and no request is made.
     */
    private void onFinishClick(View view) {

        ClickTracker.onClick(view);

        List<SCourseInfoAndState> courseList = pickPage.getSelectedCourses();
        if (courseList.isEmpty()) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_select_course));
            return;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < courseList.size(); i++) {
            if (!courseList.get(i).hasClassEnd) {
                list.add(courseList.get(i).courseId);
            }
        }

        if (list.isEmpty()) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_finish_course_repeat_submit));
            return;
        }

        // The id list is built now and captured by the lambda. So the request sends the selection
        // as it was when the button was pressed, even if it changes while the dialog is open.
        showFinishConfirm(getHostActivity(), nickname, courseTitle, view1 -> doFinish(list, view1));
    }

    /**
     * Uses the course id passed in at launch, unlike onItemClicked, which uses the tapped item's
     * id.
     */
    private void onLogClick(View view) {
        ClickTracker.onClick(view);
        String ciddd = courseId;
        loadLog(ciddd);
    }

    /**
     * Same steps as onFinishResult, with the undo title and success message.
     */
    private void onUndoResult(ServiceResponse response, Exception e) {
        dismissLoading();
        if (ErrorHandler.handleResponse(getHostActivity(), response, e, SkinUtils.getString(R.string.button_course_cxjk), false, true)) {
            changed = true;
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_successfully_cxjk));
            pickPage.clearSelection();
        }
    }

    /**
     * Passes false to the same service call doFinish uses, which reverses the end mark for the
     * given ids.
     */
    private void doUndo(List<String> list, View view) {
        showLoadingOnUi();
        ServiceRegistry.ticketService.checkCourseEnd(userId, false, list.toArray(new String[0]),
                this::onUndoResult);
    }

    /**
     * Mirrors onFinishClick with the filter inverted: only courses whose hasClassEnd is true are
     * sent. With A ended and B not, undo sends [A]. If no selected course is ended, the non-finish
     * repeat-submit toast shows instead.
     */
    private void onUndoClick(View view) {

        ClickTracker.onClick(view);

        List<SCourseInfoAndState> courseList = pickPage.getSelectedCourses();
        if (courseList.isEmpty()) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_select_course));
            return;
        }

        List<String> list = new ArrayList<>();
        for (int i = 0; i < courseList.size(); i++) {
            if (courseList.get(i).hasClassEnd) {
                list.add(courseList.get(i).courseId);
            }
        }

        if (list.isEmpty()) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_non_finish_course_repeat_submit));
            return;
        }

        showUndoConfirm(view1 -> doUndo(list, view1));

    }

    /**
     * An empty string stands for both a failed request and a course with no log entries. In either
     * case a toast replaces the dialog.
     */
    private void onLogLoaded(String text) {
        dismissLoading();
        if (TextUtils.isEmpty(text)) {
            ToastUtils.showToast(this, SkinUtils.getString(R.string.message_tst_non_course_end_log));
        } else {
            showLogDialog(text);
        }
    }

    /**
     * Each branch calls the callback exactly once, which onLogLoaded relies on to dismiss the
     * loading that loadLog shows. With two entries, the first ended and the second undone, the
     * text is: the header line; the end-time label plus dateCreated; the operator label plus
     * nickname; the undo-time label plus dateCreated; the operator label plus nickname. Each of
     * these sits on its own line.
     */
    private void buildLogText(SuccessCallback<String> callback, CourseEndLogResponse response, Exception e) {
        if (ErrorHandler.handleError(getHostActivity(), response, e)) {
            if (response.infoList != null && !response.infoList.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(SkinUtils.getString(R.string.message_alt_course_jkczjl_sub)).append("\n");
                for (int i = 0; i < response.infoList.size(); i++) {
                    SCourseEndLog item = response.infoList.get(i);
                    if (item.hasCourseEnd) {
                        sb.append(SkinUtils.getString(R.string.message_alt_course_attribute_jksj_sub))
                                .append(item.dateCreated)
                                .append("\n")
                                .append(SkinUtils.getString(R.string.message_alt_course_attribute_operator))
                                .append(item.nickname);
                    } else {
                        sb.append(SkinUtils.getString(R.string.message_alt_course_attribute_cxsj_sub))
                                .append(item.dateCreated)
                                .append("\n")
                                .append(SkinUtils.getString(R.string.message_alt_course_attribute_operator))
                                .append(item.nickname);
                    }
                    // Adds a separator only between entries, so the text has no trailing newline.
                    if (i < response.infoList.size() - 1) {
                        sb.append("\n");
                    }
                }
                callback.onSuccess(sb.toString());
            } else {
                callback.onSuccess("");
            }
        } else {
            callback.onSuccess("");
        }
    }

    /**
     * Loading is shown before the request, and onLogLoaded takes it down when the callback
     * arrives.
     */
    private void loadLog(String ciddd) {
        showLoadingOnUi();
        requestLog(ciddd, this::onLogLoaded);
    }


    /**
     * Informational only: the single close button is added without a listener.
     */
    private void showLogDialog(String text) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.button_course_jkjl));
        dialog.setMessageText(text);
        dialog.setMessageGravity(Gravity.NO_GRAVITY);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_g_bi));
        dialog.show();
    }

    /**
     * Colors the first occurrence of the attribute string inside the message, or falls back to
     * plain text when the message does not contain it. Example: with message "undo XY now" and
     * attribute "XY", the start is 5 and the length is 2, so the span covers [5, 7).
     */
    private void showUndoConfirm(MessageDialog.ClickListener listener) {
        MessageDialog dialog = new MessageDialog(getHostActivity());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(SkinUtils.getString(R.string.subtitle_alt_course_cxjk));
        dialog.setMessageGravity(Gravity.CENTER_HORIZONTAL);
        String message = SkinUtils.getString(R.string.message_alt_course_cxjk);
        SpannableString spanText = new SpannableString(message);
        String attribute = SkinUtils.getString(R.string.message_alt_course_attribute_jk);
        int attributeStartIndex = message.indexOf(attribute);
        // Holds the attribute's length. The exclusive span end is the start index plus this value.
        int attributeEndIndex = attribute.length();
        int color = SkinUtils.getColor(R.color.text_stress_color);
        if (attributeStartIndex != -1) {
            spanText.setSpan(new ForegroundColorSpan(color), attributeStartIndex, attributeStartIndex + attributeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialog.setSubMessageSpan(spanText);
        } else {
            dialog.setSubMessageText(message);
        }
        dialog.setSubMessageGravityForced(Gravity.START, true);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        // Only this confirm button runs the listener that leads to doUndo. The cancel button has
        // no listener.
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), listener);
        dialog.show();
    }

    /**
     * finishButton is passed through EXTRA_IS_FINISH to LandaRexPage. onCreate falls back to
     * true when the extra is absent.
     */
    public static void launch(BaseActivity activity,
                              boolean finishButton,
                              String userId,
                              String nickname,
                              String courseId,
                              String courseTitle,
                              ActivityResultDispatcher.ResultCallback resultCallback) {

        Intent intent = new Intent(activity, FinishCourseActivity.class);
        intent.putExtra(EXTRA_IS_FINISH, finishButton);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_NICKNAME, nickname);
        intent.putExtra(EXTRA_COURSE_ID, courseId);
        intent.putExtra(EXTRA_COURSE_TITLE, courseTitle);

        activity.startActivityWithCallback(intent, resultCallback);
    }


    /**
     * Sets RESULT_OK only when changed is true. Otherwise no result is set here before the
     * activity closes.
     */
    @Override
    public void finish() {
        if (changed) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }

    /**
     * Fills the template with nickname and courseTitle, then colors the first occurrence of each
     * of them and of the attribute string. Each span runs from the indexOf result to that index
     * plus the string's length. For example, a message that starts with the nickname "ab" gets the
     * span [0, 2).
     */
    public void showFinishConfirm(BaseActivity activity, String nickname, String courseTitle, MessageDialog.ClickListener listener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String text = SkinUtils.getString(R.string.message_alt_course_jk);
        String message = String.format(text, nickname, courseTitle);
        SpannableString spanText = new SpannableString(message);
        int nicknameStartIndex = message.indexOf(nickname);
        int nicknameEndIndex = nickname.length();
        int courseTitleStartIndex = message.indexOf(courseTitle);
        int courseTitleEndIndex = courseTitle.length();
        String attribute = SkinUtils.getString(R.string.message_alt_course_attribute_jk);
        int attributeStartIndex = message.indexOf(attribute);
        int attributeEndIndex = attribute.length();
        int color = SkinUtils.getColor(R.color.text_stress_color);

        spanText.setSpan(new ForegroundColorSpan(color), nicknameStartIndex, nicknameStartIndex + nicknameEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(color), courseTitleStartIndex, courseTitleStartIndex + courseTitleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(color), attributeStartIndex, attributeStartIndex + attributeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setMessageSpan(spanText);
        dialog.setMessageGravity(Gravity.NO_GRAVITY);
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), listener);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isFinish = getIntent().getBooleanExtra(EXTRA_IS_FINISH, true);
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        nickname = getIntent().getStringExtra(EXTRA_NICKNAME);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        courseTitle = getIntent().getStringExtra(EXTRA_COURSE_TITLE);

        HeaderBarTitle header = new HeaderBarTitle(SkinUtils.getString(R.string.button_course_jk));
        setHeaderWithBinder(header);
        initLogButton(header);
        initUndoButton(header);
        initFinishButton(header);

        // The page gets the flag and ids read above. It is built after the header, and its view
        // goes into the frame container created here.
        pickPage = new LandaRexPage(this, isFinish, userId, courseId);
        pickPage.setItemListener(this::onItemClicked);
        pickPage.createViewIn(createFrameContainer());

        pickPage.setSelectionListener(FinishCourseActivity::onSelectionChanged);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the LandaRexPage created in onCreate.
        pickPage.release2();
        super.onDestroy();
    }

    /**
     * Loads the log for the tapped course instead of the course passed at launch.
     */
    private void onItemClicked(SCourseInfoAndState state) {
        loadLog(state.courseId);
    }

    private static void onSelectionChanged(List<SCourseInfoAndState> selected) {

    }

    /**
     * Sends the course id first, then userId. buildLogText turns the raw response into display
     * text before it reaches the callback.
     */
    private void requestLog(String ciddd, SuccessCallback<String> callback) {
        ServiceRegistry.ticketService.getHasClassEndLog(ciddd, userId,
                (response, e) -> buildLogText(callback, response, e));
    }


}
