/*
 * Holds two disguise tabs in a tab menu fragment: one page for exchanging disguises and one for
 * owned disguises. initPages creates both pages and keeps them in fields so that release2 can
 * release each one. After the root view is ready, a tab listener stops a page when its tab is
 * selected, but only if that page's root is visible.
 */
package app.point;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.prize.student.ExchangeDisguisePage;
import com.quanevan.tyty.inst.ui.prize.student.OwnedDisguisePage;

import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import ui.subview.PageTabBar;
import ui.subview.UISubviewBase;

public class DisguiseTabView extends TabMenuPageFragment {

    private OwnedDisguisePage myDisguisePage;
    private ExchangeDisguisePage allDisguisePage;

    public DisguiseTabView(BaseActivity activity) {
        super(activity);
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        // A null page is ignored; unselecting a tab does nothing.
        setItemListener(new PageTabBar.PageViewListener() {

            @Override
            public void onTabSelected(View tab, UISubviewBase page) {
                if(null == page) {
                    return;
                }
                // Stop the page only while its root view is still shown
                if(page.isRootVisible()) {
                    page.onStop();
                }
            }

            @Override
            public void onTabUnselected(View tab, UISubviewBase page) {

            }
        });
    }

    @Override
    public void release2() {
        super.release2();

        // The pages are released only after the base teardown, and each field is cleared so a
        // repeated release2 does nothing.
        if(null != allDisguisePage) {
            allDisguisePage.release2();
            allDisguisePage = null;
        }
        if(null != myDisguisePage) {
            myDisguisePage.release2();
            myDisguisePage = null;
        }
    }

    @Override
    public void initPages() {
        // Each page is assigned to its field inside the addTab call. The exchange tab is added
        // first, so it comes before the owned tab.
        addTab(SkinUtils.getString(R.string.title_all_disguise), allDisguisePage = new ExchangeDisguisePage(getContext2()));
        addTab(SkinUtils.getString(R.string.title_my_disguise), myDisguisePage = new OwnedDisguisePage(getContext2()));
    }
}
