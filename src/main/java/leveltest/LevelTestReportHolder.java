/*
 * Inflates the level test report cell and keeps its three TextViews in a holder object stored as
 * the view's tag, which LevelTestListPage.bindCell reads back to fill in the date, score and
 * report text.
 */
package leveltest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.R;

import app.ui.cell.ToggleAdapter;

public class LevelTestReportHolder extends ToggleAdapter {
    public TextView testDate, testReport, testScore;

    public static View inflate(LayoutInflater inflater, ViewGroup viewGroup) {
        LevelTestReportHolder levelTestHolder = new LevelTestReportHolder();

        View view = inflater.inflate(R.layout.cell_stage_level_test_report, viewGroup, false);
        levelTestHolder.testDate = (TextView) view.findViewById(R.id.test_date_tv);
        levelTestHolder.testReport = (TextView) view.findViewById(R.id.test_report_tv);
        levelTestHolder.testScore = (TextView) view.findViewById(R.id.test_score_tv);

        // bindCell finds the fields through this tag; a view without it is skipped there.
        view.setTag(levelTestHolder);

        return view;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        // Delegates to the static inflate, so both ways of creating a cell produce the same tagged
        // view.
        return inflate(inflater, parent);
    }

    @Override
    public void setSelectable(boolean selectable) {

    }

    @Override
    public void bind(int position, Object data, boolean showSeparator) {

    }

}
