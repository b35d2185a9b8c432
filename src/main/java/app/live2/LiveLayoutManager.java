/*
 * Places the teacher and student video wrappers of a one-to-one live room and keeps their
 * placeholders in step. bind looks up every view from the activity and must run before any other
 * method, because every other method uses the fields it sets. The four move methods reparent a
 * wrapper between its own small container and the shared big container, and track this in
 * teacherOnMain and studentOnMain. Each move then asks the controller for a new stream mode from
 * getVideoProfile, which reads both flags and subStreamEnabled. The user update methods push the
 * same user to a wrapper and its placeholder.
 */
package app.live2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.service.social.model.eResolution;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.live.view.LiveViewWrapper;

import live.room.LiveRoomController;

/**
 * 直播房间布局管理器。
 *
 * <p>负责教师和学生视频视图的绑定、大小窗切换、占位符管理等布局操作。</p>
 */
public class LiveLayoutManager {

    // ---- 视图引用 ----
    public BaseActivity activity;

    public ViewGroup teacherContainer;
    public LiveViewWrapper teacherView;
    public LiveViewWrapper teacherPlaceholder;

    public ViewGroup studentContainer;
    public LiveViewWrapper studentView;
    public LiveViewWrapper studentPlaceholder;

    public ImageView boardImage;
    public ImageView emptyView;

    /**
     * Shared by the teacher and student wrappers; neither move checks the other's flag, so both
     * can sit here at once.
     */
    private ViewGroup bigContainer;

    // ---- 状态 ----
    private LiveRoomController controller;
    /**
     * True while teacherView is a child of teacherContainer and false after moveTeacherToBig; the
     * move methods read it to skip repeated moves.
     */
    private boolean teacherOnMain = true;
    private boolean studentOnMain = true;
    /**
     * Defaults to false and changes only through setSubStreamEnabled; it is passed to
     * setOnMainState and setUser and read by getVideoProfile.
     */
    private boolean subStreamEnabled;

    // ---- 初始化 ----

    public void bind(BaseActivity activity, LiveRoomController controller) {
        this.activity = activity;
        this.controller = controller;

        teacherContainer = (ViewGroup) activity.findView2(R.id.live_o2o_tea_container);
        teacherView = (LiveViewWrapper) activity.findView2(R.id.live_rtc_teacher);
        teacherView.setRatio("4:3");
        teacherPlaceholder = (LiveViewWrapper) activity.findView2(R.id.live_rtc_teacher_place_holder);
        teacherPlaceholder.setRatio("4:3");

        studentContainer = (ViewGroup) activity.findView2(R.id.live_o2o_stu_container);
        studentView = (LiveViewWrapper) activity.findView2(R.id.live_rtc_stu);
        studentView.setRatio("4:3");
        studentPlaceholder = (LiveViewWrapper) activity.findView2(R.id.live_rtc_stu_place_holder);
        studentPlaceholder.setRatio("4:3");

        boardImage = (ImageView) activity.findView2(R.id.live_online_board_white_image);
        emptyView = (ImageView) activity.findView2(R.id.live_empty_view1);

        bigContainer = (ViewGroup) activity.findView2(R.id.live_big_wrapper_room);
    }

    // ---- 占位符操作 ----

    public void restoreStudents() {
        // Clears the left state on the student wrapper and its placeholder together so the two
        // never disagree.
        studentView.setUserLeave(false);
        studentPlaceholder.setUserLeave(false);
    }

    public void markTeacherLeft() {
        teacherView.setUserLeave(true);
        teacherPlaceholder.setUserLeave(true);
    }

    // ---- 点击监听 ----

    public void setWrapperClickListeners(LiveViewWrapper wrapper1, LiveViewWrapper wrapper2,
                                         LiveViewWrapper.WrapperClickListener listener) {
        wrapper1.setWrapperOnClickListener(listener);
        wrapper2.setWrapperOnClickListener(listener);
    }

    // ---- 大小窗切换 ----

