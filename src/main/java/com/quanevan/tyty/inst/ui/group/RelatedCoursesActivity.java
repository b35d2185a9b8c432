/*
 * Shows a group's linked courses for management and hands the list back to the caller. Callers
 * launch it through an ActivityResultDispatcher with a serialized SGroupInfo under "group_info"
 * and, optionally, an "edit" flag. onCreate reads the group, then initView builds a
 * GroupCourseListPage inside rl_container and passes it the search button. On leaving,
 * finishWithResult attaches the page's current courses under "related_courses" when the list
 * changed or the group has no id yet.
 */
package com.quanevan.tyty.inst.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import tracking.ClickTracker;

import resource.SkinUtils;

/***
 管理关联的课程
 */
public class RelatedCoursesActivity extends BaseActivity {

    private ColorFiltButton confirmButton;//确定


    private SGroupInfo groupInfo;
    private AutoRelativeLayout containerLayout;
    private GroupCourseListPage relatedCoursesView;


    private TextView titleTv;//标题
    private ColorFiltImageView backIv;//返回
    private ColorFiltButton searchButton;//搜索


    private void onBackClick(View button) {
        ClickTracker.onClick(button);
        finishWithResult();
    }

    /**
     * Leaves "edit" unset, so initView reads the default false and passes edit=false to the page.
     */
    public static void start(ActivityResultDispatcher dispatcher, SGroupInfo groupInfo, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), RelatedCoursesActivity.class);
        intent.putExtra("group_info", groupInfo);
        dispatcher.startForResult(intent, callback);
    }

    public static void startForEdit(ActivityResultDispatcher dispatcher, SGroupInfo groupInfo, boolean coEdit,ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(dispatcher.getActivity(), RelatedCoursesActivity.class);
        intent.putExtra("group_info", groupInfo);
        intent.putExtra("edit", coEdit);
        dispatcher.startForResult(intent, callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_courses);
        if (getIntent() != null) {
            groupInfo = (SGroupInfo) getIntent().getSerializableExtra("group_info");
        }
        initView();
    }



    private void initView() {
        titleTv =  findView2(R.id.tv_courses_title);
        backIv = findView2(R.id.iv_courses_back);
        searchButton = findView2(R.id.search);
        confirmButton = findView2(R.id.sure_btn);
        containerLayout = findView2(R.id.rl_container);


        titleTv.setText(SkinUtils.getString(R.string.title_glkc));
        // The toolbar back icon always goes through finishWithResult, unlike the system back key,
        // which onBackPressed handles.
        backIv.setOnClickListener(v -> onBackClick(v));

        boolean edit = getIntent().getBooleanExtra("edit", false);

        relatedCoursesView = new GroupCourseListPage(getHostActivity(), searchButton, groupInfo, edit);
        relatedCoursesView.createViewIn(containerLayout);
    }

    public void finishWithResult() {
        // A result is attached for a changed list, and also for a missing group or id even when
        // nothing changed; for example, a group with groupInfo.id == null still gets its course
        // list back. The code is RESULT_CANCELED with data, so the caller's callback must read the
        // extra rather than test for RESULT_OK.
        if (relatedCoursesView.isCourseListChanged() || groupInfo == null || groupInfo.id == null) {
            Intent intent = new Intent();
            intent.putExtra("related_courses", relatedCoursesView.getCourses());
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }


    @Override
    public void onBackPressed() {
        // Only a changed list goes through finishWithResult here. An unchanged list takes the
        // default path and returns no data, even for a group without an id.
        if (relatedCoursesView.isCourseListChanged()) {
            finishWithResult();
        } else {
            super.onBackPressed();
        }
    }

}
