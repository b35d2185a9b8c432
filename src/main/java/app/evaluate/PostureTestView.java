/*
 * Runs one evaluation step that lists the module's posture test items in a vertical RecyclerView
 * with a divider between rows. The step cannot be left while hasIncompleteScore(-1) is true.
 * refreshData swaps in the module's current items, which needs the adapter created in
 * onRootViewReady first.
 */
package app.evaluate;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.ui.base.CommonItemDivider;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.evaluatecenter.EvaluateSubView;
import com.quanevan.tyty.inst.ui.evaluatecenter.adapter.PostureTestAdapter;

import app.device.SizeUtils;

import resource.SkinUtils;

public class PostureTestView extends EvaluateSubView {
    private PostureTestAdapter adapter;

    @Override
    public boolean isValid() {
        // The step cannot be left while hasIncompleteScore(-1) is true; a toast asks the user to
        // complete the items.
        if (hasIncompleteScore(-1)) {
            showShortToast(SkinUtils.getString(R.string.description_qwscpxx));
            return false;
        }
        return true;
    }

    @Override
    protected void onRootViewReady() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.posture_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is kept in a field so refreshData can hand it new items later.
        recyclerView.setAdapter(adapter = new PostureTestAdapter(module.items));
        recyclerView.addItemDecoration(new CommonItemDivider(SizeUtils.scaleWidth(0), SizeUtils.scaleWidth(30)));
    }

    /**
     * The module is passed to the superclass, and its items feed both the adapter and refreshData.
     */
    public PostureTestView(BaseActivity activity, com.quanevan.service.social.model.evaluatecenter.Module module, String uid, ReportHolder holder) {
        super(activity, R.layout.layout_posture_test, module, uid, holder);
    }

    @Override
    protected void refreshData() {
        // Relies on onRootViewReady having created the adapter first.
        adapter.setNewData(module.items);
    }
}
