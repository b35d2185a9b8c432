/*
 * Shows a user's course list and viewing records as two tab pages. The header tabs switch between
 * them, and the type extra chooses which page opens first.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;
import android.view.View;

import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.obvarex.CourseListView;
import app.obvarex.UserPeriodRecordListFragment;
import resource.SkinUtils;

public class MyCourseHistoryActivity extends HeaderTopMenuActivity {

    private CourseListView playHistory;
    private UserPeriodRecordListFragment favoriteHistory;
    private String userId;
    /**
     * 0 opens the course page and 1 the records page; any other value switches to neither.
     */
    private int type = 0;

    private void initView() {

        playHistory = new CourseListView(getHostActivity(), userId);
        addPage(playHistory);

        favoriteHistory = new UserPeriodRecordListFragment(getHostActivity(), userId);
        addPage(favoriteHistory);

        // Tab positions map straight onto page indexes, matching the order in which the pages were
        // added above.
        getHeader().getTabView().setOnItemClickListener((parent, position) -> onItemClick(parent, position));

        if (type == 0) {
            switchToPage(0);
        } else if (1 == type) {
            switchToPage(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getSerializableExtra("type") != null) {
            type = (Integer) getIntent().getSerializableExtra("type");
        }
        // Without a userId the screen stops here with no tab titles or pages, which is why
        // onDestroy checks both pages for null.
        if (getIntent().getSerializableExtra("userId") == null) {
            return;
        }
        userId = (String) getIntent().getSerializableExtra("userId");
        // The first tab uses the button_wdkc label when userId is the signed-in user and
        // button_xykc otherwise.
        String courseTab = SkinUtils.getString(AppBootstrap.userSession.isCurrentUser(userId)
                ? R.string.button_wdkc : R.string.button_xykc);
        setTabTitles(courseTab, SkinUtils.getString(R.string.button_gkjl));
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playHistory != null) {
            playHistory.release2();
        }
        if (favoriteHistory != null) {
            favoriteHistory.release2();
        }
    }

    private void onItemClick(View viewCell, int selectedIndex) {
        switchToPage(selectedIndex);
    }
}