    /**
     * 将学生从小窗移到大窗。已经在大窗则不做任何操作。
     */
    void moveStudentToBig() {
        // The guard keeps removeView/addView from running twice; Android throws
        // IllegalStateException when adding a view that already has a parent.
        if (!studentOnMain) {
            return;
        }
        studentContainer.removeView(studentView);
        bigContainer.addView(studentView);

        studentView.setOnMainState(false, subStreamEnabled);
        studentOnMain = false;

        // Playback stops only when the moved wrapper holds the signed-in user's own video.
        if (AppBootstrap.userSession.isCurrentUser(studentView.getHoldUser())) {
            controller.stopPlayback();
        }
        // Runs after the flag update, so getVideoProfile sees the new placement.
        controller.setStreamMode(getVideoProfile());
    }

    /**
     * 将学生从大窗移回小窗。已经在小窗则不做任何操作。
     */
    void moveStudentToSmall() {
        if (studentOnMain) {
            return;
        }
        bigContainer.removeView(studentView);
        studentContainer.addView(studentView);

        studentView.setOnMainState(true, subStreamEnabled);
        studentOnMain = true;

        if (AppBootstrap.userSession.isCurrentUser(studentView.getHoldUser())) {
            controller.stopPlayback();
        }
        controller.setStreamMode(getVideoProfile());
    }

    /**
     * 将教师从小窗移到大窗。已经在大窗则不做任何操作。
     */
    void moveTeacherToBig() {
        if (!teacherOnMain) {
            return;
        }
        teacherContainer.removeView(teacherView);
        bigContainer.addView(teacherView);

        teacherView.setOnMainState(false, subStreamEnabled);
        teacherOnMain = false;

        if (AppBootstrap.userSession.isCurrentUser(teacherView.getHoldUser())) {
            controller.stopPlayback();
        }
        controller.setStreamMode(getVideoProfile());
    }

    /**
     * 将教师从大窗移回小窗。已经在小窗则不做任何操作。
     */
    void moveTeacherToSmall() {
        if (teacherOnMain) {
            return;
        }
        bigContainer.removeView(teacherView);
        teacherContainer.addView(teacherView);

        teacherView.setOnMainState(true, subStreamEnabled);
        // Only the teacher's return to the small container refreshes the view; the other three
        // moves do not.
        teacherView.refreshView();
        teacherOnMain = true;

        if (AppBootstrap.userSession.isCurrentUser(teacherView.getHoldUser())) {
            controller.stopPlayback();
        }
        controller.setStreamMode(getVideoProfile());
    }

    // ---- 用户与状态更新 ----

    public void setSelfAsStudent() {
        // Turns the session profile into a light online user and shows it on both student wrappers
        // with the sub stream off.
        SGalmeTecUser lite = SGalmeTecUser.transformToLightOnlineUser(AppBootstrap.userSession.profile.toSUser());
        studentView.setUser(lite, false);
        studentPlaceholder.setUser(lite, false);
    }

    public void updateTeacher(SGalmeTecUser teacher) {
        teacherView.setUser(teacher, subStreamEnabled);
        teacherPlaceholder.setUser(teacher, subStreamEnabled);
    }

    /**
     * 更新学生信息，并设置学生视图的可见性。
     *
     * @param student    学生数据
     * @param visible    是否显示
     */
    public void updateStudent(SGalmeTecUser student, boolean visible) {
        studentView.setUser(student, false);
        // The live student view gets flower count and visibility only while it is in its small
        // container; the placeholder always gets them. A null student throws here.
        if (studentOnMain) {
            studentView.setFlower(student.lectureFlower, eLectureType.one_to_one_live);
            studentView.setVisibleState(visible ? View.VISIBLE : View.GONE);
        }
        studentPlaceholder.setUser(student, false);
        studentPlaceholder.setFlower(student.lectureFlower, eLectureType.one_to_one_live);
        studentPlaceholder.setVisibleState(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isTeacherOnMain() {
        return teacherOnMain;
    }

    public boolean isStudentOnMain() {
        return studentOnMain;
    }

    public void setSubStreamEnabled(boolean enabled) {
        this.subStreamEnabled = enabled;
    }

    public int getVideoProfile() {
        // Worked cases: both wrappers in their small containers with sub stream off gives 6;
        // teacher moved to big gives 0 when the controller resolution is HD and 1 otherwise; both
        // small with sub stream on gives the same 0 or 1.
        boolean isSubStream = !teacherOnMain || !studentOnMain;
        if (!isSubStream && !subStreamEnabled) {
            return 6;
        }
        return controller.getResolution() == eResolution.HD ? 0 : 1;
    }
}
