/*
 * Static helpers that connect lecture cards and their action button to the right screen, and keep
 * the button and status labels in step with the lecture's state. bindClick sends a tap to course
 * detail when the view's course_end tag is Boolean true. Otherwise it goes through
 * PaperDialog.dispatchCardActionDefault to handlers for the report, remarks, the lecture flow with
 * or without preview, or entering the class. Entering an ended lecture plays its recording, while
 * entering a live one first checks device support, institution prohibition and remaining live
 * time. updateStatusViews and canJoinLecture compare the lecture's times with the server clock
 * text to pick labels.
 */
package app.lecture;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.course.LectureBooksResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eCourseOpenType;
import com.quanevan.service.social.model.course.eLectureStatus;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.activity.TxVideoPLayerActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.model.user.MyProfile;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.ShowBooksParameter;
import com.quanevan.tyty.inst.ui.course.courselist.editLecturebook.LectureBookOpener;
import com.quanevan.tyty.inst.ui.course.PaperDialog;
import com.quanevan.tyty.inst.ui.course.remark.RemarkActivity;
import com.quanevan.tyty.inst.ui.course.timetable.MyTimetableActivity;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.TeachFlowActivity;

import app.trtc.LiveRoomJoiner;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.util.ToastUtils;

import callback.BooleanFinishListener;

import media.listener.MediaPlayerListenerAdapter;

import lecture.LessonData;

import app.grouprole.GroupRoles;

import app.permission.Permissions;

import app.helper.StringUtils2;

public class LectureViewHelper {

    /**
     * Chooses between button_course_b_ke and button_yu_x. Outside isQiPei mode isCurrentTeacher
     * ignores the id, so any teacher or admin gets the first label there.
     */
    private static void updateTeacherButton(SLecture lecture, TextView joinView) {
        if (isCurrentTeacher(lecture.teacher.userId)) {
            joinView.setText(SkinUtils.getString(R.string.button_course_b_ke));
        } else {
            joinView.setText(SkinUtils.getString(R.string.button_yu_x));
        }
    }

