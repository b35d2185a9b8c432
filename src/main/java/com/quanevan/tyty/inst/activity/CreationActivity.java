/*
 * Hosts a creation screen that lists either papers or opuses in a fragment and lets the user pick
 * items to share or move through header buttons and a sheet menu. onCreate chooses the layout from
 * subject config and user session: two branches build a paper list and the last builds an opus
 * list, so exactly one of paperPresenter and opusPresenter is set. Header buttons switch the list
 * into a numbered mode through setMode, and selection callbacks enable confirmButton once
 * something is picked. Confirm calls shareSelected, which acts according to the current mode, and
 * onDestroy releases whichever list was created.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eCategoryType;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.qpinst.activity.CreationActivityPort;

import callback.BooleanFinishListener;

import ui.header.HeaderBarTitle;

import app.permission.Permissions;

import java.util.ArrayList;
import java.util.List;

import app.obvarex.PaperSelectFragment;
import app.obvarex.OpusListFragment;
import app.obvarex.CoursewareCollectDialog;

import resource.SkinUtils;

import app.share.ShareUtils;

import app.helper.ViewStyleHelper;

import app.version.VersionSwitch;

import app.courseware2.CoursewareManager;

import tracking.ClickTracker;

/**
 * 创作中心
 */
public class CreationActivity extends ViewBaseActivity {
    /**
     * Paper list, set only in the sale and courseware branches of onCreate and null otherwise;
     * handlers written as if/else-if test it before opusPresenter.
     */
    private PaperSelectFragment paperPresenter;
    private OpusListFragment opusPresenter;
    /**
     * Anchor for the management sheet menu; only addSaleButtons creates it, so it stays null in
     * the simple header layout.
     */
    private SheetMenuControllerView sheetMenu;
    /**
     * sendButton and shareButton exist only after addCommonButtons and stay null in the management
     * layout; their toggle handlers are reachable only by clicking these buttons.
     */
    private ColorFiltButton sendButton;
    private ColorFiltButton shareButton;
    /**
     * Only addSaleButtons creates it, which is why the other handlers null-check it before calling
     * setViewVisible.
     */
    private ColorFiltButton lockButton;
    /**
     * Shared by both header layouts: whichever of addCommonButtons or addSaleButtons runs assigns
     * it and starts it disabled, and it stays disabled until a selection callback sees at least
     * one item.
     */
    private ColorFiltButton confirmButton;

    /**
     * Builds the simple header with confirm, send and share buttons. Confirm starts hidden and
     * disabled, toggleShareSelection shows it only in sale mode, and its click runs shareSelected.
     */
    private void addCommonButtons(HeaderBarTitle header) {
        confirmButton = header.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);

