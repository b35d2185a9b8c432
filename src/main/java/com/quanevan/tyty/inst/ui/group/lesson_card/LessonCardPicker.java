/*
 * Shows a paged, filterable list of courses and lets the user pick them into a map keyed by
 * commodity mapping id. After onRootViewReady creates the paged list with this fragment as its
 * loader and cell model, the list calls loadPage, which queries the ticket service with the
 * current lecture type, keyword and group. bindCell then renders each row's title, type, price and
 * checkbox. The selection map is shared by the row checkboxes, the select-all box and the host,
 * which reads or replaces it, and every change is reported through callback.onSelectionChanged.
 * setKeyword, resetFilter and showSelectAll need the root view to be ready first, and setReadOnly
 * only affects rows bound after it is called.
 */
package com.quanevan.tyty.inst.ui.group.lesson_card;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.IClassHourCommodity;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eBindStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.MainDataHelper;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.courselist.ChargeModeSettingActivity;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.zhy.autolayout.AutoLinearLayout;

import app.ui.fragment.RightBaseFragment2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import resource.SkinUtils;

import ui.paging.PagedListView;
import ui.paging.CellModel;

import app.dialog5.CenteredImageSpan;

import app.session.ListCallback;
import app.session.ServiceResult;

import app.course3.CourseListCell;

import app.course.filter2.SeriesFilter;

import tracking.ClickTracker;

/**
 * 可使用课件选取器
 */
public class LessonCardPicker extends RightBaseFragment2 implements CellModel<SCourseArgu> {
    /**
     * Created in onRootViewReady with page size 20; null before that, so every method touching it
     * needs the root view to be ready.
     */
    private PagedListView<SCourseArgu, ListView> courseList;
    /**
     * Sent to the server by loadPage; only the filter menu changes it, and its position in
     * lectureTypes is passed when the menu is built.
     */
    private eLectureType lectureTypeFilter = eLectureType.all;
    /**
     * Null means no search text; hasKeyword also treats an empty string as no keyword.
     */
    private String keyword = null;

    private CheckBox selectAllBox;

    /**
     * Insertion-ordered selection keyed by getCommodityMapId. Both getters return this same
     * instance, so the host sees changes live, and setSelectedMap replaces it wholesale.
     */
    private LinkedHashMap<String, IClassHourCommodity> selected = new LinkedHashMap<>();
    private SelectLessonCardActivity.SelectCallback callback;
    private boolean readOnly;
    private SGroupInfo group;

    /**
     * While true, the user unchecking the select-all box clears the whole selection.
     * updateSelectAllState sets it false just before unchecking the box itself, so a partial
     * deselection is not wiped; onSelectAllChanged then resets it to true.
     */
    private boolean allSelected = true;

