/*
 * Builds and drives an editable detail form for one scheduled lecture, shown as a two-column
 * RecyclerView of option rows whose set and order depend on the lecture type. onRootViewReady
 * copies the lecture into an SLectureArgu working copy, builds the rows, and starts loading the
 * lecture's books and, for offline lectures, its classroom. Pickers and dialogs then update that
 * copy along with the teacher, assistant, classroom name and live-video flags kept in fields, and
 * refreshAdapter rebinds every row from them. saveEdits validates and folds those fields into the
 * copy, normalizes the times, runs a server conflict check and submits, then posts result events
 * and finishes the activity on success.
 */
package app.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.ResolutionDialog;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.mars.model.ClassRoomResponse;
import com.quanevan.service.social.model.course.ArrangeTime;
import com.quanevan.service.social.model.course.ConflictCheckResponse;
import com.quanevan.service.social.model.course.EditLectureInfo;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.LectureClassroomResponse;
import com.quanevan.service.social.model.course.LectureResponse;
import com.quanevan.service.social.model.course.SArrangedCourse;
import com.quanevan.service.social.model.course.SConflictCheckArgu;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.SLectureArgu;
import com.quanevan.service.social.model.course.SLectureBook;
import com.quanevan.service.social.model.course.eClassColorType;
import com.quanevan.service.social.model.course.eClassLayoutType;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.DecimalUtils;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.SelectRoomLayoutActivity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.dialog.PickScheduleCourseTime;
import com.quanevan.tyty.inst.ui.course.dialog.ScheduleCourseConflictDialog;
import com.quanevan.tyty.inst.ui.course.timetable.CourseScheduleMainActivity;
import com.quanevan.tyty.inst.ui.course.timetable.adapter.LectureDetailAdapterV2;
import com.quanevan.tyty.inst.ui.group.addUser.AddTeachersActivity;
import com.quanevan.tyty.inst.ui.group.content.SelectClassRoomActivity;

import course.picker.ItemEventListener;
import course.picker.ItemViewOptions;

import app.helper.ClickThrottle;
import app.helper.SpanHelper;
import app.helper.StringUtils2;
import app.helper.ViewStyleHelper;

import app.device.SizeUtils;

import app.permission.Permissions;

import pickerdialog.CalendarPickerDialog;
import app.picker.WorkHours;

import resource.SkinUtils;

import ui.subview.LayoutSubview;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Each row is identified by the key passed to setSelectedIndex in the add*Item methods. The same
 * numbers are the itemType values routed by itemClickListener and the cases in bindItem, so a key
 * must stay consistent across all three places.
 */
public class LessonDetailPage extends LayoutSubview {

    private LectureDetailAdapterV2 adapter;
    /**
     * Current form rows in display order. buildItems rebuilds this list, and it is shared by
     * reference with the adapter, which receives it again through replaceItems on every refresh.
     */
    protected List<ItemViewOptions> items = new ArrayList<>();
    /**
     * Lecture as loaded, read for its type, ids and defaults. Its classLayoutType and
     * classColorType are overwritten when the user confirms new ones.
     */
    private SLecture lecture;
    /**
     * Working copy that is sent to the server. fillArgu creates it, so it is null until
     * onRootViewReady runs, and saveEdits does nothing while it is null.
     */
    private SLectureArgu lectureArgu;
    /**
     * These ids go to the books screen only when this list is non-null and the user has feature
     * access for the lecture's teacher; otherwise editBooks uses the other overload.
     */
    private List<String> lectureIds;
    private int sourceType;
    /**
     * Teacher and assistant chosen in the form. Picking a teacher writes teacherId into
     * lectureArgu at once, while assistantId is only derived from assistant inside saveEdits.
     */
    private SUser teacher;
    private SUser assistant;
    /**
     * Display name for the classroom row. It is set from the fetched classroom or a picked room,
     * and emptied by clearClassroom.
     */
    private String classroomName;
    /**
     * Both live flags start false and are seeded from the lecture only when the institution config
     * has hasLiveHD. saveEdits copies them into lectureArgu.
     */
    private boolean revLiveVideo = false;
    private boolean hdResolution = false;
    private SCourseArgu courseArgu;
    private boolean editable;
    /**
     * Set when a picker makes the current user become, or stop being, the teacher or assistant. It
     * is posted as an event after a successful save.
     */
    private boolean roleChanged;

