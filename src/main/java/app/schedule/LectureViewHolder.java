/*
 * Builds and fills one row of a six-column lecture list. createView lays out a head image and five
 * single-line texts, takes each width from the COLUMN_WEIGHTS array, and tags the row container
 * with this holder object. bind then writes a lecture's status text and consumed period into their
 * columns.
 */
package app.schedule;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SUserLecture;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.course.LectureStatusHelper;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

public class LectureViewHolder extends ImageCell {

    public TextView firstText;
    public TextView statusText;
    public TextView periodText;
    public TextView countText;
    public TextView remarkText;

    public LectureViewHolder() {
        super(R.drawable.ls_head);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        ListCellBuilder builder = new ListCellBuilder(parent.getContext());
        imageView = builder.addHeadImage(getColumnWidths()[0]);
        firstText = builder.addSingleLineText(getColumnWidths()[1]);
        statusText = builder.addSingleLineText(getColumnWidths()[2]);
        periodText = builder.addSingleLineText(getColumnWidths()[3]);
        countText = builder.addSingleLineText(getColumnWidths()[4]);
        remarkText = builder.addSingleLineText(getColumnWidths()[5]);
        builder.getContainer().setTag(this);
        return builder.getContainer();
    }

    @Override
    public void bind(int position, Object item, boolean isSelected) {
        // Items of any other type are ignored and the views keep what they showed before. The
        // first, count and remark texts are not set in this method.
        if (item instanceof SUserLecture) {
            SUserLecture lecture = (SUserLecture) item;
            statusText.setText(LectureStatusHelper.getLectureStatusText(lecture.getLectureStatus()));
            periodText.setText(String.valueOf(lecture.getConsumedPeriod()));
        }
    }

    private static final int[] COLUMN_WEIGHTS = new int[]{2, 3, 2, 2, 2, 2};

    /**
     * Returns the array itself rather than a copy, so a caller that changes an entry alters the
     * widths of every row created afterwards. Index 0 is the image column and 1 to 5 are the text
     * columns, in the order createView adds them.
     */
    public static int[] getColumnWidths() {
        return COLUMN_WEIGHTS;
    }
}
