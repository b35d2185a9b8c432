/*
 * Shows a paged, pull-to-refresh list of course cards and routes each card's buttons to
 * scheduling, editing, pricing, book editing and deletion flows. The presenter holds the query
 * state. searchName is set only by the series constructor; it switches loading to the series
 * source and hides the header bar. searchKeyword is set through the lock button's password dialog.
 * The fragment is its own PagedLoader and CellRenderer, so the PagedListView asks it for pages of
 * 20, for cell views and for bindings. Edit and charge-mode flows first ask the presenter whether
 * the course is in an activity and warn before going on; results from the create, edit and
 * charge-mode screens reload the list in place.
 */
package app.course.manager;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanevan.tyty.inst.customView.PullToRefreshListView;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.CourseActivityResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.service.social.model.offlineCourse.SeriesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ConfirmDialog;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.iRightBaseViewListener;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.courselist.CreateAndUpdateCourseActivity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.model.CourseCardPresenter;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;

import app.course2.CourseSelectView;
import app.handler.Callback;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;
import app.lecture2.ActiveCodeHelper;
import app.session.ListCallback;
import app.session.PagedLoader;
import app.ui.fragment.HeaderTitleFragment;
import app.ui.fragment.RightBaseFragment2;
import ui.paging.CellRenderer;
import ui.paging.PagedListView;

