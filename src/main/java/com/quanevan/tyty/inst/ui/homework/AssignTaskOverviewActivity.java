/*
 * Screen for building a task, setting its dates, push mode and options, and assigning it to
 * classes or students. The activity is the GroupWorkcellView over an AssignTaskOverviewPresenter.
 * The presenter holds the workcell, dates, targets and flags, and calls back through the view
 * methods to repaint icons, texts and buttons. Static starters pack a workcell, share record or
 * group into the intent as JSON extras. onCreate lets the presenter read them before it picks the
 * plan or serial layout, builds the header buttons and binds the views. Assignment runs one class
 * or user group at a time: each server reply removes its entry and records any failure, then
 * starts the next, and the last reply shows a success dialog or a failure list.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quanevan.common.UI.activity.ActivityResultDispatcher;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.common.app.AppRuntime;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.AssignedResponse;
import com.quanevan.service.social.model.AssignedWorkcellDetailResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SShareAssignment;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.social.model.SWorkcellArgu;
import com.quanevan.service.social.model.SWorkcellDetail;
import com.quanevan.service.social.model.WorkcellResponse;
import com.quanevan.service.social.model.course.eAssignType;
import com.quanevan.service.social.model.eWorkcellType;
import com.quanevan.service.user.model.FailItem;
import com.quanevan.service.user.model.GroupUserListMode;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.subjectmodel.DanceSubjectModel;
import com.quanevan.tyty.common.customView.ColorFiltButton;
import com.quanevan.tyty.common.customView.ColorFilterTextView;
import com.quanevan.tyty.common.customView.EditTextLimiter;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.common.customView.RoundImageView;
import com.quanevan.tyty.common.customView.ShadowLayout.AutoShadowLayout;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.common.tools.DateUtils;
import com.quanevan.tyty.common.tools.ImageUtils;
import com.quanevan.tyty.common.tools.ShapeDrawableUtils;
import com.quanevan.tyty.common.ui.base.ViewHolderBase;
import com.quanevan.tyty.common.ui.common.iActivityListenerCreator;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelector;
import com.quanevan.tyty.inst.customView.pickerView.lib.WheelView;
import com.quanevan.tyty.inst.ui.books.PunchCardruleDialog;
import com.quanevan.tyty.inst.ui.common.ViewBaseActivity;
import com.quanevan.tyty.inst.ui.homework.dialog.AssignSuccessDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.ModifyWorkcellDaysDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectGroupDialog;
import com.quanevan.tyty.inst.ui.homework.dialog.SelectGroupDialog2;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;
import com.quanevan.tyty.inst.ui.select.group.SelectGroupAssignHomework;
import com.quanevan.tyty.inst.ui.select.group.SelectMyClassActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserInGroupActivity;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameter;
import com.quanevan.tyty.inst.ui.select.user.SelectUserParameterBase;
import com.quanevan.tyty.inst.ui.select.user.UserList;
import com.zhy.autolayout.AutoLinearLayout;

import app.util.ClickThrottle;
import app.util.ToastUtils;
import homework.view.GroupWorkcellView;
import tracking.ClickTracker;
import app.device.SizeUtils;
import wrongbook.share.FailItemListDialog;
import ui.header.HeaderBarTitle;
import ui.header.HeaderBaseView;
import app.homework.dialog.RenameWorkcellDialog;
import pickerdialog.CalendarPickerDialog;
import pickerdialog.DatePickerDialogs;
import app.picker.NumberPickerItem;
import resource.SkinUtils;
import app.homework2.TaskHeaderCache;
import app.helper.SpanHelper;
import app.helper.ViewStyleHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class AssignTaskOverviewActivity extends ViewBaseActivity<GroupWorkcellView, AssignTaskOverviewPresenter>
        implements GroupWorkcellView {

    /**
     * Label of the content entry. refreshContentState switches it between the add text, the manage
     * text and the preview text.
     */
    private TextView selectTaskContentText;

    /**
     * Clickable content entry. In the serial layout refreshContentButtons shows it only after
     * content has been created, in place of the hand and fast buttons.
     */
    private View selectedContentLayout;

    /**
     * refreshContentState shows one of the add, edit and preview icons and hides the other two,
     * depending on preview mode and whether content exists.
     */
    private ImageView addContentIcon;

    private ImageView editContentIcon;

    private ImageView previewContentIcon;

    /**
     * Assign control inside the layout. Its clicks are throttled to 600 ms and it is enabled or
     * disabled through setSubmitEnabled.
     */
    private View assignButton;

    /**
     * Starts hidden. showLoading5 reveals it together with the two header save buttons. Its click
     * goes straight to validateAndAssign with no callback.
     */
    private View saveButton;

    /**
     * Cover preview. It and coverEditLayout become visible once showNotice loads a cover URL into
     * it.
     */
    private RoundImageView coverImage;

    private AutoShadowLayout coverEditLayout;

    private ImageView coverAddIcon;

    /**
     * Title input capped at 200 characters. Each change marks the presenter modified and pushes
     * the text as the title.
     */
    private EditText cardTitleEdit;

    /**
     * Day-count text. showSubtitle fills it, and in the serial layout its click opens the duration
     * dialog.
     */
    private TextView cardDaysText;

    /**
     * Start and end texts are written by updateBottomBar in yyyy/MM/dd HH:mm form, and clicking
     * them opens the time or date pickers.
     */
    private ColorFilterTextView startTimeText;

    private ColorFilterTextView endTimeText;

    private TextView taskDurationText;

    /**
     * The three switches are read at assignment time: isOffline, isLoaded and isEditing copy them
     * into each assignment request. setButtons presets them.
     */
    private Switch enableStateSwitch;

    private Switch autoCheckSwitch;

    private Switch aiCommentSwitch;

    /**
     * Class-target option. It is disabled and faded for tasks opened from a share.
     */
    private AutoLinearLayout groupClassLayout;

    /**
     * hideLoading marks this icon as selected and showStudentTargetSelected marks stuIcon instead,
     * so exactly one of the two reads as chosen after either call.
     */
    private ImageView classIcon;

    private AutoLinearLayout groupStuLayout;

    private ImageView stuIcon;

    /**
     * Target entry. Its look changes with the selected count in showHint, and its click leads to
     * class or student selection.
     */
    private View selectTargetLayout;

    private ImageView addTargetIcon;

    private ImageView editTargetIcon;

    /**
     * Push-mode options. showFooter marks immediateIcon selected and loadTaskSettings marks
     * followTaskIcon selected.
     */
    private View immediateLayout;

    private View followTaskLayout;

    private ImageView immediateIcon;

    private ImageView followTaskIcon;

    /**
     * Description input capped at 300 characters. getGroupName returns its text and showToast3
     * overwrites it.
     */
    private EditText explainEdit;

    /**
     * Remark input capped at 100 characters. Its row is hidden for tasks opened from a share.
     */
    private EditText noteEdit;

    private TextView selectTargetText;

    /**
     * Date-mode icons and tabs are found only in the plan layout. In the serial layout they stay
     * null, which is why the tab binding and showDateModes check for null.
     */
    private ImageView todayIcon;
    private ImageView tomorrowIcon;
    private ImageView weekIcon;
    private ImageView customIcon;

    private AutoLinearLayout todayLayout;
    private AutoLinearLayout tomorrowLayout;
    private AutoLinearLayout weekLayout;
    private AutoLinearLayout customLayout;

    /**
     * Create-new entry. refreshEndDateVisibility shows it only outside preview and after a
     * selection is done.
     */
    private View createNewView;

    // Dialogs & pickers
    private SelectGroupDialog2 userSelectDialog;
    /**
     * Lazily created on first show and reused afterwards. Later shows only replace its group list
     * and keep the listener set at creation.
     */
    private SelectGroupDialog groupSelectDialog;
    /**
     * One picker serves both the start and end times. Its confirm listener is replaced on every
     * show, so the same dialog reports to whichever handler opened it last.
     */
    private CalendarPickerDialog timePicker;

    /**
     * Header buttons made only when the task is not from a share, and kept hidden until
     * showLoading5.
     */
    private ColorFiltButton saveModelButton;
    private ColorFiltButton saveTemplateButton;

    /**
     * Hand and fast content buttons exist only in the serial layout.
     */
    private View handBtn;
    private View fastBtn;

    /**
     * Builds a fresh SWorkcell and copies only the listed fields before serialising it. Any other
     * field of the source stays at its default in the extra.
     */
    public static void startWithGroup(BaseActivity baseActivity, SWorkcell sWorkcell, SGroupInfo sGroupInfo, boolean clockInActivitiesInlet, ActivityResultDispatcher.ResultCallback resultCallback) {
        SWorkcell workcellCopy = new SWorkcell();
        workcellCopy.days = sWorkcell.days;
        workcellCopy.title = sWorkcell.title;
        workcellCopy.desc = sWorkcell.desc;
        workcellCopy.workcellType = sWorkcell.workcellType;
        workcellCopy.workcellModel = sWorkcell.workcellModel;
        workcellCopy.snapshotUrl = sWorkcell.snapshotUrl;
        workcellCopy.remark = sWorkcell.remark;
        workcellCopy.workcellId = sWorkcell.workcellId;
        workcellCopy.taskSettingsCount = sWorkcell.taskSettingsCount;
        workcellCopy.validDays = sWorkcell.validDays;
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        AppUtils.putJsonExtra(intent, workcellCopy);
        // The group extra is added only when a group is given, so a null group simply leaves it
        // out.
        if (sGroupInfo != null) {
            AppUtils.putJsonExtra(intent, sGroupInfo);
        }
        intent.putExtra("clockInActivitiesInlet", clockInActivitiesInlet);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Same field copy as startWithGroup, plus the activitiesPreview flag that the screen reads as
     * preview mode.
     */
    public static void startWithGroupPreview(BaseActivity baseActivity, SWorkcell sWorkcell, SGroupInfo sGroupInfo, boolean clockInActivitiesInlet, boolean activitiesPreview, ActivityResultDispatcher.ResultCallback resultCallback) {
        SWorkcell workcellCopy = new SWorkcell();
        workcellCopy.days = sWorkcell.days;
        workcellCopy.title = sWorkcell.title;
        workcellCopy.desc = sWorkcell.desc;
        workcellCopy.workcellType = sWorkcell.workcellType;
        workcellCopy.workcellModel = sWorkcell.workcellModel;
        workcellCopy.snapshotUrl = sWorkcell.snapshotUrl;
        workcellCopy.remark = sWorkcell.remark;
        workcellCopy.workcellId = sWorkcell.workcellId;
        workcellCopy.taskSettingsCount = sWorkcell.taskSettingsCount;
        workcellCopy.validDays = sWorkcell.validDays;
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        AppUtils.putJsonExtra(intent, workcellCopy);
        if (sGroupInfo != null) {
            AppUtils.putJsonExtra(intent, sGroupInfo);
        }
        intent.putExtra("clockInActivitiesInlet", clockInActivitiesInlet);
        intent.putExtra("activitiesPreview", activitiesPreview);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Workcell-only entry: the same as startWithGroup with no group extra.
     */
    public static void startWithWorkcell(BaseActivity baseActivity, SWorkcell sWorkcell, boolean clockInActivitiesInlet, ActivityResultDispatcher.ResultCallback resultCallback) {
        startWithGroup(baseActivity, sWorkcell, null, clockInActivitiesInlet, resultCallback);
    }

    /**
     * New task with no inlet flag, passed on as false.
     */
    public static void startNew(BaseActivity baseActivity, eWorkcellType ewxcelltype, ActivityResultDispatcher.ResultCallback resultCallback) {
        startNewWithInlet(baseActivity, ewxcelltype, false, resultCallback);
    }

    /**
     * New task in a group. Only the type name and the optional group are sent; no inlet flag is
     * added.
     */
    public static void startNewInGroup(BaseActivity baseActivity, eWorkcellType ewxcelltype, SGroupInfo sGroupInfo, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        // The type travels by enum constant name, so the reader must map it back with the same
        // constant names.
        intent.putExtra("workcellType", ewxcelltype.name());
        if (sGroupInfo != null) {
            AppUtils.putJsonExtra(intent, sGroupInfo);
        }
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    public static void startNewWithInlet(BaseActivity baseActivity, eWorkcellType ewxcelltype, boolean clockInActivitiesInlet, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        intent.putExtra("workcellType", ewxcelltype.name());
        intent.putExtra("clockInActivitiesInlet", clockInActivitiesInlet);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * A share record without a group goes through startShareInGroup with null, so no group extra
     * is written.
     */
    public static void startShare(BaseActivity baseActivity, SShareAssignment sShareAssignment, ActivityResultDispatcher.ResultCallback resultCallback) {
        startShareInGroup(baseActivity, sShareAssignment, null, resultCallback);
    }

    public static void startShareInGroup(BaseActivity baseActivity, SShareAssignment sShareAssignment, SGroupInfo sGroupInfo, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        AppUtils.putJsonExtra(intent, sShareAssignment);
        if (sGroupInfo != null) {
            AppUtils.putJsonExtra(intent, sGroupInfo);
        }
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }

    /**
     * Fast assignment serialises the given workcell whole, without the field copy used by the
     * other starters, and sets isFastAssign.
     */
    public static void startFastAssign(BaseActivity baseActivity, SWorkcell sWorkcell, ActivityResultDispatcher.ResultCallback resultCallback) {
        Intent intent = new Intent(baseActivity, AssignTaskOverviewActivity.class);
        AppUtils.putJsonExtra(intent, sWorkcell);
        intent.putExtra("isFastAssign", true);
        baseActivity.startActivityWithCallback(intent, resultCallback);
    }














    /**
     * Asks for confirmation only when the presenter reports unsaved changes. Otherwise it resets
     * the presenter at once and recomputes the create-new entry.
     */
    private void onClickCreateNew(View view) {
        ClickTracker.onClick(view);

        // Focus leaves every input before the check or reset runs.
        clearEditFocus();

        if (presenter != null && presenter.getModified()) {
            MessageDialog.showTwoButtons(getHostActivity(),
                    SkinUtils.getString(R.string.title_qxdj),
                    SkinUtils.getString(R.string.message_goto_create_new_task_confirm),
                    SkinUtils.getString(R.string.cancel), AssignTaskOverviewActivity::onCreateNewCanceled,
                    SkinUtils.getString(R.string.button_q_ding), this::onClickCreateNewConfirm);
            return;
        }

        if (presenter != null) {
            presenter.reset();
            // The create-new entry depends on isSelectionDone, so it is recomputed after every
            // reset.
            refreshEndDateVisibility();
        }
    }

    /**
     * Cancel listener for the create-new confirmation. It leaves all state as it was.
     */
    private static void onCreateNewCanceled(View view) {
    }

    /**
     * Confirmed: the presenter drops its current state, and the create-new entry is recomputed
     * because reset can change isSelectionDone.
     */
    private void onClickCreateNewConfirm(View view) {
        presenter.reset();
        refreshEndDateVisibility();
    }

    /**
     * Each field is checked for null because this can run before initView has looked the views up.
     */
    private void clearEditFocus() {
        if (cardTitleEdit != null) {
            cardTitleEdit.clearFocus();
        }
        if (explainEdit != null) {
            explainEdit.clearFocus();
        }
        if (noteEdit != null) {
            noteEdit.clearFocus();
        }
        if (cardDaysText != null) {
            cardDaysText.clearFocus();
        }
    }

    /**
     * Switches the target kind to students. Only tasks opened from a share mark the presenter
     * modified here; other edits mark it through their own paths.
     */
    private void onClickGroupStu(View view) {
        ClickTracker.onClick(view);
        presenter.switchToUserMode();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickAssignButton(View v) {
        ClickTracker.onClick(v);
        // isFastClickWithin drops repeat taps on this view inside 600 ms, so a double tap starts
        // only one assignment.
        if (ClickThrottle.isFastClickWithin(v, 600L)) return;

        tryAssign();
    }

    /**
     * Returns the target kind to classes through refreshGroupSummary. Only share-opened tasks are
     * marked modified here.
     */
    private void onClickGroupClass(View v) {
        ClickTracker.onClick(v);
        presenter.refreshGroupSummary();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickSelectTarget(View view) {
        ClickTracker.onClick(view);
        // Class mode from a share: a fixed group allows no change, and otherwise the class picker
        // opens with the current groups preselected.
        if (presenter.isSingleGroupMode) {
            if (presenter.fromShare) {
                if (presenter.hasFixedGroup) {
                    return;
                }
                iActivityListenerCreator<GroupSelectListener> creator = SelectGroupAssignHomework.createUserSelectCreator(0, null, false);
                SelectMyClassActivity.startWithSelection(getHostActivity(), false, creator, presenter.groups);
                presenter.markModified();
                return;
            }
            // Class mode with classes already chosen opens the removable class list, but only when
            // no group was fixed by the caller. With no classes chosen, the class picker opens
            // instead.
            if (presenter.groups != null && presenter.groups.size() > 0) {
                if (presenter.groupInfo == null) {
                    showGroupDialog();
                }
            } else {
                iActivityListenerCreator<GroupSelectListener> creator = SelectGroupAssignHomework.createReturnUserCreator(0, null);
                SelectMyClassActivity.startWithCreator(getHostActivity(), presenter.isSingleGroupMode, creator, presenter.groups);
            }
        } else if (presenter.userGroups != null && presenter.userGroups.size() > 0) {
            showUserDialog();
        } else {
            UserList list = new UserList();
            Iterator<GroupUserListMode> iterator = presenter.userGroups.iterator();
            while (iterator.hasNext()) {
                for (SUser user : iterator.next().getUserList()) {
                    list.addMultipleUser(user);
                }
            }
            // With a fixed group, the student picker opens directly inside that group. Otherwise
            // the class picker opens in user mode; here isSingleGroupMode is false, so its first
            // argument evaluates to 1.
            if (presenter.hasFixedGroup) {
                SelectUserParameter parameter = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);
                SelectUserInGroupActivity.startWithGroupTitle(getHostActivity(), SkinUtils.getString(R.string.title_xzxy),
                        presenter.groupInfo.id, presenter.groupInfo.title, list, parameter, null);
            } else {
                iActivityListenerCreator<GroupSelectListener> creator = SelectGroupAssignHomework.createReturnUserCreator(!presenter.isSingleGroupMode ? 1 : 0, list);
                SelectMyClassActivity.startWithCreator(getHostActivity(), presenter.isSingleGroupMode, creator, presenter.groups);
            }
            if (presenter.fromShare) {
                presenter.markModified();
            }
        }
    }

    /**
     * The dialog is built once with its listener. Adding a class closes it and opens the class
     * picker, and removing the last class closes it.
     */
    private void showGroupDialog() {
        if (groupSelectDialog == null) {
            groupSelectDialog = new SelectGroupDialog(getHostActivity(), presenter.groups);
            groupSelectDialog.setListener(new SelectGroupDialog.Listener() {
                @Override
                public void onAddGroup() {
                    groupSelectDialog.dismiss();
                    iActivityListenerCreator<GroupSelectListener> creator = SelectGroupAssignHomework.createReturnUserCreator(0, null);
                    SelectMyClassActivity.startWithCreator(getHostActivity(), true, creator, presenter.groups);
                }

                @Override
                public void onRemoveGroup(SGroupInfo info) {
                    presenter.refreshGroupText();
                    // When the dialog's list becomes empty it closes. The presenter's group list
                    // is cleared only when no group was fixed.
                    if (groupSelectDialog.getGroups().isEmpty()) {
                        if (presenter.groupInfo == null) {
                            presenter.groups.clear();
                        }
                        groupSelectDialog.dismiss();
                    }
                }
            });
        } else {
            // On reuse, the dialog gets the current presenter list, so classes added since the
            // last show appear.
            groupSelectDialog.setGroups(presenter.groups);
        }
        groupSelectDialog.show();
    }

    /**
     * Student counterpart of showGroupDialog, built once with remove buttons enabled and reused
     * with the current user groups.
     */
    private void showUserDialog() {
        if (userSelectDialog == null) {
            userSelectDialog = new SelectGroupDialog2(getHostActivity(), presenter.userGroups).setShowRemove(true);
            userSelectDialog.setListener(new SelectGroupDialog2.Listener() {
                @Override
                public void onRemoveUser(SUser user) {
                    presenter.refreshUserText();
                    // Removing the last student clears all user groups and closes the dialog.
                    // Share-opened tasks are also marked modified.
                    if (userSelectDialog.getItems().isEmpty()) {
                        presenter.userGroups.clear();
                        userSelectDialog.dismiss();
                    }
                    if (presenter.fromShare) {
                        presenter.markModified();
                    }
                }

                @Override
                public void onAddUser() {
                    userSelectDialog.dismiss();
                    // The current students are gathered into a UserList so the next picker opens
                    // with them preselected.
                    UserList list = new UserList();
                    Iterator<GroupUserListMode> iterator = presenter.userGroups.iterator();
                    while (iterator.hasNext()) {
                        for (SUser user : iterator.next().getUserList()) {
                            list.addMultipleUser(user);
                        }
                    }
                    // Three routes depend on the flags. A normal task opens the class picker in
                    // user mode. A share opens the student picker in the first user group's group.
                    // A fixed group opens the student picker in presenter.groupInfo.
                    if (!presenter.hasFixedGroup && !presenter.fromShare) {
                        iActivityListenerCreator<GroupSelectListener> creator = SelectGroupAssignHomework.createReturnUserCreator(1, list);
                        SelectMyClassActivity.startWithCreator(getHostActivity(), false, creator, presenter.groups);
                    } else if (presenter.fromShare) {
                        // Checked before get(0); an empty list closes the dialog and opens
                        // nothing.
                        if (presenter.userGroups.isEmpty()) {
                            userSelectDialog.dismiss();
                            return;
                        }
                        String groupId = presenter.userGroups.get(0).groupId;
                        String groupTitle = presenter.userGroups.get(0).groupTitle;
                        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);
                        SelectUserInGroupActivity.startWithGroupTitle(getHostActivity(), SkinUtils.getString(R.string.title_xzxy),
                                groupId, groupTitle, list, parameter, null);
                        presenter.markModified();
                    } else {
                        SelectUserParameter parameter = new SelectUserParameter(SelectUserParameterBase.eSelectorType.eReturnUeer);
                        SelectUserInGroupActivity.startWithGroupTitle(getHostActivity(), SkinUtils.getString(R.string.title_xzxy),
                                presenter.groupInfo.id, presenter.groupInfo.title, list, parameter, null);
                    }
                }
            });
        } else {
            userSelectDialog.setGroups(presenter.userGroups);
        }
        userSelectDialog.show();
    }

    /**
     * Builds the success dialog from the typed title, workcell type, formatted start and end,
     * target name, target mode and count. It then wires its actions.
     */
    private void showShareAssignResult(String shareId) {
        AssignSuccessDialog dialog = new AssignSuccessDialog(getHostActivity());
        String title = cardTitleEdit.getText().toString();
        eWorkcellType workcellType = presenter.workcell.workcellType;
        String start = DateUtils.dateTimeFormatter.formatCalendar(presenter.startDate);
        String end = DateUtils.dateTimeFormatter.formatCalendar(presenter.endDate);
        AssignSuccessDialog infoDialog = dialog.setData(title, workcellType, start, end,
                presenter.selectedName, presenter.isSingleGroupMode, presenter.selectedCount);
        // The look-now button is offered only when the target is not a fixed group and the task is not
        // a fast assignment.
        AssignSuccessDialog resultDialog = infoDialog.setLookNowVisible(!presenter.hasFixedGroup && !presenter.isFastAssign)
                .setPushTime(presenter.getStartDateText());
        resultDialog.setListener(new AssignSuccessDialog.OnActionListener() {
            private void onCheckHomework(boolean cleared) {
                // Check-homework opens on the taskPlan tag for plan tasks and on taskSerial
                // otherwise, and this screen closes.
                CheckHomeworkActivity.startWithTag(getHostActivity(), presenter.isPlanType() ? "taskPlan" : "taskSerial");
                finish();
            }

            // On success, builds the punch-card rule dialog from the assigned detail. The time is
            // start and end joined by a dash, the shown target is the first publishTo entry, and
            // multiple is true when more than one target was selected.
            private void onDetailLoaded(AssignedWorkcellDetailResponse response, Exception exception) {
                if (ErrorHandler.handleErrorWithMessage(getHostActivity(), response, exception,
                        SkinUtils.getString(R.string.tst_q_qiu))) {
                    SWorkcellDetail workcellDetail = response.workcellDetail;
                    if (workcellDetail != null) {
                        String detailTitle = workcellDetail.title;
                        String time = workcellDetail.getDateTimeFormat(true) + "-"
                                + workcellDetail.getDateTimeFormat(false);
                        SWorkcellDetail.publishUser publisher = workcellDetail.publishUser;
                        String nickname = publisher.nickname;
                        String photourl = publisher.photourl;
                        String target = workcellDetail.publishTo.get(0);
                        boolean multiple = presenter.selectedCount > 1;
                        String snapshoturl = workcellDetail.snapshoturl;
                        eWorkcellType detailType = workcellDetail.workcellType;
                        eAssignType assignType = workcellDetail.assignType;
                        int targetCount = presenter.selectedCount;
                        PunchCardruleDialog.PunchCardInfo info = new PunchCardruleDialog.PunchCardInfo(detailTitle, time, nickname, photourl,
                                target, multiple, snapshoturl, detailType, assignType, targetCount);
                        info.setShareEnabled(true);
                        new PunchCardruleDialog(getHostActivity(), info, PunchCardruleDialog.Type.teacher).show();
                    }
                }
                // Runs on both the error and success paths, so the spinner opened in onViewRules
                // is always closed.
                dismissLoading();
            }

            @Override
            public void onViewRules() {
                showLoading();
                ServiceRegistry.commentService.getAssignedWorkcellDetail(shareId, this::onDetailLoaded);
            }

            @Override
            public void onAction(int which) {
                // Action 0 saves through ensureSaved and then finishes. Action 1 saves and then
                // opens check-homework.
                if (which == 0) {
                    presenter.ensureSaved(this::onFinish);
                } else if (which == 1) {
                    presenter.ensureSaved(this::onCheckHomework);
                } else if (which == 2) {
                    // Action 2 keeps the screen open: the presenter restores its selection for
                    // another round. Inlet or preview callers are told the result was cancelled.
                    presenter.restoreSelection();
                    refreshEndDateVisibility();
                    if (presenter.isClockInInlet || presenter.isPreview) {
                        setResult(Activity.RESULT_CANCELED);
                    }
                }
            }

            private void onFinish(boolean cleared) {
                finish();
            }
        });
        resultDialog.show();
    }

    private void onClickTaskContent(View view) {
        ClickTracker.onClick(view);

        // isFastClick drops repeated taps before any screen is opened.
        if (ClickThrottle.isFastClick(view)) return;

        // Preview opens the read-only preview flow of the workcell. Otherwise openTaskContent
        // decides whether to load, create or edit content.
        if (presenter.isPreview) {
            openWorkcell(presenter.workcell);
        } else {
            openTaskContent();
        }
    }

    private void onClickCoverAdd(View view) {
        ClickTracker.onClick(view);

        // Adding a cover and changing it share the same single-image picker.
        openMediaSelector();
    }

    private void onClickCoverEdit(View view) {
        ClickTracker.onClick(view);

        openMediaSelector();
    }

    private void onClickSave(View view) {
        ClickTracker.onClick(view);
        // Skips validateInput; all checks here are left to the presenter's validateAndAssign, and
        // no callback follows.
        presenter.validateAndAssign(null);
    }

    private void tryAssign() {
        // Nothing is sent unless the title, the target and the content checks all pass.
        if (!validateInput()) {
            return;
        }

        presenter.assignToSelection();
    }

    /**
     * Checks run in order and the first failure shows its toast: the title, then targets for the
     * current mode, then the workcell content.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(cardTitleEdit.getText().toString())) {
            ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_input_name);
            return false;
        }
        if (presenter.isSingleGroupMode && (presenter.groups == null || presenter.groups.size() == 0)) {
            ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_pls_select_class);
            return false;
        }
        if (!presenter.isSingleGroupMode && (presenter.userGroups == null || presenter.userGroups.size() == 0)) {
            ToastUtils.showToastRes(getHostActivity(), R.string.description_select_stus);
            return false;
        }
        // From a share: a workcell without a draft passes; a custom one needs validDays above 0,
        // and any other needs task settings. Not from a share: a workcell that is neither custom
        // nor normal needs task settings, and a custom or normal one needs validDays above 0. For
        // example, a normal workcell with three settings but validDays 0 is refused.
        if (presenter.workcell != null) {
            if (presenter.fromShare) {
                if (TextUtils.isEmpty(presenter.workcell.draftId)) {
                    return true;
                }
                if (presenter.workcell.checkIsCustom()) {
                    if (presenter.workcell.validDays == 0) {
                        ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_select_task_content);
                        return false;
                    }
                } else if (presenter.workcell.taskSettingsCount == 0) {
                    ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_select_task_content);
                    return false;
                }
            } else if (!presenter.workcell.checkIsCustom() && !presenter.workcell.checkIsNormal()) {
                if (presenter.workcell.taskSettingsCount == 0) {
                    ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_select_task_content);
                    return false;
                }
            } else if (presenter.workcell.validDays == 0) {
                ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_select_task_content);
                return false;
            }
            return true;
        }
        // Reached only when there is no workcell at all, which counts as no content chosen.
        ToastUtils.showToastRes(getHostActivity(), R.string.message_tst_select_task_content);
        return false;
    }

    /**
     * Header assign button. It takes the same throttled path as the in-layout assign control.
     */
    private void onClickAssign(View view) {
        ClickTracker.onClick(view);

        if (ClickThrottle.isFastClickWithin(view, 600)) return;

        tryAssign();
    }

    private void onClickSaveModelAndPublish(View view) {
        ClickTracker.onClick(view);

        if (ClickThrottle.isFastClickWithin(view, 600)) return;

        if (!validateInput()) {
            return;
        }

        // After local validation, the presenter runs its own checks. The assignment starts only if
        // onPublishConfirmed receives true.
        presenter.validateAndAssign(this::onPublishConfirmed);
    }

    private void onClickSaveTemplate(View view) {
        ClickTracker.onClick(view);

        if (ClickThrottle.isFastClickWithin(view, 600)) return;

        // Template save skips validateInput, and its completion callback does nothing.
        presenter.validateAndAssign(AssignTaskOverviewActivity::onTemplateSaved);
    }

    private void onClickConfirmShare(View view) {
        ClickTracker.onClick(view);

        if (ClickThrottle.isFastClickWithin(view, 600)) return;

        if (validateInput()) {
            // Share editing submits through submitAssign, not assignToSelection, once the same
            // input checks pass.
            presenter.submitAssign();
        }
    }

    /**
     * Callback from validateAndAssign. A false result leaves the screen unchanged.
     */
    private void onPublishConfirmed(boolean confirmed) {
        if (confirmed) {
            presenter.assignToSelection();
        }
    }

    private void onClickImmediate(View view) {
        ClickTracker.onClick(view);

        // Push-mode changes are made by the presenter. Only share-opened tasks are marked modified
        // from this click.
        presenter.switchToImmediatePush();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickFollowTask(View view) {
        ClickTracker.onClick(view);

        presenter.switchToFollowTaskPush();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickToday(View view) {
        ClickTracker.onClick(view);

        // The presenter applies today's mode. showTaskList, selectTomorrow and scrollToTop each
        // repaint the four date icons with one marked, for today, tomorrow and week respectively.
        presenter.setDayMode();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickTomorrow(View view) {
        ClickTracker.onClick(view);

        presenter.setTomorrowMode();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickWeek(View view) {
        ClickTracker.onClick(view);

        presenter.setWeekMode();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickCustomDate(View view) {
        ClickTracker.onClick(view);

        // Custom mode is painted here by selectCustomDate. It enables both time fields, refreshes
        // the bar and stores day mode 2.
        selectCustomDate();
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onClickStartTimeBtn(View view) {
        ClickTracker.onClick(view);

        showStartTimePicker();
    }

    private void onClickEndTimeBtn(View view) {
        ClickTracker.onClick(view);

        showEndTimePicker();
    }

    private void onClickHandTask(View view) {
        ClickTracker.onClick(view);
        ((AssignTaskOverviewPresenter) presenter).workcellModel = "custom";
        openTaskContent();
    }

    private void onClickFastTask(View view) {
        ClickTracker.onClick(view);
        ((AssignTaskOverviewPresenter) presenter).workcellModel = "normal";
        openTaskContent();
    }

    /**
     * The duration dialog opens unless one of three cases applies: preview, a normal workcell that
     * already has task settings, or a share-opened normal workcell with a day count.
     */
    private void onClickDuration(View view) {
        ClickTracker.onClick(view);

        if (presenter.isPreview) {
            return;
        }

        if (!TextUtils.isEmpty(((AssignTaskOverviewPresenter) presenter).workcellModel) && "normal".equalsIgnoreCase(((AssignTaskOverviewPresenter) presenter).workcellModel) && null != ((AssignTaskOverviewPresenter) presenter).workcell && ((AssignTaskOverviewPresenter) presenter).workcell.taskSettingsCount > 0) {
            return;
        }

        if (presenter.fromShare && !TextUtils.isEmpty(((AssignTaskOverviewPresenter) presenter).workcellModel) && "normal".equalsIgnoreCase(((AssignTaskOverviewPresenter) presenter).workcellModel) && null != ((AssignTaskOverviewPresenter) presenter).workcell && ((AssignTaskOverviewPresenter) presenter).workcell.days > 0) {
            return;
        }

        showDurationDialog();
    }

    /**
     * The dialog is prefilled with the current dayCount. On confirm it closes and hands the raw
     * entered text to onDurationInput, which does any parsing.
     */
    public void showDurationDialog() {
        ModifyWorkcellDaysDialog daysDialog = new ModifyWorkcellDaysDialog(getHostActivity());
        daysDialog.setDaysText(String.valueOf(((AssignTaskOverviewPresenter) presenter).dayCount));
        daysDialog.setCallback(new RenameWorkcellDialog.RenameListener() {
            @Override
            public void onConfirm(String title) {
                daysDialog.dismiss();
                AssignTaskOverviewActivity.this.presenter.onDurationInput(title);
            }

            @Override
            public void onCancel() {
                daysDialog.dismiss();
            }
        });

        daysDialog.show();
    }

    /**
     * Picks one image with the cover options. The chosen path goes to onMediaSelected for upload.
     */
    private void openMediaSelector() {
        MediaSelector.getInstance().single()
                .setOptions(MediaSelector.coverOptions())
                .pickImage(getHostActivity(), this::onMediaSelected);
    }

    /**
     * Opens the task type chooser. The chosen type creates an empty task through onTaskTypeChosen.
     */
    private void showMedialSelector() {
        TaskTypeChooser selector = new TaskTypeChooser();
        selector.show(getHostActivity(), this::onTaskTypeChosen);
    }

    /**
     * Plan tasks create the typed task through the plan helper. Other tasks add an empty task of
     * that type to the presenter.
     */
    private void onTaskTypeChosen(eTaskType type) {
        if (presenter != null) {
            if (presenter.isPlanType()) {
                presenter.getPlanHelper().createTask(type);
            } else {
                presenter.addEmptyTask(type);
            }
        }
    }

    /**
     * Read-only preview. Plan and serial types open their own flows, and serial also passes
     * whether the model is normal. A null or other type opens nothing.
     */
    private void openWorkcell(final SWorkcell workcell) {
        if (workcell.workcellType != null) {

            switch (workcell.workcellType) {
                case plan:
                    WorkcellLauncher.openPlanPreviewFlow(getHostActivity(), new HomeworkAssignHelper(), false,
                            workcell.workcellId, workcell.title, false);
                    break;
                case serial:
                    WorkcellLauncher.openWorkcellPreviewAlt(getHostActivity(), "normal".equals(workcell.workcellModel),
                            new HomeworkAssignHelper(), workcell.workcellId, workcell.title, false, false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Shows loading and uploads the chosen file. Progress reports are ignored; only the finish
     * callback matters.
     */
    private void onMediaSelected(String s) {
        getHostActivity().showLoadingOnUi();

        ServiceRegistry.uploadService.uploadImage(s, AssignTaskOverviewActivity::onUploadProgress, this::onCoverUploaded);
    }

    /**
     * On success the new URL is stored as the cover and shown, and the task is marked modified. On
     * failure a retry-later toast appears and the cover is unchanged.
     */
    private void onCoverUploaded(boolean success, String url) {
        getHostActivity().dismissLoading();
        if (success) {
            presenter.markModified();
            presenter.setSnapshotUrl(url, true);
            showNotice(false, url);
        } else {
            getHostActivity().dismissLoading();
            ToastUtils.showToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_pic_upload_fail_try_later));
        }
    }

    private static void onUploadProgress(String str, long j, long j2) {
    }

    /**
     * Views are looked up first because the GroupWorkcellView callbacks that initDefaults and
     * refreshView may trigger write into these fields, many without null checks. Listeners are
     * bound after the presenter has filled the inputs.
     */
    private void initView() {
        // Serial tasks have hand and fast content buttons; plan tasks have date-mode tabs. Only
        // one set is found, and the other stays null.
        if (!presenter.isPlanType()) {
            findHandTabViews();
        } else {
            findDateTabViews();
        }

        selectTaskContentText = (TextView) findView2(R.id.btn_select_task_content);
        selectTaskContentText.setTextColor(SkinUtils.getColor(R.color.ls_color_white));

        selectedContentLayout = findView2(R.id.layout_selected_content);
        selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        addContentIcon = (ImageView) findView2(R.id.iv_add_task_content);
        editContentIcon = (ImageView) findView2(R.id.iv_edit_task_content);
        previewContentIcon = (ImageView) findView2(R.id.iv_preview_content);
        assignButton = findView2(R.id.btn_assign);
        saveButton = findView2(R.id.btn_save);
        coverImage = (RoundImageView) findView2(R.id.iv_cover);
        coverEditLayout = (AutoShadowLayout) findView2(R.id.edit_cover);
        coverAddIcon = (ImageView) findView2(R.id.course_cover_add);

        cardTitleEdit = (EditText) findView2(R.id.card_title_edit);
        cardDaysText = (TextView) findView2(R.id.card_days_num_edit);
        startTimeText = (ColorFilterTextView) findView2(R.id.tv_start_btn_text);
        endTimeText = (ColorFilterTextView) findView2(R.id.tv_end_text);
        taskDurationText = (TextView) findView2(R.id.tv_task_duration);

        enableStateSwitch = (Switch) findView2(R.id.switch_enable_state);
        autoCheckSwitch = (Switch) findView2(R.id.switch_auto_check);
        aiCommentSwitch = (Switch) findView2(R.id.switch_ai_comment);

        groupClassLayout = (AutoLinearLayout) findView2(R.id.rb_group_class);
        classIcon = (ImageView) findView2(R.id.iv_class);
        groupStuLayout = (AutoLinearLayout) findView2(R.id.rb_group_stu);
        stuIcon = (ImageView) findView2(R.id.iv_stu);

        selectTargetLayout = findView2(R.id.layout_select_target);
        selectTargetLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));

        selectTargetText = (TextView) findView2(R.id.tv_select);
        selectTargetText.setTextColor(SkinUtils.getColor(R.color.ls_color_white));
        addTargetIcon = (ImageView) findView2(R.id.iv_add_target);
        editTargetIcon = (ImageView) findView2(R.id.iv_edit_target);

        immediateLayout = findView2(R.id.rb_group_immediately);
        followTaskLayout = findView2(R.id.rb_group_follow_task);
        immediateIcon = (ImageView) findView2(R.id.iv_immediately);
        followTaskIcon = (ImageView) findView2(R.id.iv_follow_task);

        explainEdit = (EditText) findView2(R.id.card_explain_edit);
        noteEdit = (EditText) findView2(R.id.note_info_et);
        findView2(R.id.layout_note).setVisibility(presenter.fromShare ? View.GONE : View.VISIBLE);

        createNewView = findView2(R.id.create_new);

        // If fromShare is true, disable selection layouts
        if (presenter.fromShare) {
            groupClassLayout.setEnabled(false);
            groupClassLayout.setAlpha(0.5f);

            groupStuLayout.setEnabled(false);
            groupStuLayout.setAlpha(0.5f);

            selectTargetLayout.setEnabled(false);
            selectTargetLayout.setAlpha(0.5f);
        }

        presenter.initDefaults();

        presenter.refreshView();

        bindListeners();

        // A plan task with no workcell yet fetches it first, and the task type chooser opens when
        // it arrives.
        if (null == presenter.workcell && presenter.isPlanType()) {
            presenter.updateWorkcell(this::onPlanDetailLoaded);
        }
    }

    private void findDateTabViews() {
        todayIcon = (ImageView) findView2(R.id.iv_today);
        tomorrowIcon = (ImageView) findView2(R.id.iv_tomarrow);
        weekIcon = (ImageView) findView2(R.id.iv_week);
        customIcon = (ImageView) findView2(R.id.iv_custom);
        todayLayout = (AutoLinearLayout) findView2(R.id.rb_today);
        tomorrowLayout = (AutoLinearLayout) findView2(R.id.rb_tomarrow);
        weekLayout = (AutoLinearLayout) findView2(R.id.rb_week);
        customLayout = (AutoLinearLayout) findView2(R.id.rb_custom);
    }

    /**
     * The fast button is hidden when the configured subject model is a DanceSubjectModel.
     * refreshContentButtons applies the same rule.
     */
    private void findHandTabViews() {
        handBtn = findView2(R.id.hand_btn);
        handBtn.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        fastBtn = findView2(R.id.fast_btn);
        fastBtn.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
        fastBtn.setVisibility(AppBootstrap.subjectModelConfig instanceof DanceSubjectModel ? View.GONE : View.VISIBLE);
    }

    /**
     * Both load callbacks ignore the response and simply open the task type chooser.
     */
    private void onPlanDetailLoaded(WorkcellResponse workcellResponse) {
        showMedialSelector();
    }

    private void onPlanWorkcellLoaded(WorkcellResponse workcellResponse) {
        showMedialSelector();
    }

    /**
     * Binds the plan date tabs. Each is checked for null, since the serial layout never finds
     * them.
     */
    private void bindFastTabListeners() {
        if (todayLayout != null) {
            todayLayout.setOnClickListener(this::onClickToday);
        }
        if (tomorrowLayout != null) {
            tomorrowLayout.setOnClickListener(this::onClickTomorrow);
        }
        if (weekLayout != null) {
            weekLayout.setOnClickListener(this::onClickWeek);
        }
        if (customLayout != null) {
            customLayout.setOnClickListener(this::onClickCustomDate);
        }
    }

    /**
     * The duration click is bound only here, that is, only for serial tasks.
     */
    private void bindHandTabListeners() {
        if (handBtn != null) {
            handBtn.setOnClickListener(this::onClickHandTask);
        }
        if (fastBtn != null) {
            fastBtn.setOnClickListener(this::onClickFastTask);
        }
        cardDaysText.setOnClickListener(this::onClickDuration);
    }

    private void bindListeners() {

        if (!presenter.isPlanType()) {
            bindHandTabListeners();
        } else {
            bindFastTabListeners();
        }

        immediateLayout.setOnClickListener(this::onClickImmediate);
        followTaskLayout.setOnClickListener(this::onClickFollowTask);

        // Title input is capped at 200 characters with a limit hint. The limit callback does
        // nothing.
        EditTextLimiter.forEditText(cardTitleEdit)
                .setLimitHint("字数不可超过200哦~")
                .setMaxLength(200, AssignTaskOverviewActivity::onTitleLimitChanged);

        cardTitleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Any change marks the task modified and copies the title to the presenter. This
            // includes setText from updateTitle and showError, since a TextWatcher also fires for
            // changes made in code.
            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    presenter.setTitle(cardTitleEdit.getText().toString(), false);
                }
            }
        });

        EditTextLimiter.forEditText(explainEdit)
                .setLimitHint("字数不可超过300哦~")
                .setMaxLength(300, AssignTaskOverviewActivity::onDescLimitChanged);

        explainEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            // Description changes are handled like the title: every change marks the task modified
            // and copies the text.
            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    presenter.setDesc(s.toString(), false);
                }
            }
        });

        EditTextLimiter.forEditText(noteEdit)
                .setLimitHint("字数不可超过100哦~")
                .setMaxLength(100, AssignTaskOverviewActivity::onNoteLimitChanged);

        noteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Remark changes mark the task modified and copy the text to the presenter as the
            // remark.
            @Override
            public void afterTextChanged(Editable s) {
                if (presenter != null) {
                    presenter.markModified();
                    presenter.setRemark(s.toString(), false);
                }
            }
        });

        // Results under ids 144 and 143 deliver class lists and user groups. The handlers update
        // the presenter and any open list dialog.
        registerCallback(144, this::onGroupListChanged);
        registerCallback(143, this::onUserListChanged);

        assignButton.setOnClickListener(this::onClickAssignButton);
        startTimeText.setOnClickListener(this::onClickStartTimeBtn);
        endTimeText.setOnClickListener(this::onClickEndTimeBtn);
        selectTargetLayout.setOnClickListener(this::onClickSelectTarget);

        groupClassLayout.setOnClickListener(this::onClickGroupClass);
        groupStuLayout.setOnClickListener(this::onClickGroupStu);

        selectedContentLayout.setOnClickListener(this::onClickTaskContent);

        coverAddIcon.setOnClickListener(this::onClickCoverAdd);
        coverEditLayout.setOnClickListener(this::onClickCoverEdit);

        saveButton.setOnClickListener(this::onClickSave);

        // Sets the initial visibility of the create-new entry after all listeners are in place.
        refreshEndDateVisibility();

        // Create New
        createNewView.setOnClickListener(this::onClickCreateNew);
    }

    /**
     * Builds the header from headerTitle, which onCreate must set first. A share gets a single
     * confirm button. Otherwise there are a hidden template button, the assign text button and a
     * hidden save-and-publish button.
     */
    private void initBottomBar() {
        HeaderBaseView headerBarTitle = new HeaderBarTitle(headerTitle);
        setHeaderWithBinder(headerBarTitle);

        if (presenter.fromShare) {
            headerBarTitle.addButton(R.string.button_q_ding).setOnClickListener(this::onClickConfirmShare);
        } else {
            saveTemplateButton = headerBarTitle.addButton(R.string.btn_save_template);
            saveTemplateButton.setVisibility(View.GONE);
            saveTemplateButton.setOnClickListener(this::onClickSaveTemplate);
            headerBarTitle.addTextButton(presenter.getAssignButtonText(), 0).setOnClickListener(this::onClickAssign);
            saveModelButton = headerBarTitle.addButton(R.string.button_save_model_and_publish);
            saveModelButton.setVisibility(View.GONE);
            saveModelButton.setOnClickListener(this::onClickSaveModelAndPublish);
        }
    }

    /**
     * Composed in onCreate before initBottomBar reads it.
     */
    String headerTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is read before anything else, because isPlanType and fromShare choose the
        // layout, the title and the header buttons.
        presenter.loadFromIntent(getIntent());

        setContentLayoutWithMargins(presenter.isPlanType() ? R.layout.activity_publish_tasks_plan : R.layout.activity_publish_tasks_serial, 0, 0, 0, SizeUtils.scaleHeight(20));

        if (presenter.isPlanType()) {
            // The title is the plan suffix after either the edit prefix for shares or the assign
            // prefix. Serial tasks use either edit plus their own suffix or one fixed title.
            headerTitle = (presenter.fromShare ? SkinUtils.getString(R.string.button_b_ji_bian) : SkinUtils.getString(R.string.description_assign)) + SkinUtils.getString(R.string.title_stzy);
        } else {
            headerTitle = (presenter.fromShare ? SkinUtils.getString(R.string.button_b_ji_bian) + SkinUtils.getString(R.string.description_dklx) : SkinUtils.getString(R.string.title_bzdkrw));
        }

        initBottomBar();

        initView();

        // onViewReady is an empty hook here, called after the views are ready.
        onViewReady();
    }

    @Override
    protected AssignTaskOverviewPresenter createPresenter() {
        return new AssignTaskOverviewPresenter(this.getHostActivity());
    }

    /**
     * Shared mode leaves at once. With unsaved changes a confirm dialog appears, and on confirm
     * the task is saved before leaving. With no changes, ensureSaved still runs before the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (presenter != null && presenter.isSharedMode()) {
            super.onBackPressed();
        } else if (presenter != null && presenter.getModified()) {
            MessageDialog.showTwoButtons(getHostActivity(),
                    SkinUtils.getString(R.string.title_qxdj),
                    SkinUtils.getString(R.string.message_alt_creat_work_back),
                    SkinUtils.getString(R.string.cancel), AssignTaskOverviewActivity::onBackCancel,
                    SkinUtils.getString(R.string.button_q_ding), this::onBackConfirm);
        } else if (presenter != null) {
            presenter.ensureSaved(this::onBackSaved);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancelling the back dialog keeps the screen open with its edits.
     */
    private static void onBackCancel(View v) {}

    private void onBackConfirm(View v) {
        presenter.ensureSaved(this::onBackDraftCleared);
    }

    /**
     * Both save callbacks leave through the base back handling, whatever the success flag.
     */
    private void onBackDraftCleared(boolean success) {
        super.onBackPressed();
    }

    private void onBackSaved(boolean success) {
        super.onBackPressed();
    }

    @Override
    public void updateBottomBar() {
        // The pattern uses the default locale each time it runs.
        DateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        if (this.presenter.startDate != null) {
            startTimeText.setText(fmt.format(this.presenter.startDate.getTime()));
        }
        if (this.presenter.endDate != null) {
            endTimeText.setText(fmt.format(this.presenter.endDate.getTime()));
        }
        // Counts days inclusively from the two dates: a start on the 1st and an end on the 3rd
        // gives daysBetween 2, plus 1, so 3. If either date is missing, dayCount is used.
        if (taskDurationText != null) {
            int days;
            if (presenter.startDate != null && presenter.endDate != null) {
                days = DateUtils.dateOnlyFormatter.daysBetween(
                        DateUtils.dateOnlyFormatter.formatCalendar(presenter.startDate),
                        DateUtils.dateOnlyFormatter.formatCalendar(presenter.endDate)) + 1;
            } else {
                days = this.presenter.dayCount;
            }
            String str = String.format(SkinUtils.getString(R.string.description_current_task_x_days), days);
            // Colors the day number inside the formatted text with the theme blue, so for 7 days
            // the 7 stands out.
            SpannableString spanned = SpanHelper.colorFirst(str, String.valueOf(days), SkinUtils.getColor(R.color.ls_color_theme_blue));
            taskDurationText.setText(spanned);
        }
    }

    /**
     * Wraps the picked date in a Calendar and hands it to presenter.setEndDate. The serial custom
     * end-date picker uses it.
     */
    private void applyStartDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(AppRuntime.instance.clock.now());

        c.setTime(date);
        presenter.setEndDate(c);
    }

    private void showStartTimePicker() {
        // Requires a start date in the presenter, since its hour and minute preselect the picker.
        Calendar cl = presenter.startDate;
        if (timePicker == null) {
            initTimePicker();
        }
        // The confirm listener is swapped to the start handler before every show, since the dialog
        // is shared with the end picker.
        timePicker.setListener((CalendarPickerDialog.OnPickerConfirmListener<Integer, NumberPickerItem>) this::onStartTimePicked);
        timePicker.setSelectedYearMonth(cl.get(Calendar.HOUR_OF_DAY), cl.get(Calendar.MINUTE));
        // The current start day is the only marked day and is also the calendar's shown date.
        HashSet<String> signRecords = new HashSet<>();
        String startDate = DateUtils.dateOnlyFormatter.formatCalendar(cl);
        signRecords.add(startDate);
        timePicker.setSignRecords(signRecords);
        timePicker.setCalendarDate(startDate);
        timePicker.show(true);
    }

    private void showEndTimePicker() {
        // Serial custom tasks pick only an end date with the plain date picker. All others pick a
        // day and time with the shared picker.
        if (presenter.isSerialCustom()) {
            DatePickerDialogs.showDatePicker(getHostActivity(), "", 1, 0, presenter.endDate, this::onEndDatePicked);
            return;
        }
        Calendar cl = presenter.endDate;
        if (timePicker == null) {
            initTimePicker();
        }
        // The shared picker is pointed at the end handler, with the current end's hour, minute and
        // day preselected.
        timePicker.setListener((CalendarPickerDialog.OnPickerConfirmListener<Integer, NumberPickerItem>) this::onPlanTimePicked);
        timePicker.setSelectedYearMonth(cl.get(Calendar.HOUR_OF_DAY), cl.get(Calendar.MINUTE));
        HashSet<String> signRecords = new HashSet<>();
        String endDate = DateUtils.dateOnlyFormatter.formatCalendar(cl);
        signRecords.add(endDate);
        timePicker.setSignRecords(signRecords);
        timePicker.setCalendarDate(endDate);
        timePicker.show(true);
    }

    private void onEndDatePicked(Date date, View view) {
        // The picked date becomes the end date; share-opened tasks are also marked modified.
        applyStartDate(date);
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    private void onStartTimePicked(HashSet set, NumberPickerItem numberPickerItem, NumberPickerItem numberPickerItem2, NumberPickerItem numberPickerItem3, View view) {
        Calendar startDate = Calendar.getInstance();
        startDate.setTimeInMillis(AppRuntime.instance.clock.now());
        // Uses the picked day in yyyy-MM-dd form, or today when no day was marked.
        if (set.size() > 0) {
            String date = (String) set.iterator().next();
            startDate.setTime(DateUtils.parseDate(date, "yyyy-MM-dd"));
        }
        // Calendar field 11 is HOUR_OF_DAY and 12 is MINUTE, so the picked hour and minute replace
        // those of the chosen day.
        startDate.set(11, numberPickerItem.getValue());
        startDate.set(12, numberPickerItem2.getValue());

        Calendar curDate = Calendar.getInstance();
        curDate.setTimeInMillis(AppRuntime.instance.clock.now());
        long diff = startDate.getTimeInMillis() - curDate.getTimeInMillis();
        // Integer division truncates toward zero, so only a start at least 24 hours before now
        // gives a negative count and is refused. A start one hour ago gives 0 and is accepted.
        long days = diff / (1000 * 60 * 60 * 24);

        if (days < 0) {
            ToastUtils.makeToast(getHostActivity(), SkinUtils.getString(R.string.message_tst_start_must_later_current_again), Toast.LENGTH_SHORT).show();
            return;
        }

        presenter.startDate = startDate;
        // The end is offset dayCount minus 1 from the start, so a 7-day task passes 6. This
        // matches the inclusive count in updateBottomBar.
        presenter.endDate = presenter.computeEndDate(presenter.startDate, this.presenter.dayCount - 1);

        // Picking a time switches the screen to custom date mode, which also refreshes the bar
        // text.
        selectCustomDate();

        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    /**
     * Builds the day and time like the start handler but does no past check, then stores the
     * result as the end date.
     */
    private void onPlanTimePicked(HashSet set, NumberPickerItem numberPickerItem, NumberPickerItem numberPickerItem2, NumberPickerItem numberPickerItem3, View view) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(AppRuntime.instance.clock.now());
        if (set.size() > 0) {
            String date = (String) set.iterator().next();
            calendar.setTime(DateUtils.parseDate(date, "yyyy-MM-dd"));
        }
        calendar.set(11, numberPickerItem.getValue());
        calendar.set(12, numberPickerItem2.getValue());

        presenter.setEndDate(calendar);
        if (presenter.fromShare) {
            presenter.markModified();
        }
    }

    /**
     * Builds the shared picker once. Its columns are hours 0 to 23 and minutes 0 to 59 with unit
     * labels, and the third column is null. setOnlySelectOnce limits the calendar to one marked
     * day.
     */
    private void initTimePicker() {
        timePicker = new CalendarPickerDialog.Builder<>(this.getHostActivity(), null)
                .setOutsideCancelable(false)
                .setDialogMode(true)
                .setTextSize(ViewStyleHelper.getDimenSize(this.getHostActivity(), R.dimen.text_content_normal_font))
                .setCyclic(false)
                .setDividerType(WheelView.DividerType.PARCEL)
                .setDividerColor(Color.parseColor("#FFF4F4F5"))
                .setLineSpacing(SizeUtils.scaleWidth(15))
                .setTitleSize(R.dimen.text_button_normal_font)
                .setTitleColor(ViewStyleHelper.getColorValue(this.getHostActivity(), R.color.ls_color_black))
                .setTitleText(SkinUtils.getString(R.string.title_xzsj))
                .setMonthRange(0, 0)
                .build();

        ArrayList<NumberPickerItem> hours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            hours.add(new NumberPickerItem(i, SkinUtils.getString(R.string.description_shi_hour)));
        }
        ArrayList<NumberPickerItem> minutes = new ArrayList<>();
        for (int j = 0; j <= 59; j++) {
            minutes.add(new NumberPickerItem(j, SkinUtils.getString(R.string.description_minute)));
        }
        timePicker.setOptionsData(hours, minutes, null);
        timePicker.setOnlySelectOnce(true);
    }

    public void openTaskContent() {
        // Plan tasks take one of four routes. With no workcell, it is loaded and then the type
        // chooser opens. If content has not been created, the chooser opens. A share without a
        // draft gets a draft first. Otherwise the content editor opens.
        if (presenter.isPlanType()) {
            if (presenter.workcell == null) {
                presenter.updateWorkcell(this::onPlanWorkcellLoaded);
            } else if (!presenter.contentCreated) {
                showMedialSelector();
            } else if (presenter.fromShare && TextUtils.isEmpty(presenter.workcell.draftId)) {
                // The draft is created from the share id, and the editor opens only when a
                // non-empty id comes back.
                presenter.createDraft(((SWorkcellArgu) presenter.workcell).shareId, this::onDraftShareIdReady);
            } else {
                openWorkcell(eTaskType.read, presenter.workcell);
            }
        } else {
            // Serial tasks: a missing workcell is loaded first, and missing content is created
            // first. Both then pick a chooser based on whether the workcell is normal.
            if (presenter.workcell == null) {
                presenter.updateWorkcell(this::onSerialWorkcellLoaded);
            } else if (!presenter.contentCreated) {
                presenter.createWorkcell(this::onSerialWorkcellCreated);
            } else if (presenter.fromShare) {
                // A share without a draft gets one created. Its callback checks the valid days and
                // then opens the editor.
                if (TextUtils.isEmpty(presenter.workcell.draftId)) {
                    presenter.createDraft(((SWorkcellArgu) presenter.workcell).shareId, this::onShareDraftLoaded);
                    return;
                }
                // With a draft present, the valid days are checked and the editor opens whatever
                // the success flag.
                presenter.checkValidDays(this::onDraftPrepared);
            } else {
                openWorkcell(eTaskType.read, presenter.workcell);
            }
        }
    }

    private void onSerialWorkcellLoaded(WorkcellResponse response) {
        // Normal workcells use the presenter's type chooser; others use this screen's task type
        // chooser.
        if (presenter.workcell.checkIsNormal()) {
            presenter.showTypeChooser();
        } else {
            showMedialSelector();
        }
    }

    private void onSerialWorkcellCreated(WorkcellResponse response) {
        if (presenter.workcell.checkIsNormal()) {
            presenter.showTypeChooser();
        } else {
            showMedialSelector();
        }
    }

    private void refreshEndDateVisibility() {
        // Visible only outside preview once the presenter reports the selection done. Every reset
        // and restore path calls this again.
        createNewView.setVisibility(!presenter.isPreview && presenter.isSelectionDone() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideLoading() {
        SkinUtils.setImageRes(classIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(stuIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void showStudentTargetSelected() {
        SkinUtils.setImageRes(classIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(stuIcon, R.drawable.icon_course_selected);
    }

    @Override
    public void showTab(int i) {
        // A positive value means the content is filled, and the task is marked modified.
        refreshContentState(i > 0, true);
    }

    @Override
    public void loadTaskSettings() {
        // Marks follow-task push as selected and immediate as not; showFooter does the opposite.
        SkinUtils.setImageRes(followTaskIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(immediateIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void showSubtitle(String s) {
        if (cardDaysText != null) {
            cardDaysText.setText(s);
        }
    }

    @Override
    public void showToast3(String s) {
        if (explainEdit != null) {
            explainEdit.setText(s);
        }
    }

    @Override
    public void scrollToTop() {
        SkinUtils.setImageRes(todayIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(tomorrowIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(weekIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(customIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void setNoteText(String s) {
        if (noteEdit != null) {
            noteEdit.setText(s);
        }
    }

    @Override
    public String getGroupName() {
        // Returns the description text, or null before the view exists.
        return explainEdit != null ? explainEdit.getText().toString() : null;
    }

    @Override
    public String getTitleText() {
        return cardTitleEdit != null ? cardTitleEdit.getText().toString() : null;
    }

    /**
     * Failure row for a class: the class name with the assign-failed suffix, and the reason after
     * its prefix.
     */
    private static void bindGroupFailItem(ViewHolderBase holder, int position, FailItem group) {
        TextView name = holder.itemView.findViewById(R.id.text_name);
        name.setText(group.mName + SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
        TextView reason = holder.itemView.findViewById(R.id.text_reson);
        reason.setText(SkinUtils.getString(R.string.description_failed_reason_sub) + group.mReson);
    }

    @Override
    public boolean isOffline() {
        // Each flag reads false while its switch is missing, and otherwise follows the switch.
        return enableStateSwitch != null && enableStateSwitch.isChecked();
    }

    @Override
    public boolean isLoaded() {
        return autoCheckSwitch != null && autoCheckSwitch.isChecked();
    }

    @Override
    public boolean isEditing() {
        return aiCommentSwitch != null && aiCommentSwitch.isChecked();
    }

    @Override
    public void openWorkcell(eTaskType taskType, SWorkcell workcell) {

        // Custom workcells are edited in place: the passed object takes the presenter's title, or
        // keeps its own when that is empty, plus the description and cover. Callers pass
        // presenter.workcell, so the presenter's own object changes.
        if (workcell.checkIsCustom()) {

            workcell.title = (TextUtils.isEmpty(presenter.taskTitle)) ? workcell.title : presenter.taskTitle;
            workcell.desc = presenter.desc;
            workcell.snapshotUrl = presenter.snapshotUrl;

            if (presenter.fromShare) {
                // The cast requires a share-opened workcell to be an SWorkcellArgu.
                workcell.shareId = ((SWorkcellArgu) presenter.workcell).shareId;
                workcell.draftId = presenter.workcell.draftId;
            }

            // The hand editor also gets the edit permission and the selected template. Its result
            // returns through onCreateCardResult.
            CreateCardByHandActivityNew_H.startEditActivity(getHostActivity(), null, workcell,
                    taskType, 1, presenter.canEdit,
                    presenter.getSelectedTemplate(),
                    (result, intent) -> onCreateCardResult(result, intent));
        } else {

            // Other models get a fresh argument object with the same title rule, the type and
            // model, and whether the title was customised. The result returns through
            // onEditTaskResult.
            SWorkcellArgu workcellArgu = new SWorkcellArgu();
            workcellArgu.workcellId = workcell.workcellId;
            workcellArgu.title = (TextUtils.isEmpty(presenter.taskTitle)) ? workcell.title : presenter.taskTitle;
            workcellArgu.desc = presenter.desc;
            workcellArgu.snapshotUrl = presenter.snapshotUrl;
            workcellArgu.workcellType = workcell.workcellType;
            workcellArgu.workcellModel = workcell.workcellModel;
            workcellArgu.hasModifyTitle = presenter.hasCustomTitle;

            if (presenter.fromShare) {
                workcellArgu.shareId = ((SWorkcellArgu) presenter.workcell).shareId;
                workcellArgu.draftId = presenter.workcell.draftId;
            }

            EditTaskActivityNew_H.startWithArgu(getHostActivity(), workcellArgu, (result, intent) -> onEditTaskResult(result, intent));
        }
    }

    @Override
    public void scrollTo(int i) {
        // Sets the end text background to the drawable id given.
        SkinUtils.setViewBackgroundDrawable(endTimeText, i);
    }

    @Override
    public void setEndTimeEnabled(boolean enabled) {
        endTimeText.setEnabled(enabled);
    }

    @Override
    public void showNotice(boolean success, String coverUrl) {
        // The success flag is not read; any call shows the cover and its edit control, with a
        // placeholder while loading.
        coverImage.setVisibility(View.VISIBLE);
        coverEditLayout.setVisibility(View.VISIBLE);
        ImageUtils.loadImageWithPlaceholder(coverUrl, 0, R.drawable.ls_check_in_activity_cover, coverImage, getHostActivity());
    }

    @Override
    public void finishWithResult(boolean success) {
        // Any failure reports RESULT_FIRST_USER instead of RESULT_CANCELED before finishing.
        setResult(success ? Activity.RESULT_OK : Activity.RESULT_FIRST_USER);
        finish();
    }

    @Override
    public void showTaskList() {
        SkinUtils.setImageRes(todayIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(tomorrowIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(weekIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(customIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void refreshContentButtons() {
        // Plan layouts have no hand or fast buttons, so nothing is done for them.
        if (presenter.isPlanType()) {
            return;
        }
        // Before content exists the hand and fast buttons show, with fast still hidden for a
        // DanceSubjectModel. Afterwards both are hidden and the content entry shows.
        if (!presenter.contentCreated) {
            handBtn.setVisibility(View.VISIBLE);
            fastBtn.setVisibility(AppBootstrap.subjectModelConfig instanceof DanceSubjectModel ? View.GONE : View.VISIBLE);
            selectedContentLayout.setVisibility(View.GONE);
        } else {
            handBtn.setVisibility(View.GONE);
            fastBtn.setVisibility(View.GONE);
            selectedContentLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshSelection(boolean markModified) {

        // Counts as filled when the workcell has task settings, or when a share-opened workcell
        // has a day count.
        boolean isShowSelectedContent = presenter.workcell != null && (presenter.workcell.taskSettingsCount > 0 || (presenter.fromShare && presenter.workcell.days > 0));
        refreshContentState(isShowSelectedContent, markModified);
    }

    private void onEditTaskResult(int result, Intent intent) {
        // Only RESULT_OK applies the edit; any other result leaves the content and workcell as
        // they were.
        if (result == Activity.RESULT_OK) {
            ((AssignTaskOverviewPresenter) presenter).contentCreated = true;
            refreshContentButtons();

            SWorkcell sworkcell = AppUtils.getJsonExtraByClass(intent, SWorkcell.class);
            // The share and draft ids are read from the current presenter workcell before
            // setWorkcell replaces it. The settings count is recomputed from the returned list,
            // with 0 when the list is null.
            if (((AssignTaskOverviewPresenter) this.presenter).fromShare) {
                sworkcell.shareId = ((SWorkcellArgu) ((AssignTaskOverviewPresenter) this.presenter).workcell).shareId;
                sworkcell.draftId = ((AssignTaskOverviewPresenter) this.presenter).workcell.draftId;
                List<STaskSetting> taskSettings = sworkcell.taskSettings;
                sworkcell.taskSettingsCount = taskSettings == null ? 0 : taskSettings.size();
            }
            this.presenter.setWorkcell(sworkcell);
        }
    }

    private void onCreateCardResult(int result, Intent intent) {

        if (result == Activity.RESULT_OK) {
            ((AssignTaskOverviewPresenter) presenter).contentCreated = true;
            refreshContentButtons();

            // Falls back to the current dayCount when the editor returns no duration.
            int days = intent.getIntExtra("extra_workcell_duration", ((AssignTaskOverviewPresenter) presenter).dayCount);
            presenter.setDuration(days);
            presenter.loadValidDays();

            STaskSetting taskSettingLast = (STaskSetting) intent.getSerializableExtra("key_task_setting_last");
            // The last task setting is stored only for serial tasks and only when it passes its
            // own check.
            if (((AssignTaskOverviewPresenter) presenter).workcell.checkIsSerialTask() && taskSettingLast != null && taskSettingLast.checkSTaskSettingLast()) {
                ((AssignTaskOverviewPresenter) presenter).workcell.setTaskSettingLast(taskSettingLast);
            }

            Bundle taskBooks = intent.getBundleExtra("task_selected_books");
            // The selected books are kept as the template and passed back into the editor on the
            // next open.
            presenter.setSelectedTemplate(TaskHeaderCache.fromBundle(taskBooks));
        }
    }

    @Override
    public void setButtons(boolean clause, boolean state, boolean ai_switch) {
        if (enableStateSwitch != null) enableStateSwitch.setChecked(clause);
        if (autoCheckSwitch != null) autoCheckSwitch.setChecked(state);
        if (aiCommentSwitch != null) aiCommentSwitch.setChecked(ai_switch);
    }

    /**
     * Reveals all three save controls. The two header buttons are created only when the task is
     * not from a share.
     */
    @Override
    public void showLoading5() {
        saveButton.setVisibility(View.VISIBLE);
        saveTemplateButton.setVisibility(View.VISIBLE);
        saveModelButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void selectTomorrow() {
        SkinUtils.setImageRes(todayIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(tomorrowIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(weekIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(customIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void selectCustomDate() {
        SkinUtils.setImageRes(todayIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(tomorrowIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(weekIcon, R.drawable.ls_alone_select_n);
        SkinUtils.setImageRes(customIcon, R.drawable.icon_course_selected);
        endTimeText.setEnabled(true);
        SkinUtils.setViewBackgroundDrawable(endTimeText, R.drawable.edit_box_bg2);
        startTimeText.setEnabled(true);
        SkinUtils.setViewBackgroundDrawable(startTimeText, R.drawable.edit_box_bg2);
        updateBottomBar();
        // Stores day mode 2 for custom after refreshing the bar.
        presenter.saveDayMode(2);
    }

    @Override
    public void showHint(String str) {
        // With no selection, the entry shows the add look. Otherwise it shows the edit look, with
        // the edit icon hidden for fixed groups and shares.
        if (presenter.selectedCount == 0) {
            addTargetIcon.setVisibility(View.VISIBLE);
            editTargetIcon.setVisibility(View.GONE);
            selectTargetLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
            SkinUtils.setTextColor(selectTargetText, R.color.ls_color_white);
        } else {
            addTargetIcon.setVisibility(View.GONE);
            editTargetIcon.setVisibility(presenter.hasFixedGroup || presenter.fromShare ? View.GONE : View.VISIBLE);
            SkinUtils.setViewBackground(selectTargetLayout, R.drawable.edit_box_bg2);
            SkinUtils.setTextColor(selectTargetText, R.color.ls_color_theme);
        }
        selectTargetText.setText(str);
    }

    @Override
    public void showUserList(GroupUserListMode groupUserListMode, SGroupWorkcellArguV2 assignment) {

        // The three switches are copied into the request and saved as the presenter's options. The
        // reply then goes to onUserGroupAssigned together with this user group.
        assignment.hasSupportLateTask = isOffline();
        assignment.autoCheck = isLoaded();
        assignment.autoEvaluate = isEditing();
        presenter.saveAssignOptions(assignment.hasSupportLateTask, assignment.autoCheck, assignment.autoEvaluate);

        ServiceRegistry.commentService.saveGroupWorkcellAssigned(assignment,
                (response, exception) ->
                {
                    onUserGroupAssigned(groupUserListMode, response, exception);
                }
        );
    }

    @Override
    public void showGroupInfo(SGroupInfo groupInfo, SGroupWorkcellArguV2 assignment) {

        // Same option copy for a class. The reply goes to onGroupAssigned with this class.
        assignment.hasSupportLateTask = isOffline();
        assignment.autoCheck = isLoaded();
        assignment.autoEvaluate = isEditing();
        presenter.saveAssignOptions(assignment.hasSupportLateTask, assignment.autoCheck, assignment.autoEvaluate);

        ServiceRegistry.commentService.saveGroupWorkcellAssigned(assignment,
                (response, exception) -> onGroupAssigned(groupInfo, response, exception));
    }

    @Override
    public void showFooter() {
        SkinUtils.setImageRes(immediateIcon, R.drawable.icon_course_selected);
        SkinUtils.setImageRes(followTaskIcon, R.drawable.ls_alone_select_n);
    }

    @Override
    public void showError(String str) {
        // Writes the text into the title input, which also marks the task modified through the
        // title watcher.
        cardTitleEdit.setText(str);
    }

    /**
     * The target control can be changed again unless the task is shared or its group is fixed.
     */
    @Override
    public void refreshSelectedView() {
        selectTargetLayout.setEnabled(!presenter.fromShare && !presenter.hasFixedGroup);
    }

    @Override
    public void showDayCountInput() {
        if (cardDaysText != null) {
            cardDaysText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDateModes(boolean visible) {
        // Null tabs are skipped, so this is safe to call in the serial layout.
        int visibility = visible ? View.VISIBLE : View.GONE;
        for (View tab : new View[]{todayLayout, tomorrowLayout, weekLayout, customLayout}) {
            if (tab != null) {
                tab.setVisibility(visibility);
            }
        }
    }

    /**
     * Title, description and cover can be edited only in edit mode; a shared task keeps them.
     */
    @Override
    public void setEditMode(boolean editMode) {
        cardTitleEdit.setEnabled(editMode);
        explainEdit.setEnabled(editMode);
        coverEditLayout.setEnabled(editMode);
    }

    /**
     * No content is chosen yet: the content entry shows its add state.
     */
    @Override
    public void clearSelection() {
        refreshContentState(false, false);
        refreshContentButtons();
    }

    @Override
    public void showEmpty() {
        // Unlike clearSelection, this resets only the content entry and leaves the hand and fast
        // buttons alone.
        refreshContentState(false, false);
    }

    @Override
    public void reload() {
        presenter.refreshView();
    }

    @Override
    public void updateTitle() {
        // Writing the title triggers the watcher, which marks the task modified and sends the
        // title back to the presenter.
        cardTitleEdit.setText(presenter.taskTitle);
    }

    @Override
    public String getGroupId() {
        return presenter.groupInfo != null ? presenter.groupInfo.id : null;
    }

    /**
     * Whether a new task may be started from this screen.
     */
    @Override
    public void setRefreshable(boolean refreshable) {
        createNewView.setEnabled(refreshable);
    }

    /**
     * Opens the picker of the current target: classes or students.
     */
    @Override
    public void showDialog() {
        if (presenter.isSingleGroupMode) {
            showGroupDialog();
        } else {
            showUserDialog();
        }
    }

    @Override
    public void dismissDialog() {
        // Only dialogs already created are dismissed.
        if (groupSelectDialog != null) {
            groupSelectDialog.dismiss();
        }
        if (userSelectDialog != null) {
            userSelectDialog.dismiss();
        }
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        assignButton.setEnabled(enabled);
    }

    @Override
    public void onViewReady() {}

    @Override
    public void goBack() {
        // Takes the same path as the back key, including the unsaved-changes dialog.
        onBackPressed();
    }

    /**
     * Consumes presenter.userGroups one reply at a time. With groups A and B, A's reply removes A
     * and records any failure, then B is assigned. B's reply empties the list and ends with the
     * success dialog or the failure list.
     */
    private void onUserGroupAssigned(GroupUserListMode groupUserListMode, AssignedResponse assignedResponse, Exception exception) {
        dismissProgress();

        ((AssignTaskOverviewPresenter) this.presenter).userGroups.remove(groupUserListMode);

        if (!ErrorHandler.handleErrorAndShow(
                getHostActivity(), assignedResponse, exception,
                SkinUtils.getString(R.string.message_tst_bzzy), false
        )) {
            ((AssignTaskOverviewPresenter) this.presenter).failItems.add(new FailItem(groupUserListMode.groupId, assignedResponse != null ? assignedResponse.message : (exception != null ? exception.getMessage() : "")));
        }

        if (((AssignTaskOverviewPresenter) this.presenter).userGroups.size() > 0) {
            ((AssignTaskOverviewPresenter) this.presenter).assignToUserGroup(((AssignTaskOverviewPresenter) this.presenter).userGroups.get(0));
            return;
        }
        if (((AssignTaskOverviewPresenter) this.presenter).failItems.size() == 0) {
            dismissLoading();

            setResult(Activity.RESULT_OK);
            // The success dialog uses the share id from the last reply.
            showShareAssignResult(assignedResponse.shareId);
            return;
        }

        // Closing the failure list posts event 33, saves and finishes the screen.
        new FailItemListDialog(getHostActivity(), ((AssignTaskOverviewPresenter) this.presenter).failItems,
                SkinUtils.getString(R.string.message_dia_some_class_assign_failed), AssignTaskOverviewActivity::bindFailItem)
                .setOnCloseListener(this::retryFailedAssign).show();
    }

    private void onGroupListChanged(int id, Object associateGroup) {
        // The result object is cast to a class list without a check, so id 144 must always carry a
        // List of SGroupInfo.
        List<SGroupInfo> groupList = (List<SGroupInfo>) associateGroup;

        ((AssignTaskOverviewPresenter) this.presenter).setGroups(groupList);

        if (groupSelectDialog != null && groupSelectDialog.isShowing()) {
            groupSelectDialog.setGroups(((AssignTaskOverviewPresenter) this.presenter).groups);
        }
    }

    private void onUserListChanged(int id, Object groupUserListMode) {
        GroupUserListMode uGroupList = (GroupUserListMode) groupUserListMode;

        // Adds one user group per result; an open student list is refreshed to show it.
        this.presenter.addUserGroup(uGroupList);

        if (userSelectDialog != null && userSelectDialog.isShowing()) {
            userSelectDialog.setGroups(((AssignTaskOverviewPresenter) this.presenter).userGroups);
        }
    }

    private void onDraftShareIdReady(String shareID) {
        // An empty id means the draft was not created, and nothing opens.
        if (!TextUtils.isEmpty(shareID)) {
            openWorkcell(eTaskType.read, ((AssignTaskOverviewPresenter) this.presenter).workcell);
        }
    }

    private void onShareDraftLoaded(String shareID) {
        // A new draft has its valid days checked before the editor opens through onReadBackDraft.
        if (!TextUtils.isEmpty(shareID)) {
            presenter.checkValidDays(this::onReadBackDraft);
        }
    }

    private void onReadBackDraft(boolean success) {
        openWorkcell(eTaskType.read, ((AssignTaskOverviewPresenter) this.presenter).workcell);
    }

    private void onDraftPrepared(boolean success) {
        openWorkcell(eTaskType.read, ((AssignTaskOverviewPresenter) this.presenter).workcell);
    }

    /**
     * Same row binding as bindGroupFailItem, used for the user-group failure list.
     */
    private static void bindFailItem(ViewHolderBase holder, int position, FailItem group) {
        TextView name = holder.itemView.findViewById(R.id.text_name);
        name.setText(group.mName + SkinUtils.getString(R.string.message_dia_the_class_assign_failed));
        TextView reason = holder.itemView.findViewById(R.id.text_reson);
        reason.setText(SkinUtils.getString(R.string.description_failed_reason_sub) + group.mReson);
    }

    /**
     * Posts event 33, saves through ensureSaved and closes the screen after the save returns.
     */
    private void retryFailedAssign() {
        AppBootstrap.appRuntime.eventBus.post(33, null);
        presenter.ensureSaved(this::finishAfterPublish);
    }

    private void finishAfterPublish(boolean success) {
        finish();
    }

    private static void onTemplateSaved(boolean success) {
    }

    private void retryGroupFailedAssign() {
        AppBootstrap.appRuntime.eventBus.post(33, null);
        presenter.ensureSaved(this::finishAfterSave);
    }

    private void finishAfterSave(boolean success) {
        finish();
    }

    private static void onTitleLimitChanged(int max, int cur) {
    }

    private static void onDescLimitChanged(int max, int cur) {
    }

    private static void onNoteLimitChanged(int max, int cur) {
    }

    /**
     * Does nothing before the views are found. Preview wins over the filled flag and never marks
     * modified. The filled and empty looks mark the task modified only when markOnChange is set.
     */
    private void refreshContentState(boolean filled, boolean markOnChange) {
        if (selectTaskContentText != null) {
            if (presenter.isPreview) {
                addContentIcon.setVisibility(View.GONE);
                editContentIcon.setVisibility(View.GONE);
                previewContentIcon.setVisibility(View.VISIBLE);

                SkinUtils.setViewBackground(selectedContentLayout, R.drawable.edit_box_bg2);
                SkinUtils.setTextColor(selectTaskContentText, R.color.ls_color_theme);
                selectTaskContentText.setText(SkinUtils.getString(R.string.btn_preview_content));
            } else if (filled) {
                addContentIcon.setVisibility(View.GONE);
                editContentIcon.setVisibility(View.VISIBLE);
                previewContentIcon.setVisibility(View.GONE);
                SkinUtils.setViewBackground(selectedContentLayout, R.drawable.edit_box_bg2);
                SkinUtils.setTextColor(selectTaskContentText, R.color.ls_color_theme);
                selectTaskContentText.setText(SkinUtils.getString(R.string.description_has_task_click_to_manage_or_add));
                if (markOnChange) {
                    presenter.markModified();
                }
            } else {
                addContentIcon.setVisibility(View.VISIBLE);
                editContentIcon.setVisibility(View.GONE);
                previewContentIcon.setVisibility(View.GONE);
                selectedContentLayout.setBackground(ShapeDrawableUtils.createSolidDrawable(10, R.color.ls_color_theme));
                SkinUtils.setTextColor(selectTaskContentText, R.color.ls_color_white);
                selectTaskContentText.setText(SkinUtils.getString(R.string.button_t_jia));
                if (markOnChange) {
                    presenter.markModified();
                }
            }
        }
    }

    /**
     * Consumes presenter.groups the same way. Unlike the user path, progress is dismissed only
     * after the last class reply.
     */
    private void onGroupAssigned(SGroupInfo groupInfo, AssignedResponse assignedResponse, Exception exception) {

        ((AssignTaskOverviewPresenter) this.presenter).groups.remove(groupInfo);

        // A failure row for a class uses its title, with the same message fallback as the user
        // path.
        if (!ErrorHandler.handleErrorAndShow(getHostActivity(), assignedResponse, exception, SkinUtils.getString(R.string.message_tst_bzzy), false)) {
            ((AssignTaskOverviewPresenter) this.presenter).failItems.add(new FailItem(groupInfo.title, assignedResponse != null ? assignedResponse.message : (exception != null ? exception.getMessage() : "")));
        }

        if (((AssignTaskOverviewPresenter) this.presenter).groups.size() > 0) {
            ((AssignTaskOverviewPresenter) this.presenter).assignToGroup(((AssignTaskOverviewPresenter) this.presenter).groups.get(0));
            return;
        }
        dismissProgress();

        if (((AssignTaskOverviewPresenter) this.presenter).failItems.size() == 0) {
            setResult(Activity.RESULT_OK);
            // On full success the result is RESULT_OK and the success dialog uses the share id
            // from the last reply.
            showShareAssignResult(assignedResponse.shareId);
            return;
        }

        new FailItemListDialog(getHostActivity(), ((AssignTaskOverviewPresenter) this.presenter).failItems,
                SkinUtils.getString(R.string.message_dia_some_class_assign_failed), AssignTaskOverviewActivity::bindGroupFailItem)
                .setOnCloseListener(this::retryGroupFailedAssign).show();
    }
}
