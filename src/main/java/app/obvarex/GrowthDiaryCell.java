/*
 * Inflates the growth diary item layout, keeps references to its title block, date text and inner
 * recycler list, and tags the view with the cell. The inner list gets a divider in the transparent
 * colour, sized by the list cell divider dimension, so entries are spaced apart without a visible
 * line.
 */
package app.obvarex;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.cell.ToggleAdapter;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.widget.DefDividerItemDecoration;
import com.zhy.autolayout.AutoRelativeLayout;
import resource.SkinUtils;

public class GrowthDiaryCell extends ToggleAdapter {

    public AutoRelativeLayout titleLayout;
    public TextView dateView;
    public RecyclerView diaryList;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent){
        View view = inflater.inflate(R.layout.item_my_growth_diary,parent,false);
        titleLayout = (AutoRelativeLayout)view.findViewById(R.id.llGroupTitle);
        dateView = (TextView) view.findViewById(R.id.tvDate);
        diaryList = (RecyclerView) view.findViewById(R.id.rvGrowthDiaryList);


        DefDividerItemDecoration dividerDecoration = new DefDividerItemDecoration(parent.getContext(), SkinUtils.getColor(R.color.ls_transparent), parent.getContext().getResources().getDimensionPixelOffset(R.dimen.list_cell_divider_height));
        diaryList.addItemDecoration(dividerDecoration);


        // Tagging the view with the cell lets whoever holds the view get the cell back through
        // getTag.
        view.setTag(this);
        return view;
    }

    @Override
    public void bind(int position, Object item, boolean selected) {

    }
}
