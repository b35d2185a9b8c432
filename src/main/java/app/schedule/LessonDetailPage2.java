/*
 * Builds an editable detail page for one lecture and turns the user's edits into a save request.
 * When the root view is ready, initArgu copies the lecture into an SLectureArgu draft, bindDetail
 * fills the widgets and wires the pickers, and initResolution sets up the resolution choice, in
 * that order. Teacher, time, color, layout, classroom, record and content pickers write straight
 * into the draft. Assistant, title, description, resolution and live-video choices are held in
 * fields or widgets and copied in only by saveLecture. saveLecture then submits the draft through
 * the ticket service and posts the outcome on the app event bus.
 */
package app.schedule;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.device.SizeUtils;
import app.dialog.EditCourseTimeDialog;
import app.dialog.ResolutionDialog;
import app.helper.NickNameDisplay;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;
import app.permission.Permissions;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.course.LectureClassroomResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.LayoutRadioButton.RadioButtonGroup;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SimpleDialogWithClose;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ViewDrawableUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureCardHelper;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.group.content.SelectClassRoomActivity;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import callback.ValueCallback2;

import java.util.List;

import tracking.ClickTracker;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

/**
 * A subview inflated from the portrait lesson-detail layout. Widget fields stay null until
 * onRootViewReady looks them up, so no method that touches a widget may run before that callback.
 */
public class LessonDetailPage2 extends LayoutSubview {
    private EditText titleEdit, briefEdit;
    private TextView teacherInfo, classTimeText, assistantInfo, classroomName;
    private View classroomLayout, resetTeacherView;
    private AutoLinearLayout assistantContainer;
    private View teacherContainer, classTimeContainer;
    /**
     * The draft save request. It is created in initArgu, changed by the picker callbacks and sent
     * by submitArgu; it stays null until onRootViewReady, which is why saveLecture checks it.
     */
    private SLectureArgu argu;
    /**
     * The current teacher and assistant picks. A null assistant means none, and saveLecture turns
     * that into a delete request.
     */
    private SUser teacher, assistant;
    /**
     * Set true when a pick moves the teacher or assistant role onto or off the current user. Both
     * pickers overwrite it, so the last pick decides the value posted after a successful save.
     */
    private boolean teacherChanged;
    /**
     * Kept so the assistant picker callbacks and dismissAssistantMenu can close it; it exists only
     * after the menu has been opened once with an assistant shown.
     */
    private SimpleDialogWithClose assistantMenu;
    /**
     * The resolution choice. saveLecture maps true to HD and false to SD, so it stays SD unless
     * initResolution runs past its feature check.
     */
    private boolean isHd = false;
    //是否开启视频直播
    private boolean liveVideoEnabled = false;
    /**
     * May be null; onBooksClick then uses the simpler ShowBooksParameter.edit overload, even for
     * users who may edit the teacher.
     */
    private List<String> bookIds;
    private int courseId;

    /**
     * Nothing in this class assigns it again, so every offline lecture shows the classroom row and
     * starts the classroom load.
     */
    private boolean showRoomForOffline = true;

    /**
     * Only stores its arguments, because no view exists yet. showEdittime becomes editable, which
     * gates every picker, reset icon and, in one app mode, text input.
     */
    public LessonDetailPage2(BaseActivity activity, int courseId, List<String> bookIds, SLecture lecture, boolean showEdittime) {
        super(activity, R.layout.activity_course_lesson_detail_port);
        this.lecture = lecture;
        this.editable = showEdittime;
        this.bookIds = bookIds;
        this.courseId = courseId;
    }

    /**
     * The source lecture. pickClassColor and pickClassLayout also write into it, so the caller's
     * object changes before any save happens.
     */
    private SLecture lecture;
    private boolean editable;

