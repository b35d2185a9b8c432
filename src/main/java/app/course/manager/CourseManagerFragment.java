/*
 * Shows courses as a paged, pull-to-refresh list of cards and routes each card's taps to pricing,
 * enable toggling, scheduling, editing, deletion and detail screens. The fragment is its own
 * PagedLoader and CellRenderer: PagedListView asks loadPage for each page and bindCell to fill
 * each recycled card. loadPage sends the request to the presenter, as a keyword search when
 * presenter.searchKeyword is set and otherwise as a plain page bounded by the price filter. The
 * CourseSelectView methods show prompts and confirmations. Nearly every completed action ends in
 * resetAndLoad, which reloads from the first page, and pagedListView exists only from
 * onRootViewReady until release2.
 */
package app.course.manager;

import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dialog.CourseFilterPopup;

import app.lecture2.ActiveCodeHelper;

import app.course2.CourseSelectView;

import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import app.session.ListCallback;
import app.session.PagedLoader;

import app.ui.fragment.RightBaseFragment2;

import callback.BooleanFinishListener;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.social.model.course.CourseActivityResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.MyCourseDetailAcivity;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CourseDetailActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;
import com.quanevan.tyty.inst.ui.course.courselist.model.CourseCardPresenter;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;

import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.paging.CellRenderer;
import ui.paging.PagedListView;

