/*
 * Drives a teacher's workcell (task) through opening, editing, saving, publishing and deleting,
 * calling the comment service and answering each result with dialogs, toasts and event-bus posts.
 * The fluent setters fill shared state that later calls read: a null sourceId sends launches down
 * the workcell-only path, and otherwise groupInfo is passed to group-based screens. Editing runs
 * showEditDialog, then saveWorkcell and handleModifyResult, and the save-and-publish button then
 * opens showPublishConfirm. Publishing calls checkPubWorkcell, whose CheckPubCallback calls the
 * publish service with a PushPubCallback only when the check succeeds, and that callback reports
 * the outcome to the BooleanFinishListener.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.eLan;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.media.model.EShowViewType;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.qpinst.ui.select.group.SelectMyClassPortActivity;

import callback.BooleanFinishListener;
import callback.ValueCallback2;

import java.util.List;

import resource.SkinUtils;

import tracking.ClickTracker;

import app.storage2.IntentBinder;

import app.homework.dialog.RenameWorkcellDialog;

import app.homework3.WorkcellSummary;

import app.util.ToastUtils;

import app.version.VersionSwitch;

public class HomeworkAssignHelper extends IntentBinder {
    /**
     * setSourceInfo stores sourceUrl and sourceName alongside sourceId; of the three, only
     * sourceId is read here, as the null check that picks which screen to launch.
     */
    private String sourceUrl;
    private String sourceName;
    private String sourceId;
    /**
     * Passed to the group-based launches; it stays null unless setGroupInfo was called.
     */
    private SGroupInfo groupInfo;
    /**
     * Forwarded unchanged to every overview or practice screen this helper starts.
     */
    private boolean canAssignTask;

    public static HomeworkAssignHelper newInstance() {
        return new HomeworkAssignHelper();
    }

    /**
     * Returns this so the call can be chained straight after newInstance().
     */
    public HomeworkAssignHelper setSourceInfo(String sourceId, String sourceName, String sourceUrl) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.sourceUrl = sourceUrl;
        return this;
    }

    public void setCanAssignTask(boolean canAssignTask) {
        this.canAssignTask = canAssignTask;
    }

    public void setGroupInfo(SGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public void openAssignTaskDefault(View view, BaseActivity activity, SWorkcell workcell) {
        openAssignTask(view, activity, workcell, false);
    }

    /**
     * With no sourceId the overview opens for the workcell alone and no result is handled; with a
     * sourceId it opens with groupInfo and forwards the result to onAssignResult.
     */
    public void openAssignTask(View view, BaseActivity activity, SWorkcell workcell, boolean enableSave) {
        if (sourceId == null) {
            AssignTaskOverviewActivity.startWithWorkcell(activity, workcell, canAssignTask, null);
        } else {
            AssignTaskOverviewActivity.startWithGroup(
                    activity, workcell, groupInfo, canAssignTask, (resultCode, data) -> onAssignResult(activity, resultCode, data));
        }
    }

    /**
     * Only RESULT_OK is forwarded, as the host activity's own result with actionType "assignTask",
     * so whatever started the host can tell an assignment happened; other codes leave the host's
     * result untouched.
     */
    private static void onAssignResult(BaseActivity activity, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("actionType", "assignTask");
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Shows a two-item sheet whose width is 180 units for Chinese and 260 for other languages,
     * scaled on the X axis before display.
     */
    public void showAssignMenu(View view, BaseActivity activity, List<SShare> shareList, PopupWindow.OnDismissListener onDismissListener) {
        LSSheetMenu sheetMenu = new LSSheetMenu(activity, new String[]{SkinUtils.getString(R.string.button_bzdbj), SkinUtils.getString(R.string.button_bzgxy)});
        sheetMenu.setOnDismissListener(onDismissListener);
        sheetMenu.setStyle(LSSheetMenu.Style.itemStyle);
        int menuWidth = AppBootstrap.kidsSetting.language == eLan.ch ? 180 : 260;
        sheetMenu.showAtView(view, AppBootstrap.appRuntime.dimenScaler.scaleX(menuWidth), 0);
        sheetMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                ClickTracker.trackItemClick(adapterView, view, index, l);
                Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SelectMyClassActivity.class, SelectMyClassPortActivity.class));
                SelectClassConfig selectClassConfig = new SelectClassConfig();

                String workcellTitle = WorkcellSummary.joinShareTitles(eTaskType.examinationPaper, shareList);
                // The sheet index picks the share-creator mode: item 0 passes 0 and item 1 passes
                // 1; the workcell type is always plan.
                iActivityListenerCreator<GroupSelectListener> listenerCreator = SelectGroupAssignHomework.createShareCreator(
                        index == 0 ? 0 : 1, shareList, eWorkcellType.plan, workcellTitle, null, 1);

                // Only the first item allows selecting several classes; the second keeps the
                // config's default selection mode.
                if (index == 0) {
                    selectClassConfig.setMultipleSelect(true);
                }
                selectClassConfig.setSelectGroupListenerCreator(listenerCreator);

                intent.putExtra("kSelectClassConfig", selectClassConfig);
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Does nothing for a null workcell. Without a sourceId it opens the assign overview; with one
     * it opens the practice creation screen with groupInfo.
     */
    public void openTaskOverview(View view, BaseActivity activity, SWorkcell workcell, EShowViewType showViewType) {
        if (workcell != null) {
            if (this.sourceId == null) {
                AssignTaskOverviewActivity.startWithWorkcell(activity, workcell, canAssignTask, null);
            } else {
                CreateCardPracticeNewActivity.launch(activity, workcell, groupInfo, canAssignTask, null);
            }
        }
    }

    /**
     * Writes the edits into the caller's workcell before the request is sent, so the object
     * already holds the new values even if the save fails. The card rule goes into desc and the
     * description into remark.
     */
    public void saveWorkcell(boolean hasModifyTitle, String title, String cardRule, String desc, String coverUrl, SWorkcell workcell, BaseActivity activity, ValueCallback2<WorkcellResponse> response) {
        workcell.title = title;
        workcell.hasModifyTitle = hasModifyTitle;
        workcell.desc = cardRule;
        workcell.remark = desc;
        workcell.snapshotUrl = coverUrl;
        // The loading state shown here is cleared in handleModifyResult, whatever the outcome.
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.updatePubWorkcell(workcell,
                (modifyWorkcellResponse, exception) -> handleModifyResult(activity, workcell, response, modifyWorkcellResponse, exception));
    }

    /**
     * Loading is dismissed first on every path. On success the server's days and validDays are
     * copied onto the local workcell, the callback gets the response and event codes 34 and 49 are
     * posted. On failure the callback gets null, which is how callers tell a failed save apart.
     */
    private static void handleModifyResult(BaseActivity activity, SWorkcell workcell, ValueCallback2<WorkcellResponse> response, WorkcellResponse modifyWorkcellResponse, Exception exception) {
        activity.dismissLoading();
        if (ErrorHandler.handleErrorAndShow(activity, modifyWorkcellResponse, exception, SkinUtils.getString(R.string.message_tst_modify), false)) {
            SWorkcell modifyWorkcell = modifyWorkcellResponse.workcell;
            workcell.days = modifyWorkcell.days;
            workcell.validDays = modifyWorkcell.validDays;
            response.onValue(modifyWorkcellResponse);
            AppBootstrap.appRuntime.eventBus.post(34, null);
            AppBootstrap.appRuntime.eventBus.post(49, null);
        } else {
            response.onValue(null);
        }
    }

    /**
     * Asks the user to confirm publishing, with the subject name filled into the message. Cancel
     * reopens the edit dialog rather than just closing.
     */
    void showPublishConfirm(BaseActivity activity, SWorkcell workcell) {
        MessageDialog messageDialog = new MessageDialog(activity);
        messageDialog.setMessageText(String.format(SkinUtils.getString(R.string.description_qdjmbfbxkjg), AppBootstrap.userSession.profile.getSubjectName()));
        messageDialog.addButton(SkinUtils.getString(R.string.button_q_xiao), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                messageDialog.dismiss();
                showEditDialog(activity, workcell);
            }
        });
        messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the two-step check-then-publish chain. Only a successful publish posts 89,
                // finishes this activity and any live CreateCardByHandActivity, then posts 34 and
                // 49; a failure leaves the screen open.
                checkPubWorkcell(activity, workcell.workcellId, workcell, new BooleanFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        if (success) {
                            AppBootstrap.appRuntime.eventBus.post(89, null);
                            activity.finish();
                            BaseActivity createCardBaseActivity = AppBootstrap.appSettings.activityManager.findActivity(CreateCardByHandActivity.class);
                            if (createCardBaseActivity != null && createCardBaseActivity.isAlive()) {
                                createCardBaseActivity.finish();
                            }
                            AppBootstrap.appRuntime.eventBus.post(34, null);
                            AppBootstrap.appRuntime.eventBus.post(49, null);
                        }
                    }
                });
            }
        });

        messageDialog.create();
        messageDialog.show();
    }

    void showEditDialog(BaseActivity activity, SWorkcell workcell) {
        // The original title is kept so that each save can set hasModifyTitle by comparing it with
        // the title typed in.
        String title = workcell.title;
        String coverUrl = workcell.snapshotUrl;

        RenameWorkcellDialog dialog = new RenameWorkcellDialog(activity, true, false, true, workcell);
        dialog.setOnlySaveText(SkinUtils.getString(R.string.button_bczmb));
        dialog.setDecorateSaveText(SkinUtils.getString(R.string.button_save_distribute));
        dialog.setName(title);

        // The dialog's description box shows remark and its card-rule box shows desc, matching how
        // saveWorkcell writes them back.
        if (workcell.desc != null) {
            dialog.setDescText(workcell.remark);
        }

        if (workcell.remark != null) {
            dialog.setCardRuleText(workcell.desc);
        }

        dialog.setCoverUrl(coverUrl);
        dialog.setCoverEditable(false);
        // Any dismissal of the dialog goes through dismissDialog, which calls dismiss on the
        // dialog itself.
        dialog.setOnDismissListener(di -> dismissDialog(dialog, di));
        dialog.setSaveListener(new RenameWorkcellDialog.SaveListener() {
            @Override
            public void onSave(String newTitle) {
                String cardRule = dialog.cardRuleEdit.getText().toString();
                String desc = dialog.descEdit.getText().toString();
                String coverUrl = dialog.getCoverUrl();
                HomeworkAssignHelper.this.saveWorkcell(!title.equals(newTitle), newTitle, cardRule, desc, coverUrl, workcell, activity, workcellResponse -> finishIfSaved(dialog, activity, workcell, workcellResponse));
            }

            @Override
            public void onDecorateSave(String newTitle) {
                dialog.dismiss();
                String cardRule = dialog.cardRuleEdit.getText().toString();
                String desc = dialog.descEdit.getText().toString();
                String coverUrl = dialog.getCoverUrl();
                HomeworkAssignHelper.this.saveWorkcell(!title.equals(newTitle), newTitle, cardRule, desc, coverUrl, workcell, activity, workcellResponse -> showPublishAfterSave(activity, workcell, workcellResponse));
            }
        });

        dialog.show();
    }

    private static void dismissDialog(RenameWorkcellDialog dialog, DialogInterface dialogInterface) {
        dialog.dismiss();
    }

    /**
     * A null response means the save failed, and the dialog stays up. Otherwise the dialog closes,
     * a toast shows, events 146 (carrying the workcell), 89, 34 and 49 are posted, and the
     * activity finishes only if the response reports success.
     */
    private static void finishIfSaved(RenameWorkcellDialog dialog, BaseActivity activity, SWorkcell workcell, WorkcellResponse modifyWorkcellResponse) {
        if (modifyWorkcellResponse != null) {
            dialog.dismiss();
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_save_success));
            AppBootstrap.appRuntime.eventBus.post(146, workcell);
            AppBootstrap.appRuntime.eventBus.post(89, null);
            AppBootstrap.appRuntime.eventBus.post(34, null);
            AppBootstrap.appRuntime.eventBus.post(49, null);
            if (modifyWorkcellResponse.isSucess()) {
                activity.finish();
            }
        }
    }

    /**
     * Continues to the publish confirmation only after a non-null save response; a failed save
     * ends the flow here.
     */
    private void showPublishAfterSave(BaseActivity activity, SWorkcell workcell, WorkcellResponse workcellResponse) {
        if (workcellResponse != null) {
            ToastUtils.showToast(activity, SkinUtils.getString(R.string.message_tst_save_success));
            AppBootstrap.appRuntime.eventBus.post(146, workcell);
            showPublishConfirm(activity, workcell);
        }
    }

    /**
     * Confirming the dialog deletes just this workcell, wrapped as a one-element list for the
     * batch delete call.
     */
    public void showDeleteDialog(BaseActivity activity, SWorkcell workcell, BooleanFinishListener finishListener) {
        showShareConfirmDialog(activity, workcell, confirmView -> deleteWorkcell(workcell, activity, finishListener, confirmView));
    }

    private static void deleteWorkcell(SWorkcell workcell, BaseActivity activity, BooleanFinishListener finishListener, View confirmView) {
        ServiceRegistry.commentService.batchDeleteWorkcells(ObjectListUtils.toSingletonList(workcell.workcellId),
                (deleteWorkcellResponseResponse, exception) -> handleDeleteResult(activity, finishListener, deleteWorkcellResponseResponse, exception));
    }

    private void showShareConfirmDialog(BaseActivity activity, SWorkcell workcell, MessageDialog.ClickListener confirmListener) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessageText(String.format(SkinUtils.getString(R.string.message_alt_share_selected_content_to_mine_made_enq), workcell.title));
        dialog.setCancelButton(SkinUtils.getString(R.string.button_q_xiao));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), confirmListener);
        dialog.show();
    }

    /**
     * The listener is called, with true, only when the error handler reports success. On failure
     * it is never called, so callers must not wait for a false.
     */
    private static void handleDeleteResult(BaseActivity activity, BooleanFinishListener finishListener, ServiceResponse serviceResponse, Exception exception) {
        if (ErrorHandler.handleErrorAndShow(activity, serviceResponse, exception, SkinUtils.getString(R.string.message_tst_delete), true)) {
            finishListener.onFinish(true);
        }
    }

    /**
     * Shows loading before the release check. CheckPubCallback clears it when the check fails;
     * otherwise PushPubCallback clears it after publishing.
     */
    private void checkPubWorkcell(BaseActivity activity, String workcellId, SWorkcell workcell, BooleanFinishListener finishListener) {
        activity.showLoadingOnUi();
        ServiceRegistry.commentService.checkPubWorkcellRelease(workcellId, new CheckPubCallback(this, workcellId, activity, finishListener, workcell));
    }

    /**
     * Shows a dialog whose only button dismisses it, used by both publish callbacks to report
     * failure.
     */
    private void showFailureDialog(BaseActivity activity, String message, SWorkcell workcell) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setMessageText(message);
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }

    /**
     * A static entry point so the callback classes in this package can show the failure dialog
     * through a given helper instance.
     */
    static void showFailureMessage(HomeworkAssignHelper helper, BaseActivity activity, String message, SWorkcell workcell) {
        helper.showFailureDialog(activity, message, workcell);
    }

    public SGroupInfo getGroupInfo() {
        return groupInfo;
    }

    public boolean isCanAssignTask() {
        return canAssignTask;
    }

    /**
     * Shows a toast instead when content is missing. For a serial workcell with more days than
     * valid days, say 10 and 7, the portrait app first warns with 3 and 7 filled into the message
     * and opens the overview only on confirm; landscape opens it directly.
     */
    public void checkAndOpenTask(BaseActivity activity, View view, SWorkcell workcell, EShowViewType showViewType) {
        if (isContentMissing(workcell)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else if (workcell.workcellType == eWorkcellType.serial && workcell.days > workcell.validDays) {
            if (AppBootstrap.isPortraitApp()) {
                MessageDialog messageDialog = new MessageDialog(activity);
                messageDialog.setMessageText(String.format(SkinUtils.getString(R.string.message_dig_partially_completed_serial_custom_2s), workcell.days - workcell.validDays, workcell.validDays));
                messageDialog.setCancelButton(SkinUtils.getString(R.string.button_q_xiao));
                messageDialog.addConfirmButton(SkinUtils.getString(R.string.button_q_ding), new MessageDialog.ClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        openTaskOverview(view, activity, workcell, showViewType);
                    }
                });
                messageDialog.show();
            } else {
                openTaskOverview(view, activity, workcell, showViewType);
            }
        } else {
            openTaskOverview(view, activity, workcell, showViewType);
        }
    }




    public void openTaskEdit(BaseActivity activity, View view, SWorkcell workcell, EShowViewType showViewType) {
        if (isContentMissing(workcell)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {
            openTaskOverview(view, activity, workcell, showViewType);
        }
    }

    /**
     * A plan workcell counts as empty when it has no task settings; any other type counts as empty
     * when validDays is 0. For example, a serial workcell with validDays 0 is empty whatever its
     * taskSettingsCount.
     */
    public boolean isContentMissing(SWorkcell workcell) {
        return (workcell.taskSettingsCount == 0 && workcell.workcellType == eWorkcellType.plan)
                || (workcell.workcellType != eWorkcellType.plan && workcell.validDays == 0);
    }

    /**
     * Opens the edit dialog only for a workcell with content; otherwise shows the same "edit
     * content first" toast as the open methods.
     */
    public void editWorkcell(BaseActivity activity, View view, SWorkcell workcell, SWorkcellArgu params) {
        if (isContentMissing(workcell)) {
            ToastUtils.makeToast(activity, SkinUtils.getString(R.string.message_tst_edit_task_content_first), Toast.LENGTH_SHORT).show();
        } else {
            showEditDialog(activity, workcell);
        }
    }
}
