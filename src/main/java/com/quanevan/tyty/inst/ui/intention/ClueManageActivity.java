/*
 * Shows the clue-management screen: an IntentionFragment is built in a frame container, the soft
 * keyboard starts hidden, a usage point is logged, the typeface is applied, and CluePopUtil is
 * initialised with the host activity.
 */
package com.quanevan.tyty.inst.ui.intention;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.ePreSetType;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.inst.ui.common.header.HeaderTopMenuActivity;

import app.galrodex.IntentionFragment;
import app.helper.ViewStyleHelper;

public class ClueManageActivity extends HeaderTopMenuActivity {

    private IntentionFragment presenter;
    /**
     * The keyboard mode is set before the fragment builds its views in the container.
     */
    private void initView() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        presenter = new IntentionFragment(activity);
        presenter.createViewIn(createFrameContainer());
    }

    /**
     * When the screen becomes visible and the pending list's root is shown, the menu is updated
     * and the list reloads; a null list is skipped.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            if (this.presenter.pendingList != null && this.presenter.pendingList.isRootVisible()) {
                this.presenter.updateMenuVisibility();
                this.presenter.pendingList.refreshData();
            }
        }
    }

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, ClueManageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LSLogUtils.point(ePreSetType.cluesManage.toString());

        initView();

        // Runs after initView so the fragment's views get the typeface too.
        ViewStyleHelper.applyTypefaceToActivity(this);

        CluePopUtil.getInstance().init(getHostActivity());
    }
}
