/*
 * Lets a user create a course or edit an existing one: title, lecture type, cover image,
 * description and lecture count, plus its lecture books. onCreate decodes the intent, building a
 * fresh SCourseArgu and setting newCourse when none was supplied, then initView binds every view
 * to that shared courseArgu. A save click runs saveCourse, which validates the input and copies
 * field values into courseArgu, then submitCourse uploads any picked cover. SaveCallback then
 * calls createCourse or updateCourse, and ScheduleCallback or UpdateCallback sets the activity
 * result, optionally opens the scheduling screen, and finishes.
 */
package com.quanevan.tyty.inst.nonfinance.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.CourseDetailResponse;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppHolder;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.LoadingDialog.ShowPercentProgress;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.CourseTextUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.NumberInputUtils;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.ui.course.ScheduleToCourseV2Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.CreateLectureBook;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.EditBooksParameter;
import com.quanevan.tyty.inst.ui.course.model.ScheduleCourseParam;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import app.download.ProgressUpdater;
import app.helper.StringUtils2;
import app.ui.drawable.DrawableUtils;
import app.util.GsonUtils;
import app.util.ToastUtils;
import callback.BoolValueCallback;
import callback.BooleanFinishListener;
import callback.ValueCallback2;
import download2.ResultCallback;
import tracking.ClickTracker;
import resource.SkinUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state centres on the single courseArgu object, which the views, the lecture-book editor
 * and every save callback read and mutate in place.
 */
public class NFEditCourseTypeActivity extends BaseActivity {
    /**
     * Scaled once from the app's dimension scaler and reused for all four corners by
     * applyRoundBackground.
     */
    private final int cornerRadius = AppHolder.appRuntime.dimenScaler.scaleX(8);
    private EditText titleEdit;
    /**
     * The course being edited, either decoded from the intent or created empty in onCreate; it is
     * sent as-is to the service after saveCourse fills it.
     */
    private SCourseArgu courseArgu;
    /**
     * True only when onCreate found no course argument; it picks the create-or-update service call
     * and the lecture-book editor, and it enables the default lecture count of 1.
     */
    private boolean newCourse;
    private RoundImageView coverView;
    private EditText descEdit;
    private EditText numberEdit;
    /**
     * Read from the "kCanSchedule" extra with a default of false; it only controls whether the
     * save-and-schedule button is shown.
     */
    private boolean canSchedule;
    /**
     * Read from the "kGroupInfo" extra and may be null; it only affects which lecture types the
     * picker offers.
     */
    private SGroupInfo groupInfo;
    private InputMethodManager inputMethodManager;

