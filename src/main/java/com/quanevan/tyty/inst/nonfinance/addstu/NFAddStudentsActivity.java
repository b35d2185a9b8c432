/*
 * Hosts three tabbed pages for picking students to add to a group, each wired to its own header
 * buttons, and controls how the screen closes. onCreate reads the group and its current members
 * from JSON intent extras and builds the pages only when a group was supplied. When finish is
 * called after any page reports an addition, the group is fetched again after a delay, a
 * GROUP_SELECTED event is posted with the fresh group, RESULT_OK is set, and only then does the
 * activity really close; otherwise it closes at once.
 */
package com.quanevan.tyty.inst.nonfinance.addstu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.TabMenuTop;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import java.util.ArrayList;
import java.util.List;

import callback.ValueCallback2;
import review.EventCodes;
import resource.SkinUtils;
import student.search.ui.GroupMemberPickerPage;
import student.search.ui.NotInClassStudentPage;
import student.search.ui.StudentSearchView;

@Deprecated
public class NFAddStudentsActivity extends HeaderTopMenuActivity {
    private StudentSearchView teacherStudentsPanel;
    private SGroupInfo groupInfo;
    private GroupMemberPickerPage groupStudentsPanel;
    private NotInClassStudentPage classStudentsPanel;

    @Override
    public void finish() {
        // The null check on groupStudentsPanel also covers the other two panels, because onCreate
        // creates all three together or, with no group, none of them; with no group, finish closes
        // immediately.
        if (groupStudentsPanel != null
                && (groupStudentsPanel.added || classStudentsPanel.added || teacherStudentsPanel.added)) {/** 有添加学生才刷新.*/
            // super.finish is not called here; the screen closes later in finishWithGroup, once
            // the delayed reload has answered, whether it succeeded or not.
            loadGroupThenFinish(groupInfo.id, group -> finishWithGroup(group));
        } else {
            super.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("groupUsers");
        List<SUser> groupUsers = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            // A missing or empty extra leaves groupUsers as an empty list, so the pages below
            // never receive null.
            groupUsers = new Gson().fromJson(data, new com.google.gson.reflect.TypeToken<List<SUser>>() {
            }.getType());
        }
        // The extra named groupId carries a whole SGroupInfo as JSON, not a bare id.
        data = getIntent().getStringExtra("groupId");
        if (!TextUtils.isEmpty(data)) {
            groupInfo = new Gson().fromJson(data, new com.google.gson.reflect.TypeToken<SGroupInfo>() {
            }.getType());
        }
        // Without a group no pages or header buttons are built and the screen stays empty.
        if (groupInfo == null) {
            return;
        }

        setTabTitles(SkinUtils.getString(R.string.button_syxy),
                SkinUtils.getString(R.string.button_wbjxy),
                SkinUtils.getString(R.string.button_stxy));

        groupStudentsPanel = new GroupMemberPickerPage(this, groupInfo);
        groupStudentsPanel.setAddStudentButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_x_zeng), R.dimen.spinner_2_length_w));
        groupStudentsPanel.setSearchButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
        groupStudentsPanel.setSubmitButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
        groupStudentsPanel.addExistingMembers(groupUsers);
        addPage(groupStudentsPanel);

        classStudentsPanel = new NotInClassStudentPage(this, groupInfo);
        classStudentsPanel.setSearchButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
        classStudentsPanel.setSubmitButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
        classStudentsPanel.addExistingMembers(groupUsers);
        addPage(classStudentsPanel);

        teacherStudentsPanel = new StudentSearchView(this, groupInfo);
        teacherStudentsPanel.setSearchButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w));
        teacherStudentsPanel.setConfirmButton(getHeaderView().addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w));
        teacherStudentsPanel.addClassMembers(groupUsers);
        addPage(teacherStudentsPanel);

        // The tab index goes unchanged to switchToPage, so the three titles set above and the
        // three addPage calls are kept in the same order.
        getHeaderView().getTabMenu().setOnItemClickListener(new TabMenuTop.TabItemClickListener() {
            @Override
            public void onItemClick(View v, int index) {
                switchToPage(index);
            }
        });
        switchToPage(0);
    }

    private void finishWithGroup(SGroupInfo group) {
        // A null group, from a failed or empty reload, skips the event, but the result is still
        // RESULT_OK.
        if (group != null)
            AppBootstrap.appRuntime.eventBus.post(EventCodes.GROUP_SELECTED, group);
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    private void loadGroupThenFinish(String groupId, ValueCallback2<SGroupInfo> callback) {
        AppBootstrap.appRuntime.mainHandler.postDelayed(new Runnable() {/** 延时1秒后重新查询群组.*/
            @Override
            public void run() {
                // The reply, success or failure, goes to handleGroupResult, which calls the
                // callback exactly once on every path.
                ServiceRegistry.bannerService.getGroupsInfo(groupId, (response, ex) -> {
                    handleGroupResult(callback, response, ex);
                });
            }
        }, 1000);

    }

    private void handleGroupResult(ValueCallback2<SGroupInfo> callback, GroupsResponse response, Exception ex) {
        // Only a response the error handler accepts and that has a non-empty group list yields a
        // group, and only its first entry is used; an error or an empty list passes null instead.
        if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, ex, SkinUtils.getString(R.string.description_b_ding))) {
            if (response.groups != null && response.groups.size() > 0) {
                callback.onValue(response.groups.get(0));
                return;
            }
        }
        callback.onValue(null);
    }
}
