/*
 * Shows a dialog for choosing a main teacher or an assistant for a lecture, or for confirming the
 * removal of an assistant, with a radio choice between two scopes. show7 fills every field before
 * show, and onCreate reads isAssistant and isRemoving to pick the title and option texts and to
 * hide the teacher picker row when removing. A user is picked through an organization picker in
 * portrait apps or through AddTeachersActivity otherwise, and either result replaces selectedUser
 * and the label. Confirm hands selectedUser and the main-radio state to the user listener. Cancel
 * dismisses and then notifies an optional cancel listener.
 */
package app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.helper.NickNameDisplay;
import app.util.ToastUtils;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eQueryType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.common.customView.LayoutRadioButton.CustomLayoutRadioButton;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.quanevan.tyty.inst.ui.manage.validily.AddToQPInst;
import com.quanevan.tyty.qpinst.ui.organizationSchema.OrganizationSchemaSelectConfig;
import com.quanevan.tyty.qpinst.ui.organizationSchema.SelectOrganizationSchemaActivity_V;
import com.zhy.autolayout.AutoLinearLayout;

import resource.SkinUtils;
import tracking.ClickTracker;
import app.version.VersionSwitch;

public class SelectTeacherDialog extends CommonDialog {
    public SelectTeacherDialog(BaseActivity context) {
        super(context);
    }

    private AutoLinearLayout teacherContainer;
    private TextView descText;
    private TextView teacherText;
    private RadioButtonGroup radioGroup;
    private CustomLayoutRadioButton lessonTeacherRadio;
    private CustomLayoutRadioButton mainTeacherRadio;
    private ImageView selectButton;
    /**
     * Together with isRemoving, selects one of three setups: adding an assistant, removing an
     * assistant, or choosing a main teacher.
     */
    private boolean isAssistant;
    /**
     * For a main teacher this flag does not change the texts, but it still hides the picker row
     * and skips the confirm check.
     */
    private boolean isRemoving;
    /**
     * Compared only with public_course, to decide whether AddTeachersActivity gets a group id.
     */
    private eLectureType lectureType;
    private String groupId;
    private MessageDialog.ClickListener cancelListener4;
    /**
     * Called on confirm with no null check, so show7 must receive a listener.
     */
    private SelectTeacherDialog.UserListener userListener;
    public interface UserListener {
        void onUserSelected(SUser user, boolean isSetMain);
    }
    @Override
    protected boolean hasCustomWidth() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSkinEnabled(true);
        super.onCreate(savedInstanceState);
        int resId = VersionSwitch.pickIntByFlag(
                R.layout.dialog_select_course_public_teacher,
                R.layout.dialog_select_course_public_teacher_port /* 竖版 */
        );
        inflateContent(resId);
        // The title is delete-assistant, select-assistant, or select-main-teacher; for the last
        // one, isRemoving has no effect on the title.
        if(isAssistant){
            if(isRemoving){
                setTitleText(SkinUtils.getString(R.string.title_delete_assistant));
            }else{
                setTitleText(SkinUtils.getString(R.string.description_select_assistteacher));
            }

        }else{
            setTitleText(SkinUtils.getString(R.string.description_select_zjls));
        }
        setCloseVisible(false);
        teacherContainer=(AutoLinearLayout) findView(R.id.course_public_teacher_container);
        descText = (TextView) findView(R.id.course_public_teacher_des);
        descText.setVisibility(View.GONE);
        teacherText = (TextView) findView(R.id.course_public_teacher);
        selectButton = (ImageView) findView(R.id.select_course_public_teacher);
        mainTeacherRadio=(CustomLayoutRadioButton) findView(R.id.set_course_main_teacher);
        lessonTeacherRadio=(CustomLayoutRadioButton) findView(R.id.set_course_lesson_teacher);
        if(isAssistant){
            if(isRemoving){
                lessonTeacherRadio.setText(SkinUtils.getString(R.string.button_jscbjzj));
                mainTeacherRadio.setText(SkinUtils.getString(R.string.button_scckczj));
            }else{
                lessonTeacherRadio.setText(SkinUtils.getString(R.string.description_jswbjzjls_assistant));
                mainTeacherRadio.setText(SkinUtils.getString(R.string.description_swckczjls_all_assistant));
            }

        }else{
            lessonTeacherRadio.setText(SkinUtils.getString(R.string.description_jswbjzjls_teacher));
            mainTeacherRadio.setText(SkinUtils.getString(R.string.button_swkczjls));
        }

        radioGroup=new RadioButtonGroup();
        radioGroup.addButton(lessonTeacherRadio,lessonTeacherRadio.getId());
        radioGroup.addButton(mainTeacherRadio,mainTeacherRadio.getId());

        if(isAssistant){
            descText.setText(SkinUtils.getString(R.string.description_assistteacher_sub));
            // A preset user is shown through NickNameDisplay.userDisplayName; otherwise the label
            // repeats the select prompt.
            teacherText.setText(selectedUser==null?SkinUtils.getString(R.string.description_select_assistteacher):NickNameDisplay.userDisplayName(selectedUser));
        }else{
            descText.setText(SkinUtils.getString(R.string.description_zjls_sub));
            teacherText.setText(selectedUser==null?SkinUtils.getString(R.string.description_select_zjls):NickNameDisplay.userDisplayName(selectedUser));
        }

