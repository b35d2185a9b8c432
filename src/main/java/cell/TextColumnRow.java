package cell;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row built in code of text columns of equal width, for the rows that keep their holder as
 * the row's tag (RankCellView, app.chat2.DialogueHistoryHolder).
 */
public final class TextColumnRow {

    private TextColumnRow() {
    }

    /** A horizontal row as wide as its list, its columns centred in its height, tagged with holder. */
    public static LinearLayout create(Context context, Object holder) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setTag(holder);
        return row;
    }

    /** Adds a column with an equal share of the row's width, its text centred. */
    public static TextView addColumn(LinearLayout row) {
        TextView column = new TextView(row.getContext());
        column.setGravity(Gravity.CENTER);
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return column;
    }
}