    /**
     * Date and time wheel picker, created in initStartTimePicker and reused each time
     * pickStartTime opens it.
     */
    private CalendarPickerDialog timePicker;
    /**
     * Start options hold minutes after midnight and duration options hold minutes. pickStartTime
     * indexes into both lists, and confirmListener receives the chosen entries.
     */
    private ArrayList<PickScheduleCourseTime> startTimeOptions = new ArrayList<>();
    private ArrayList<PickScheduleCourseTime> durationOptions = new ArrayList<>();
    private int timeStepMinutes = 5;
    /**
     * Together with lecture.isOffline(), gates the classroom fetch in onRootViewReady.
     */
    private boolean booksPending = true;
    /**
     * Routes row events from the adapter, by item key, to this page's handlers.
     */
    private ItemEventListener itemClickListener = new ItemEventListener() {
        // Toggle rows. Key 9 (record) writes needRecord directly. Key 8 (resolution) sets
        // hdResolution and then opens the live-video dialog, using the public-course wording when
        // the lecture is a public course.
        @Override
        public void onCheckedChange(int itemType, boolean isChecked) {
            switch (itemType) {
                case 9:
                    lectureArgu.needRecord = isChecked;
                    break;
                case 8:
                    hdResolution = isChecked;
                    showLiveVideoTipDialog(lecture.lectureType == eLectureType.public_course);
                    break;
            }

        }

        // Key 15 clears the classroom. Key 5 goes through onAssistantItemClicked rather than
        // opening the teacher list.
        @Override
        public void onSelect(int itemType) {
            switch (itemType) {
                case 15:
                    clearClassroom();
                    break;
                case 5:
                    onAssistantItemClicked();
                    break;
            }
        }

        @Override
        public void onItemClick(View view, int itemType) {
            // When ClickThrottle.tryClickWithin(500) returns false the click is ignored, so a
            // rapid second tap does not start another picker.
            if (!ClickThrottle.tryClickWithin(500)) {
                return;
            }
            // Keys 4 and 5 share the teacher picker and differ only in the isAssistant flag.
            switch (itemType) {
                case 17:
                    pickStartTime();
                    break;
                case 4:
                    pickTeacher(false);
                    break;
                case 5:
                    pickTeacher(true);
                    break;
                case 18:
                    editBooks();
                    break;
                case 11:
                    pickClassLayout();
                    break;
                case 10:
                    pickClassColor();
                    break;
                case 15:
                    pickClassroom();
                    break;
            }

        }

        // Remove on the resolution row opens the live requirements explanation. Key 16 shows an
        // informational dialog whose button callback does nothing.
        @Override
        public void onItemRemove(int itemType) {
            switch (itemType) {
                case 8:
                    showLiveRequirementsDialog();
                    break;

                case 16:
                    MessageDialog.showWithGravity(getContext2(),
                            //标题
                            SkinUtils.getString(R.string.title_t_shi),
                            //提示
                            SkinUtils.getString(R.string.description_givinglive_usetip),
                            SkinUtils.getString(R.string.button_zdl), (dialog) -> {
                            }, Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);

                    break;
            }

        }
    };
    /**
     * Books attached to this lecture. loadLectureBooks replaces the contents in place, and
     * bindItem joins their titles for row 18.
     */
    public List<SLectureBook> lectureBooks = new ArrayList<>();
    /**
     * Receives the picker result and writes date, start, end and duration into lectureArgu.
     */
    private CalendarPickerDialog.OnPickerConfirmListener<Integer, PickScheduleCourseTime> confirmListener = new CalendarPickerDialog.OnPickerConfirmListener<Integer, PickScheduleCourseTime>() {
        @Override
        public void onConfirm(HashSet<String> dates, PickScheduleCourseTime startTime, PickScheduleCourseTime dur, PickScheduleCourseTime endTime, View extraBtn) {

            // End is built from start plus duration before clamped formatting. For example, a
            // start value of 600 with a duration of 45 gives an end value of 645.
            String startHourMinute = PickScheduleCourseTime.formatClampedTime(startTime.getValue());
            String endHourMinute = PickScheduleCourseTime.formatClampedTime(startTime.getValue() + dur.getValue());

            // Duration is the difference between the clamped end and start minutes, not dur
            // itself. This keeps it consistent with the end time actually stored whenever clamping
            // changes that end.
            String duration = String.valueOf(PickScheduleCourseTime.clampMinutes(startTime.getValue() + dur.getValue()) - PickScheduleCourseTime.clampMinutes(startTime.getValue()));

            // Only a single selected date is applied. An empty set, several dates, or an empty
            // date string leaves the lecture unchanged.
            if (dates.size() == 1) {
                for (String date : dates) {
                    if (!TextUtils.isEmpty(date)) {
                        lectureArgu.lectureDate = date;
                        lectureArgu.startTime = startHourMinute;
                        lectureArgu.endTime = endHourMinute;
                        lectureArgu.duration = duration;
                        refreshAdapter();
                    }
                }
            }
        }
    };

    /**
     * Only stores the arguments. The views, rows and picker are built later in onRootViewReady.
     */
    public LessonDetailPage(BaseActivity context, int sourceType, List<String> lectureIds, SLecture lecture, boolean editable, SCourseArgu courseArgu) {
        super(context, R.layout.activity_course_lesson_detail_v2);
        this.lecture = lecture;
        this.editable = editable;
        this.lectureIds = lectureIds;
        this.sourceType = sourceType;
        this.courseArgu = courseArgu;
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView3(R.id.course_lesson_recycler_view);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext2(), 2, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Each row reports its column count. A row with 1 column spans both grid spans; any other
        // value takes one span, so two such rows sit side by side.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int columns = items.get(position).getColumns();
                if (1 == columns) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // The adapter holds the same items list that refreshAdapter later passes back.
        adapter = new LectureDetailAdapterV2(getContext2(), itemClickListener, items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lets the user toggle revLiveVideo in the dialog. Each change applies immediately through
     * onLiveVideoChanged, and cancel restores the value captured before the dialog opened.
     */
    private void showLiveVideoTipDialog(boolean isPublicCreate) {
        final boolean oldRevLiveVideo = revLiveVideo;
        ResolutionDialog resolutionDialog = new ResolutionDialog(getContext2(), false);
        resolutionDialog.show();

        resolutionDialog.setContentBody(SkinUtils.getString(isPublicCreate ? R.string.description_tips_wlyq_dk : R.string.description_tips_wlyq));
        resolutionDialog.setChoice(revLiveVideo);
        resolutionDialog.setChoiceListener(b -> onLiveVideoChanged(b));
        resolutionDialog.setListener(new ResolutionDialog.ResolutionListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                revLiveVideo = oldRevLiveVideo;
            }
        });
    }

    /**
     * Read-only explanation dialog. colorTwoGroups receives the body text with two groups of
     * substrings, one paired with the theme color and one with black.
     */
    private void showLiveRequirementsDialog() {
        ResolutionDialog resolutionDialog = new ResolutionDialog(getContext2(), true);
        resolutionDialog.show();
        resolutionDialog.setContentTitle(SkinUtils.getString(R.string.description_tips_spgqhz));
        resolutionDialog.setContentBody(SpanHelper.colorTwoGroups(SkinUtils.getString(R.string.description_tips_wlyq)
                ,
                SkinUtils.getColor(R.color.ls_color_theme),
                new String[]
                        {SkinUtils.getString(R.string.description_tips_sd_sub), SkinUtils.getString(R.string.description_tips_hd_sub)}
                ,
                SkinUtils.getColor(R.color.ls_color_black),
                new String[]
                        {SkinUtils.getString(R.string.description_tips_network_sub), SkinUtils.getString(R.string.description_tips_time_sub)}
        ));
    }

