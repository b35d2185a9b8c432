/*
 * A list cell for lesson word books: it inflates the item layout and exposes the item's views as
 * public fields for code that binds data to them. createView builds a new holder, fills its fields
 * from the inflated view and stores it as the view's tag. The fields of the instance on which
 * createView is called stay unset, and bind and setSelectable do nothing.
 */
package app.proficient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoRelativeLayout;

import ui.cell.Cell;

public class LessonWordsViewHolder implements Cell {

    public TextView titleView;
    public TextView countView;
    public RoundImageView coverImage;
    public TextView xdcView;
    public AutoRelativeLayout backgroundLayout;
    public AutoRelativeLayout buttonLayout;

    @Override
    public void bind(int position, Object data, boolean selected) {

    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.adapter_lessons_words, parent, false);
        // Callers reach this holder through view.getTag(), not through the instance whose
        // createView was called.
        LessonWordsViewHolder viewHolder = new LessonWordsViewHolder();
        viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
        viewHolder.countView = (TextView) view.findViewById(R.id.tv_count_num);
        viewHolder.coverImage = (RoundImageView) view.findViewById(R.id.iv_image);
        viewHolder.backgroundLayout = (AutoRelativeLayout) view.findViewById(R.id.ll_bg);
        viewHolder.buttonLayout = (AutoRelativeLayout) view.findViewById(R.id.rl_button);
        viewHolder.xdcView = (TextView) view.findViewById(R.id.tv_xdc);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void setSelectable(boolean selectable) {

    }
}
