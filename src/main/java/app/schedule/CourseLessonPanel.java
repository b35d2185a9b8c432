/*
 * Hosts a course-lesson screen in a right-side panel and builds one of two timetable views into
 * the frame container once the root view is ready: a group timetable page in portrait apps, or a
 * student timetable fragment otherwise. Pause, start and release calls are forwarded to whichever
 * view was built, and the other field stays null. A pending task refreshes the portrait page's
 * date, and an activity callback moves the landscape timetable to an edited lecture. In portrait
 * apps with core-feature permission, a footer button opens a start-live dialog.
 */
package app.schedule;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import app.footer.FooterBar;
import app.ui.fragment.RightBaseFragment2;
import app.helper.TimeUtils;
import app.permission.Permissions;
import app.timetable.GroupTimetablePage;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.EditLectureInfo;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.ui.course.timetable.StuTimetableFragment;
import com.quanevan.tyty.qpinst.ui.course.dialog.SelectStartLiveDialogFragment;

import java.text.ParseException;

import tracking.ClickTracker;

public class CourseLessonPanel extends RightBaseFragment2 {
    /**
     * Built only in the non-portrait branch of onRootViewReady; stays null in portrait apps.
     */
    private StuTimetableFragment timetablePanel;
    /**
     * Built only in portrait apps; null otherwise.
     */
    private GroupTimetablePage liveLessonPanel;
    /**
     * Passed to whichever timetable view is built and to the start-live dialog.
     */
    private SGroupInfo groupInfo;

    public CourseLessonPanel(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    /**
     * Runs as pending task 40 and does nothing unless the portrait page exists.
     */
    private void onDateRefresh(int requestCode, Object obj) {
        if (liveLessonPanel != null) {
            liveLessonPanel.setCurrentDate(DateUtils.dateOnlyFormatter.format(true));
        }
    }

    /**
     * Handles activity callback 158. Types 0 and 2 reset the timetable with time 0 and an empty
     * id, and any other type jumps to the lecture's own time and id. Only the landscape timetable
     * reacts, so in portrait apps nothing happens.
     */
    private void onLectureUpdated(int requestCode, Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof EditLectureInfo) {
            EditLectureInfo info = (EditLectureInfo) obj;
            if (info.getType() == 0 || info.getType() == 2) {
                if (timetablePanel!=null)
                    timetablePanel.jumpToDate(0, "");
            } else {
                // Stays 0 when the date-time is empty or fails to parse with the pattern below, so
                // the jump then carries only the lecture id.
                long time = 0;
                String datetime = info.getDateTime();
                //课程id
                String courseId = String.valueOf(info.getLectureId());
                if (!TextUtils.isEmpty(datetime)) {
                    try {
                        time = TimeUtils.parseMillisCn("yyyy-MM-dd HH:mm:ss", datetime);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (timetablePanel!=null)
                    timetablePanel.jumpToDate(time, courseId);
            }
        }
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();
        ViewGroup frameContainer = getFrameContainer();
        if (AppBootstrap.isPortraitApp()) {
            liveLessonPanel = new GroupTimetablePage(getActivity(), groupInfo);
            liveLessonPanel.createViewIn(frameContainer);
        } else {
            // The result callback is an empty lambda, so results from this fragment are dropped
            // here.
            timetablePanel = new StuTimetableFragment(getActivity(), false, true, groupInfo, (requestCode, data) -> {});
            timetablePanel.createViewIn(frameContainer);
        }

        // Task 40 and callback 158 go to the handlers above, which null-check the panels, so they
        // do nothing for the branch that was not built.
        addPendingTask(40, this::onDateRefresh);
        getActivity().registerCallback(158, this::onLectureUpdated);


        // The start-live footer appears only when both conditions hold, so landscape apps never
        // get it.
        if (AppBootstrap.isPortraitApp() && Permissions.canUseCoreFeature()) {
            FooterBar bar = new FooterBar();
            addBottomView(bar);
            bar.addDefaultButton()
                    .setOnClickListener(this::onStartLiveClick);
        }
    }

    @Override
    public void release2() {
        // Child views are released before the base class's own release runs.
        if (timetablePanel != null) {
            timetablePanel.release2();
        }
        if (liveLessonPanel != null) {
            liveLessonPanel.release2();
        }
        super.release2();
    }

    @Override
    public void onPause() {
        if (timetablePanel != null) {
            timetablePanel.onPause();
        }
        if (liveLessonPanel != null) {
            liveLessonPanel.onPause();
        }
    }

    @Override
    public void onStart3() {
        if (timetablePanel != null) {
            timetablePanel.onStart3();
        }
        if (liveLessonPanel != null) {
            liveLessonPanel.onStart3();
        }
    }


    private void onStartLiveClick(View v) {
        ClickTracker.onClick(v);
        showStartLiveDialog();
    }

    /**
     * Returns early when the official-version guard rejects. An existing dialog is found by its
     * class-name tag and reused, and show runs only when it is not already added, so repeated taps
     * do not stack dialogs.
     */
    private void showStartLiveDialog() {
        if (!OfficialVersionGuard.enforceOfficialOnImport(getActivity())) {
            return;
        }
        SelectStartLiveDialogFragment selectDialog = (SelectStartLiveDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(SelectStartLiveDialogFragment.class.getName());
        if (selectDialog == null) {
            selectDialog = new SelectStartLiveDialogFragment(getActivity(), groupInfo);
        }
        if (!selectDialog.isAdded()) {
            selectDialog.show(getActivity().getSupportFragmentManager(), SelectStartLiveDialogFragment.class.getName());
        }
    }

    /**
     * 返回课表选中的时间，没有课表时返回 0
     */
    public long getCurrentLectureTime() {
        // timetablePanel exists only in non-portrait apps, so portrait apps always get 0.
        if (timetablePanel != null) {
            return timetablePanel.getSelectedTimeMillis();
        }
        return 0;
    }
}
