/*
 * Asks for a new position for a work cell, shown and typed as a 1-based number, and reports it
 * 0-based. Accept trims and parses the text, clamps the value at zero and passes it with the work
 * cell to RankListener before closing. Empty or unparsable text shows a toast and keeps the dialog
 * open. The style and toast text come from the imported R class; the layout and ids come from the
 * other R class, named in full.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import app.helper.ViewStyleHelper;
import app.util.ToastUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.tyty.common.R;
import tracking.ClickTracker;
import resource.SkinUtils;

public class RankingInputDialog extends Dialog {
    private BaseActivity activity;
    private SWorkcell workcell;
    private RankListener listener;

    public RankingInputDialog(BaseActivity activity, SWorkcell workcell) {
        super(activity, R.style.DiscoverDialog);
        this.activity = activity;
        this.workcell = workcell;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.quanevan.tyty.inst.R.layout.dialog_input_ranking_layout);

        EditText numberView = (EditText) findViewById(com.quanevan.tyty.inst.R.id.edit_number);
        // The hint shows the current position 1-based, so index 0 appears as 1.
        numberView.setHint(String.format(SkinUtils.getString(com.quanevan.tyty.inst.R.string.sort_dqxhqsrgbj_enq), workcell.index + 1));

        findViewById(com.quanevan.tyty.inst.R.id.dialog_input_cancel).setOnClickListener(this::onCancelClick);
        findViewById(com.quanevan.tyty.inst.R.id.dialog_input_accept).setOnClickListener(v -> onAcceptClick(numberView, v));
        ViewStyleHelper.setupDialogWindowDefault(this);
    }

    // 点击取消按钮
    private void onCancelClick(View v) {
        ClickTracker.onClick(v);
        dismiss();
    }

    // 点击确定按钮
    private void onAcceptClick(EditText edit, View v) {
        ClickTracker.onClick(v);
        String numberStr = edit.getText().toString().trim();
        if (TextUtils.isEmpty(numberStr)) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrnr));
            return;
        }
        submitRank(numberStr);
    }

    private void submitRank(String rangeStr) {
        int range;
        try {
            // A typed 5 becomes 4 and a typed 1 becomes 0; 0 or a negative number goes below zero
            // and is raised to 0 below. Numbers outside int range throw and get the toast.
            range = Integer.parseInt(rangeStr) - 1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.description_qsrnr));
            return;
        }
        if (range < 0) {
            range = 0;
        }
        // With no listener the value is dropped, but the dialog still closes.
        if (null != listener) {
            listener.onRankSelected(range, workcell);
        }
        dismiss();
    }

    public void setListener(RankListener listener) {
        this.listener = listener;
    }

    public interface RankListener {
        void onRankSelected(int rank, SWorkcell workcell);
    }
}
