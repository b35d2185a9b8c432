/*
 * Shows starred shares in tabs, with one paged grid per media type. Each grid is built from a
 * ShareDataSource and a ShareCellFactory, and this fragment is its item listener. onRootViewReady
 * uses the app and subject configuration to decide which tabs exist and in what order, and keeps
 * the visible tab's key in currentTab. Admin users also get add and delete buttons. Delete mode
 * flips a per-list flag and makes that list's cells checkable; while it is on, tapping an item
 * asks to delete it instead of opening it.
 */
package app.share4;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.service.social.model.eCreateAgcArouterType;
import com.quanevan.service.social.model.eQueryMeidaType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.TabMenu;
import com.quanevan.tyty.common.tools.SwitchSubjectControl;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.ExamTaskActivity;
import com.quanevan.tyty.inst.activity.UserRecordActivity;
import com.quanevan.tyty.inst.ui.homework.CustomeHomeworkReviewActivity;
import com.quanevan.tyty.inst.ui.homework.custom.CreateAgcActivity;
import com.quanevan.tyty.inst.ui.homework.custom.MediaSourceDialogHelper;
import com.quanevan.tyty.inst.ui.recordshow.RecommendStroiesActivity;

import app.handler.Callback;
import app.permission.Permissions;
import app.ui.fragment.RightBaseFragment2;
import app.ui.fragment.TabMenuTitleFragment;
import ui.cell.ItemSelectListener;
import ui.subview.PageTabGroup;
import ui.subview.UISubviewBase;

