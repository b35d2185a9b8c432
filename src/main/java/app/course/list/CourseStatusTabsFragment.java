/*
 * Builds four tabs of course lists split by status. `tabTitles` and `tabStatuses` are parallel
 * arrays, and `initPages` adds one `CourseListFragment` per entry, passing the lecture type and
 * the status name. Tab clicks call `onStop` on the layout helper.
 */
package app.course.list;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eCourseStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;

import resource.SkinUtils;

import app.device.SizeUtils;

/**
 * @Description:智慧课程--我的课程--包含全部,未开始,进行中和已完结4个tabs
 */
public class CourseStatusTabsFragment extends TabMenuPageFragment {

    /**
     * true 动态调整tab 宽度模式
     * */
    private boolean useIndicatorMode = false;
    private eLectureType lectureType;
    private final String[] tabTitles = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_wks), SkinUtils.getString(R.string.description_jxz), SkinUtils.getString(R.string.description_ywj)};
    /**
     * Matches `tabTitles` index by index. A null entry means the tab's list gets no status filter.
     */
    private final eCourseStatus[] tabStatuses = new eCourseStatus[]{null, eCourseStatus.not_start, eCourseStatus.doing, eCourseStatus.done};

    public CourseStatusTabsFragment(BaseActivity context, eLectureType lectureType) {
        super(context);
        this.lectureType = lectureType;
    }

    private void setupTabs2() {
        if (useIndicatorMode) {
            getTabMenuView().setIndicatorMode(true);
        } else {
            getTabMenuView().setSubTabPortStyle();
        }

        // Declared outside the loop, so a null entry that follows a non-null one would reuse the
        // previous status. With the current arrays, only the first tab receives null.
        eCourseStatus firstLevelCourseStatus = null;
        for (int i = 0; i < tabTitles.length; i++) {
            if (tabStatuses[i] != null) {
                firstLevelCourseStatus = tabStatuses[i];
            }
            // The status is passed by enum name, so the first tab gets null and the others get
            // "not_start", "doing" or "done".
            addTab(tabTitles[i], new CourseListFragment(getContext2(), lectureType, firstLevelCourseStatus == null ? null : firstLevelCourseStatus.name()));
            TextView tabView = (TextView) getTabMenuView().getTabView(i);
            // The title is set again directly on the tab view just created at index i, which
            // assumes tab views are numbered in the order they were added.
            tabView.setText(tabTitles[i]);
        }
        getTabMenuView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
    }

    @Override
    public void initPages() {
        setupTabs2();
        setTabClickListener(this::onPageSelected);
    }

    /**
     * Every tab click stops the layout helper; the clicked position is not used.
     */
    private void onPageSelected(View v, int position) {
        getLayoutHelper().onStop();
    }
}
