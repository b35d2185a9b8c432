/*
 * Builds a single-tab page around a CollectContentSubView, with two toolbar buttons that toggle
 * page state. The lock button either asks for a name and has the subview search for it, or
 * refreshes the subview's list. The locked flag flips only when the subview's callback reports
 * checked as true. The other button switches the subview between delete mode and normal mode and
 * flips started on every click.
 */
package collect;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.CollectContentSubView;
import app.ui.fragment.TabMenuPageFragment;
import tracking.ClickTracker;
import resource.SkinUtils;

public class CollectContentPage extends TabMenuPageFragment {

    @Override
    public void initPages() {
        CollectContentSubView collectContentSubView = new CollectContentSubView(getContext2());
        addTab(SkinUtils.getString(R.string.button_scnr_shou), collectContentSubView);

        ColorFiltButton lockButton = createIconButton(R.string.button_s_suo);
        lockButton.setOnClickListener(v -> {
            onLockClick(collectContentSubView, lockButton, v);
        });

        ColorFiltButton stopButton = createIconButton(R.string.button_s_chu);
        stopButton.setOnClickListener(v -> {
            onStopClick(collectContentSubView, stopButton, v);
        });
    }

    public CollectContentPage(BaseActivity context) {
        super(context);
    }

    /**
     * Both start false. locked changes only through the subview callbacks, while started changes
     * on each stop-button click.
     */
    private boolean locked, started;

    private void onLockClick(CollectContentSubView collectContentSubView, ColorFiltButton lockButton, View view) {
        ClickTracker.onClick(view);
        if (locked) {
            // Unlocking happens asynchronously: the label and the flag change only if the refresh
            // callback reports checked.
            collectContentSubView.refreshList(checked-> unlockCollect(lockButton, checked));
        } else {
            new InputDialog(getContext2(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_please_input_content_name), input -> {
                createCollect(collectContentSubView, lockButton, input);
            }).show();
        }
    }

    private void createCollect(CollectContentSubView collectContentSubView, ColorFiltButton lockButton, String name) {
        // An empty or null name ends here without a search, so the page stays unlocked.
        if (TextUtils.isEmpty(name)) return;
        collectContentSubView.searchContent(name, checked-> lockCollect(lockButton, checked));
    }

    /**
     * A false result leaves both the flag and the button label unchanged, so the user can try
     * again.
     */
    private void lockCollect(ColorFiltButton lockButton, boolean checked) {
        if (checked) {
            locked = true;
            lockButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        }
    }

    private void unlockCollect(ColorFiltButton lockButton, boolean checked) {
        if (checked) {
            locked = false;
            lockButton.setText(SkinUtils.getString(R.string.button_s_suo));
        }
    }

    private void onStopClick(CollectContentSubView collectContentSubView, ColorFiltButton stopButton, View view) {
        ClickTracker.onClick(view);
        if (started) {
            collectContentSubView.showNormalMode();
            stopButton.setText(SkinUtils.getString(R.string.button_s_chu));
        } else {
            collectContentSubView.showDeleteMode();
            stopButton.setText(SkinUtils.getString(R.string.button_q_xiao));
        }
        // Flipped after the branch, so the branch reads the state from before this click.
        started = !started;
    }
}
