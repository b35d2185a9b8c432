/*
 * Shows the items of one courseware group in a list and lets the user filter, move, share, add,
 * edit or delete them from toolbar controls. The launch parameters arrive as a JSON intent extra
 * and are decoded in onCreate before the toolbar and the list are built. The list object reports
 * every selection change through a callback, which refills the shared selection list and enables
 * or disables the confirm button. The current show type of the list decides what confirm does:
 * move the selection to another group, or share it. Users allowed to modify get a management sheet
 * menu; other users get only a share toggle.
 */
package com.quanevan.tyty.inst.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.Paper;
import com.quanevan.service.social.model.SCoursewares;
import com.quanevan.service.social.model.eShowType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.SheetMenuControllerView;
import com.quanevan.tyty.common.customView.SheetMenuDialog;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.select.media.SelectAgc2CoursewareGroup;
import com.quanevan.tyty.inst.ui.select.media.SelectAgcGroupsActivity;

import app.courseware.CoursewareSelector;

import app.obvarex.CoursewareCollectDialog;

import app.courseware2.CoursewareManager;

import app.helper.ViewStyleHelper;

import app.share.ShareUtils;

import callback.BooleanFinishListener;
import callback.PairCallback;

import sharing.ListCallback;

import ui.header.HeaderBarTitle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

public class CoursewareCollectContentActivity extends ViewBaseActivity {

    /**
     * Decoded once in onCreate. After the edit dialog returns, its name and URL fields are
     * overwritten in place, so later dialogs open with the edited values.
     */
    private CourswareParameter courswareParameter;
    /**
     * Owns the list view and its show type. It is set to null in onDestroy, which is why most
     * click and result handlers check it for null before use.
     */
    private CoursewareSelector coursewareSelector;
    HeaderBarTitle toolbar;
    ColorFiltButton lockButton;
    ColorFiltButton confirmButton;
    /**
     * Assigned only when canModify() is true. It is the anchor the management sheet menu is
     * attached to.
     */
    SheetMenuControllerView menuView;

    /**
     * Holds the selection the list last reported. Each callback replaces its whole content, and
     * the confirm handler reads it to choose a move or share.
     */
    public List<SCoursewares> selectedCoursewares = new ArrayList<>();


