/*
 * Shows the courseware store grid in a PaperGridPanel and builds header controls by user role:
 * institution users get search, add, share and a hidden confirm button; school or group users get
 * search, the hidden confirm button and a sheet menu with add, delete and share. Entering share or
 * delete mode shows the confirm button disabled, and the panel's selection callback enables it.
 * Confirm runs performSelectedAction, which shares or deletes the selected papers according to the
 * panel's current show type. Adding opens SelectAgcGroupsActivity, and its result is turned into
 * share options and saved before the grid reloads.
 */
package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.ShareOption;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgc2CoursewareStore;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;

import app.courseware2.CoursewareManager;
import app.helper.ViewStyleHelper;
import app.share.ShareUtils;
import callback.BooleanFinishListener;
import resource.SkinUtils;
import sharing.ListCallback;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;

import java.util.ArrayList;
import java.util.List;

import tracking.ClickTracker;

public class AllCoursewareCollectionActivity extends ViewBaseActivity {

    PaperGridPanel paperGridPanel;

    ColorFiltButton firstButton;
    ColorFiltButton shareButton;
    ColorFiltButton addButton;
    ColorFiltButton deleteButton;
    SheetMenuControllerView menuView;

    /**
     * Builds the school/group sheet menu anchored on menuView; the delete and share entries switch
     * the panel mode, show the confirm button disabled until something is selected, and hide the
     * search button.
     */
    private void initMenu() {
        new SheetMenuDialog.SheetMenuBuilder()
                .addItem(SkinUtils.getString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        openCoursewareSelector(AllCoursewareCollectionActivity.this);
                    }
                })
                .addFlaggedItem(SkinUtils.getString(R.string.button_s_chu), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (paperGridPanel != null) {
                            paperGridPanel.toggleDeleteMode();
                        }
                        setViewVisible(deleteButton, true);
                        ViewStyleHelper.setViewEnabledState(deleteButton, false);
                        setViewVisible(firstButton, false);
                    }
                })
                .addFlaggedItem(SkinUtils.getString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (paperGridPanel != null) {
                            paperGridPanel.toggleShareMode();
                        }
                        setViewVisible(deleteButton, true);
                        ViewStyleHelper.setViewEnabledState(deleteButton, false);
                        setViewVisible(firstButton, false);
                    }
                })
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.onClick(view);
                        if (paperGridPanel != null) {
                            paperGridPanel.toggleSelectMode();
                        }
                        setViewVisible(addButton, true);
                        setViewVisible(deleteButton, false);
                        setViewVisible(firstButton, true);
                    }
                })
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getHostActivity(), menuView)
                .build();
    }

    /**
     * Static entry point that starts this activity from any BaseActivity with a plain intent.
     */
    public static void launch(BaseActivity activity) {
        Intent intent = new Intent(activity, AllCoursewareCollectionActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderBaseView header = new HeaderBarTitle(SkinUtils.getString(R.string.title_school_courseware_store));
        setHeaderWithBinder(header);

        // The search button is created for every role and toggles the panel's search.
        firstButton = header.addStringButton(R.string.button_s_suo);
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.onClick(view);
                // paperGridPanel is assigned later in onCreate, before any click can arrive.
                paperGridPanel.toggleSearch();
            }
        });
        // Role decides which buttons exist; deleteButton is created in both role branches and
        // configured after them.
        if (AppBootstrap.userSession.isInstRole()) {
            addButton = header.addStringButton(R.string.button_t_jia);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    openCoursewareSelector(AllCoursewareCollectionActivity.this);
                }
            });

            deleteButton = header.addStringButton(R.string.button_q_ding);

            shareButton = header.addStyledButton(SkinUtils.getString(R.string.button_f_xiang),
                    ViewStyleHelper.getScaledPx(getHostActivity(), R.dimen.button_screen_left_right_margin));
            // Toggles between share mode and select mode. Example: while the panel is in eShare, a
            // tap shows add, hides confirm and returns to select mode; from any other mode it
            // hides add, shows a disabled confirm, swaps the label and enters share mode.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    if (paperGridPanel != null) {
                        boolean isSelectMode = paperGridPanel.getShowType() == eShowType.eShare;
                        setViewVisible(addButton, isSelectMode);
                        setViewVisible(deleteButton, !isSelectMode);
                        ViewStyleHelper.setViewEnabledState(deleteButton, false);
                        SkinUtils.setText(shareButton, isSelectMode ? R.string.button_f_xiang : R.string.button_q_xiao);
                        if (isSelectMode) {
                            paperGridPanel.toggleSelectMode();
                        } else {
                            paperGridPanel.toggleShareMode();
                        }
                    }
                }
            });

        } else if (AppBootstrap.userSession.isSchoolRole() || AppBootstrap.userSession.isGroupRole()) {
            deleteButton = header.addStringButton(R.string.button_q_ding);

            menuView = header.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
            menuView.setText(SkinUtils.getString(R.string.button_g_li));
            initMenu();
        }

        // Confirm starts hidden; the mode toggles reveal it.
        deleteButton.setVisibility(View.GONE);

        // Confirm runs whichever action matches the panel's current show type.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);

                runSelectedAction(AllCoursewareCollectionActivity.this);
            }
        });

        paperGridPanel = new PaperGridPanel(getHostActivity(), firstButton);
        // The panel's selection callback drives confirm: its success flag is written directly to
        // deleteButton's enabled state.
        paperGridPanel.setSelectionListener(new ListCallback() {
            @Override
            public void onLoaded(boolean success, List list) {
                ViewStyleHelper.setViewEnabledState(deleteButton, success);
            }
        });
        paperGridPanel.attachTo(createFrameContainer());
    }

    /**
     * Static bridges that let the anonymous listeners reach the private instance methods of the
     * given host.
     */
    static void openCoursewareSelector(AllCoursewareCollectionActivity host) {
        host.pickCoursewareGroups();
    }

    static void runSelectedAction(AllCoursewareCollectionActivity host) {
        host.performSelectedAction();
    }

    /**
     * Returns without action when there is no panel, no selection or no show type; only eShare and
     * eDelete act, and any other show type does nothing.
     */
    private void performSelectedAction() {
        if (paperGridPanel == null) {
            return;
        }
        final List<Paper> selectedPapers = paperGridPanel.getSelectedPapers();
        if (selectedPapers == null || selectedPapers.size() <= 0) {
            return;
        }

        eShowType showType = paperGridPanel.getShowType();
        if (showType == null) {
            return;
        }

        switch (showType) {
            case eShare:
                // A single plain paper (not a courseware group, not a folder) uses routed sharing
                // with its owner's nickname, content id, title and snapshot; the school-content
                // flag is on only for school or group roles when the subject config has school
                // content.
                if (selectedPapers.size() == 1 && !selectedPapers.get(0).isCoursewareGroup() && !selectedPapers.get(0).isFolder()) {
                    final Paper paper = selectedPapers.get(0);
                    ShareUtils.shareWithRouting(getHostActivity(), paper.user.nickname, paper.contentType, paper.contentId, paper.title, paper.snapshotUrl,
                            false,
                            (AppBootstrap.userSession.isSchoolRole() || AppBootstrap.userSession.isGroupRole()) && AppBootstrap.subjectModelConfig.hasSchoolContent,
                            true,
                            AppBootstrap.subjectModelConfig.hasShareToOther,
                            true,
                            paper.hasVideo,
                            true,
                            null,
                            true, null);
                } else {
                    // Example: three papers where the second is a courseware group hit the loop at
                    // index 1 and use the restricted option set; with no group, friend sharing
                    // follows hasShareToOther and the next flag is true for school or group roles.
                    boolean isShare2Firend = AppBootstrap.subjectModelConfig.hasShareToOther;
                    // Selections containing a courseware group get the restricted share options
                    for (int i = 0; i < selectedPapers.size(); i++) {
                        if (selectedPapers.get(i).isCoursewareGroup()) {

                            ShareUtils.sharePapers(getHostActivity(), eContentType.Agc, selectedPapers,
                                    true, false, false, false, false, false);
                            return;
                        }
                    }

                    ShareUtils.sharePapers(
                            getHostActivity(), eContentType.Agc, selectedPapers, true,
                            false, isShare2Firend, isShare2Firend, (AppBootstrap.userSession.isSchoolRole() || AppBootstrap.userSession.isGroupRole()), false);
                }
                break;
            case eDelete:
                // Deletion happens only after the user confirms in the dialog.
                MessageDialog.showSingleListener(
                        getHostActivity(),
                        SkinUtils.getString(R.string.title_t_shi),
                        SkinUtils.getString(R.string.message_dia_delete_select_content),
                        SkinUtils.getString(R.string.button_q_xiao),
                        SkinUtils.getString(R.string.button_q_ding),
                        new MessageDialog.ClickListener() {
                            @Override
                            public void onClick(View view) {
                                CoursewareManager manager = new CoursewareManager();
                                manager.deletePapers(getHostActivity(), selectedPapers, new BooleanFinishListener() {
                                    @Override
                                    public void onFinish(boolean success) {
                                        // Runs whether or not deletion succeeded: disables
                                        // confirm, clears the selection and reloads the grid.
                                        ViewStyleHelper.setViewEnabledState(deleteButton, false);
                                        paperGridPanel.clearSelectedPapers();
                                        paperGridPanel.reloadGrid();
                                    }
                                });
                            }
                        });
                break;
        }
    }

    /**
     * Opens the group picker and handles its result codes: 1003 with data carries the chosen
     * papers to add, 1001 only refreshes the grid, and other codes do nothing.
     */
    private void pickCoursewareGroups() {
        SelectAgcGroupsActivity.start(
                getHostActivity2(),
                SelectAgc2CoursewareStore.createParameter(),
                new ActivityResultDispatcher.ResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent data) {
                        if (resultCode == 1003) {
                            if (data != null) {
                                SelectAgc2CoursewareStore.Parameter params = IntentUtils.getJsonExtraByClass(data, SelectAgc2CoursewareStore.Parameter.class);
                                if (params != null && params.mPaperList != null && params.mPaperList.size() > 0) {
                                    // 添加到课程仓库。
                                    List<ShareOption> options = new ArrayList<>();
                                    for (Paper paper : params.mPaperList) {
                                        // Each chosen paper becomes a courseware_inst share option
                                        // with "0" as its second argument; an empty or missing
                                        // list adds nothing.
                                        ShareOption option = paper.toShareOption(ShareOption.eShareType.courseware_inst, "0");
                                        options.add(option);
                                    }

                                    CoursewareManager manager = new CoursewareManager();
                                    // The grid reloads after the add finishes, regardless of
                                    // success.
                                    manager.addShareOptions(getHostActivity(), options, new BooleanFinishListener() {
                                        @Override
                                        public void onFinish(boolean success) {
                                            if (paperGridPanel != null) {
                                                paperGridPanel.reloadGrid();
                                            }
                                        }
                                    });
                                }
                            }
                        } else if (resultCode == 1001) {
                            if (paperGridPanel != null) {
                                paperGridPanel.reloadGrid();
                            }
                        }
                    }
                }
        );
    }

}
