/*
 * A five-tab course manager page. Tabs 0–3 are CourseManagerFragment lists for offline,
 * one-to-one, one-to-many and public courses, and tab 4 is a SeriesCourseManagerCard. The
 * lectureTypes list turns a tab index into an eLectureType, and the filter and keyword methods
 * forward to the current CourseManagerFragment. When Permissions.canUseDefaultFeature() holds, a
 * header shows the remaining live time, fetched from SurplusLessonManager and reloaded on a
 * registered callback. That header is hidden on the offline and smartClassroom positions.
 * Selection changes go to the optional LectureTypeListener.
 */
package com.quanevan.tyty.inst.ui.course;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.social.model.course.SurplusCourseLessonResponse;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.TabMenuPageFragment;

import java.util.Arrays;
import java.util.List;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.course.manager.CourseManagerFragment;
import app.course.manager.SeriesCourseManagerCard;

import app.permission.Permissions;

import app.device.SizeUtils;

import resource.SkinUtils;

public class CourseLectureTabsDialog extends TabMenuPageFragment implements TabMenuPageFragment.TabClickListener {

    /**
     * Only used once, at the end of initPages, to pick the first tab.
     */
    private eLectureType lectureType;
    private CourseManagerFragment publicFragment;
    private CourseManagerFragment oneToOneFragment;
    private CourseManagerFragment oneToManyFragment;
    /**
     * Not a CourseManagerFragment. This is why currentFragment returns null at index 4 instead of
     * casting.
     */
    private SeriesCourseManagerCard kckFragment;
    private CourseManagerFragment offlineFragment;

    private LectureTypeListener typeChangeListener;
    /**
     * Index here equals tab index, so its order must match the addTab calls in initPages. Position
     * 4 maps to smartClassroom, the type paired with the series tab.
     */
    private List<eLectureType> lectureTypes = Arrays.asList(eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom);
    /**
     * Stays null unless the permission check in initPages passes, so every use checks it for null
     * first.
     */
    private AutoLinearLayout liveTimeView;  //剩余直播时长

    public CourseLectureTabsDialog(BaseActivity activity, eLectureType lectureType) {
        super(activity);
        this.lectureType = lectureType;
    }

    @Override
    public void initPages() {

        getTabMenuView().setSubTabNoMargin();
        setTitleColor(R.drawable.top_list_header_bg_f7f9fd);

        // Tabs are added in index order 0 to 4, matching lectureTypes.
        addTab(SkinUtils.getString(R.string.button_offline), offlineFragment = new CourseManagerFragment(getContext2(), eLectureType.offline, SkinUtils.getString(R.string.button_offline)));
        addTab(SkinUtils.getString(R.string.button_online_one_to_one), oneToOneFragment = new CourseManagerFragment(getContext2(), eLectureType.one_to_one_live, SkinUtils.getString(R.string.button_online_one_to_one)));
        addTab(SkinUtils.getString(R.string.button_online_one_to_many), oneToManyFragment = new CourseManagerFragment(getContext2(), eLectureType.one_to_many_live, SkinUtils.getString(R.string.button_online_one_to_many)));
        addTab(SkinUtils.getString(R.string.button_big_class_live), publicFragment = new CourseManagerFragment(getContext2(), eLectureType.public_course, SkinUtils.getString(R.string.button_big_class_live)));
        addTab(SkinUtils.getString(R.string.button_course_kck), kckFragment = new SeriesCourseManagerCard(getContext2()));

        setTabClickListener(this);

        if (Permissions.canUseDefaultFeature()) {
            liveTimeView = (AutoLinearLayout) findViewById(R.layout.head_top_live_time);
            // Kept invisible until the selected tab is known and the live time has been set.
            liveTimeView.setVisibility(View.INVISIBLE);
            liveTimeView.setOnClickListener(v -> openChargeActivity(v));
            // The click listener is always attached, but it only fires when the config reports a
            // live charge instruction.
            liveTimeView.setClickable(AppBootstrap.subjectModelConfig.hasLiveChargeInstruction());
            loadSurplusLiveTime();

            // 直播时长变化时重新加载
            getContext2().registerCallback(120, (this::onLiveTimeCallback));
        }
        // Passes true, so the initial tab goes through setDefaultSelectIndex instead of selectTab.
        selectLectureType(true, lectureType);
    }

