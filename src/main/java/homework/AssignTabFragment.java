/*
 * Shows the workcell lists as tabs: a plan AssignListFragment and a serial one. The requested type
 * and the subject config choose which tabs are added, and both lists get draft source info when a
 * scope id exists.
 */
package homework;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;

public class AssignTabFragment extends TabMenuPageFragment {

    private String scopeId;
    private String scopeName;
    private eWorkcellType workcellType;

    public AssignTabFragment(BaseActivity ctx, String scopeId, String scopeName, eWorkcellType workcellType) {
        super(ctx);

        this.scopeId = scopeId;
        this.scopeName = scopeName;
        this.workcellType = workcellType;
    }

    public void selectTab2(int index) {
        // An index at or past the tab count is ignored rather than passed to selectTab.
        if (getTabMenuView().getCount() <= index) {
            return;
        }

        selectTab(index);
    }

    @Override
    public void initPages() {
        // Both lists are built every time, even one whose tab is never added, and each gets the
        // scope id and name for its assign screens.
        AssignListFragment normalWorkcell = new AssignListFragment(false, scopeId, scopeName, getContext2());
        AssignListFragment serialWorkcell = new AssignListFragment(true, scopeId, scopeName, getContext2());

        setTabPadding(32, 0, 32, 0);
        setBackgroundColorValue(SkinUtils.getColor(R.color.ls_new_color_bg));
        // plan adds only the first tab and serial only the second. A null or other type adds plan,
        // plus serial when the config has serial work.
        if (workcellType == eWorkcellType.plan) {
            addTab(R.string.title_stzy, normalWorkcell);

        } else if (workcellType == eWorkcellType.serial) {
            addTab(R.string.description_dklx, serialWorkcell);

        } else {
            addTab(R.string.title_stzy, normalWorkcell);
            if (AppBootstrap.subjectModelConfig.hasSerialWork) {
                addTab(R.string.description_dklx, serialWorkcell);
            }
        }

        // 设置draft
        if (scopeId != null) {
            // Both lists get the same scope id and title, but their messages differ between the
            // plan list and the serial list.
            normalWorkcell.saveWorkcellDraft(scopeId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwytr));
            serialWorkcell.saveWorkcellDraft(scopeId, SkinUtils.getString(R.string.title_bzzydbj), SkinUtils.getString(R.string.message_dig_qswcsjwygy));
        }
    }
}