    /**
     * Fills every section from the lecture and draft and wires the click handlers. The lint
     * suppression covers the touch listener on briefEdit, which never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindDetail() {
        // Caps the title at 30 characters with a limit hint; the count callback does nothing, and
        // the hint two lines below formats the same 30, so change both together.
        EditTextLimiter.forEditText(titleEdit).setLimitHint(SkinUtils.getString(R.string.descrip_zscgxz)).setMaxLength(30, new EditTextLimiter.CountChangeListener() {
            @Override
            public void onCountChanged(int countLeft, int maxLength) {

            }
        });
        titleEdit.setHint(String.format(SkinUtils.getString(R.string.description_qsrzyn_enq_s), 30));
        titleEdit.setText(lecture.title);
        // The "no description" hint is used only when the description is empty, so a non-empty
        // description is never hidden behind a hint.
        if (TextUtils.isEmpty(lecture.description)) {
            briefEdit.setHint(SkinUtils.getString(R.string.description_zwjj));
        } else {
            briefEdit.setText(lecture.description);
        }
        // Requires lecture.teacher to be non-null; initArgu and the books logic dereference it
        // too.
        teacherInfo.setText(lecture.teacher.nickname);
        // Relies on the compact span containing a line break, so that times[0] holds the date part
        // and times[1] the time part, joined here on one line.
        String[] times = DateUtils.formatTimeSpanCompact(lecture.startTime, lecture.endTime, true, true).split("\n");
        classTimeText.setText(times[0] + " " + times[1]);
        briefEdit.setOnTouchListener((v, event) -> onBriefTouch(v, event));
        teacherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // The teacher picker. Its callback writes the new teacher into the draft at once,
                // so the change is sent even if nothing else is edited.
                SelectTeacherDialog.show7(getContext2(), false, teacher, false, lecture.groupId, lecture.lectureType, new SelectTeacherDialog.UserListener() {
                    @Override
                    public void onUserSelected(SUser user, boolean bRevCourseTeacher) {
                        // True exactly when one of the old and new teacher is the current user.
                        // Example: the current user hands the lesson to someone else, giving true
                        // && true = true; swapping between two other users gives false on both
                        // sides.
                        teacherChanged = (AppBootstrap.userSession.isCurrentUser(argu.teacherId) && !AppBootstrap.userSession.isCurrentUser(user)
                                ||
                                (!AppBootstrap.userSession.isCurrentUser(argu.teacherId) && AppBootstrap.userSession.isCurrentUser(user)));
                        argu.teacherId = user.userId;
                        teacherInfo.setText(user.nickname);
                        // When set, submitArgu posts an SArrangedCourse holding the new teacher
                        // and assistant after the save succeeds.
                        argu.revCourseTeacher = bRevCourseTeacher;
                        teacher = user;
                    }
                }, null);
            }
        });
        classTimeContainer.setOnClickListener(v -> onEditTimeClick(v));
        titleEdit.setEnabled(editable);
        // setOnClickListener makes a view clickable again, so these setClickable calls must come
        // after the listeners are attached, or non-editable rows would still react.
        teacherContainer.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_teacher_info)).setVisibility(editable ? View.VISIBLE : View.GONE);
        ((View) findView(R.id.schedule_classroom_model_iv)).setVisibility(editable ? View.VISIBLE : View.GONE);
        classTimeContainer.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_class_time)).setVisibility(editable ? View.VISIBLE : View.GONE);
        // The assistant field was already set by initArgu, which onRootViewReady runs before
        // bindDetail.
        refreshAssistantInfo();
        assistantInfo.setHint(SkinUtils.getString(R.string.description_wu));
        // Hides the assistant row for one_to_one_live lectures, and for students when the lecture
        // has no assistant.
        assistantContainer.setVisibility(lecture.lectureType != eLectureType.one_to_one_live && !(AppBootstrap.userSession.isStudent() && lecture.assistant == null) ? View.VISIBLE : View.GONE);
        resetTeacherView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                showAssistantMenu();
            }
        });
        resetTeacherView.setClickable(editable);
        ((View) findView(R.id.course_lesson_reset_ass_teacher_info)).setVisibility(editable ? View.VISIBLE : View.GONE);

        // Removing the key listener makes the fields read-only while still showing their text. In
        // the isQiPei mode this follows editable; otherwise it follows the student role, whatever
        // editable says.
        if (AppBootstrap.isQiPei()) {
            if (!editable) {
                titleEdit.setKeyListener(null);
                briefEdit.setKeyListener(null);
            } else {
                titleEdit.requestFocus();
            }
        } else {
            if (AppBootstrap.userSession.isStudent()) {
                titleEdit.setKeyListener(null);
                briefEdit.setKeyListener(null);
            } else {
                titleEdit.requestFocus();
            }
        }

        //显示书目书籍
        ColorFilterTextView editBooksTextView = findView(R.id.course_lesson_detail_edit_books);
        // The books button reads as edit for users who may edit the teacher. Otherwise it reads as
        // add when the lecture allows content editing, and view when it does not.
        boolean manageAble = canEditTeacher(lecture.teacher.userId) || lecture.hasEditContent;
        if (canEditTeacher(lecture.teacher.userId)) {
            editBooksTextView.setText(SkinUtils.getString(R.string.button_x_gai));
        } else {
            editBooksTextView.setText(SkinUtils.getString(manageAble ? R.string.button_t_jia : R.string.button_c_kan));
        }
        View editBooksContainer = findView(R.id.course_lesson_detail_add_btn_container);
        editBooksContainer.setOnClickListener(v -> onBooksClick(v));
        SLecture mLecture = lecture;
        // Offline lectures in a series course get no books button at all.
        if (mLecture.openType == eCourseOpenType.seriesCourses && mLecture.isOffline()) {
            editBooksContainer.setVisibility(View.GONE);
        }

        // The student-upload choice shows only when the subject config enables it and the user is
        // not a student.
        boolean showAddBooks = AppBootstrap.subjectModelConfig.hasStuUpMaterialControl && !AppBootstrap.userSession.isStudent();
        ((View) findView(R.id.course_lesson_detail_books_container)).setVisibility(showAddBooks ? View.VISIBLE : View.GONE);
        RadioButton noAllowAddBooks = (RadioButton) findView(R.id.course_lesson_detail_not_allow_stu_addbooks);
        RadioButton allowAddBooks = (RadioButton) findView(R.id.course_lesson_detail_allow_stu_addbooks);
        ViewDrawableUtils.setRadioIconAndPadding(noAllowAddBooks, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        ViewDrawableUtils.setRadioIconAndPadding(allowAddBooks, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        // The two buttons carry tags false and true. The group starts from the lecture's value,
        // and a pick writes argu.hasEditContent; initArgu does not copy this flag, so the draft
        // carries it only after a pick.
        RadioButtonGroup<Boolean> allowAddContent = new RadioButtonGroup<>();
        allowAddContent.addButton(noAllowAddBooks, false);
        allowAddContent.addButton(allowAddBooks, true);
        allowAddContent.checkTag(lecture.hasEditContent);
        allowAddContent.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Boolean>() {
            @Override
            public void onSelected(Boolean hasEditContent) {
                argu.hasEditContent = hasEditContent;
            }
        });
        ((View) findView(R.id.course_lesson_detail_video_container)).setVisibility(lecture.isOnline() && AppBootstrap.userSession.isVideoAllowed() ? View.VISIBLE : View.GONE);
        RadioButton allowRecord = (RadioButton) findView(R.id.course_lesson_detail_allow_video);
        RadioButton noAllowRecord = (RadioButton) findView(R.id.course_lesson_detail_no_allow_video);
        ViewDrawableUtils.setRadioIconAndPadding(allowRecord, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        ViewDrawableUtils.setRadioIconAndPadding(noAllowRecord, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        RadioButtonGroup<Boolean> allowRecordGroup = new RadioButtonGroup<>();
        allowRecordGroup.addButton(allowRecord, true);
        allowRecordGroup.addButton(noAllowRecord, false);
        allowRecordGroup.checkTag(lecture.needRecord);
        allowRecordGroup.setOnSelectedListener(new RadioButtonGroup.OnSelectedListener<Boolean>() {
            @Override
            public void onSelected(Boolean needRecord) {
                argu.needRecord = needRecord;
            }
        });

        //课色和教室布局样式
        AutoLinearLayout classLayoutColorView = findView(R.id.schedule_course_class_color_container);
        // Three layouts follow. Online one_to_many_live lectures get both a color and a
        // classroom-layout picker; other online lectures get only the color picker; offline
        // lectures get neither. containerO2ost is GONE on portrait apps but INVISIBLE elsewhere,
        // so it still reserves its space.
        AutoLinearLayout classRoomLayout = findView(R.id.schedule_room_style_layout);
        AutoLinearLayout containerO2ost = findView(R.id.schedule_course_room_layout_container);
        if (lecture.isOnline()) {
            if (lecture.lectureType == eLectureType.one_to_many_live) {
                classLayoutColorView.setVisibility(View.GONE);
                classRoomLayout.setVisibility(View.VISIBLE);
                containerO2ost.setVisibility(View.VISIBLE);

                final TextView colorTextView1 = findView(R.id.schedule_lesson_room_color_tv_o2m);
                colorTextView1.setText(SkinUtils.getString(LectureCardHelper.getColorTypeLabel(lecture.classColorType)));
                View colorPicker1 = findView(R.id.schedule_lesson_room_model_iv);
                colorPicker1.setVisibility(editable ? View.VISIBLE : View.GONE);
                AutoRelativeLayout colorContainer1 = findView(R.id.schedule_class_color_parent2);
                // onColorClick checks editable itself, so this row does nothing for read-only
                // pages even though it is clickable.
                colorContainer1.setOnClickListener(v -> onColorClick(colorTextView1, v));
                final TextView layoutTextView = findView(R.id.schedule_lesson_room_model);
                layoutTextView.setText(SkinUtils.getString(LectureCardHelper.getLayoutTypeLabel(lecture.classLayoutType)));
                View layoutPicker = findView(R.id.schedule_lesson_room_color_iv_o2m);
                layoutPicker.setVisibility(editable ? View.VISIBLE : View.GONE);
                AutoRelativeLayout layoutContainer = findView(R.id.schedule_class_layout_parent);
                layoutContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (editable) {
                            pickClassLayout(layoutTextView);
                        }
                    }
                });

                TextView desColor1 = findView(R.id.schedule_lesson_room_color_desc_o2m);
                // Chinese uses the larger title font for these descriptions and other languages a
                // smaller one, because the label lengths differ.
                desColor1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_additional_desc_font_small));
                TextView desLayout = findView(R.id.schedule_lesson_room_layout_desc);
                desLayout.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_additional_desc_font_small));
            } else {
                classLayoutColorView.setVisibility(View.VISIBLE);
                classRoomLayout.setVisibility(View.GONE);
                containerO2ost.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
                final TextView colorTextView = findView(R.id.schedule_lesson_room_color_tv);
                colorTextView.setText(SkinUtils.getString(LectureCardHelper.getColorTypeLabel(lecture.classColorType)));
                View colorPicker = findView(R.id.schedule_lesson_room_color_iv);
                colorPicker.setVisibility(editable ? View.VISIBLE : View.GONE);
                AutoRelativeLayout colorContainer = findView(R.id.schedule_class_color_parent);
                colorContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (editable) {
                            pickClassColor(colorTextView);
                        }
                    }
                });
                TextView descColor = findView(R.id.schedule_lesson_room_color_desc);
                descColor.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
            }
        } else {
            classRoomLayout.setVisibility(View.GONE);
            containerO2ost.setVisibility(AppBootstrap.isPortraitApp() ? View.GONE : View.INVISIBLE);
            classLayoutColorView.setVisibility(View.GONE);
        }
        //实体课，教室信息

        View roomLayout = findView(R.id.schedule_lecture_room_container);
        // Hides containerO2ost again, overriding the visibility set above, and starts an
        // asynchronous classroom load whose result fills classroomName and argu.classroomId.
        if (lecture.isOffline() && showRoomForOffline) {
            containerO2ost.setVisibility(View.GONE);
            roomLayout.setVisibility(View.VISIBLE);
            loadClassroom(String.valueOf(lecture.id));
        } else {
            roomLayout.setVisibility(View.GONE);
        }
        // Without this listener the classroom row has no action, which is how read-only pages
        // block classroom changes.
        if (editable) {
            classroomLayout.setOnClickListener(v -> onClassroomClick(v));
        }


        TextView titleDesc = findView(R.id.course_lesson_detail_title_desc);
        TextView teaInfo = findView(R.id.course_lesson_detail_tea_info);
        TextView classTime = findView(R.id.course_lesson_detail_class_time);
        TextView bookTitle = findView(R.id.course_lesson_detail_books);
        TextView briefTitle = findView(R.id.course_lesson_detail_brief);
        TextView assTitle = findView(R.id.course_lesson_detail_ass_tea_info);
        TextView videoTitle = findView(R.id.course_lesson_detail_video_desc);
        // The same language rule as above: larger title font for Chinese, small content font
        // otherwise.
        titleDesc.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        teaInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        classTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        briefTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        bookTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        assTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));
        videoTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewStyleHelper.getScaledDimen(getContext2(), AppBootstrap.kidsSetting.language == eLan.ch ? R.dimen.text_content_title_font : R.dimen.text_content_small_font));

        setTextResource(titleDesc, R.string.description_kjbt_sub);
        setTextResource(teaInfo, R.string.description_zjls_sub);
        setTextResource(classTime, R.string.description_sksj_sub);
        setTextResource(bookTitle, R.string.title_show_lecturebooks_skjc_sub);
        setTextResource(briefTitle, R.string.description_kjjj_sub);
        setTextResource(assTitle, R.string.description_assistteacher_sub);
        setTextResource(videoTitle, R.string.description_lzhf_sub);
    }

    /**
     * Every resolution radio pick opens the confirm dialog; public_course lectures get a different
     * message.
     */
    private void onResolutionChanged(Boolean hd) {
        isHd = hd;
        showConfirmDialog(lecture.lectureType == eLectureType.public_course);
    }

