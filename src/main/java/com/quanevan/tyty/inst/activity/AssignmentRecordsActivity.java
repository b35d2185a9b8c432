/*
 * Shows a group's homework records in a CheckChildHomeworkView and adds header buttons for keyword
 * search and filtering. Teachers also get an AI review button. The group id comes from the
 * "groupId" intent extra, which startForGroup sets, and is passed both to the homework view and to
 * the AI review request. AI review runs as a chain: click, confirmation dialog, service request,
 * then a delayed list refresh and toast posted on the handler. startForGroup tells its caller
 * whether the activity finished with result code 161.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import callback.BooleanFinishListener;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.eReviewType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.CheckChildHomeworkView;

import ui.header.HeaderBarTitle;

import resource.SkinUtils;

import app.util.ToastUtils;

import tracking.ClickTracker;

public class AssignmentRecordsActivity extends ViewBaseActivity {

    private CheckChildHomeworkView homework;
    private String groupId;
    /**
     * Runs the delayed refresh after an AI review. onDestroy clears it so a pending refresh cannot
     * run on a destroyed activity.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, and that null is passed on
        // unchanged to the homework view and the review request.
        groupId = getIntent().getStringExtra("groupId");

        // The title resource depends on the user's role: one string for teachers and another for
        // everyone else.
        HeaderBarTitle headerBarTitle = new HeaderBarTitle(SkinUtils.getString(AppBootstrap.userSession.isTeacher() ?R.string.title_quick_commit_students_works:R.string.title_quick_commit_students_works_student));
        setHeaderWithBinder(headerBarTitle);
        headerBarTitle.enableWrapMarquee();

        // Only teachers get the AI review button. Even then it stays hidden unless the subject
        // config enables AI auto comments.
        if (AppBootstrap.userSession.isTeacher()) {
            //获取AI智批按钮
            View aiButton = headerBarTitle.addStringButton(R.string.button_ai_review);
            //判断是否隐藏
            aiButton.setVisibility(AppBootstrap.subjectModelConfig.hasAiAutoComment() ? View.VISIBLE : View.GONE);
            //绑定点击事件
            aiButton.setOnClickListener(this::onAiReviewClick);
        }
        //获取搜索按钮
        ColorFiltButton filterButton = headerBarTitle.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        //绑定点击事件
        filterButton.setOnClickListener(v -> onSelectClick(filterButton, v));
        //获取筛选按钮
        View filterButton2 = headerBarTitle.addStringButton(R.string.button_shai_xuan);
        //绑定点击事件
        filterButton2.setOnClickListener(this::onFilterClick);

        // The header listeners above read this field. It is assigned here, before any click can
        // reach them.
        homework = new CheckChildHomeworkView(this, groupId);
        homework.attachTo(createFrameContainer());
    }

    private void onAiReviewClick(View view) {
        ClickTracker.onClick(view);
        //确认用户执行操作
        showConfirmDialog();
    }

    /***
     * AI确认智批
     */
    private void showConfirmDialog() {
        MessageDialog messageDialog = new MessageDialog(getHostActivity());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_qxdj));
        messageDialog.setMessageText(SkinUtils.getString(R.string.message_dig_ai_review_days));
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding_confirm),this::onAiReviewConfirm);
        messageDialog.show();
    }

    /***
     * 确认ai智批
     * @param view
     */
    private void onAiReviewConfirm(View view) {
        // Requests a text-type review for the whole group. The outcome comes back to
        // onAiReviewResult.
        ServiceRegistry.accountService.requestAiReview(eReviewType.text, groupId, null,this::onAiReviewResult);
    }

    /***
     * 返回智批结果
     * @param response
     * @param ex
     */
    private void onAiReviewResult(ServiceResponse response, Exception ex) {
        // Only a response that handleResponse accepts schedules the refresh. Otherwise this
        // callback does nothing more.
        if (ErrorHandler.handleResponse(getHostActivity(), response, ex, "", false, true)) {
            // Waits 2 * 1000 = 2000 ms, then reloads the list and shows the finished toast.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    homework.refreshList();
                    ToastUtils.makeResToast(getHostActivity(), R.string.message_tst_ai_review_finish, Toast.LENGTH_SHORT).show();
                }
            }, 2 * 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, including an AI review refresh
        // that has not yet fired.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void onSelectClick(ColorFiltButton filterButton, View view) {
        ClickTracker.onClick(view);
        homework.toggleKeywordFilter(filterButton);
    }

    private void onFilterClick(View view) {
        ClickTracker.onClick(view);
        homework.reloadWithFilter();
    }

    /**
     * Opens this activity for one group and reports back through listener once the result arrives.
     * The listener must not be null.
     */
    public static void startForGroup(ActivityResultDispatcher arch, String groupId, BooleanFinishListener listener){
        Intent intent=new Intent(arch.getActivity(),AssignmentRecordsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("groupId", groupId);
        arch.startForResult(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Only result code 161 counts as true. Any other code, including a plain back
                // press, gives false.
                if(resultCode==161){
                    listener.onFinish(true);
                }else {
                    listener.onFinish(false);
                }
            }
        });
    }
}
