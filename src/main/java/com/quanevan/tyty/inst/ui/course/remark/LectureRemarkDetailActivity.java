/*
 * Shows the detail of a lecture remark. launchSingle and launchBatch pack a RemarkParameter into
 * the intent under KRemarkParameter and pick the landscape or port activity class through
 * VersionSwitch. onCreate reads that parameter back and does three things in order: it sets the
 * title, inflates the left lecture summary panel, and then hosts a LectureRemarkDetailSubview
 * built from the same parameter. resetState releases that subview once it has been created.
 */
package com.quanevan.tyty.inst.ui.course.remark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import app.course.manager.CourseCardHolder;
import app.helper.NickNameDisplay;
import app.version.VersionSwitch;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureRemarkContent;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eDataOper;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.course.remark.LectureRemarkDetailPortActivity;
import com.zhy.autolayout.AutoLinearLayout;

import java.io.Serializable;
import java.util.ArrayList;

import resource.SkinUtils;

public class LectureRemarkDetailActivity extends SubviewSplitActivity {

    /**
     * Serializable so it can travel as an intent extra, which means every field value must also be
     * serializable. Each constructor fills only its own group of fields: the batch one leaves
     * userId and userName null, and the single one leaves batchAdd false and dataOper and
     * userIdList null.
     */
    public static class RemarkParameter implements Serializable {
        public SLecture lecture;

        public boolean batchAdd;
        public boolean isAll;
        public eDataOper dataOper;
        public ArrayList<String> userIdList;

        public boolean singleAdd;
        public String userId;
        public String userName;
        public eRemarkFromType remarkFromType;


        public RemarkParameter(SLecture lecture, boolean batchAdd, boolean isAll, eDataOper dataOper, ArrayList<String> userIdList, boolean singleAdd, eRemarkFromType type) {
            this.lecture = lecture;
            this.batchAdd = batchAdd;
            this.isAll = isAll;
            this.dataOper = dataOper;
            this.userIdList = userIdList;
            this.singleAdd = singleAdd;
            this.remarkFromType = type;
        }

        /**
         * Copies the parameter into the content object, including any fields the chosen
         * constructor left null or false. lecture must be non-null, because lecture.id is read to
         * build lectureId.
         */
        public void fillArgu(LectureRemarkContent lectureRemarkContent) {
            lectureRemarkContent.isHasAllRemark = isAll;
            lectureRemarkContent.attendType = dataOper;
            lectureRemarkContent.studentIds = userIdList;
            lectureRemarkContent.studentId = userId;
            lectureRemarkContent.studentName = userName;
            lectureRemarkContent.lectureId = String.valueOf(lecture.id);
        }

        public RemarkParameter(SLecture lecture, String userId, String userName, boolean singleAdd, eRemarkFromType type) {
            this.lecture = lecture;
            this.userId = userId;
            this.userName = userName;
            this.singleAdd = singleAdd;
            this.remarkFromType = type;
        }

        /**
         * launchBatch sets both flags, so a batch launch always counts as adding. For a single
         * launch the result depends only on the singleAdd argument.
         */
        public boolean isAdd() {
            return batchAdd || singleAdd;
        }
    }

