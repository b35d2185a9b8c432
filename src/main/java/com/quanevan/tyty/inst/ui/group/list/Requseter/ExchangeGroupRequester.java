/*
 * Loads groups a set of students can be moved into and, when one is picked, runs the move and any
 * course purchases it needs. forUsers builds a Parameter holding the old group and the students.
 * loadPage lists groups, narrowed by the student's id when exactly one student moves, and
 * onLoadResult sends a single student through ClassJoinChecker and several through a batch check.
 * When the batch check names students lacking the target group's courses, confirmCourseExchange
 * asks whether to buy, showStudentChooser handles the only such student directly or lists them,
 * and exchangeForStudent finds each student's missing courses and opens the purchase flow. The
 * fields dialog and singleStudentMode, set by showStudentChooser, tell finishSelection whether to
 * end the selection or refresh the list.
 */
package com.quanevan.tyty.inst.ui.group.list.Requseter;

import android.view.View;
import android.widget.Toast;

import app.dialog.BuyCourseDialog;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.ExchangeGroupResponse;
import com.quanevan.service.social.model.ExchangeGroupResponse.NoBuyCourseStudentInfosBean;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.StuPeriodResponse;
import com.quanevan.service.social.model.course.BatchChangeClassRequest;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.dialog.ActionUserFailListDialog;
import com.quanevan.tyty.inst.ui.course.dialog.NeedBindCourseDialog;
import com.quanevan.tyty.inst.ui.course.dialog.NeedBuyCourseUserListDialog;
import com.quanevan.tyty.inst.ui.course.deal.way.CourseDealActivity;
import com.quanevan.tyty.inst.ui.group.eClassType;
import com.quanevan.tyty.inst.ui.group.list.ClassJoinChecker;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.util.ToastUtils;

import app.session.ListCallback;
import app.session.PagedLoader;
import app.session.ServiceResult;

import data.load.DataLoader;
import data.load.PageRequest;

import ui.cell.ItemSelectListener;

public class ExchangeGroupRequester implements DataLoader<SGroupInfo> {
    Parameter parameter;
    /**
     * True when exactly one student lacks courses; buying for that student then ends the whole
     * selection instead of refreshing a list.
     */
    private boolean singleStudentMode;
    /**
     * List of students still lacking courses; null until showStudentChooser builds it for a
     * student list that does not have exactly one entry.
     */
    private NeedBuyCourseUserListDialog<NoBuyCourseStudentInfosBean> dialog;
    public BaseActivity activity;
    /**
     * Course id to course, for courses the student being handled already owns; refilled from each
     * period response.
     */
    Map<String, SCourseArgu> ownedCourses = new HashMap<>();
    /**
     * Target-group courses missing from ownedCourses; this same list instance is handed to the
     * bind dialog and the purchase activity.
     */
    List<SCourseArgu> unboughtCourses = new ArrayList<>();

    public ExchangeGroupRequester(final BaseActivity activity, Parameter parameter) {
        this.activity = activity;
        this.parameter = parameter;
    }

    /**
     * Copies the old group's id and the students into the factory. A repeated userId appears twice
     * in both lists but once in userMap, which keeps the later student.
     */
    public static iActivityListenerCreator<DataLoader<SGroupInfo>> forUsers(SGroupInfo oldGroup, List<SUser> students) {
        Parameter creator = new Parameter();
        creator.groupId = oldGroup.id;

        creator.userList = students;

        for (int i=0 ; i<students.size(); i++) {
            creator.userIdList.add(students.get(i).userId);

            creator.userMap.put(students.get(i).userId, students.get(i)) ;

        }

        return creator;
    }

