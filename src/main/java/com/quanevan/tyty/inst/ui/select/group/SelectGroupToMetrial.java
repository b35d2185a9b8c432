/*
 * Turns a single group pick into opening that group's teaching materials. onSelectGroup reads the
 * shared AppBootstrap.subjectModelConfig. When myMaterialLibrary is set, it builds category titles
 * from string resources and opens MusicCourseActivity; otherwise it opens ClassMetrialActivity.
 * The multi-list and member callbacks are handed, with this listener, to GroupSelectHelper.
 * Instances come from the nested Paramter creator, which binds each one to the activity of the
 * dispatcher that the selection screen supplies.
 */
package com.quanevan.tyty.inst.ui.select.group;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.books.ClassMetrialActivity;
import com.quanevan.tyty.inst.ui.books.MusicCourseActivity;
import com.quanevan.tyty.inst.ui.select.user.UserGroupList;
import resource.SkinUtils;

import java.util.List;

public class SelectGroupToMetrial implements GroupSelectListener {

    // 我的教材
    public static Paramter newParameter(ActivityResultDispatcher dispatcher) {
        // The listener is not built here; Paramter.create builds it later from the dispatcher
        // passed at that point.
        return new Paramter();
    }

    public static class Paramter implements iActivityListenerCreator<GroupSelectListener> {


        @Override
        public GroupSelectListener create(ActivityResultDispatcher activityResultDispatcher) {
            // The dispatcher's activity must be a BaseActivity, or this cast throws
            // ClassCastException.
            return new SelectGroupToMetrial((BaseActivity) activityResultDispatcher.getActivity());
        }
    }


    private BaseActivity activity;


    public SelectGroupToMetrial(BaseActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onSelectGroup(SGroupInfo groupInfo) {
        SubjectModelConfig config= AppBootstrap.subjectModelConfig;
        if (config.myMaterialLibrary != null) {
            // 我的教材配置非空, 需要用配置的内容
            String[] arrCategory;
            // Categories follow two flags. With exam papers and not course-only, the array is
            // music, course, exam paper; course-only without exam papers, it is just course.
            // Course is present in all four cases.
            if (config.hasExaminationPaper() == true) {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    arrCategory = new String[]{ SkinUtils.getString(R.string.description_course),
                            SkinUtils.getString(R.string.title_exampaper)};
                }
                else {
                    arrCategory = new String[]{SkinUtils.getString(R.string.description_music),
                            SkinUtils.getString(R.string.description_course),
                            SkinUtils.getString(R.string.title_exampaper)};
                }
            } else {
                if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                    arrCategory = new String[]{SkinUtils.getString(R.string.description_course)};
                }
                else {
                    arrCategory = new String[]{ SkinUtils.getString(R.string.description_music),
                            SkinUtils.getString(R.string.description_course)};
                }
            }
            // Only the third argument differs between the two calls: it is true exactly when the
            // music category leads the array, that is, when the library is not course-only.
            if (AppBootstrap.subjectModelConfig.myMaterialLibrary.isCourseOnly()) {
                MusicCourseActivity.start(activity,
                        arrCategory, false, groupInfo,
                        true, false, false, false);
            }
            else {
                MusicCourseActivity.start(activity,
                        arrCategory, true, groupInfo,
                        true, false, false, false);
            }
        }
        else {
            // With no myMaterialLibrary configured, the group goes straight to
            // ClassMetrialActivity.
            ClassMetrialActivity.start(activity, groupInfo);
        }
    }

    @Override
    public void onSelectGroupList(List<SGroupInfo> list) {

    }

    @Override
    public void onSelectGroupList(List list, List list1, List list2) {
        GroupSelectHelper.dispatchGroupList(this, list, list1, list2);
    }

    @Override
    public void onSelectGroupWithSelectedMembers(SGroupInfo group, UserGroupList userGroupList) {
        GroupSelectHelper.dispatchWithMembers(this, group, userGroupList);
    }
}
