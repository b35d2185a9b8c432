/*
 * Builds a tab page of homework lists split by status, one SharedWorkListSubview per label, each
 * given the same assign flag and group. setIndicatorMode2 must be called before initPages, because
 * setupTabs3 reads the style flag only once.
 */
package homework;

import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;

import app.inst.shares.SharedWorkListSubview;

import app.device.SizeUtils;

import resource.SkinUtils;

public class HomeworkStatusTabsFragment extends TabMenuPageFragment {

    /**
     * Resolved once, when the fragment is constructed.
     */
    private final String[] statusLabels = new String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_wks),
            SkinUtils.getString(R.string.description_jxz),
            SkinUtils.getString(R.string.description_yjs)
    };
    /**
     * Paired with the labels by index; the empty string goes with the first label.
     */
    private final String[] statusValues = new String[]{"", "publishing", "ongoing", "finished","done", "expired"};
    private SGroupInfo groupInfo;
    /**
     * Defaults to true; the group constructor keeps that default and leaves groupInfo set, while
     * the other constructor leaves groupInfo null.
     */
    private boolean canAssign = true;
    private boolean indicatorMode = false;

    public HomeworkStatusTabsFragment(BaseActivity context, SGroupInfo groupInfo) {
        super(context);
        this.groupInfo = groupInfo;
    }

    public HomeworkStatusTabsFragment(BaseActivity context, boolean canAssign) {
        super(context);
        this.canAssign = canAssign;
    }

    private void setupTabs3() {
        if (indicatorMode){
            getTabMenuView().setIndicatorMode(true);
        } else {
            getTabMenuView().setSubTabPortStyle();
        }
        // The loop bound comes from statusLabels, so each label takes the status value at the same
        // index.
        for (int i = 0; i < statusLabels.length; i++) {
            String status = statusValues[i];
            addTab(statusLabels[i], new SharedWorkListSubview(this.getContext2(), status, canAssign, groupInfo));
            ((TextView)getTabMenuView().getTabAt(i)).setText(statusLabels[i]);
        }
        // Horizontal padding is scaled from 32 on both sides.
        getTabMenuView().setPadding(SizeUtils.scaleHeight(32), 0, SizeUtils.scaleHeight(32), 0);
    }

    @Override
    public void initPages() {
        setupTabs3();
        setTabClickListener((view, position) -> onTabItemClick(view, position));
    }

    private void onTabItemClick(View view, int position) {
        // Every tab tap notifies the layout helper, whichever tab was tapped.
        getLayoutHelper().onTabSwitched();
    }

    public HomeworkStatusTabsFragment setIndicatorMode2(boolean mode) {
        this.indicatorMode = mode;
        return this;
    }
}
