/*
 * Builds a tab bar with one ShareGridFragment page per tab, choosing which tabs exist and their
 * order from AppBootstrap.subjectModelConfig. A tapped share on any page is opened through
 * onItemSelected. Titles go into tabMenu and pages into tabLayout in separate passes, paired by
 * tab index, so each page's index has to match the position of its title. tabNames is read only
 * for its size: with more than one work tab, an all-works tab is put first, which shifts every
 * later page by one. Switching pages stops sound and moves the tabMenu selection.
 */
package app.share4;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;

import app.institution.ShareCellBinder;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;

import java.util.ArrayList;
import java.util.List;

import ui.cell.ItemSelectListener;
import resource.SkinUtils;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

/**
 * Tabbed share page backed by ShareGridFragment pages.
 */
public class ShareTabsPage extends RightBaseFragment2 implements ItemSelectListener<SShare> {
    /**
     * Holds the tab titles; pages are attached to its tab views by index.
     */
    private TabMenu tabMenu;
    /**
     * Holds the pages; its listener keeps tabMenu in step with the selected page.
     */
    private PageTabGroup tabLayout;
    /**
     * Read only through size(), which tells whether the all-works tab was prepended.
     */
    private List<String> tabNames;
    /**
     * May be null; onRootViewReady then skips binding it.
     */
    private SwitchSubjectControl switchSubjectControl;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment menuTitle = new TabMenuTitleFragment();
        addHeaderView(menuTitle);
        // The subject text view is added only when the session allows switching subjects, and it
        // is bound only if a control was passed to the constructor.
        if (AppBootstrap.userSession.canSwitchSubject()) {
            TextView subjectTextView = menuTitle.addTextViewWithDrawables(0, 0, R.drawable.ls_sort_right_white_arrows, 0);

            if (switchSubjectControl != null) {
                switchSubjectControl.bindTextView(subjectTextView);
            }
        }