        sendButton = header.addStyledButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        sendButton.setOnClickListener((View v) -> onSendClicked(v));
        shareButton = header.addStyledButton(SkinUtils.getString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);
        shareButton.setOnClickListener((View v) -> onShareClicked(v));
        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener((View v) -> onSubmitClicked(v));
    }

    /**
     * Builds the management header: a lock button that opens the list's search, a hidden disabled
     * confirm button and a sheet menu. showMoreMenu must run after sheetMenu is assigned, because
     * the menu builder anchors to it.
     */
    private void addSaleButtons(HeaderBarTitle header) {
        lockButton = header.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener((View v) -> onLockClicked(v));

        confirmButton = header.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        setViewVisible(confirmButton, false);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        confirmButton.setOnClickListener((View v) -> onSubmitAltClicked(v));
        sheetMenu = header.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
        sheetMenu.setText(R.string.button_g_li);
        showMoreMenu();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-empty title extra wins; otherwise the title depends on the app variant and,
        // outside that variant, on whether the session is in courseware mode.
        String title = this.getIntent().getStringExtra("key_extra_title");
        if (TextUtils.isEmpty(title)) {
            if (AppBootstrap.isQiPei()) {
                title = SkinUtils.getString(R.string.button_wkcz);
            }
            else {
                title = AppBootstrap.userSession.isCoursewareMode() ? SkinUtils.getString(R.string.title_creation_courseware) : SkinUtils.getString(R.string.title_creative_zone);
            }
        }

        HeaderBarTitle header = new HeaderBarTitle(title);
        this.setHeaderWithBinder(header);

        // Sale config always gets the management header and a paper list; subject courseware, or
        // general courseware while the session is in courseware mode, gets a paper list with the
        // header chosen by simple mode; every other case gets the simple header and an opus list.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            setupSaleLayout(header);
        }
        else if (AppBootstrap.subjectModelConfig.hasSubjectCourseWare() || (AppBootstrap.subjectModelConfig.hasGeneralCourseWare() && AppBootstrap.userSession.isCoursewareMode())) {
            if (AppBootstrap.userSession.isSimpleMode()) {
                addCommonButtons(header);
            }
            else {
                addSaleButtons(header);
            }
            paperPresenter = new PaperSelectFragment(this).setup(true, isSaleMode(), eWayCreationType.all);
            // Enables confirm only for a non-empty selection, e.g. picking two papers enables it
            // and clearing back to zero disables it again.
            paperPresenter.setSelectionListener((allSelected, papers) -> onPaperListChanged(allSelected, papers));
            paperPresenter.createViewIn(this.createFrameContainer());
        }
        else {
            addCommonButtons(header);
            opusPresenter = new OpusListFragment(this).setLayoutOptions(true, isSaleMode());
            opusPresenter.setSelectionListener((allSelected, opuses) -> onOpusListChanged(allSelected, opuses));
            opusPresenter.createViewIn(this.createFrameContainer());
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the menu reference and releases whichever list fragment onCreate created.
        super.onDestroy();
        if (null != sheetMenu) {
            sheetMenu = null;
        }
        if (paperPresenter != null) {
            paperPresenter.release2();
        }
        if (opusPresenter != null) {
            opusPresenter.release2();
        }
    }

    public static void start(BaseActivity activity) {
        // VersionSwitch picks between this class and CreationActivityPort, so a caller going
        // through this method may land on CreationActivityPort instead of this class.
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(CreationActivity.class, CreationActivityPort.class));
        activity.startActivity(intent);
    }

    /**
     * True for sale config or courseware-mode sessions; passed to both fragments at setup and used
     * by the share handlers to decide whether confirm is shown.
     */
    private boolean isSaleMode() {
        return AppBootstrap.subjectModelConfig.isSale() || AppBootstrap.userSession.isCoursewareMode();
    }

    private void onSaleListChanged(boolean allSelected, List<Paper> papers) {
        boolean enable = papers != null && papers.size() > 0;
        ViewStyleHelper.setViewEnabledState(confirmButton, enable);
    }

    // paper回调
    private void onPaperListChanged(boolean allSelected, List<Paper> papers) {
        boolean enable = papers != null && papers.size() > 0;
        ViewStyleHelper.setViewEnabledState(confirmButton, enable);
    }

    // opus回调
    private void onOpusListChanged(boolean allSelected, List<SOpus> opuses) {
        boolean enable = opuses != null && opuses.size() > 0;
        ViewStyleHelper.setViewEnabledState(confirmButton, enable);
    }

    /**
     * Acts on the current selection according to the list's mode and returns at once when nothing
     * is selected. The paper list is used when present, otherwise opusPresenter, which onCreate
     * always sets when paperPresenter is null. Mode 5, set by onMoveClicked, moves the items as
     * coursewares; mode 2, set by the share toggle and share menu item, shares them; any other
     * mode does nothing here.
     */
    private void shareSelected() {
        if (paperPresenter != null) {
            List<Paper> papers = paperPresenter.getSelectedPapers();
            if (papers == null || papers.size() == 0) {
                return;
            }

            int mode = paperPresenter.getModeValue();
            // Each selected paper is wrapped as an SCoursewares; after a successful move the
            // selection is cleared and the list refreshed.
            if (mode == 5) {
                List<SCoursewares> coursewares = new ArrayList<>();
                for (Paper p : papers) {
                    coursewares.add(new SCoursewares().fromPaper(p));
                }

                new CoursewareManager().loadOtherGroupsAndMove(getHostActivity(), "", coursewares, false, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (paperPresenter != null) {
                                paperPresenter.clearSelected();
                                paperPresenter.refresh();
                            }
                        }
                    }
                });
            }
            else if (mode == 2) {
                // A single plain paper, neither a courseware group nor a folder, is shared with
                // routing using the author nickname and share permission; anything else, e.g. two
                // papers or one folder, goes to sharePapers.
                if (papers.size() == 1 && !papers.get(0).isCoursewareGroup() && !papers.get(0).isFolder()) {
                    boolean check = Permissions.hasSharePermission();

                    Paper p = papers.get(0);
                    ShareUtils.shareWithRouting(getHostActivity(), p.user.nickname, p.contentType, p.contentId, p.title, p.snapshotUrl, true, check, true, AppBootstrap.subjectModelConfig.hasShareToOther, true, p.hasVideo, true, null, true, null);
                }
                else {
                    boolean isSchoolEventOpus = AppBootstrap.subjectModelConfig.hasShareToOther;
                    boolean hasCourseWare = false;
                    for (int i = 0; i < papers.size(); i++) {
                        if (papers.get(i).isCoursewareGroup()) {
                            hasCourseWare = true;
                            break;
                        }
                    }
                    // If any selected paper is a courseware group, the four flags after the two
                    // leading true values are all false; otherwise the school-event flag, its
                    // sale-gated copy and the share permission are passed through.
                    if(hasCourseWare){
                        ShareUtils.sharePapers(getHostActivity(),eContentType.Agc,papers,true,true,false,false,false,false);
                    }else {
                        ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, papers, true, true, isSchoolEventOpus, isSchoolEventOpus && !AppBootstrap.subjectModelConfig.isSale(), Permissions.hasSharePermission(), false);
                    }
                }
            }
        }
        else {
            List<SOpus> opuses = opusPresenter.getSelectedOpuses();
            if (opuses == null || opuses.size() == 0) {
                return;
            }

            // Same mode dispatch as the paper branch, read through getMode; after a successful
            // move the opus list is cleared along with the selection rather than refreshed.
            int mode = opusPresenter.getMode();
            if (mode == 5) {
                List<SCoursewares> coursewares = new ArrayList<>();
                for (SOpus p : opuses) {
                    coursewares.add(new SCoursewares().fromOpus(p));
                }

                new CoursewareManager().loadOtherGroupsAndMove(getHostActivity(), "", coursewares, true, true, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            if (opusPresenter != null) {
                                opusPresenter.clearList();
                                opusPresenter.clearSelection();
                            }
                        }
                    }
                });
            }
            else if (mode == 2) {
                if (opuses.size() == 1 && !opuses.get(0).isCoursewareGroup() && !opuses.get(0).isFolder()) {
                    // For a single opus the share check comes from the session being a school
                    // admin or teacher with school content enabled, not from Permissions.
                    boolean check = (AppBootstrap.userSession.isSchoolAdmin() || AppBootstrap.userSession.isSchoolTeacher()) && AppBootstrap.subjectModelConfig.hasSchoolContent;

                    SOpus o = opuses.get(0);
                    ShareUtils.shareWithRouting(getHostActivity(), null, o.contentType, o.id, o.title, o.snapshotUrl, true, check, true, !AppBootstrap.subjectModelConfig.hasSchoolCourseWare, true, o.hasVideo, true, null, true, null);
                }
                else {
                    // 分享多个作品
                    boolean isSchoolEventOpus = AppBootstrap.subjectModelConfig.hasShareToOther;

                    // Multiple opuses are converted to papers so the same sharePapers call serves
                    // both lists; a courseware group among them turns the permission flag off.
                    List<Paper> papers = new ArrayList<>();
                    for (SOpus o : opuses) {
                        papers.add(o.toPaper());
                    }
                    boolean hasCourseWare = false;

                    for (int i = 0; i < papers.size(); i++) {
                        if (papers.get(i).isCoursewareGroup()) {
                            hasCourseWare = true;
                            break;
                        }
                    }
                    if(hasCourseWare){
                        ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, papers, true, true, isSchoolEventOpus,
                                isSchoolEventOpus, false, false);
                    }else {
                        ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, papers, true, true, isSchoolEventOpus,
                                isSchoolEventOpus, AppBootstrap.userSession.isSchoolAdmin() || AppBootstrap.userSession.isSchoolTeacher(), false);
                    }
                }
            }
        }
    }

    /**
     * Builds the management sheet with create-collection, move, share and send entries plus a
     * cancel listener, offset by a scaled 5 and anchored to sheetMenu on the host activity.
     */
    private void showMoreMenu(){
        SheetMenuDialog.SheetMenuBuilder builder = new SheetMenuDialog.SheetMenuBuilder();
        builder.addItem(SkinUtils.getString(R.string.button_create_courseware_collection), (View v) -> onCreateCollectionClicked(v))
                .addItemWithFlag(SkinUtils.getString(R.string.button_move), true, (View v) -> onMoveClicked(v));

        builder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, (View v) -> onShareModeClicked(v));

        builder.addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, (View v) -> onSendModeClicked(v));

        builder.setClickListener((View v) -> onCancelClicked(v))
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getHostActivity(), sheetMenu)
                .build();
    }

    /**
     * Management header plus a paper list whose selection callback enables or disables the confirm
     * button.
     */
    private void setupSaleLayout(HeaderBarTitle header) {
        addSaleButtons(header);

        paperPresenter = new PaperSelectFragment(this).setup(true, isSaleMode(), eWayCreationType.all);
        paperPresenter.setSelectionListener((allSelected, papers) -> onSaleListChanged(allSelected, papers));
        paperPresenter.createViewIn(this.createFrameContainer());
    }


    private void onSendClicked(View view) {
        ClickTracker.onClick(view);
        toggleSendSelection();
    }

    /**
     * Flips the send button and its label, putting the list into mode 1 when selected or back to
     * its default layout through onLayoutReady when cleared. It then unselects share and hides
     * confirm, so the two toggles never stay selected together.
     */
    private void toggleSendSelection() {
        boolean selected = sendButton.isSelected();
        sendButton.setSelected(!selected);
        SkinUtils.setText(sendButton, sendButton.isSelected() ? R.string.button_q_xiao : R.string.button_s_chu);

        if (opusPresenter != null) {
            if (sendButton.isSelected()) {
                opusPresenter.setMode(1);
            }
            else {
                opusPresenter.onLayoutReady();
            }
        }
        else if (paperPresenter != null) {
            if (sendButton.isSelected()) {
                paperPresenter.setMode(1);
            }
            else {
                paperPresenter.onLayoutReady();
            }
        }

        shareButton.setSelected(false);
        SkinUtils.setText(shareButton, R.string.button_f_xiang);

        if (confirmButton != null) {
            setViewVisible(confirmButton, false);
        }
    }

    private void onShareClicked(View view) {
        ClickTracker.onClick(view);
        toggleShareSelection();
    }

    /**
     * Mirror of toggleSendSelection for mode 2: in sale mode confirm appears disabled on entry and
     * hides on exit, waiting for a selection callback to enable it. Both presenter blocks are
     * checked independently, but onCreate sets only one of them.
     */
    private void toggleShareSelection() {
        boolean selected = shareButton.isSelected();
        shareButton.setSelected(!selected);
        SkinUtils.setText(shareButton, shareButton.isSelected() ? R.string.button_q_xiao : R.string.button_f_xiang);

        if (opusPresenter != null) {
            if (shareButton.isSelected()) {
                if (isSaleMode()) {
                    setViewVisible(confirmButton, true);
                    ViewStyleHelper.setViewEnabledState(confirmButton, false);
                }
                opusPresenter.setMode(2);
            }
            else {
                if (isSaleMode()) {
                    setViewVisible(confirmButton, false);
                }
                opusPresenter.onLayoutReady();
            }
        }

        if (paperPresenter != null) {
            if (shareButton.isSelected()) {
                if (isSaleMode()) {
                    setViewVisible(confirmButton, true);
                    ViewStyleHelper.setViewEnabledState(confirmButton, false);
                }
                paperPresenter.setMode(2);
            }
            else {
                if (isSaleMode()) {
                    setViewVisible(confirmButton, false);
                }
                paperPresenter.onLayoutReady();
            }
        }

        if (sendButton != null) {
            sendButton.setSelected(false);
            SkinUtils.setText(sendButton, R.string.button_s_chu);
        }
    }

    private void onSubmitClicked(View view) {
        ClickTracker.onClick(view);
        shareSelected();
    }

    /**
     * Opens the list's search anchored to the lock button.
     */
    private void onLockClicked(View view) {
        ClickTracker.onClick(view);
        if (paperPresenter != null) {
            paperPresenter.showSearchDialog(lockButton);
        }
        else if (opusPresenter != null) {
            opusPresenter.onSearchClicked(lockButton);
        }
    }

    private void onSubmitAltClicked(View view) {
        ClickTracker.onClick(view);
        shareSelected();
    }

    /**
     * Enters mode 5 only if the list reports the selection movable, showing a disabled confirm;
     * the lock button is hidden whether or not that check passes.
     */
    private void onMoveClicked(View view) {
        ClickTracker.onClick(view);
        if (paperPresenter != null) {
            if (paperPresenter.checkMovable()) {
                paperPresenter.setMode(5);
                setViewVisible(confirmButton, true);
                ViewStyleHelper.setViewEnabledState(confirmButton, false);
                setViewVisible(lockButton, false);
            }
        }
        if (opusPresenter != null) {
            if (opusPresenter.canMoveSelected()) {
                opusPresenter.setMode(5);
                setViewVisible(confirmButton, true);
                ViewStyleHelper.setViewEnabledState(confirmButton, false);
                setViewVisible(lockButton, false);
            }
        }

        if (null != lockButton) {
            setViewVisible(lockButton, false);
        }
    }

    /**
     * Switches to mode 2 from the sheet menu; confirm is shown only in sale mode and always starts
     * disabled.
     */
    private void onShareModeClicked(View view) {
        ClickTracker.onClick(view);
        if (paperPresenter != null) {
            paperPresenter.setMode(2);
        }
        else if (opusPresenter != null) {
            opusPresenter.setMode(2);
        }
        setViewVisible(confirmButton, isSaleMode());
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        if (null != lockButton) {
            setViewVisible(lockButton, false);
        }
    }

    /**
     * Switches to mode 1; confirm visibility is left as it was.
     */
    private void onSendModeClicked(View view) {
        ClickTracker.onClick(view);
        if (paperPresenter != null) {
            paperPresenter.setMode(1);
        }
        else if (opusPresenter != null) {
            opusPresenter.setMode(1);
        }
        if (null != lockButton) {
            setViewVisible(lockButton, false);
        }
    }

    /**
     * Cancel from the sheet menu restores the list's default layout, hides confirm and shows the
     * lock button again.
     */
    private void onCancelClicked(View view) {
        ClickTracker.onClick(view);
        if (paperPresenter != null) {
            paperPresenter.onLayoutReady();
        }
        else if (opusPresenter != null) {
            opusPresenter.onLayoutReady();
        }
        setViewVisible(confirmButton, false);
        if (null != lockButton) {
            setViewVisible(lockButton, true);
        }
    }

    private void onCreateCollectionClicked(View view) {
        ClickTracker.onClick(view);
        // The category passed is courseware_all only when general courseware is enabled, otherwise
        // null.
        CoursewareCollectDialog.showCreateDialogWithCategory(getHostActivity(), null, null, null, (cat2, name) -> onCollectionCreated(cat2, name), AppBootstrap.subjectModelConfig.hasGeneralCourseWare() ? eCategoryType.courseware_all : null, true);

    }

    /**
     * After a collection is created the list returns to its default layout and its search state is
     * reset against the lock button, which is then hidden.
     */
    private void onCollectionCreated(String cat2, String name) {
        if (paperPresenter != null) {
            paperPresenter.onLayoutReady();
            paperPresenter.resetSearch(lockButton);
        }

        if (opusPresenter != null) {
            opusPresenter.onLayoutReady();
            opusPresenter.resetSearch(lockButton);
        }

        if (lockButton != null) {
            setViewVisible(lockButton, false);
        }
    }
}
