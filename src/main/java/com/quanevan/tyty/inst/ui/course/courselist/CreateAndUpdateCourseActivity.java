/*
 * Builds and runs the screen that creates a new course or edits an existing one. onCreate reads
 * the course, lecture type, group and permission flags from the launching intent, then initView
 * wires every input to the shared SCourseArgu in course. Price choices come back from
 * ChargeModeSettingActivity into coursePriceList and are redrawn by refreshPrices and
 * rebuildPriceViews. Saving runs in a fixed order: save validates and normalises the input,
 * uploadCover uploads a newly picked cover, and then submitCourse creates a new course or
 * CourseUpdater updates an existing one. After a successful save the screen either returns the
 * result or opens scheduling, and then it finishes.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.order.model.ePeriodType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBook;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeEntry;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;
import com.quanevan.tyty.inst.ui.course.deal.way.PriceFormat;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.custom.RAutoLinearLayout;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.course2.CoursePriceOption;
import app.course2.SimpleTextWatcher;
import app.course.manager.CourseUpdater;
import app.ui.drawable.DrawableUtils;
import app.helper.ViewStyleHelper;
import tracking.ClickTracker;
import app.util.GsonUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * Edits its own SCourseArgu in place; the presence or absence of a course in the intent decides
 * between create mode and edit mode.
 */
public class CreateAndUpdateCourseActivity extends BaseActivity {

    //是否能选备课题型
    private boolean canSelectLectureType;

    /**
     * Title input, capped at 30 characters by EditTextLimiter; save reads it back into
     * course.title.
     */
    private EditText titleEdit;
    private EditText descEdit;
    /**
     * Shows the "length/limit" counter for descEdit, updated by the limiter callback and set once
     * in initView.
     */
    private TextView descLimitText;

    /**
     * Decrement control for the lecture count; its icon switches to the disabled drawable whenever
     * the count is 1 or lower.
     */
    private ImageView reduceButton;
    /**
     * Lecture-count input whose text watcher keeps course.number in step with what is typed.
     */
    private EditText numberEdit;
    /**
     * Shows how many lectures already have books, as a pair (added count, total lectures); written
     * by refreshLectureCount and loadLectureIndex.
     */
    private TextView addedBooksText;
    private ColorFiltButton booksButton;

    /**
     * Row that opens the charge mode settings; visible only while the "priced" radio is selected.
     */
    private AutoLinearLayout priceEditLayout;
    private RadioButton priceNoRadio;
    private RadioButton priceYesRadio;
    /**
     * Arrow shown next to the lecture type field only when the type may be changed; tapping it
     * forwards to the type field's click handler.
     */
    private ImageView selectIcon;

    private InputMethodManager inputMethodManager;
    /**
     * Corner radius for the rounded edit-box backgrounds, scaled from 8 by the app's dimension
     * scaler.
     */
    private final int cornerRadius = AppBootstrap.appRuntime.dimenScaler.scaleX(8);

    private boolean isNewCourse;//是否新建

    /**
     * True only for an existing course whose openType is seriesCourses; such a course is shown
     * read-only apart from the book outline.
     */
    private boolean isSeriesCourse;//是否系列课程
    /**
     * Controls whether the save-and-schedule button is shown; taken from the kCanSchedule extra
     * and false when that extra is absent.
     */
    private boolean canSchedule;//是否安排上课
    /**
     * Group passed by the group launchers; its student counts decide whether one-to-one live is
     * offered as a lecture type.
     */
    private SGroupInfo groupInfo;

    /**
     * The course being created or edited; it is never null once onCreate has run, because a blank
     * one is created for new courses.
     */
    private SCourseArgu course;
    /**
     * Besides showing the cover, its tag holds the local path of a newly picked image until
     * uploadCover has uploaded it.
     */
    private RoundImageView coverImage;
    private RAutoLinearLayout coverLayout;

    /**
     * Flat list rebuilt by refreshPrices: one header entry per price period type, followed by that
     * type's priced options.
     */
    private List<ChargeEntry> chargeEntries = new ArrayList<>();
    private AutoLinearLayout priceLayout;
    /**
     * The three outer containers (per lecture, per month, per day) are shown or hidden by
     * updateDividers, depending on which price types exist.
     */
    private LinearLayout periodOuterContainer;
    private LinearLayout monthOuterContainer;
    private LinearLayout dayOuterContainer;
    /**
     * Detail rows (name, total, quantity) for each price type; cleared and refilled by
     * rebuildPriceViews.
     */
    private LinearLayout periodParent;
    private LinearLayout monthParent;
    private LinearLayout dayParent;
    /**
     * The first divider is shown only when the per-lecture and per-month groups are both visible;
     * the second whenever the per-day group sits next to another group.
     */
    private View firstDividerLine;
    private View secondDividerLine;
    /**
     * Short "price per unit" rows for each price type, filled in parallel with the detail rows.
     */
    private LinearLayout periodPriceParent;
    private LinearLayout monthPriceParent;
    private LinearLayout dayPriceParent;
    private AutoLinearLayout priceBaseLayout;

    /**
     * Current price list; it starts as course.coursePrices, is replaced by results from the charge
     * settings screen, and is sent on save.
     */
    private List<CoursePrice> coursePriceList = new ArrayList<>();

    /**
     * Set by user edits so that confirmExit can ask before discarding changes; initial values are
     * filled in before the watchers are attached, so loading alone does not set it.
     */
    private boolean hasChanges = false;

