/*
 * Builds one book row in code with ListCellBuilder as six columns: name, date, type, status, count
 * and an overflow icon. Each column takes its span from the matching index of getColumnSpans. The
 * row's container carries the new BookCellHolder as its tag, so code that has the row view can get
 * the text and icon fields back through getTag.
 */
package app.course.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.ColorFiltImageView;
import com.quanevan.tyty.inst.R;

import app.version.VersionSwitch;

import app.ui.cell.ImageCell;
import app.ui.cell.ListCellBuilder;

import resource.SkinUtils;

public class BookCellHolder extends ImageCell {

    public static View buildView(LayoutInflater inflater, ViewGroup viewGroup) {
        ListCellBuilder container = new ListCellBuilder(viewGroup.getContext());
        BookCellHolder holder = new BookCellHolder();
        // getColumnSpans returns a new array on each call, and index 0 to 5 must follow the order
        // in which the columns are added here.
        holder.nameView = container.addTextWithLines(getColumnSpans()[0], 2);
        holder.dateView = container.addTextWithLines(getColumnSpans()[1], 2);
        holder.typeView = container.addSingleLineText(getColumnSpans()[2]);
        holder.statusView = container.addSingleLineText(getColumnSpans()[3]);
        holder.countView = container.addTextWithLines(getColumnSpans()[4], 2);

        holder.moreButton = container.addIconView(getColumnSpans()[5], R.drawable.icon_overflow_gray_portrait);
        // The overflow icon is added so it keeps its column span, but it starts hidden.
        holder.moreButton.setVisibility(View.GONE);

        // The tag is set on the container that is returned, so getTag on the row gives this
        // holder.
        container.getContainer().setTag(holder);
        SkinUtils.setViewBackgroundDrawable(container.getContainer(), R.drawable.bg_btn_press);
        return container.getContainer();
    }

    public static int[] getColumnSpans() {
        // Each entry is the span of the column with the same index in buildView. For example, 7
        // goes to the name column and 2 to the overflow icon, so six entries cover six columns.
        return new int[]{7, 6, 5, 4, 5, 2};
    }

    public TextView nameView;
    public TextView dateView;
    public TextView typeView;
    public TextView statusView;
    public TextView countView;
    public ColorFiltImageView moreButton;

    public BookCellHolder() {
        // One of two default drawables goes to ImageCell, chosen by VersionSwitch.pickIntByMode.
        super(VersionSwitch.pickIntByMode(R.drawable.ls_book_default, R.drawable.ls_book_default_portrait));
    }

    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        // The row is built by the static buildView, so its tag is a new BookCellHolder and not
        // this instance.
        return buildView(layoutInflater, viewGroup);
    }

    @Override
    public void bind(int position, Object data, boolean selected) {

    }

}