    /**
     * The parameter travels as a JSON extra rather than through Serializable. The caller's
     * callback receives the result through the host activity's dispatcher.
     */
    public static void launch(BaseActivity ac, CourswareParameter courswareParameter, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(ac, CoursewareCollectContentActivity.class);
        IntentUtils.putJsonExtra(intent, courswareParameter);
        ac.startActivityWithCallback(intent, resultCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come first, because the toolbar title, canModify() and the selector constructor all
        // read this object.
        courswareParameter = IntentUtils.getJsonExtraByClass(getIntent(), CourswareParameter.class);

        toolbar = new HeaderBarTitle(courswareParameter.mCoursewareName);

        setHeaderWithBinder(toolbar);

        // Runs while coursewareSelector is still null. This is fine only because its listeners
        // touch the selector when clicked, not while they are being set up.
        initToolbar(toolbar);

        coursewareSelector = new CoursewareSelector(this, courswareParameter.mCoursewareGroupId, courswareParameter.mFromSource, courswareParameter.mCanManage);
        // The list is cleared before it is refilled, so a null or empty report leaves no
        // selection. Confirm follows the success flag, not the list size. A successful empty
        // report enables the button, but its click then returns early at the size check.
        coursewareSelector.setSelectionListener(new ListCallback() {
            @Override
            public void onLoaded(boolean success, List list) {
                selectedCoursewares.clear();
                if (null != list && list.size() > 0) {
                    selectedCoursewares.addAll(list);
                }
                ViewStyleHelper.setViewEnabledState(confirmButton, success);
            }
        });
        // The list creates its view inside a frame container supplied by the base activity, below
        // the header bound above.
        coursewareSelector.createViewIn(createFrameContainer());
    }

    private void initToolbar(HeaderBarTitle toolbar) {
        // Opens the list's filter dialog anchored on this button. The button is hidden in the
        // move, share and delete modes and shown again when the menu resets.
        lockButton = toolbar.addStyledButton(SkinUtils.getString(R.string.button_s_suo), R.dimen.spinner_2_length_w);
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                if (null != coursewareSelector) {
                    coursewareSelector.showFilterDialog(lockButton);
                }
            }
        });

        // Created in both branches but hidden at the end of this method. Only a mode switch makes
        // it visible.
        confirmButton = toolbar.addStyledButton(SkinUtils.getString(R.string.button_q_ding), R.dimen.spinner_2_length_w);
        // Chooses the management sheet menu for users who may modify, and a standalone share
        // toggle for everyone else.
        if (canModify()) {

            menuView = toolbar.addRightSheetMenuSized(false, R.dimen.spinner_6_length_w);
            menuView.setText(R.string.button_g_li);

            // Must follow the menuView assignment, because the builder uses menuView as its
            // anchor.
            showOperationMenu();
        } else {
            ColorFiltButton shareButton = toolbar.addStringButton(R.string.button_f_xiang);
            shareButton.setSelected(false);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.onClick(v);
                    // Confirm is disabled on every toggle. It is enabled again only when the list
                    // next reports a selection with success.
                    ViewStyleHelper.setViewEnabledState(confirmButton, false);

                    // Tracing two clicks: the first sets selected to true, which switches the list
                    // to eShare, shows confirm, hides the filter button and swaps the label to the
                    // other string. The second click restores eNormal, hides confirm and shows the
                    // filter button again.
                    shareButton.setSelected(!shareButton.isSelected());
                    coursewareSelector.setShowType(shareButton.isSelected() ? eShowType.eShare : eShowType.eNormal);

                    setViewVisible(confirmButton, shareButton.isSelected());
                    setViewVisible(lockButton, !shareButton.isSelected());

                    SkinUtils.setText(shareButton, shareButton.isSelected() ? R.string.button_q_xiao : R.string.button_f_xiang);
                }
            });
        }

        confirmButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.onClick(v);
                // Nothing happens with an empty selection, whatever the mode.
                if (selectedCoursewares == null || selectedCoursewares.size() == 0) return;

                eShowType currentShowType = coursewareSelector.getShowType();

                // In move mode the selection goes to another group chosen by the manager, starting
                // from this group's id and ownership flag. The list is refreshed only when the
                // move reports success.
                if (currentShowType == eShowType.eMove) {
                    CoursewareManager coursewareManager = new CoursewareManager();
                    coursewareManager.loadOtherGroupsAndMove(getHostActivity(), courswareParameter.mCoursewareGroupId,
                            selectedCoursewares, true,
                            courswareParameter.isMine, new BooleanFinishListener() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (success) {
                                        if (null != coursewareSelector) {
                                            coursewareSelector.refreshList();
                                        }
                                    }
                                }
                            });
                } else if (currentShowType == eShowType.eShare) {
                    //分享
                    if (selectedCoursewares.size() == 1 && !selectedCoursewares.get(0).isCoursewareGroup()) {
                        SCoursewares coursewares = selectedCoursewares.get(0);

                        // Recommend sharing needs at least one of the three permission checks, and
                        // also needs school content enabled in the subject config.
                        boolean hasShareForRecommend = (AppBootstrap.isQiPei() || AppBootstrap.userSession.canRecommendContent() || AppBootstrap.userSession.canRecommendCourseware())
                                && AppBootstrap.subjectModelConfig.hasSchoolContent;

                        ShareUtils.shareWithRouting(getHostActivity(), coursewares.user.nickname, coursewares.contentType,
                                coursewares.contentId, coursewares.title, coursewares.snapshotUrl,
                                courswareParameter.mCanManage,
                                hasShareForRecommend,
                                true,
                                !AppBootstrap.subjectModelConfig.hasSchoolCourseWare, true, coursewares.hasVideo, true,
                                null, true, null);
                    } else {
                        // The same config flag fills two separate arguments of the batch share
                        // call.
                        boolean hasShareToOther = AppBootstrap.subjectModelConfig.hasShareToOther;
                        // Unlike the single-item branch, this flag is not gated on the school
                        // content setting.
                        boolean hasShareForRecommend = (AppBootstrap.isQiPei() || AppBootstrap.userSession.canRecommendContent() || AppBootstrap.userSession.canRecommendCourseware());
                        ShareUtils.shareCoursewares(getHostActivity(), eContentType.Agc, selectedCoursewares,
                                true, courswareParameter.mCanManage,
                                hasShareToOther,
                                hasShareToOther, hasShareForRecommend,
                                false);
                    }
                }
            }
        });
    }

    /**
     * Example: mCanManage true and canManageContent false gives true when isQiPei() is true, and
     * false otherwise. mCanManage false always gives false.
     */
    private boolean canModify() {
        if (AppBootstrap.isQiPei()) {
            return courswareParameter.mCanManage;
        } else {
            return courswareParameter.mCanManage && AppBootstrap.userSession.canManageContent();
        }
    }

    /**
     * Builds the management sheet with five items anchored on menuView. The move, share and delete
     * items are added through addItemWithFlag with true, and the other two through addItem. The
     * listener given to setClickListener puts the list back through onLayoutReady, hides confirm
     * and shows the filter button.
     */
    private void showOperationMenu() {
        new SheetMenuDialog.SheetMenuBuilder()
                .addItem(SkinUtils.getString(R.string.button_modify_courseware_collection), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != coursewareSelector) {
                            // Opens the edit dialog pre-filled with the group's id, name and URL.
                            // The result updates the parameter and the toolbar title, then resets
                            // the list layout and clears its filter, which is anchored on the
                            // filter button.
                            CoursewareCollectDialog.showCreateDialog(getHostActivity(),
                                    courswareParameter.mCoursewareGroupId, courswareParameter.mCoursewareName, courswareParameter.mSapUrl,
                                    new PairCallback<String, String>() {
                                        @Override
                                        public void onResult(String objName, String url) {
                                            courswareParameter.mCoursewareName = objName;
                                            toolbar.setTitle(objName);

                                            // An empty URL from the dialog keeps the previous URL
                                            // instead of wiping it.
                                            if (!TextUtils.isEmpty(url)) {
                                                courswareParameter.mSapUrl = url;
                                            }

                                            if (null != coursewareSelector) {
                                                coursewareSelector.onLayoutReady();
                                                coursewareSelector.clearFilter(lockButton);
                                            }
                                        }
                                    });
                        }

                    }
                })
                .addItem(SkinUtils.getString(R.string.button_t_jia), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        // Opens group selection for this group and its ownership flag. Result code
                        // 1003 with data carries chosen papers; each one is converted to a
                        // courseware and moved into this group. Result code 1001 only refreshes
                        // the list, and any other code is ignored.
                        SelectAgcGroupsActivity.start(getHostActivity2(),
                                SelectAgc2CoursewareGroup.createOwnerParameter(courswareParameter.mCoursewareGroupId,
                                        courswareParameter.isMine),
                                new ActivityResultDispatcher.ResultCallback() {
                                    @Override
                                    public void onResult(int resultCode, Intent data) {
                                        if (resultCode == 1003 && data != null) {
                                            SelectAgc2CoursewareGroup.Parameter parameter =
                                                    IntentUtils.getJsonExtraByClass(data, SelectAgc2CoursewareGroup.Parameter.class);
                                            if (parameter != null) {
                                                List<Paper> paperList = parameter.mPaperList;

                                                // A null or empty paper list skips the move call
                                                // entirely, so the list is not refreshed for it.
                                                if (paperList != null && paperList.size() > 0) {
                                                    List<SCoursewares> coursewaresList = new ArrayList<>();
                                                    for (Paper paper : parameter.mPaperList) {
                                                        SCoursewares coursewares = new SCoursewares().fromPaper(paper);
                                                        coursewaresList.add(coursewares);
                                                    }

                                                    new CoursewareManager().moveCoursewares(getHostActivity(),
                                                            courswareParameter.mCoursewareGroupId, coursewaresList,
                                                            SkinUtils.getString(R.string.message_tst_add),
                                                            courswareParameter.isMine, new BooleanFinishListener() {
                                                                @Override
                                                                public void onFinish(boolean success) {
                                                                    // Unlike the confirm move path, this refreshes
                                                                    // whether or not the move succeeded.
                                                                    if (null != coursewareSelector) {
                                                                        coursewareSelector.refreshList();
                                                                    }
                                                                }
                                                            });
                                                }
                                            }
                                        } else if (resultCode == 1001) {
                                            if (null != coursewareSelector) {
                                                coursewareSelector.refreshList();
                                            }
                                        }
                                    }
                                });
                    }
                })
                .addItemWithFlag(SkinUtils.getString(R.string.button_move), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != coursewareSelector) {
                            // Confirm is shown but disabled until the list reports a successful
                            // selection in the new mode.
                            coursewareSelector.setShowType(eShowType.eMove);
                        }

                        setViewVisible(confirmButton, true);
                        ViewStyleHelper.setViewEnabledState(confirmButton, false);
                        setViewVisible(lockButton, false);
                    }
                })
                .addItemWithFlag(SkinUtils.getString(R.string.button_f_xiang), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != coursewareSelector) {
                            coursewareSelector.setShowType(eShowType.eShare);
                        }

                        setViewVisible(confirmButton, true);
                        ViewStyleHelper.setViewEnabledState(confirmButton, false);
                        setViewVisible(lockButton, false);
                    }
                })
                .addItemWithFlag(SkinUtils.getString(R.string.button_s_chu), true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != coursewareSelector) {
                            // Only the filter button is hidden here. Confirm stays as it is, so it
                            // has no branch to act on in delete mode.
                            coursewareSelector.setShowType(eShowType.eDelete);
                        }
                        setViewVisible(lockButton, false);
                    }
                })
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.onClick(v);
                        if (null != coursewareSelector) {
                            // Puts the list back into its normal layout, then restores the filter
                            // button and hides confirm. This undoes the visibility changes made by
                            // the move, share and delete items.
                            coursewareSelector.onLayoutReady();
                        }
                        setViewVisible(confirmButton, false);
                        setViewVisible(lockButton, true);
                    }
                })
                .setOffset(AppBootstrap.appRuntime.dimenScaler.scaleX(5))
                .setTitle(SkinUtils.getString(R.string.button_g_li))
                .setActivityAndAnchor(getHostActivity(), menuView)
                .build();
    }

    @Override
    protected void onDestroy() {
        // The selector is released and set to null, so callbacks that arrive late pass over it
        // through their null checks.
        super.onDestroy();
        if (null != coursewareSelector) {
            coursewareSelector.release2();
            coursewareSelector = null;
        }
    }

    /**
     * Carries the group identity, the display name, the URL passed to the edit dialog, and three
     * access flags. It implements Serializable, but launch sends it as a JSON extra.
     */
    public static class CourswareParameter implements Serializable {
        private String mCoursewareGroupId;
        private String mCoursewareName;
        private String mSapUrl;
        private boolean mCanManage;
        boolean mFromSource;    // 是否是 课程包使用段
        boolean isMine;         // 当前课程包是否属于自己

        public CourswareParameter(String coursewareGroupId, String coursewareName, String sapUrl,
                                  boolean canManage, boolean fromSource, boolean isMine) {
            mCoursewareGroupId = coursewareGroupId;
            mCoursewareName = coursewareName;
            mSapUrl = sapUrl;
            mCanManage = canManage;
            mFromSource = fromSource;
            this.isMine = isMine;
        }
    }
}
