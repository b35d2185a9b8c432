package app.chat2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cell.TextColumnRow;

/**
 * One row of the dialogue practice history: when it was recorded, the scenario's topic, the
 * average score and the "view" action. createView builds the row and keeps the holder as its tag.
 */
public class DialogueHistoryHolder {

    public TextView timeView;
    public TextView topicView;
    public TextView scoreView;
    public TextView operateView;

    public View createView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout row = TextColumnRow.create(inflater.getContext(), this);
        timeView = TextColumnRow.addColumn(row);
        topicView = TextColumnRow.addColumn(row);
        scoreView = TextColumnRow.addColumn(row);
        operateView = TextColumnRow.addColumn(row);
        return row;
    }
}
