/*
 * Shows a full-screen dialog that names a class group and creates or updates it on the server.
 * onCreate prefills the name, using one-to-one wording for a student or the course title
 * otherwise, and prepares a group object that holds the course and the current user as manager.
 * Confirming validates the name and calls submitGroup, which chooses create or update by whether
 * the group has an id. A create with a student chains a batch-add of that student before the
 * caller's callback runs. An update re-fetches the group, posts groupChanged and returns the
 * refreshed group.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.CreateGroupResponse;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.GroupArguV2;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.UserIdsArgu;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import app.util.ToastUtils;
import callback.ValueCallback2;
import tracking.ClickTracker;
import resource.SkinUtils;
import review.EventCodes;

import java.util.ArrayList;
import java.util.List;

public class CreateClassDialog extends BaseMvpDialog {
    EditText nameInput;

    /**
     * Caller's callback. It is not invoked when the create, update or student-add call fails the
     * ErrorHandler check. A failed refresh after an update still reports the previous local group.
     */
    private ValueCallback2<SGroupInfo> callback;

    public CreateClassDialog(BaseActivity activity, SUser student, SCourseArgu course, ValueCallback2<SGroupInfo> callback) {
        super(activity, R.style.DiscoverDialog);
        this.student = student;
        this.course = course;
        this.callback = callback;
    }

    private Button acceptButton;
    private Button cancelButton;
    private TextView titleView;

    /**
     * Bounds checked in onConfirmClick; with minLength 0, only names longer than 30 characters are
     * rejected.
     */
    private int minLength = 0;
    private int maxLength = 30;

    private String initialName = "";
    private SUser student;
    /**
     * Working group for submitGroup. onCreate builds it, and onUpdateResponse replaces it with the
     * refreshed copy.
     */
    private SGroupInfo group;
    private SCourseArgu course;
    private AutoLinearLayout studentLayout;
    private TextView studentNameView;

    /**
     * Success gate for the student add: the listener receives the group from the create response
     * only when ErrorHandler accepts the batch-add result. On failure nothing is called, so the
     * dialog stays open.
     */
    private void onGroupCreated(ValueCallback2 generalListener, SGroupInfo group, ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleResponse(getActivity(), resp, e, SkinUtils.getString(R.string.title_tjxy), true, true)) {
            if (generalListener != null) {
                generalListener.onValue(group);
            }
        }
    }

    /**
     * Reduces a group query to one value: the first group when the check passes and the list has
     * any groups, otherwise null. The callback is reached exactly once on every path.
     */
    private void onGroupsQueried(ValueCallback2 callback, GroupsResponse resp, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getActivity(), resp, e, SkinUtils.getString(R.string.description_b_ding))) {
            if (resp.groups != null && resp.groups.size() > 0) {
                callback.onValue(resp.groups.get(0));
            } else {
                callback.onValue(null);
            }
        } else {
            callback.onValue(null);
        }
    }


    /**
     * Blank is checked before length, so a name of only spaces gets the empty-content toast rather
     * than the length toast.
     */
    private void onConfirmClick(View view) {
        ClickTracker.onClick(view);
        if (isBlank(AppUtils.getTextOrNull(nameInput))) {
            ToastUtils.showToast(getActivity(),SkinUtils.getString(R.string.description_qsrnr));
            return;
        }
        // Length counts the characters of the raw text, spaces included; a 31-character name
        // fails, and the toast is formatted with 30.
        if ((nameInput.getText().length() > maxLength || nameInput.getText().length() < minLength)) {

            ToastUtils.showToast(getActivity(),String.format(SkinUtils.getString(R.string.description_qkzz_enqs),maxLength));
            return;
        }
        String groupName = nameInput.getText().toString();
        // The target argument is always empty on this path.
        submitGroup(groupName, "");

    }

    private void onCancelClick(View view) {
        ClickTracker.onClick(view);
        this.dismiss();
    }

    /**
     * Runs after the create call. It returns early if the dialog has lost its activity, which
     * leaves the loading indicator as it was.
     */
    private void onCreateResponse(CreateGroupResponse resp, Exception e) {
        if (getActivity() == null) {
            return;
        }
        getActivity().dismissLoading();
        if (ErrorHandler.handleResponse(getActivity(), resp, e, SkinUtils.getString(R.string.message_tst_create_class), true, true)) {
            // With a student, the dialog closes only after the add succeeds and only if the create
            // response carried a group. Without a student, it closes at once and passes
            // resp.group.
            if (student != null) {
                addStudentToGroup(resp.groupId, resp.group, new ValueCallback2<SGroupInfo>() {
                    @Override
                    public void onValue(SGroupInfo values) {
                        if (values != null) {

                            CreateClassDialog.this.dismiss();
                        }
                        if (callback != null)
                            callback.onValue(values);
                    }
                });
            } else {
                CreateClassDialog.this.dismiss();
                if (callback != null)
                    callback.onValue(resp.group);
            }
        }
    }

    private void onUpdateResponse(ServiceResponse resp, Exception e) {
        if (ErrorHandler.handleResponse(getActivity(), resp, e, SkinUtils.getString(R.string.description_xgbj), true, true)) {
            // groupChanged is posted here with the pre-refresh object, and posted again below with
            // the fetched copy if the query returned one.
            AppBootstrap.appRuntime.eventBus.post(EventCodes.groupChanged, this.group);
            fetchGroupInfo(group.id, new ValueCallback2<SGroupInfo>() {
                @Override
                public void onValue(SGroupInfo values) {
                    if (getActivity() == null) {
                        return;
                    }
                    // On the update path, loading stays visible through the refresh and is cleared
                    // here.
                    getActivity().dismissLoading();
                    if (values != null) {
                        group = values;
                        AppBootstrap.appRuntime.eventBus.post(EventCodes.groupChanged, values);
                    }
                    // If the refresh produced null, group keeps the local object, so the callback
                    // still receives a value.
                    CreateClassDialog.this.dismiss();
                    if (callback != null)
                        callback.onValue(group);
                }
            });
        }
    }

    /**
     * Reads group, which onCreate prepares, so this must not run before the dialog has been
     * created.
     */
    public void submitGroup(String name, String target) {
        getActivity().showLoadingOnUi();
        //需要提交的数据
        String[] courseIds = null;
        // Copies course ids by position. A course with an empty id leaves a null slot at its
        // index, for example [id, null] for two courses; with no courses, courseIds stays null.
        if (group.getCourses() != null && group.getCourses().size() > 0) {
            courseIds = new String[group.getCourses().size()];
            for (int i = 0; i < group.getCourses().size(); i++) {
                if (!TextUtils.isEmpty(group.getCourses().get(i).id)) {
                    courseIds[i] = group.getCourses().get(i).id;
                }
            }
        }

        if (TextUtils.isEmpty(group.id)) {//创建class
            // The create call takes the institution code from the session and no group id; the
            // update call below adds group.id as its first argument.
            GroupArguV2 argu = new GroupArguV2(AppBootstrap.userSession.institution.code, name, target, courseIds, group.managerId);
            ServiceRegistry.bannerService.createGroupV3(argu, this::onCreateResponse);
        } else {
            GroupArguV2 updateArgu = new GroupArguV2(group.id, AppBootstrap.userSession.institution.code, name, target, courseIds, group.managerId);
            ServiceRegistry.bannerService.updateGroupV3(updateArgu, this::onUpdateResponse);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_class);

        // getRealMetrics reports the whole physical display, so the window is sized to cover the
        // full screen.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = dm.widthPixels;
        wl.height = dm.heightPixels;
        getWindow().setAttributes(wl);

        studentLayout = findView(R.id.dialog_student_layout);
        studentNameView = findView(R.id.dialog_student_name);
        nameInput = findViewById(R.id.dialog_input_edit);
        acceptButton = findViewById(R.id.dialog_input_accept);
        cancelButton = findViewById(R.id.dialog_input_cancel);
        titleView = findViewById(R.id.mdialog_title_tv);
        // Only emoji are blocked here; no length limiter is attached, so the 30-character bound is
        // enforced only on confirm.
        EditTextLimiter.blockEmoji(nameInput);
        acceptButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
        this.setCanceledOnTouchOutside(false);
        titleView.setText(SkinUtils.getString(R.string.title_create_class));

        if (student != null) {
            studentLayout.setVisibility(View.VISIBLE);
            studentNameView.setText(student.getShowName());
            // The prefill joins the student name, the one-to-one label and the class suffix with
            // no separators.
            String text = String.format("%s%s%s",student.getShowName(),SkinUtils.getString(R.string.enum_type_electuretype_one_to_one),SkinUtils.getString(R.string.description_b_ji_ban));

            nameInput.setText(text);

        } else {
            studentLayout.setVisibility(View.GONE);
            nameInput.setText(course.title + SkinUtils.getString(R.string.button_b_ji_ban));
        }

        // group is assigned only here and in onUpdateResponse, so on first creation a new
        // SGroupInfo is made. The course then becomes its only course, and the current user
        // becomes its manager.
        if (group == null) {
            group = new SGroupInfo();
        }
        if (course != null) {
            List<SCourseArgu> list = new ArrayList<>();
            list.add(course);
            group.setCourses(list);
        }
        group.managerId = AppBootstrap.userSession.profile.userId;

    }

    /**
     * Adds only this dialog's student to the new group. On success it forwards the group argument,
     * which shadows the field, not a re-fetched copy.
     */
    private void addStudentToGroup(String groupId, final SGroupInfo group, ValueCallback2<SGroupInfo> generalListener) {
        UserIdsArgu argu = new UserIdsArgu(groupId, new String[]{student.userId});
        ServiceRegistry.bannerService.batchAddUsers(argu, (pResp, pEx) -> {
            onGroupCreated(generalListener, group, pResp, pEx);
        });
    }

    /**
     * Only space characters are stripped, so "   " counts as blank but a tab does not.
     */
    public boolean isBlank(String str) {
        return (str == null || str.length() == 0 || str.replace(" ", "").length() == 0);
    }

    public static CreateClassDialog newInstance(BaseActivity context, SUser student, SCourseArgu course, ValueCallback2<SGroupInfo> callback) {
        return new CreateClassDialog(context, student, course, callback);
    }

    /**
     * Looks up a group by id and passes the result through onGroupsQueried.
     */
    private void fetchGroupInfo(String groupId, ValueCallback2<SGroupInfo> callBack) {
        ServiceRegistry.bannerService.getGroupsInfo(groupId, (pResp, pEx) -> {
            onGroupsQueried(callBack, pResp, pEx);
        });
    }
}
