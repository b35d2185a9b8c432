/*
 * Statistics screen calls: one shows a data item with its per-task rows, and the other shows the
 * assignments behind one task row.
 */
package homework.view;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.social.model.SAssignment;
import com.quanevan.tyty.inst.ui.group.homework.DataItem;
import com.quanevan.tyty.inst.ui.homework.DataStatisticsTaskPresenter;

import java.util.List;

public interface DataStatisticsView extends BaseView {
    void showStatistics(DataItem item, List<DataStatisticsTaskPresenter.TaskStatRow> taskStatRow);

    void showAssignments(DataStatisticsTaskPresenter.TaskStatRow item, List<SAssignment> assignment);
}
