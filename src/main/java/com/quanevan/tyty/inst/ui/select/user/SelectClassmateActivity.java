/*
 * Shows a two-tab picker for choosing users: a user-selection fragment and, when allowed, a list
 * of classes whose members can then be picked. start packs the optional UserList, the
 * SelectUserParameter and the has-class flag into the intent, and onCreate reads them back by the
 * same class or key. The selection handler comes from SelectUserParameter.create and is seeded
 * with that UserList. Picking a class opens SelectUserInGroupActivity, and an OK result there is
 * passed back as this activity's own result.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.customView.CategoryViewHolder;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListFilterPage;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;

import resource.SkinUtils;

public class SelectClassmateActivity extends SubviewSplitActivity {

    private UserList onlyShowFriendList;
    private SelectUserParameter selectParameter;
    private boolean hasClass = true;

    /**
     * The UserList extra is written only when it is non-null. selectParameter is written every
     * time, since onCreate uses it without a null check. transparentActivityResultCallback
     * receives this activity's result.
     */
    public static void start(BaseActivity activityInstance, UserList onlyShowFriendList, SelectUserParameter selectParameter, boolean hasClass, ActivityResultDispatcher.ResultCallback transparentActivityResultCallback) {
        Intent intent = new Intent(activityInstance, SelectClassmateActivity.class);
        if (onlyShowFriendList != null) {
            IntentUtils.putJsonExtra(intent, onlyShowFriendList);
        }
        IntentUtils.putJsonExtra(intent, selectParameter);
        intent.putExtra("kHasClass", hasClass);
        activityInstance.startActivityWithCallback(intent, transparentActivityResultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onlyShowFriendList = IntentUtils.getJsonExtrasByClass(getIntent(), UserList.class);

        // create main frame
        setupHeader();
        NoticeScrollView container = findView2(R.id.scrollview);
        CategoryViewHolder classmateDivider = (CategoryViewHolder) container.createDividerItem(this);

        selectParameter = IntentUtils.getJsonExtrasByClass(getIntent(), SelectUserParameter.class);
        // Defaults to true when the extra is absent, which matches the field's initial value.
        hasClass = getIntent().getBooleanExtra("kHasClass", true);

        // The handler is built with activityResultHelper and gets the passed UserList, which is
        // null when start was given none.
        UserSelectionHandler userSelectListener = selectParameter.create(activityResultHelper);
        userSelectListener.addUsers(onlyShowFriendList);

        // arrangeInfo stays empty unless the course parameter carries a lecture type. One-to-many
        // live lectures format the institution's live student upper limit into the text, and every
        // other type uses a fixed title.
        boolean isCourseType = selectParameter.getCourseParam() != null && selectParameter.getCourseParam().lectureType != null;
        String arrangeInfo = "";
        if (isCourseType) {
            if (selectParameter.getCourseParam().lectureType == eLectureType.one_to_many_live) {
                arrangeInfo = String.format(SkinUtils.getString(R.string.title_arrange_one_to_many_select_users_enq_s), AppBootstrap.userSession.institution.liveStudentUpperLimit);
            } else {
                arrangeInfo = SkinUtils.getString(R.string.title_arrange_course_select_users);
            }
        }

        SelectUsersFragment selectUsersFragment = new SelectUsersFragment(getHostActivity(), arrangeInfo, userSelectListener, selectParameter);
        bindTextStyled(classmateDivider, SkinUtils.getString(R.string.button_syxy), selectUsersFragment);

        // The class tab and its divider are created only when hasClass is true, so without it the
        // page has a single tab.
        if (hasClass) {
            CategoryViewHolder groupDivider = (CategoryViewHolder) container.createDividerItem(this);
            GroupListFilterPage filterPage = new GroupListFilterPage(getHostActivity());
            filterPage.setSelectListener(new GroupSelectListener() {
                @Override
                public void onSelectGroup(SGroupInfo groupInfo2) {
                    openGroupSelection(groupInfo2);
                }

                @Override
                public void onSelectGroupList(List<SGroupInfo> groupInfoList) {
                }
            });
            bindTextStyled(groupDivider, SkinUtils.getString(R.string.button_student_in_class), filterPage);
        }

        // Selects the first tab, the user-selection fragment, on open.
        setCurrentIndex(0);
    }

    private void openGroupSelection(SGroupInfo groupInfo) {
        // Only RESULT_OK is forwarded: the returned data becomes this activity's result and the
        // activity closes. Any other result leaves the picker open.
        SelectUserInGroupActivity.startWithoutTitle(activity, groupInfo.getID(), onlyShowFriendList, selectParameter, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_OK) {
                    setResult(Activity.RESULT_OK, data);
                    finish();
                }
            }
        });
    }
}
