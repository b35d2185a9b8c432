/*
 * Binds a task row. createView inflates the task layout, keeps its child views in fields and tags
 * the view with this holder. bind then fills the title, status, date range, cover and a completion
 * progress bar from an SShare, so it must run after createView on the same instance.
 */
package app.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eWorkcellStatus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import resource.SkinUtils;
import ui.cell.Cell;

public class TaskItemHolder implements Cell{
    private TextView titleView;
    private TextView dateView;
    public TextView statusView;
    public ProgressBar progressBar;
    public TextView progressText;

    private ImageView coverView;

    /**
     * Completion is decided by string equality of completedTaskNum with taskTotal. For example,
     * "5" against 5 counts as complete, giving 100% and replacing the status text. Otherwise the
     * percentage uses integer division, so 3 of 8 gives 37, and a zero or negative total or an
     * unparsable count gives 0.
     */
    private void updateProgress(SShare share) {
        boolean complete = share.completedTaskNum.equals(String.valueOf(share.taskTotal));
        int percentage = 100;
        if (complete) {
            SkinUtils.setText(statusView, R.string.description_ywc);
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbartwo_port));
        } else {
            progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbartwo));
            try {
                int total = share.taskTotal;
                if (total > 0) {
                    int finished = Integer.parseInt(share.completedTaskNum);
                    percentage = (finished * 100) / total;
                } else {
                    percentage = 0;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                percentage = 0;
            }
        }

        boolean showProgress = true;

        // Publishing tasks hide the bar and its text. Expired or finished tasks keep them but
        // switch to the assist drawable, overriding the one chosen above.
        if (eWorkcellStatus.publishing == share.workcellStatus) {
            showProgress = false;
        } else {
            showProgress = true;

            if (eWorkcellStatus.expired == share.workcellStatus || eWorkcellStatus.finished == share.workcellStatus) {
                progressBar.setProgressDrawable(SkinUtils.getDrawable(R.drawable.student_level_progressbar_assist_port));
            }
        }

        progressBar.setProgress(percentage);
        if (showProgress) {
            // %% yields a literal percent sign, so the text reads like 37%.
            progressText.setText(String.format("%d%%", percentage));
            progressText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }



    @Override
    public View createView(LayoutInflater inflater, ViewGroup root) {
        View view = inflater.inflate(R.layout.item_home_task_port, root, false);

        coverView      = (ImageView) view.findViewById(R.id.photo);
        titleView      = (TextView)  view.findViewById(R.id.tv_title);
        dateView       = (TextView)  view.findViewById(R.id.tv_start_end_date);
        statusView     = (TextView)  view.findViewById(R.id.tv_workcell_status_tag);
        progressText   = (TextView)  view.findViewById(R.id.tv_complete_progress);
        progressBar    = (ProgressBar) view.findViewById(R.id.complete_progress);
        view.setTag(this);
        return view;
    }


    /**
     * Selection has no visual effect on task rows.
     */
    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int position, Object itemData, boolean seletable) {
        // Items other than SShare are ignored. The status text is set before updateProgress, so a
        // complete task's status is then replaced with the completed string.
        if (itemData instanceof SShare) {
            SShare task = (SShare) itemData;
            statusView.setText(task.getWorkcellStatus());
            titleView.setText(task.title);

            updateProgress(task);

            // Both dates go through the shared date-only formatter and are joined as start~end.
            String startDate = DateUtils.dateOnlyFormatter.shiftDate(task.startDateTime);
            String endDate = DateUtils.dateOnlyFormatter.shiftDate(task.endDateTime);

            String dateDesc = String.format("%s~%s", startDate, endDate);
            dateView.setText(dateDesc);

            AppBootstrap.contentObserver.loadImage(task.snapshotUrl, coverView, R.drawable.ls_icon_task_default_cover_portrait);
        }
    }
}
