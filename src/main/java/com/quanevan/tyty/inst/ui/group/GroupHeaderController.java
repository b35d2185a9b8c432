/*
 * Runs the header of a group or class screen: title, avatar, teacher line, a summary of linked
 * courses, and a settings menu for editing, deleting, leaving and course unbinding. The
 * constructor stores the activity and groupInfo, creates a GroupManager, finds the views in
 * initViews and then fills them in bindInfo; that order matters because bindInfo writes to views
 * that initViews looks up. groupInfo is shared state: the GROUP_INFO_CHANGED callback and the
 * create-class result replace it, while rename and course unbinding change it in place. After each
 * local change the new info is posted on the app event bus with GROUP_INFO_CHANGED. Dialogs and
 * server calls report back through listener callbacks.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RelatedCoursesDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.CreateClassNewActivity;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;

import java.util.ArrayList;

import tracking.ClickTracker;

import app.handler.Callback;

import review.EventCodes;

import app.helper.NickNameDisplay;
import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import app.reflect2.TypeToken;
import app.permission.Permissions;
import resource.SkinUtils;

public class GroupHeaderController {
    private BaseActivity activity;
    private SGroupInfo groupInfo;
    /**
     * showOptionsMenu reads this; in delete mode the group's delete item is labelled cancel
     * instead.
     */
    private eGridMode gridMode = eGridMode.normal;
    private GroupManager groupHelper;
    private TextView nameTv;
    private TextView teacherTv;
    private TextView courseTv;
    private ColorFiltImageView snapshotView;
    private ColorFiltImageView settingButton;
    private AutoLinearLayout courseLayout;
    private GroupHeaderController.GroupListener listener;

    public GroupHeaderController(BaseActivity activity, SGroupInfo groupInfo, View topView) {
        this.activity = activity;
        this.groupInfo = groupInfo;
        this.groupHelper = GroupManager.create(this.activity, SkinUtils.getString(R.string.description_b_ji_ban), this.groupInfo);
        this.initViews(topView);
        this.bindInfo();
    }

    private void bindInfo() {
        nameTv.setText(groupInfo.title);
        // Groups fall back to the group avatar drawable while the photo loads; classes and other
        // kinds fall back to the user head.
        AppBootstrap.contentObserver.loadFreshWithPlaceholder(groupInfo.photoUrl, snapshotView, groupInfo.isGroup() ? R.drawable.ls_group_avatar : R.drawable.user_head, true);

        // Groups show the creator; classes show the manager, or "-" when there is none. An info
        // that is neither kind leaves the teacher text as it was.
        if (groupInfo.isGroup()) {
            teacherTv.setText(NickNameDisplay.userDisplayName(groupInfo.creator));
        } else {
            if (groupInfo.isClass()) {
                if (groupInfo.manager != null) {
                    teacherTv.setText(NickNameDisplay.userDisplayName(groupInfo.manager));
                } else {
                    teacherTv.setText("-");
                }
            }
        }

        refreshCourseText();
    }

    private void initViews(View view) {


        snapshotView = view.findViewById(R.id.group_left_snapshot);
        nameTv = view.findViewById(R.id.group_name);
        teacherTv = view.findViewById(R.id.group_teacher_name);
        courseTv = view.findViewById(R.id.group_course);
        courseLayout = view.findViewById(R.id.group_left_course_layout);

        // Groups and classes use different settings buttons; only non-groups show the course row.
        if (groupInfo.isGroup()) {
            settingButton = view.findViewById(R.id.group_setting1);

            courseLayout.setVisibility(View.GONE);
        } else {
            courseLayout.setVisibility(View.VISIBLE);
            settingButton = view.findViewById(R.id.group_setting2);
        }

        // canManage sets the first state, and the checks below can only turn the button on, never
        // off. For example, a class assistant who is neither admin nor premium gets GONE here,
        // then VISIBLE from the class check.
        settingButton.setVisibility(canManage() ? View.VISIBLE : View.GONE);
        settingButton.setOnClickListener(this::showOptionsMenu);
        if (groupInfo.isGroup()) {
            if (groupInfo.amIAdmin() || groupInfo.amIGroupEducator()) {
                settingButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (groupInfo.isClass() && (AppBootstrap.userSession.isClassTeacher() || AppBootstrap.userSession.isClassAssistant())) {
                settingButton.setVisibility(View.VISIBLE);
            }
        }

        courseTv.setOnClickListener(this::onCourseClick);

        // Only an SGroupInfo payload replaces the field and refreshes the views; any other payload
        // is ignored.
        this.activity.registerCallback(EventCodes.GROUP_INFO_CHANGED, new Callback() {
            @Override
            public void onMessage(int msgCode, Object result) {
                if (result instanceof SGroupInfo) {
                    GroupHeaderController.this.groupInfo = (SGroupInfo) result;
                    if (groupInfo != null) {
                        GroupHeaderController.this.bindInfo();
                    }
                }

            }
        });
    }

    private void onDeleteClick(View caller) {
        ClickTracker.onClick(caller);
        this.confirmDeleteGroup();
    }

    private void onConfirmDelete(View v) {
        groupHelper.deleteGroup(this::exitAfterConfirm);
    }

    /**
     * The flag is not read: the screen sets GroupManager.defaultMode as its result, posts code 69
     * with no payload, and closes.
     */
    private void exitAfterConfirm(boolean success) {
        this.activity.setResult(GroupManager.defaultMode);
        AppBootstrap.appRuntime.eventBus.post(69, (Object) null);
        this.activity.finish();
    }

    /**
     * Does the same as exitAfterConfirm and likewise ignores its flag.
     */
    private void exitAfterDelete(boolean confirmed) {
        this.activity.setResult(GroupManager.defaultMode);
        AppBootstrap.appRuntime.eventBus.post(69, (Object) null);
        this.activity.finish();
    }

    /**
     * Groups get the rename dialog and classes the create-class screen. Any other kind does
     * nothing.
     */
    private void onEditClick(View caller) {
        ClickTracker.onClick(caller);
        if (this.groupInfo.isGroup()) {
            this.showRenameDialog();
        } else if (this.groupInfo.isClass()) {
            this.openCreateClass();
        }

    }

    private void onUnbindClick(View caller) {
        ClickTracker.onClick(caller);
        this.confirmLeaveClass();
    }

    /**
     * Managers get a two-line confirmation whose confirm button deletes through groupHelper and
     * then closes the screen. Everyone else gets the exit dialog with quitClassReason, and the
     * screen closes through exitAfterDelete.
     */
    public void confirmLeaveClass() {
        if (this.canManage()) {
            MessageDialog dialog2 = (new MessageDialog(this.activity)).setTitleText(SkinUtils.getString(R.string.title_t_shi));
            dialog2.setMessageText(SkinUtils.getString(R.string.description_delete_class_remind_message1));
            dialog2.setSubMessageText(SkinUtils.getString(R.string.description_delete_class_remind_message2));
            dialog2.setMessageGravity(Gravity.CENTER);
            dialog2.setSubMessageColor(R.color.ls_new_color_sub_main);
            dialog2.setSubMessageSize(ViewStyleHelper.getScaledDimen(this.activity, R.dimen.text_content_small_font));
            dialog2.addCancelRes(R.string.button_q_xiao);
            dialog2.addConfirmRes(R.string.button_q_ding, this::onConfirmDelete).show();
        } else {
            this.groupHelper.showExitGroupDialog(this::exitAfterDelete, AppBootstrap.appRuntime.quitClassReason);
        }
    }

    /**
     * Managers get GroupManager's delete confirmation with a null listener, so nothing here closes
     * the screen afterwards. Non-managers go to the quit flow.
     */
    public void confirmDeleteGroup() {
        if (this.canManage()) {
            this.groupHelper.showDeleteConfirmDialog(SkinUtils.getString(R.string.message_alt_group_info_delete_group), null);
        } else {
            this.quitGroup();
        }

    }

    public void showRenameDialog() {
        (new InputDialog(this.activity, SkinUtils.getString(R.string.button_x_gai), this.groupInfo.title, SkinUtils.getString(R.string.description_set_group_name_num_limit), new InputDialog.ConfirmListener() {
            @Override
            public void onConfirm(final String name) {
                // Trimmed length must be 1 to 30, but the untrimmed text is sent, as both name
                // arguments. So "  ab " passes (length 2) and goes out with its spaces. Blank
                // input gets the input prompt toast; setMaxLength(30) already caps typing.
                if (name != null && name.trim().length() > 0 && name.trim().length() <= 30) {
                    ServiceRegistry.bannerService.updateGroupInfo(groupInfo.id, name, name, new ResponseCallback<GetGroupResponse>() {
                        @Override
                        public void onResult(GetGroupResponse resp, Exception ex) {
                            // The local title changes and the broadcast goes out only when the
                            // handler reports success.
                            boolean success = ErrorHandler.handleErrorWithMessage(activity, resp, ex, SkinUtils.getString(R.string.message_tst_modify_name));
                            if (success) {
                                GroupHeaderController.this.groupInfo.title = name;
                                AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_INFO_CHANGED, GroupHeaderController.this.groupInfo);
                            }

                        }
                    });
                } else if (name.trim().length() > 30) {
                    activity.showLongToast(String.format(SkinUtils.getString(R.string.message_tst_cannt_more_than_work), 30));
                } else {
                    activity.showLongToast(SkinUtils.getString(R.string.message_tst_input_new_name));
                }

            }
        })).setMaxLength(30).show();
    }

    /**
     * The screen closes whatever the success flag says.
     */
    private void quitGroup() {
        this.groupHelper.showExitGroupDialog(new GroupManager.FinishListener() {
            @Override
            public void onFinish(boolean success) {
                GroupHeaderController.this.activity.finish();
            }
        }, AppBootstrap.appRuntime.quitClassReason);
    }

    /**
     * With linked courses this opens a dialog listing them. With none, course managers and editors
     * go straight to the related-courses screen, and other users see nothing happen.
     */
    private void onCourseClick(View caller) {
        ClickTracker.onClick(caller);
        if (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
            final RelatedCoursesDialog relatedDialog = new RelatedCoursesDialog(this.activity, groupInfo.getCourses());
            relatedDialog.setListener(new RelatedCoursesDialog.OnCourseActionListener() {
                @Override
                public void onActionClick() {
                    openRelatedCourses(groupInfo);
                    relatedDialog.dismiss();
                }

                @Override
                public void onCourseClick(final SCourseArgu course) {
                    {
                        // Tapping a course asks to unbind it. On success the dialog drops that
                        // course, its list becomes the group's courses, the header refreshes, and
                        // the group is posted under code 141 and under GROUP_INFO_CHANGED.
                        showUnbindConfirm(groupInfo.id, course, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                if (success && relatedDialog.getCourses() != null) {
                                    relatedDialog.removeCourse(course);
                                    groupInfo.setCourses(relatedDialog.getCourses());
                                    bindInfo();
                                    AppBootstrap.appRuntime.eventBus.post(141, groupInfo);
                                    AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_INFO_CHANGED, groupInfo);
                                }
                            }
                        });
                    }
                }
            });
            relatedDialog.show();
        } else if (Permissions.isCourseManager() || Permissions.isCourseEditor()) {
            this.openRelatedCourses(this.groupInfo);
        }

    }

    /**
     * The cancel button only closes the dialog. The confirm button starts the unbind request for
     * this group and course.
     */
    private void showUnbindConfirm(final String groupId, final SCourseArgu argu, final BooleanFinishListener callback) {
        MessageDialog dialog2 = new MessageDialog(this.activity);
        dialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog2.setMessageText(String.format(SkinUtils.getString(R.string.description_unbudingclasscourse), argu.title));
        dialog2.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                GroupHeaderController.this.requestUnbindCourse(groupId, argu, callback);
            }
        });
        dialog2.show();
    }

    private void requestUnbindCourse(String groupId, SCourseArgu course, final BooleanFinishListener callback) {
        ServiceRegistry.ticketService.unbindGroupCourse(groupId, course.id, new ResponseCallback<ServiceResponse>() {
            @Override
            public void onResult(ServiceResponse resp, Exception ex) {
                // A true handler result shows the success toast and reports true; any failure
                // reports false. A null callback is skipped either way.
                if (ErrorHandler.handleResponseInActivity(resp, ex, SkinUtils.getString(R.string.tst_x_gai), false, true)) {
                    ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_unbundlingsuccess));
                    if (callback != null) {
                        callback.onFinish(true);
                    }
                } else if (callback != null) {
                    callback.onFinish(false);
                }

            }
        });
    }

    /**
     * Edit is always offered. Classes add a delete item wired to the leave-class flow; groups add
     * a delete or cancel item wired to the delete flow.
     */
    private void showOptionsMenu(View caller) {
        ClickTracker.onClick(caller);
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), this::onEditClick);
        if (this.groupInfo.isClass()) {
            builder.addItem(SkinUtils.getString(R.string.button_s_chu), this::onUnbindClick);
        } else if (this.groupInfo.isGroup()) {
            builder.addItem(SkinUtils.getString(this.gridMode == eGridMode.delete ? R.string.cancel : R.string.button_s_chu), this::onDeleteClick);
        }

        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setTitleRes(200);
        builder.setActivityAndAnchor(this.activity, caller);
        builder.buildDropDownDimmed();
    }

    public void setListener(GroupHeaderController.GroupListener listener) {
        this.listener = listener;
    }

    /**
     * The result is applied to the same groupInfo object passed in here, not to whatever the field
     * holds when the result arrives.
     */
    public void openRelatedCourses(final SGroupInfo groupInfo) {
        RelatedCoursesActivity.start(this.activity.getHostActivity2(), groupInfo, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                GroupHeaderController.this.onCoursesResult(groupInfo, resultCode, data);
            }
        });
    }

    /**
     * True for an admin of this group or for any premium user.
     */
    private boolean canManage() {
        return this.groupInfo.amIAdmin() || Permissions.isPremiumUser();
    }

    /**
     * The result code is not checked. Courses change only when data carries a non-null
     * "related_courses" list, and then the text refreshes and the group is broadcast.
     */
    private void onCoursesResult(SGroupInfo item, int resultCode, Intent data) {
        if (data != null) {
            ArrayList<SCourseArgu> courses = (ArrayList) data.getSerializableExtra("related_courses");
            if (courses != null) {
                item.setCourses(courses);
                this.refreshCourseText();
                AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_INFO_CHANGED, item);
            }
        }

    }

    public void openCreateClass() {
        // Only RESULT_OK with a non-empty "group_info" JSON string replaces groupInfo. Gson parses
        // that string into a new SGroupInfo, which is then bound and broadcast.
        CreateClassNewActivity.start(this.activity.getHostActivity(), this.groupInfo, true, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Any other result leaves the header as it is.
                if (resultCode == Activity.RESULT_OK) {
                    String groupInfoString = data.getStringExtra("group_info");
                    if (!TextUtils.isEmpty(groupInfoString)) {
                        SGroupInfo newGroupInfo = (SGroupInfo) (new Gson()).fromJson(groupInfoString, new TypeToken<SGroupInfo>() {
                        }.getType());
                        if (newGroupInfo != null) {
                            GroupHeaderController.this.groupInfo = newGroupInfo;
                            GroupHeaderController.this.bindInfo();
                            AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_INFO_CHANGED, GroupHeaderController.this.groupInfo);
                        }
                    }
                }

            }
        });
    }

    /**
     * One course shows its title, and three courses show description_ggl formatted with 3. With
     * none, course managers and editors see description_glkc while other users see description_wu.
     */
    public void refreshCourseText() {
        if (this.groupInfo.getCourses() != null && this.groupInfo.getCourses().size() > 0) {
            if (this.groupInfo.getCourses().size() == 1) {
                this.courseTv.setText(((SCourseArgu) this.groupInfo.getCourses().get(0)).title);
            } else {
                this.courseTv.setText(String.format(SkinUtils.getString(R.string.description_ggl), this.groupInfo.getCourses().size()));
            }
        } else if (!Permissions.isCourseManager() && !Permissions.isCourseEditor()) {
            this.courseTv.setText(SkinUtils.getString(R.string.description_wu));
        } else {
            this.courseTv.setText(SkinUtils.getString(R.string.description_glkc));
        }

    }

    /**
     * Declares no methods; setListener stores an instance in the listener field.
     */
    interface GroupListener {
    }
}
