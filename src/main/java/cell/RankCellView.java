package cell;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quanevan.service.social.model.AssignmentReportResponse.UserAssignmentReportsDTO;

/**
 * One row of a clock-in ranking: rank, name, clock-in days and completion, in four equal columns
 * under the list's column titles. The row view carries this cell as its tag.
 */
public class RankCellView {
    private TextView rankText;
    private TextView nameText;
    private TextView daysText;
    private TextView completionText;

    public RankCellView() {
    }

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout row = TextColumnRow.create(inflater.getContext(), this);
        rankText = addColumn(row);
        nameText = addColumn(row);
        daysText = addColumn(row);
        completionText = addColumn(row);
        return row;
    }

    /** The ranking's columns keep to one line. */
    private static TextView addColumn(LinearLayout row) {
        TextView column = TextColumnRow.addColumn(row);
        column.setSingleLine(true);
        return column;
    }

    /**
     * Ranks count from 1 at position 0. The days are the report's history entries; completion is
     * those days over the report's dates, left blank when the row carries no dates.
     */
    public void bind(int position, UserAssignmentReportsDTO report, boolean selected) {
        rankText.setText(String.valueOf(position + 1));
        // The report's user entry carries no display fields yet, so the name stays blank.
        nameText.setText("");
        if (report == null) {
            daysText.setText("");
            completionText.setText("");
            return;
        }
        int days = report.histories == null ? 0 : report.histories.size();
        daysText.setText(String.valueOf(days));
        if (report.dates != null && !report.dates.isEmpty()) {
            completionText.setText(Math.round(days * 100f / report.dates.size()) + "%");
        } else {
            completionText.setText("");
        }
    }
}
