/*
 * Shows a modal dialog that lists the entries of a batch point-award response that came back with
 * a failure remark. The constructor only stores the list. onCreate inflates the layout, sets the
 * title and a single right button that dismisses, and turns off dismissal by touching outside. It
 * then filters the stored entries and passes the kept ones to an adapter for the list view. The
 * size hooks at the end give the base dialog a fixed width in dp and a bottom margin.
 */
package app.prize.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.task.BatchPointResponse;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

import java.util.ArrayList;
import java.util.List;

import app.galrodex.PointFailureAdapter;
import tracking.ClickTracker;
import resource.SkinUtils;

public class BatchPointFailureDialog extends CommonDialog {

    /**
     * Stored by the constructor and read only in onCreate. It must be non-null by then, because
     * the loop iterates it without a check.
     */
    private List<BatchPointResponse.BatchAddRewardInfos> rewardInfos;
    private PointFailureAdapter adapter;

    public BatchPointFailureDialog(BaseActivity activity, List<BatchPointResponse.BatchAddRewardInfos> rewardInfos) {
        super(activity);

        this.rewardInfos = rewardInfos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.dialog_batch_point_failure);
        ListView listView = (ListView) findViewById(R.id.failure_list);
        setCloseVisible(false);
        setTitleText(SkinUtils.getString(R.string.title_send_integration_failed));
        setRightButtonStyle(SkinUtils.getString(R.string.button_zdl), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);

        // Only entries that carry a failure remark are listed
        List<BatchPointResponse.BatchAddRewardInfos> list = new ArrayList<>();
        // An entry with a null or empty remark is skipped. If no entry has a remark, the dialog
        // still opens, with an empty list.
        for (BatchPointResponse.BatchAddRewardInfos bar : rewardInfos) {
            if (bar.remark != null && !bar.remark.isEmpty()) {
                list.add(bar);
            }
        }
        adapter = new PointFailureAdapter(list, getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public int getBottomMargin() {
        return 16;
    }

    @Override
    public boolean needsFixedWidth() {
        return true;
    }

    @Override
    public int getFixedWidthDp() {
        return 640;
    }
}
