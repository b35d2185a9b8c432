/*
 * Builds a tab bar over a page container, with one UserWorksFragment per media type of the given
 * user. The subject configuration and the user's role decide which tabs exist. Each tab view is
 * added to the TabMenu and paired with its page in the PageTabGroup in the same order, so tab
 * index and page index match. The first page is selected at the end, and release2 clears the
 * pages.
 */
package app.institution;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.inst.R;

import app.ui.fragment.RightBaseFragment2;

import ui.header.HeaderTabbar;

import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

import resource.SkinUtils;

public class WorksTabFragment extends RightBaseFragment2 {
    private PageTabGroup tabController;
    private SUser user;

    public WorksTabFragment(BaseActivity activity, SUser user) {
        super(activity);
        this.user = user;
    }

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        HeaderTabbar tabbarView = new HeaderTabbar();
        addHeaderView(tabbarView);

        TabMenu tabMenu = tabbarView.getTabMenu();

        tabController = new PageTabGroup(getFrameContainer());

        // Tabs appear in the order they are added: an optional solvent tab, then either a lone
        // product tab or the configured recording, product and dubbing tabs. With solutions and
        // recording on but dubbing off, the tabs are solvent, recording and product at indices 0
        // to 2. The product tab is added in every configuration.
        if (AppBootstrap.subjectModelConfig.hasSolutions) {
            View tab4 = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jtzp));
            UserWorksFragment jtzpFragment = new UserWorksFragment(activity, user, eQueryMeidaType.solvent);
            tabController.addPage(tab4, jtzpFragment);
        }

        if (!AppBootstrap.subjectModelConfig.hasRecordingWork && !AppBootstrap.subjectModelConfig.hasDubbing()) {
            View tab2 = tabMenu.addTabAndGetView(SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_student_product : R.string.title_czzp));
            UserWorksFragment czzpFragment = new UserWorksFragment(activity, user, eQueryMeidaType.product);
            tabController.addPage(tab2, czzpFragment);
        } else {

            if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
                View tab1 = tabMenu.addTabAndGetView(SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_lyzp : R.string.title_jjzp));
                // The recording tab queries show or story media, depending on what the session
                // reports.
                UserWorksFragment lyzpFragment = new UserWorksFragment(activity, user, AppBootstrap.userSession.usesShowMedia() ? eQueryMeidaType.show : eQueryMeidaType.story);
                tabController.addPage(tab1, lyzpFragment);
            }

            View tab2 = tabMenu.addTabAndGetView(SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_student_product : R.string.title_czzp));
            UserWorksFragment czzpFragment = new UserWorksFragment(activity, user, eQueryMeidaType.product);
            tabController.addPage(tab2, czzpFragment);

            if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                View tab3 = tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work));
                UserWorksFragment dubbingFragment = new UserWorksFragment(activity, user, eQueryMeidaType.dubbing);
                tabController.addPage(tab3, dubbingFragment);
            }
        }

        // The indicator mode is updated only after every tab has been added, and the listener
        // keeps the menu's selected index equal to the page index.
        tabMenu.updateIndicatorMode();
        tabController.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase subview, String name) {
                tabMenu.setSelectedIndex(index);
            }
        });
        tabController.selectAt(0);

    }

    @Override
    public void release2() {
        // tabController is still null if onRootViewReady never ran, hence the check before
        // clearing its pages.
        if (tabController != null) {
            tabController.clearPages();
        }
        super.release2();
    }
}
