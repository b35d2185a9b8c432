/*
 * Builds the evaluation-centre list screen as a tabbed split layout. start uses VersionSwitch to
 * choose between this activity and MeasureListPortActivity. onCreate logs a point for the
 * evaluation centre and sets up the header. It then adds tabs to the NoticeScrollView: a student
 * tab for teachers only, and a report list tab for every user.
 */
package com.quanevan.tyty.inst.ui.evaluatecenter;

import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.TabHolder;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.qpinst.ui.evaluatecenter.MeasureListPortActivity;

import app.version.VersionSwitch;

import app.evaluate.StudentListPage;

/**
 * 测评中心列表页
 */
public class MeasureListActivity extends SubviewSplitActivity {

    /** The split layout whose left column holds the tab strip (scrollview) and the stubs (snapShot_auto, bottom_layout) that this screen fills. */
    public MeasureListActivity() {
        super(R.layout.activity_split_notice_base);
    }

    private NoticeScrollView scrollView;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(MeasureListActivity.class, MeasureListPortActivity.class));

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the visit under the name of the evaluationCenter preset type.
        LSLogUtils.point(ePreSetType.evaluationCenter.toString());

        setupHeader();
        scrollView = (NoticeScrollView) findView2(R.id.scrollview);

        // Teachers get the student tab first, so index 0 below selects it for them and selects the
        // report tab for everyone else.
        if (AppBootstrap.userSession.isTeacher()) {
            StudentListPage tab_xscp = new StudentListPage(activity);//学生测评
            TabHolder tabHolder = (TabHolder) scrollView.createTab(this);
            bindStringResButton(tabHolder, R.string.title_xscp, tab_xscp);
        }

        EvaluateReportListPage tab_bg = new EvaluateReportListPage(activity);//测评报告
        TabHolder tabHolder = (TabHolder) scrollView.createTab(this);
        bindStringResButton(tabHolder, R.string.title_test_report, tab_bg);

        setCurrentIndex(0);
    }

}
