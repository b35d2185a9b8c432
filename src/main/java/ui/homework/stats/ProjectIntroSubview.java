/*
 * Subview that fills a project introduction card (title, duration, description, publish date and
 * publisher) from either an SProjectWorkcell or a TaskInfo. Each constructor stores one source.
 * onRootViewReady looks up the views and binds the workcell when present, otherwise the task. With
 * neither source, the views keep their layout text.
 */
package ui.homework.stats;

import android.text.TextUtils;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SProjectWorkcell;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.homework.TaskDetailActivity_H;

import ui.subview.LayoutSubview;

public class ProjectIntroSubview extends LayoutSubview {

    // ui
    private TextView titleView;
    private TextView durationView;
    private TextView descView;
    private TextView dateView;
    private TextView publisherView;

    // data
    private SProjectWorkcell workcell;
    private TaskDetailActivity_H.TaskInfo taskItem;

    public ProjectIntroSubview(BaseActivity context, SProjectWorkcell workcell) {
        super(context, R.layout.subview_project_intro_port);

        this.workcell = workcell;
    }

    public ProjectIntroSubview(BaseActivity context, TaskDetailActivity_H.TaskInfo task) {
        super(context, R.layout.subview_project_intro_port);

        this.taskItem = task;
    }

    /**
     * Duration is shown only when both dates are non-empty, with every dash turned into a slash,
     * so A-B and C-D become A/B - C/D; otherwise it is a single dash. An empty description shows a
     * fixed placeholder. An empty publish date shows a dash instead of being reformatted to
     * yyyy/MM/dd.
     */
    private void bindWorkcell(SProjectWorkcell workcell) {
        titleView.setText(workcell.title);

        String duration;
        if (!TextUtils.isEmpty(workcell.workcellStartDate) && !TextUtils.isEmpty(workcell.workcellEndDate)) {
            duration = workcell.workcellStartDate.replace("-", "/") + " - " +
                    workcell.workcellEndDate.replace("-", "/");
        } else {
            duration = "-";
        }
        durationView.setText(duration);

        descView.setText(TextUtils.isEmpty(workcell.desc) ? "无" : workcell.desc);
        dateView.setText(!TextUtils.isEmpty(workcell.publishedDate) ?
                DateUtils.dateTimeFormatter.reformat(workcell.publishedDate, "yyyy/MM/dd")
                : "-");
        publisherView.setText(workcell.createdUser.nickname);
    }

    /**
     * Fills the same layout from TaskInfo fields: studentId as title, title and remark as the two
     * duration ends, classId as description, subtitle as publish date and extra as publisher. The
     * same empty-value fallbacks apply.
     */
    private void bindTaskItem(TaskDetailActivity_H.TaskInfo task) {
        titleView.setText(task.studentId);

        String duration;
        if (!TextUtils.isEmpty(task.title) && !TextUtils.isEmpty(task.remark)) {
            duration = task.title.replace("-", "/") + " - " +
                    task.remark.replace("-", "/");
        } else {
            duration = "-";
        }
        durationView.setText(duration);

        descView.setText(TextUtils.isEmpty(task.classId) ? "无" : task.classId);
        dateView.setText(!TextUtils.isEmpty(task.subtitle) ?
                DateUtils.dateTimeFormatter.reformat(task.subtitle, "yyyy/MM/dd") : "-");
        publisherView.setText(task.extra);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // Views are looked up here, so both bind methods must run after this point.
        titleView = (TextView) findView3(R.id.tv_task_title);
        durationView = findView3(R.id.tv_task_duration);
        descView = findView3(R.id.tv_task_desc);
        dateView = findView3(R.id.tv_task_publish_date);
        publisherView = findView3(R.id.tv_task_publisher);

        if (workcell != null) {
            bindWorkcell(workcell);
        } else if (taskItem != null) {
            bindTaskItem(taskItem);
        }
    }
}