    /**
     * Built on the first menu open and never rebuilt; entry i must describe lectureTypes[i].
     */
    private String[] filterLabels;
    private eLectureType[] lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live,
            eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};

    public LessonCardPicker(BaseActivity baseActivity, SelectLessonCardActivity.SelectCallback callback) {
        super(baseActivity, R.layout.activity_lesson_card_or_course);
        this.callback = callback;
    }

    /**
     * Linear search that falls back to 0, the "all" slot, when the type is absent; for example,
     * offline gives 1.
     */
    private int indexOfLectureType(eLectureType type) {
        for (int index = 0; index < lectureTypes.length; index++) {
            if (lectureTypes[index] == type) {
                return index;
            }
        }
        return 0;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        selectAllBox = (CheckBox) findView(R.id.checkbox);
        // The listener is attached before the list exists, but it only runs once the box changes,
        // after courseList is assigned below.
        selectAllBox.setOnCheckedChangeListener(this::onSelectAllChanged);
        courseList = new PagedListView<>(getHostActivity(), this, this, (PullToRefreshAdapterViewBase) findView(R.id.list), 20);
        courseList.showEmptyStateSimple(R.drawable.ls_default_teaching_material_icon, R.string.title_category, true);
        courseList.resetAndLoad();
        ((AutoLinearLayout) findView(R.id.ll_course_type)).setOnClickListener(this::showFilterMenu);
    }

    private void onSelectAllChanged(CompoundButton buttonView, boolean isChecked) {
        ClickTracker.onCheckedChanged(buttonView, isChecked);
        // Clears every selection, including keys that are not in the currently loaded list.
        if (allSelected && !isChecked) {
            selected.clear();
        }
        allSelected = true;
        // Adds only the items loaded so far; pages not yet fetched are not selected. Existing
        // entries for the same keys are simply overwritten.
        if (isChecked) {
            for (int i = 0; i < courseList.getItems().size(); i++) {
                selected.put(courseList.getItem(i).getCommodityMapId(), courseList.getItem(i));
            }
        }
        // Rebinds the rows so their checkboxes reflect the new map.
        courseList.notifyDataChanged();
        callback.onSelectionChanged();
    }

    public void setKeyword(String keyword) {
        // Any keyword change restarts loading from the first page.
        this.keyword = keyword;
        courseList.resetAndLoad();
        courseList.setStateEnabled(true);
    }

    public void resetFilter() {
        keyword = null;
        courseList.setStateEnabled(true);
        courseList.resetAndLoad();
    }

    @Override
    public Class<?> getCellClass() {
        return CourseListCell.class;
    }

    @Override
    public View createCellView(ViewGroup parent) {
        return CourseListCell.create(parent);
    }

    @Override
    public void setCellVisible(View cellView, boolean visibility) {
    }

    @Override
    public boolean onItemSelected(int index, SCourseArgu data) {
        return false;
    }

    @Override
    public void bindCell(final int index, View cellView, SCourseArgu data) {
        if (cellView.getTag() instanceof CourseListCell) {
            CourseListCell tag = (CourseListCell) cellView.getTag();
            tag.courseTitle.setText(data.title);

            // An offline course with a seriesId other than null or "0" is labelled as
            // smartClassroom, the type the filter menu uses for series courses. For example,
            // seriesId "12" shows smartClassroom, while "0" shows offline.
            if (data.lectureType == eLectureType.offline && data.seriesId != null && !data.seriesId.equals("0")) {
                tag.courseType.setText(CourseTextUtils.getLectureTypeText(eLectureType.smartClassroom));
            } else {
                tag.courseType.setText(CourseTextUtils.getLectureTypeText(data.lectureType));
            }
            //是否选中框
            if (readOnly) {
                // In read-only mode there is no checkbox, and a row tap can only add the course,
                // never remove it.
                tag.checkBox.setVisibility(View.GONE);
                tag.parentLayout.setOnClickListener((view) -> onItemClicked(data, view));
            } else {
                tag.checkBox.setVisibility(View.VISIBLE);
                // Detaching the listener first stops setChecked on a recycled view from firing the
                // previous row's handler during binding.
                tag.checkBox.setOnCheckedChangeListener(null);
                tag.checkBox.setChecked(selected.get(data.getCommodityMapId()) != null);
                // A row tap only toggles the checkbox; the listener set next performs the actual
                // map update.
                tag.parentLayout.setOnClickListener(view -> onRowClicked(data, tag, view));
                tag.checkBox.setOnCheckedChangeListener((view, check) -> onItemCheckChanged(data, view, check));
            }
            List<CoursePrice> coursePrices = data.coursePrices;
            // With no prices, the row shows wuBiJiaPrice, a tappable label and a trailing icon.
            // Tapping opens ChargeModeSettingActivity for this course, and the list reloads if the
            // settings were submitted.
            if (coursePrices == null || coursePrices.size() == 0) {
                String wuBiJiaPrice = SkinUtils.getString(R.string.description_wu);
                SpannableString ss = new SpannableString(wuBiJiaPrice + "   " + SkinUtils.getString(R.string.button_qsz) + "  ");
                Drawable drawable = SkinUtils.getDrawable(R.drawable.btn_financial_text);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The image replaces the final character, one of the two trailing spaces.
                ss.setSpan(new CenteredImageSpan(drawable), ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(SkinUtils.getColor(R.color.ls_color_theme));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        ChargeModeSettingActivity.launch(getHostActivity(), data, true, false, submitted -> {
                            if (submitted) {
                                courseList.resetAndLoad();
                            }
                        });
                    }
                }, wuBiJiaPrice.length(), ss.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tag.price.setText(ss);
                // Without LinkMovementMethod the ClickableSpan never receives taps.
                tag.price.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Only the first price is shown. For example, with three prices the text becomes
                // priceText plus " " plus the formatted count 3, and that suffix is tinted from
                // priceText.length() to the end.
                String priceText = formatPriceText(data, 0);
                String jiaGeTiaoMuText = " ";

                if (data.coursePrices.size() > 1) {
                    jiaGeTiaoMuText += SkinUtils.getFormattedString(R.string.description_pricing_standard_count, data.coursePrices.size());
                }

                SpannableString spannableString = new SpannableString(priceText + jiaGeTiaoMuText);
                if (data.coursePrices.size() > 1) {
                    spannableString.setSpan(new ForegroundColorSpan(SkinUtils.getColor(R.color.ls_color_light)), priceText.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                tag.price.setText(spannableString);
            }

        }
    }

    private void onItemClicked(SCourseArgu course, View view) {
        ClickTracker.onClick(view);
        // Refused courses leave the selection unchanged; a repeated tap just overwrites the same
        // key.
        if (!callback.canSelect(course.getCommodityMapId())) {
            return;
        }
        selected.put(course.getCommodityMapId(), course);
        callback.onSelectionChanged();
    }

    private void onRowClicked(SCourseArgu course, CourseListCell tag, View view) {
        ClickTracker.onClick(view);
        // Because this check runs before toggling, a refused row cannot be toggled either way by a
        // row tap. Its checkbox can still be unchecked directly, since onItemCheckChanged consults
        // canSelect only when checking.
        if (!callback.canSelect(course.getCommodityMapId())) {
            return;
        }
        tag.checkBox.setChecked(!tag.checkBox.isChecked());
    }

    private void onItemCheckChanged(SCourseArgu course, CompoundButton view, boolean checked) {
        ClickTracker.onCheckedChanged(view, checked);
        // A refused check is reverted with the listener detached, to avoid re-entering this
        // handler, and then the same handler is reattached.
        if (checked && !callback.canSelect(course.getCommodityMapId())) {
            view.setOnCheckedChangeListener(null);
            view.setChecked(false);
            view.setOnCheckedChangeListener((v, check) -> onItemCheckChanged(course, v, check));
            return;
        }
        if (checked) {
            selected.put(course.getCommodityMapId(), course);
        } else {
            selected.remove(course.getCommodityMapId());
        }
        // Keeps the select-all box in step before the host is notified.
        updateSelectAllState();
        callback.onSelectionChanged();
    }

    /**
     * Checks the box only when the selection size equals the loaded count and every selected key
     * is among the loaded items. If the counts match but a key is missing, the box is left as it
     * is. For example, with 3 loaded: 3 matching selections check it, while 2 selections uncheck
     * it without clearing anything.
     */
    private void updateSelectAllState() {
        if (selected.size() == courseList.getItems().size()) {
            for (Map.Entry<String, IClassHourCommodity> map : selected.entrySet()) {
                boolean inCurrentFilter = false;
                for (SCourseArgu course : courseList.getItems()) {
                    if (map.getKey().equals(course.getCommodityMapId())) {
                        inCurrentFilter = true;
                        break;
                    }
                }
                if (!inCurrentFilter) {
                    return;
                }
            }
            // Checking the box fires onSelectAllChanged, which re-puts the same loaded items.
            selectAllBox.setChecked(true);
            return;
        }
        allSelected = false;
        selectAllBox.setChecked(false);
    }

    /**
     * Returns the same map as getSelectedCommodities, with the type narrowed so SCourseArgu values
     * can be written.
     */
    public LinkedHashMap<String, ? super SCourseArgu> getSelectedMap() {
        return selected;
    }

    public boolean hasKeyword() {
        return !TextUtils.isEmpty(keyword);
    }

    @SuppressWarnings("unchecked")
    public void setSelectedMap(LinkedHashMap<String, ? extends IClassHourCommodity> selectedMap) {
        // Null is ignored. Otherwise the map is adopted by reference, so the host and this
        // fragment share one instance.
        if (selectedMap == null) {
            return;
        }
        selected = (LinkedHashMap<String, IClassHourCommodity>) selectedMap;
    }

    public void setReadOnly() {
        // There is no way to clear read-only mode, and rows already bound keep their checkboxes
        // until they are rebound.
        readOnly = true;
    }

    public void showSelectAll() {
        selectAllBox.setVisibility(View.VISIBLE);
    }

    private void showFilterMenu(View view) {
        ClickTracker.onClick(view);
        if (filterLabels == null) {
            if (group != null) {
                // With a group, the options depend on its student count compared with the
                // institution's liveStudentUpperLimit. With a count of 1 or less (an empty count
                // counts as 0), all six options appear. Above 1 but within the limit, one-to-one
                // live is dropped, leaving five. Above the limit, both live types are dropped,
                // leaving four. For example, with a limit of 10, 25 students give four options and
                // 5 give five. A non-numeric studentCount makes parseInt throw
                // NumberFormatException.
                int minClassroomSize = AppBootstrap.userSession.institution.liveStudentUpperLimit;
                int groupStudentCount = TextUtils.isEmpty(group.studentCount) ? 0 : Integer.parseInt(group.studentCount);
                if (groupStudentCount > 1) {
                    if (groupStudentCount > 1 && groupStudentCount > minClassroomSize) {
                        filterLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.description_x_shang),
                                MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)};
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.public_course, eLectureType.smartClassroom};
                    } else {
                        filterLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.title_online_one_to_many), SkinUtils.getString(R.string.description_x_shang),
                                MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)};
                        lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};
                    }
                } else {
                    filterLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.title_online_one_to_one), SkinUtils.getString(R.string.title_online_one_to_many), SkinUtils.getString(R.string.description_x_shang),
                            MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)};
                    lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};
                }


            } else {
                if (filterLabels == null) {
                    filterLabels = new String[]{SkinUtils.getString(R.string.description_q_bu), SkinUtils.getString(R.string.description_x_xia), SkinUtils.getString(R.string.title_online_one_to_one), SkinUtils.getString(R.string.title_online_one_to_many), SkinUtils.getString(R.string.description_x_shang),
                            MainDataHelper.getItemTitle(eMainItemActionType.seriesCourses)};
                }
                lectureTypes = new eLectureType[]{eLectureType.all, eLectureType.offline, eLectureType.one_to_one_live, eLectureType.one_to_many_live, eLectureType.public_course, eLectureType.smartClassroom};
            }
        }
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        // The label index also indexes lectureTypes, so both arrays must keep the same length and
        // order. The series-courses entry is the smartClassroom type, last in every list.
        for (int i = 0; i < filterLabels.length; i++) {
            int index = i;
            // The series entry is skipped when the subject config has no series courses; the
            // indices stay aligned because i indexes both arrays.
            if (lectureTypes[i] != eLectureType.smartClassroom || AppBootstrap.subjectModelConfig.hasSeriesCourses()) {
                builder.addItem(filterLabels[i], new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Choosing an option replaces the filter and reloads from the first page.
                        lectureTypeFilter = lectureTypes[index];
                        courseList.resetAndLoad();
                    }
                });
            }
        }
        builder.setDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        builder.setStyle(LSSheetMenu.Style.itemStyle);
        builder.setWidth(220);
        builder.setActivityAndAnchor(getHostActivity(), view);
        // Passes the current filter's position in lectureTypes to the builder.
        builder.buildWithOffset(indexOfLectureType(lectureTypeFilter));
    }

    @Override
    public void loadPage(int pageIndex, int pageSize, ListCallback<SCourseArgu> callback) {
        // A null group id is sent when there is no group. The results pass through SeriesFilter
        // and then filterValidReleases before reaching the list, and updateSelectAllState runs
        // after both success and failure.
        ServiceRegistry.ticketService.listCoursesWithFlags(lectureTypeFilter, pageIndex, pageSize, keyword, group == null ? null : group.getID(),
                eBindStatus.all, 1, 0, (response, error) -> {
                    if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, error, SkinUtils.getString(R.string.description_hqkc))) {
                        callback.onDataLoaded(filterValidReleases(SeriesFilter.filterCourses(response.courses)), null);
                        updateSelectAllState();
                    } else {
                        callback.onDataLoaded(null, new ServiceResult(error));
                        updateSelectAllState();
                    }
                });
    }

    /**
     * Drops courses whose releaseId equals any of the five listed values and keeps everything
     * else, including a null releaseId, since equals is called on the literal. A null list yields
     * an empty list.
     */
    private List<SCourseArgu> filterValidReleases(List<SCourseArgu> courses) {
        List<SCourseArgu> validCourses = new ArrayList<>();
        if (courses != null) {
            for (SCourseArgu course : courses) {
                if (!"86147".equals(course.releaseId) && !"86100".equals(course.releaseId)
                        && !"85980".equals(course.releaseId) && !"85978".equals(course.releaseId)
                        && !"85869".equals(course.releaseId)) {
                    validCourses.add(course);
                }
            }
        }
        return validCourses;
    }

    public LinkedHashMap<String, IClassHourCommodity> getSelectedCommodities() {
        return selected;
    }

    /**
     * whichPrice indexes coursePrices, which must be non-empty. A quantity of exactly 1 shows the
     * unit price with the type name. Otherwise it shows the total price, with the quantity
     * prefixed to the type name; for example, quantity 10 and total 500 give "500" and "10"
     * followed by the type name. The price count is passed as a third format argument.
     */
    private String formatPriceText(SCourseArgu course, int whichPrice) {
        String priceText;
        CoursePrice coursePrice = course.coursePrices.get(whichPrice);
        if (coursePrice.getQuantity().doubleValue() == 1) {
            priceText = String.format(SkinUtils.getString(R.string.description_p_o_price), PriceFormat.companion.formatNullableDouble(coursePrice.getPrice()), coursePrice.getPriceType().getTypeName(), course.coursePrices.size());
        } else {
            priceText = String.format(SkinUtils.getString(R.string.description_p_o_price), PriceFormat.companion.formatNullableDouble(coursePrice.getTotalPrice()),
                    PriceFormat.companion.formatNullableDouble(coursePrice.getQuantity()) + coursePrice.getPriceType().getTypeName(), course.coursePrices.size());
        }
        return priceText;
    }
}
