/*
 * Shows up to two grids for picking users, one from the friend data source and one from the
 * current user's group, and both report to the same UserSelectListener. The listener is built by a
 * serializable iActivityListenerCreator passed in the intent, and boolean intent extras together
 * with session settings decide which grids appear.
 */
package com.quanevan.tyty.inst.ui.select.user;

import android.os.Bundle;
import android.widget.TextView;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.NoticeScrollView;
import com.quanevan.tyty.common.ui.base.SubviewSplitActivity;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;

import datasource.FriendDataSource;
import datasource.GroupDataSource;

import resource.SkinUtils;

public class SelectUserActivity extends SubviewSplitActivity {

    private UserSelectListener activityListener;
    private boolean onlyShowFriend;

    public boolean showFriend;
    public boolean showTeacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The creator extra is cast and used without a null check, so callers must always supply
        // it.
        iActivityListenerCreator creator = (iActivityListenerCreator) getIntent().getSerializableExtra("kActivityLisstenerCreator");
        activityListener = (UserSelectListener) creator.create(activityResultHelper);
        onlyShowFriend = getIntent().getBooleanExtra("kOnlyShowFriend", false);

        // Both flags default to true, so a caller that sets neither gets every grid the session
        // permits.
        showFriend = getIntent().getBooleanExtra("kShowFriend", true);
        showTeacher = getIntent().getBooleanExtra("kShowTeacher", true);

        setupHeader();

        NoticeScrollView container = (NoticeScrollView) findView2(R.id.scrollview);
        // The friend grid needs both the institution's friend setting and the showFriend flag.
        if (AppBootstrap.userSession.institution.hasFriend) {
            if (showFriend) {
                SelectUserGridFragment friendsGridFragment = new SelectUserGridFragment(this, new FriendDataSource(this), activityListener, SkinUtils.getString(R.string.title_xzhy));
                bindTextStyled(container.createSpacerItem(this), SkinUtils.getString(R.string.button_h_you), friendsGridFragment);
            }
        }

        if (showTeacher) {
            String groupId = AppBootstrap.userSession.profile.groupId;
            // Without a groupId in the profile, the teacher grid is skipped even when showTeacher
            // is true.
            if (groupId != null) {
                SelectUserGridFragment tearcherGridFragment = new SelectUserGridFragment(this, GroupDataSource.create(this, groupId), activityListener, SkinUtils.getString(R.string.title_xzls));
                TextView teacherDivider = (TextView) findView2(R.id.left_radio2);
                bindTextStyled(container.createSpacerItem(this), SkinUtils.getString(R.string.button_l_shi), tearcherGridFragment);
            }
        }

        // Selects whichever grid was added first.
        setCurrentIndex(0);
    }
}
