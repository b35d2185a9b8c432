/*
 * Runs the screen for creating or editing a course. It fills the form from an SCourseArgu passed
 * as a JSON extra, or from a fresh one when none is passed. The user picks a cover, lesson type,
 * lesson count, lecture books and price tiers, and the screen then validates and saves. Saving
 * runs in a fixed order: check the fields, tidy the lectures, upload any pending cover, then
 * either create the course or update its prices, and finally return a result or open the
 * scheduling screen. The shared courseArgu object is read and written by every step, and existing
 * series courses open read-only.
 */
package com.quanevan.tyty.inst.ui.course.courselist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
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
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBook;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeAdapter;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeEntry;
import com.quanevan.tyty.inst.ui.course.courselist.model.ChargeListParam;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.ui.CourseOutlineActivity;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;

import app.course.manager.CourseUpdater;
import app.course2.CoursePriceOption;
import app.helper.StringUtils2;
import app.ui.drawable.DrawableUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;
import app.version.VersionSwitch;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class EditCourseTypeActivity extends BaseActivity {

    /**
     * Its view tag doubles as the pending local cover path. It is set by setCoverUrl and cleared
     * only after a successful upload.
     */
    private RoundImageView coverImage;
    private EditText titleEdit;
    private TextView descLimitView, noPriceView;
    private EditText descEdit, numberEdit;
    private ColorFiltButton chargeSettingButton;
    private RecyclerView chargeRecyclerView;
    private ChargeAdapter chargeAdapter;
    /**
     * Flat row list shared by reference with chargeAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<ChargeEntry> chargeEntries;
    /**
     * Replaced wholesale whenever the charge settings screen returns. It may hold null when the
     * passed course has no prices.
     */
    private List<CoursePrice> coursePrices;  // 收费标准
    private final int cornerRadius = AppBootstrap.appRuntime.dimenScaler.scaleX(8);

    /**
     * True only for a course whose open type is seriesCourses and that already has an id. Such a
     * course is shown read-only.
     */
    private boolean isSeriesCourse;   // 是否是已存在的系列课
    /**
     * Read from the kCanSchedule extra, defaulting to false. It only controls whether the
     * save-and-schedule button is shown.
     */
    private boolean canSchedule;

    private SCourseArgu courseArgu;
    private SGroupInfo groupInfo;

    private AutoLinearLayout chargeContainer;

    private InputMethodManager inputMethodManager;

    /**
     * Set only when no SCourseArgu extra was passed. It decides between creating and updating on
     * save.
     */
    private boolean isNewCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course_type);

        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The lectureType extra is used only when building a new course. An existing course keeps
        // its own type.
        eLectureType lectureType = AppUtils.getJsonExtraByClass(getIntent(), eLectureType.class);

        courseArgu = AppUtils.getJsonExtraByClass(getIntent(), SCourseArgu.class);
        groupInfo = (SGroupInfo) getIntent().getSerializableExtra("kGroupInfo");
        canSchedule = getIntent().getBooleanExtra("kCanSchedule", false);
        // A missing course argument means creation mode, so an empty SCourseArgu is made here and
        // initView never sees null.
        if (courseArgu == null) {
            isNewCourse = true;
            // 新建课程
            courseArgu = new SCourseArgu();
            courseArgu.lectureType = lectureType;
        }

        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 carries prices as a Serializable "chargeList". The charge button's own
        // callback reads a JSON extra instead, so both result paths end in showCharges.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ChargeListParam chargeListParam = (ChargeListParam) data.getSerializableExtra("chargeList");
            if (chargeListParam != null) {
                coursePrices = chargeListParam.getCoursePrices();
                showCharges(coursePrices);
            }
        }
    }

    private void initView() {
        if (courseArgu == null) return;

        // A course counts as existing when it has a non-empty id, because an edited SCourseArgu
        // always carries its course id.
        isSeriesCourse = eCourseOpenType.seriesCourses.equals(courseArgu.openType) && !TextUtils.isEmpty(courseArgu.id);


        //判断是否是已存在的课程：修改课程时传入的SCourseArgu对象会携带课程id值
        boolean isOldCourse = !TextUtils.isEmpty(courseArgu.id);

        // These lists must exist before any showCharges call, including the one in
        // onActivityResult.
        chargeEntries = new ArrayList<>();
        coursePrices = new ArrayList<>();

        TextView tvEditCourseTypeTitle = (TextView) findView2(R.id.course_edit_tv);
        TextView tvOptionalCover = (TextView) findView2(R.id.tv_optional_cover);
        ImageView ivSmartCourseCover = (ImageView) findView2(R.id.iv_smart_course_cover);
        chargeRecyclerView = (RecyclerView) findView2(R.id.rv_charge_list);
        // 禁用嵌套滑动
        chargeRecyclerView.setNestedScrollingEnabled(false);
        chargeSettingButton = (ColorFiltButton) findView2(R.id.btn_goto_charge_setting);
        coverImage = (RoundImageView) findView2(R.id.course_cover);
        descEdit = (EditText) findView2(R.id.course_desc);
        descLimitView = (TextView) findView2(R.id.course_desc_limit);
        titleEdit = (EditText) findView2(R.id.create_course_title);
        titleEdit.setHint(String.format(SkinUtils.getString(R.string.description_qsrzynno_enq_s), 30));
        titleEdit.setText(courseArgu.title);
        descEdit.setText(courseArgu.desc);
        descLimitView.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));
        noPriceView = (TextView) findView2(R.id.tv_no_price);
        chargeContainer = (AutoLinearLayout) findView2(R.id.ll_charge_contarin);
        // The whole pricing block is hidden unless the user session allows setting charges.
        chargeContainer.setVisibility(AppBootstrap.userSession.canSetCharge() ? View.VISIBLE : View.GONE);

        //标题和简述栏的长度限制
        EditTextLimiter.forEditText(titleEdit).setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz)).setMaxLength(30, (limit, textlen) -> {
            // 标题的长度限制
        });
        // The callback rewrites the counter as "length/limit". For example, 42 typed characters
        // with the 100 limit show "42/100".
        EditTextLimiter.forEditText(descEdit).setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz)).setMaxLength(100, (limit, textlen) -> {
            //简述的长度限制
            descLimitView.setText(String.format("%s/%s", textlen, limit));
        });
        // 页面标题
        tvEditCourseTypeTitle.setText(SkinUtils.getString(isSeriesCourse ? R.string.button_ckkc : (isOldCourse ? R.string.title_xgkc : R.string.title_cjkc)));

        // Sets the counter once for the prefilled description, since the limiter callback only
        // fires on later edits.
        descLimitView.setText(String.format("%s/%s", descEdit.getText() == null ? "" : descEdit.getText().toString().length(), 100));
        setRoundBackground(titleEdit);
        tvOptionalCover.setVisibility(isSeriesCourse ? View.GONE : View.VISIBLE);

        // 课程类型
        final EditText create_course_type_name = (EditText) findView2(R.id.create_course_type_name);
        String strCourseType = SkinUtils.getEnumText(courseArgu.lectureType);
        create_course_type_name.setText(!TextUtils.isEmpty(strCourseType) ? strCourseType : "");

        //创建课程时点击编辑课程图标
        final ColorFiltImageView iv_edit_select = (ColorFiltImageView) findView2(R.id.iv_edit_select);
        ArrayList<eLectureType> lectureTypes;
        // The type picker is wired only when no lecture type is known yet. A course that already
        // has a type keeps an inert type field.
        if (courseArgu.lectureType == null) {
            iv_edit_select.setVisibility(View.VISIBLE);
            lectureTypes = new ArrayList<>();

            // A group with more than one student, by either count, gets no one_to_one_live option.
            // For example, studentCount "3" offers offline, one_to_many_live and public_course. No
            // group, or a single student, offers all four.
            if (groupInfo != null && (Integer.parseInt(groupInfo.studentCount) > 1 || groupInfo.countStudent > 1)) {
                lectureTypes.add(eLectureType.offline);
                lectureTypes.add(eLectureType.one_to_many_live);
                lectureTypes.add(eLectureType.public_course);

            } else {
                lectureTypes.add(eLectureType.offline);
                lectureTypes.add(eLectureType.one_to_one_live);
                lectureTypes.add(eLectureType.one_to_many_live);

                lectureTypes.add(eLectureType.public_course);

            }


            // 选择课程类型
            final ArrayList<eLectureType> finalLectureTypes = lectureTypes;

            // Built in the same order as lectureTypes, so a menu position indexes both lists
            // alike.
            final ArrayList<String> lectureTypeTexts = new ArrayList<>();
            for (eLectureType type : lectureTypes) {
                lectureTypeTexts.add(CourseTextUtils.getLectureTypeText(type));
            }

            create_course_type_name.setOnClickListener(v -> {

                ClickTracker.onClick(v);
                hideKeyboard();

                LSSheetMenu menu = new LSSheetMenu(getHostActivity(), lectureTypeTexts);
                menu.setStyle(LSSheetMenu.Style.itemStyle);
                menu.setGravity(LSSheetMenu.PopwindowGravity.Left);
                menu.showAt(create_course_type_name, AppBootstrap.appRuntime.dimenScaler.scaleX(220), 0);
                // The chosen position sets the course's type and the shown text together, keeping
                // the model and the field in step.
                menu.setOnItemClickListener((parent, view, position, id) -> {
                    ClickTracker.onItemClick(parent, view, position, id);
                    courseArgu.lectureType = finalLectureTypes.get(position);
                    create_course_type_name.setText(lectureTypeTexts.get(position));
                });
            });

        }

        final AutoFrameLayout cover_container = (AutoFrameLayout) findView2(R.id.course_cover_container);

        // Tapping the page background drops focus from both text fields.
        findView2(R.id.create_course_container).setOnClickListener(v -> {
                    ClickTracker.onClick(v);
                    titleEdit.clearFocus();
                    descEdit.clearFocus();
                }
        );

        //点击图片时 走这个方法 可跳转至图库或拍照等选择图片
        cover_container.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            pickCover();
        });

        numberEdit = (EditText) findView2(R.id.course_number_et);
        setRoundBackground(numberEdit);
        // A new course starts at 1 lesson, so the lesson field and the edit button begin in a
        // usable state. An existing course keeps its stored count, even 0.
        if (courseArgu.number == 0 && isNewCourse) {
            courseArgu.number = 1;
        }
        numberEdit.setText(String.valueOf(courseArgu.number));

        // 编辑课次
        final ColorFiltButton edit_btn = (ColorFiltButton) findView2(R.id.course_edit_books);

        edit_btn.setText(SkinUtils.getString(isOldCourse ? R.string.button_xgjc : R.string.button_tjjc));

        edit_btn.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            // For a series course the button only loads the lecture list and opens the outline
            // screen. The response passed on may be null when loading fails.
            if (isSeriesCourse) {
                // 查看系列课文件列表
                loadCourseBooks(courseArgu.id, this::openCourseOutline);
            } else {
                // 编辑课次
                final int lessonCount;
                // An empty or non-integer lesson count makes the tap do nothing.
                if (!TextUtils.isEmpty(numberEdit.getText()) && NumberInputUtils.isInteger(numberEdit.getText().toString())) {
                    lessonCount = Integer.parseInt(numberEdit.getText().toString());
                } else {
                    return;
                }
                if (isNewCourse) {
                    // For a new course the lectures live only in courseArgu until save. The
                    // callback stores the count used and a fresh copy of the returned lectures.
                    CreateLectureBook.launch(getHostActivity(), lessonCount, courseArgu.lectureArr, lectures -> {
                        courseArgu.number = lessonCount;
                        courseArgu.lectureArr = new ArrayList<>();
                        courseArgu.lectureArr.addAll(lectures);
                        // 保存lectures
                    });
                } else {
                    // 跳转至编辑lectureBooks界面
                    EditBooksParameter.edit(getHostActivity(), courseArgu.id, lessonCount);
                }
            }
        });
        // Initial state only. After this, updateButtonByText re-evaluates the button whenever the
        // lesson field changes.
        setButtonEnabled(edit_btn, courseArgu.number != 0);

        // The lesson-count field is bound with 1000 as its limit. Each change enables the edit
        // button only while the text is not blank.
        NumberInputUtils.bindNumberLimit(getHostActivity(), numberEdit, 1000, false, (numStr) -> {
            //  课程总课次范围
            updateButtonByText(edit_btn, numStr);
        });

        findView2(R.id.back_btn).setOnClickListener(v -> {
            ClickTracker.onClick(v);
            finish();
        });

        final ColorFiltButton save_course_model = (ColorFiltButton) findView2(R.id.save_course_model);

        // saveCourse(true) saves and returns. The save-and-schedule button passes false so the
        // scheduling screen opens afterwards.
        save_course_model.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            saveCourse(true);
        });

        final ColorFiltButton save_and_schedule_course_model = (ColorFiltButton) findView2(R.id.save_and_schedule_course_model);
        save_and_schedule_course_model.setVisibility(canSchedule ? View.VISIBLE : View.GONE);
        save_and_schedule_course_model.setOnClickListener(v -> {
            ClickTracker.onClick(v);
            saveCourse(false);
        });

        // 设置收费方式
        chargeSettingButton.setOnClickListener(vAutoTrack -> {
            ClickTracker.onClick(vAutoTrack);
            ChargeModeSettingActivity.start(EditCourseTypeActivity.this,
                    SettingPriceForCourseDetail.newCreator(coursePrices),
                    (resultCode, data) -> {
                        if (resultCode == RESULT_OK && data != null) {
                            final ChargeListParam chargeListParam = AppUtils.getJsonExtraByClass(data, ChargeListParam.class);
                            if (chargeListParam != null) {
                                coursePrices = chargeListParam.getCoursePrices();
                                showCharges(coursePrices);
                            }
                        }
                    });

        });

        if (courseArgu != null) {
            // Prices from the passed course replace the empty list made above. showCharges then
            // sets the button text and the rows, or only the hint when they are null.
            coursePrices = courseArgu.coursePrices;
            showCharges(coursePrices);
        }

        //如果是系列课，无法修改课程信息
        if (isSeriesCourse) {
            titleEdit.setEnabled(false);
            descEdit.setEnabled(false);
            findViewById(R.id.iv_edit_course_title).setVisibility(View.GONE);

            chargeSettingButton.setVisibility(View.GONE);
            save_course_model.setVisibility(View.GONE);

            SkinUtils.setImageResource(coverImage, R.drawable.ls_course_opw_course_bg_cover_phone);

            // The snapshot goes into the separate smart-course image, while coverImage gets a
            // fixed background drawable.
            if (TextUtils.isEmpty(courseArgu.snapshotUrl)) {
                // 默认封面
                SkinUtils.setImageResource(ivSmartCourseCover, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
            } else {
                AppBootstrap.contentObserver.loadImageWithFallback(courseArgu.snapshotUrl, ivSmartCourseCover, R.drawable.img_opw_book_error);
            }

            cover_container.setEnabled(false);
            numberEdit.setEnabled(false);

            edit_btn.setText(SkinUtils.getString(R.string.description_look_for_lecture));

            ivSmartCourseCover.setVisibility(View.VISIBLE);

        } else {
            // When editing an existing non-series course, its stored snapshot, or the default art
            // if none, fills coverImage directly.
            if (isOldCourse) {
                ivSmartCourseCover.setVisibility(View.GONE);
                chargeSettingButton.setVisibility(View.VISIBLE);
                //编辑课程界面
                save_course_model.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(courseArgu.snapshotUrl)) {
                    // 默认封面
                    SkinUtils.setImageResource(coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
                } else {
                    AppBootstrap.contentObserver.loadImageWithFallback(courseArgu.snapshotUrl, coverImage, VersionSwitch.pickIntByStage(R.drawable.ls_course_default_bg, R.drawable.ls_course_default_bg_portrait));
                }


            } else {
                //新建课程界面
                save_course_model.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives a view a filled background with all four corners rounded by the scaled cornerRadius.
     */
    private void setRoundBackground(View view) {
        view.setBackground(DrawableUtils.createSimpleRoundDrawable(R.color.edit_box_bgColor, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }

    private void pickCover() {
        // 选取课程封面图片（照相或者相册）
        MediaSelector.getInstance().setOptions(MediaSelector.defaultOptions()).pickImage(getHostActivity(), mediaUrl -> {
            setCoverUrl(mediaUrl);
        });
    }

    private void setCoverUrl(String url) {
        // Storing the path in the tag marks the cover as pending upload. Picking again simply
        // replaces the pending path.
        coverImage.setTag(url);
        AppBootstrap.contentObserver.loadImage(url, coverImage, false);
    }

    /**
     * Checks run in this order: title, type, empty lesson count, then a literal "0". The first
     * failure shows a toast and stops, leaving courseArgu partly updated, for example with the new
     * title.
     */
    public void saveCourse(final boolean saveOnly) {
        courseArgu.title = AppUtils.getTextOrNull(titleEdit);
        if (TextUtils.isEmpty(courseArgu.title)) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        if (courseArgu.lectureType == null) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.dialog_title_course_type));
            return;
        }
        if (TextUtils.isEmpty(numberEdit.getText())) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_lecturecount));
            return;
        }
        if ("0".equals(numberEdit.getText().toString())) {
            // 最小课次总数
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_total_lessons_limit));
            return;
        }

        // Description and lessons are written into courseArgu only after all checks pass.
        courseArgu.desc = AppUtils.getTextOrNull(descEdit);
        // 去掉空的课次和课件
        filterLectureBooks(courseArgu);
        if (numberEdit.getText() != null) {
            courseArgu.number = Integer.parseInt(numberEdit.getText().toString());
        }
        uploadAndSave(saveOnly);

    }


    /**
     * Rebuilds lectureArr so that null lectures, lectures without a book list, and null books are
     * left out. The same lecture objects are kept and each gets a new book list.
     */
    private void filterLectureBooks(SCourseArgu courseArgu) {
        if (courseArgu == null) return;

        List<SLecture> allLectures = new ArrayList<>();
        if (courseArgu.lectureArr == null) return;
        for (SLecture lecture : courseArgu.lectureArr) {
            if (lecture == null || lecture.lectureBookArr == null) continue;
            List<SLectureBook> lectureBooks = new ArrayList<>();
            for (SLectureBook book : lecture.lectureBookArr) {
                if (book == null) continue;
                SLectureBook lectureBook = new SLectureBook();
                lectureBook.papers = new Paper();
                lectureBook.papers.contentType = book.papers.contentType;
                lectureBook.papers.contentId = book.papers.contentId;
                lectureBook.lectureBookId = book.lectureBookId;
                lectureBooks.add(book);
            }
            lecture.lectureBookArr = lectureBooks;
            allLectures.add(lecture);
        }

        courseArgu.lectureArr = allLectures;
    }

    /**
     * A blank lesson-count string disables the button, and any non-blank text enables it.
     */
    private void updateButtonByText(ColorFiltButton button, String numStr) {
        final boolean bel = StringUtils2.isBlank(numStr);
        setButtonEnabled(button, !bel);
    }

    /**
     * Sets both the look and the clickability of the button, then reapplies the common button
     * background.
     */
    private void setButtonEnabled(ColorFiltButton button, boolean enabled) {
        button.setCustomEnable(enabled);
        ImageUtils.setBackgroundWithPadding(button, R.drawable.bg_button_common);
        button.setCanClickable(enabled);
    }

    // 进入系列课大纲界面
    private void openCourseOutline(CourseBookListResponse response) {
        // The outline uses the course id, its app back photo URL and the loaded book list. The
        // response may be null when loading failed.
        SCourseArgu argu = this.courseArgu;
        CourseParam param = new CourseParam(argu.id, argu.appBackPhotoUrl, null, response);
        CourseOutlineActivity.start(getHostActivity(), param);
    }

    private void updateChargeButtonText(boolean hasCharge) {
        chargeSettingButton.setText(SkinUtils.getString(hasCharge ? R.string.button_go_edit : R.string.button_qsz));
    }

    /**
     * Shows loading, requests the course's books with 0, 0 as the remaining arguments, and hides
     * loading when the reply comes. The callback gets the response when handleError accepts it,
     * and null otherwise.
     */
    private void loadCourseBooks(String courseId, final ValueCallback2<CourseBookListResponse> callback) {
        getHostActivity().showLoadingOnUi();
        ServiceRegistry.ticketService.listCourseBooks(courseId, 0, 0, (rsp, e) -> {
            getHostActivity().dismissLoading();
            if (ResponseChecker.handleError(getHostActivity(), rsp, e)) {
                callback.onValue(rsp);
            } else {
                callback.onValue(null);
            }
        });
    }

    /**
     * Groups prices into ordinary, month and day sections, in that fixed order whatever the input
     * order. Each non-empty section gets a header row followed by its entries. For example, [month
     * A, ordinary B, month C] becomes: ordinary header, B (index 0 of 1), month header, A (0 of
     * 2), C (1 of 2).
     */
    private void showCharges(List<CoursePrice> coursePrices) {
        updateNoPriceHint(coursePrices);
        // A null list only updates the hint, leaving the button text and rows as they were.
        if (coursePrices == null) {
            return;
        }

        updateChargeButtonText(coursePrices.size() > 0);
        // An empty list clears the rows and, if an adapter exists, refreshes it. An adapter is
        // never created for an empty list.
        if (coursePrices.size() == 0) {
            chargeEntries.clear();
            if (chargeAdapter != null) {
                chargeAdapter.notifyDataSetChanged();
            }
            return;
        }

        // 整理下组内的排序
        chargeEntries.clear();

        List<ChargeEntry> entriesOrdinary = new ArrayList<>();
        List<ChargeEntry> entriesMonth = new ArrayList<>();
        List<ChargeEntry> entriesDay = new ArrayList<>();


        for (CoursePrice c :
                coursePrices) {
            // Prices of any other type fall through the switch and are not shown.
            switch (c.getPriceType()) {
                case ordinary:
                    entriesOrdinary.add(new ChargeEntry(new CoursePriceOption(ePeriodType.ordinary, c, 1)));
                    break;
                case month:
                    entriesMonth.add(new ChargeEntry(new CoursePriceOption(ePeriodType.month, c, 2)));
                    break;
                case day:
                    entriesDay.add(new ChargeEntry(new CoursePriceOption(ePeriodType.day, c, 3)));
                    break;
            }
        }

        if (entriesOrdinary.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.ordinary));
            addChargeSections(entriesOrdinary);
        }
        if (entriesMonth.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.month));
            addChargeSections(entriesMonth);
        }
        if (entriesDay.size() > 0) {
            chargeEntries.add(new ChargeEntry(true, null, ePeriodType.day));
            addChargeSections(entriesDay);
        }

        // The adapter is created once, on the first non-empty list, and bound to chargeEntries.
        // Later calls only notify it, because the list itself is refilled in place.
        if (chargeAdapter == null) {
            chargeAdapter = new ChargeAdapter(chargeEntries);
            chargeRecyclerView.setAdapter(chargeAdapter);
            chargeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            chargeAdapter.notifyDataSetChanged();
        }

        if (chargeRecyclerView.getVisibility() != View.VISIBLE) {
            chargeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets each option's position and its section size so rows can tell where they sit in the
     * group, then appends them after the section header.
     */
    private void addChargeSections(List<ChargeEntry> entries) {
        for (int i = 0, len = entries.size(); i < len; i++) {
            ChargeEntry section = entries.get(i);
            ((CoursePriceOption) section.t).setIndex(i);
            ((CoursePriceOption) section.t).setCount(entries.size());
            chargeEntries.add(section);
        }
    }

    /**
     * The no-price hint appears only for a series course whose price list is null or empty.
     */
    private void updateNoPriceHint(List<CoursePrice> coursePrices) {
        if ((coursePrices == null || coursePrices.isEmpty()) && isSeriesCourse) {
            noPriceView.setVisibility(View.VISIBLE);
        } else {
            noPriceView.setVisibility(View.GONE);
        }
    }

    /**
     * Only runs after the cover upload succeeds. A failed upload shows a toast and leaves the
     * screen open with the cover still pending.
     */
    private void uploadAndSave(boolean saveOnly) {
        uploadCoverThenCallback(uploaded -> {
            if (uploaded) {
                if (isNewCourse) {
                    // New courses are created on the server. With saveOnly the created course goes
                    // back as JSON under "Course"; otherwise the scheduling screen opens for the
                    // new course id.
                    pickCoverSaveSeries(courseArgu, (bool, rsp) -> {
                        if (bool) {
                            if (saveOnly) {
                                Intent intent = new Intent();
                                intent.putExtra("Course", GsonUtils.toJson(rsp.courseDetail.toSCourseArgu()));
                                setResult(RESULT_OK, intent);
                            } else {
                                SCourseArgu argu = rsp.courseDetail.toSCourseArgu();
                                // 进入课程安排
                                ScheduleCourseParam param = new ScheduleCourseParam(argu.id, argu.title, argu.number, argu.lectureType);
                                param.isSmartClassroom = argu.openType == eCourseOpenType.seriesCourses;
                                ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                                setResult(RESULT_OK, new Intent());
                            }
                            // finish is reached only on success. A failed create keeps the screen
                            // open with its input.
                            finish();
                        }
                    });

                } else {
                    // 更新课程
                    CourseUpdater.updateCoursePrices(courseArgu, coursePrices, bool -> {
                        if (bool) {
                            if (saveOnly) {
                                AppBootstrap.appRuntime.eventBus.post(106, null);
                                setResult(RESULT_OK);
                            } else {
                                // 进入课程安排
                                ScheduleCourseParam param = new ScheduleCourseParam(courseArgu.id, courseArgu.title, courseArgu.number, courseArgu.lectureType);
                                // The scheduling parameters come from the edited courseArgu, and a
                                // seriesCourses open type marks the schedule as smart classroom.
                                param.isSmartClassroom = courseArgu.openType == eCourseOpenType.seriesCourses;
                                ScheduleToCourseV2Activity.startWithParam(getHostActivity(), param);
                                setResult(RESULT_OK, new Intent());
                            }
                            finish();
                        }
                    });
                }

            } else {
                // 上传失败
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_network_low_upload_fail));
            }
        });
    }


    /**
     * With no pending tag the listener gets true at once. Otherwise the local path is uploaded
     * with percent progress shown.
     */
    private void uploadCoverThenCallback(final BooleanFinishListener listener) {
        if (coverImage.getTag() != null) {
            // 需要上传课程封面
            showLoadingOnUi();
            final String coverUrl = (String) coverImage.getTag();
            final ShowPercentProgress showProgress = new ShowPercentProgress(getHostActivity());
            // 上传图片
            ServiceRegistry.uploadService.upload(coverUrl, (path, sent, total) -> {
                showProgress.getProgressListener().onProgress(path, sent, total);
            }, (bool, path) -> {
                if (bool) {
                    // 更新课程封面的URL
                    courseArgu.snapshotUrl = path;
                    coverImage.setTag(null);
                }
                dismissLoading();
                showProgress.dismiss();
                // The loading and progress dialogs are closed before the listener runs, whatever
                // the upload result.
                listener.onFinish(bool);
            });
        } else {
            listener.onFinish(true);
        }
    }

    /**
     * Rebuilds each lecture's book list, attaches the current prices as insertCoursePrices, and
     * submits the course through fetchCourseMeta. The callback gets true and the response only
     * when handleErrorWithMessage accepts the reply; otherwise it gets false and null.
     */
    private void pickCoverSaveSeries(SCourseArgu courseArgu, final BoolValueCallback<CourseDetailResponse> callback) {
        if (courseArgu != null && courseArgu.lectureArr != null) {
            List<SLecture> lectures = courseArgu.lectureArr;

            for (SLecture sLecture : lectures) {
                if (sLecture == null || sLecture.lectureBookArr == null) continue;

                List<SLectureBook> lectureBooks = new ArrayList<>();
                for (SLectureBook book : sLecture.lectureBookArr) {
                    SLectureBook lectureBook = new SLectureBook();
                    lectureBook.papers = new Paper();
                    lectureBook.papers.contentType = book.papers.contentType;
                    lectureBook.papers.contentId = book.papers.contentId;
                    lectureBook.ableStuView = book.ableStuView;
                    lectureBook.lectureBookId = book.lectureBookId;
                    lectureBooks.add(book);
                }
                sLecture.lectureBookArr = lectureBooks;
            }

        }
        // 创建课程
        courseArgu.insertCoursePrices = coursePrices;
        // The create path uses the response's courseDetail to build the result, so only the true
        // branch may dereference it.
        ServiceRegistry.ticketService.fetchCourseMeta(courseArgu, (t, e) -> {
            if (ResponseChecker.handleErrorWithMessage(getHostActivity(), t, e, SkinUtils.getString(R.string.tst_c_jian))) {
                callback.onResult(true, t);
            } else {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * Hides the keyboard only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and
     * some view has focus, since the focused view's window token is needed.
     */
    void hideKeyboard() {
        if (getHostActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getHostActivity().getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