    /**
     * Title row, key 100. Its hint carries the current title, and saveEdits reads the title back
     * from that hint. The row is required unless the session is restricted.
     */
    private void addTitleItem() {
        ItemViewOptions itemViewOption = new ItemViewOptions(1);
        itemViewOption.setSelectedIndex(100).setHint(lectureArgu.title).setTip(SkinUtils.getString(R.string.description_hint_qsrkjbt))
                .setTitle(SkinUtils.getString(R.string.description_kjbt_sub))
                .setRequired(!AppBootstrap.userSession.isRestricted()).setVisible(false);
        items.add(itemViewOption);
    }

    private void addSpacerItem() {
        ItemViewOptions spacerItemOption = new ItemViewOptions(8);
        items.add(spacerItemOption);
    }

    /**
     * Start-time row, key 17, visible only when the page is editable. bindItem builds its text.
     */
    private void addStartTimeItem() {
        ItemViewOptions startTimeItemOption = new ItemViewOptions(4);
        startTimeItemOption.setSelectedIndex(17).
                setTitle(SkinUtils.getString(R.string.description_sksj_sub)).
                setTip(SkinUtils.getString(R.string.message_tst_please_select_lesson_start_time))
                .setVisible(editable);
        items.add(startTimeItemOption);
    }

    /**
     * Opens the picker preselected on the lecture's current start time and date.
     */
    private void pickStartTime() {
        int hour, minute;
        boolean canUseOriginHourMinute;
        int newTime = 0;
        // The stored start is formatted to hour and minute. If the result does not split on ':'
        // into exactly two parts, the current hour and minute are used instead.
        String originHourMinute1 = DateUtils.timeFormatter.formatHourMinute(lectureArgu.startTime);
        String[] split1 = originHourMinute1.split(":");
        if (split1.length == 2) {
            canUseOriginHourMinute = true;
            hour = Integer.parseInt(split1[0]);
            minute = Integer.parseInt(split1[1]);
        } else {
            canUseOriginHourMinute = false;
            hour = DateUtils.getHour(true);
            minute = DateUtils.getMinute(true);
        }
        // For example, 09:30 gives 570.
        int startTimeMinute = hour * 60 + minute;
        // With a stored time, the first option whose value equals it is chosen; with the fallback,
        // the first option later than now is chosen. If nothing matches before the last entry, the
        // last option is used, and an empty options list leaves index 0.
        for (int i = 0; i < startTimeOptions.size(); i++) {
            if (i == startTimeOptions.size() - 1) {
                newTime = startTimeOptions.size() - 1;
                break;
            } else if (canUseOriginHourMinute ? startTimeMinute == startTimeOptions.get(i).getValue() : startTimeMinute < startTimeOptions.get(i).getValue()) {
                newTime = i;
                break;
            }
        }
        //firstDefaultValue：初始显示：几点几分，30min：开课时长列：30min。
        timePicker.setSelectedYearMonth(newTime, 5);
        // Marks and opens the calendar on the lecture date and allows only one selection, matching
        // the single-date check in confirmListener.
        HashSet<String> newHashSet = new HashSet<>();
        newHashSet.add(lectureArgu.lectureDate);
        timePicker.setSignRecords(newHashSet);
        timePicker.setOnlySelectOnce(true);
        timePicker.setCalendarDate(lectureArgu.lectureDate);
        timePicker.setCancelable(true);
        timePicker.show(true);
    }

    /**
     * Description row, key 101. As with the title, its hint holds the text that saveEdits reads
     * back.
     */
    private void addDescriptionItem() {
        ItemViewOptions descriptionItemOption = new ItemViewOptions(3, 1);
        descriptionItemOption.setSelectedIndex(101).setTitle(SkinUtils.getString(R.string.description_kjjj_sub)).setRequired(true).setHint(lectureArgu.description);
        items.add(descriptionItemOption);
    }

    /**
     * Rebuilds the rows for the lecture type. Non-live lectures get a classroom row; live ones get
     * plan, resolution and record rows instead. One-to-many live also gets the class layout row,
     * and one-to-one live has no assistant row. A live type other than the three named here leaves
     * the list empty.
     */
    private void buildItems() {
        items.clear();
        if (!lecture.lectureType.isLive()) {
            addTitleItem();
            addStartTimeItem();
            addMainTeacherItem();
            addAssistantItem();
            addBookItem();
            addClassroomItem();
            addDescriptionItem();
        } else if (lecture.lectureType == eLectureType.public_course) {
            //直播课公开课
            addTitleItem();
            addStartTimeItem();
            addMainTeacherItem();
            addAssistantItem();
            addBookItem();
            addPlanItem();
            addResolutionItem();
            addRecordItem();
            addDescriptionItem();
        } else if (lecture.lectureType == eLectureType.one_to_many_live) {
            //一对多直播课
            addTitleItem();
            addStartTimeItem();
            addMainTeacherItem();
            addAssistantItem();
            addBookItem();
            addPlanItem();
            addClassLayoutItem();
            addSpacerItem();
            addResolutionItem();
            addRecordItem();
            addDescriptionItem();
        } else if (lecture.lectureType == eLectureType.one_to_one_live) {
            //一对一直播课
            addTitleItem();
            addStartTimeItem();
            addMainTeacherItem();
            addBookItem();
            addPlanItem();
            addSpacerItem();
            addResolutionItem();
            addRecordItem();
            addDescriptionItem();
        }
        // Fills each row's hint from the current state before the adapter sees the list.
        bindAllItems();
    }

    /**
     * Classroom id and name are taken from the response only on success. On error, ErrorHandler
     * reports it with a message and the state is left as it was.
     */
    private void onClassroomFetched(LectureClassroomResponse lectureClassroomResponse, Exception e) {
        if (ErrorHandler.handleErrorWithMessage(getContext2(), lectureClassroomResponse, e, SkinUtils.getString(R.string.description_hqsj))) {
            lectureArgu.classroomId = lectureClassroomResponse.data.globalClassroomId;
            classroomName = lectureClassroomResponse.data.classRoomName;
            refreshAdapter();
        }
    }

