/*
 * List cell for a project workcell. It inflates one row layout, keeps its views in public fields,
 * and fills the cover, title, date range and status from an SProjectWorkcell. The row view is
 * tagged with the cell so a renderer can fetch it back for binding. Instances come from the shared
 * ClassCellFactory that factory() returns.
 */
package ui.homework.stats;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevan.service.social.model.SProjectWorkcell;
import com.quanevan.service.social.model.eTrainWorkcellStatus;
import com.quanevan.tyty.common.app.AppGlobals;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.inst.R;

import ui.cell.Cell;
import ui.cell.CellFactory;
import ui.cell.ClassCellFactory;

public class ProjectCell implements Cell {
    private static final float[] weights = new float[] { .9f, 6f, 6f, 6f, 3f, 3f };
    /**
     * One factory shared by every caller of factory().
     */
    private static CellFactory<ProjectCell> FACTORY = new ClassCellFactory<>(ProjectCell.class);

    public View container;
    public RoundImageView coverView;
    public TextView titleView;
    public TextView statusView;
    public TextView dateView;
    public TextView completedView;
    public TextView undoneView;
    public ProgressBar progressBar;

    public void bindWorkcell(SProjectWorkcell workcell, boolean stripe) {
        // The cover loads from the snapshot photo, with a default portrait drawable passed as the
        // fallback.
        AppGlobals.contentObserver.loadImage(workcell.snapshotPhoto, coverView, R.drawable.ls_icon_task_default_cover_portrait);

        titleView.setText(workcell.title);

        String start = DateUtils.dateOnlyFormatter.toDisplayDate(workcell.workcellStartDate);
        String end = DateUtils.dateOnlyFormatter.toDisplayDate(workcell.workcellEndDate);
        // With a non-empty end the row reads start ~ end, for example A ~ B; with a null or empty
        // end only the start is shown.
        if (end != null && !end.equals("")) {
            dateView.setText(String.format("%s ~ %s", start, end));
        } else {
            dateView.setText(String.format("%s", start));
        }
        eTrainWorkcellStatus status = workcell.trainWorkcellStatus;
        // A null status clears the text, so a reused row shows no status from another
        // project.
        if (status != null) {
            String statusName = eTrainWorkcellStatus.getStatusName(status);
            statusView.setText(statusName);
        } else {
            statusView.setText("");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View cellView = inflater.inflate(R.layout.item_project, parent, false);

        container = cellView.findViewById(R.id.container);
        coverView = cellView.findViewById(R.id.iv_project_cover);
        titleView = cellView.findViewById(R.id.tv_title);
        dateView = cellView.findViewById(R.id.tv_start_end_date);
        statusView = cellView.findViewById(R.id.tv_status);
        completedView = cellView.findViewById(R.id.tv_completed_num);
        undoneView = cellView.findViewById(R.id.tv_undone_num);
        progressBar = cellView.findViewById(R.id.complete_progress);

        // Tagging the view with this cell lets binding code recover the cell from a recycled row.
        cellView.setTag(this);
        return cellView;
    }

    @Override
    public void bind(int position, Object item, boolean stripe) {
        // Items of other types leave the row untouched, and bindWorkcell always receives true for
        // stripe.
        if (item instanceof SProjectWorkcell) {
            bindWorkcell((SProjectWorkcell) item, true);
        }
    }

    public static CellFactory<ProjectCell> factory() {
        return FACTORY;
    }

    @Override
    public void setSelectable(boolean deletable) {

    }
}
