/*
 * Builds a tab page that holds one CollectContentSubView and two toggle buttons. One button
 * switches between a name search and the full list, and the other switches the sub view between
 * delete mode and normal mode. Each button's label shows the action its next click will take, and
 * both toggles keep their state in the page's boolean fields.
 */
package ui.collect;

import android.text.TextUtils;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.attainment.CollectContentSubView;

import resource.SkinUtils;

import tracking.ClickTracker;

import telvoria.TabMenuFragment;

public class CollectContentPage extends TabMenuFragment {

    private boolean exporting;
    /**
     * True while the list shows search results; it changes only when the sub view reports success.
     */
    private boolean locked;

    public CollectContentPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void createTabs() {
        CollectContentSubView subView = new CollectContentSubView(getHostActivity());
        this.addTab(SkinUtils.getString(R.string.button_scnr_shou), subView);

        ColorFiltButton lockBtn = newTabButton(R.string.button_s_suo);
        lockBtn.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            // Leaving search mode reloads the full list; if the reload fails, the page stays
            // locked and keeps the cancel label.
            if (locked) {
                subView.refreshList(success -> {
                    if (success) {
                        locked = false;
                        lockBtn.setText(SkinUtils.getString(R.string.button_s_suo));
                    }
                });
            } else {
                new InputDialog(getHostActivity(), SkinUtils.getString(R.string.button_s_suo), "", SkinUtils.getString(R.string.description_please_input_content_name), content -> {
                    // An empty name closes the dialog without searching or changing state.
                    if (TextUtils.isEmpty(content)) {
                        return;
                    }
                    subView.searchContent(content, success -> {
                        if (success) {
                            locked = true;
                            lockBtn.setText(SkinUtils.getString(R.string.button_q_xiao));
                        }
                    });
                }).show();
            }
        });

        ColorFiltButton exportButton = newTabButton(R.string.button_s_chu);
        exportButton.setOnClickListener(v -> {
            ClickTracker.onClick(v);

            if (this.exporting) {
                subView.showNormalMode();
                exportButton.setText(SkinUtils.getString(R.string.button_s_chu));
            } else {
                subView.showDeleteMode();
                exportButton.setText(SkinUtils.getString(R.string.button_q_xiao));
            }

            // Unlike the lock flag, this flips on every click, because the mode switch has no
            // success callback.
            this.exporting = !this.exporting;
        });
    }
}