    /**
     * Forwards to openCreateCourse on the current list. Does nothing on the series tab.
     */
    public void refreshCurrentFragment() {
        CourseManagerFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.openCreateCourse();
        }
    }

    /**
     * Reports whether the current list has a keyword; false on the series tab.
     */
    public boolean isCurrentFragmentSelected() {
        CourseManagerFragment fragment = currentFragment();
        return fragment != null ? fragment.hasKeyword() : false;
    }

    public void setFilterButton(ColorFiltButton rightView) {
        CourseManagerFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.showFilterDialog(rightView);
        }
    }

    public void clearCurrentFragment() {
        CourseManagerFragment fragment = currentFragment();
        if (fragment != null) {
            fragment.resetFilter();
        }
    }

    /**
     * Returns null for the smartClassroom index, so the cast below is only reached on tabs 0–3,
     * which all hold CourseManagerFragment pages.
     */
    public CourseManagerFragment currentFragment() {
        if (getCurrentLectureType() == eLectureType.smartClassroom) {
            return null;
        }
        return (CourseManagerFragment) getLayoutHelper();
    }

    @Override
    public void setTopPaddingValue(int topPaddingValue) {
        // The incoming value is discarded, so the padding is always 72 scaled by
        // SizeUtils.scaleWidth.
        topPaddingValue = SizeUtils.scaleWidth(72);
        super.setTopPaddingValue(topPaddingValue);
    }

    /**
     * needCallBack true selects through setDefaultSelectIndex, false through selectTab. A type not
     * in the switch changes no tab, but the listener, header and refresh below still run.
     */
    public void selectLectureType(boolean needCallBack, eLectureType lectureType) {
        switch (lectureType) {
            case offline:
                if (needCallBack) {
                    setDefaultSelectIndex(0);
                } else {
                    selectTab(0);
                }
                break;
            case one_to_one_live:
                if (needCallBack) {
                    setDefaultSelectIndex(1);
                } else {
                    selectTab(1);
                }
                break;
            case one_to_many_live:
                if (needCallBack) {
                    setDefaultSelectIndex(2);
                } else {
                    selectTab(2);
                }
                break;
            case public_course:
                if (needCallBack) {
                    setDefaultSelectIndex(3);
                } else {
                    selectTab(3);
                }
                break;
            case smartClassroom:
                if (needCallBack) {
                    setDefaultSelectIndex(4);
                } else {
                    selectTab(4);
                }
                break;
            default:
                break;
        }
        if (typeChangeListener != null) {
            // Passes the requested type, not the value read back from the selected index.
            typeChangeListener.onLectureTypeSelected(lectureType, isCurrentFragmentSelected());
        }

        if (liveTimeView != null) {
            if (eLectureType.smartClassroom == lectureType || eLectureType.offline == lectureType) {
                liveTimeView.setVisibility(View.INVISIBLE);
            } else {
                liveTimeView.setVisibility(View.VISIBLE);
            }
        }

        // Refreshes whichever page getLayoutHelper returns, including the series tab.
        if (getLayoutHelper() != null) {
            getLayoutHelper().refreshView();
        }
    }

    public void setTypeChangeListener(LectureTypeListener typeChangeListener) {
        this.typeChangeListener = typeChangeListener;
    }

    public eLectureType getCurrentLectureType() {
        // Valid only while the selected index is between 0 and 4.
        return lectureTypes.get(getSelectedIndex());
    }

    /**
     * Repeats the listener and header-visibility logic of selectLectureType but does not refresh
     * the page, so a change to one should be matched in the other.
     */
    @Override
    public void onTabClick(View v, int position) {
        eLectureType lectureType = lectureTypes.get(position);
        if (typeChangeListener != null) {
            typeChangeListener.onLectureTypeSelected(lectureType, isCurrentFragmentSelected());
        }
        if (liveTimeView != null) {
            if (eLectureType.smartClassroom == lectureType || eLectureType.offline == lectureType) {
                liveTimeView.setVisibility(View.INVISIBLE);
            } else {
                liveTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取课时剩余时间
     */
    private void loadSurplusLiveTime() {
        // The result arrives through the callback and goes to showSurplusLiveTime.
        SurplusLessonManager.getInstance().fetchLessonInfo(getContext2(),(surplusCourseInfo, e) -> showSurplusLiveTime(surplusCourseInfo, e));
    }

    //更新剩余直播时长(分钟)
    private void showSurplusLiveTime(SurplusCourseLessonResponse surplusCourseLessonResponse, Exception e) {
        // Proceeds only when handleResponse returns true; otherwise the header keeps its previous
        // text and visibility.
        if (ResponseChecker.handleResponse(getContext2(), surplusCourseLessonResponse, e, SkinUtils.getString(R.string.message_tst_get_live_time_long), false, true)) {
            boolean isOwed = false;
            // A negative balance is shown as its magnitude with a minus sign. For example,
            // available -135 becomes 135 and is formatted as 2 hours and 15 minutes with a leading
            // "-". This overwrites the field on the response object itself.
            if (surplusCourseLessonResponse.available < 0) {
                surplusCourseLessonResponse.available = -surplusCourseLessonResponse.available;
                isOwed = true;
            }
            String hour = String.format(SkinUtils.getString(R.string.description_surplus_live_hour), surplusCourseLessonResponse.available / 60);
            String minute = String.format(SkinUtils.getString(R.string.description_surplus_live_minute), surplusCourseLessonResponse.available % 60);
            if (liveTimeView != null) {
                ((TextView) liveTimeView.findViewById(R.id.tv_can_use_live_time)).setText(SkinUtils.getString(R.string.description_ls_live_charge_help_no) + (isOwed ? "-" : "") + hour + minute);
                // Indexes 0 and 4 are offline and smartClassroom in lectureTypes. The tab rule is
                // applied again here because the fetch completes separately from tab changes.
                if (getTabMenuView().getmSelectIndex() == 0 || getTabMenuView().getmSelectIndex() == 4) {
                    liveTimeView.setVisibility(View.INVISIBLE);
                } else {
                    liveTimeView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void openChargeActivity(View view) {
        ClickTracker.onClick(view);
        Intent intent = new Intent(getContext2(), CourseChargeActivity.class);
        startActivity2(intent);
    }

    /**
     * Both arguments are ignored; any notification under this callback id triggers a fresh fetch.
     */
    private void onLiveTimeCallback(int i, Object o) {       //课时变化及时刷新
        loadSurplusLiveTime();
    }

    public void applyFilterButton(ColorFiltButton rightView) {
        CourseManagerFragment fragment = currentFragment();
        if (fragment != null) {
            // Applies the status filter with the list's current keyword state and null as the
            // third argument. Does nothing on the series tab.
            fragment.onStatusFilterChecked(rightView, fragment.hasKeyword(), null);
        }
    }
}
