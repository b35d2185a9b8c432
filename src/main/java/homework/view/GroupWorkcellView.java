package homework.view;

import android.content.SharedPreferences;

import com.quanevan.common.UI.base.BaseView;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.SGroupWorkcellArguV2;
import com.quanevan.service.social.model.SWorkcell;
import com.quanevan.service.user.model.GroupUserListMode;

/**
 * View contract for the group workcell screen, covering loading, list, edit mode, dialogs and
 * navigation into a workcell.
 */
public interface GroupWorkcellView extends BaseView {
    void showLoading();
    void hideLoading();
    void showEmpty();
    void showTaskList();
    void showTip(String tip);
    void showSubtitle(String subtitle);
    void scrollTo(int index);
    void reload();
    void updateTitle();

    /**
     * The three flags are positional, in the order first, second, last. Swapping arguments
     * compiles silently.
     */
    void setButtons(boolean isFirstButtonActive, boolean isSecondButtonActive, boolean isLastButtonActive);

    boolean isOffline();
    boolean isLoaded();
    String getGroupId();
    String getGroupName();
    /**
     * Group info and the workcell arguments always arrive together.
     */
    void showGroupInfo(SGroupInfo sGroupInfo, SGroupWorkcellArguV2 sGroupWorkcellArguV2);

    void clearSelection();
    void setEditMode(boolean editMode);
    boolean isEditing();
    void setRefreshable(boolean refreshable);

    void showTab(int tabIndex);

    void showNotice(boolean success, String message);

    void showDialog();

    void showError(String message);

    void dismissDialog();
    void showToast(String message);

    void showUserList(GroupUserListMode listMode, SGroupWorkcellArguV2 sGroupWorkcellArguV2);
    void openWorkcell(eTaskType taskType, SWorkcell sWorkcell);

    void showFooter();

    void setSubmitEnabled(boolean enabled);
    void showHint(String hint);
    void scrollToTop();
    void updateBottomBar();

    void finish();

    /** Marks the student target as chosen and the class target as not. */
    void showStudentTargetSelected();

    /** Marks the follow-task push as chosen. */
    void loadTaskSettings();

    void showToast3(String desc);

    void setNoteText(String remark);

    String getTitleText();

    void setEndTimeEnabled(boolean enabled);

    /** Leaves the screen, with RESULT_OK when the assignment went through. */
    void finishWithResult(boolean success);

    void refreshContentButtons();

    void refreshSelection(boolean markModified);

    void showLoading5();

    /** Marks the tomorrow tab as the only chosen date tab. */
    void selectTomorrow();

    /** Marks the custom tab as the chosen date tab and enables both time fields. */
    void selectCustomDate();

    /** Refreshes the target control after its text changed. */
    void refreshSelectedView();

    /** Shows the day-count field of a serial task. */
    void showDayCountInput();

    /** Shows or hides the date tabs of a plan task. */
    void showDateModes(boolean visible);

    void onViewReady();

    void goBack();

    /**
     * Same signature as Android Context.getSharedPreferences, so an Activity implementing this
     * already satisfies it.
     */
    SharedPreferences getSharedPreferences(String name, int mode);
}
