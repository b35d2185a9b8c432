/*
 * Renders one row per group's task recovery figures: an index, the group's title and photo, the
 * task count, and the completed share of tasks as a whole percentage. The last row gets a
 * bottom-edge table background so the list closes like a table.
 */
package com.quanevan.tyty.qpinst.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quanevan.service.social.model.task.RecoveryRatesResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import java.util.List;

public class TaskStatisticsAdapter extends BaseQuickAdapter<RecoveryRatesResponse.RecoveryRates, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, RecoveryRatesResponse.RecoveryRates item) {
        // The index shown is the holder's own position, so the first row shows "0".
        helper.setText(R.id.index_tv, String.valueOf(helper.getPosition()));
        helper.setText(R.id.title_class, item.group.title);
        helper.setText(R.id.task_count_tv, String.valueOf(item.taskCount));

        // Float math keeps the fraction, then the int cast truncates: 3 of 8 gives 37.5, shown as
        // "37%". A taskCount of 0 yields NaN (0 of 0, cast to 0) or Infinity (cast to
        // Integer.MAX_VALUE).
        float percent = (1.0f *item.completeCount / item.taskCount)*100;
        String s = String.valueOf( (int)percent);

        AppBootstrap.contentObserver.displayImage(item.group.photoUrl, (ImageView) helper.getView(R.id.head));
        helper.setText(R.id.complete_count_tv,  s+"%");
        // Only the row bound at the last adapter position gets the bottom-edge table background.
        // Other rows get the layout's own look back, no background.
        if(helper.getAdapterPosition() == getItemCount() - 1){
            helper.setBackgroundRes(R.id.item_container, R.drawable.common_table_bot_bg_portrait);
        } else {
            helper.getView(R.id.item_container).setBackground(null);
        }
    }

    /**
     * Every row uses item_task_statistics; the list is passed to the base adapter as its data.
     */
    public TaskStatisticsAdapter(Context context, List<RecoveryRatesResponse.RecoveryRates> data) {
        super(R.layout.item_task_statistics,data);
    }
}
