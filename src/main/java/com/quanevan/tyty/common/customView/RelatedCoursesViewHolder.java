package com.quanevan.tyty.common.customView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of the related-courses dialog: the course's type and title, and its action button.
 */
public class RelatedCoursesViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final TextView actionButton;

    public RelatedCoursesViewHolder(ViewGroup parent, int viewType) {
        this(createRow(parent.getContext()));
    }

    private RelatedCoursesViewHolder(LinearLayout row) {
        super(row);
        titleText = (TextView) row.getChildAt(0);
        actionButton = (TextView) row.getChildAt(1);
    }

    private static LinearLayout createRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(24, 16, 24, 16);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setSingleLine(true);
        title.setEllipsize(TextUtils.TruncateAt.END);
        row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView action = new TextView(context);
        action.setGravity(Gravity.CENTER);
        action.setPadding(24, 8, 24, 8);
        row.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
