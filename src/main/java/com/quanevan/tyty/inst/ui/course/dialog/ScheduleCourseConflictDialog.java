/*
 * Shows the scheduling conflicts in a ConflictCheckResponse as a list and reports the user's
 * choice through ConflictDialogListener: cancel, confirm, or an extra action. The response is
 * turned into rows on the first page load, using the course, date and class ids set on the dialog.
 * Each row is either a titled conflict (teacher, assistant, classroom, group) or a time-range
 * description. The ids, names, title and confirm text should be set before the dialog is shown,
 * because initViews and the first load read them once.
 */
package com.quanevan.tyty.inst.ui.course.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.ConflictCheckResponse;
import com.quanevan.tyty.common.customView.BaseMvpDialog;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.ui.base.RecyclerViewBinder;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.permission.Permissions;

import app.helper.ViewStyleHelper;

import app.session.ListCallback;
import app.session.PagedLoader;

import resource.SkinUtils;

import tracking.ClickTracker;

import ui.paging.ViewHolderBinder;

public class ScheduleCourseConflictDialog  extends BaseMvpDialog {
    /**
     * Default to empty strings and are passed to conflictResponse.toList on the first load; later
     * changes have no effect once the list is cached.
     */
    public String   courseId            = "";
    public String   lectureDate         = "";
    public String   classId             = "";
    public ConflictDialogListener listener;
    /**
     * The names of the course being arranged; a conflict row whose model has no description shows
     * the name of its kind instead.
     */
    private String teacherName, assistantName, classroomName;
    private RecyclerView conflictList;
    private RecyclerViewBinder listBinder;

    String title,confirmText;
    private TextView titleText;
    /**
     * Cached result of conflictResponse.toList; null until the first load.
     */
    List<ConflictCheckResponse.LSTimeConfictModel> conflictModels;
    private ConflictCheckResponse conflictResponse;

    public interface ConflictDialogListener {
        void onCancel();
        void onConfirm();
        void onExtra();
    }

    public ScheduleCourseConflictDialog(@NonNull BaseActivity context,String title, ConflictCheckResponse conflictCheckResponse) {
        super(context,R.style.DiscoverDialog);
        this.conflictResponse = conflictCheckResponse;
        this.title = title;
    }

    public ScheduleCourseConflictDialog(@NonNull BaseActivity context, ConflictCheckResponse conflictCheckResponse) {
        super(context,R.style.DiscoverDialog);
        this.conflictResponse = conflictCheckResponse;
    }