        tabMenu = menuTitle.getTabMenu();
        tabMenu.setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);

        ViewGroup container = getFrameContainer();
        tabLayout = new PageTabGroup(container);

        // One binder is shared by the product, show and dubbing pages; the all-works page gets its
        // own binder, built with a third true argument.
        ShareCellBinder cellBinder = new ShareCellBinder(getContext2(), true);

        tabNames = new ArrayList<>();
        // This library condition is repeated below for the titles, the pages and the dubbing
        // index. All of these copies must agree, or pages land under the wrong titles.
        if (AppBootstrap.subjectModelConfig.hasSongLibrary || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled())) {
            tabNames.add(SkinUtils.getString(R.string.message_tst_pic_book));//绘本讲故事
        } else {
            // Only the size of tabNames is used later, so the order here changes nothing; this
            // branch just makes two entries.
            if (AppBootstrap.subjectModelConfig.isCreationFirst == true) {
                tabNames.add(SkinUtils.getString(R.string.message_tst_pic_book));
                tabNames.add(SkinUtils.getString(R.string.message_tst_courseshow));
            } else {
                tabNames.add(SkinUtils.getString(R.string.message_tst_courseshow));
                tabNames.add(SkinUtils.getString(R.string.message_tst_pic_book));
            }
        }

        if (AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabNames.add(SkinUtils.getString(R.string.button_dub));
        }

        // In library mode with dubbing, there are two names, so an all-works tab is prepended and
        // the tabs become all 0, product 1, dubbing 2. In library mode without dubbing, there is
        // one name, so there is no all-works tab and product sits at 0.
        if (tabNames.size() > 1) {
            tabNames.add(0, SkinUtils.getString(R.string.title_qbzp));
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_qbzp));
            // The all-works tab loads with eQueryMeidaType.all and sits at index 0 in both the
            // menu and the page group.
            NewestStoryShareSource shareListLoader = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.title_qbzp), eQueryMeidaType.all);
            ShareGridFragment subPage = new ShareGridFragment.Builder(getContext2())
                    .setListeners(shareListLoader, new ShareCellBinder(getContext2(), true, true), this)
                    .setMediaType(eQueryMeidaType.all).setTeacherView(true).build();
            tabLayout.addPage(tabMenu.getTabView(0), subPage);
        }

        // Titles are added in the order pages get attached below: the optional all-works tab, then
        // one or two work tabs, then the dubbing tab.
        if (AppBootstrap.subjectModelConfig.hasSongLibrary || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled())) {
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp));//创造作品
        } else {
            tabMenu.addTabAndGetView(SkinUtils.getString(AppBootstrap.subjectModelConfig.isCreationFirst == true ? R.string.title_czzp : R.string.title_jjzp));
            tabMenu.addTabAndGetView(SkinUtils.getString(AppBootstrap.subjectModelConfig.isCreationFirst == true ? R.string.title_jjzp : R.string.title_czzp));
        }

        if (AppBootstrap.subjectModelConfig.hasDubbing()) {
            tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work));//配音作品
        }

        if (AppBootstrap.subjectModelConfig.hasSongLibrary || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled())) {
            NewestStoryShareSource shareListLoader = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.message_tst_pic_book), eQueryMeidaType.product);
            ShareGridFragment czzp = new ShareGridFragment.Builder(getContext2())
                    .setListeners(shareListLoader, cellBinder, this)
                    .setMediaType(eQueryMeidaType.product).setTeacherView(true).build();
            // Index 1 when the all-works tab exists, otherwise 0.
            tabLayout.addPage(tabMenu.getTabView(tabNames.size() > 1 ? 1 : 0), czzp);
        } else {
            // Creation-first puts the product page before the show page, matching the title order
            // chosen above.
            if (AppBootstrap.subjectModelConfig.isCreationFirst == true) {
                NewestStoryShareSource shareListLoader = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.message_tst_pic_book), eQueryMeidaType.product);
                ShareGridFragment czzp = new ShareGridFragment.Builder(getContext2())
                        .setListeners(shareListLoader, cellBinder, this)
                        .setMediaType(eQueryMeidaType.product).setTeacherView(true).build();

                NewestStoryShareSource shareListLoader2 = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.message_tst_courseshow), eQueryMeidaType.show);
                ShareGridFragment jjzp = new ShareGridFragment.Builder(getContext2())
                        .setListeners(shareListLoader2, cellBinder, this)
                        .setMediaType(eQueryMeidaType.show).setTeacherView(true).build();

                tabLayout.addPage(tabMenu.getTabView(tabNames.size() > 1 ? 1 : 0), czzp);
                tabLayout.addPage(tabMenu.getTabView(tabNames.size() > 1 ? 2 : 1), jjzp);
            } else {
                NewestStoryShareSource shareListLoader = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.message_tst_courseshow), eQueryMeidaType.show);
                ShareGridFragment czzp = new ShareGridFragment.Builder(getContext2())
                        .setListeners(shareListLoader, cellBinder, this)
                        .setMediaType(eQueryMeidaType.show).setTeacherView(true).build();

                NewestStoryShareSource shareListLoader2 = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.message_tst_pic_book), eQueryMeidaType.product);
                ShareGridFragment jjzp = new ShareGridFragment.Builder(getContext2())
                        .setListeners(shareListLoader2, cellBinder, this)
                        .setMediaType(eQueryMeidaType.product).setTeacherView(true).build();

                tabLayout.addPage(tabMenu.getTabView(tabNames.size() > 1 ? 1 : 0), czzp);
                tabLayout.addPage(tabMenu.getTabView(tabNames.size() > 1 ? 2 : 1), jjzp);
            }
        }

        // Example: without library mode, with dubbing, tabNames holds three names, so the
        // all-works tab is prepended and the dubbing page goes to index 3. In library mode it
        // would go to index 2.
        if (AppBootstrap.subjectModelConfig.hasDubbing()) {
            NewestStoryShareSource shareListLoader = new NewestStoryShareSource(getContext2(), SkinUtils.getString(R.string.button_dub), eQueryMeidaType.dubbing);
            ShareGridFragment page = new ShareGridFragment.Builder(getContext2())
                    .setListeners(shareListLoader, cellBinder, this)
                    .setMediaType(eQueryMeidaType.dubbing).setTeacherView(true).build();
            // the dubbing tab follows one work tab or two, as set up above
            tabLayout.addPage(tabMenu.getTabView((AppBootstrap.subjectModelConfig.hasSongLibrary || (AppBootstrap.subjectModelConfig.myMaterialLibrary != null && AppBootstrap.subjectModelConfig.myMaterialLibrary.isEnabled())) ? (tabNames.size() > 1 ? 2 : 1) : (tabNames.size() > 1 ? 3 : 2)), page);
        }

        // Opens on tab 0, which is the all-works tab when it exists.
        tabLayout.selectAt(0);

        tabLayout.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase page, String data) {
                // Stops any sound before the new page takes over, then moves the tabMenu highlight
                // to the same index.
                AppBootstrap.soundManager.stop();
                tabMenu.setSelectedIndex(index);
            }
        });
    }

    /**
     * Receives taps from every page built above. Homework shares open the review screen and
     * Dubbing opens ExamTaskActivity. Anything else, including AgcShow and Solvent, opens
     * UserRecordActivity, started from the host activity.
     */
    @Override
    public boolean onItemSelected(int index, SShare share) {
        if (ShareTypeChecker.isHomeworkShare(share)) {
            CustomeHomeworkReviewActivity.startWithShare(activity, share, false, true, false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else if (share.contentType == eContentType.Dubbing) {
            ExamTaskActivity.startWithShare(getContext2(), share, false, false, new ActivityResultDispatcher.ResultCallback() {
                @Override
                public void onResult(int resultCode, Intent data) {

                }
            });
        } else {
            UserRecordActivity.startWithShare(activity.getHostActivity(), share, null, true, true, null);
        }
        return false;
    }

    /**
     * Stores the control for onRootViewReady, which binds it only when subject switching is
     * allowed; null is accepted.
     */
    public ShareTabsPage(BaseActivity activity, SwitchSubjectControl switchSubjectControl) {
        super(activity);

        this.switchSubjectControl = switchSubjectControl;
    }
}