    /**
     * Applies the room name and global classroom id only when the checker accepts the response;
     * otherwise the row keeps its current text.
     */
    private void onClassroomLoaded(LectureClassroomResponse returnResult, Exception exception) {
        if (ResponseChecker.handleErrorWithMessage(getContext2(), returnResult, exception, SkinUtils.getString(R.string.description_hqsj))) {
            classroomName.setText(returnResult.data.classRoomName);
            argu.classroomId = returnResult.data.globalClassroomId;
        }
    }

    /**
     * While the description can scroll, the parent is asked not to steal the gesture, and the
     * request is released on ACTION_UP. Returning false leaves the EditText's own touch handling
     * in place.
     */
    private boolean onBriefTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.course_lesson_brief && canScrollText(briefEdit)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Saves the live-video flag before opening the dialog. The checkbox updates liveVideoEnabled
     * immediately, so cancel restores the saved value while confirm keeps the change. isHd is not
     * rolled back on cancel.
     */
    private void showConfirmDialog(boolean isPublicLiving) {
        boolean livingVideo = liveVideoEnabled;
        ResolutionDialog dialog = new ResolutionDialog(getContext2(), false);
        dialog.show();
        dialog.setContentBody(SkinUtils.getString(isPublicLiving ? R.string.description_tips_wlyq_dk : R.string.description_tips_wlyq));
        dialog.setChoice(liveVideoEnabled);
        dialog.setChoiceListener(isP -> onLiveVideoChanged(isP));
        dialog.setListener(new ResolutionDialog.ResolutionListener() {
            @Override
            public void onCancel() {
                liveVideoEnabled = livingVideo;
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    //修改时间
    private void onEditTimeClick(View v) {
        // The time dialog starts from the original lecture, not from earlier draft edits.
        ClickTracker.onClick(v);
        showTimeDialog(lecture);
    }

    //编辑图书
    private void onBooksClick(View v) {
        ClickTracker.onClick(v);
        // Editors with a book id list go to the course-level book editor. Everyone else gets the
        // lecture-level one, told whether a group id exists and whether they may edit.
        if (canEditTeacher(lecture.teacher.userId) && bookIds != null) {
            ShowBooksParameter.edit(getContext2(), lecture, String.valueOf(lecture.courseId), courseId, bookIds, lecture.teacher.userId);
        } else {
            ShowBooksParameter.edit(getContext2(), lecture, !StringUtils2.isEmpty(lecture.groupId), canEditTeacher(lecture.teacher.userId));
        }
    }

    //选择色彩
    private void onColorClick(TextView tv, View v) {
        ClickTracker.onClick(v);
        // Read-only pages ignore the tap after it is tracked.
        if (editable) {
            pickClassColor(tv);
        }
    }

    //选择教室
    private void onClassroomClick(View v) {
        // No editable check is needed, because bindDetail attaches this handler only on editable
        // pages.
        ClickTracker.onClick(v);
        openClassroomPicker();
    }

    //支持滚动
    private boolean canScrollText(EditText editText) {
        int scrollY = editText.getScrollY();
        // The scroll range is the text layout height minus the visible content height. Example: a
        // layout of 600 in a 300-high view with padding of 20 top and 20 bottom gives 600 - 260 =
        // 340, so at scrollY 0 the check 0 < 339 is true. A 200-high layout gives -60, and both
        // checks are false.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        return scrollRange != 0 && (scrollY > 0 || scrollY < scrollRange - 1);
    }

    private void limitTextWidth() {
        // Runs through post from onRootViewReady so the container has been measured. Example: with
        // a 600-wide container and scaleHeight(50) returning 60, both names are capped at 540.
        int maxWith = teacherContainer.getWidth() - SizeUtils.scaleHeight(50);
        teacherInfo.setMaxWidth(maxWith);
        assistantInfo.setMaxWidth(maxWith);
    }

    //选择教室后回填
    private void onClassroomPicked(ClassRoomResponse.ClassRoomBean newValue) {
        // A null result means the picker closed without a choice, so the current room is kept.
        if (newValue == null) {
            return;
        }
        classroomName.setText(newValue.title);
        argu.classroomId = newValue.id;
    }

    //删除或选择助教
    private void showAssistantMenu() {
        // The empty name set by refreshAssistantInfo means there is no assistant, so the picker
        // opens directly. Otherwise the user first chooses to delete (left) or modify (right).
        if (TextUtils.isEmpty(assistantInfo.getText())) {
            showAssistantPicker(false);
        } else {
            assistantMenu = new SimpleDialogWithClose(getContext2());
            assistantMenu.setMessage(SkinUtils.getString(R.string.message_please_select_operation));
            assistantMenu.setLeftButtonText(R.string.button_delete_assistant);
            assistantMenu.setRightButtonText(R.string.button_modify_assistant);
            assistantMenu.setButtonTextSize(ViewStyleHelper.getScaledDimen(getContext2(), com.quanevan.tyty.common.R.dimen.font_text_t5));
            assistantMenu.setLeftListener(new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    // Delete still goes through the picker with allowNull true; its callback then
                    // clears the assistant whatever user comes back.
                    showAssistantPicker(true);
                    assistantMenu.hideContent();
                }
            });
            assistantMenu.setRightListener(new MessageDialog.ClickListener() {
                @Override
                public void onClick(View view) {
                    showAssistantPicker(false);
                    assistantMenu.hideContent();
                }
            });
            assistantMenu.show();
        }
    }

    //是否支持高清网课在线直播
    private void initResolution() {
        // Without the institution's HD flag the whole section is skipped, leaving isHd and
        // liveVideoEnabled false, so saves send SD and no live video.
        if (!AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD) {
            return;
        }

        isHd = lecture.resolution == eResolution.HD;
        liveVideoEnabled = lecture.revCourseliveVideo;

        LinearLayout resolutionLayout = findView(R.id.ll_set_resolution);
        //高清课在线直播课
        if (AppBootstrap.isPortraitApp()) {
            if (!lecture.isOffline() && !AppBootstrap.userSession.isStudent()) {
                resolutionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            resolutionLayout.setVisibility(View.VISIBLE);
        }

        RadioButton radioButton1 = (RadioButton) findView(R.id.schedule_radio_hd);
        RadioButton radioButton2 = (RadioButton) findView(R.id.schedule_radio_sd);
        ViewDrawableUtils.setRadioIconAndPadding(radioButton1, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        ViewDrawableUtils.setRadioIconAndPadding(radioButton2, SkinUtils.getDrawable(R.drawable.ls_bg_rb_portrait));
        // The tags map the HD button to true and the SD button to false, which matches the check
        // in saveLecture.
        RadioButtonGroup<Boolean> group = new RadioButtonGroup<>();
        group.addButton(radioButton1, true);
        group.addButton(radioButton2, false);
        group.checkTag(isHd);
        group.setOnSelectedListener((RadioButtonGroup.OnSelectedListener<Boolean>) data -> onResolutionChanged(data));
    }

    @Override
    protected void onRootViewReady() {
        titleEdit = (EditText) findView(R.id.course_lesson_title);
        briefEdit = (EditText) findView(R.id.course_lesson_brief);
        teacherInfo = (TextView) findView(R.id.course_lesson_teacehr_info);
        classTimeText = (TextView) findView(R.id.course_lesson_classing_time);
        assistantInfo = (TextView) findView(R.id.course_lesson_ass_teacher_info);
        resetTeacherView = findView(R.id.course_lesson_reset_teacher_info_parent);
        assistantContainer = (AutoLinearLayout) findView(R.id.course_lesson_ass_teacher_container);
        classroomName = findView(R.id.schedule_classroom_model);
        classroomLayout = findView(R.id.schedule_classroom_layout);
        classTimeContainer = findView(R.id.course_lesson_reset_class_time_parent);
        teacherContainer = findView(R.id.teacher_info_container);
        initArgu(lecture);
        bindDetail();

        initResolution();

        // Posting delays the width limit until after layout, when getWidth returns the measured
        // size instead of 0.
        teacherInfo.post(() -> limitTextWidth());
    }

    /**
     * Lets the host close the assistant menu, for example when the page goes away; it does nothing
     * if the menu was never opened.
     */
    public void dismissAssistantMenu() {
        if (assistantMenu != null) {
            assistantMenu.dismiss();
        }
    }

    /**
     * A non-null result copies the date, start, end and duration into the draft and shows the
     * dialog's own date and time strings. A null result only dismisses the dialog, leaving the
     * draft unchanged.
     */
    private void showTimeDialog(SLecture courseItem) {
        EditCourseTimeDialog timeDialog = new EditCourseTimeDialog(activity, SkinUtils.getString(R.string.title_xgsj));
        timeDialog.setOnResultListener(new ValueCallback2<SLectureArgu>() {
            @Override
            public void onValue(SLectureArgu data) {
                if (data != null) {
                    argu.lectureDate = data.lectureDate;
                    argu.startTime = data.startTime;
                    argu.endTime = data.endTime;
                    argu.duration = data.duration;
                    classTimeText.setText(timeDialog.getDateString() + " " + timeDialog.getTimeString());
                    timeDialog.dismiss();
                } else {
                    timeDialog.dismiss();
                }
            }
        });
        timeDialog.setLecture(courseItem);
        timeDialog.show();
    }

    /**
     * Seeds the draft from the lecture. Times are reduced to time of day, and the date is made by
     * parsing the start time and formatting it back as date only.
     */
    private void initArgu(SLecture lecture) {
        argu = new SLectureArgu();
        argu.id = lecture.id;
        argu.title = lecture.title;
        argu.description = lecture.description;
        argu.startTime = DateUtils.formatTimeOfDay(lecture.startTime);
        argu.duration = lecture.duration;
        argu.endTime = DateUtils.formatTimeOfDay(lecture.endTime);
        argu.teacherId = lecture.teacher.userId;
        argu.lectureDate = DateUtils.dateOnlyFormatter.formatDateText(DateUtils.dateOnlyFormatter.parseDate(lecture.startTime));
        assistant = lecture.assistant;
        teacher = lecture.teacher;
        if (assistant != null) {
            argu.assistantId = assistant.userId;
        }
        this.argu.needRecord = lecture.needRecord;
        // Color is copied only for online lectures, and layout only for one_to_many_live, matching
        // the pickers bindDetail shows.
        if (lecture.isOnline()) {
            //是线上课的话 初始化课堂色彩和样式
            if (lecture.lectureType == eLectureType.one_to_many_live) {
                this.argu.classColorType = lecture.classColorType;
                this.argu.classLayoutType = lecture.classLayoutType;
            } else {
                this.argu.classColorType = lecture.classColorType;
            }
        }
    }

    // MARK：保存更新课
    public void saveLecture() {
        // Before onRootViewReady the draft is null and this call does nothing.
        if (argu != null) {
            // The four branches reduce to one rule: a current assistant sends its id, and no
            // assistant sends a null id with deleteAssistant set. Example: the lecture had an
            // assistant and the user deleted it, so deleteAssistant becomes true.
            if (lecture.assistant == null) {
                if (assistant != null) {
                    argu.assistantId = assistant.userId;
                } else {
                    argu.assistantId = null;
                    argu.deleteAssistant = true;
                }
            } else {
                if (assistant == null) {
                    argu.assistantId = null;
                    argu.deleteAssistant = true;
                } else {
                    argu.assistantId = assistant.userId;
                }
            }
            // Rejects a teacher who is also the assistant, and returns before the loading dialog
            // appears, so nothing is left showing.
            if (!TextUtils.isEmpty(argu.assistantId)) {
                if (argu.teacherId.equals(argu.assistantId)) {
                    Toast.makeText(this.getContext2(), R.string.message_teacher_assistant_can_not_be_one, Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            //设置分辨率
            if (isHd) {
                //高清
                argu.resolution = eResolution.HD;
            } else {
                // isHd is only true after initResolution ran and HD was picked, so SD is the
                // default.
                argu.resolution = eResolution.SD;
            }
            argu.revCourseliveVideo = liveVideoEnabled;

            // Title and description are read from the widgets only here; no listener copies them
            // into the draft while typing.
            String title = titleEdit.getText().toString();
            argu.title = title;
            String brief = briefEdit.getText().toString();
            argu.description = brief;
            // The loading dialog is dismissed in submitArgu's callback, on success and on failure.
            AppBootstrap.appSettings.loadingDialog.show();
            submitArgu(argu);
        }
    }

    /**
     * allowNull marks the delete path: any pick then clears the assistant. On the modify path the
     * picked user becomes the assistant. Both the pick and the close listener dismiss the menu if
     * it exists.
     */
    private void showAssistantPicker(boolean allowNull) {
        SelectTeacherDialog.show7(getContext2(), true, assistant, allowNull, lecture.groupId, lecture.lectureType,
                new SelectTeacherDialog.UserListener() {
                    @Override
                    public void onUserSelected(SUser user, boolean bRevCourseAssistant) {
                        // The same one-side test as for the teacher, but against the assistant id;
                        // it overwrites any value left by a teacher pick.
                        teacherChanged = (AppBootstrap.userSession.isCurrentUser(argu.assistantId) && !AppBootstrap.userSession.isCurrentUser(user)
                                ||
                                (!AppBootstrap.userSession.isCurrentUser(argu.assistantId) && AppBootstrap.userSession.isCurrentUser(user)));
                        argu.revCourseAssistant = bRevCourseAssistant;
                        assistant = allowNull ? null : user;
                        refreshAssistantInfo();
                        if (assistantMenu != null) {
                            assistantMenu.dismiss();
                        }
                    }
                },
                new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (assistantMenu != null) {
                            assistantMenu.dismiss();
                        }
                    }
                });
    }

    private void openClassroomPicker() {
        // The picked room comes back through onClassroomPicked, which also handles a null result.
        SelectClassRoomActivity.launchForClassRoom(getContext2(), value -> onClassroomPicked(value));
    }

    /**
     * Dismisses the loading dialog before checking the response. On success it posts three events:
     * an SArrangedCourse or null, the teacherChanged flag, and the lecture returned by the server.
     */
    private void submitArgu(SLectureArgu argu) {
        ServiceRegistry.ticketService.saveLecture(argu, new ResponseCallback<LectureResponse>() {
            @Override
            public void onResult(LectureResponse lectureResponse, Exception e) {
                AppBootstrap.appSettings.loadingDialog.dismiss();
                if (ResponseChecker.handleResponse(getContext2(), lectureResponse, e, SkinUtils.getString(R.string.message_tst_modify), true, true)) {
                    SArrangedCourse courseItem = null;
                    // A course-level record is built only when the teacher or assistant change
                    // applies to the course; otherwise null is posted.
                    if (argu.revCourseTeacher || argu.revCourseAssistant) {
                        courseItem = new SArrangedCourse();
                        courseItem.assistant = assistant;
                        courseItem.teacher = teacher;
                    }
                    AppBootstrap.appSettings.eventBus.post(41, courseItem);
                    AppBootstrap.appSettings.eventBus.post(42, teacherChanged);
                    AppBootstrap.appSettings.eventBus.post(118, lectureResponse.lecture);
                }
            }
        });
    }

    //开启视频课
    private void onLiveVideoChanged(Boolean isChoiced) {
        liveVideoEnabled = isChoiced;
    }

    private void refreshAssistantInfo() {
        // Writes an empty string when there is no assistant; showAssistantMenu treats that empty
        // text as the no-assistant case.
        assistantInfo.setText(assistant == null ? "" : NickNameDisplay.userDisplayName(assistant));
    }

    /**
     * Opens the mode dialog with only the color preset. The pick is stored in both the lecture and
     * the draft, and forTeacher becomes revCourseColor.
     */
    private void pickClassColor(TextView textView) {
        SelectRoomModeDialog.show6(getContext2(),
                null,
                lecture.classColorType,
                new SelectRoomModeDialog.OnModeSelectedListener() {
                    @Override
                    public void onModeSelected(eClassColorType newColorType, eClassLayoutType newLayoutValue, boolean forTeacher) {
                        lecture.classColorType = newColorType;
                        argu.classColorType = newColorType;
                        argu.revCourseColor = forTeacher;
                        setTextResource(textView, LectureCardHelper.getColorTypeLabel(newColorType));
                    }
                },
                null);
    }

    /**
     * Mirrors pickClassColor for the classroom layout. Only the layout is preset, and forTeacher
     * becomes revCourseLayout.
     */
    private void pickClassLayout(TextView textView) {
        SelectRoomModeDialog.show6(getContext2(),
                lecture.classLayoutType,
                null,
                new SelectRoomModeDialog.OnModeSelectedListener() {
                    @Override
                    public void onModeSelected(eClassColorType newColorType, eClassLayoutType newLayoutValue, boolean forTeacher) {
                        lecture.classLayoutType = newLayoutValue;
                        argu.classLayoutType = newLayoutValue;
                        argu.revCourseLayout = forTeacher;
                        setTextResource(textView, LectureCardHelper.getLayoutTypeLabel(newLayoutValue));
                    }
                },
                null);
    }

    //是否可以编辑教师
    private boolean canEditTeacher(String currentUid) {
        // True for the main user, or when the given id is the current user, whichever teacher the
        // lecture has.
        return Permissions.isMainUser() || AppBootstrap.userSession.isCurrentUser(currentUid);
    }

    //获取教室信息
    private void loadClassroom(String lectureId) {
        // Uses the lecture id as a string. The result returns asynchronously to onClassroomLoaded.
        ServiceRegistry.ticketService.getLectureClassroom(lectureId, (returnResult, exception) -> onClassroomLoaded(returnResult, exception));
    }
}