    /**
     * Starts the screen for a new course with a preset lecture type, which may be null so the user
     * can pick one; resultCallback receives the activity result set by the save callbacks.
     */
    public static void launch(BaseActivity activity, eLectureType lectureType, boolean canSchedule, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(activity, NFEditCourseTypeActivity.class);
        IntentUtils.putJsonExtra(intent, lectureType);
        intent.putExtra("kCanSchedule", canSchedule);
        activity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Must run after onCreate has set courseArgu and the content view, because every view is
     * looked up and filled from courseArgu here.
     */
    private void initView() {
        TextView titleView = (TextView) findView2(R.id.course_edit_tv);
        // A non-empty id marks an existing course, so the title switches between the edit and
        // create strings; the save-lectures button below uses the same test.
        if (!TextUtils.isEmpty(courseArgu.id)) {
            titleView.setText(SkinUtils.getString(R.string.title_xgkc));
        } else {
            titleView.setText(SkinUtils.getString(R.string.title_cjkc));
        }
        titleEdit = (EditText) findView2(R.id.create_course_title);
        applyRoundBackground(titleEdit);
        // The 30 in the hint matches the title limiter's maximum set further down.
        titleEdit.setHint(String.format(SkinUtils.getString(R.string.description_qsrzynno_enq_s), 30));
        titleEdit.setText(courseArgu.title);

        AutoLinearLayout typeContainer = (AutoLinearLayout) findView2(R.id.course_type_container);
        applyRoundBackground(typeContainer);
        EditText typeEdit = (EditText) findView2(R.id.create_course_type_name);

        String lectureTypeText = SkinUtils.getEnumText(courseArgu.lectureType);
        // A null or empty enum text is shown as an empty field instead of "null".
        typeEdit.setText(TextUtils.isEmpty(lectureTypeText) ? "" : lectureTypeText);

        ColorFiltImageView editSelect = (ColorFiltImageView) findView2(R.id.iv_edit_select);
        // The type picker is wired only when no type is set yet; a course that already has a type
        // gets no click listeners here, so its type is display-only.
        if (courseArgu.lectureType == null) {
            editSelect.setVisibility(View.VISIBLE);
            ArrayList<eLectureType> lectureTypes = new ArrayList<>();
            // A group with more than one student, by either count field, gets three types with no
            // one-to-one live option; for example, a studentCount of "3" yields offline,
            // one_to_many_live and public_course. A null group or counts of 1 or less yield all
            // four types.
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

            // Names are built in the same order as lectureTypes, so a menu position indexes both
            // lists.
            final ArrayList<String> typeNames = new ArrayList<>();
            for (eLectureType type : lectureTypes) {
                typeNames.add(CourseTextUtils.getLectureTypeText(type));
            }
            // Taps on the text field are forwarded to the container, so both open the same menu.
            typeEdit.setOnClickListener(view -> onTypeEditClick(typeContainer, view));
            typeContainer.setOnClickListener(view -> showTypeMenu(typeNames, typeEdit, lectureTypes, view));
        }

        AutoFrameLayout coverContainer = (AutoFrameLayout) findView2(R.id.course_cover_container);
        coverView = (RoundImageView) findView2(R.id.course_cover);
        descEdit = (EditText) findView2(R.id.course_desc);
        descEdit.setText(courseArgu.desc);
        TextView descLimit = (TextView) findView2(R.id.course_desc_limit);
        descLimit.setHint(SkinUtils.getString(R.string.description_qsrbzxxcxxjgly));

        // Tapping the background drops focus from both text fields.
        findView2(R.id.create_course_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                titleEdit.clearFocus();
                descEdit.clearFocus();
            }
        });