    /**
     * Only in isQiPei mode is the lecture's own teacher id compared with the signed-in user.
     * Otherwise the check passes for any teacher or admin, whoever teaches the lecture.
     */
    private static boolean isCurrentTeacher(String userID) {
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isCurrentUser(userID);
        }
        return AppBootstrap.userSession.isTeacherOrAdmin();
    }

    /**
     * When context is not a BaseActivity nothing is bound, and the view keeps whatever listener it
     * already had.
     */
    public static void bindClick(ColorFilterTextView joinView, SLecture lecture, Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            joinView.setOnClickListener(v -> onActionClick(joinView, activity, lecture, v));
        }
    }

    private static void onActionClick(ColorFilterTextView joinView, BaseActivity activity, SLecture lecture, View v) {
        ClickTracker.onClick(v);
        // The instanceof test also rejects null, so a missing or non-Boolean tag falls through to
        // the PaperDialog dispatcher.
        Object tag = joinView.getTag(R.id.course_end);
        if (tag != null && tag instanceof Boolean && (boolean) tag) {
            AppBootstrap.soundManager.playClick();
            CourseDetailV3Activity.Companion.startWithLecture(activity, lecture);
        } else {
            // PaperDialog receives the lecture and the tapped view and calls back into the
            // handlers below. Each handler either logs its own analytics event or delegates to a
            // lecture-flow helper.
            PaperDialog.dispatchCardActionDefault(lecture, v, new PaperDialog.CardActionListener() {
                @Override
                public void onJoinUnavailable() {
                    AppRuntime.instance.analytics.onEvent(activity, SkinUtils.getString(R.string.button_see_report));
                    openRemarkDetail(lecture, activity);
                }

                @Override
                public void onHostEnter() {
                    AppRuntime.instance.analytics.onEvent(activity, SkinUtils.getString(R.string.button_khdp));
                    RemarkActivity.launch(activity, lecture);
                }

                @Override
                public void onViewOnly() {
                    // View-only opens the lecture without preview, and waiting opens it with
                    // preview. In book mode, preview for teachers and admins means editBooks
                    // instead of loading the arranged books.
                    startLectureFlow(lecture, false, activity);
                }

                @Override
                public void onWaiting() {
                    startLectureFlow(lecture, true, activity);
                }

                @Override
                public void onStudentEnter() {
                    onLectureClick(lecture, joinView, activity);
                }
            });
        }
    }

    /**
     * Package-level entry point, used by the student-enter callback, that reaches the private
     * handler.
     */
    static void onLectureClick(SLecture lecture, View view, BaseActivity activity) {
        handleLectureClick(lecture, view, activity);
    }

    private static void handleLectureClick(SLecture lecture, View view, BaseActivity activity) {
        AppRuntime.instance.analytics.onEvent(activity, SkinUtils.getString(R.string.button_jrjs));
        // The device check runs first, so neither recordings nor live rooms open on a device
        // without live support.
        if (!AppBootstrap.appRuntime.liveSupported) {
            showToast(R.string.message_tst_current_device_not_support_live, activity);
            return;
        }
        // Whether the lecture has ended is judged with the timetable cache key. In this handler an
        // ended lecture goes to playback and never to the live room.
        if (lecture.isLectureEnd(MyTimetableActivity.getCacheKey())) {
            if (lecture.hasRecordVideo() == false) {
                MessageDialog dlgMsg = new MessageDialog(activity);
                dlgMsg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
                dlgMsg.setMessageText(SkinUtils.getString(R.string.message_dig_course_playback_is_generate_or_delete_canot_play));
                dlgMsg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgMsg.dismiss();
                    }
                });
                dlgMsg.show();
            } else {
                // A single recording plays straight away. With several, a sheet menu lists them as
                // the button_video label plus a 1-based number: three recordings give entries
                // ending 1, 2 and 3, and the 0-based position tapped indexes records directly.
                if (lecture.records.size() == 1) {
                    playVideo(lecture.records.get(0).videoUrl, activity);
                } else {
                    SheetMenuPresenter.SheetMenuBuilder builder = new SheetMenuPresenter.SheetMenuBuilder();

                    List<String> vedioChoices = new ArrayList<>();
                    for (int i = 0; i < lecture.records.size(); i++) {
                        vedioChoices.add(SkinUtils.getString(R.string.button_video) + (i + 1));
                    }

                    builder.addItems(vedioChoices, false, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            ClickTracker.onItemClick(parent, view, position, id);
                            playRecord(lecture.records.get(position).videoUrl, activity);
                        }
                    });
                    // The menu is anchored to the tapped view, with offsets scaled by dimenScaler
                    // so it lands in the same place on every screen density.
                    builder.setActivityAndAnchor(activity, view)
                            .setWidth(180)
                            .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(10))
                            .setStyle(LSSheetMenu.Style.itemStyle)
                            .buildAndShowAt(0, AppBootstrap.appRuntime.dimenScaler.scaleX(265));
                }
            }

        } else {
            if (!AppBootstrap.appRuntime.liveSupported) {
                showToast(R.string.message_tst_current_device_not_support_live, activity);
                return;
            }

            // The institution-wide prohibition blocks entry before any remaining-time check is
            // made.
            if (AppBootstrap.userSession.institution.hasProhibitLive) {
                // 学员禁止上课权限,提示
                showToast(R.string.description_xxdzbgnygt, activity);
                return;
            }
            SurplusLessonManager m = SurplusLessonManager.getInstance();
            // The live room is joined only when the remaining-time check reports canGo true. A
            // false result ends the action here.
            m.checkLiveTimeSimple(activity, false, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean canGo) {
                    if (canGo) {
                        LiveRoomJoiner.startLiveJoin(activity, lecture, (reqc, intent) -> onJoinResult(reqc, intent));
                    }
                }

                private void onJoinResult(int reqc, Intent intent) {
                }

            });
        }
    }


    /**
     * startLectureFlow, playRecord and openRemark give package access to the private openLecture,
     * playVideo and openRemarkDetail without adding behaviour.
     */
    static void startLectureFlow(SLecture lecture, boolean preview, BaseActivity activity) {
        openLecture(lecture, preview, activity);
    }

    static void playRecord(String videoUrl, BaseActivity activity) {
        playVideo(videoUrl, activity);
    }

    static void openRemark(SLecture lecture, BaseActivity activity) {
        openRemarkDetail(lecture, activity);
    }

    /**
     * Stops when ErrorHandler reports the request as failed, or when no response came back.
     * Otherwise only the first arranged book's papers are opened, and an empty book list shows the
     * no-book tip.
     */
    private static void onBooksLoaded(LectureBookOpener opener, BaseActivity activity, SLecture lecture, LectureBooksResponse response, Exception e) {
        if (!ErrorHandler.handleErrorWithPromptE(activity, response, e) || response == null) {
            return;
        }
        if (response.lectureBookArr.size() > 0) {
            opener.openPaperInLecture(activity, response.lectureBookArr.get(0).papers, lecture);
        } else {
            LectureDataManager.getInstance().showNoBookTip(activity);
        }
    }

    private static void editBooks(SLecture lecture, boolean isPreview,
                                  BaseActivity activity) {
        // Updating is allowed when the user has feature access for the lecture's teacher or the
        // lecture is flagged hasEditContent. Starting needs a non-empty groupId.
        boolean canUpdate = Permissions.canAccessFeatureWithUser(lecture.teacher.userId) || lecture.hasEditContent;
        boolean canStart = !StringUtils2.isEmpty(lecture.groupId);
        ShowBooksParameter.edit(activity, lecture, canStart, canUpdate, isPreview);
    }

    /**
     * Student path: the same book screen, with preview set to false.
     */
    private static void editLecture(SLecture lecture, BaseActivity activity) {
        editBooks(lecture, false, activity);
    }

    private static void openLecture(SLecture lecture, boolean isPreview, BaseActivity activity) {
        {
            // Logs button_course_b_ke for preview and button_jrjs otherwise.
            AppRuntime.instance.analytics.onEvent(activity,
                    SkinUtils.getString(
                            isPreview ? R.string.button_course_b_ke : R.string.button_jrjs));
            // Only an offline series course opened by an isQiPei user or by a teacher or admin
            // goes to the teaching flow. Every other case uses book mode.
            boolean newguka = AppBootstrap.isQiPei() || AppBootstrap.userSession.isTeacherOrAdmin();
            if (lecture.isOffline()
                    && lecture.getOpenType() == eCourseOpenType.seriesCourses
                    && newguka) {
                // Lesson data is loaded by course id and lesson index, both passed as strings. The
                // teach flow opens only when this load yields non-null data.
                LectureDataManager.getInstance().loadLessonData(activity, String.valueOf(lecture.courseId), String.valueOf(lecture.lessonIndex), (lessonData) -> openTeachFlow(activity, lecture, lessonData));
            } else {
                // 教材模式
                LectureBookOpener opener = new LectureBookOpener();
                if (AppBootstrap.userSession.isTeacherOrAdmin()) {
                    // 老师或者管理
                    if (isPreview) {
                        // 备课
                        editBooks(lecture, true, activity);
                    } else {
                        // 授课
                        ServiceRegistry.ticketService.getArrangedLectureBooks(String.valueOf(lecture.id),
                                (response, e) -> {
                                    onBooksLoaded(opener, activity, lecture, response, e);
                                });
                    }

                } else {
                    // 查看课程（学生）
                    editLecture(lecture, activity);
                }
            }
        }
    }

    private static void openRemarkDetail(SLecture lecture, BaseActivity activity) {
        if (lecture != null) {
            boolean onlineCourse;
            // Offline and one_to_one_live lectures open the report as not online. Every other
            // lecture type is treated as online.
            if (lecture.lectureType == eLectureType.offline || lecture.lectureType == eLectureType.one_to_one_live) {
                onlineCourse = false;
            } else {
                onlineCourse = true;
            }
            // The report is opened with the signed-in user's profile id and nickname, not the
            // lecture teacher's.
            MyProfile myProfile = AppBootstrap.userSession.profile;
            RemarkDetailWebActivity.start(activity,
                    onlineCourse,
                    myProfile.userId,
                    myProfile.nickname,
                    lecture.courseTitle,
                    String.valueOf(lecture.id),
                    lecture.lessonIndex);
        }
    }

    private static void openTeachFlow(BaseActivity activity, SLecture lecture, LessonData lessonData) {
        // The loaded data is only checked for null. TeachFlowActivity receives just the lecture
        // and its course id.
        if (lessonData == null) {
            return;
        }
        TeachFlowActivity.startLecture(activity, lecture.courseId, true, false, false, lecture);
    }

    private static void playVideo(String videoUrl, BaseActivity activity) {
        // The title is passed as empty, and the completion hook adds nothing beyond the adapter's
        // default.
        TxVideoPLayerActivity.startWithUrl(activity, videoUrl, "", new MediaPlayerListenerAdapter() {
            @Override
            public void onCompletion() {
                super.onCompletion();
            }
        });
    }

    /**
     * An online lecture is joinable only while its lectureStatus is doing and canEnjoinClass
     * agrees for the timetable cache key. An offline lecture is joinable only while the server
     * clock lies between startTime and endTime. Any other kind returns false.
     */
    public static boolean canJoinLecture(SLecture lecture) {
        String timeStamp = AppBootstrap.appSettings.serverClock.nowText();
        if (lecture.isOnline()) {
            if (lecture.lectureStatus == eLectureStatus.doing) {
                return lecture.canEnjoinClass(MyTimetableActivity.getCacheKey());
            }
            return false;
        } else if (lecture.isOffline()) {
            // Times are compared through DateUtils. When now is later than startTime and earlier
            // than endTime, both isBefore checks hold and the result is true; once now is past
            // endTime it is false.
            return DateUtils.instance.isBefore(lecture.startTime, timeStamp) && DateUtils.instance.isBefore(timeStamp, lecture.endTime);
        }
        return false;
    }

    /**
     * The click sound plays on every tap, but course detail opens only when context is a
     * BaseActivity.
     */
    public static void bindCardClick(ViewGroup itemview, SLecture lecture, Context context) {
        itemview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                AppBootstrap.soundManager.playClick();
                if (context instanceof BaseActivity) {
                    BaseActivity base = (BaseActivity) context;
                    CourseDetailV3Activity.Companion.startWithLecture(base, lecture);

                }
            }
        });
    }

    /**
     * Handles three cases: an online lecture in progress, an online lecture that is done, and
     * everything else, which is judged by comparing endTime and startTime with the server clock.
     */
    public static void updateStatusViews(boolean isStudent, SLecture lecture, TextView joinButton, TextView status) {
        String timeStamp = AppBootstrap.appSettings.serverClock.nowText();
        if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.doing) {
            // A running online lecture the user can no longer enter is shown as description_yjs,
            // and its button is left to PaperDialog.bindOnlineRoomState.
            if (!lecture.canEnjoinClass(MyTimetableActivity.getCacheKey())) {
                status.setText(SkinUtils.getString(R.string.description_yjs));
                PaperDialog.bindOnlineRoomState(isStudent, lecture, joinButton);
            } else {
                // Users who can manage the lecture see button_course_x_ke; everyone else sees
                // button_jrjs.
                joinButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_jrjs));
                status.setText(SkinUtils.getString(R.string.description_zzsk));
                joinButton.setText(SkinUtils.getString(GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_jrjs));
            }
        } else if (lecture.isOnline() && lecture.lectureStatus == eLectureStatus.done) {
            PaperDialog.bindOnlineRoomState(isStudent, lecture, joinButton);
            status.setText(SkinUtils.getString(R.string.description_yjs));
        } else {
            // An endTime before now marks the lecture as over, even if its status still says
            // otherwise.
            if (DateUtils.instance.isBefore(lecture.endTime, timeStamp)) {
                status.setText(SkinUtils.getString(R.string.description_yjs));
                PaperDialog.bindOnlineRoomState(isStudent, lecture, joinButton);
            } else {
                joinButton.setVisibility(View.VISIBLE);
                status.setText(SkinUtils.getString(
                        canJoinLecture(lecture) ? R.string.description_zzsk : R.string.description_wks));
                // Whole minutes until the start, truncated by integer division. For example, 15.5
                // minutes gives 15, which is above 10, so a teacher gets updateTeacherButton's
                // label. At 10.9 minutes or less, or with a past start giving zero or a negative
                // number, the teacher gets button_jrjs.
                long minute = DateUtils.getMillisUntilDate(lecture.startTime) / (60 * 1000);
                if (minute > 10 && AppBootstrap.userSession.isTeacher()) {
                    updateTeacherButton(lecture, joinButton);
                } else {
                    // Within the last ten minutes teachers get button_jrjs, and other users get
                    // the manageable-or-not label.
                    if (AppBootstrap.userSession.isTeacher()) {
                        joinButton.setText(SkinUtils.getString(R.string.button_jrjs));
                    } else {
                        joinButton.setText(SkinUtils.getString(
                                GroupRoles.isLectureManageable(lecture) ? R.string.button_course_x_ke : R.string.button_jrjs));
                    }
                }
            }
        }
    }

    /**
     * Resolves the text through SkinUtils so the toast follows the current skin's strings.
     */
    private static void showToast(int desRes, BaseActivity activity) {
        ToastUtils.showToast(activity, SkinUtils.getString(desRes));
    }
}