    /**
     * Opens the screen in create mode for a group, with no preset lecture type; lecture type
     * selection stays allowed and scheduling stays hidden because those extras are absent.
     */
    public static void startForGroup(BaseActivity activity, SGroupInfo group, ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreateAndUpdateCourseActivity.class);
        intent.putExtra("kGroupInfo", group);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Create mode for a group, with an optional preset lecture type and an explicit flag for
     * whether the user may change it.
     */
    public static void startWithLectureType(BaseActivity activity,
                                            SGroupInfo group,
                                            eLectureType lectureType,
                                            boolean isCanSelectLectureType,
                                            ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreateAndUpdateCourseActivity.class);
        intent.putExtra("kGroupInfo", group);
        if (lectureType != null) {
            AppUtils.putJsonExtra(intent, lectureType);
        }
        intent.putExtra("KEY_CAN_SELECT_LECTURE_TYPE", isCanSelectLectureType);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Create mode without a group, so the full list of four lecture types is offered; the caller
     * decides whether the save-and-schedule button appears.
     */
    public static void startWithLectureTypeAndSchedule(BaseActivity activity,
                                                       eLectureType lectureType,
                                                       boolean isCanSchedule,
                                                       ActivityResultDispatcher.ResultCallback callback) {
        Intent intent = new Intent(activity, CreateAndUpdateCourseActivity.class);
        if (lectureType != null) {
            AppUtils.putJsonExtra(intent, lectureType);
        }
        intent.putExtra("kCanSchedule", isCanSchedule);
        activity.startActivityWithCallback(intent, callback);
    }