    @Override
    public void loadPage(int pageOffset, int pageSize, PageRequest request, ListCallback<SGroupInfo> callback) {
        // The lone student's userId goes in the service call's fourth argument; with zero or
        // several students it stays null.
        String course = null;
        if (parameter.userList.size() == 1) {
            course = parameter.userList.get(0).userId;
        }

        // Only the all type uses getClassesV2; every other class type, mine included, lists the
        // user's own groups.
        if (request.classType == eClassType.all) {

            ServiceRegistry.bannerService.getClassesV2(pageOffset, pageSize, request.searchText, course, request.filter, request.order ,
                    (GroupsResponse response, Exception e) -> onGroupsLoaded(callback, response, e));

        } else {

            ServiceRegistry.bannerService.getMineGroupsV2(pageOffset, pageSize, request.searchText, course, request.filter, request.order,
                    new ServiceCallback<GroupsResponse>() {
                        @Override
                        public void onResult(GroupsResponse response, Exception e) {
                            // On failure only the exception is wrapped, the same as in
                            // onGroupsLoaded.
                            if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqszbj))) {

                                callback.onDataLoaded(response.groups, null);


                            } else {
                                callback.onDataLoaded(null, new ServiceResult(e));
                            }
                        }
                    });

        }

    }

    @Override
    public void onLoadResult(Object item, BooleanFinishListener finishListener) {
        if (item instanceof SGroupInfo) {
            SGroupInfo sGroupInfo = (SGroupInfo) item;
            // Picking the group the students are already in shows a message and returns without
            // calling finishListener, so the selection stays open.
            if (sGroupInfo.id.equals(parameter.groupId)) {
                ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_not_choose_current_class_shift), Toast.LENGTH_SHORT).show();
                return;
            }

            // Exactly one student takes the single path; zero or several students go to the batch
            // request.
            if (parameter.userList.size() == 1) {
                SUser user = parameter.userList.get(0);

                // A student for whom isAudition holds is accepted with no check.
                if (user.isAudition()) {
                    finishListener.onFinish(true);
                    return;
                }

                ClassJoinChecker checker = new ClassJoinChecker();
                // The checker is set to the minimum class limit and told not to load the student's
                // courses, and it reports through this same finishListener.
                checker.setClassLimit(ClassJoinChecker.minStudentLimit);
                checker.loadStudentCourses = false;
                checker.checkAndChangeClass(sGroupInfo.id, activity, user, finishListener);

            } else {
                // The batch request names the target group and the ids of all students being
                // moved.
                BatchChangeClassRequest request = new BatchChangeClassRequest();
                request.afterGroupId = sGroupInfo.id;
                request.userIdList = parameter.userIdList;

                submitBatchChange(sGroupInfo, request, finishListener);

            }

        } else {
            finishListener.onFinish(true);
        }
    }

    public void exchangeForStudent(NoBuyCourseStudentInfosBean bean, SGroupInfo sGroupInfo,
                                    final ExchangeGroupResponse response, final BooleanFinishListener finishListener) {
        // Logs and returns without calling finishListener when the map is null or has no student
        // for the bean's userId.
        if (parameter.userMap == null) {
            // 应该不会发生
            LSLogUtils.dAli("异常：totalUserMap==null");
            return;
        }

        final SUser user = parameter.userMap.get(bean.userId);
        if (user==null) {
            LSLogUtils.dAli("异常：totalUserMap没有找到" + bean.userId);
            return;
        }


        // Compares the courses the student already holds with the target group's courses, then
        // opens the purchase flow for the missing ones.
        ServiceRegistry.bannerService.getStuPeriodProductDetails( user.userId, new ServiceCallback<StuPeriodResponse>() {
            @Override
            public void onResult(StuPeriodResponse periodResponse, Exception e) {
                // Reset before each response is read, so both fields describe only the latest
                // student requested.
                ownedCourses.clear();
                unboughtCourses.clear();

                if (ResponseChecker.handleErrorWithPromptE(activity, periodResponse, e)) {

                    // With no activity the method stops here and finishListener is not called.
                    if (activity == null) {
                        return;
                    }

                    if (periodResponse.studentPeriod.courseList != null) {
                        for (int i = 0; i < periodResponse.studentPeriod.courseList.size(); i++) {
                            ownedCourses.put(periodResponse.studentPeriod.courseList.get(i).id, periodResponse.studentPeriod.courseList.get(i));
                        }
                    }

                    // courses of the target group the student does not own yet
                    boolean hasNoPrice = false;
                    // Example: the target group has courses A, B and C and the student owns A, so
                    // B and C go to unboughtCourses; if C has no prices, hasNoPrice becomes true
                    // and the bind dialog is shown instead of going straight to purchase.
                    for (int j = 0; j < sGroupInfo.getCourses().size(); j++) {
                        SCourseArgu course = (SCourseArgu) sGroupInfo.getCourses().get(j);
                        if (!ownedCourses.containsKey(course.id)) {
                            unboughtCourses.add(course);

                            if ( course.coursePrices == null ||  course.coursePrices.size() ==0) {
                                hasNoPrice = true;
                            }
                        }
                    }

                    // With nothing missing, the student is dropped from the response's list and
                    // counted as done, and a log records that the client check disagrees with the
                    // server's.
                    if (unboughtCourses.size() == 0) {
                        // 学员已经购买了转到班级的课程
                        response.getNoBuyCourseStudentInfos().remove(bean);

                        finishSelection(finishListener);

                        LSLogUtils.dAli("service warm：客户端校验和服务端校验不一致  学员" +bean.userId );

                        return;
                    }

                    if (hasNoPrice) {
                        // Only this dialog's purchase action opens the purchase activity; its
                        // confirm action does nothing.
                        new NeedBindCourseDialog(activity, unboughtCourses, false, new NeedBindCourseDialog.CourseDialogListener() {
                            @Override
                            public void onConfirmed() {

                            }

                            @Override
                            public void onPurchased() {

                                CourseDealActivity.Companion.startWithCourses(activity, user, unboughtCourses, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean result) {
                                        if (result) {
                                            response.getNoBuyCourseStudentInfos().remove(bean);

                                            finishSelection(finishListener);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCourseDetailLoaded(SCourseArgu sCourseArgu) {

                                // Copies the loaded prices onto the matching course of the target
                                // group, so a later call for this group sees them.
                                for (int i=0; i<sGroupInfo.getCourses().size(); i++) {
                                    if (((SCourseArgu) sGroupInfo.getCourses().get(i)).id.equals(sCourseArgu.id)) {
                                        ((SCourseArgu) sGroupInfo.getCourses().get(i)).coursePrices = sCourseArgu.coursePrices;

                                        break;
                                    }
                                }


                            }
                        }).show();
                    } else {
                        // Every missing course has prices, so purchase opens directly. A
                        // successful purchase removes the student from the response's list before
                        // finishSelection, so a refreshed list no longer shows them; a failed one
                        // changes nothing.
                        CourseDealActivity.Companion.startWithCourses(activity, user, unboughtCourses, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean result) {
                                if (result) {
                                    response.getNoBuyCourseStudentInfos().remove(bean);

                                    finishSelection(finishListener);
                                }
                            }
                        });

                    }

                }


            }
        });

    }

    private void onGroupsLoaded(ListCallback<SGroupInfo> callback, GroupsResponse response, Exception e) {
        // The same handler as the inline mine-groups callback in loadPage, with the same error
        // string.
        if (ResponseChecker.handleErrorWithMessage(activity, response, e, SkinUtils.getString(R.string.description_hqszbj))) {

            callback.onDataLoaded(response.groups, null);


        } else {
            callback.onDataLoaded(null, new ServiceResult(e));
        }
    }

    public void submitBatchChange(SGroupInfo sGroupInfo, BatchChangeClassRequest request, BooleanFinishListener finishListener) {
        // When AppBootstrap.isQiPei() holds, no request is sent and the selection reports success.
        if (AppBootstrap.isQiPei()) {
            finishListener.onFinish(true);

            return;
        }

        // The loading indicator shown here is dismissed first in onBatchChangeResult, whether the
        // check succeeds or fails.
        activity.showLoadingOnUi();

        ServiceRegistry.bannerService.checkBatchChangeUser(request, (ExchangeGroupResponse response, Exception e) -> onBatchChangeResult(finishListener, sGroupInfo, response, e));
    }

    private void onBatchChangeResult(BooleanFinishListener finishListener, SGroupInfo sGroupInfo, ExchangeGroupResponse response, Exception e) {
        activity.dismissLoading();

        // On failure the checker prompts with the error and finishListener is not called. A null
        // or empty list of students lacking courses completes the move; otherwise the purchase
        // prompt follows.
        if (ResponseChecker.handleErrorWithPromptE(activity, response, e)) {
            if (response.getNoBuyCourseStudentInfos() == null || response.getNoBuyCourseStudentInfos().size() == 0) {
                finishListener.onFinish(true);
                return;
            }
            confirmCourseExchange(sGroupInfo, response, finishListener);

        }
    }

    /**
     * Runs after a student's purchase is settled. In single-student mode that ends the selection;
     * otherwise the list dialog refreshes and reloads the response's list, which the caller has
     * already shrunk.
     */
    public void finishSelection(BooleanFinishListener finishListener) {
        if (singleStudentMode) {
            finishListener.onFinish(true);
        } else {
            if (dialog != null) {
                dialog.refresh();
            }
        }
    }

    /**
     * A true result from the purchase prompt accepts the move at once; false opens the student
     * chooser.
     */
    private void onExchangeConfirmed(BooleanFinishListener finishListener, ExchangeGroupResponse response, SGroupInfo sGroupInfo, boolean result) {
        if (result) {
            finishListener.onFinish(true);
            return;
        }

        showStudentChooser(response, sGroupInfo, finishListener);
    }


    public void confirmCourseExchange(SGroupInfo sGroupInfo, ExchangeGroupResponse response, BooleanFinishListener finishListener) {

        // When the courseNeverNotify setting is true, the prompt is skipped and the move is
        // accepted.
        boolean courseNeverNotify = AppBootstrap.kidsSetting.getBooleanValueByKey("courseNeverNotify");

        if (courseNeverNotify) {
            finishListener.onFinish(true);
            return;
        }

        new BuyCourseDialog(activity, (result) -> onExchangeConfirmed(finishListener, response, sGroupInfo, result)).show();

    }



    private void showStudentChooser(final ExchangeGroupResponse response, final SGroupInfo sGroupInfo, final BooleanFinishListener finishListener) {
        List<NoBuyCourseStudentInfosBean> students = response.getNoBuyCourseStudentInfos();

        // Null or empty lists fall to the list dialog branch together with lists of two or more.
        if (students != null && students.size() == 1) {
            singleStudentMode = true;

            // if only one student, redirect to directly

            NoBuyCourseStudentInfosBean uniqueStudent = students.get(0);

            exchangeForStudent(uniqueStudent, sGroupInfo, response, finishListener);


        } else {

            singleStudentMode = false;

            dialog = new NeedBuyCourseUserListDialog<>(activity, SkinUtils.getString(R.string.title_select_stu),
                    new ItemSelectListener<NoBuyCourseStudentInfosBean>() {
                        @Override
                        public boolean onItemSelected(int position, NoBuyCourseStudentInfosBean item) {

                            exchangeForStudent(item, sGroupInfo, response, finishListener);

                            return false;
                        }
                    }, new PagedLoader<NoBuyCourseStudentInfosBean>() {
                @Override
                public void loadPage(int pageOffset, int pageSize, final ListCallback<NoBuyCourseStudentInfosBean> listCallback) {
                    // Ignores offset and size and hands over the whole current list each time, so
                    // a refresh shows the list as exchangeForStudent left it.
                    listCallback.onDataLoaded(response.getNoBuyCourseStudentInfos(), null);

                }
            });

            // The continue and finish buttons both dismiss the dialog and accept the move, whether
            // or not every student has bought.
            dialog.setContinueButton(SkinUtils.getString(R.string.description_exchange_class), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);

                    dialog.dismiss();
                    finishListener.onFinish(true);
                }
            });

            dialog.setFinishButton(SkinUtils.getString(R.string.description_exchange_class), new ActionUserFailListDialog.FinishCallback() {
                @Override
                public void onFinish() {
                    dialog.dismiss();
                    finishListener.onFinish(true);
                }
            });

            // Cancel returns to the purchase prompt, which can open the chooser again with a new
            // dialog.
            dialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.onClick(view);

                    confirmCourseExchange(sGroupInfo, response, finishListener);
                }
            });

            dialog.setPageSize(-1);
            dialog.show();
        }
    }

    private static class Parameter implements iActivityListenerCreator<DataLoader<SGroupInfo>> {
        /**
         * Id of the group the students are leaving; onLoadResult refuses it as a target.
         */
        public String groupId;
        public List<SUser> userList = new ArrayList<>();

        public List<String> userIdList = new ArrayList<>();

        /**
         * Lets exchangeForStudent find the student for a userId from the batch-check response.
         */
        public Map<String, SUser> userMap = new HashMap<>();

        @Override
        public DataLoader<SGroupInfo> create(ActivityResultDispatcher activityResultDispatcher) {
            ExchangeGroupRequester requester = new ExchangeGroupRequester((BaseActivity) activityResultDispatcher.getActivity(), this);
            return requester;
        }
    }
}
