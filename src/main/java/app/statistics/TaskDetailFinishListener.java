/*
 * Image-load callback that discards itself through ImageUtils when loading starts and passes the
 * finish result to the statistics adapter's item view holder.
 */
package app.statistics;

import com.quanevan.tyty.inst.ui.adapter.DataStatisticsTaskDetailAdapter;

import app.imageload.ImageUtils;
import app.imageload.LoadCallback;

public final class TaskDetailFinishListener implements LoadCallback {

    @Override
    public void onLoadStart() {
        ImageUtils.discard(this);
    }

    @Override
    public final void onFinish(boolean success) {
        DataStatisticsTaskDetailAdapter.ItemViewHolder.onLoadFinished(success);
    }
}