    private void onExtraClick(View v) {
        ClickTracker.onClick(v);
        if( listener != null) {
            listener.onExtra();
        }
    }
    private void initViews() {
        TextView titleTv = (TextView) findView(R.id.dialog_title);
        // An empty or null title keeps the text from the layout.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        conflictList = (RecyclerView) findView(R.id.recycler_view);
        titleText    = (TextView) findView(R.id.tv_title);
        findView(R.id.common_dialog_left_button).setOnClickListener(v -> onLeftClick(v));
        TextView confirm = (ColorFiltButton) findView(R.id.common_dialog_right_button);
        // Read once here, so setConfirmText has no effect after onCreate.
        if (!TextUtils.isEmpty(confirmText)) {
            confirm.setText(confirmText);
        }
        findView(R.id.common_dialog_right_button).setOnClickListener(v -> onRightClick(v));
        // When the feature is not eligible, the extra button is hidden and never gets a click
        // handler.
        if(Permissions.isFeatureEligible()){
            findView(R.id.common_dialog_img_btn).setOnClickListener(v -> onExtraClick(v));
        }else{
            findView(R.id.common_dialog_img_btn).setVisibility(View.GONE);
        }

        listBinder = new RecyclerViewBinder(this.getContext(), conflictList, null, 4, 1);
        listBinder.setup(new PagedLoader() {
            @Override
            public void loadPage(int page, int pageSize, ListCallback listCallback) {
                // Page arguments are ignored; every call returns the whole cached list.
                listCallback.onDataLoaded(loadConflicts(page,pageSize),null);
            }
        }, new ViewHolderBinder<ConflictCheckResponse.LSTimeConfictModel,ScheduleCourseConflictItem>(){
            @Override
            public void bindHolder(ScheduleCourseConflictItem holder, int pos, ConflictCheckResponse.LSTimeConfictModel model) {
                if( model.conflictType == ConflictCheckResponse.eConflictType.mainTeacher  // 教员冲突
                    ||model.conflictType == ConflictCheckResponse.eConflictType.assTeacher){ //助教冲突
                    String format = SkinUtils.getString(R.string.message_teacher_confict_sub);
                    if(model.conflictType == ConflictCheckResponse.eConflictType.assTeacher) {
                        format = SkinUtils.getString(R.string.message_assistant_confict_sub);
                    }
                    String name = model.conflictType == ConflictCheckResponse.eConflictType.assTeacher ? assistantName : teacherName;
                    // The conflict row's own description wins; the name set on the dialog is used
                    // only when the description is empty and that name is set. Assistant conflicts
                    // use assistantName, and main-teacher conflicts use teacherName.
                    String title = String.format("%1$s %2$s",format,TextUtils.isEmpty(model.des) && name != null ? name : model.des);
                    holder.showTitle(title);
                }else if(model.conflictType == ConflictCheckResponse.eConflictType.classRoom){//教室冲突

                    String format = SkinUtils.getString(R.string.message_classroom_confict_sub);
                    String title = String.format("%1$s %2$s",format,TextUtils.isEmpty(model.des) && classroomName != null ? classroomName : model.des);
                    holder.showTitle(title);
                }else if(model.conflictType == ConflictCheckResponse.eConflictType.group){ //班级冲突
                    String format = SkinUtils.getString(R.string.message_group_confict_sub);
                    // Group conflicts have no fallback name and always show the row's description.
                    String title = String.format("%1$s %2$s",format,model.des);
                    holder.showTitle(title);
                }else{
                    // Any other conflict type shows the clashing date and start–end time instead
                    // of a title.
                    String conflictTime = "";
                    conflictTime = DateUtils.timeFormatter.formatTime(model.startTime) + "-" + DateUtils.timeFormatter.formatTime(model.endTime);
                    String sss = SkinUtils.getString(R.string.message_confict_time);
                    String description = String.format("%1$s %2$s  %3$s",sss,model.lectureDate,conflictTime);
                    holder.showDescription(description);
                }
            }

            @Override
            public ScheduleCourseConflictItem createHolder(ViewGroup parent, int type) {
                return new ScheduleCourseConflictItem(parent, type);
            }
        }, -1);

        listBinder.refresh();
    }

    private void onLeftClick(View v) {
        ClickTracker.onClick(v);
        if( listener != null) {
            listener.onCancel();
        }
    }

    private void onRightClick(View v) {
        ClickTracker.onClick(v);
        if( listener != null) {
            listener.onConfirm();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setSkinEnabled(true);
        // The skin flag is set before the base onCreate runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_course_conflict);
        // The window style is applied after the content view is set and before initViews looks up
        // the child views.
        ViewStyleHelper.setupDialogWindowDefault(this);

        initViews();
    }

    public List<ConflictCheckResponse.LSTimeConfictModel> loadConflicts(int pageNo, int pageSize){
        List<ConflictCheckResponse.LSTimeConfictModel> list = new ArrayList<>();
        // toList runs only once; later loads reuse the cached rows.
        if( conflictModels == null ) {
            conflictModels   = conflictResponse.toList(courseId,lectureDate,classId);
        }
        return conflictModels;
    }

    /**
     * Row view holder that shows either a single title or a description container, hiding the
     * other one. Because rows are recycled, each show method has to set both visibilities.
     */
    public class ScheduleCourseConflictItem extends ViewHolderBase {
        public TextView titleView;
        public LinearLayout descContainer;
        public TextView	descView;

        public ScheduleCourseConflictItem(ViewGroup parent, int layoutId) {
            super(R.layout.layout_conflict_item_parent, parent, layoutId);
            titleView = (TextView) findView4(R.id.title);
            descContainer = (LinearLayout) findView4(R.id.conflict_desc_container);
            descView = (TextView) findView4(R.id.desc_tv);
        }

        public void showDescription(String text){
            titleView.setVisibility(View.GONE);
            descContainer.setVisibility(View.VISIBLE);

            descView.setText(text);
        }

        public void showTitle(String title){
            descContainer.setVisibility(View.GONE);

            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);

        }

    }

    public void setLectureDate(String lectureDate) {
        this.lectureDate = lectureDate;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setListener(ConflictDialogListener listener) {
        this.listener = listener;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setAssistantName(String assistantName) {
        this.assistantName = assistantName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }
}
