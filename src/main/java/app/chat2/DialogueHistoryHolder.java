package app.chat2;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
        Context context = inflater.getContext();
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView = addColumn(row, context);
        topicView = addColumn(row, context);
        scoreView = addColumn(row, context);
        operateView = addColumn(row, context);
        row.setTag(this);
        return row;
    }

    private static TextView addColumn(LinearLayout row, Context context) {
        TextView column = new TextView(context);
        column.setGravity(Gravity.CENTER);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return column;
    }
}