    /**
     * Main teacher row, key 4, visible only when the page is editable.
     */
    private void addMainTeacherItem() {
        ItemViewOptions mainTeacherItemOption = new ItemViewOptions(4);
        mainTeacherItemOption.setSelectedIndex(4).
                setTitle(SkinUtils.getString(R.string.description_zjls_sub))
                .setTip(SkinUtils.getString(R.string.message_tst_please_add_main_teacher)).setVisible(editable);
        items.add(mainTeacherItemOption);
    }

    /**
     * canEdit holds when the current user has feature access for the lecture's teacher id, or when
     * the lecture already has editable content.
     */
    private void editBooks() {

        //未上传过教案，该课次创建人有编辑权限
        //上传过教案，均具有编辑权限
        boolean canEdit = Permissions.canAccessFeatureWithUser(lecture.teacher.userId) || lecture.hasEditContent;

        boolean groupCourse;

        // With that access and a non-null list of ids, the books screen gets the course id, source
        // type, lecture ids and teacher id. Otherwise it gets whether the lecture has a group id
        // and the canEdit result.
        if (Permissions.canAccessFeatureWithUser(lecture.teacher.userId) && lectureIds != null) {
            ShowBooksParameter.editNothing(getContext2(), lecture, String.valueOf(lecture.courseId), sourceType, lectureIds, lecture.teacher.userId);
        } else {
            groupCourse = !StringUtils2.isEmpty(lecture.groupId);
            ShowBooksParameter.editNothing(getContext2(), lecture, groupCourse, canEdit);
        }
    }

