/*
 * Shows a student's course hours on two tabs: tab 0 holds a course progress list and tab 1 a
 * purchased-course summary. initPages creates the toolbar controls, adds both tabs and selects the
 * starting tab. updateTabVisibility shows the record button only on tab 0, and the filter menu and
 * lesson-card button only on tab 1. The three filter entries update the menu label and set the
 * summary panel's goods source type to none, course or course card. The summary panel gets this
 * object as its finish listener; a refresh request reloads the course periods and pushes the total
 * and available counts into that panel.
 */
package app.obvarex;

import android.util.TypedValue;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.eGoodsSourceType;
import com.quanevan.service.social.model.course.CourseTimesResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.MemberRoleChecks;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardActivity;
import com.quanevan.tyty.inst.ui.group.lesson_card.SelectLessonCardParam;
import com.quanevan.tyty.inst.ui.manage.WelveViaActivity;
import com.quanevan.tyty.inst.ui.manage.WelveViaParams;

import app.helper.ViewStyleHelper;
import app.ui.fragment.TabMenuPageFragment;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import tracking.ClickTracker;

public class CourseHourPanel extends TabMenuPageFragment implements BooleanFinishListener {

    private String studentId;
    /**
     * Null when built with the two-argument constructor; that user is also handed to the summary
     * panel.
     */
    private SUser user;
    private SheetMenuControllerView menuView;
    /**
     * Starting tab; it stays 0 with the two-argument constructor.
     */
    private int tabIndex;
    /**
     * Remains null unless the role check in initPages passes, so every use must check for null.
     */
    private ColorFiltButton lessonCardButton;
    private ColorFiltButton welveViaButton;
    private CourseListView progressPanel;
    private PurchasedCourseListFragment summaryPanel;

    public CourseHourPanel(BaseActivity activity, String studentId) {
        super(activity);
        this.studentId = studentId;
    }

    public CourseHourPanel(BaseActivity activity, String studentId,SUser user,int tabIndex) {
        super(activity);
        this.studentId = studentId;
        this.user = user;
        this.tabIndex = tabIndex;
    }

    /**
     * A null user counts as not being an audition, so it does not hide the lesson-card button.
     */
    private boolean isAudition(){
        return user != null && user.isAudition();
    }