import callback.BooleanFinishListener;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CourseCardView extends RightBaseFragment2<CourseSelectView, CourseCardPresenter> implements PagedLoader<SCourseArgu>, CellRenderer<SCourseArgu>, CourseSelectView {
    private final String title;

    private ColorFiltButton lockButton;
    /**
     * Holds the keyword last entered in the lock dialog. A non-empty value means the keyword is
     * applied to the presenter and the lock button shows the cancel label.
     */
    private String password;

    private PagedListView<SCourseArgu, ListView> listHelper;
    private boolean canEdit;
    private boolean isSmartClassroom;

    /**
     * Delegates to the series constructor first, so the title and presenter fields are set before
     * the flag is stored.
     */
    public CourseCardView(BaseActivity context, eLectureType lectureType, SeriesResponse.Series series, boolean isSmartClassroom) {
        this(context, lectureType, series);
        this.isSmartClassroom = isSmartClassroom;
    }

    public CourseCardView(BaseActivity context, eLectureType lectureType, SeriesResponse.Series series) {
        super(context);

        // Must run before the presenter fields below are written, because the presenter is created
        // here.
        ensurePresenter();

        // A non-empty searchName makes loadPage use the series source and makes initBottomBar skip
        // the header, so lockButton is never assigned in this form.
        presenter.searchName = series.getSeriesId();
        presenter.lectureType = lectureType;
        this.title = series.getSeriesTitle();
    }

    public CourseCardView(BaseActivity context, eLectureType lectureType, String title, boolean canEdit) {
        super(context);

        ensurePresenter();

        presenter.lectureType = lectureType;
        this.title = title;
        this.canEdit = canEdit;
    }

    @Override
    protected CourseCardPresenter createPresenter() {
        return new CourseCardPresenter();
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        initBottomBar();
        initList();
    }

    /**
     * The header is built only when searchName is empty. The back listener is attached only when
     * canEdit is true, and the create button only when the session allows creating.
     */
    private void initBottomBar() {
        if (TextUtils.isEmpty(presenter.searchName)) {
            HeaderTitleFragment titleFragment = new HeaderTitleFragment(title, canEdit);
            addHeaderView(titleFragment);
            if (canEdit) {
                titleFragment.setBackClickListener(v -> onBackClick(v));
            }

            if (AppBootstrap.userSession.canCreate()) {
                titleFragment.addRightButton(SkinUtils.getString(R.string.button_c_jian)).setOnClickListener(v -> onAddClick(v));
            }

            this.lockButton = titleFragment.addRightButton(SkinUtils.getString(R.string.button_s_suo));
            this.lockButton.setOnClickListener(v -> onLockClick(v));
        }
    }

    private void initList() {
        PullToRefreshListView listView = (PullToRefreshListView) createContentView(iRightBaseViewListener.eContentStyle.ePullToRefreshList);
        listView.setDividerHeight(0);

        // The fragment is passed as both loader and renderer, and 20 is the limit handed to
        // loadPage. The first page is requested before the empty-state view is configured.
        this.listHelper = new PagedListView<>(getContext2(), this, this, listView, 20);
        listHelper.loadNextPage();

        this.listHelper.showHomeworkEmpty(R.drawable.ls_default_teaching_material_icon,
                R.string.nodata_message_header_no_course_infomation_yet,
                R.string.nodata_message_content_no_course_infomation_yet,
                R.string.nodata_message_content_create_stx);

        // Reload the list once the wisdom activation has succeeded
        this.addPendingTask(132, new Callback() {
            @Override
            public void onMessage(int id, Object object) {
                logging.Logger2.log("wisdom", "CourseCardSubview NOTIFY_WISDOM_ACTIVE_SUCCESS 刷新数据");
                listHelper.refreshKeepPosition();
            }
        });
    }

    @Override
    public void loadPage(int offset, int limit, ListCallback<SCourseArgu> listener) {
        // Series views (non-empty searchName) load every page, including offset 0, through
        // loadWisdomCourses; all other views use loadFirstCoursePage.
        if (TextUtils.isEmpty(presenter.searchName)) {
            presenter.loadFirstCoursePage(offset, limit, listener::onDataLoaded);
        } else {
            presenter.loadWisdomCourses(offset, limit, listener::onDataLoaded);
        }
    }

    @Override
    public void showTip(final String title, final String tip) {
        final ConfirmDialog dlg = new ConfirmDialog(getContext2());
        // With a non-empty tip the text is the title, a blank line, then the tip, and only the
        // leading title is resized and recolored. With an empty tip only the title is shown; the
        // single button just dismisses.
        if (!TextUtils.isEmpty(tip)) {
            dlg.setRichMessage(SpanHelper.sizeAndColorFirst(
                    String.format("%1$s\n\n%2$s", title, tip), title,
                    SkinUtils.getColor(R.color.ls_color_black),
                    ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_normal_font)));
        } else {
            dlg.setMessage(title);
        }
        dlg.addButtonDefault(SkinUtils.getString(R.string.button_zdl), v -> {
            dlg.dismiss();
        });
        dlg.show();
    }

    @Override
    public void showCourseWithTitle(SCourseArgu argu, String name) {
    }

    @Override
    public void showCourseArgu(SCourseArgu argu) {
        // Confirms a deletion: cancel closes with no action, confirm hands the course to
        // presenter.deleteCourse. The message joins the delete label and the course title.
        MessageDialog dialog = new MessageDialog(getContext2());
        dialog.setMessage(String.format("%1$s：%2$s？", SkinUtils.getString(R.string.button_s_chu), argu.title));
        dialog.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmRes(R.string.button_q_ding, v -> {
            presenter.deleteCourse(argu);
        });
        dialog.show();
    }

    @Override
    public void refreshCourse() {
        listHelper.refreshKeepPosition();
    }

    public boolean hasPassword() {
        return !TextUtils.isEmpty(password);
    }

    public void setLockedState(boolean locked) {
        setLocked(locked, null);
    }

    /**
     * The flag describes the current state, not the target. True clears the keyword, restores the
     * lock label, reloads the full list and reports false. False opens the password dialog and
     * waits. onLockClick passes hasPassword(), so each click toggles.
     */
    public void setLocked(boolean locked, BooleanFinishListener listener) {
        if (locked) {
            SkinUtils.setText(lockButton, R.string.button_s_suo);
            clearPassword();
            if (listener != null) {
                listener.onFinish(false);
            }
        } else {
            InputDialog dialog = new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_qsrkcmcjxss), password -> onPasswordEntered(listener, password));
            // Length checking is off, so any non-empty entry is accepted by onPasswordEntered.
            dialog.setCheckLength(false);
            dialog.show();
        }
    }

    private void onBackClick(View v) {
        ClickTracker.onClick(v);
        getContext2().onBackPressed();
    }

    private void onAddClick(View v) {
        ClickTracker.onClick(v);
        openNewCourseEditor();
    }

    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        setLockedState(hasPassword());
    }

    /**
     * An empty entry does nothing: the listener is not called and the list keeps its current
     * query.
     */
    private void onPasswordEntered(BooleanFinishListener listener, String password) {
        if (!TextUtils.isEmpty(password)) {
            if (listener != null) {
                listener.onFinish(true);
            }
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
            setPassword(password);
        }
    }

    /**
     * The keyword is stored on the presenter before resetAndLoad, so the reload from the first
     * page runs with it. clearPassword mirrors this with null and turns back on the state that
     * this method turns off.
     */
    public void setPassword(String password) {
        this.password = password;
        presenter.searchKeyword = password;
        listHelper.setStateEnabled(false);
        listHelper.resetAndLoad();
    }

    public void clearPassword() {
        this.password = null;
        presenter.searchKeyword = null;
        listHelper.setStateEnabled(true);
        listHelper.resetAndLoad();
    }

    public void openNewCourseEditor() {
        CreateAndUpdateCourseActivity.startWithLectureTypeAndSchedule(getContext2(), presenter.lectureType, true,
                (code, data) -> refreshAfterResult(code, data));
    }

    /**
     * Ignores the request code and result data; any return from the editor reloads the list in
     * place.
     */
    private void refreshAfterResult(int requestCode, Intent intent) {
        listHelper.refreshKeepPosition();
    }

    // ## ------ 课表 ------

    private void onScheduleTypeSelected(SCourseArgu argu, AdapterView parent, View view, int position, long id) {
        // Menu positions follow the option order built in showScheduleOptions: 0 offline, 1
        // one-to-one live, 2 one-to-many live, 3 public course. Any other position keeps the
        // course's own type; picking the third option (position 2) schedules it as
        // one_to_many_live. The menu opens only for series courses, so isSmartClassroom is always
        // true here.
        ClickTracker.onItemClick(parent, view, position, id);
        eLectureType lectureType = argu.lectureType;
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
        ScheduleCourseParam courseParam = new ScheduleCourseParam(argu.id, argu.title, argu.number, lectureType);
        courseParam.isSmartClassroom = (argu.openType == eCourseOpenType.seriesCourses);
        ScheduleToCourseV2Activity.startWithParam(getContext2(), courseParam);
    }

    private void checkSmartClassroom(SCourseArgu argu) {
        // Smart-classroom lists skip the activity check and open the editor at once; other lists
        // first load the course's activity state.
        if (eLectureType.smartClassroom == presenter.lectureType) {
            openCreateCourse(argu);
        } else {
            presenter.loadCourseActivity(argu.id, activityResponse -> onActivityChecked(argu, activityResponse));
        }
    }

    private void onActivityChecked(SCourseArgu argu, CourseActivityResponse response) {
        // A null response counts as not being in an activity, so the editor opens without a
        // warning.
        if (response != null && response.data.isInActivity) {
            showActivityWarning(confirmed -> openCreateIfConfirmed(argu, confirmed));
        } else {
            openCreateCourse(argu);
        }
    }

    private void openCreateCourse(SCourseArgu argu) {
        // The live-to-public_course change is written onto the item object passed in, the same
        // object the row was bound with.
        if (argu.lectureType == eLectureType.live) {
            argu.lectureType = eLectureType.public_course;
        }
        CreateAndUpdateCourseActivity.launchEdit(getContext2(), argu, confirmed -> refreshOnConfirm(confirmed));
    }

    // ## ------ 删除 ------

    private void onDeleteClick(SCourseArgu argu, View view) {
        ClickTracker.onClick(view);
        // Only asks the presenter to check the course; nothing is removed here.
        presenter.checkCourseDeletable(argu);
    }

    private void refreshOnConfirm(boolean confirmed) {
        if (confirmed) {
            listHelper.refreshKeepPosition();
        }
    }

    // ## ------ 收费模式 ------

    private void onCheckActivityClick(SCourseArgu argu, View view) {
        ClickTracker.onClick(view);
        checkActivity(argu);
    }

    private void onChargeActivityChecked(SCourseArgu argu, CourseActivityResponse response) {
        // Uses the same gate as onActivityChecked, but the confirmed path opens the charge-mode
        // screen instead of the editor.
        if (response != null && response.data.isInActivity) {
            showActivityWarning(confirmed -> openChargeIfConfirmed(argu, confirmed));
        } else {
            openChargeMode(argu);
        }
    }

    private void openChargeMode(SCourseArgu argu) {
        if (argu.lectureType == eLectureType.live) {
            argu.lectureType = eLectureType.public_course;
        }
        ChargeModeSettingActivity.launch(getContext2(), argu, confirmed -> refreshAfterChargeMode(confirmed));
    }

    private void openChargeIfConfirmed(SCourseArgu argu, boolean confirmed) {
        if (confirmed) {
            openChargeMode(argu);
        }
    }

    private void openCreateIfConfirmed(SCourseArgu argu, boolean confirmed) {
        if (confirmed) {
            openCreateCourse(argu);
        }
    }

    private void refreshAfterChargeMode(boolean changed) {
        if (changed) {
            listHelper.refreshKeepPosition();
        }
    }

    // ## ------ 活动校验 ------

    private void checkActivity(SCourseArgu argu) {
        presenter.loadCourseActivity(argu.id, activityResponse -> onChargeActivityChecked(argu, activityResponse));
    }
    /**
     * Cancel only dismisses, so the listener is called only on confirm and only with true; it
     * never receives false from this dialog.
     */
    private void showActivityWarning(BooleanFinishListener listener) {
        MessageDialog dialog = MessageDialog.create(getContext2());
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_course_in_activity));
        dialog.addButton(SkinUtils.getString(R.string.button_q_xiao), v -> dialog.dismiss());
        dialog.addConfirmRes(R.string.button_q_ding, v -> {
            listener.onFinish(true);
            dialog.dismiss();
        });
        dialog.show();
    }

    /* handlers */
    private void onOpenClick(SCourseArgu argu, View v) {
        ClickTracker.onClick(v);
        // Courses that are not available, the same ones whose cell shows the lock image, go to the
        // activation-code book loader instead of scheduling.
        if (argu.isAvailable()) {
            showScheduleOptions(v, argu);
        } else {
            ActiveCodeHelper.loadCourseBook(getContext2(), argu.id);
        }
    }

    private void showScheduleOptions(View anchorView, SCourseArgu argu) {
        // Series courses let the user pick the lecture type before scheduling
        if (argu.openType == eCourseOpenType.seriesCourses) {
            String[] optionTexts = new String[]{
                    SkinUtils.getString(R.string.enum_electuretype_offline),
                    SkinUtils.getString(R.string.button_online_one_to_one),
                    SkinUtils.getString(R.string.button_online_one_to_many),
                    SkinUtils.getString(R.string.enum_electuretype_public_course)
            };
            LSSheetMenu menu = new LSSheetMenu(getContext2(), optionTexts);
            menu.setStyle(LSSheetMenu.Style.itemStyle);
            menu.showAtView(anchorView, AppBootstrap.appRuntime.dimenScaler.scaleX(220), AppBootstrap.appRuntime.dimenScaler.scaleX(6));
            menu.setOnItemClickListener((parent, view, position, id) -> onScheduleTypeSelected(argu, parent, view, position, id));
        } else {
            // Non-series courses are scheduled with their own lecture type, and isSmartClassroom
            // is always false on this path.
            ScheduleCourseParam courseParam = new ScheduleCourseParam(argu.id, argu.title, argu.number, argu.lectureType);
            courseParam.isSmartClassroom = (argu.openType == eCourseOpenType.seriesCourses);
            ScheduleToCourseV2Activity.startWithParam(getContext2(), courseParam);
        }
    }

    private void onItemClick(SCourseArgu argu, View view) {
        ClickTracker.onClick(view);
        showCourseDetail(argu);
    }

    private void showCourseDetail(SCourseArgu argu) {
        // The last argument is true only in the series form, where searchName is set.
        ShowCourseDialog dialog = new ShowCourseDialog(getContext2(), argu, !TextUtils.isEmpty(presenter.searchName));
        dialog.show();
    }

    @Override
    public View createCellView(ViewGroup parent) {
        CourseCardCell cell = new CourseCardCell();
        // Passes true for the cell layout only when the list's lecture type is smartClassroom.
        return cell.createView(getLayoutInflater2(), parent, eLectureType.smartClassroom == presenter.lectureType);
    }

    @Override
    public Class<?> getCellClass() {
        return CourseCardCell.class;
    }

    @Override
    public void setCellVisible(View view, boolean visible) {
    }

    @Override
    public void bindCell(int index, View cellView, SCourseArgu item) {
        // Cells whose tag is not a CourseCardCell are left untouched. Listeners are set again on
        // every bind because rows are reused and each lambda captures the current item.
        if (cellView.getTag() instanceof CourseCardCell) {
            CourseCardCell holder = (CourseCardCell) cellView.getTag();
            holder.bindCover(item);
            holder.titleView.setText(item.title);
            holder.setCreator(item.creator);
            holder.bindPricing(item);
            holder.bindNumberState(item);
            if (item.isAvailable()) {
                // INVISIBLE rather than GONE keeps the lock's space, so rows for available and
                // unavailable courses lay out alike.
                holder.lockImage.setVisibility(View.INVISIBLE);
            } else {
                holder.lockImage.setVisibility(View.VISIBLE);
            }
            holder.titleView.setOnClickListener(v -> onItemClick(item, v));
            // Taps on the cover and the smart cover are both forwarded to the title's click, which
            // opens the course detail; a tap on the price total goes to the more icon.
            holder.coverImage.setOnClickListener(v -> forwardToTitleClick(holder, v));
            holder.smartCoverImage.setOnClickListener(v -> forwardToEditClick(holder, v));
            holder.pricingTotalView.setOnClickListener(v -> forwardToPriceClick(holder, v));
            holder.pricingMoreIcon.setOnClickListener(v -> onPriceClick(item, v));
            holder.editPriceView.setOnClickListener(v -> onCheckActivityClick(item, v));
            holder.editCourseView.setOnClickListener(v -> onEditCourseClick(item, v));
            // editBookView leads through onEditPriceClick to openEditCourse, the book or outline
            // editor, while editPriceView leads to the charge-mode flow.
            holder.editBookView.setOnClickListener(v -> onEditPriceClick(item, v));
            holder.deleteView.setOnClickListener(v -> onDeleteClick(item, v));
            holder.arrangeView.setOnClickListener(v -> onOpenClick(item, v));
        }
    }

    private static void forwardToTitleClick(CourseCardCell cell, View v) {
        ClickTracker.onClick(v);
        cell.titleView.callOnClick();
    }

    private static void forwardToEditClick(CourseCardCell cell, View v) {
        ClickTracker.onClick(v);
        cell.titleView.callOnClick();
    }
    private static void forwardToPriceClick(CourseCardCell cell, View v) {
        ClickTracker.onClick(v);
        cell.pricingMoreIcon.callOnClick();
    }

    private void onEditPriceClick(SCourseArgu item, View v) {
        ClickTracker.onClick(v);
        openEditCourse(item);
    }

    private void onEditCourseClick(SCourseArgu item, View v) {
        ClickTracker.onClick(v);
        checkSmartClassroom(item);
    }

    private void onPriceClick(SCourseArgu item, View v) {
        ClickTracker.onClick(v);
        List<CoursePrice> prices = item.coursePrices;
        // A null or empty price list opens nothing; the forwarded price-total tap ends here too.
        if (prices == null || prices.size() < 1) {
            return;
        }
        CoursePricingDialog.showPricingDialog(getContext2(), item);
    }

    private void openEditCourse(SCourseArgu argu) {
        // Smart-classroom lists load the book list first and open the outline screen with it;
        // other lists go straight to the book editor with the course id and number.
        if (eLectureType.smartClassroom.equals(presenter.lectureType)) {
            presenter.loadCourseBookList(argu.id, (data) -> openCourseOutline(argu, data));
        } else {
            EditBooksParameter.edit(getContext2(), argu.id, argu.number);
        }
    }

    private void openCourseOutline(SCourseArgu argu, CourseBookListResponse list) {
        CourseParam params = new CourseParam(argu.id, argu.appBackPhotoUrl, null, list);
        CourseOutlineActivity.start(getContext2(), params);
    }

    @Override
    public void release2() {
        super.release2();

        // The null check and reset make a second release call do nothing further for the list.
        if (this.listHelper != null) {
            listHelper.onReady();
            listHelper = null;
        }
    }
}