public class CourseManagerFragment extends RightBaseFragment2<CourseSelectView, CourseCardPresenter>
        implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu>,
        CourseSelectView {

    /**
     * Created in initListView and nulled in release2. Every reload in this class goes through it,
     * so none may run before the root view is ready or after release.
     */
    private PagedListView<SCourseArgu, ListView> pagedListView;
    /**
     * Mirrors presenter.searchKeyword; only hasKeyword reads this copy.
     */
    private String searchKeyword;
    /**
     * Price bounds sent with plain page loads. Both are 0 after resetFilter and are ignored while
     * a keyword is set, and the setters do not reload.
     */
    private int maxPrice;
    private int minPrice;

    /**
     * Chosen once when the class loads: a colon and a space when the app is set to English,
     * otherwise a full-width colon.
     */
    public static final String colonSeparator = AppBootstrap.kidsSetting.isEn() ? ": " : "：";

    /**
     * Both callbacks, for adding or for editing a price, lead to the same charge setting screen
     * for the course.
     */
    private PricingDialog.PricingListener actionListener = new PricingDialog.PricingListener() {
        @Override
        public void onEdit(SCourseArgu course) {
            notifyArgumentChanged(course);
        }

        @Override
        public void onAdd(SCourseArgu course) {
            notifyArgumentChanged(course);
        }
    };

    /**
     * ensurePresenter must run before the lecture type is stored, since presenter is used right
     * away. checkAndEdit and openCreateCourse read this type later.
     */
    public CourseManagerFragment(BaseActivity baseActivity, eLectureType lectureType, String searchKeyword) {
        super(baseActivity);
        ensurePresenter();
        presenter.lectureType = lectureType;
    }

    private void notifyArgumentChanged(SCourseArgu argument) {//更新了 课程
        openChargeSetting(argument);
    }

    /**
     * A live course is rewritten as public_course on the course object itself before launching,
     * the same conversion openCourseEditor makes. The list reloads only when onChargeDone reports
     * success.
     */
    private void openChargeSetting(SCourseArgu argument) {
        if (eLectureType.live == argument.lectureType) {
            argument.lectureType = eLectureType.public_course;
        }
        ChargeModeSettingActivity.launch(this.getContext2(), argument, true, true, this::onChargeDone);
    }

    private void onChargeDone(boolean succeeded) {
        if (succeeded) {
            pagedListView.resetAndLoad();
        }
    }


    /**
     * Zeroes both price bounds in one statement and reloads from the first page.
     */
    public void resetFilter() {
        this.minPrice = this.maxPrice = 0;
        pagedListView.resetAndLoad();
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    /**
     * Opens a CourseFilterPopup bound to this fragment.
     */
    public void showFilterDialog(ColorFiltButton btn) {
        CourseFilterPopup popup = new CourseFilterPopup(getContext2(), this);
        popup.show();
    }

    /**
     * The tap is always tracked, but the pricing dialog opens only when bindCell made
     * priceMoreButton visible, that is, when the course has prices or the user may view prices.
     * Edit rights come from canEditPrice.
     */
    private void onPriceMoreClick(CourseCardHolder2 holder, SCourseArgu course, View view) {
        ClickTracker.onClick(view);
        if (holder.priceMoreButton.getVisibility() == View.VISIBLE) {
            PricingDialog.show(getContext2(), course, AppBootstrap.userSession.canEditPrice(), actionListener);
        }
    }


    @Override
    public void refreshCourse() {
        pagedListView.resetAndLoad();
    }

    /**
     * shouldDisable is the course's current enabled state, so the message and the later update
     * both describe a flip. For an enabled course the disable message shows, and confirming calls
     * updateCanUse with false.
     */
    private void showToggleDialog(SCourseArgu course, boolean shouldDisable) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setHideCloseBtn(true);
        messageDialog.setMessage(SkinUtils.getString(shouldDisable ? R.string.description_p_o_disable_course : R.string.description_p_o_enable_course));
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), (view) -> messageDialog.dismiss());
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), (view) -> onToggleConfirmed(messageDialog, course, shouldDisable));
        messageDialog.show();
        messageDialog.setCloseBtnVisibility(View.GONE);
    }


    /**
     * The loading view covers the update, and the list reloads whether or not the update
     * succeeded, so the switch is redrawn from the reloaded data.
     */
    private void onToggleConfirmed(MessageDialog messageDialog, SCourseArgu course, boolean shouldDisable) {
        showLoadingView();
        CourseUpdater.updateCanUse(course, !shouldDisable, succeeded -> {
            hideLoading();
            messageDialog.dismiss();
            pagedListView.resetAndLoad();

        });
    }


    private void openMyCourseDetail(SCourseArgu course, View v) {
        MyCourseDetailAcivity.launchWithCourse(getContext2(), course);
    }


    /**
     * Prompt whose confirm action opens the course's detail screen; the other button is added
     * without a listener.
     */
    @Override
    public void showCourseWithTitle(SCourseArgu course, String tip) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setHideCloseBtn(true);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessage(tip);
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_zbcl));
        messageDialog.addConfirmRes(R.string.button_qcl, (v) -> openMyCourseDetail(course, v));
        messageDialog.show();
    }

    /**
     * Delete confirmation that names the course title after a full-width colon in every language.
     * Confirming calls presenter.deleteCourse with the course.
     */
    @Override
    public void showCourseArgu(SCourseArgu course) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setHideCloseBtn(true);
        messageDialog.setMessage(String.format("%1$s：%2$s？", SkinUtils.getString(R.string.button_s_chu), course.title));
        messageDialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));

        messageDialog.addConfirmRes(R.string.button_q_ding, (v) -> {
            presenter.deleteCourse(course);
        });
        messageDialog.show();
    }

    @Override
    public void showTip(String tip1, String tip2) {
        MessageDialog messageDialog = new MessageDialog(getContext2());
        messageDialog.setHideCloseBtn(true);
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        String message = tip1;
        // With a second tip, the two are joined by a blank line and styled through
        // SpanHelper.sizeAndColorFirst in gray at the scaled normal size. For tips A and B the
        // text is A, two newlines, B, and the left alignment span covers all 4 characters. Without
        // a second tip, tip1 shows as plain text.
        if (!TextUtils.isEmpty(tip2)) {
            message = String.format("%1$s\n\n%2$s", tip1, tip2);
            SpannableString message1 = SpanHelper.sizeAndColorFirst(message, tip2, SkinUtils.getColor(R.color.ls_color_gray), ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_normal_font));
            message1.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL), 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            messageDialog.setMessageSpan(message1);
        } else {
            messageDialog.setMessage(message);
        }
        messageDialog.addDefaultButton(SkinUtils.getString(R.string.button_zdl), (v -> messageDialog.dismiss()));
        messageDialog.show();
    }

    /******************************Start CellRenderer****************************
     */

    @Override
    public Class<?> getCellClass() {
        return CourseCardHolder2.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        // A throwaway holder inflates the view; the holder that bindCell uses is the one stored in
        // the view's tag.
        return new CourseCardHolder2().createView(this.getLayoutInflater2(), parent);
    }

    /**
     * Views are recycled, so every bind rewrites all text, colors and visibility and replaces all
     * listeners so they capture the current course. A view whose tag is not a CourseCardHolder2 is
     * left as it is.
     */
    @Override
    public void bindCell(int index, View cellView, SCourseArgu course) {
        if (cellView.getTag() instanceof CourseCardHolder2) {
            CourseCardHolder2 holder = (CourseCardHolder2) cellView.getTag();
            holder.enableText.setText(SkinUtils.getString(R.string.description_sfqy) + colonSeparator);
            holder.loadCover(course);
            holder.nameText.setText(course.title);
            holder.bindPrice(course);
            holder.lectureCountText.setText(SkinUtils.getString(R.string.description_zkjs_sub) + course.number + SkinUtils.getString(R.string.description_jie));

            // The switch shows the current state without animation. The schedule button is enabled
            // and drawn in the theme color only for usable courses; otherwise it uses the
            // place-text color.
            holder.enableSwitch.setCheckedImmediately(course.isCanUse());
            int colorInt;
            if (course.isCanUse()) {
                colorInt = SkinUtils.getColor(R.color.ls_color_theme);
            } else {
                colorInt = SkinUtils.getColor(R.color.ls_color_course_place_text);
            }
            holder.scheduleButton.setEnabled(course.isCanUse());
            holder.scheduleButton.getHelper().p(colorInt);
            holder.scheduleButton.setTextColor(colorInt);

            List<CoursePrice> coursePrices = course.coursePrices;
            // With prices the price arrow is always shown; without them it depends on
            // canViewPrice. onPriceMoreClick uses that same visibility as its gate.
            if (coursePrices != null && !coursePrices.isEmpty()) {
                holder.priceMoreButton.setVisibility(View.VISIBLE);
            } else {
                holder.priceMoreButton.setVisibility(AppBootstrap.userSession.canViewPrice() ? View.VISIBLE : View.GONE);
            }

            ///////////////////////////
            // Set the listeners
            ///////////////////////////
            holder.priceContent.setOnClickListener((v) -> onPriceMoreClick(holder, course, v));
            // A touch listener intercepts the switch instead of a check listener, so touches never
            // reach the switch's own handling.
            holder.enableSwitch.setOnTouchListener((v, event) -> onEnableTouch(course, v, event));
            holder.scheduleButton.setOnClickListener(v -> onScheduleClick(course, v));
            holder.moreButton.setOnClickListener(v -> onMoreClick(holder, course, v));
            holder.itemLayout.setOnClickListener(v -> onDetailClick(course, v));


        }
    }


    /**
     * Opens the edit and delete menu anchored to the card's more button.
     */
    private void onMoreClick(CourseCardHolder2 holder, SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        showCourseMenu(holder.moreButton, course);
    }

    /**
     * The detail screen's result reloads the list only on success.
     */
    private void onDetailClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        CourseDetailActivity.start(getContext2(), course, this::onChargeResult);
    }

    private void onChargeResult(boolean succeeded) {
        if (succeeded) {
            pagedListView.resetAndLoad();
        }
    }


    @Override
    public void setCellVisible(View cellView, boolean visible) {
        // do nothing
    }

    /******************************Start PagedLoader****************************
     */

    @Override
    public void loadPage(int second, int itemsEachPage, ListCallback<SCourseArgu> listCallback) {
        // The page index and size pass straight through. A non-empty keyword switches to the
        // search load, which gets no price bounds.
        if (TextUtils.isEmpty(presenter.searchKeyword)) {
            presenter.loadCoursePage(second, itemsEachPage, maxPrice, minPrice, listCallback::onDataLoaded);
        } else {
            presenter.loadWisdomCourses(second, itemsEachPage, listCallback::onDataLoaded);
        }
    }


    /**
     * Every stop resets the list and loads it again from the first page.
     */
    @Override
    public void onStop() {
        pagedListView.resetAndLoad();
    }

    /********************************************
     * Event handler
     ********************************************/
    @Override
    protected void onRootViewReady() {
        // The list is created only here, after the base class's setup, so pagedListView is null
        // before this call.
        super.onRootViewReady();
        initListView();
    }

    /**
     * The value passed to setTitleRes is the anchor width plus 80, so a 100-pixel button gives
     * 180. It is fixed at 280 when the language is English.
     */
    private void showCourseMenu(View dropView, SCourseArgu course) {
        SheetMenuDialog.SheetMenuBuilder menuBuilder = new SheetMenuDialog.SheetMenuBuilder();
        menuBuilder.addItem(SkinUtils.getString(R.string.button_b_ji_bian), (view) -> onEditClick(course, view));
        menuBuilder.addItem(SkinUtils.getString(R.string.button_s_chu), (view) -> onDeleteClick(course, view));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        int offset = dropView.getWidth() + 80;
        if (AppBootstrap.kidsSetting.language == eLan.en) {
            offset = 280;
        }
        menuBuilder.setTitleRes(offset);
        menuBuilder.setActivityAndAnchor(this.getContext2(), dropView);
        menuBuilder.buildDropDownDimmed();

    }

    private void onDeleteClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        presenter.checkCourseDeletable(course);
    }

    private void onEditClick(SCourseArgu course, View view) {
        ClickTracker.onClick(view);
        checkAndEdit(course);
    }

    /**
     * Page size is 20 and the first page is requested at once. The empty state and the pending
     * task 132 hook, which reloads through onRefreshResult, are set up afterwards.
     */
    private void initListView() {
        setContentBackgroundColor(SkinUtils.getColor(R.color.ls_color_white));

        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);

        pagedListView = new PagedListView<>(getContext2(), this, this, listView, 20);
        pagedListView.loadNextPage();
        pagedListView.showEmptyStateBottom(R.drawable.ls_default_teaching_material_icon, R.string.nodata_message_header_no_course_infomation_yet, R.string.nodata_message_content_no_course_infomation_yet, true, R.string.nodata_message_content_create_stx);
        addPendingTask(132, this::onRefreshResult);
    }

    private void onRefreshResult(int request, Object unused) {
        pagedListView.resetAndLoad();
    }

    /**
     * The create screen starts with the presenter's lecture type, and any result reloads the list
     * regardless of its content.
     */
    public void openCreateCourse() {
        CreateAndUpdateCourseActivity.startWithLectureTypeAndSchedule(getContext2(), presenter.lectureType, true, this::onActivityResult);
    }

    private void onActivityResult(int tag, Intent data) {
        pagedListView.resetAndLoad();
    }

    /**
     * Returning true consumes every touch so the switch never toggles itself. Only ACTION_DOWN
     * opens the dialog, giving one dialog per tap.
     */
    private boolean onEnableTouch(SCourseArgu course, View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            showToggleDialog(course, course.isCanUse());
        }
        return true;
    }

    /**
     * Available courses go to scheduling; others go to ActiveCodeHelper.loadCourseBook with the
     * course id.
     */
    private void onScheduleClick(SCourseArgu course, View v) {
        ClickTracker.onClick(v);
        if (course.isAvailable()) {
            showScheduleMenu(v, course);
        } else {
            ActiveCodeHelper.loadCourseBook(getContext2(), course.id);
        }
    }

    /**
     * Series courses get a menu of four lecture types, offset by 220 and 6 units, both scaled
     * through scaleX. Other courses go straight to scheduling with their own lecture type.
     */
    private void showScheduleMenu(View dropView, SCourseArgu course) {
        // 系列课程-pop展示选项
        if (course.openType == eCourseOpenType.seriesCourses) {
            String[] menuItems = {SkinUtils.getString(R.string.enum_electuretype_offline),
                    SkinUtils.getString(R.string.button_online_one_to_one),
                    SkinUtils.getString(R.string.button_online_one_to_many),
                    SkinUtils.getString(R.string.enum_electuretype_public_course)};
            LSSheetMenu menu = new LSSheetMenu(getContext2(), menuItems);
            menu.setStyle(LSSheetMenu.Style.itemStyle);
            int offset = AppBootstrap.appRuntime.dimenScaler.scaleX(220);
            int yOffset = AppBootstrap.appRuntime.dimenScaler.scaleX(6);
            menu.showAt(dropView, offset, yOffset);

            menu.setOnItemClickListener((parent, view, position, id) -> onScheduleTypeSelected(course, parent, view, position, id));
        } else {
            ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, course.lectureType);
            param.isSmartClassroom = course.openType == eCourseOpenType.seriesCourses;
            ScheduleToCourseV2Activity.startWithParam(getContext2(), param);
        }
    }

    /**
     * Positions follow the menuItems order in showScheduleMenu: 0 offline, 1 one_to_one_live, 2
     * one_to_many_live, 3 public_course; any other position keeps the course's type.
     * isSmartClassroom is true here because this path starts only from the series menu.
     */
    private void onScheduleTypeSelected(SCourseArgu course, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemSelected(parent, view, position, id);

        eLectureType lectureType = course.lectureType;
        switch (position) {
            case 0:
                lectureType = eLectureType.offline;
                break;
            case 1:
                lectureType = eLectureType.one_to_one_live;
                break;
            case 2:
                lectureType = eLectureType.one_to_many_live;
                break;
            case 3:
                lectureType = eLectureType.public_course;
                break;
        }
        ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, lectureType);
        param.isSmartClassroom = course.openType == eCourseOpenType.seriesCourses;

        ScheduleToCourseV2Activity.startWithParam(getContext2(), param);
    }

    /**
     * The smartClassroom list opens the editor directly; other lists first ask the presenter
     * whether the course is in an activity.
     */
    private void checkAndEdit(SCourseArgu course) {
        if (eLectureType.smartClassroom == presenter.lectureType) {
            openCourseEditor(course);
        } else {
            presenter.loadCourseActivity(course.id, (res) -> onActivityChecked(course, res));
        }
    }

    private void onActivityChecked(SCourseArgu course, CourseActivityResponse response) {
        // A null response counts as not being in an activity, so the editor opens; otherwise the
        // user must confirm first.
        if (response == null || !response.data.isInActivity) {
            openCourseEditor(course);
        } else {
            showConfirmDialog((confirmed) -> onEditConfirmed(course, confirmed));
        }
    }

    private void onEditConfirmed(SCourseArgu course, boolean confirmed) {
        if (confirmed) {
            // open the edit page
            openCourseEditor(course);
        }
    }

    /**
     * Only the confirm button calls the listener, always with true. Cancel just dismisses, so
     * onEditConfirmed never receives false from this dialog.
     */
    private void showConfirmDialog(BooleanFinishListener finishListener) {
        MessageDialog messageDialog = MessageDialog.create(getContext2());
        messageDialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        messageDialog.setMessage(SkinUtils.getString(R.string.message_course_in_activity));
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), (v -> messageDialog.dismiss()));
        messageDialog.addConfirmRes(R.string.button_q_ding, (v -> {
            finishListener.onFinish(true);
            messageDialog.dismiss();
        }));
        messageDialog.show();
    }

    /**
     * Like openChargeSetting, turns a live course into public_course on the shared object before
     * editing; success reloads the list.
     */
    private void openCourseEditor(SCourseArgu course) {
        if (course.lectureType == eLectureType.live) {
            course.lectureType = eLectureType.public_course;
        }
        CreateAndUpdateCourseActivity.launchEdit(getContext2(), course, this::onEditResult);
    }

    private void onEditResult(boolean succeeded) {
        if (succeeded) {
            pagedListView.resetAndLoad();
        }
    }


    /**
     * The button toggles between search and cancel. Checked clears the keyword, relabels the
     * button button_s_suo and reports false. Unchecked asks for text in an InputDialog without a
     * length check, and the outcome arrives in onLockPasswordEntered.
     */
    public void onStatusFilterChecked(ColorFiltButton moreBtn, boolean checked, BooleanFinishListener finishListener) {
        if (checked) {
            SkinUtils.setText(moreBtn, R.string.button_s_suo);
            clearKeyword();
            if (finishListener != null) {
                finishListener.onFinish(false);
            }
        } else {
            InputDialog inputDialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkcmcjxss), (input) -> onLockPasswordEntered(finishListener, moreBtn, input));
            inputDialog.setCheckLength(false);
            inputDialog.show();
        }
    }

    private void onLockPasswordEntered(BooleanFinishListener finishListener, ColorFiltButton moreBtn, String input) {
        // Empty input changes nothing: the listener is not called, the label stays and no reload
        // happens. Non-empty input reports true, relabels the button button_q_xiao and starts the
        // search.
        if (!TextUtils.isEmpty(input)) {
            if (finishListener != null) {
                finishListener.onFinish(true);
            }
            SkinUtils.setText(moreBtn, R.string.button_q_xiao);
            setKeyword(input);
        }
    }

    /******************************Start Status Filter****************************
     */
    public boolean hasKeyword() {
        return !TextUtils.isEmpty(searchKeyword);
    }

    /**
     * Both copies change before the reload, since loadPage reads the presenter's keyword.
     */
    public void setKeyword(String keyword) {
        this.searchKeyword = keyword;
        presenter.searchKeyword = keyword;
        pagedListView.resetAndLoad();
    }

    public void clearKeyword() {
        this.searchKeyword = null;
        presenter.searchKeyword = null;
        pagedListView.resetAndLoad();
    }

    /**
     * onReady is called on the list before the reference is dropped, and nothing that reloads may
     * run after this point.
     */
    @Override
    public void release2() {
        super.release2();
        if (pagedListView != null) {
            pagedListView.onReady();
            pagedListView = null;
        }
    }

    @Override
    protected CourseCardPresenter createPresenter() {
        return new CourseCardPresenter();
    }
}
