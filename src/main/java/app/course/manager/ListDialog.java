/*
 * Shows a closable, titled dialog holding a vertical list driven by a caller-supplied RecyclerView
 * adapter. The constructor only stores the title and adapter, and onCreate applies them after
 * inflating the content. Each static show variant creates and shows a new dialog the same way.
 */
package app.course.manager;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.CommonDialog;
import com.quanevan.tyty.inst.R;

public class ListDialog extends CommonDialog {
    private String title;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setDismissOnRootClick(true);
        super.onCreate(savedInstanceState);
        setCloseVisible(true);
        setButtonsVisible(false);
        setTitleText(title);
        inflateContent(R.layout.dialog_period_optimize_recycleview);
        // initRecyclerView must run first, since it finds the RecyclerView that applyAdapter
        // writes to.
        initRecyclerView();
        applyAdapter();
    }

    /**
     * @param title   标题
     * @param adapter 适配器
     */
    public ListDialog(BaseActivity context, String title, RecyclerView.Adapter adapter) {
        super(context);
        this.title = title;
        this.adapter = adapter;
    }

    private void applyAdapter() {
        // A null adapter leaves the list empty instead of failing.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findView(R.id.rv_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Declares that adapter content changes do not change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);
    }

    public static void show(final BaseActivity context, String title, RecyclerView.Adapter adapter) {
        new ListDialog(context, title, adapter).show();
    }

    @Override
    protected boolean hasCustomWidth() {
        return false;
    }

    public static void showList(BaseActivity context, String title, RecyclerView.Adapter adapter) {
        show(context, title, adapter);
    }

    public static void showAdapterList(BaseActivity context, String title, RecyclerView.Adapter adapter) {
        show(context, title, adapter);
    }

    public static void show9(BaseActivity context, String title, RecyclerView.Adapter adapter) {
        show(context, title, adapter);
    }
}