    /**
     * Looks up every view, fills it from course and attaches the listeners. Because course is
     * never null after onCreate, the early return only guards direct calls.
     */
    private void initView() {
        if (course == null) return;

        // A course counts as a series course only if it already has an id, so a new course is
        // never treated as one even when its openType is seriesCourses.
        isSeriesCourse = eCourseOpenType.seriesCourses.equals(course.openType) && !TextUtils.isEmpty(course.id);

        TextView saveButton = (TextView) findView2(R.id.course_edit_tv);

        ImageView smartClassroomCoverImage = (ImageView) findView2(R.id.iv_smart_course_cover);
        coverImage = (RoundImageView) findView2(R.id.course_cover);

        AutoFrameLayout coverContainer = (AutoFrameLayout) findView2(R.id.course_cover_container);

        View InforContainer = findView2(R.id.create_course_container);

        descEdit = (EditText) findView2(R.id.course_desc);
        descEdit.setText(course.desc);
        descLimitText = (TextView) findView2(R.id.course_desc_limit);
        descLimitText.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));

        titleEdit = (EditText) findView2(R.id.create_course_title);
        titleEdit.setHint(String.format(SkinUtils.getString(R.string.description_qsrzynno_enq_s), 30));
        titleEdit.setText(course.title);

        reduceButton = (ImageView) findView2(R.id.iv_reduce);
        ImageView addButton = (ImageView) findView2(R.id.iv_add);
        AutoLinearLayout chargeLayout = (AutoLinearLayout) findView2(R.id.ll_charge_contarin);
        EditText typeEdit = (EditText) findView2(R.id.create_course_type_name);
        numberEdit = (EditText) findView2(R.id.course_number_et);
        booksButton = (ColorFiltButton) findView2(R.id.course_edit_books);
        addedBooksText = (TextView) findView2(R.id.tv_added_books);
        priceEditLayout = (AutoLinearLayout) findView2(R.id.ll_edit_price);
        priceNoRadio = (RadioButton) findViewById(R.id.rb_price_no);
        priceYesRadio = (RadioButton) findViewById(R.id.rb_price_yes);
        coverLayout = (RAutoLinearLayout) findViewById(R.id.ll_edit_cover);
        priceLayout = (AutoLinearLayout) findViewById(R.id.ll_price);
        periodOuterContainer = (LinearLayout) findView2(R.id.ll_class_period_out_container);
        monthOuterContainer = (LinearLayout) findView2(R.id.ll_class_month_out_container);
        dayOuterContainer = (LinearLayout) findView2(R.id.ll_class_day_out_container);
        periodParent = (LinearLayout) findView2(R.id.ll_class_period_parent);
        monthParent = (LinearLayout) findView2(R.id.ll_class_month_parent);
        dayParent = (LinearLayout) findView2(R.id.ll_class_day_parent);
        firstDividerLine = findView2(R.id.view_div_line_first);
        secondDividerLine = findView2(R.id.view_div_line_second);
        periodPriceParent = (LinearLayout) findView2(R.id.ll_class_period_price_parent);
        monthPriceParent = (LinearLayout) findView2(R.id.ll_class_month_price_parent);
        dayPriceParent = (LinearLayout) findView2(R.id.ll_class_day_price_parent);
        selectIcon = (ImageView) findView2(R.id.iv_edit_select);
        priceBaseLayout = (AutoLinearLayout) findView2(R.id.ll_edit_price_base);

        // Hides the dropdown arrow when the lecture type is fixed; the type field's click handler
        // also returns early in that case.
        selectIcon.setVisibility(canSelectLectureType ? View.VISIBLE : View.GONE);

        ViewDrawableUtils.setRadioButtonIcons(priceNoRadio, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);
        ViewDrawableUtils.setRadioButtonIcons(priceYesRadio, R.drawable.ls_alone_select_n, R.drawable.ls_alone_select_p);

        RadioButtonGroup group = new RadioButtonGroup();
        group.addButton(priceNoRadio, priceNoRadio.getId());
        group.addButton(priceYesRadio, priceYesRadio.getId());
        // The group reports the selected button id. Choosing "priced" shows the price edit row
        // and, if prices already exist, the price summary, and it records the choice on course so
        // that save can require a price list.
        group.setOnSelectedListener(result -> {
            int buttonId = (int) result;
            boolean isYesStatus = buttonId == priceYesRadio.getId();
            priceEditLayout.setVisibility(isYesStatus ? View.VISIBLE : View.GONE);
            priceLayout.setVisibility((isYesStatus && coursePriceList != null && !coursePriceList.isEmpty()) ? View.VISIBLE : View.GONE);
            course.setFixPriced(isYesStatus);
        });

        // New courses start as not priced; existing ones restore their stored fixed-price flag.
        if (isNewCourse) {
            group.checkTag(priceNoRadio.getId());
        } else {
            group.checkTag(course.isFixPriced() ? priceYesRadio.getId() : priceNoRadio.getId());
        }

        addedBooksText.setVisibility(isSeriesCourse ? View.GONE : View.VISIBLE);
        // For limited users, a new course hides the charge section entirely. An existing course
        // shows it only if it is already priced, and hides the price editing controls and disables
        // both radios, so the pricing is read-only.
        if (isNewCourse) {
            chargeLayout.setVisibility(AppBootstrap.userSession.isLimited() ? View.GONE : View.VISIBLE);
        } else {
            if (AppBootstrap.userSession.isLimited()) {
                if (course.isFixPriced()) {
                    chargeLayout.setVisibility(View.VISIBLE);
                } else {
                    chargeLayout.setVisibility(View.GONE);
                }
            } else {
                chargeLayout.setVisibility(View.VISIBLE);
            }
            priceBaseLayout.setVisibility(AppBootstrap.userSession.isLimited() ? View.GONE : View.VISIBLE);
            if (AppBootstrap.userSession.isLimited()) {
                priceEditLayout.setVisibility(View.GONE);
                priceNoRadio.setEnabled(false);
                priceYesRadio.setEnabled(false);
            }

        }
        // The title limiter's callback is empty; only descEdit's limiter updates a visible
        // counter.
        EditTextLimiter.forEditText(titleEdit)
                .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                .setMaxLength(30, (limit, length) -> {
                });

        EditTextLimiter.forEditText(descEdit)
                .setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz))
                .setMaxLength(100, (limit, length) -> {
                    // The limiter passes the current length and the limit, for example "42/100"
                    // after 42 characters.
                    descLimitText.setText(String.format("%s/%s", length, limit));
                });

        // Chooses among three button labels: series course first, then new course, then existing
        // course.
        saveButton.setText(SkinUtils.getString(isSeriesCourse ? R.string.button_ckkc : isNewCourse ? R.string.title_cjkc : R.string.title_xgkc));
        // Sets the initial counter before any typing; for example, a stored description of 12
        // characters shows "12/100".
        descLimitText.setText(String.format("%s/%s", (descEdit.getText() == null) ? "" : descEdit.getText().toString().length(), 100));

        applyEditBoxBackground(titleEdit);

        ArrayList<eLectureType> typeArray = new ArrayList<>();
        // If either student count of the group is above 1, for example studentCount "3",
        // one-to-one live is left out and three types are offered. Without a group, or with at
        // most one student, all four are offered.
        if (this.groupInfo != null && (Integer.parseInt(this.groupInfo.studentCount) > 1 || groupInfo.countStudent > 1)) {
            typeArray.add(eLectureType.offline);
            typeArray.add(eLectureType.one_to_many_live);
            typeArray.add(eLectureType.public_course);
        } else {
            typeArray.add(eLectureType.offline);
            typeArray.add(eLectureType.one_to_one_live);
            typeArray.add(eLectureType.one_to_many_live);
            typeArray.add(eLectureType.public_course);
        }
        // The display strings are built in the same order as typeArray, so a menu position indexes
        // both lists alike.
        ArrayList<String> stringArray = new ArrayList<>();
        for (eLectureType lectureType : typeArray) {
            stringArray.add(CourseTextUtils.getLectureTypeText(lectureType));
        }
        // Shows the preset or stored lecture type, or leaves the field blank when there is none.
        String typeEdittext = SkinUtils.getEnumText(course.lectureType);
        typeEdit.setText(!TextUtils.isEmpty(typeEdittext) ? typeEdittext : "");
        typeEdit.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // When selection is disabled the field still takes the click but shows no menu.
            if (!canSelectLectureType) {
                // 备课题型不能再选择
                return;
            }
            //隐藏键盘
            hideKeyboard();

            LSSheetMenu menu = new LSSheetMenu(getHostActivity(), stringArray);
            menu.setStyle(LSSheetMenu.Style.itemStyle);
            menu.setGravity(LSSheetMenu.PopwindowGravity.Left);
            menu.showAtView(typeEdit, AppBootstrap.appRuntime.dimenScaler.scaleX(220), 0);
            // The chosen position writes the matching enum into course.lectureType, which save
            // requires to be non-null.
            menu.setOnItemClickListener((parent, view, position, id) -> {
                ClickTracker.onItemClick(parent, view, position, id);
                hasChanges = true;
                course.lectureType = typeArray.get(position);
                typeEdit.setText(stringArray.get(position));
            });
        });
        selectIcon.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            typeEdit.performClick();
        });
        // Tapping the background clears focus from both text inputs.
        InforContainer.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            titleEdit.clearFocus();
            descEdit.clearFocus();
        });


        //课程封面
        coverContainer.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            pickCover();
        });

        applyEditBoxBackground(numberEdit);

        // A new course with no count defaults to 1 lecture; an existing course keeps its stored
        // number, even 0.
        if (course.number == 0 && isNewCourse) {
            course.number = 1;
        }
        // Set before the number watcher is attached further down, so this initial value does not
        // mark the form as changed.
        numberEdit.setText(String.valueOf(course.number));
        if (course.number == 1) {
            reduceButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
        }
        // Fills the "books added" text from the lectures held locally; for existing courses,
        // onResume replaces it later with the server count.
        refreshLectureCount();

        booksButton.setText(SkinUtils.getString(R.string.button_tjjc));
        booksButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // A series course only views its outline, after loading its book list. Other courses
            // edit books per lecture using the count currently typed, and nothing happens when
            // that text is empty or fails the integer check.
            if (isSeriesCourse) {
                loadBookList(course.id, this::openCourseOutline);
            } else {
                if (!TextUtils.isEmpty(numberEdit.getText()) && NumberInputUtils.isInteger(numberEdit.getText().toString())) {
                    int count = Integer.parseInt(numberEdit.getText().toString());
                    if (isNewCourse) {
                        // In create mode the lectures are edited locally; the result replaces
                        // course.lectureArr and fixes course.number to the count used.
                        CreateLectureBook.launch(getHostActivity(), count, course.lectureArr, (result) -> {
                            course.number = count;
                            course.lectureArr = new ArrayList<>();
                            course.lectureArr.addAll(result);
                            hasChanges = true;
                            refreshLectureCount();
                        });
                    } else {
                        // In edit mode books are edited on the server side by course id; no result
                        // is handled here, and the count is reloaded by loadLectureIndex in
                        // onResume.
                        EditBooksParameter.edit(getHostActivity(), course.id, count);
                    }
                }

            }

        });
        // The books button is disabled while the course has 0 lectures.
        setButtonEnabled(booksButton, course.number != 0);

        // Numeric input filters are built by NumberInputUtils from the bounds 1 and 1000.
        numberEdit.setFilters(NumberInputUtils.createNumberFilters(1, 1000));
        findView2(R.id.back_btn).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            confirmExit();
        });
        ColorFiltButton enterCourseButton = (ColorFiltButton) findView2(R.id.save_course_model);
        // Save only (justSave = true): returns the saved course to the caller.
        enterCourseButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            save(true);
        });

        ColorFiltButton scheduleCourseButton = (ColorFiltButton) findView2(R.id.save_and_schedule_course_model);
        scheduleCourseButton.setVisibility(canSchedule ? View.VISIBLE : View.GONE);
        // Save and then open scheduling (justSave = false).
        scheduleCourseButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            save(false);
        });


        // A course that is no longer usable cannot be scheduled, even if the launcher allowed
        // scheduling.
        if (!isNewCourse) {
            if (!course.isCanUse()) {
                //作废的课程不能进行安排
                scheduleCourseButton.setVisibility(View.GONE);
            }
        }
        priceEditLayout.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // The result arrives here as ChargeListParam JSON; a cancelled or empty result leaves
            // coursePriceList unchanged.
            ChargeModeSettingActivity.start(this, SettingPriceForCourseDetail.newCreator(coursePriceList), new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {
                    if (resultCode == RESULT_OK && data != null) {
                        ChargeListParam result = AppUtils.getJsonExtraByClass(data, ChargeListParam.class);
                        if (result != null) {
                            coursePriceList = result.getCoursePrices();
                            refreshPrices(coursePriceList);
                        }
                    }
                }
            });
        });

        if (course != null) {
            // Starts from the prices stored on the course; for a new course this is whatever a
            // fresh SCourseArgu holds.
            coursePriceList = course.coursePrices;
            refreshPrices(coursePriceList);
        }

        // A series course is view-only here: title, description, count and cover are disabled and
        // plain saving is hidden. The smart classroom cover shows the snapshot, or a default image
        // when there is none.
        if (isSeriesCourse) {
            titleEdit.setEnabled(false);
            descEdit.setEnabled(false);
            chargeLayout.setVisibility(View.GONE);
            enterCourseButton.setVisibility(View.GONE);
            SkinUtils.setImageResource(coverImage, R.drawable.ls_course_opw_course_bg_cover_phone);
            if (TextUtils.isEmpty(course.snapshotUrl)) {
                SkinUtils.setImageResource(smartClassroomCoverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else {
                AppBootstrap.contentObserver.loadImage(course.snapshotUrl, smartClassroomCoverImage, R.drawable.img_opw_book_error);
            }
            coverContainer.setEnabled(false);
            numberEdit.setEnabled(false);
            booksButton.setText(SkinUtils.getString(R.string.description_look_for_lecture));
            smartClassroomCoverImage.setVisibility(View.VISIBLE);
            coverLayout.setVisibility(View.VISIBLE);
        } else if (!isNewCourse) {
            smartClassroomCoverImage.setVisibility(View.GONE);
            priceBaseLayout.setVisibility(AppBootstrap.userSession.isLimited() ? View.GONE : View.VISIBLE);
            enterCourseButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(course.snapshotUrl)) {
                SkinUtils.setImageResource(coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else {

                // An existing course shows its uploaded snapshot, with the default cover as
                // fallback image.
                AppBootstrap.contentObserver.loadImage(course.snapshotUrl, coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            }
            coverLayout.setVisibility(View.VISIBLE);
        } else {
            enterCourseButton.setVisibility(View.VISIBLE);
        }

        if (isNewCourse) {
            SkinUtils.setImageResource(coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            coverLayout.setVisibility(View.VISIBLE);
        }

        // Reads the current text, with empty counting as 0, and refuses to go below 1. Setting the
        // text fires the number watcher, which also updates course.number and the reduce icon; for
        // example, 2 becomes 1 and the icon switches to the disabled one.
        reduceButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            int number = 0;
            String numberString = numberEdit.getText().toString();
            if (!TextUtils.isEmpty(numberString))
                number = Integer.parseInt(numberString);
            if (number <= 1) {
                reduceButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
                return;
            }
            number -= 1;
            course.number = number;
            hasChanges = true;
            numberEdit.setText(String.valueOf(number));
            refreshLectureCount();
        });

        // Increments with no upper check here; the text set below passes through the watcher like
        // a typed value.
        addButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            int number = 0;
            String numberString = numberEdit.getText().toString();
            if (!TextUtils.isEmpty(numberString))
                number = Integer.parseInt(numberString);
            number++;
            course.number = number;
            hasChanges = true;
            numberEdit.setText(String.valueOf(number));
            refreshLectureCount();
        });

        // Runs for typing and for the +/- buttons alike. Empty text counts as 1 for course.number,
        // and text that does not parse is caught so the previous number is kept.
        numberEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    int number = 1;
                    String numberString = numberEdit.getText().toString();
                    if (!TextUtils.isEmpty(numberString))
                        number = Integer.parseInt(numberString);
                    if (number <= 1) {
                        reduceButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.ls_cannot_reduce));
                    } else {
                        reduceButton.setImageDrawable(SkinUtils.getDrawable(R.drawable.icon_lesson_count_reduce));
                    }
                    course.number = number;
                    hasChanges = true;
                    refreshLectureCount();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Only non-empty text marks a change, so clearing the title entirely does not set
        // hasChanges on its own.
        titleEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                if (!TextUtils.isEmpty(text)) {
                    hasChanges = true;
                }
            }
        });

        descEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();

                if (!TextUtils.isEmpty(text)) {
                    hasChanges = true;
                }
            }
        });
    }

    /**
     * Passes the loaded book list as is; after a failed load loadBookList hands over null.
     */
    private void openCourseOutline(CourseBookListResponse response) {
        CourseParam courseParam = new CourseParam(course.id, course.appBackPhotoUrl,null, response);
        CourseOutlineActivity.start(this.getHostActivity(), courseParam);
    }

    /**
     * Stops at the first failed check and shows a toast for it, in this order: title, lecture
     * type, empty count, count "0", and a missing price list when the course is priced. Only after
     * all checks pass are description, lectures and number written into course and the upload
     * started.
     */
    public void save(boolean byMyself) {
        course.title = AppUtils.getTextOrNull(titleEdit);
        if (TextUtils.isEmpty(course.title)) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }

        if (course.lectureType == null) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.dialog_title_course_type));
            return;
        }

        if (TextUtils.isEmpty(numberEdit.getText())) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_lecturecount));
            return;
        }

        // Matches only the literal text "0".
        if ("0".equals(numberEdit.getText().toString())) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_total_lessons_limit));
            return;
        }

        if (course.isFixPriced()) {
            if (coursePriceList == null || coursePriceList.isEmpty()) {
                ToastUtils.showLongToast(this.getHostActivity(), SkinUtils.getString(R.string.message_please_set_price));
                return;
            }
        }

        course.desc = AppUtils.getTextOrNull(descEdit);

        // Normalises course.lectureArr before it is sent; see filterEmptyBooks.
        filterEmptyBooks(course);

        // Here the count is parsed directly; validation above has already made sure the text is
        // not empty.
        if (numberEdit.getText() != null)
            course.number = Integer.parseInt(numberEdit.getText().toString());

        uploadAndSave(byMyself);
    }

    // 去掉空的课时和课本
    private void filterEmptyBooks(SCourseArgu course) {
        // Rebuilds course.lectureArr without null lectures, lectures with no book list, and null
        // books; the remaining book objects keep their order. When course or its lecture list is
        // null, nothing changes.
        List<SLecture> lectureArr = new ArrayList<>();
        if (course != null && course.lectureArr != null) {
            for (SLecture videoTask : course.lectureArr) {
                if (videoTask == null) continue;
                if (videoTask.lectureBookArr == null) continue;
                List<SLectureBook> newBookItems = new ArrayList<>();
                for (SLectureBook item : videoTask.lectureBookArr) {
                    if (item == null) continue;
                    SLectureBook sLectureBook = new SLectureBook();
                    sLectureBook.papers = new Paper();
                    sLectureBook.papers.contentType = item.papers.contentType;
                    sLectureBook.papers.contentId = item.papers.contentId;

                    //复制item的课本相关属性
                    sLectureBook.lectureBookId = item.lectureBookId;

                    newBookItems.add(item);
                }
                videoTask.lectureBookArr = newBookItems;
                lectureArr.add(videoTask);
            }
            course.lectureArr = lectureArr;
        }
    }

    /**
     * Opens edit mode with the course serialised into the intent. Scheduling is allowed unless the
     * course is a smart classroom or a series course, and the callback receives true only for
     * RESULT_OK.
     */
    public static void launchEdit(BaseActivity activity, SCourseArgu course, BooleanFinishListener callback2) {
        Intent intent = new Intent(activity, CreateAndUpdateCourseActivity.class);
        AppUtils.putJsonExtra(intent, course);
        intent.putExtra("kCanSchedule", course.lectureType != eLectureType.smartClassroom && course.openType != eCourseOpenType.seriesCourses);
        activity.startActivityWithCallback(intent, (resultCode, data) -> {
            if (callback2 != null) {
                callback2.onFinish(resultCode == RESULT_OK);
            }
        });
    }

    /**
     * Sends the course through fetchCourseMeta together with the current coursePriceList. The
     * callback gets true and the server response on success; on failure ErrorHandler handles the
     * message and the callback gets false and null.
     */
    private void submitCourse(SCourseArgu courseArgu, BoolValueCallback<CourseDetailResponse> callback) {
        if (courseArgu != null) {
            if (courseArgu.lectureArr != null) {
                for (SLecture videoTask : courseArgu.lectureArr) {
                    if (videoTask != null && videoTask.lectureBookArr != null) {
                        List<SLectureBook> newBookItems = new ArrayList<>();
                        for (SLectureBook item : videoTask.lectureBookArr) {
                            SLectureBook sLectureBook = new SLectureBook();
                            sLectureBook.papers = new Paper();
                            sLectureBook.papers.contentType = item.papers.contentType;
                            sLectureBook.papers.contentId = item.papers.contentId;

                            //复制item的课本相关属性
                            sLectureBook.ableStuView = item.ableStuView;
                            sLectureBook.lectureBookId = item.lectureBookId;
                            newBookItems.add(item);
                        }
                        videoTask.lectureBookArr = newBookItems;
                    }
                }
            }
        }

        courseArgu.insertCoursePrices = coursePriceList;

        // Runs asynchronously; the uploadAndSave callback dismisses the loading indicator in both
        // outcomes.
        ServiceRegistry.ticketService.fetchCourseMeta(courseArgu, (response, exception) -> {
            if (ErrorHandler.handleErrorWithMessage(CreateAndUpdateCourseActivity.this.getHostActivity(), response, exception, SkinUtils.getString(R.string.tst_c_jian))) {
                callback.onResult(true, response);
            } else {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Regroups prices into chargeEntries and redraws the summary. An empty or null list only hides
     * priceLayout and returns before chargeEntries and the rows are rebuilt, so they keep their
     * earlier contents while hidden.
     */
    private void refreshPrices(List<CoursePrice> prices) {
        if (prices == null || prices.isEmpty()) {
            priceLayout.setVisibility(View.GONE);
            return;
        }

        // 清除
        chargeEntries.clear();

        // Prices are shown only while the course is priced; the radio listener applies the same
        // rule when the choice changes.
        priceLayout.setVisibility(course.isFixPriced() ? View.VISIBLE : View.GONE);

        List<ChargeEntry> schedulePriceOptions = new ArrayList<>();
        List<ChargeEntry> monthPriceOptions = new ArrayList<>();
        List<ChargeEntry> prePayPriceOptions = new ArrayList<>();
        // Each price goes into the bucket of its period type. Groups are then written in the fixed
        // order lecture, month, day, whatever the input order. For example, [day A, lecture B,
        // lecture C] gives: lecture header, B, C, day header, A.
        for (CoursePrice coursePrice : prices) {
            switch (coursePrice.getPriceType()) {
                case ordinary: {
                    ChargeEntry entry = new ChargeEntry(new CoursePriceOption(ePeriodType.ordinary, coursePrice, 1));
                    schedulePriceOptions.add(entry);
                    break;
                }
                case month: {
                    ChargeEntry entry = new ChargeEntry(new CoursePriceOption(ePeriodType.month, coursePrice, 2));
                    monthPriceOptions.add(entry);
                    break;
                }
                case day: {
                    ChargeEntry entry = new ChargeEntry(new CoursePriceOption(ePeriodType.day, coursePrice, 3));
                    prePayPriceOptions.add(entry);
                    break;
                }
            }
        }

        // A header entry (true, null, type) is added before a group only when that group has
        // prices.
        if (schedulePriceOptions.size() > 0) {
            //课时
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.ordinary));
            addChargeEntries(schedulePriceOptions);
        }

        if (monthPriceOptions.size() > 0) {
            //月
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.month));
            addChargeEntries(monthPriceOptions);
        }
        if (prePayPriceOptions.size() > 0) {
            //天
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.day));
            addChargeEntries(prePayPriceOptions);
        }

        rebuildPriceViews(prices);
    }

    /**
     * Numbers the options within one group. For example, two month options get index 0 and 1, each
     * with count 2, which is the position and group size that CoursePriceOption receives.
     */
    private void addChargeEntries(List<ChargeEntry> priceOptions) {
        int length = priceOptions.size();
        for (int i = 0; i < length; i++) {
            ChargeEntry chargeEntry = priceOptions.get(i);
            ((CoursePriceOption) chargeEntry.t).setIndex(i);
            ((CoursePriceOption) chargeEntry.t).setCount(priceOptions.size());
            chargeEntries.add(chargeEntry);
        }
    }

    /**
     * Picks a single image. The local path is stored in the cover's tag and marks a change, but
     * nothing is uploaded until save.
     */
    private void pickCover() {
        MediaSelector.getInstance()
                .single()
                .image()
                .pickImage(getHostActivity(), bigImageUrl -> {
                    hasChanges = true;
                    coverImage.setTag(bigImageUrl);
                    AppBootstrap.contentObserver.showImage(bigImageUrl, coverImage, false);
                    coverLayout.setVisibility(View.VISIBLE);
                });
    }

    /**
     * Uploads the cover only if a new image is waiting in the tag; otherwise it reports success at
     * once. On success the returned URL becomes course.snapshotUrl and the tag is cleared, so a
     * later save does not upload it again; on failure the tag stays for a retry.
     */
    private void uploadCover(BooleanFinishListener callback) {
        if (coverImage.getTag() != null) {
            showLoadingOnUi();
            String bookCoverUrl = (String) coverImage.getTag();

            ShowPercentProgress progress = new ShowPercentProgress(getHostActivity());
            ServiceRegistry.uploadService.upload(bookCoverUrl,
                    (serialNumber, currentSize, totalSize) -> {
                        // Forwards byte progress to the percentage dialog, which is closed in the
                        // completion callback.
                        progress.getProgressListener().onProgress(serialNumber, currentSize, totalSize);
                    }, (isSuccess, workUrl) -> {
                        if (isSuccess) {
                            course.snapshotUrl = workUrl;
                            coverImage.setTag(null);
                        }
                        dismissLoading();
                        progress.close();
                        callback.onFinish(isSuccess);
                    });
        } else {
            callback.onFinish(true);
        }
    }

    /**
     * Runs after save has validated: cover upload first, then the create or update request, so the
     * request carries the new snapshotUrl. The loading indicator is dismissed on every path, and
     * on failure the screen stays open with the user's input intact.
     */
    private void uploadAndSave(boolean justSave) {
        // 先上传封面
        showLoadingOnUi();
        uploadCover(isSuccess -> {
            if (isSuccess) {
                // New courses are marked usable before submission and are created through
                // submitCourse; existing courses go through CourseUpdater with the current price
                // list.
                if (isNewCourse) {
                    course.setCanUse(true);
                    submitCourse(course, (isSubmitSuccess, response) -> {
                        dismissLoading();
                        if (isSubmitSuccess) {
                            if (justSave) {
                                Intent intent = new Intent();
                                // Returns the course as the server now has it, converted back to
                                // SCourseArgu and sent as JSON under "Course".
                                SCourseArgu courseArgu = response.courseDetail.toSCourseArgu();
                                intent.putExtra("Course", GsonUtils.toJson(courseArgu));

                                setResult(RESULT_OK, intent);
                            } else {
                                SCourseArgu courseArgu = response.courseDetail.toSCourseArgu();
                                // Scheduling uses the id assigned by the server, which a new
                                // course only has after it has been created.
                                ScheduleCourseParam param = new ScheduleCourseParam(courseArgu.id, courseArgu.title, courseArgu.number, courseArgu.lectureType);
                                param.isSmartClassroom = courseArgu.openType == eCourseOpenType.seriesCourses;
                                ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                                setResult(RESULT_OK, new Intent());
                            }
                            finish();
                        }
                    });
                } else {
                    CourseUpdater.updateCoursePrices(course, coursePriceList, success -> {
                        dismissLoading();
                        if (success) {
                            if (justSave) {
                                // Posts event 106 on the app event bus before returning the edited
                                // course.
                                AppBootstrap.appRuntime.eventBus.post(106, null);
                                Intent intent = new Intent();
                                intent.putExtra("Course", GsonUtils.toJson(course));

                                setResult(RESULT_OK, intent);
                            } else {
                                ScheduleCourseParam param = new ScheduleCourseParam(course.id, course.title, course.number, course.lectureType);
                                param.isSmartClassroom = course.openType == eCourseOpenType.seriesCourses;
                                ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                                setResult(RESULT_OK, new Intent());
                            }
                            finish();
                        }
                    });

                }
            } else {
                dismissLoading();
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_network_low_upload_fail));
            }
        });
    }

    /**
     * Fetches how many lecture days already have books and shows that number, capped at the
     * lecture count; for example, 5 days with 3 lectures shows (3, 3). Called from onResume, so
     * the count is reloaded after returning from the book editor.
     */
    private void loadLectureIndex() {
        // 新增的没有加载
        if (isNewCourse) {
            return;
        }

        if (course != null) {
            ServiceRegistry.ticketService.getLectureBookDays(course.id, (response, exception) -> {
                if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, exception)) {
                    int addCount = 0;
                    if (response.days != null) {
                        addCount = response.days.size();
                    }
                    addCount = (addCount > course.number) ? course.number : addCount;
                    addedBooksText.setText(String.format(SkinUtils.getString(R.string.description_p_o_add_sessions), addCount, course.number));
                    setButtonEnabled(booksButton, course.number != 0);
                }
            });
        }
    }

    /**
     * Shows a loading indicator while listing the course's books; the callback receives the
     * response, or null if ErrorHandler reports an error.
     */
    private void loadBookList(String courseId, ValueCallback2<CourseBookListResponse> callback) {
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (response, exception) -> {
            getHostActivity().dismissLoading();
            if (ErrorHandler.handleErrorWithPromptE(getHostActivity(), response, exception)) {
                callback.onValue(response);
            } else {
                callback.onValue(null);
            }
        });
    }

    /**
     * Counts only lectures holding more than one book, capped at course.number. For example, books
     * per lecture of 2, 1, 3 with number 2 gives 2; with number 1 the cap gives 1.
     */
    private void refreshLectureCount() {
        if (course != null) {
            // 只统计课本多于一本的课时
            int addCount = 0;
            if (course.lectureArr != null) {
                for (SLecture lecture : course.lectureArr) {
                    if (lecture.lectureBookArr.size() > 1) {
                        addCount++;
                    }
                }
            }
            addCount = (addCount > course.number) ? course.number : addCount;
            addedBooksText.setText(String.format(SkinUtils.getString(R.string.description_p_o_add_sessions), addCount, course.number));
            setButtonEnabled(booksButton, course.number != 0);
        }
    }

    /**
     * Applies both the visual enabled state and clickability, so a disabled button looks and
     * behaves disabled.
     */
    private void setButtonEnabled(ColorFiltButton button, boolean enabled) {
        button.setCustomEnable(enabled);
        button.setCanClickable(enabled);
    }

    private void applyEditBoxBackground(View view) {
        view.setBackground(DrawableUtils.createSimpleRoundDrawable(R.color.edit_box_bgColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }

    /**
     * Clears all six row containers before refilling them, so repeated calls do not duplicate
     * rows. A null price or price type stops the loop: rows added before it remain and
     * updateDividers is skipped, so the group visibility stays as it was.
     */
    private void rebuildPriceViews(List<CoursePrice> prices) {
        periodParent.removeAllViews();
        monthParent.removeAllViews();
        dayParent.removeAllViews();
        periodPriceParent.removeAllViews();
        monthPriceParent.removeAllViews();
        dayPriceParent.removeAllViews();
        boolean hasProblem = false;
        boolean showPeriod = false;
        boolean showMonth = false;
        boolean showPreDay = false;

        if(prices == null || prices.isEmpty()){
            return;
        }

        for (CoursePrice price : prices) {
            if (price == null || price.getPriceType() == null) {
                hasProblem = true;
                break;
            }
            switch (price.getPriceType()) {
                case ordinary:
                    // Each price adds a short unit-price row and a detail row to its own type's
                    // pair of containers.
                    addPriceView(periodPriceParent, R.string.description_course_y_ks, price, true);
                    addPriceView(periodParent, R.string.description_brackets_yuan_per_ordinary, price, false);
                    showPeriod = true;
                    break;
                case month:
                    addPriceView(monthPriceParent, R.string.description_course_y_month, price, true);
                    addPriceView(monthParent, R.string.description_brackets_yuan_per_month, price, false);
                    showMonth = true;
                    break;
                case day:
                    addPriceView(dayPriceParent, R.string.description_course_y_day, price, true);
                    addPriceView(dayParent, R.string.description_brackets_yuan_per_day, price, false);
                    showPreDay = true;
                    break;
            }
        }

        if (hasProblem) {
            return;
        }

        updateDividers(showPeriod, showMonth, showPreDay);
    }


    /**
     * With isFirst the format takes only the unit price. Otherwise it takes the name, the
     * formatted total and a quantity prefix that is empty for a quantity of exactly 1 and is
     * otherwise the formatted quantity plus a space.
     */
    private void addPriceView(LinearLayout parentLayout, @StringRes int stringRes, CoursePrice price, boolean isFirst) {
        TextView priceText = createPriceTextView();

        String format = SkinUtils.getString(stringRes);

        String content;
        if (isFirst) {
            content = String.format(format, PriceFormat.companion.format(price.getPrice()));
        } else {
            content = String.format(format,
                    price.getPriceName(),
                    PriceFormat.companion.format(price.getTotalPrice()),
                    price.getQuantity().doubleValue() == 1.0 ? "" : PriceFormat.companion.format(price.getQuantity()) + " ");
        }

        priceText.setText(content);

        // Every row after the first in a container gets a scaled top margin of 10. The cast works
        // because createPriceTextView sets LinearLayout params, which are margin params.
        if (parentLayout.getChildCount() > 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) priceText.getLayoutParams();
            layoutParams.topMargin = AppBootstrap.appRuntime.dimenScaler.scaleX(10);
            priceText.setLayoutParams(layoutParams);
        }
        parentLayout.addView(priceText);
    }

    /**
     * Rows fill the width, are centred, use a scaled 28 text size in pixels and are cut off with
     * an ellipsis after two lines.
     */
    private TextView createPriceTextView() {
        TextView textView = new TextView(getHostActivity());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(SkinUtils.getColor(R.color.ls_color_black));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.scaleDp(28));
        textView.setMaxLines(2);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }

    /**
     * Counts the visible groups to decide on dividers. None or one group shows no divider and all
     * three show both. With two groups, lecture and month show only the first divider, while any
     * pair that includes day shows only the second.
     */
    private void updateDividers(boolean showPeriod, boolean showMonth, boolean showPreDay) {

        periodOuterContainer.setVisibility(showPeriod ? View.VISIBLE : View.GONE);
        int showNumber = showPeriod ? 1 : 0;
        showNumber = showMonth ? showNumber + 1 : showNumber;

        monthOuterContainer.setVisibility(showMonth ? View.VISIBLE : View.GONE);

        showNumber = showPreDay ? showNumber + 1 : showNumber;
        dayOuterContainer.setVisibility(showPreDay ? View.VISIBLE : View.GONE);

        if (showNumber <= 1) {
            secondDividerLine.setVisibility(View.GONE);
            firstDividerLine.setVisibility(View.GONE);
        } else if (showNumber == 2) {
            //两两
            if (showPeriod && showMonth) {
                firstDividerLine.setVisibility(View.VISIBLE);
                secondDividerLine.setVisibility(View.GONE);
            }

            if (showPeriod && showPreDay) {
                firstDividerLine.setVisibility(View.GONE);
                secondDividerLine.setVisibility(View.VISIBLE);
            }
            if (showMonth && showPreDay) {
                firstDividerLine.setVisibility(View.GONE);
                secondDividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            secondDividerLine.setVisibility(View.VISIBLE);
            firstDividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not already the hidden state
     * and some view has focus.
     */
    void hideKeyboard() {
        if (getHostActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getHostActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Finishes at once when nothing has changed; otherwise a dialog is shown whose cancel button
     * does nothing and whose confirm button finishes without saving.
     */
    private void confirmExit() {
        if (hasChanges) {
            MessageDialog messageDialog2 = new MessageDialog(getHostActivity());
            messageDialog2.setHideCloseBtn(true);
            messageDialog2.setTitleText(SkinUtils.getString(R.string.title_t_shi));
            messageDialog2.setMessageText(SkinUtils.getString(R.string.message_alt_creat_work_back));
            messageDialog2.addButton(SkinUtils.getString(R.string.button_q_xiao), null);
            messageDialog2.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), view -> {
                finish();
            });
            messageDialog2.show();
        } else {
            finish();
        }
    }

    /**
     * A second way to receive prices: request code 1 with a serialised ChargeListParam under
     * "chargeList" replaces coursePriceList and redraws the prices.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            ChargeListParam result = (ChargeListParam) data.getSerializableExtra("chargeList");
            if (result != null) {
                coursePriceList = result.getCoursePrices();
                refreshPrices(coursePriceList);
            }
        }
    }

    /**
     * Reads every extra before initView runs, because initView depends on course, the mode flags
     * and groupInfo. Lecture type selection defaults to allowed and scheduling to hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_and_update_course);
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(INPUT_METHOD_SERVICE);
        eLectureType lectureType = AppUtils.getJsonExtraByClass(getIntent(), eLectureType.class);
        course = AppUtils.getJsonExtraByClass(getIntent(), SCourseArgu.class);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("kGroupInfo");
        canSchedule = getIntent().getBooleanExtra("kCanSchedule", false);
        canSelectLectureType = getIntent().getBooleanExtra("KEY_CAN_SELECT_LECTURE_TYPE", true);
        // No course in the intent means create mode: a blank SCourseArgu with the preset lecture
        // type, which may be null, in which case save asks for a type.
        if (course == null) {
            isNewCourse = true;
            course = new SCourseArgu();
            course.lectureType = lectureType;
        }
        initView();

    }

    /**
     * Reloads the books-added count each time the screen returns to the front; new courses skip
     * the request.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //刷新课程数据
        loadLectureIndex();
    }
}
