/*
 * Shows arranged courses split into tabs by lecture type: offline, one-to-one live, one-to-many
 * live and public. The one-to-one tab is left out when that mode is disabled app-wide. Tab
 * positions are stored in index fields that must match the order in which tabs were added, and tab
 * clicks use them to choose currentPage. Two header buttons act on currentPage: one flips its
 * select mode, the other sets a keyword entered through an input dialog. Each tab switch refreshes
 * both button labels from the chosen page and reloads its courses.
 */
package app.course.list;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.InputDialog;
import com.quanevan.tyty.inst.R;

import app.permission.Permissions;
import app.ui.fragment.TabMenuPageFragment;
import resource.SkinUtils;
import tracking.ClickTracker;

public class LectureTypeTabs extends TabMenuPageFragment {

    private ArrangedCourseFragment offlinePage;
    private ArrangedCourseFragment oneToOnePage;
    private ArrangedCourseFragment oneToManyPage;
    private ArrangedCourseFragment publicPage;
    /**
     * The page the header buttons act on. It starts as the offline page, which is always tab 0.
     */
    private ArrangedCourseFragment currentPage;
    private ColorFiltButton toggleButton;
    private ColorFiltButton lockButton;
    /**
     * Tab positions filled by initTabIndices; -1 marks the one-to-one tab when it was not added.
     */
    private int offlineIndex;
    private int oneToOneIndex;
    private int oneToManyIndex;
    private int publicIndex;

    public LectureTypeTabs(BaseActivity context) {
        super(context);
    }

    @Override
    public void initPages() {
        if(AppBootstrap.isPortraitApp()) {
            // Portrait builds switch the tab bar to indicator mode before any tab is added.
            getTabMenuView().setIndicatorMode(true);
        }

        // 线下课
        offlinePage = new ArrangedCourseFragment(getContext2(), eLectureType.offline);
        addTab(R.string.title_xxk, offlinePage);
        // 一对一
        if (!AppBootstrap.isOneToOneDisabled()) {
            oneToOnePage = new ArrangedCourseFragment(getContext2(), eLectureType.one_to_one_live);
            addTab(R.string.title_online_one_to_one, oneToOnePage);
        }
        // 一对多
        oneToManyPage = new ArrangedCourseFragment(getContext2(), eLectureType.one_to_many_live);
        addTab(R.string.title_online_one_to_many, oneToManyPage);
        // 公开课
        publicPage = new ArrangedCourseFragment(getContext2(), eLectureType.public_course);
        addTab(R.string.title_zbk, publicPage);
        currentPage = offlinePage;

        initTabIndices();
        initButtons();
    }

    /**
     * Mirrors the addTab order in initPages. With one-to-one disabled, the later tabs shift down
     * by one; for example, public moves from 3 to 2. Reordering tabs means changing both places.
     */
    private void initTabIndices() {
        if (AppBootstrap.isOneToOneDisabled()) {
            offlineIndex = 0;
            oneToOneIndex = -1;
            oneToManyIndex = 1;
            publicIndex = 2;
        } else {
            offlineIndex = 0;
            oneToOneIndex = 1;
            oneToManyIndex = 2;
            publicIndex = 3;
        }
    }

    private void initButtons() {
        toggleButton = createIconButton(R.string.button_s_chu);
        toggleButton.setOnClickListener(this::onToggleClick);
        // Hidden when the core feature permission check fails, although the button still exists
        // and keeps its click handler.
        toggleButton.setVisibility(Permissions.canUseCoreFeature() ? View.VISIBLE : View.GONE);

        lockButton = createIconButton(R.string.button_s_suo);
        lockButton.setOnClickListener(this::onLockClick);

        setTabClickListener(this::onTabSelected);
    }

    private void onToggleClick(View v) {
        ClickTracker.onClick(v);
        if (currentPage == null) {
            return;
        }

        // Select mode is flipped on the page, and the label is then read back from the page so the
        // two agree.
        boolean selectMode = !currentPage.isSelectMode();
        currentPage.setSelectMode(selectMode);

        SkinUtils.setText(toggleButton, currentPage.isSelectMode()
                ? R.string.button_q_xiao
                : R.string.button_s_chu);
    }

    private void onLockClick(View v) {
        ClickTracker.onClick(v);
        if (currentPage == null) return;

        // A page that already has a keyword goes to lockCurrentPage; a page without one opens the
        // keyword dialog.
        toggleLock(currentPage.hasKeyword());
    }

    private void onTabSelected(View v, int index) {
        // Branches are checked in order. With one-to-one disabled its index is -1, which cannot
        // equal a nonnegative tab position, so only the other three branches can match.
        if (index == offlineIndex) {
            currentPage = offlinePage;
            updateTabState(offlinePage);
        } else if (index == oneToOneIndex) {
            currentPage = oneToOnePage;
            updateTabState(oneToOnePage);
        } else if (index == oneToManyIndex) {
            currentPage = oneToManyPage;
            updateTabState(oneToManyPage);
        } else if (index == publicIndex) {
            currentPage = publicPage;
            updateTabState(publicPage);
        }
    }

    /**
     * Callers must assign currentPage to page first. The lock label is read from page, but the
     * toggle label and the reload use currentPage.
     */
    private void updateTabState(ArrangedCourseFragment page) {
        SkinUtils.setText(lockButton, page.hasKeyword()
                ? R.string.button_q_xiao
                : R.string.button_s_suo);

        SkinUtils.setText(toggleButton, currentPage.isSelectMode()
                ? R.string.button_q_xiao
                : R.string.button_s_chu);

        currentPage.reloadCourses();
    }

    private void toggleLock(boolean state) {
        if (state) {
            lockCurrentPage();
        } else {
            // The dialog opens with empty initial text and length checking turned off, and the
            // entered text is passed to applyPassword.
            InputDialog dialog = new InputDialog(
                    getContext2(),
                    SkinUtils.getString(R.string.button_s_suo),
                    "",
                    SkinUtils.getString(R.string.description_qsrkcmcjxss),
                    this::applyPassword
            );
            dialog.setCheckLength(false);
            dialog.show();
        }
    }

    private void lockCurrentPage() {
        // Sets the lock label back to button_s_suo before refreshing; this method does not touch
        // the keyword itself.
        SkinUtils.setText(lockButton, R.string.button_s_suo);
        currentPage.refresh();
    }

    private void applyPassword(String pwd) {
        // Empty input is ignored, leaving the page and labels unchanged. Otherwise select mode is
        // turned off and both labels are reset to match before the keyword is applied to the page.
        if (!TextUtils.isEmpty(pwd)) {
            currentPage.setSelectMode(false);
            SkinUtils.setText(lockButton, R.string.button_q_xiao);
            SkinUtils.setText(toggleButton, R.string.button_s_chu);
            currentPage.setKeyword(pwd);
        }
    }
}
