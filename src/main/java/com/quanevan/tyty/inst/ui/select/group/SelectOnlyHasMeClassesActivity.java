/*
 * Shows the classes of a given user in a GroupSearchFragment and passes picks to a
 * GroupSelectListener. start puts the user and schedule parameter in the Intent as JSON and the
 * listener creator as a serialized extra, then launches for a result through the dispatcher.
 * onCreate rebuilds all three. When Permissions.isFeatureEligible, it also adds a create button
 * that opens CreateClassNewActivity and sends the created class on to ScheduleToCourseV2Activity
 * with the schedule's course details.
 */
package com.quanevan.tyty.inst.ui.select.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateClassNewActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import resource.SkinUtils;
import app.permission.Permissions;
import tracking.ClickTracker;

public class SelectOnlyHasMeClassesActivity extends HeaderTopMenuActivity {

    GroupSelectListener listener;

    private ColorFiltButton createClassButton;

    private GroupSearchFragment groupSearch;
    private SUser user;
    private SelectUserParameterBase.SchduleCourseParameter scheduleParameter;

    /**
     * The extra keys here must match those read in onCreate, including the leading dot of
     * .kSchduleCourseParameter.
     */
    public static void start(ActivityResultDispatcher activity, SUser user, SelectUserParameterBase.SchduleCourseParameter schduleCourseParameter, iActivityListenerCreator<GroupSelectListener> groupSelectListener, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity.getActivity(), SelectOnlyHasMeClassesActivity.class);
        IntentUtils.putJsonExtraWithKey(intent, user, "kUserId");
        IntentUtils.putJsonExtraWithKey(intent, schduleCourseParameter, ".kSchduleCourseParameter");
        intent.putExtra("kActivityLisstenerCreator", groupSelectListener);
        // The screen's result is delivered to resultCallback through the dispatcher.
        activity.startForResult(intent, resultCallback);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.createContentGroup(SkinUtils.getString(R.string.title_select_classes_which_im_in));
        iActivityListenerCreator<GroupSelectListener> listener = (iActivityListenerCreator<GroupSelectListener>) getIntent().getSerializableExtra("kActivityLisstenerCreator");

        // Without a creator, the screen shows only its title: no list and no create button.
        if (listener == null) return;
        this.listener = listener.create(activityResultHelper);
        this.user = IntentUtils.getJsonExtra(getIntent(), SUser.class, "kUserId");
        this.scheduleParameter = IntentUtils.getJsonExtra(getIntent(), SelectUserParameterBase.SchduleCourseParameter.class, ".kSchduleCourseParameter");

        // The search is scoped to the passed user's id and reports picks straight to the listener.
        groupSearch = new GroupSearchFragment(this, user.userId, this.listener);
        setContentSubview(groupSearch);

        getHeaderView().setCloseButtonIcon(R.drawable.ls_new_style_back_btn);

        if (Permissions.isFeatureEligible()) {
            createClassButton = getHeaderView().addStringButton(R.string.button_c_jian);

            createClassButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // The course arguments are read at click time from the schedule parameter
                    // restored in onCreate.
                    SCourseArgu courseArgu = scheduleParameter.getsCourseArgu();

                    CreateClassNewActivity.startWithUserAndCourse(getHostActivity(), user, courseArgu, info -> {
                        onGroupPicked(courseArgu, info);
                    });
                }

                private void onGroupPicked(SCourseArgu courseArgu, SGroupInfo sGroupInfo) {
                    // A null group, meaning no class came back, starts nothing.
                    if (sGroupInfo != null) {
                        // The student count is a string: empty becomes 0, otherwise
                        // Integer.valueOf parses it. For example, "12" gives 12, and non-numeric
                        // text throws NumberFormatException.
                        ScheduleToCourseV2Activity.startWithGroup(getHostActivity(), sGroupInfo, courseArgu.id, TextUtils.isEmpty(sGroupInfo.studentCount) ? 0 : Integer.valueOf(sGroupInfo.studentCount), courseArgu.title, courseArgu.number, false, courseArgu.lectureType, scheduleParameter.isSmartClassroom);
                    }
                }
            });
        }
    }
}
