/*
 * Builds a dialog that either creates a class group or renames an existing one and links courses
 * to it, depending on whether a group was passed in. onRootClick picks the path from groupInfo,
 * its course list, the constructor's course and the course-required flags. Creation goes through a
 * title check and createGroup, or straight to createCourseGroup when a course is present. Edits
 * send updateGroupDetails, or a title check followed by updateGroupInfo, then reload the group by
 * id and report it to the listener and the event bus. Network steps show the activity's loading
 * indicator, and result callbacks dismiss it.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ServiceCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.social.model.CheckGroupResponse;
import com.quanevan.service.social.model.GetGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.SelectClassHelper;
import com.quanevan.tyty.inst.ui.group.RelatedCoursesActivity;
import com.quanevan.tyty.inst.ui.group.ShowOnlyOneDialog;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import review.EventCodes;

import app.util.ToastUtils;

import app.version.VersionSwitch;

public class EditClassDialog extends CommonDialog {
    private EditText nameEdit;
    private TextView courseView;
    private ColorFiltImageView courseTipIcon;
    private ColorFiltImageView courseIcon;
    private AutoLinearLayout courseLayout;

    private BooleanFinishListener finishListener;

    private boolean readOnly;//正常可编辑，true,只读不可编辑
    /**
     * When true, a course counts as required just as when createClassNeedCourse() returns true. It
     * changes the course hint, and onRootClick and createGroup refuse to go on without a course.
     */
    private boolean courseOptional = false;
    String dialogTitle;
    private View rootView;
    /**
     * Null puts the dialog in create mode; otherwise it edits this group, and onCoursesSelected
     * replaces its course list in place.
     */
    private SGroupInfo groupInfo;
    private ImageView titleIcon;
    /**
     * Course given at construction; when the group has no courses it is shown as a fixed course
     * and the course field stops being clickable.
     */
    private SCourseArgu course;

    /**
     * Receives the bindCourse and editName results; onRootClick also calls onCoursesChanged on it
     * when the group has no courses but course is set, so that path needs it assigned.
     */
    SelectClassHelper.EditCallback listener;

    public static EditClassDialog newInstance(BaseActivity activity, String dialogTitle, SGroupInfo groupInfo, SCourseArgu dragCourse) {
        return new EditClassDialog(activity, dialogTitle, groupInfo, dragCourse);
    }

    // readOnly = true 时隐藏标题图标，班级名称不可编辑
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setListener(SelectClassHelper.EditCallback listener) {
        this.listener = listener;
    }

    public void setCourseOptional(boolean courseOptional) {
        this.courseOptional = courseOptional;
    }

    //createClassNeedCourse 如果为false，创建班级不需要选择课程
    public EditClassDialog(BaseActivity activity, String dialogTitle, SGroupInfo groupInfo, SCourseArgu dragCourse) {
        super(activity);
        this.dialogTitle = dialogTitle;
        this.groupInfo = groupInfo;
        this.course = dragCourse;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(dialogTitle);
        setCloseVisible(false);
        // VersionSwitch picks between the two layout variants; initViews looks up every view
        // inside the inflated rootView, so it must run after this.
        rootView = inflateContent(VersionSwitch.pickIntByFlag(R.layout.dialog_create_class_layout, R.layout.dialog_create_class_layout_port));
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), this::onCloseClick);
        // Cancel only closes the dialog; confirm hands the decision to onRootClick.
        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), this::onRootClick);
        setOnDismissListener(EditClassDialog::onDismissed);
        initViews();
    }

    private void initViews() {
        // When AppBootstrap.isQiPei() returns true, the whole course link row is hidden.
        if (AppBootstrap.isQiPei()) {
            rootView.findViewById(R.id.link_course_layout).setVisibility(View.GONE);
        }

        nameEdit = rootView.findViewById(R.id.dialog_edit_class);
        titleIcon = rootView.findViewById(R.id.iv_edit_title_icon);
        courseView = rootView.findViewById(R.id.dialog_edit_course);
        courseLayout = rootView.findViewById(R.id.ll_dialog_edit_course);
        courseTipIcon = rootView.findViewById(R.id.dialog_edit_course_tip);
        courseIcon = rootView.findViewById(R.id.dialog_edit_course_icon);
        courseView.setHint(SkinUtils.getString(AppBootstrap.subjectModelConfig.createClassNeedCourse() || courseOptional ?
                R.string.description_financial_selectcourse : R.string.title_financial_qxzkc));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The toast fires on each edit once the name reaches 30 characters, but the text
                // is not cut; the submit methods reject names longer than 30.
                if (editable.length() >= 30) {
                    ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.description_bjmcgcqkzz));
                }
            }
        });

        courseLayout.setOnClickListener(this::onCourseFieldClick);
        if (groupInfo != null) {
            nameEdit.setText(groupInfo.title);
            if (groupInfo.title != null) {
                // Puts the cursor at the end of the prefilled name; skipped when the title is
                // null, since there is no length to use.
                nameEdit.setSelection(groupInfo.title.length());
            }

            // Existing courses are joined with "/" in list order, e.g. titles "Math" and "Art"
            // show "Math/Art", and the field stays clickable so they can be changed.
            if (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
                StringBuilder builder = new StringBuilder();
                int size = groupInfo.getCourses().size();
                for (int i = 0; i < size; i++) {
                    SCourseArgu course = groupInfo.getCourses().get(i);
                    builder.append(course.title);
                    if (i != size - 1) {
                        builder.append("/");
                    }
                }
                courseView.setText(builder.toString());
                courseIcon.setVisibility(View.VISIBLE);
            } else if (course != null) {
                courseView.setText(course.title);
                courseLayout.setClickable(false);
                courseIcon.setVisibility(View.GONE);
            }
        } else if (course != null) {
            courseView.setText(course.title);
            courseLayout.setClickable(false);
            courseIcon.setVisibility(View.GONE);
        }

        courseTipIcon.setOnClickListener(this::onCourseTipClick);

        // readOnly is read only here, so setReadOnly must be called before the dialog is created
        // to have any effect.
        if (readOnly) {
            titleIcon.setVisibility(View.GONE);
            nameEdit.setEnabled(false);
        }
    }

    /**
     * Opens the course picker for the current group; its result comes back through
     * onCoursesSelected.
     */
    private void onCourseFieldClick(View view) {
        ClickTracker.onClick(view);
        RelatedCoursesActivity.start(getActivity().getHostActivity2(), groupInfo, this::onCoursesSelected);
    }

    /**
     * Runs after a successful bind and a group reload; a null group means the reload failed or
     * returned no groups, and then only the loading indicator is cleared.
     */
    private void onCourseBound(SGroupInfo groupInfo) {
        getActivity().dismissLoading();
        if (groupInfo == null) {
            return;
        }

        if (listener != null) {
            listener.onEdited(SelectClassHelper.eEditType.bindCourse, groupInfo);
        }

        AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_UPDATED, groupInfo);
    }

    /**
     * The chosen list arrives in the "related_courses" extra; resultCode is not read, so any
     * result that carries a list is applied. The dialog's own course field is not changed.
     */
    private void onCoursesSelected(int resultCode, Intent data) {
        if (data != null) {
            ArrayList<SCourseArgu> courses = (ArrayList<SCourseArgu>) data.getSerializableExtra("related_courses");
            if (courses != null) {
                if (groupInfo != null) {
                    groupInfo.setCourses(courses);
                }
                StringBuilder builder = new StringBuilder();
                for (SCourseArgu course : courses) {
                    // The separator goes before every title except the first, because the builder
                    // is empty only before the first append.
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("/");
                    }
                    builder.append(course.title);
                }
                courseView.setText(builder.toString());
            }
        }
    }

    /**
     * The callback always gets one value: the first returned group on success, or null on error or
     * an empty list.
     */
    private void onGroupsLoaded(ValueCallback2<SGroupInfo> callback, GroupsResponse response, Exception exception) {
        if (ResponseChecker.handleErrorWithMessage(getActivity(), response, exception, SkinUtils.getString(R.string.description_b_ding))) {
            if (response.groups != null && response.groups.size() > 0) {
                callback.onValue(response.groups.get(0));
            } else {
                callback.onValue(null);
            }
        } else {
            callback.onValue(null);
        }
    }

    private void onEditNameResult(GetGroupResponse response, Exception exception) {
        // After a successful rename the group is fetched again by id, so the listener receives
        // server data rather than the edited text.
        if (ResponseChecker.handleErrorAndShow(getActivity(), response, exception, SkinUtils.getString(R.string.button_xgmc), true)) {
            loadGroup(groupInfo.id, this::onNameEdited);
        }
    }

    private void onNameEdited(SGroupInfo groupInfo) {
        // The dialog closes whatever the reload returned; a null group skips the notifications.
        dismiss();
        if (groupInfo == null) {
            return;
        }

        if (listener != null) {
            listener.onEdited(SelectClassHelper.eEditType.editName, groupInfo);
        }

        AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_UPDATED, groupInfo);
    }

    /**
     * When response.data is true the server message is shown and the flow stops; otherwise
     * creation goes on and loading stays visible until onGroupJoined.
     */
    private void onCheckGroupResult(String nickName, CheckGroupResponse response, Exception exception) {
        if (ResponseChecker.handleResponse(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_create_class), false, true)) {
            if (response.data) {
                ToastUtils.showToast(getContext(), response.message);
                getActivity().dismissLoading();
            } else {
                createGroupWithoutCourse(nickName);
            }
        } else {
            getActivity().dismissLoading();
        }
    }

    private void onGroupCreated(GetGroupResponse response, Exception exception) {
        // Loading is cleared first; on failure the dialog stays open so the user can try again, on
        // success the finish listener gets true before closing.
        getActivity().dismissLoading();
        boolean result = ResponseChecker.handleResponse(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_create_class), true, true);
        if (result) {
            if (finishListener != null) {
                finishListener.onFinish(result);
            }
            dismiss();
        }
    }

    /**
     * Same handling as onGroupCreated, used for groups created without a course via
     * createGroupWithoutCourse.
     */
    private void onGroupJoined(GetGroupResponse response, Exception exception) {
        getActivity().dismissLoading();
        boolean result = ResponseChecker.handleResponse(getActivity(), response, exception, SkinUtils.getString(R.string.message_tst_create_class), true, true);
        if (result) {
            if (finishListener != null) {
                finishListener.onFinish(result);
            }
            dismiss();
        }
    }

    private void onJoinCourseResult(ServiceResponse response, Exception exception) {
        if (ResponseChecker.handleErrorAndShow(getActivity(),
                response,
                exception,
                SkinUtils.getString(R.string.description_glkc),
                true)) {
            // The dialog closes before the reload, and loading stays visible until onCourseBound
            // runs with the reloaded group.
            dismiss();//绑定课程成功，修改完成后，刷新班级信息
            loadGroup(groupInfo.id, this::onCourseBound);
        } else {
            getActivity().dismissLoading();
        }
    }

    private static void noOp() {

    }

    private void onCloseClick(View view) {
        ClickTracker.onClick(view);
        dismiss();
    }

    private static void onDismissed(DialogInterface dialog) {

    }

    /**
     * Forwards the update result only when a callback was supplied.
     */
    private static void notifyGroupResult(ServiceCallback<GetGroupResponse> callback, GetGroupResponse response, Exception exception) {
        if (callback != null) {
            callback.onResult(response, exception);
        }
    }

    private static void notifyBindResult(ServiceCallback<GetGroupResponse> callback, GetGroupResponse response, Exception exception) {
        if (callback != null) {
            callback.onResult(response, exception);
        }
    }

    private void onCourseTipClick(View view) {
        ClickTracker.onClick(view);
        // Shows the related course hint in a single button dialog whose button does nothing beyond
        // its own handling; setOnlyOneVisible(false) is applied after show().
        ShowOnlyOneDialog dialog = new ShowOnlyOneDialog(getActivity());
        dialog.setMessage(SkinUtils.getString(R.string.description_related_course_tip));
        dialog.setButtonText(SkinUtils.getString(R.string.button_zdl));
        dialog.setClickListener(EditClassDialog::noOp);
        dialog.show();
        dialog.setOnlyOneVisible(false);
    }

    /**
     * Branches in order: no group creates one; a group with courses submits the rename; a
     * passed-in course is sent to the listener as a one item list; a required course shows a hint;
     * otherwise the rename is submitted. E.g. a group with no courses, no passed-in course and
     * both flags false ends in submitChanges.
     */
    private void onRootClick(View view) {
        ClickTracker.onClick(view);
        if (groupInfo == null) {
            createGroup();
        } else if (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
            submitChanges();
        } else if (course != null) {
            List<SCourseArgu> courses = new ArrayList<>();
            courses.add(course);
            listener.onCoursesChanged(groupInfo.id, courses);
        } else if (AppBootstrap.subjectModelConfig.createClassNeedCourse() || courseOptional) {
            ToastUtils.showToast(getActivity(), SkinUtils.getString(R.string.title_select_course_tip));
        } else {
            submitChanges();
        }
    }

    private void saveGroupName(String groupName, String courseId) {
        // Personal mode only binds the course; otherwise name and course go in one
        // updateGroupDetails call with the name used for both name parameters. Both report to
        // onJoinCourseResult.
        if (AppBootstrap.userSession.isPersonalMode()) {
            ServiceRegistry.bannerService.bindGroupCourse(groupInfo.id, courseId, this::onJoinCourseResult);
        } else {
            ServiceRegistry.bannerService.updateGroupDetails(AppBootstrap.userSession.institution.code, groupInfo.id, groupName, groupName, courseId, this::onJoinCourseResult);
        }
    }

    public void submitEdit() {
        String groupName = nameEdit.getText().toString().trim();
        String courseId = null;
        // The course id comes from the group's first linked course, then from the passed-in
        // course, and stays null when neither exists.
        if (groupInfo != null && groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
            courseId = groupInfo.getCourses().get(0).id;
        } else if (course != null) {
            courseId = course.id;
        }

        if (groupName.length() > 30) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_bjmcgcqkzz));
            return;
        }
        getActivity().showLoadingOnUi();
        saveGroupName(groupName, courseId);
    }

    public void submitChanges() {
        String groupName = nameEdit.getText().toString().trim();
        // An unchanged name closes the dialog without any request.
        if (groupInfo != null && groupName.equals(groupInfo.title)) {//班级名称未变化,不需要修改
            dismiss();
            return;
        }
        if (groupName.length() > 30) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_bjmcgcqkzz));
            return;
        }
        updateGroup(groupName, this::onEditNameResult);
    }

    private void createGroup() {
        String groupName = nameEdit.getText().toString().trim();
        String courses = courseView.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_qsrbjmc));
            return;
        }

        if (groupName.length() > 30) {
            ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_bjmcgcqkzz));
            return;
        }

        // Both the displayed course text and the course field must be present; courses picked
        // through onCoursesSelected fill only the text, so creation without a passed-in course
        // always takes this branch.
        if (TextUtils.isEmpty(courses) || course == null) {
            if (AppBootstrap.subjectModelConfig.createClassNeedCourse() || courseOptional) {
                ToastUtils.showToast(getContext(), SkinUtils.getString(R.string.description_bind_course_name));
            } else {
                getActivity().showLoadingOnUi();
                // The lambda captures groupName so onCheckGroupResult can create the group under
                // the title it checked.
                ServiceRegistry.bannerService.checkGroupTitle(groupName, (r, e) -> onCheckGroupResult(groupName, r, e));
            }
            return;
        }
        getActivity().showLoadingOnUi();
        ServiceRegistry.bannerService.createCourseGroup(groupName, groupName, course.id, AppBootstrap.userSession.institution.code, this::onGroupCreated);
    }

    private void updateGroup(String groupName, ServiceCallback<GetGroupResponse> callback) {
        // A group with courses is renamed through updateGroupDetails with a null course id.
        // Without courses, and when createClassNeedCourse() is false, the title is checked first.
        // In any other case no request is sent and the callback is never called.
        if (groupInfo.getCourses() != null && groupInfo.getCourses().size() > 0) {
            ServiceRegistry.bannerService.updateGroupDetails(AppBootstrap.userSession.institution.code, groupInfo.id, groupName, groupName, null, (r, e) -> {
                //修改班级名称，成功后返回班级数据
                notifyGroupResult(callback, r, e);
            });
        } else if (!AppBootstrap.subjectModelConfig.createClassNeedCourse()) {
            ServiceRegistry.bannerService.checkGroupTitle(groupName, (r, e) -> onCheckGroupThenBind(groupName, callback, r, e));
        }
    }

    private void onCheckGroupThenBind(String groupName, ServiceCallback<GetGroupResponse> callback, CheckGroupResponse r, Exception e) {
        // Same title check handling as onCheckGroupResult, but a free title leads to
        // updateGroupInfo on the existing group instead of creating one.
        if (ResponseChecker.handleResponse(getActivity(), r, e, SkinUtils.getString(R.string.message_tst_create_class), false, true)) {
            if (r.data) {
                ToastUtils.showToast(getContext(), r.message);
                getActivity().dismissLoading();
            } else {
                bindCourse(groupName, callback);
            }
        } else {
            getActivity().dismissLoading();
        }
    }

    private void createGroupWithoutCourse(String groupName) {
        // Creates a group with no course id; the name fills both name parameters and the result
        // goes to onGroupJoined.
        ServiceRegistry.bannerService.createGroup(groupName, groupName, AppBootstrap.userSession.institution.code, null, this::onGroupJoined);
    }

    private void bindCourse(String groupName, ServiceCallback<GetGroupResponse> callback) {
        ServiceRegistry.bannerService.updateGroupInfo(groupInfo.id, groupName, groupName, (r, e) -> {
            notifyBindResult(callback, r, e);
        });
    }

    private void loadGroup(String id, ValueCallback2<SGroupInfo> callback) {
        // Fetches groups by id and reduces the reply to a single group or null through
        // onGroupsLoaded.
        ServiceRegistry.bannerService.getGroupsInfo(id, (response, exception) -> onGroupsLoaded(callback, response, exception));
    }
}