    @Override
    public void initPages() {
        welveViaButton = createIconButton(R.string.button_skjl);
        welveViaButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_btn_font));
        welveViaButton.setOnClickListener(this::onWelveViaClick);

        menuView = createSheetMenu();
        menuView.setText(R.string.button_q_bu);
        menuView.setOnClickListener(this::onMenuClick);
        // The lesson-card button exists only for member roles and non-audition users. It starts
        // GONE and becomes visible only when updateTabVisibility selects tab 1.
        if (MemberRoleChecks.isAnyMemberRole() && !isAudition()) {
            lessonCardButton = createIconButton(R.string.description_gke);
            lessonCardButton.setVisibility(View.GONE);
            lessonCardButton.setOnClickListener(this::onLessonCardClick);
            // In English the label gets a smaller font, scaled horizontally from a dimension
            // resource.
            if (AppBootstrap.kidsSetting.isEn()) {
                lessonCardButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppBootstrap.appRuntime.dimenScaler.scaleX(activity.getResources().getDimensionPixelOffset(R.dimen.text_additional_desc_font_small)));
            }
        }

        // The order of these addTab calls fixes the indices 0 and 1 that updateTabVisibility
        // tests, so reordering them would show the controls on the wrong tab.
        addTab(SkinUtils.getString(R.string.title_kcjd), progressPanel = new CourseListView(getContext2(), studentId));
        addTab(SkinUtils.getString(R.string.title_khhz), summaryPanel = new PurchasedCourseListFragment(getContext2(), user, this));
        setTabClickListener(this::onTabChanged);
        setDefaultSelectIndex(tabIndex);
        // Applied here directly as well as in onTabChanged, so the controls match the starting tab
        // before any click.
        updateTabVisibility(tabIndex);
    }


    private void showFilterMenu() {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.addItem(SkinUtils.getString(R.string.button_q_bu), this::onFilterAll);
        menuBuilder.addItem(SkinUtils.getString(R.string.button_k_cheng), this::onFilterCourse);
        menuBuilder.addItem(SkinUtils.getString(R.string.description_p_o_class_hour_card), this::onFilterCourseCard);
        // Resets the arrow whenever the sheet closes, including dismissals where no item was
        // picked.
        menuBuilder.setDismissListener(this::resetArrow);
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setTitleRes(AppBootstrap.kidsSetting.language == eLan.en ?260 : 160);
        menuBuilder.setKeepOpen(true);
        menuBuilder.setActivityAndAnchor(getContext2(), menuView);
        // Highlights the entry whose index equals the panel's current code, which ties the order
        // of the three addItem calls to those codes.
        if (summaryPanel != null) {
            menuBuilder.setSelectedIndex(summaryPanel.goodsSourceTypeCode());
        }
        menuBuilder.buildDropDownDimmed();
    }

    private void resetArrow() {
        menuView.setArrowUp(false);
    }

    private void onFilterAll(View v) {
        ClickTracker.onClick(v);
        menuView.setText(SkinUtils.getString(R.string.button_q_bu));
        menuView.setArrowUp(false);
        if (summaryPanel != null) {
            // A null type clears the filter, so the summary shows every source type.
            summaryPanel.setGoodsSourceType(null);
        }
    }

    private void onFilterCourse(View v) {
        ClickTracker.onClick(v);
        menuView.setText(SkinUtils.getString(R.string.button_k_cheng));
        menuView.setArrowUp(false);
        if (summaryPanel != null) {
            summaryPanel.setGoodsSourceType(eGoodsSourceType.course);
        }
    }

    private void onFilterCourseCard(View v) {
        ClickTracker.onClick(v);
        menuView.setText(SkinUtils.getString(R.string.description_p_o_class_hour_card));
        menuView.setArrowUp(false);
        if (summaryPanel != null) {
            summaryPanel.setGoodsSourceType(eGoodsSourceType.courseCard);
        }
    }

    private void onWelveViaClick(View view) {
        ClickTracker.onClick(view);
        // With the new record flow only the student id is passed; otherwise the screen opens with
        // oldPage set on its params.
        if (AppBootstrap.userSession.hasNewWelveVia()){
            WelveViaActivity.start(getContext2(), studentId);
        }else {
            WelveViaParams welveViaParams = new WelveViaParams();
            welveViaParams.setOldPage(true);
            WelveViaActivity.startWithParams(getContext2(), studentId, welveViaParams);
        }

    }

    private void onMenuClick(View view) {
        ClickTracker.onClick(view);
        showFilterMenu();
    }

    private void onLessonCardClick(View view) {
        ClickTracker.onClick(view);
        SelectLessonCardParam selectLessonCardParam = new SelectLessonCardParam();
        selectLessonCardParam.setJumpBuyCourse(true,user);
        SelectLessonCardActivity.start(getContext2().getHostActivity2(),selectLessonCardParam,null);
    }


    @Override
    public void onFinish(boolean needRefresh) {
        // A false flag means nothing changed, so no request is made.
        if (!needRefresh) return;
        ServiceRegistry.ticketService.getCoursePeriods(studentId, this::onCourseTimesLoaded);
    }

    private void onCourseTimesLoaded(CourseTimesResponse response, Exception e) {
        // The counts reach the summary panel only when the error handler reports success, with the
        // total first and the available count second.
        if(ErrorHandler.handleErrorWithMessage(getContext2(), response, e, SkinUtils.getString(R.string.description_hqsj))){
            if (summaryPanel != null) {
                summaryPanel.onCountsChanged(response.getTotal(), response.getAvailable());
            }
        }
    }

    private void onTabChanged(View view, int tabIndex) {
        updateTabVisibility(tabIndex);
    }

    private void updateTabVisibility(int tabIndex) {
        welveViaButton.setVisibility(tabIndex == 0 ? View.VISIBLE : View.GONE);
        menuView.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
        // Null-checked because the button is only created for qualifying users.
        if (lessonCardButton != null) lessonCardButton.setVisibility(tabIndex == 1 ? View.VISIBLE : View.GONE);
    }

}