        // The title is capped at 30 characters and ignores count changes; only the description
        // shows a live counter.
        EditTextLimiter.forEditText(titleEdit).setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz)).setMaxLength(30, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int max, int cur) {
            }
        });

        // The description is capped at 100 characters; its counter reads "cur/max", for example
        // "12/100".
        EditTextLimiter.forEditText(descEdit).setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz)).setMaxLength(100, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int max, int cur) {
                descLimit.setText(String.format("%s/%s", cur, max));
            }

        });
        // Opens the image picker; the chosen file is uploaded only when the course is saved.
        coverContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                launchPickCover();
            }
        });
        numberEdit = (EditText) findView2(R.id.course_nummber_et);
        applyRoundBackground(numberEdit);
        // A new course with no count starts at 1, but an existing course keeps its stored count
        // even when that is 0.
        if (courseArgu.number == 0 && newCourse) {
            courseArgu.number = 1;
        }
        numberEdit.setText(String.valueOf(courseArgu.number));
        ColorFiltButton saveButton = (ColorFiltButton) findView2(R.id.course_edit_books);
        if (!TextUtils.isEmpty(courseArgu.id)) {
            saveButton.setText(SkinUtils.getString(R.string.button_xgjc));
        } else {
            saveButton.setText(SkinUtils.getString(R.string.button_tjjc));
        }
        // This opens the lecture-book editor and does nothing unless the count field holds an
        // integer.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                if (!TextUtils.isEmpty(numberEdit.getText()) && NumberInputUtils.isInteger(numberEdit.getText().toString())) {
                    int number = Integer.valueOf(numberEdit.getText().toString());

                    // A new course edits its lectures locally through CreateLectureBook, while an
                    // existing course is edited by id through EditBooksParameter.
                    if (newCourse) {
                        CreateLectureBook.launch(getHostActivity(), number, courseArgu.lectureArr, new CreateLectureBook.LecturesCallback() {
                            @Override
                            public void onLecturesSelected(List<SLecture> lectures) {
                                // The picker's selection replaces both the count and the lecture
                                // list, copying the returned items into a fresh list.
                                courseArgu.number = number;
                                courseArgu.lectureArr = new ArrayList<SLecture>();
                                for (SLecture lecture : lectures) {
                                    courseArgu.lectureArr.add(lecture);
                                }
                            }
                        });
                    } else {
                        EditBooksParameter.edit(getHostActivity(), courseArgu.id, number, courseArgu.creatorId);
                    }
                }
            }
        });
        // The initial enabled state comes from the stored count being non-zero; after that, the
        // number binding (limit 1000) re-enables the button whenever the text is non-empty.
        updateSaveButton(saveButton, courseArgu.number != 0);
        NumberInputUtils.bindNumberLimit(getHostActivity(), numberEdit, 1000, false, new ValueCallback2<String>() {
            @Override
            public void onValue(String s) {
                updateSaveButton(saveButton, !StringUtils2.isEmpty(s));
            }
        });

        findView2(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                finish();
            }
        });

        // Plain save passes true so the screen just returns a result, while save-and-schedule
        // passes false to open the scheduling screen.
        ColorFiltButton saveCourseModelBtn = (ColorFiltButton) findView2(R.id.save_course_model);
        saveCourseModelBtn.setOnClickListener(view -> onSaveClick(view));

        ColorFiltButton saveAndScheduleBtn = (ColorFiltButton) findView2(R.id.save_and_schedule_course_model);
        // The button is hidden, not just disabled, when the launcher disallowed scheduling.
        saveAndScheduleBtn.setVisibility(canSchedule ? View.VISIBLE : View.GONE);
        saveAndScheduleBtn.setOnClickListener(view -> onSaveAndScheduleClick(view));
    }

    /**
     * Delegates to the container's click listener so the text field and the container share one
     * menu path.
     */
    private static void onTypeEditClick(AutoLinearLayout typeContainer, View view) {
        ClickTracker.onClick(view);
        typeContainer.callOnClick();
    }

    /**
     * The position indexes lectureTypes and typeNames, which were built in parallel, so the stored
     * enum and the shown text stay in step.
     */
    private void onLectureTypeSelected(ArrayList<eLectureType> lectureTypes, EditText typeEdit, ArrayList<String> typeNames, AdapterView<?> parent, View view, int position, long id) {
        ClickTracker.onItemClick(parent, view, position, id);
        courseArgu.lectureType = lectureTypes.get(position);
        typeEdit.setText(typeNames.get(position));
    }

    /**
     * The keyboard is hidden first so the popup menu anchored at the type field is not covered by
     * it.
     */
    private void showTypeMenu(final ArrayList<String> typeNames, EditText typeEdit, ArrayList<eLectureType> lectureTypes, View view) {
        ClickTracker.onClick(view);
        hideKeyboard();
        LSSheetMenu menu = new LSSheetMenu(getHostActivity(), typeNames);
        menu.setStyle(LSSheetMenu.Style.itemStyle);
        menu.setGravity(LSSheetMenu.PopwindowGravity.Left);
        menu.show(typeEdit, AppHolder.appRuntime.dimenScaler.scaleX(220), 0);
        menu.setOnItemClickListener((adapterView, view1, position, id) -> onLectureTypeSelected(lectureTypes, typeEdit, typeNames, adapterView, view1, position, id));
    }

    private void onSaveClick(View view) {
        ClickTracker.onClick(view);
        saveCourse(true);
    }

    private void onSaveAndScheduleClick(View view) {
        ClickTracker.onClick(view);
        saveCourse(false);
    }

    /**
     * The picked path is stored as the cover view's tag, which uploadCover later treats as a
     * pending upload; the local image is shown at once.
     */
    private void launchPickCover() {
        MediaSelector.getInstance().reset()
                .setOptions(MediaSelector.defaultOptions()).pickImage(getHostActivity(), new ValueCallback2<String>() {
                    @Override
                    public void onValue(String path) {
                        coverView.setTag(path);
                        AppHolder.contentObserver.loadImage(path, coverView, false);
                    }
                });
    }

    /**
     * The enabled and clickable flags are always set together, and the background is reapplied on
     * each call.
     */
    private void updateSaveButton(ColorFiltButton saveButton, boolean canUpdate) {
        saveButton.setEnabled(canUpdate);
        ImageUtils.setBackgroundWithPadding(saveButton, R.drawable.bg_button_common);
        saveButton.setCanClickable(canUpdate);
    }

    /**
     * All rounded fields share the theme colour and the same scaled radius on every corner.
     */
    private void applyRoundBackground(View editText) {
        editText.setBackground(DrawableUtils.createSimpleRoundDrawable(R.color.ls_color_theme_light_2, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }

    /**
     * Drops null lectures, lectures without a book list, and null books, keeping the rest in
     * order; arg.lectureArr is replaced only when both arg and its list are non-null.
     */
    private void filterLectures(SCourseArgu arg) {
        List<SLecture> lectures = new ArrayList<SLecture>();
        if (arg != null && arg.lectureArr != null) {
            for (SLecture lecture : arg.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> books = new ArrayList<SLectureBook>();
                    for (SLectureBook book : lecture.lectureBookArr) {
                        if (book == null) {
                            continue;
                        }
                        SLectureBook tmp = new SLectureBook();
                        tmp.papers = new Paper();
                        tmp.papers.contentType = book.papers.contentType;
                        tmp.papers.contentId = book.papers.contentId;
                        tmp.lectureBookId = book.lectureBookId;
                        books.add(book);
                    }
                    // Each kept lecture gets its rebuilt book list before it is added to the new
                    // lecture list.
                    lecture.lectureBookArr = books;
                    lectures.add(lecture);
                }
            }
            arg.lectureArr = lectures;
        }
    }

    /**
     * Scheduling is allowed unless the course is a smart classroom or a series course; the
     * listener, if non-null, gets true only when the screen returns RESULT_OK.
     */
    public static void startEditCourse(final BaseActivity activity, SCourseArgu arg, BooleanFinishListener listener) {
        Intent intent = new Intent(activity, NFEditCourseTypeActivity.class);
        IntentUtils.putJsonExtra(intent, arg);
        intent.putExtra("kCanSchedule", arg.lectureType != eLectureType.smartClassroom && arg.openType != eCourseOpenType.seriesCourses);
        activity.startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (listener != null) {
                    listener.onFinish(resultCode == RESULT_OK);
                }
            }
        });
    }

    /**
     * With a pending cover path, it shows a loading spinner and a percent progress while
     * uploading, then reports success to finishListener. With no pending path, it reports true at
     * once, so saving keeps the existing snapshotUrl.
     */
    private void uploadCover(BooleanFinishListener finishListener) {
        if (coverView.getTag() != null) {
            showLoadingOnUi();
            final String path = (String) coverView.getTag();
            final ShowPercentProgress progress = new ShowPercentProgress(getHostActivity());
            ServiceRegistry.uploadService.uploadFile(path, new ProgressUpdater() {
                @Override
                public void update(String tag, long cur, long max) {
                    progress.getUpdater().update(tag, cur, max);
                }
            }, new ResultCallback<String>() {
                @Override
                public void onResult(boolean success, String url) {
                    // Clearing the tag only on success means a later save retries a failed upload,
                    // while a successful one is not uploaded again.
                    if (success) {
                        // 更新课程封面
                        courseArgu.snapshotUrl = url;
                        // 更新后清空
                        coverView.setTag(null);
                    }
                    // Both dialogs are dismissed on success and failure alike, before the listener
                    // runs.
                    dismissLoading();
                    progress.dismiss();
                    finishListener.onFinish(success);
                }
            });
        } else {
            finishListener.onFinish(true);
        }
    }

    /***
     * 隐藏键盘
     */
    void hideKeyboard() {
        // It does nothing when the window's soft-input state is already hidden or when no view
        // holds focus, since a window token is needed.
        if (getHostActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getHostActivity().getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getHostActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before initView because the type menu calls hideKeyboard.
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        final eLectureType lectureType = IntentUtils.getJsonExtraByClass(this.getIntent(), eLectureType.class);
        this.courseArgu = IntentUtils.getJsonExtraByClass(this.getIntent(), SCourseArgu.class);
        this.groupInfo = (SGroupInfo) getIntent().getSerializableExtra("kGroupInfo");
        this.canSchedule = getIntent().getBooleanExtra("kCanSchedule", false);
        // No course argument means a new course, seeded only with the lecture type from the
        // intent, which may be null.
        if (this.courseArgu == null) {
            this.courseArgu = new SCourseArgu();
            this.courseArgu.lectureType = lectureType;
            newCourse = true;
        }
        // The layout must be set before initView looks up views.
        setContentView(R.layout.dialog_create_course_type_nf);
        initView();
    }

    /**
     * Runs after the cover upload. A failed upload shows a toast and stops, while success sends
     * the course through create or update, depending on newCourse.
     */
    class SaveCallback implements BooleanFinishListener {
        final NFEditCourseTypeActivity activity;
        final boolean returnResult; // 直接返回，而不是跳转到排课

        SaveCallback(NFEditCourseTypeActivity activity, boolean returnResult) {
            this.activity = activity;
            this.returnResult = returnResult;
        }

        @Override
        public void onFinish(boolean success) {
            if (!success) {
                ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
                return;
            }
            if (newCourse) {
                createCourse(courseArgu, new ScheduleCallback(this));
            } else {
                updateCourse(courseArgu, new UpdateCallback(this));
            }
        }
    }

    /**
     * Handles the update result. Failure returns quietly and leaves the screen open, since
     * updateCourse's error handler has already reported it.
     */
    class UpdateCallback implements BooleanFinishListener {
        final SaveCallback saveCallback;

        UpdateCallback(SaveCallback saveCallback) {
            this.saveCallback = saveCallback;
        }

        @Override
        public void onFinish(boolean success) {
            if (!success) {
                return;
            }
            // In the return path the result has no data; otherwise the schedule parameters come
            // from the local courseArgu, and a series course is flagged as a smart classroom.
            if (saveCallback.returnResult) {
                saveCallback.activity.setResult(RESULT_OK);
            } else {
                SCourseArgu arg = courseArgu;
                ScheduleCourseParam scheduleCourseParam = new ScheduleCourseParam(arg.id, arg.title, arg.number, arg.lectureType);
                scheduleCourseParam.isSmartClassroom = arg.openType == eCourseOpenType.seriesCourses;
                ScheduleToCourseV2Activity.startWithParam(saveCallback.activity.getHostActivity(), scheduleCourseParam);
                saveCallback.activity.setResult(RESULT_OK, new Intent());
            }

            saveCallback.activity.finish();
        }
    }

    /**
     * Handles the create result using the server's course detail, so the id passed back or on to
     * scheduling is the one the server assigned. Failure does nothing and keeps the screen open.
     */
    class ScheduleCallback implements BoolValueCallback<CourseDetailResponse> {
        final SaveCallback saveCallback;

        ScheduleCallback(SaveCallback saveCallback) {
            this.saveCallback = saveCallback;
        }

        @Override
        public void onResult(boolean success, CourseDetailResponse response) {
            if (success) {
                if (saveCallback.returnResult) {
                    Intent intent = new Intent();
                    // In the return path the created course is sent back as JSON under the
                    // "Course" extra.
                    SCourseArgu course = response.courseDetail.toSCourseArgu();
                    intent.putExtra("Course", GsonUtils.toJson(course));
                    saveCallback.activity.setResult(RESULT_OK, intent);
                } else {
                    SCourseArgu arg = response.courseDetail.toSCourseArgu();
                    ScheduleCourseParam scheduleCourseParam = new ScheduleCourseParam(arg.id, arg.title, arg.number, arg.lectureType);
                    scheduleCourseParam.isSmartClassroom = arg.openType == eCourseOpenType.seriesCourses;
                    ScheduleToCourseV2Activity.startWithParam(saveCallback.activity.getHostActivity(), scheduleCourseParam);
                    saveCallback.activity.setResult(RESULT_OK, new Intent());
                }
                saveCallback.activity.finish();
            }
        }
    }

    /**
     * Checks the title, the lecture count and the type in that order; the first failure shows a
     * toast and aborts before courseArgu's remaining fields are touched.
     */
    public void saveCourse(boolean returnResult) {
        courseArgu.title = IntentUtils.getTextOrNull(titleEdit);
        if (TextUtils.isEmpty(courseArgu.title)) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_please_input_course_name));
            return;
        }
        if (TextUtils.isEmpty(numberEdit.getText())) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_input_lecturecount));
            return;
        }

        if (courseArgu.lectureType == null) {
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.dialog_title_course_type));
            return;
        }

        // The description is optional, and an empty field may store null.
        courseArgu.desc = IntentUtils.getTextOrNull(descEdit);
        filterLectures(courseArgu);
        if (numberEdit.getText() != null) {
            // The field was checked as non-empty above; its value overwrites any count set through
            // the lecture-book picker.
            courseArgu.number = Integer.valueOf(numberEdit.getText().toString());
        }
        submitCourse(returnResult);
    }

    /**
     * The cover is uploaded first so snapshotUrl holds the new URL before the course is created or
     * updated.
     */
    private void submitCourse(boolean returnResult) {
        SaveCallback saveCallback = new SaveCallback(this, returnResult);
        uploadCover(saveCallback);
    }

    /**
     * Rebuilds each lecture's book list in the same order, then sends the course with
     * fetchCourseMeta; lectures with a null book list are left untouched.
     */
    private void createCourse(SCourseArgu arg, BoolValueCallback<CourseDetailResponse> callback) {
        if (arg != null && arg.lectureArr != null) {
            for (SLecture lecture : arg.lectureArr) {
                if (lecture != null && lecture.lectureBookArr != null) {
                    List<SLectureBook> lectureBooks = new ArrayList<SLectureBook>();
                    for (SLectureBook lectureBook : lecture.lectureBookArr) {
                        SLectureBook x = new SLectureBook();
                        x.papers = new Paper();
                        x.papers.contentType = lectureBook.papers.contentType;
                        x.papers.contentId = lectureBook.papers.contentId;
                        x.ableStuView = lectureBook.ableStuView;
                        x.lectureBookId = lectureBook.lectureBookId;
                        lectureBooks.add(lectureBook);
                    }
                    lecture.lectureBookArr = lectureBooks;
                }
            }
        }
        ServiceRegistry.ticketService.fetchCourseMeta(arg, new ResponseCallback<CourseDetailResponse>() {
            @Override
            public void onResult(CourseDetailResponse courseDetailResponse, Exception error) {
                // The error handler shows its own message on failure, and the callback then gets
                // false with a null response.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), courseDetailResponse, error, SkinUtils.getString(R.string.tst_c_jian))) {
                    callback.onResult(true, courseDetailResponse);
                } else {
                    callback.onResult(false, null);
                }
            }
        });
    }

    /**
     * Sends the edited course with getCourseMeta and reduces the outcome to a boolean for
     * UpdateCallback.
     */
    private void updateCourse(SCourseArgu arg, BooleanFinishListener callback) {
        ServiceRegistry.ticketService.getCourseMeta(arg, new ResponseCallback<CourseDetailResponse>() {
            @Override
            public void onResult(CourseDetailResponse courseDetailResponse, Exception error) {
                // On failure the handler shows its message, and UpdateCallback then returns
                // without finishing.
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), courseDetailResponse, error, SkinUtils.getString(R.string.tst_x_gai))) {
                    callback.onFinish(true);
                } else {
                    callback.onFinish(false);
                }
            }
        });
    }
}
