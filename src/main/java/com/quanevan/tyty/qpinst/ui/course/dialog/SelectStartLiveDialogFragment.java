/*
 * Bottom-sheet dialog that either starts a live session at once or opens the course-type screen
 * for one of three lecture types. Each action button dismisses the sheet right after starting its
 * action. Starting live first goes through a surplus-lesson check, and that callback can arrive
 * after the sheet is gone, so it works through the stored activity. A group passed in at
 * construction is forwarded to the course-type screen and to the non-QiPei live dialog.
 */
package com.quanevan.tyty.qpinst.ui.course.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.liveNowDialog.LiveNowCourseDialogPort;
import com.quanevan.tyty.inst.ui.user.mine.WebNoTitleActivity;
import com.quanevan.tyty.qpinst.activity.LiveNowActivity_V;
import com.quanevan.tyty.qpinst.ui.course.CourseTypeActivity_V;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.lecture2.SurplusLessonManager;

import app.helper.NickNameDisplay;

/**
 * 开始直播或创建课程的选择弹窗
 */
public class SelectStartLiveDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Set by the constructors, or in onAttach from the host context if still null; group stays
     * null when the fragment is built through the no-argument constructor.
     */
    BaseActivity activity;
    SGroupInfo group;

    /**
     * The fragment framework recreates fragments through a public no-argument constructor; in that
     * case activity is restored in onAttach and group is lost.
     */
    public SelectStartLiveDialogFragment() {
    }

    public SelectStartLiveDialogFragment(BaseActivity activity) {
        this.activity = activity;
    }

    public SelectStartLiveDialogFragment(BaseActivity activity, SGroupInfo group) {
        this.activity = activity;
        this.group = group;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (activity == null && context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_select_start_live_dialog, container, false);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in onViewCreated.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.dialog_close_btn).setOnClickListener(this);
        view.findViewById(R.id.iv_info).setOnClickListener(this);
        view.findViewById(R.id.btn_start_live).setOnClickListener(this);
        view.findViewById(R.id.btn_one_to_more).setOnClickListener(this);
        view.findViewById(R.id.btn_public_live).setOnClickListener(this);
        view.findViewById(R.id.btn_offline).setOnClickListener(this);

        TextView tvTitle = view.findViewById(R.id.dialog_title);
        // The title follows AppBootstrap.isQiPei(), the same flag that picks the live screen in
        // startLiveIfConfirmed.
        tvTitle.setText(SkinUtils.getString(AppBootstrap.isQiPei() ? R.string.title_start_class_now : R.string.title_cloud_classroom));
    }

    @Override
    public void onClick(View v) {
        // Every click is reported to ClickTracker before it is handled, the close button included.
        ClickTracker.onClick(v);

        int id = v.getId();
        if (id == R.id.dialog_close_btn) {
            dismiss();
        } else if (id == R.id.iv_info) {
            WebNoTitleActivity.startWebActivity(activity,
                    "https://help.example/p/start-live", SkinUtils.getString(R.string.title_help));
        } else if (id == R.id.btn_start_live) {
            startLive();
            // dismiss runs as soon as the check is started, so the sheet is already closed when
            // the confirm callback fires.
            dismiss();
        } else if (id == R.id.btn_one_to_more) {
            openCourseType(eLectureType.one_to_many_live);
            dismiss();
        } else if (id == R.id.btn_public_live) {
            openCourseType(eLectureType.live);
            dismiss();
        } else if (id == R.id.btn_offline) {
            openCourseType(eLectureType.offline);
            dismiss();
        }
    }

    private void startLive() {
        showLiveConfirm();
    }

    private void showLiveConfirm() {
        // checkSurplusLesson is given the activity, false and the confirm callback; the live
        // screen opens only if that callback reports true.
        SurplusLessonManager.getInstance().checkSurplusLesson(activity, false, this::startLiveIfConfirmed);
    }

    private void startLiveIfConfirmed(boolean confirmed) {
        // isActivityAlive keeps the live screen from opening on a host that closed while the check
        // was pending.
        if (confirmed && activity.isActivityAlive()) {
            if (AppBootstrap.isQiPei()) {
                // Both branches get the same formatted text, built from the user's display name
                // and the current start time in parentheses; this QiPei branch passes null as the
                // last argument and ignores group.
                LiveNowActivity_V.launch(activity,
                        String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                                NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeTextNow() + ")"),
                        null);
            } else {
                LiveNowCourseDialogPort.show5(activity, String.format(SkinUtils.getString(R.string.description_tea_live_course_enq_s),
                        NickNameDisplay.userDisplayName(AppBootstrap.userSession.profile.toSUser()), "(" + DateUtils.getStartTimeTextNow() + ")"), group);
            }
        }
    }

    private void openCourseType(eLectureType type) {
        // Without a group only the lecture type is passed on; with one, startWithGroup also
        // receives the group.
        if (group == null) {
            CourseTypeActivity_V.start(activity, type);
        } else {
            CourseTypeActivity_V.startWithGroup(activity, type, group);
        }
    }

}