    /**
     * Opens the teacher list and then a confirmation dialog for the chosen user, and only
     * afterwards updates the teacher or assistant.
     */
    private void pickTeacher(boolean isAssistant) {
        Intent intent = new Intent(getContext2(), AddTeachersActivity.class);
        // Public courses search without a group id; other types are limited to the lecture's
        // group.
        intent.putExtra("groupId", lecture.lectureType != eLectureType.public_course ? lecture.groupId : null);
        intent.putExtra("show_all_teacher", (AppBootstrap.userSession.profile.role != eGroupRole.groupTeacher));
        intent.putExtra("title_name", SkinUtils.getString(isAssistant ? R.string.description_assistteacher : R.string.description_zjls));
        getContext2().startActivityWithCallback(intent, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                // Only this result code, with non-null data, continues. Any other result leaves
                // the form untouched.
                if (resultCode == 0xa1 && data != null) {
                    SUser user = IntentUtils.getJsonExtraByClass(data, SUser.class);
                    SelectTeacherDialog.show7(getContext2(), isAssistant, user, false, lecture.groupId, lecture.lectureType, new SelectTeacherDialog.UserListener() {
                        @Override
                        public void onUserSelected(SUser user, boolean revCourse) {
                            if (isAssistant) {
                                // roleChanged is true when the current user was the assistant and
                                // the new pick is someone else, or was not and now is. Replacing
                                // yourself with a colleague sets it; swapping between two other
                                // users clears it. It is overwritten each time, so only the latest
                                // pick counts.
                                roleChanged = (AppBootstrap.userSession.isCurrentUserId(lectureArgu.assistantId) && !AppBootstrap.userSession.isCurrentUser(user)) || (!AppBootstrap.userSession.isCurrentUserId(lectureArgu.assistantId) && AppBootstrap.userSession.isCurrentUser(user));
                                assistant = user;
                                lectureArgu.revCourseAssistant = revCourse;
                            } else {
                                roleChanged = (AppBootstrap.userSession.isCurrentUserId(lectureArgu.teacherId) && !AppBootstrap.userSession.isCurrentUser(user)) || (!AppBootstrap.userSession.isCurrentUserId(lectureArgu.teacherId) && AppBootstrap.userSession.isCurrentUser(user));
                                // Unlike the assistant branch, this writes the teacher id into
                                // lectureArgu right away.
                                lectureArgu.teacherId = user.userId;
                                teacher = user;
                                lectureArgu.revCourseTeacher = revCourse;
                            }
                            refreshAdapter();
                        }
                    }, null);
                }
            }
        });
    }

    /**
     * Does nothing until initRecyclerView has created the adapter. After that it rebinds every row
     * from the current state and hands the list back to the adapter.
     */
    private void refreshAdapter() {
        if (adapter != null) {
            bindAllItems();
            adapter.replaceItems(items);
        }
    }

    /**
     * Assistant row, key 5. It is multiline only when the page is editable and an assistant is
     * set, the same rule bindItem reapplies.
     */
    private void addAssistantItem() {
        ItemViewOptions assistantItemOption = new ItemViewOptions(4).setTitle(SkinUtils.getString(R.string.description_assistteacher_sub)).setTip(SkinUtils.getString(R.string.description_wu)).setVisible(editable).setMultiline(editable && (assistant != null));
        assistantItemOption.setSelectedIndex(5);
        items.add(assistantItemOption);
    }

    /**
     * Resolution row, key 8, with SD and HD options. Its required flag follows editable, but it is
     * forced off for any non-offline lecture in an institution without hasLiveHD.
     */
    private void addResolutionItem() {
        ItemViewOptions resolutionItem = new ItemViewOptions(2).setSelectedIndex(8).setTitle(SkinUtils.getString(R.string.description_select_live_resolution_sub)).setRequired(editable).setOptions(SkinUtils.getString(R.string.description_live_sd), SkinUtils.getString(R.string.description_live_hd)).setEditable(true);
        if (eLectureType.offline != lecture.lectureType && !AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD) {
            resolutionItem.setRequired(false);
        }
        items.add(resolutionItem);
    }

    /**
     * Key 10 routes to pickClassColor in itemClickListener and to the color label in bindItem.
     */
    private void addPlanItem() {
        ItemViewOptions planItemOption = new ItemViewOptions(4).setSelectedIndex(10).setTitle(SkinUtils.getString(R.string.description_jsps_sub)).setTip(SkinUtils.getString(R.string.description_wu)).setVisible(editable);
        items.add(planItemOption);
    }

    /**
     * Classroom row, key 15. It is multiline only when a real classroom id is set, meaning
     * non-empty and not "0", the value clearClassroom stores.
     */
    private void addClassroomItem() {
        ItemViewOptions classroomItemOption = new ItemViewOptions(4).setSelectedIndex(15).setTitle(SkinUtils.getString(R.string.description_title_classroom)).setTip(SkinUtils.getString(R.string.description_wu)).setVisible(editable).setMultiline(editable && !TextUtils.isEmpty(lectureArgu.classroomId) && !lectureArgu.classroomId.equals("0"));
        items.add(classroomItemOption);
    }

    /**
     * Record row, key 9. bindItem sets its max count from needRecord.
     */
    private void addRecordItem() {
        ItemViewOptions recordItemOption = new ItemViewOptions(2).setSelectedIndex(9).setRequired(editable).setTitle(SkinUtils.getString(R.string.description_lzhf_sub));
        items.add(recordItemOption);
    }

    /**
     * Books row, key 18, built for every lecture type that gets rows.
     */
    private void addBookItem() {
        ItemViewOptions bookItemOption = new ItemViewOptions(1).setSelectedIndex(18).setTitle(SkinUtils.getString(R.string.description_add_lecturebooks_desc_sub)).setTip(SkinUtils.getString(R.string.description_wu));
        items.add(bookItemOption);
    }

    /**
     * Checks this one lecture's edited time, teacher, assistant and classroom for conflicts, then
     * saves.
     */
    private void checkConflictAndSave() {
        SConflictCheckArgu sConflictCheckArgu = new SConflictCheckArgu();
        sConflictCheckArgu.lectureId = lecture.id;
        sConflictCheckArgu.scope = SConflictCheckArgu.eScopeType.current;
        sConflictCheckArgu.teacherId = lectureArgu.teacherId;
        sConflictCheckArgu.assistantId = lectureArgu.assistantId;
        sConflictCheckArgu.classroomId = lectureArgu.classroomId;
        sConflictCheckArgu.arrangeTimeType = courseArgu.arrangeTimeType;
        sConflictCheckArgu.assignType = lecture.assignType;
        ArrangeTime arrangeTimeByOneArgu = new ArrangeTime();
        arrangeTimeByOneArgu.duration = lectureArgu.duration;
        // Empty start or end times are filled from the lecture in both lectureArgu and the
        // request, so the saved values match what was checked.
        if (TextUtils.isEmpty(lectureArgu.startTime)) {
            lectureArgu.startTime = lecture.startTime;
            arrangeTimeByOneArgu.startTime = lecture.startTime;
        } else {
            arrangeTimeByOneArgu.startTime = lectureArgu.startTime;
        }
        if (TextUtils.isEmpty(lectureArgu.endTime)) {
            lectureArgu.endTime = lecture.endTime;
            arrangeTimeByOneArgu.endTime = lecture.endTime;
        } else {
            arrangeTimeByOneArgu.endTime = lectureArgu.endTime;
        }
        arrangeTimeByOneArgu.lectureDate = lectureArgu.lectureDate;
        // Calendar numbers Sunday as 1 through Saturday as 7. (day + 5) % 7 + 1 maps Monday (2) to
        // 1 and Sunday (1) to 7. If the date cannot be parsed, weekday is not set and the check
        // still runs.
        try {
            // 转换为以周一为第一天的星期序号
            int day = DateUtils.dateOnlyFormatter.parseCalendar(arrangeTimeByOneArgu.lectureDate).get(Calendar.DAY_OF_WEEK);
            day = (day + 5) % 7;
            day = day + 1;
            arrangeTimeByOneArgu.weekday = day;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<ArrangeTime> list = new ArrayList<>();
        list.add(arrangeTimeByOneArgu);
        sConflictCheckArgu.arrangeTimes = list;
        sConflictCheckArgu.startDate = lectureArgu.lectureDate;
        // number is 1 because exactly one arrange time is sent.
        sConflictCheckArgu.number = 1;
        // Target ids are all of the lecture's groups when it has any, otherwise just its single
        // group id.
        if (lecture.groupIds.size() > 0) {
            sConflictCheckArgu.destIds = lecture.groupIds;
        } else {
            sConflictCheckArgu.destIds = new ArrayList<>();
            sConflictCheckArgu.destIds.add(lecture.groupId);
        }

        ServiceRegistry.lectureCourseApi.checkConflict(sConflictCheckArgu, new ResponseCallback<ConflictCheckResponse>() {
            @Override
            public void onResult(ConflictCheckResponse response, Exception e) {
                // Closes the loading dialog shown by saveEdits before any branch runs.
                AppBootstrap.appSettings.loadingDialog.dismiss();
                // The check does not block saving. When handleError reports failure, or no
                // conflict is found, the lecture is submitted directly.
                if (ErrorHandler.handleError(getContext2(), response, e)) {
                    if (response != null && response.hasConflict()) {
                        // On a conflict the user decides. Confirm saves anyway, the extra button
                        // opens the schedule overview without saving, and cancel only closes the
                        // dialog.
                        ScheduleCourseConflictDialog scheduleCourseConflictDialog = new ScheduleCourseConflictDialog(getContext2(), SkinUtils.getString(R.string.title_kjct_tips), response);
                        // The teacher and assistant nicknames and the classroom name are handed to
                        // the dialog's setters. A missing teacher or assistant is simply not set.
                        if (teacher != null) {
                            scheduleCourseConflictDialog.setCourseId(teacher.nickname);
                        }
                        if (assistant != null) {
                            scheduleCourseConflictDialog.setLectureDate(assistant.nickname);
                        }
                        scheduleCourseConflictDialog.setConfirmText(SkinUtils.getString(R.string.button_sure_save));
                        scheduleCourseConflictDialog.setClassId(classroomName);
                        scheduleCourseConflictDialog.setListener(new ScheduleCourseConflictDialog.ConflictDialogListener() {
                            @Override
                            public void onConfirm() {
                                scheduleCourseConflictDialog.dismiss();
                                //保存
                                submitLecture(lectureArgu);
                            }

                            @Override
                            public void onExtra() {
                                scheduleCourseConflictDialog.dismiss();
                                CourseScheduleMainActivity.start(getContext2());
                            }

                            @Override
                            public void onCancel() {
                                scheduleCourseConflictDialog.dismiss();
                            }
                        });
                        scheduleCourseConflictDialog.show();
                    } else {
                        //保存
                        submitLecture(lectureArgu);
                    }
                } else {
                    //保存
                    submitLecture(lectureArgu);
                }
            }
        });
    }

    /**
     * Rewrites start and end from full date-time strings into the time-with-seconds format. Both
     * parses happen before either assignment, so if either string fails to parse, both stay as
     * they were.
     */
    private void normalizeTimes() {
        try {
            Calendar start = DateUtils.dateTimeFormatter.parseCalendar(lectureArgu.startTime);
            Calendar end = DateUtils.dateTimeFormatter.parseCalendar(lectureArgu.endTime);
            lectureArgu.startTime = DateUtils.timeSecondFormatter.formatCalendar(start);
            lectureArgu.endTime = DateUtils.timeSecondFormatter.formatCalendar(end);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles tasks registered under key 159. A non-empty list whose first element is an
     * SLectureBook triggers a book reload; other data, including empty lists, is ignored.
     */
    private void onDataChanged(int dataType, Object data) {
        if (data instanceof List) {
            List list = (List) data;
            if (list.size() > 0) {
                if (list.get(0) instanceof SLectureBook) {
                    loadLectureBooks();
                }
            }
        }
    }

    /**
     * Called from pickAssistant. roleChanged follows the same become-or-leave rule as pickTeacher.
     * When isAssistant is true the assistant is cleared instead of set to the chosen user, and
     * onAssistantItemClicked passes true.
     */
    private void onAssistantSelected(boolean isAssistant, SUser user, boolean revCourse) {
        roleChanged = (AppBootstrap.userSession.isCurrentUserId(lectureArgu.assistantId) && !AppBootstrap.userSession.isCurrentUser(user)) || (!AppBootstrap.userSession.isCurrentUserId(lectureArgu.assistantId) && AppBootstrap.userSession.isCurrentUser(user));
        lectureArgu.revCourseAssistant = revCourse;
        assistant = isAssistant ? null : user;
        refreshAdapter();
    }

    /**
     * A null room from the picker is ignored.
     */
    private void onClassroomSelected(ClassRoomResponse.ClassRoomBean o) {
        if (o == null) {
            return;
        }
        lectureArgu.classroomId = o.id;
        classroomName = o.title;
        refreshAdapter();
    }

    /**
     * Opens the assistant dialog only when the loaded lecture has an assistant. Otherwise the
     * form's assistant is cleared at once.
     */
    private void onAssistantItemClicked() {
        if (lecture.assistant != null) {
            pickAssistant(true);
        } else {
            assistant = null;
            refreshAdapter();
        }
    }

    /**
     * "0" is the no-classroom marker that addClassroomItem and bindItem check for.
     */
    private void clearClassroom() {
        lectureArgu.classroomId = "0";
        classroomName = "";
        refreshAdapter();
    }

    /**
     * Dismisses the loading shown by submitLecture. On success it posts the results and finishes
     * the activity; on failure the page stays open.
     */
    private void onLectureSaved(SLectureArgu lectureArgu, LectureResponse response, Exception e) {
        getContext2().dismissLoading();
        if (ErrorHandler.handleResponse(getContext2(), response, e, SkinUtils.getString(R.string.message_tst_modify), true, true)) {
            SArrangedCourse cache = null;
            // A cache carrying the chosen teacher and assistant is built only when either rev flag
            // is set. Otherwise null is posted under the same key.
            if (lectureArgu.revCourseTeacher || lectureArgu.revCourseAssistant) {
                cache = new SArrangedCourse();
                cache.assistant = assistant;
                cache.teacher = teacher;
            }
            // Posts, in order, the cache, the roleChanged flag, the saved lecture from the
            // response, and an EditLectureInfo, then closes the activity.
            AppBootstrap.appSettings.eventBus.post(41, cache);
            AppBootstrap.appSettings.eventBus.post(42, roleChanged);
            AppBootstrap.appSettings.eventBus.post(118, response.lecture);
            AppBootstrap.appSettings.eventBus.post(158, new EditLectureInfo(2, "", 0L));
            getContext2().finish();
        }
    }

    private void onLiveVideoChanged(Boolean isSelected) {
        revLiveVideo = isSelected;
    }

    /**
     * Fetches the lecture's classroom asynchronously; the result arrives in onClassroomFetched.
     */
    private void loadingClassroomInfo(String lectureId) {
        ServiceRegistry.lectureCourseApi.getLectureClassroom(lectureId, (classroomResponse, exc) -> onClassroomFetched(classroomResponse, exc));
    }

    /**
     * Two steps: the layout screen returns a type, then a mode dialog confirms it. Only the
     * confirmed layout and its rev flag are stored, in both lecture and lectureArgu. A null result
     * intent ends the flow whatever the result code.
     */
    private void pickClassLayout() {
        SelectRoomLayoutActivity.startForLayoutType(getContext2(), lecture.classLayoutType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null) {
                    eClassLayoutType layout = (eClassLayoutType) data.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_LAYOUT);
                    SelectRoomModeDialog.show6(getContext2(), layout, null, (colorType, layoutType, revCour) -> {
                        lecture.classLayoutType = layoutType;
                        lectureArgu.classLayoutType = layoutType;
                        lectureArgu.revCourseLayout = revCour;
                        refreshAdapter();
                    }, null);
                }
            }
        });
    }

    /**
     * Same two-step flow as pickClassLayout, but for the class color type and revCourseColor.
     */
    private void pickClassColor() {
        SelectRoomLayoutActivity.startForColorType(getContext2(), lecture.classColorType, new ActivityResultDispatcher.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (data != null) {
                    eClassColorType color = (eClassColorType) data.getSerializableExtra(SelectRoomLayoutActivity.EXTRA_CLASS_COLOR);
                    SelectRoomModeDialog.show6(getContext2(), null, color, (colorType, layoutType, revCour) -> {
                        lecture.classColorType = colorType;
                        lectureArgu.classColorType = colorType;
                        lectureArgu.revCourseColor = revCour;
                        refreshAdapter();
                    }, null);
                }
            }
        });
    }

    /**
     * Opens the assistant dialog preselected with the current assistant. The second listener does
     * nothing.
     */
    private void pickAssistant(boolean requiredAssistant) {

        SelectTeacherDialog.show7(getContext2(), true, assistant, requiredAssistant, lecture.groupId, lecture.lectureType,
                (user, revCour) -> onAssistantSelected(requiredAssistant, user, revCour),
                view -> {
                });
    }

    private void pickClassroom() {
        SelectClassRoomActivity.launchForClassRoom(getContext2(), (data) -> onClassroomSelected(data));
    }

    /**
     * Creates a fresh lectureArgu from the lecture, replacing any previous one.
     */
    private void fillArgu(SLecture mLecture) {
        lectureArgu = new SLectureArgu();
        lectureArgu.id = mLecture.id;
        lectureArgu.title = mLecture.title;
        lectureArgu.description = mLecture.description;
        lectureArgu.classPeriod = DecimalUtils.formatDecimal(mLecture.getClassPeriod());
        // Start and end are resolved against startDateTime, then converted to local time in the
        // same yyyy-MM-dd HH:mm:ss pattern. lectureDate is taken from the converted start, so it
        // follows the local day.
        String lectureStartTime = PaperDialog.resolveEndTime(mLecture.startDateTime, mLecture.startTime);
        lectureArgu.startTime = DateUtils.convertZoneToLocal(lectureStartTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        lectureArgu.duration = mLecture.duration;
        String lectureEndTime = PaperDialog.resolveEndTime(mLecture.startDateTime, mLecture.endTime);
        lectureArgu.endTime = DateUtils.convertZoneToLocal(lectureEndTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        lectureArgu.lectureDate = DateUtils.dateOnlyFormatter.formatWithPatternText(lectureArgu.startTime, "yyyy-MM-dd");
        // teacher must be non-null because its userId is read directly. An absent assistant leaves
        // assistantId unset.
        teacher = mLecture.teacher;
        lectureArgu.teacherId = teacher.userId;
        assistant = mLecture.assistant;
        if (assistant != null) {
            lectureArgu.assistantId = assistant.userId;
        }
        lectureArgu.needRecord = mLecture.needRecord;
        // Color type is copied only for online lectures, and layout type only for one-to-many
        // live.
        if (mLecture.isOnline()) {
            lectureArgu.classColorType = mLecture.classColorType;
            if (lecture.lectureType == eLectureType.one_to_many_live) {
                lectureArgu.classLayoutType = mLecture.classLayoutType;
            }
        }
        // Without hasLiveHD, hdResolution and revLiveVideo keep their default of false.
        if (!AppBootstrap.userSession.institution.instExtendConfig.hasLiveHD) {
            return;
        }
        hdResolution = lecture.resolution == eResolution.HD;
        revLiveVideo = lecture.revCourseliveVideo;
    }

    /**
     * Start options run from WorkHours.startHour to endHour inclusive in 5-minute steps, so a
     * 14-hour span gives 14*12+1 = 169 entries. Durations run from 5 to 240 minutes, 48 entries.
     */
    private void initStartTimePicker() {
        CalendarPickerDialog.Builder builder = new CalendarPickerDialog.Builder(getContext2(), confirmListener);
        builder.setOutsideCancelable(false)
                .setVisibleTitle(true)
                .setTextSize(ViewStyleHelper.getScaledDimen(getContext2(), R.dimen.text_content_normal_font))
                .setCyclic(false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setItemSpacing(Color.parseColor("#FFF4F4F5"))
                .setLineSpacing(SizeUtils.scaleWidth(15))
                .setButtonFontRes(R.dimen.text_button_normal_font)
                .setDividerColor(ViewStyleHelper.getColor(getContext2(), R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj));
        timePicker = builder.setDateRange(0, 0, 5).build();
        for (int i = WorkHours.startHour * 60; i <= WorkHours.endHour * 60; i += timeStepMinutes) {
            startTimeOptions.add(PickScheduleCourseTime.createStartTime(i));
        }
        for (int value = 5; value <= 240; value += 5) {
            durationOptions.add(PickScheduleCourseTime.createDuration(value));
        }
        timePicker.setOptionsData(startTimeOptions, durationOptions, null
        );
    }

    /**
     * Class layout row, key 11, built only for one-to-many live lectures.
     */
    private void addClassLayoutItem() {
        ItemViewOptions classLayoutItem = new ItemViewOptions(4).setSelectedIndex(11).setTitle(SkinUtils.getString(R.string.description_jsbj_sub)).setTip(SkinUtils.getString(R.string.description_wu)).setVisible(editable);
        items.add(classLayoutItem);
    }

    /**
     * Order matters: fillArgu must create lectureArgu before buildItems binds rows from it, and
     * the rows must exist before initRecyclerView hands them to the adapter. The classroom fetch
     * runs only for offline lectures, while books load for every lecture.
     */
    @Override
    protected void onRootViewReady() {
        fillArgu(lecture);
        buildItems();
        initRecyclerView();
        initStartTimePicker();
        if (lecture.isOffline() && booksPending) {
            loadingClassroomInfo(String.valueOf(lecture.id));
        }
        loadLectureBooks();
        addPendingTask(159, (i, d) -> onDataChanged(i, d));
    }

    /**
     * Refreshes one row's display from the current state by key. Keys not listed here are left
     * alone.
     */
    protected void bindItem(ItemViewOptions item) {
        String titleHint;
        switch (item.getSelectedIndex()) {
            case 17:
                // Start row text is the formatted lecture date, its weekday label in parentheses,
                // then start and end as hour and minute joined by a dash.
                Date lectureDate = DateUtils.dateOnlyFormatter.parseDate(lectureArgu.lectureDate);
                String formattedString = DateUtils.dateOnlyFormatter.formatDateText(lectureDate);
                String dayDateString = DateUtils.dateOnlyFormatter.formatDateWithDash(formattedString);
                String week = DateUtils.dateOnlyFormatter.getWeekdayLabel(lectureDate);
                String timeStr = DateUtils.timeFormatter.formatHourMinute(lectureArgu.startTime) + "-" + DateUtils.timeFormatter.formatHourMinute(lectureArgu.endTime);
                item.setHint(dayDateString + "(" + week + ")" + " " + timeStr);
                break;
            case 4:
                if (teacher != null) {
                    item.setHint(teacher.nickname);
                } else {
                    item.setHint("");
                }
                break;
            case 5:
                if (assistant != null) {
                    item.setHint(assistant.nickname);
                } else {
                    item.setHint("");
                }
                item.setMultiline((editable && (assistant != null)));
                break;
            case 8:
                // Resolution row: max count is 1 when HD is on, 0 otherwise.
                item.setMaxCount(hdResolution ? 1 : 0);
                break;
            case 9:
                // Record row uses the opposite mapping: 0 when recording is on, 1 when it is off.
                item.setMaxCount(lectureArgu.needRecord ? 0 : 1);
                break;
            case 18:
                // Titles are joined with "、", so two books A and B give "A、B". The footer shows
                // the count, formatted from a resource, only when there is more than one book; a
                // single book clears it.
                if (lectureBooks != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < lectureBooks.size(); i++) {
                        stringBuilder.append(lectureBooks.get(i).papers.title);
                        if (i != lectureBooks.size() - 1) {
                            stringBuilder.append("、");
                        }
                    }
                    titleHint = stringBuilder.toString();
                    if (titleHint.isEmpty()) {
                        item.setHint("");
                    } else {
                        item.setHint(titleHint);

                    }
                    if (lectureBooks.size() > 1) {
                        item.setFooter(String.format(SkinUtils.getString(R.string.description_pricing_standard_count), lectureBooks.size()));
                    } else {
                        item.setFooter("");
                    }
                } else {
                    item.setHint("");
                    item.setFooter("");
                }

                break;
            case 11:
                // Layout and color rows show the string resource that PaperDialog maps each type
                // to.
                int colorTypeLabel = PaperDialog.getLayoutTypeLabel(lectureArgu.classLayoutType);
                item.setHint(SkinUtils.getString(colorTypeLabel));
                break;
            case 10:
                int colorTypeLabel2 = PaperDialog.getColorTypeLabel(lectureArgu.classColorType);
                item.setHint(SkinUtils.getString(colorTypeLabel2));
                break;
            case 15:
                // Shows the classroom name and recomputes multiline with the same non-empty, not
                // "0" rule used when the row was built.
                item.setHint(classroomName).setMultiline(
                        editable && !TextUtils.isEmpty(lectureArgu.classroomId) && !lectureArgu.classroomId.equals("0"));
                break;

        }
    }

    /**
     * Linear search for the first row with the given key; returns null when none matches.
     */
    public ItemViewOptions findItem(int type) {
        if (items != null) {
            for (ItemViewOptions item : items) {
                if (item.getSelectedIndex() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Requests books for this lecture alone, passing the teacher as creator. On success the list
     * is replaced in place and the rows rebound; on error ErrorHandler prompts and the old list
     * stays.
     */
    public void loadLectureBooks() {
        ShowBooksParameter argu = new ShowBooksParameter();
        argu.lectureIds = new ArrayList<>();
        argu.lectureIds.add(String.valueOf(lecture.id));
        argu.courseCreatorId = lecture.teacher.userId;
        argu.getBooks(0, new ResponseCallback<LectureBooksResponse>() {
            @Override
            public void onResult(LectureBooksResponse response, Exception e) {
                if (ErrorHandler.handleErrorWithPromptE(getContext2(), response, e)) {
                    lectureBooks.clear();
                    lectureBooks.addAll(response.lectureBookArr);
                    refreshAdapter();
                }
            }
        });
    }

    /**
     * Binds every row in list order; used by buildItems and refreshAdapter.
     */
    protected void bindAllItems() {
        if (items != null) {
            for (ItemViewOptions item : items) {
                bindItem(item);
            }
        }
    }

    /**
     * Entry point for saving. Both assistant branches give the same result: an assistant in the
     * form sets assistantId, and none clears it and sets deleteAssistant.
     */
    public void saveEdits() {
        if (lectureArgu != null) {
            if (lecture.assistant == null) {
                if(assistant !=null){
                    lectureArgu.assistantId = assistant.userId;
                }else{
                    lectureArgu.assistantId = null;
                    lectureArgu.deleteAssistant = true;
                }

            } else {
                if(assistant == null){
                    lectureArgu.assistantId = null;
                    lectureArgu.deleteAssistant = true;
                }else{
                    //修改助教
                    lectureArgu.assistantId = assistant.userId;
                }


            }
            // Choosing the same user as teacher and assistant is rejected with a toast before any
            // loading or request starts.
            if (!TextUtils.isEmpty(lectureArgu.assistantId)){
                if(lectureArgu.teacherId.equals(lectureArgu.assistantId)){
                    Toast.makeText(getContext2(), R.string.message_teacher_assistant_can_not_be_one, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Resolution and live-video flags are copied from the fields the dialogs edited.
            if (hdResolution) {
                lectureArgu.resolution = eResolution.HD;
            } else {
                lectureArgu.resolution = eResolution.SD;
            }
            lectureArgu.revCourseliveVideo = revLiveVideo;
            // Title and description are read back from the hints of rows 100 and 101.
            lectureArgu.title = findItem(100).getHint();
            lectureArgu.description = findItem(101).getHint();
            // The conflict check callback dismisses this dialog. Times are normalized before the
            // check, so the check and the save use the same values.
            AppBootstrap.appSettings.loadingDialog.show();
            normalizeTimes();
            checkConflictAndSave();
        }
    }

    /**
     * Sends the argument to the server; the callback passes the same argument on to
     * onLectureSaved.
     */
    private void submitLecture(SLectureArgu lectureArgu) {
        getContext2().showLoadingOnUi();
        ServiceRegistry.ticketService.saveLecture(lectureArgu, (LectureResponse lectureResponse, Exception e) -> onLectureSaved(lectureArgu, lectureResponse, e));
    }

    public void onShown() {}
}
