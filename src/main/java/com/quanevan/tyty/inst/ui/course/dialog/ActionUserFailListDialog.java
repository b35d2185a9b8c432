/*
 * Reports the result of a batch operation on students, either deleting them or moving them to
 * another class, as a tip line such as "N of M succeeded". The tail of that line is a colored
 * link. Tapping the link opens a NeedBuyCourseUserListDialog listing the affected students and
 * closes this dialog. In the class-move branch, picking a listed student queries that student's
 * course hours and works out which of the group's courses they have not bought. It then starts
 * CourseDealActivity for those courses. After a successful purchase, the student's row is removed
 * and the list is redrawn.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DeleteStudentFailHolder;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.DeleteStudentMessage;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.BooleanFinishListener;

import app.session.ListCallback;
import app.session.PagedLoader;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.cell.ItemSelectListener;

public class ActionUserFailListDialog extends CommonDialog{
    /**
     * Total number of students in the operation, used as the denominator of the tip text; stays 0
     * when the message carries no student list.
     */
    private   int totalCount   = 0;
    private TextView courseTitleText;
    private TextView courseTipText;
    /**
     * How many trailing characters of the tip text make up the link; refreshDescription sets it
     * before any span offsets are computed from it.
     */
    private int linkLength = 0;

    /**
     * Courses the selected student already owns, keyed by course id; refilled on every period
     * query.
     */
    Map<String, SCourseArgu> boughtCourseMap = new HashMap<>();
    /**
     * Group courses the selected student has not bought; rebuilt from groupInfo on every period
     * query and handed to CourseDealActivity.
     */
    List<SCourseArgu> unboughtCourses         = new ArrayList<>();

    /**
     * Full user records keyed by userId, used to resolve a selected row; when it is null or lacks
     * the id, the selection only logs.
     */
    private  Map<String, SUser> totalUserMap   ;
    enum  eOperateType{
        delUser,exchangeClass
    }

    public interface FinishCallback {
        void onFinish();
    }

    private NeedBuyCourseUserListDialog listDialog;
    private DeleteStudentMessage deleteMessage;
    private ExchangeGroupResponse exchangeResponse;
    /**
     * Chooses the branch in both refreshDescription and showOperateDialog; delete mode is the
     * default.
     */
    private eOperateType operateType = eOperateType.delUser;
    private SGroupInfo   groupInfo;
    private FinishCallback finishListener;

    public ActionUserFailListDialog(BaseActivity context,DeleteStudentMessage message) {
        super(context);
        this.deleteMessage = message;
        // With a null list, totalCount keeps its 0.
        if(message.studentMessageList != null) {
            totalCount = message.studentMessageList.size();
        }
    }

    /**
     * Sets a transparent highlight so the tapped link shows no colored press background.
     */
    private void highlightTextView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setHighlightColor(SkinUtils.getColor(android.R.color.transparent));
        }
    }

    private void initViews(){
        // These views come from the layout set in onCreate, so initViews must run after
        // setContentLayout.
        courseTitleText = (TextView) findView(R.id.tv_course_title);
        courseTipText   = (TextView) findView(R.id.tv_course_tip);
        ((Button) findView(R.id.dialog_close_btn)).setOnClickListener(view -> {
            ClickTracker.onClick(view);
            dismiss();
        });
        // refreshDescription writes into the two text views found above, so it has to come after
        // them.
        refreshDescription();
    }

    /**
     * Builds the list dialog for the current mode, shows it, then dismisses this dialog so the
     * list takes its place.
     */
    private void showOperateDialog(){
        if(operateType == eOperateType.delUser) {
            String dialogTitle = SkinUtils.getString(R.string.description_scsbxymd);
            listDialog = new NeedBuyCourseUserListDialog(getActivity(),dialogTitle,new ItemSelectListener<DeleteStudentMessage.studentMessage>() {

                @Override
                public boolean onItemSelected(int index, DeleteStudentMessage.studentMessage item) {
                    return false;
                }
            }, new PagedLoader<DeleteStudentMessage.studentMessage>() {
                @Override
                public void loadPage(int pageNo, int pageSize, ListCallback<DeleteStudentMessage.studentMessage> listBind) {
                    // Ignores pageNo and pageSize and returns the whole failure list in one call,
                    // matching setPageSize(-1) below.
                    listBind.onDataLoaded(deleteMessage.studentMessageList,null);
                }
            }, DeleteStudentFailHolder.getCreator());
            listDialog.setDialogType(-2);
        }else{
            String dialogTitle = SkinUtils.getString(R.string.title_select_stu);
            //需要购买课程的学生列表
            listDialog = new NeedBuyCourseUserListDialog(getActivity(), dialogTitle, new ItemSelectListener<ExchangeGroupResponse.NoBuyCourseStudentInfosBean>() {
                @Override
                public boolean onItemSelected(int index, ExchangeGroupResponse.NoBuyCourseStudentInfosBean item) {
                    // The selected row carries only a userId; the full SUser is needed to query
                    // hours and to start the purchase.
                    if( totalUserMap != null ) {
                        SUser totalUser = totalUserMap.get(item.userId);
                        if(totalUser != null ) {
                            //查询学生的课时信息
                            ServiceRegistry.socialService.getStudentPeriod(totalUser.userId, new ServiceCallback<StuPeriodResponse>() {
                                @Override
                                public void onResult(StuPeriodResponse response, Exception e) {
                                    // Cleared before anything else, so courses from a previously
                                    // selected student never carry over, even when the query
                                    // fails.
                                    boughtCourseMap.clear();
                                    unboughtCourses.clear();
                                    if (ResponseChecker.handleErrorWithPromptE(getActivity(), response, e)) {
                                        // The host activity may be gone by the time the response
                                        // arrives; nothing is started in that case.
                                        if( getActivity() == null ) {
                                            return;
                                        }

                                        // When the student has no course list, no purchase screen
                                        // is opened.
                                        if (response.studentPeriod.courseList  != null) {
                                            for ( int i = 0; i < response.studentPeriod.courseList.size(); ++i ) {
                                                // Indexes owned courses by id so that each group
                                                // course can be checked in constant time below.
                                                boughtCourseMap.put(response.studentPeriod.courseList.get(i).id
                                                        , response.studentPeriod.courseList.get(i) );
                                            }

                                            //未买过的随班就读的课程信息.
                                            for ( int i = 0; i < groupInfo.getCourses().size(); ++i ) {
                                                // Group courses are stored untyped and are cast to
                                                // SCourseArgu; a course is unbought when its id is
                                                // not in boughtCourseMap.
                                                if ( !boughtCourseMap.containsKey( ((SCourseArgu) groupInfo.getCourses().get( i )).id ) ) {
                                                    unboughtCourses.add( (SCourseArgu) groupInfo.getCourses().get( i ) );
                                                }
                                            }

                                            // The purchase screen reports back through this
                                            // listener; only a successful purchase changes the
                                            // list.
                                            CourseDealActivity.Companion.startWithCallback(getActivity(), totalUser, unboughtCourses, new BooleanFinishListener() {
                                                @Override
                                                public void onFinish(boolean bSuccess) {
                                                    if ( bSuccess ) {
                                                        //删除当前用户的数据
                                                        exchangeResponse.getNoBuyCourseStudentInfos().remove(index);
                                                        listDialog.refresh();
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });

                        }else{
                            LSLogUtils.dAli("异常：totalUserMap没有找到"+item.userId);
                        }
                    }else{
                        LSLogUtils.dAli("异常：totalUserMap==null");
                    }
                    // Returning false in both branches leaves the selection to this listener; the
                    // purchase flow runs asynchronously.
                    return false;
                }
            },new PagedLoader<ExchangeGroupResponse.NoBuyCourseStudentInfosBean>() {
                @Override
                public void loadPage(int page, int pageSize, ListCallback<ExchangeGroupResponse.NoBuyCourseStudentInfosBean> listCallback) {
                    listCallback.onDataLoaded(exchangeResponse.getNoBuyCourseStudentInfos(),null);
                }
            });
            // The finish button is added only when a callback was supplied.
            if( finishListener != null) {
                listDialog.setFinishButton(SkinUtils.getString(R.string.description_exchange_class), finishListener );
            }
        }
        listDialog.setPageSize(-1);
        listDialog.show();
        dismiss();
    }

    private void refreshDescription() {
        String tipText = "";
        if(operateType == eOperateType.delUser ) {
            // The +1 covers the ">" appended after the link text in this branch.
            linkLength = SkinUtils.getString(R.string.description_look_list).length() + 1;
            tipText = String.format(SkinUtils.getString(R.string.description_del_user),deleteMessage.getSuccessSize(), totalCount) + "   "+
                    SkinUtils.getString(R.string.description_look_list) +">";
        }else{
            // No ">" is appended in this branch, so the link length is the plain string length.
            linkLength = SkinUtils.getString(R.string.description_cksbxymd).length();
            tipText = String.format(SkinUtils.getString(R.string.description_xyhbsb_prompt),exchangeResponse.getStudentSuccessNumber(), totalCount) + "   "+
                    SkinUtils.getString(R.string.description_cksbxymd);
            // The second tip line is shown only in the class-move mode.
            courseTipText.setVisibility(View.VISIBLE);
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(tipText);

        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                highlightTextView(widget);
                showOperateDialog();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.clearShadowLayer();
            }

        };

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_black));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_theme));
        // The text splits at tipText.length() - linkLength: with a 30-character tip and linkLength
        // 5, chars 0–25 are black and chars 25–30 are theme-colored and clickable.
        ssb.setSpan(foregroundColorSpan, 0, tipText.length() - linkLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(foregroundColorSpan1, tipText.length() - linkLength, tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickSpan, tipText.length() - linkLength, tipText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, taps on the TextView would never reach the ClickableSpan.
        courseTitleText.setMovementMethod(LinkMovementMethod.getInstance());
        courseTitleText.setText(ssb);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dialog_fail_list);
        // Both default buttons are hidden; the only close control is dialog_close_btn, wired in
        // initViews.
        setShowLeftButton(false);
        setShowRightButton(false);
        setTitleText(SkinUtils.getString(R.string.title_qxdj));

        initViews();
    }
}
