/*
 * A list-item holder that inflates time_table_bar_base and, once setView runs, exposes the
 * time_bar_base container as timeBar.
 */
package telvoria;

import android.view.View;

import com.quanevan.tyty.inst.R;
import com.zhy.autolayout.AutoLinearLayout;

import ui.paging.ListItemHolder;

public class TimeTableBar extends ListItemHolder {

    public TimeTableBar(){
        super(R.layout.time_table_bar_base);
    }

    //总的控件
    public AutoLinearLayout timeBar;

    @Override
    public void setView(View view) {
        super.setView(view);

        timeBar = (AutoLinearLayout)findView(R.id.time_bar_base);
    }
}