    /**
     * Passing singleAdd = false opens the screen in view mode, which changes the portrait title.
     */
    public static void launchSingle(BaseActivity context, SLecture lecture, String userId, String userName, boolean singleAdd, eRemarkFromType type) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(LectureRemarkDetailActivity.class, LectureRemarkDetailPortActivity.class));
        intent.putExtra(KRemarkParameter, new RemarkParameter(lecture, userId, userName, singleAdd, type));
        context.startActivity(intent);
    }

    public static void launchBatch(BaseActivity context, SLecture lecture, boolean isAll, eDataOper dataOper, ArrayList<String> userIdList, eRemarkFromType type) {
        Intent intent = new Intent(context, VersionSwitch.pickClassByVersion(LectureRemarkDetailActivity.class, LectureRemarkDetailPortActivity.class));
        intent.putExtra(KRemarkParameter, new RemarkParameter(lecture, true, isAll, dataOper, userIdList, true, type));
        context.startActivity(intent);
    }


    /**
     * The shared key that both launchers write and onCreate reads.
     */
    private static final String KRemarkParameter = "KRemarkParameter";
    private LectureRemarkDetailSubview detailSubview;

    @Override
    protected void resetState() {
        super.resetState();
        // The subview is only created at the end of onCreate, so this check covers a reset that
        // happens before then.
        if (this.detailSubview != null) {
            this.detailSubview.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLeftLayout(VersionSwitch.pickIntByFlag(R.layout.view_left_button_list_with_bg, R.layout.view_left_button_list_port));
        inflateTitleStub();

        RemarkParameter parameter = (RemarkParameter) this.getIntent().getSerializableExtra(KRemarkParameter);

        this.updateTitle(parameter);

        this.fillDetailView(parameter.lecture);

        this.detailSubview = new LectureRemarkDetailSubview(this.getHostActivity(), parameter);
        this.showSubview(this.detailSubview);
    }

    private void updateTitle(RemarkParameter parameter) {

        // The title is only changed for the portrait app; otherwise the default title stays.
        if (!AppBootstrap.isPortraitApp()) {
            return;
        }

        String title;
        // Batch add uses a fixed title. Single add and view mode both format userName into their
        // string. For example, launchSingle with singleAdd = false yields the view title, and a
        // null userName would be formatted as "null".
        if (parameter.isAdd()) {
            if (parameter.batchAdd) {
                title = SkinUtils.getString(R.string.title_batch_comment_stu);
            } else {
                title = String.format(SkinUtils.getString(R.string.title_comment_stu_name), parameter.userName);
            }
        } else {
            title = String.format(SkinUtils.getString(R.string.title_view_comment_stu_name), parameter.userName);
        }
        setTitleText(title);
    }

    private TextView oneTitle, twoTitle, threeTitle, fourTitle, fiveTitle, sixTitle;
    private TextView oneValue, twoValue, threeValue, fourValue, fiveValue, sixValue;
    private AutoLinearLayout sixContainer;

    /**
     * Decides whether the assistant row is hidden. Admins also treat any lecture with no assistant
     * as one-to-one; other users only treat one_to_one_live lectures that way.
     */
    private boolean isOneToOne(SLecture lecture) {

        if (AppBootstrap.userSession.isAdmin()) {
            return lecture.lectureType == eLectureType.one_to_one_live || lecture.assistant == null;
        } else {
            return lecture.lectureType == eLectureType.one_to_one_live;
        }
    }

    private void fillDetailView(SLecture lecture) {
        // The stub's layout is chosen by the version flag before inflating. A ViewStub can be
        // inflated only once, so this method must run a single time per activity.
        ViewStub viewStub = this.findView2(R.id.snapShot_auto);
        viewStub.setLayoutResource(VersionSwitch.pickIntByFlag(R.layout.view_left_course_detail_view, R.layout.view_left_course_detail_view_port));
        View inflate = viewStub.inflate();
        this.oneTitle = inflate.findViewById(R.id.view_left_one_title);
        this.oneValue = inflate.findViewById(R.id.view_left_one);
        this.twoTitle = inflate.findViewById(R.id.view_left_two_title);
        this.twoValue = inflate.findViewById(R.id.view_left_two);
        this.threeTitle = inflate.findViewById(R.id.view_left_three_title);
        this.threeValue = inflate.findViewById(R.id.view_left_three);
        this.fourTitle = inflate.findViewById(R.id.view_left_four_title);
        this.fourValue = inflate.findViewById(R.id.view_left_four);
        this.fiveTitle = inflate.findViewById(R.id.view_left_five_title);
        this.fiveValue = inflate.findViewById(R.id.view_left_five);
        this.sixContainer = inflate.findViewById(R.id.view_left_six_container);
        // The sixth row is always hidden here, although its title is still set.
        this.sixContainer.setVisibility(View.GONE);
        this.sixTitle = inflate.findViewById(R.id.view_left_six_title);
        this.sixValue = inflate.findViewById(R.id.view_left_six);
        setSkinText(oneTitle, R.string.description_kclx_sub);
        setSkinText(twoTitle, R.string.description_kcmc_sub);
        setSkinText(threeTitle, R.string.description_zjls_sub);
        setSkinText(fourTitle, R.string.description_assistteacher_sub);
        setSkinText(fiveTitle, R.string.description_kcbj);
        setSkinText(sixTitle, R.string.description_title_classroom);

        twoValue.setText(lecture.title);
        // Falls back to an empty string when there is no teacher, while a missing assistant below
        // gets the description_wu string resource.
        threeValue.setText(lecture.teacher == null ? "" : NickNameDisplay.userDisplayName(lecture.teacher));
        oneValue.setText(CourseCardHolder.getTypeLabel(lecture.lectureType));
        fiveValue.setText(lecture.groupName);
        fourValue.setText(lecture.assistant == null ? SkinUtils.getString(R.string.description_wu) : NickNameDisplay.userDisplayName(lecture.assistant));

        AutoLinearLayout fiveContainer = inflate.findViewById(R.id.view_left_five_container);

        AutoLinearLayout fourContainer = inflate.findViewById(R.id.view_left_four_container);
        // Hides the assistant row for one-to-one lectures as defined by isOneToOne.
        fourContainer.setVisibility(isOneToOne(lecture) ? View.GONE : View.VISIBLE);
    }
}