        teacherText.setOnClickListener(this::onCloseClick);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                selectUser();
            }
        });
        setLeftButtonText(SkinUtils.getString(R.string.button_q_xiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                dismiss();
                if (cancelListener4 != null) {
                    cancelListener4.onClick(view);
                }
            }
        });

        setRightButtonStyle(SkinUtils.getString(R.string.button_q_ding), view -> {
            ClickTracker.onClick(view);
            // Adding needs a chosen user: with none, a toast is shown and the dialog stays open.
            // Removal skips this check, so the listener may receive a null user.
            if (!isRemoving && selectedUser == null) {
                ToastUtils.makeToast(getActivity(), SkinUtils.getString(R.string.button_qxzls), Toast.LENGTH_SHORT).show();
                return;
            }

            userListener.onUserSelected(selectedUser,mainTeacherRadio.isChecked());

            dismiss();
        });

        // The picker row is hidden when removing, so no user can be picked in that setup.
        teacherContainer.setVisibility(isRemoving?View.GONE:View.VISIBLE);
    }

    private void onCloseClick(View v) {
        ClickTracker.onClick(v);
        selectButton.callOnClick();
    }

    /**
     * The setters run before show so that onCreate sees the mode, the preset user and the
     * listeners.
     */
    public static void show7(BaseActivity fragment, boolean isAssistant,SUser user,boolean isRemoving,String groupId, eLectureType lectureType, SelectTeacherDialog.UserListener listener, MessageDialog.ClickListener cancelListener) {

        SelectTeacherDialog dlg = new SelectTeacherDialog(fragment);
        dlg.setGroupId(groupId);
        dlg.setAssistant(isAssistant);
        dlg.setSelectedUser(user);
        dlg.setRemoving(isRemoving);
        dlg.setLectureType(lectureType);
        dlg.setUserListener(listener);
        dlg.setCancelListener(cancelListener);
        dlg.show();
    }

    /**
     * Starts as the user passed to show7, is replaced by either picker result, and goes to the
     * listener on confirm.
     */
    private SUser selectedUser;

    private void selectUser() {
        if (AppBootstrap.isPortraitApp()) {
            OrganizationSchemaSelectConfig config = new OrganizationSchemaSelectConfig();
            config.selectType = OrganizationSchemaSelectConfig.eSelectType.user;
            config.isMultSelect = false;
            // The query is narrowed to noSaleAndStudent only when no organization schema is
            // configured.
            if (!AppBootstrap.subjectModelConfig.hasOrganizationSchema()) {
                config.queryType = eQueryType.noSaleAndStudent;
            }

            SelectOrganizationSchemaActivity_V.start(getActivity(), config, this::onUserPicked);
        } else {
            Intent intent2 = new Intent(getActivity(), AddTeachersActivity.class);
            // 公开课没有班级id
            intent2.putExtra("groupId", lectureType== eLectureType.public_course ? null : groupId);
            // show_all_teacher is true for every role except groupTeacher.
            intent2.putExtra("show_all_teacher", AppBootstrap.userSession.profile.role != eGroupRole.groupTeacher);
            intent2.putExtra("title_name", SkinUtils.getString(isAssistant ? R.string.description_assistteacher : R.string.description_zjls));
            getActivity().startActivityWithCallback(intent2, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent intent) {
                    // Only result code 161 with a non-null intent is taken. The user is parsed
                    // from the intent's JSON extra and its nickname is shown, unlike the
                    // display-name format used in onCreate.
                    if (resultCode == 161 && intent != null) {
                        selectedUser = IntentUtils.getJsonExtraByClass(intent, SUser.class);
                        teacherText.setText(selectedUser.nickname);
                    }
                }
            });
        }
    }

    /**
     * Accepts only RESULT_OK with data and takes the first user of the kUserInfo list; a missing
     * or empty list leaves the selection unchanged.
     */
    private void onUserPicked(int rc, Intent data) {
        if (rc == Activity.RESULT_OK && data != null) {
            AddToQPInst.UserItems items = (AddToQPInst.UserItems) data.getSerializableExtra("kUserInfo");
            if (items != null && items.userList != null && !items.userList.isEmpty()) {
                selectedUser = items.userList.get(0);
                teacherText.setText(selectedUser.nickname);
            }
        }
    }

    public void setAssistant(boolean assistant) {
        this.isAssistant=assistant;
    }

    public void setRemoving(boolean removing) {
        this.isRemoving=removing;
    }

    public void setCancelListener (MessageDialog.ClickListener listener) {
        this.cancelListener4 = listener;
    }
    public void setUserListener(UserListener listener) {
        this.userListener = listener;
    }
    public void setGroupId(String groupId) {
        this.groupId=groupId;
    }

    public void setLectureType(eLectureType lectureType) {
        this.lectureType=lectureType;
    }

    public void setSelectedUser(SUser user) {
        this.selectedUser=user;
    }

}