import callback.BooleanFinishListener;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class StarSharesFragment extends RightBaseFragment2 implements ItemSelectListener<SShare> {

    /**
     * Each list stays null unless its tab is built. Every other use either null-checks it or is
     * reached only through that tab's key.
     */
    private ShareGridFragment recommendList, solventList, allList, bookList, dubbingList;
    /**
     * Both buttons are created only for admin users and are null otherwise.
     */
    private ColorFiltButton addButton, deleteModeButton;
    private PageTabGroup tabController;
    private TabMenu tabMenu;
    /**
     * Key of the visible page, one of the five constants below; the switch statements route on it.
     */
    private String currentTab;
    /**
     * Index of the last page the listener handled, compared with the new index to detect a real
     * tab change.
     */
    private int selectedTab;
    private LSSheetMenu sheetMenu;
    private List<String> tabTitles;
    private SwitchSubjectControl subjectControl;

    /**
     * Left empty; all view setup happens in onRootViewReady.
     */
    @Override
    public void onLayoutReady() {

    }

    public StarSharesFragment(BaseActivity activity, SwitchSubjectControl subjectControl_) {
        super(activity);
        this.subjectControl = subjectControl_;
    }

    /**
     * Called only after both buttons exist, from the admin branch of onRootViewReady.
     */
    private void bindButtonListeners() {
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // With this config flag set, a two-entry menu is shown. Without it, the button
                // does what the menu's first entry does and opens the recommend screen for the
                // current tab.
                if (AppBootstrap.subjectModelConfig.isNeedTeacherUploadWorkForStu())
                    showAddMenu(addButton);
                else
                    loadCurrentTab();
            }
        });

        deleteModeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // The button's selected state is the shared delete-mode flag. The label is reset
                // from it right after toggling, so the text always follows the state.
                deleteModeButton.setSelected(!deleteModeButton.selectedState);
                SkinUtils.setText(deleteModeButton, deleteModeButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);
                // Only the current tab's list enters or leaves delete mode here; other lists keep
                // their state until exitDeleteMode.
                switch (currentTab) {
                    case mAllView:
                        toggleListMode(allList, allFactory);
                        break;
                    case mRecommendSubview:
                        toggleListMode(recommendList, recommendFactory);
                        break;
                    case mSovlentSubview:
                        toggleListMode(solventList, solventFactory);
                        break;
                    case mBookView:
                        toggleListMode(bookList, bookFactory);
                        break;
                    case mDubbingSubview:
                        toggleListMode(dubbingList, dubbingFactory);
                        break;

                }

            }
        });
    }

    /**
     * Maps the current tab key to its list and query type, then opens the recommend screen; that
     * list is refreshed when the screen finishes. The book key always uses the product type,
     * whichever of its two titles created that tab.
     */
    private void loadCurrentTab() {
        switch (currentTab) {
            case mAllView:
                openRecommendActivity(allList, eQueryMeidaType.all);
                break;
            case mRecommendSubview:
                openRecommendActivity(recommendList, eQueryMeidaType.story);
                break;
            case mSovlentSubview:
                openRecommendActivity(solventList, eQueryMeidaType.solvent);
                break;
            case mBookView:
                openRecommendActivity(bookList, eQueryMeidaType.product);
                break;
            case mDubbingSubview:
                openRecommendActivity(dubbingList, eQueryMeidaType.dubbing);
                break;

        }
    }

    /**
     * These values are passed to the tab group as page titles and read back as keys. They must
     * stay compile-time constants because the switches use them as case labels.
     */
    private static final String mRecommendSubview = "mRecommendSubview";
    private static final String mSovlentSubview = "mSovlentSubview";
    private static final String mAllView = "mAllView";
    private static final String mBookView = "mBookView";
    private static final String mDubbingSubview = "mDubbingSubview";

    /**
     * One factory per list, kept so that delete mode can switch the matching list's checkable
     * flag.
     */
    private ShareCellFactory allFactory, recommendFactory, solventFactory, bookFactory, dubbingFactory;

    @Override
    protected void onRootViewReady() {
        super.onRootViewReady();

        TabMenuTitleFragment titleFragment = new TabMenuTitleFragment();
        addHeaderView(titleFragment);
        // The subject-switch text view is added for multi-subject users, but it is bound only when
        // a SwitchSubjectControl was supplied.
        if (AppBootstrap.userSession.isMultiSubject()) {
            TextView tvSwitchSubject = titleFragment.addTextWithIcons(0, 0, R.drawable.ls_sort_right_white_arrows, 0);
            if (subjectControl != null)
                subjectControl.bindTextView(tvSwitchSubject);
        }
        // Non-admin users get neither button, so delete mode can never be entered for them.
        if (Permissions.isAdminUser()) {
            addButton = titleFragment.createButton(R.string.button_t_jia);
            deleteModeButton = titleFragment.createButton(R.string.button_s_chu);
            bindButtonListeners();
        }
        tabMenu = titleFragment.getTabMenu();
        tabMenu.setCustomStyle(R.color.ls_new_color_main, R.color.line_white_color, -1, -1);

        ViewGroup frameContainer = getFrameContainer();
        tabController = new PageTabGroup(frameContainer);


        // In this mode there is a single tab, the book list, and no All tab.
        if (AppBootstrap.isQiPei()) {
            bookFactory = new ShareCellFactory(getContext2());
            bookFactory.setCheckable(false);
            bookList = new ShareGridFragment.Builder(getContext2())
                    .setListeners(new ShareDataSource(activity, eQueryMeidaType.product), bookFactory, this)
                    .setMediaType(eQueryMeidaType.product)
                    .build();
            this.tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_mxzp)), bookList, mBookView);
        } else {

            // The titles decide which pages exist and in what order. With recording work or
            // dubbing enabled, the list is the lyzp title if recording is on, then czzp, then the
            // dubbing title if dubbing is on. Otherwise it is only the mxzp title. The jtzp title
            // is appended last when solutions are on. Example: recording and solutions on, dubbing
            // off gives lyzp, czzp, jtzp.
            tabTitles = new ArrayList<>();
            if (AppBootstrap.subjectModelConfig.hasRecordingWork || AppBootstrap.subjectModelConfig.hasDubbing()) {
                if (AppBootstrap.subjectModelConfig.hasRecordingWork) {
                    tabTitles.add(SkinUtils.getString(R.string.title_lyzp));
                }
                tabTitles.add(SkinUtils.getString(R.string.title_czzp));
                if (AppBootstrap.subjectModelConfig.hasDubbing()) {
                    tabTitles.add(SkinUtils.getString(R.string.title_dubbing_work));
                }
            } else
                tabTitles.add(SkinUtils.getString(R.string.title_mxzp));

            if (AppBootstrap.subjectModelConfig.hasSolutions)
                tabTitles.add(SkinUtils.getString(R.string.title_jtzp));

            // With two or more titles, an All tab is added first, and its title is inserted at
            // index 0 so the list matches the page order. The loop below has no branch for that
            // title, so it is not built twice. With one title, for example only mxzp, there is no
            // All tab.
            if (tabTitles.size() > 1) {      //2个或者2个以上
                allFactory = new ShareCellFactory(getContext2());
                allFactory.setCheckable(false);
                // Only the All list's factory is highlighted.
                allFactory.setHighlighted(true);
                allList = new ShareGridFragment.Builder(getContext2())
                        .setListeners(new ShareDataSource(activity, eQueryMeidaType.all), allFactory, this)
                        .setMediaType(eQueryMeidaType.all)
                        .build();
                tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_qbzp)), allList, mAllView);

                tabTitles.add(0, SkinUtils.getString(R.string.title_qbzp));
            }


            // Builds pages in title order by comparing localised strings. The mxzp and czzp titles
            // both create bookList under mBookView with the product type. They come from exclusive
            // branches above, so at most one of them is present.
            for (int i = 0; i < tabTitles.size(); i++) {
                if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_mxzp))) {
                    bookFactory = new ShareCellFactory(getContext2());
                    bookFactory.setCheckable(false);
                    bookList = new ShareGridFragment.Builder(getContext2())
                            .setListeners(new ShareDataSource(activity, eQueryMeidaType.product), bookFactory, this)
                            .setMediaType(eQueryMeidaType.product)
                            .build();
                    tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_mxzp)), bookList, mBookView);

                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_lyzp))) {
                    recommendFactory = new ShareCellFactory(getContext2());
                    recommendFactory.setCheckable(false);
                    recommendList = new ShareGridFragment.Builder(getContext2())
                            .setListeners(new ShareDataSource(activity, eQueryMeidaType.story), recommendFactory, this)
                            .setMediaType(eQueryMeidaType.story)
                            .build();
                    tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_lyzp)), recommendList, mRecommendSubview);

                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_czzp))) {
                    bookFactory = new ShareCellFactory(getContext2());
                    bookFactory.setCheckable(false);
                    bookList = new ShareGridFragment.Builder(getContext2())
                            .setListeners(new ShareDataSource(activity, eQueryMeidaType.product), bookFactory, this)
                            .setMediaType(eQueryMeidaType.product)
                            .build();
                    tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_czzp)), bookList, mBookView);

                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_dubbing_work))) {
                    dubbingFactory = new ShareCellFactory(getContext2());
                    dubbingFactory.setCheckable(false);
                    dubbingList = new ShareGridFragment.Builder(getContext2())
                            .setListeners(new ShareDataSource(activity, eQueryMeidaType.dubbing), dubbingFactory, this)
                            .setMediaType(eQueryMeidaType.dubbing)
                            .build();
                    tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_dubbing_work)), dubbingList, mDubbingSubview);

                } else if (tabTitles.get(i).equals(SkinUtils.getString(R.string.title_jtzp))) {
                    solventFactory = new ShareCellFactory(getContext2());
                    solventFactory.setCheckable(false);
                    solventList = new ShareGridFragment.Builder(getContext2())
                            .setListeners(new ShareDataSource(activity, eQueryMeidaType.solvent), solventFactory, this)
                            .setMediaType(eQueryMeidaType.solvent)
                            .build();
                    tabController.addTitledPage(tabMenu.addTabAndGetView(SkinUtils.getString(R.string.title_jtzp)), solventList, mSovlentSubview);
                }

            }
        }


        // The listener is set after selectAt(0), so that first selection cannot reach it;
        // currentTab is seeded from the first page instead.
        tabMenu.updateIndicatorMode();
        selectedTab = 0;
        tabController.selectAt(selectedTab);
        this.currentTab = tabController.getFirstTitle();

        this.tabController.setListener(new PageTabGroup.PageSelectListener() {
            @Override
            public void onPageSelected(int index, UISubviewBase subview, String title) {
                // Leaving a tab ends delete mode, but only for teachers, only when the index
                // really changed, and only when the delete button exists.
                currentTab = title;

                AppBootstrap.soundManager.playClick();

                if (AppBootstrap.userSession.isTeacher()) {
                    if (selectedTab != index && deleteModeButton != null) {
                        exitDeleteMode();
                    }
                }
                // selectedTab is updated last, after it has been compared with the new index.
                tabMenu.setSelectedIndex(index);
                selectedTab = index;
            }
        });

        // 收到27号消息时刷新全部和作品列表
        addPendingTask(27, new Callback() {
            @Override
            public void onMessage(int what, Object data) {
                if (allList != null) {
                    allList.refreshGrid();
                }
                if (bookList != null) {
                    bookList.refreshGrid();
                }
            }
        });
    }


    @Override
    public boolean onItemSelected(int index, final SShare share) {
        // While delete mode is on, a tap asks to delete the share from the current tab's list
        // instead of opening it.
        if (deleteModeButton != null && deleteModeButton.selectedState) {
            switch (currentTab) {
                case mAllView:
                    confirmDeleteShare(share, allList);
                    break;
                case mRecommendSubview:
                    confirmDeleteShare(share, recommendList);
                    break;
                case mSovlentSubview:
                    confirmDeleteShare(share, solventList);
                    break;
                case mBookView:
                    confirmDeleteShare(share, bookList);
                    break;
                case mDubbingSubview:
                    confirmDeleteShare(share, dubbingList);
                    break;
            }

        } else {

            // Otherwise the share's kind picks the screen. Shares accepted by isHomeworkShare,
            // Solvent and AgcShow open the review screen, Dubbing opens the exam task screen, and
            // everything else opens the record screen.
            if (ShareTypeChecker.isHomeworkShare(share) || share.contentType == eContentType.Solvent || share.contentType == eContentType.AgcShow) {
                CustomeHomeworkReviewActivity.startShareWithSource(getContext2(), share, true, true, new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {

                    }
                });
            } else {

                if (share.contentType == eContentType.Dubbing) {
                    ExamTaskActivity.startWithShare(getContext2(), share, false, false, true, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                        }
                    });
                } else {
                    // The share travels serialised in the bundle, together with three boolean
                    // flags under fixed keys.
                    Intent frontIntent = new Intent(getContext2(), UserRecordActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("SShare", share);
                    bundle.putBoolean("CanAddFlower", false);
                    bundle.putBoolean("kFromRecordShow", true);
                    bundle.putBoolean("starKey", true);
                    frontIntent.putExtras(bundle);
                    startActivityForResult(frontIntent, new ActivityResultDispatcher.ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Intent data) {
                            // Only these two result codes trigger a refresh, and only of the
                            // recommend list; other results and lists are left as they are.
                            if (resultCode == 2576
                                    || resultCode == 2577) {
                                if (recommendList != null)
                                    recommendList.refreshGrid();
                            }
                        }
                    });
                }
            }

        }
        return false;

    }

    /**
     * Shows a confirmation dialog naming the share's title; the first button only closes it.
     * Confirming sends the delete request by share id, and the given list is refreshed only when
     * the error handler returns true.
     */
    private void confirmDeleteShare(final SShare share, final ShareGridFragment list) {
        MessageDialog dlg = new MessageDialog(getContext2());
        dlg.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dlg.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_detele_star_product_enq_s), share.title));
        dlg.addButtonNoListener(SkinUtils.getString(R.string.button_q_xiao));
        dlg.addDefaultButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                ServiceRegistry.shareService.deleteStarShare(share.shareId, new ResponseCallback<ServiceResponse>() {
                    @Override
                    public void onResult(ServiceResponse data, Exception error) {
                        if (ErrorHandler.handleErrorWithMessage(getContext2(), data, error, SkinUtils.getString(R.string.message_tst_scmxzp))) {
                            list.refreshGrid();
                        }
                    }
                });
            }
        });
        dlg.show();
    }


    /**
     * Clears delete mode on every list, not just the current one. The button is unselected first,
     * so its label resets to the plain text. Then each existing list whose flag is still set is
     * toggled back, which also turns its factory's checkable flag off and reloads it.
     */
    private void exitDeleteMode() {
        deleteModeButton.setSelected(false);
        SkinUtils.setText(deleteModeButton, deleteModeButton.selectedState ? R.string.button_q_xiao : R.string.button_s_chu);

        if (allList != null && allList.isShouldReload()) {
            toggleListMode(allList, allFactory);
        }
        if (recommendList != null && recommendList.isShouldReload()) {
            toggleListMode(recommendList, recommendFactory);
        }
        if (bookList != null && bookList.isShouldReload()) {
            toggleListMode(bookList, bookFactory);
        }
        if (dubbingList != null && dubbingList.isShouldReload()) {
            toggleListMode(dubbingList, dubbingFactory);
        }
        if (solventList != null && solventList.isShouldReload()) {
            toggleListMode(solventList, solventFactory);
        }
    }


    /**
     * The list's shouldReload flag doubles as its delete-mode flag. It is flipped, the factory's
     * checkable state is set to the new value, and the list reloads so its cells are rebound with
     * it. Example: a list whose flag was false now has it true, and its cells bind as checkable.
     */
    private void toggleListMode(ShareGridFragment fragment, ShareCellFactory factory) {
        fragment.setShouldReload(!fragment.isShouldReload());
        factory.setCheckable(fragment.isShouldReload());
        fragment.reload();
    }

    private void showAddMenu(View v) {
        // Menu entries map by position. Entry 0 opens the recommend screen just as loadCurrentTab
        // does; entry 1 starts the create flow with the teacherUpload_star operation type.
        sheetMenu = new LSSheetMenu(getContext2(), new int[]{R.string.button_qxzp, R.string.button_directly_upload});
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClickTracker.onItemClick(parent, view, position, id);
                AppBootstrap.soundManager.playClick();
                switch (position) {
                    case 0:
                        loadCurrentTab();
                        break;
                    case 1:
                        CreateAgcActivity.CreateNewAgcParmeter createNewAgcParmeter = new CreateAgcActivity.CreateNewAgcParmeter(false, null,
                                SkinUtils.getString(R.string.title_create_product), false, eAgcType.combined);
                        createNewAgcParmeter.createAgcOperationType = eCreateAgcArouterType.teacherUpload_star;
                        // The dialog title string depends on whether the user is a teacher.
                        new MediaSourceDialogHelper().showSelectMediaDialog(getContext2(), createNewAgcParmeter,
                                SkinUtils.getString(AppBootstrap.userSession.isTeacher() ? R.string.title_select_creation_work_mode_tea : R.string.title_select_creation_work_mode));
                        break;
                }
            }
        });
        // The horizontal offset is twice the anchor's width; the vertical one comes from the app's
        // dimension scaler.
        sheetMenu.showAt(v, v.getWidth() * 2, AppBootstrap.appRuntime.dimenScaler.scaleX(5));
    }

    @Override
    public void release2() {
        // Pages are cleared and the tab group dropped before the base release runs; the null check
        // lets a second call pass through.
        if (tabController != null) {
            tabController.clearPages();
            tabController = null;
        }
        super.release2();
    }

    /**
     * The finish callback refreshes the list whatever boolean it receives.
     */
    private void openRecommendActivity(final ShareGridFragment list, eQueryMeidaType type) {
        RecommendStroiesActivity.start(getContext2(), type, new BooleanFinishListener() {
            @Override
            public void onFinish(boolean valueAdded) {
                list.refreshGrid();
            }
        });
    }


}
