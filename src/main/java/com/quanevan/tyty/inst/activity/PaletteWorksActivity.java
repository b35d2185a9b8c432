/*
 * Hosts the album screen: a PaperSelectFragment lists papers, and the header controls depend on
 * the user's role. Students get export and share toggles plus a confirm button. Other users get a
 * search button, a confirm button and a sheet menu for courseware collection, move, share and
 * export. Each control puts the fragment into a numeric mode and shows or hides confirm. Confirm
 * calls shareSelectedItems, which reads the fragment's selection and mode and then shares or moves
 * the items. Handlers null-check paperFragment and opusFragment, and the order of preference
 * differs between handlers.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eWayCreationType;
import com.quanevan.service.user.model.SOpus;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;

import app.obvarex.CoursewareCollectDialog;
import app.obvarex.OpusListFragment;
import app.obvarex.PaperSelectFragment;
import app.courseware2.CoursewareManager;
import app.helper.ViewStyleHelper;
import app.share.ShareUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;

import tracking.ClickTracker;

import resource.SkinUtils;

import sharing.ListCallback;

import ui.header.HeaderBarTitle;

import java.util.ArrayList;
import java.util.List;

public class PaletteWorksActivity extends ViewBaseActivity {
    /**
     * Anchor for the management sheet menu. It is only set on the non-student path and is cleared
     * in onDestroy.
     */
    private SheetMenuControllerView sheetMenu;

    /**
     * Assigned on both role paths. It starts disabled and is enabled by the paper selection
     * listener once the selection is non-empty.
     */
    private ColorFiltButton confirmButton;
    /**
     * Export and share are only created on the student path, so they stay null otherwise. The
     * toggle methods use them without null checks, and those methods are only wired up on that
     * path.
     */
    private ColorFiltButton exportButton;
    private ColorFiltButton shareButton;
    /**
     * Search button on the non-student path. It is hidden while a sheet-menu mode is active and
     * shown again by the sheet's reset listener.
     */
    private ColorFiltButton lockButton;

    /**
     * Only paperFragment is created in onCreate. The handlers fall back to opusFragment when
     * paperFragment is null.
     */
    private PaperSelectFragment paperFragment;
    private OpusListFragment opusFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to false when the extra is absent. It is passed as the fragment's first setup
        // flag.
        boolean hasCreate = getIntent().getBooleanExtra("HasCreate", false);

        HeaderBarTitle headerBar = new HeaderBarTitle(SkinUtils.getString(R.string.title_my_album));
        setHeaderWithBinder(headerBar);

        // Both branches assign confirmButton, which the selection listener below relies on.
        if (AppBootstrap.userSession.isStudent()) {
            addConfirmButtons(headerBar);
        } else {
            addLockButtons(headerBar);
        }

        paperFragment = new PaperSelectFragment(this).setup(hasCreate, false, eWayCreationType.onlyPaint);
        paperFragment.setSelectionListener(new ListCallback<Paper>() {
            @Override
            public void onLoaded(boolean succeed, List<Paper> data) {
                // Enables confirm only for a non-null, non-empty list: three selected papers
                // enable it, while null or zero disables it. Visibility is handled separately by
                // the mode handlers.
                ViewStyleHelper.setViewEnabledState(confirmButton, data != null && data.size() > 0);
            }
        });
        // The fragment builds its view inside a fresh frame container, after the header and its
        // buttons exist.
        paperFragment.createViewIn(createFrameContainer());
    }

    private void addConfirmButtons(HeaderBarTitle headerBar) {
        // Confirm starts disabled and is set to GONE at the end of the wiring. toggleShareMode
        // reveals it only when the session needs share confirmation.
        confirmButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);

        exportButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_s_chu), R.dimen.spinner_2_length_w);
        shareButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_f_xiang), R.dimen.spinner_2_length_w);

        // Export and share act as mutually exclusive toggles, because each toggle method deselects
        // the other button.
        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleExportMode();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                toggleShareMode();
            }
        });

        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // shareSelectedItems acts on whatever mode the fragment is in, and returns early
                // when nothing is selected.
                shareSelectedItems();
            }
        });
    }

    private void addLockButtons(HeaderBarTitle headerBar) {
        // Opens the fragment's search anchored to this button. paperFragment takes precedence over
        // opusFragment.
        lockButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                if (paperFragment != null) {
                    paperFragment.showSearchDialog(lockButton);
                } else if (opusFragment != null) {
                    opusFragment.onSearchClicked(lockButton);
                }
            }
        });

        // Hidden and disabled until a share or move item is picked from the sheet menu.
        confirmButton = headerBar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        setViewVisible(confirmButton, false);
        ViewStyleHelper.setViewEnabledState(confirmButton, false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                shareSelectedItems();
            }
        });

        // The sheet is built right after the menu view is added, because showShareMenu anchors the
        // builder to sheetMenu.
        sheetMenu = headerBar.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
        sheetMenu.setText(R.string.button_g_li);
        showShareMenu();
    }

    /**
     * Builds the management sheet. The create-collection and move items are added only when the
     * subject config has school courseware; share and export are always added. Every item hides
     * the search button, and the builder's click listener resets the fragments and restores that
     * button.
     */
    private void showShareMenu() {
        SheetMenuDialog.SheetMenuBuilder sheetBuilder = new SheetMenuDialog.SheetMenuBuilder();

        if (AppBootstrap.subjectModelConfig.hasSchoolCourseWare) {
            sheetBuilder.addItem(SkinUtils.getString(R.string.button_create_courseware_collection), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    CoursewareCollectDialog.showCreateDialog(getHostActivity(), null, null, null, new PairCallback<String, String>() {
                        @Override
                        public void onResult(String name, String coverUrl) {
                            // After a collection is created, the paper list is reset and its
                            // search cleared, then the search button is hidden.
                            if (paperFragment != null) {
                                paperFragment.onLayoutReady();
                                paperFragment.resetSearch(lockButton);
                            }

                            // hide lock button
                            if (lockButton != null) setViewVisible(lockButton, false);
                        }
                    });
                }
            }).addItemWithFlag(SkinUtils.getString(R.string.button_move), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);

                    if (paperFragment != null) {
                        // checkMovable gates mode 5. If it fails, the mode is unchanged but the
                        // search button is still hidden by the line after this block.
                        if (paperFragment.checkMovable()) {
                            // Mode 5 is the move case in shareSelectedItems. Confirm appears
                            // disabled until a selection enables it.
                            paperFragment.setMode(5);
                            setViewVisible(confirmButton, true);
                            ViewStyleHelper.setViewEnabledState(confirmButton, false);

                            // hide lock button
                            setViewVisible(lockButton, false);
                        }

                    }

                    // hide lock button
                    if (lockButton != null) setViewVisible(lockButton, false);
                }
            });
        }


        sheetBuilder.addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Share sets mode 2 on paperFragment if present, otherwise on opusFragment, and
                // shows confirm disabled.
                if (paperFragment != null) {
                    paperFragment.setMode(2);
                } else if (opusFragment != null) {
                    opusFragment.setMode(2);
                }
                setViewVisible(confirmButton, true);
                ViewStyleHelper.setViewEnabledState(confirmButton, false);

                // switch off lock button
                if (lockButton != null) setViewVisible(lockButton, false);
            }
        }).addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Export sets mode 1 without showing confirm. shareSelectedItems has no case for
                // mode 1.
                if (paperFragment != null) {
                    paperFragment.setMode(1);
                } else if (opusFragment != null) {
                    opusFragment.setMode(1);
                }

                // switch off lock button
                if (lockButton != null) setViewVisible(lockButton, false);
            }
        }).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                // Undoes the item actions: the fragment returns to its normal layout, confirm is
                // hidden and the search button comes back.
                if (paperFragment != null) {
                    paperFragment.onLayoutReady();
                } else if (opusFragment != null) {
                    opusFragment.onLayoutReady();
                }
                setViewVisible(confirmButton, false);

                // reset lock button
                if (lockButton != null) setViewVisible(lockButton, true);
            }
        }).setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getHostActivity(), sheetMenu).build();
    }

    /**
     * Flips export's selected state and switches its label between cancel and export. When
     * selected, the fragment enters mode 1; when deselected, its layout is restored. opusFragment
     * is checked before paperFragment here. Share is then forced off and confirm hidden, so
     * tapping export while share is on switches straight to export.
     */
    private void toggleExportMode() {
        exportButton.setSelected(!exportButton.isSelected());
        SkinUtils.setText(exportButton, exportButton.isSelected() ? R.string.button_q_xiao : R.string.button_s_chu);

        if (opusFragment != null) {
            if (exportButton.isSelected()) {
                opusFragment.setMode(1);
            } else {
                opusFragment.onLayoutReady();
            }

        } else if (paperFragment != null) {
            if (exportButton.isSelected()) {
                paperFragment.setMode(1);
            } else {
                paperFragment.onLayoutReady();
            }
        }

        shareButton.setSelected(false);
        SkinUtils.setText(shareButton, R.string.button_f_xiang);
        if(confirmButton != null)
        {
            setViewVisible(confirmButton, false);
        }

    }

    /**
     * Mirrors toggleExportMode for mode 2. The difference is that confirm is shown (disabled) or
     * hidden only when the session's needsShareConfirm is true.
     */
    private void toggleShareMode() {
        shareButton.setSelected(!shareButton.isSelected());
        SkinUtils.setText(shareButton, shareButton.isSelected() ? R.string.button_q_xiao : R.string.button_f_xiang);

        if (opusFragment != null) {
            if (shareButton.isSelected()) {
                if (AppBootstrap.userSession.needsShareConfirm()) {
                    setViewVisible(confirmButton, true);
                    ViewStyleHelper.setViewEnabledState(confirmButton, false);
                }
                opusFragment.setMode(2);
            } else {
                if (AppBootstrap.userSession.needsShareConfirm())
                {
                    setViewVisible(confirmButton, false);
                }

                opusFragment.onLayoutReady();
            }

        }
        // A plain if rather than else-if, so when both fragments exist, both are switched.
        if (paperFragment != null) {
            if (shareButton.isSelected()) {
                if (AppBootstrap.userSession.needsShareConfirm()) {
                    setViewVisible(confirmButton, true);
                    ViewStyleHelper.setViewEnabledState(confirmButton, false);
                }

                paperFragment.setMode(2);
            } else {
                if (AppBootstrap.userSession.needsShareConfirm())
                {
                    setViewVisible(confirmButton, false);
                }

                paperFragment.onLayoutReady();
            }
        }

        // Export is always cleared, so the two toggles are never left selected together.
        exportButton.setSelected(false);
        SkinUtils.setText(exportButton, R.string.button_s_chu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (sheetMenu != null) {
            sheetMenu = null;
        }

        // Both fragments get release2 after the superclass teardown.
        if (paperFragment != null) {
            paperFragment.release2();
        }

        if (opusFragment != null) {
            opusFragment.release2();
        }
    }

    /**
     * Dispatches on the fragment's current mode: 2 shares and 5 moves to another courseware group.
     * Any other mode, such as export's 1, does nothing. paperFragment is used when non-null;
     * otherwise opusFragment is used, and it must then be non-null.
     */
    private void shareSelectedItems() {
        if (paperFragment != null) {
            List<Paper> selectedPapers = paperFragment.getSelectedPapers();

            // A null or empty selection exits without feedback.
            if (selectedPapers == null || selectedPapers.size() == 0) {
                return;
            }

            // 2: share, 5: move to another courseware group
            int mode = paperFragment.getModeValue();
            switch (mode) {
                case 2:
                    // A single plain paper (neither a courseware group nor a folder) uses routed
                    // sharing. The school-content flag is true only for teachers or admins when
                    // the config has school content.
                    if (selectedPapers.size() == 1 && !selectedPapers.get(0).isCoursewareGroup() && !selectedPapers.get(0).isFolder()) {
                        Paper paper = selectedPapers.get(0);

                        ShareUtils.shareWithRouting(getHostActivity(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl,
                                true, (AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) && AppBootstrap.subjectModelConfig.hasSchoolContent, true, AppBootstrap.subjectModelConfig.hasShareToOther,
                                true, paper.hasVideo, true, null, true, null);
                    } else {
                        // Multiple items, or one group or folder, trigger a scan for any
                        // courseware group. For example, selecting paper, group, paper breaks at
                        // index 1 and takes the restricted call, where the last four flags are
                        // false.
                        boolean ismorePaper = false;
                        boolean hasOther = AppBootstrap.subjectModelConfig.hasShareToOther;

                        for (int i = 0; i < selectedPapers.size(); i++) {
                            if (selectedPapers.get(i).isCoursewareGroup() == true) {
                                ismorePaper = true;
                                break;
                            }
                        }

                        if (ismorePaper == true) {
                            ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, selectedPapers, true, true, false, false, false, false);
                        } else {
                            // With no group present, both other-target flags follow
                            // hasShareToOther and the role flag is true for teachers or admins.
                            ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, selectedPapers, true, true, hasOther,
                                    hasOther, AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin(), false);
                        }

                    }
                    break;
                case 5:
                    // Each paper becomes an SCoursewares for the move. On success the paper list
                    // refreshes; on failure nothing changes.
                    List<SCoursewares> allCoursewares = new ArrayList<>();
                    for (Paper paper : selectedPapers) {
                        allCoursewares.add(new SCoursewares().fromPaper(paper));
                    }

                    CoursewareManager manager = new CoursewareManager();
                    manager.loadOtherGroupsAndMove(getHostActivity(), "", allCoursewares, true, true,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean succeed) {
                                    if (succeed) {
                                        if (paperFragment != null) {
                                            paperFragment.refresh();
                                        }
                                    }
                                }
                            });
                    break;
            }
        } else {
            // The opus path mirrors the paper path with some differences. The single-item share
            // passes no nickname and passes the negation of hasSchoolCourseWare where the paper
            // path passes hasShareToOther.
            List<SOpus> selectedOpuses = opusFragment.getSelectedOpuses();

            if (selectedOpuses == null || selectedOpuses.size() == 0) {
                return;
            }

            // 2: share, 5: move to another courseware group
            int mode = opusFragment.getMode();
            switch (mode) {
                case 2:
                    if (selectedOpuses.size() == 1 && selectedOpuses.get(0).isCoursewareGroup() == false && selectedOpuses.get(0).isFolder() == false) {
                        SOpus opus = selectedOpuses.get(0);

                        ShareUtils.shareWithRouting(getHostActivity(), null, opus.contentType, opus.id, opus.title, opus.snapshotUrl,
                                true, (AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin()) && AppBootstrap.subjectModelConfig.hasSchoolContent, true, !AppBootstrap.subjectModelConfig.hasSchoolCourseWare,
                                true, opus.hasVideo, true, null, true, null);
                    } else {

                        boolean ismorePaper = false;
                        boolean hasOther = AppBootstrap.subjectModelConfig.hasShareToOther;

                        // Opuses are converted to Paper so the same sharePapers call applies.
                        // Unlike the paper path, the group case keeps the hasOther flags and only
                        // drops the role flag.
                        List<Paper> mynarrowed = new ArrayList<>();
                        for (SOpus tmp : selectedOpuses) {
                            mynarrowed.add(tmp.toPaper());

                        }


                        for (int i = 0; i < mynarrowed.size(); i++) {
                            if (mynarrowed.get(i).isCoursewareGroup() == true) {
                                ismorePaper = true;
                                break;
                            }
                        }

                        if (ismorePaper == true) {
                            ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, mynarrowed, true, true, hasOther, hasOther, false, false);
                        } else {
                            ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, mynarrowed, true, true, hasOther,
                                    hasOther, AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isAdmin(), false);
                        }

                    }
                    break;
                case 5:
                    // After a successful move, the opus selection is cleared instead of refreshing
                    // the list.
                    List<SCoursewares> allCoursewares = new ArrayList<>();
                    for (SOpus opus : selectedOpuses) {
                        allCoursewares.add(new SCoursewares().fromOpus(opus));
                    }

                    CoursewareManager manager = new CoursewareManager();
                    manager.loadOtherGroupsAndMove(getHostActivity(), "", allCoursewares, true, true,
                            new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean succeed) {
                                    if (succeed) {
                                        if (opusFragment != null) {
                                            opusFragment.clearSelection();
                                        }
                                    }
                                }
                            });
                    break;
            }
        }
    }

    /**
     * Launch helper. The flag is read back in onCreate under the same "HasCreate" key.
     */
    public static void start(BaseActivity activity, boolean hasCreate) {
        Intent intent = new Intent(activity, PaletteWorksActivity.class);
        intent.putExtra("HasCreate", hasCreate);
        activity.startActivity(intent);
    }
}
