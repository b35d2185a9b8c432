package app.group.assign;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.customView.MessageDialog;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListActivityNew;
import com.quanevan.tyty.inst.ui.group.list.Requseter.AssignClassRequester;
import com.quanevan.tyty.inst.ui.group.list.Requseter.AuditionRequester;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;

import callback.ValueCallback2;

import java.util.List;

import resource.SkinUtils;

import app.helper.SpanHelper;

/**
 * Opens the class selection page for a given user, either as a plain selection,
 * as the audition class list or as the assign class list.
 */
public class ClassAssignHelper {

    private BaseActivity activity;
    private MessageDialog dialog;

    public ClassAssignHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Main entry point: opens the appropriate page for the given user.
     *
     * @param user        the user to assign/audition
     * @param showMineTab if true, opens a plain class selection; otherwise the audition or assign class page
     */
    public void openForUser(SUser user, boolean showMineTab) {
        // showMineTab wins over the audition flag. Only the onMine path accepts a null user,
        // because the other branches read user fields first.
        if (showMineTab) {
            onMine(user);
        } else if (user.isAudition()) {
            onAudition(user);
        } else {
            onAssignClass(user);
        }
    }

    private void onMine(SUser targetUser) {
        // A null target user is passed on as a null user id.
        SelectClassConfig config = new SelectClassConfig(false, false, true, targetUser != null ? targetUser.userId : null, true, true);
        GroupListActivityNew.startWithUser(activity, targetUser, true, config, (resultCode, data) -> onClassResult(resultCode, data));
    }

    private void onAudition(SUser targetUser) {
        SelectClassConfig config = new SelectClassConfig(false, false, true, targetUser.userId, true, true);
        config.setPageDataRequesterCreator(AuditionRequester.createParameter(targetUser, targetUser.courses));

        GroupListActivityNew.startWithUser(activity, targetUser, true, config, (resultCode, data) -> onAuditionResult(resultCode, data));
    }

    private void onAssignClass(SUser targetUser) {
        // After release() activity is null, so nothing is opened.
        if (activity == null) return;

        SelectClassConfig config = new SelectClassConfig(false, false, true, targetUser.userId, true, true);
        config.setPageDataRequesterCreator(AssignClassRequester.createParameter(targetUser, null));

        // No result callback is given, so this page reports nothing back here.
        GroupListActivityNew.startWithUser(activity, targetUser, true, config, null);
    }

    private static void onAuditionResult(int resultCode, Intent data) {
    }

    private static void onClassResult(int resultCode, Intent data) {
    }


    /**
     * Opens the class selection page and reports the chosen classes through the callback:
     * the class title for one class, a summary text for several, an empty string for none
     * and null when nothing was returned.
     *
     * @param userToAssign the user to choose a class for
     * @param callback     called with the result text
     */
    public void chooseClass(SUser userToAssign, ValueCallback2<String> callback) {
        // After release() the callback still gets exactly one answer, null, the same as a
        // cancelled page.
        if (activity == null) {
            callback.onValue(null);
            return;
        }

        // Unlike the other pages, the last flag is false and the manage button is hidden.
        SelectClassConfig config = new SelectClassConfig(false, false, true, userToAssign.userId, true, false);
        config.setHideManageBtn(true);
        config.setPageDataRequesterCreator(AssignClassRequester.createParameter(userToAssign, null));

        GroupListActivityNew.startWithUser(activity, userToAssign, true, config, (resultCode, data) -> handleGroupsResult(callback, resultCode, data));
    }

    /**
     * Handles the result of the class selection page.
     *
     * @param callback   callback to receive the result
     * @param resultCode result code from the activity
     * @param data       intent containing the selected groups
     */
    private static void handleGroupsResult(ValueCallback2<String> callback, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The selection is read from the extra under the key kUserForGroup.
            GroupsResponse response = (GroupsResponse) data.getSerializableExtra("kUserForGroup");
            List<SGroupInfo> groups = response.groups;
            if (groups != null && !groups.isEmpty()) {
                List<SGroupInfo> list = response.groups;
                String format = SkinUtils.getString(R.string.button_has_classes_learn_course_port_enq_s);
                String title = list.get(0).title;
                // With the title "Math" and 3 classes, the format gets ("Math", 3), and the title
                // and "3" are passed for coloring.
                SpannableString mes = SpanHelper.colorFirstOccurrences(String.format(format, title, list.size()), SkinUtils.getColor(R.color.text_stress_color), title, String.valueOf(list.size()));

                // One class yields just its title. Several yield the formatted text, and
                // toString() drops the color spans.
                callback.onValue(list.size() == 1 ? list.get(0).title : mes.toString());
            } else {
                // An empty string means the page returned no classes, which keeps it apart from
                // the null of a cancel.
                callback.onValue("");
            }
        } else {
            // Any result other than RESULT_OK, or a missing intent, reports null.
            callback.onValue(null);
        }
    }

    /**
     * Releases resources and clears references.
     * Should be called when this helper is no longer needed.
     */
    public void release() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Once this is cleared, chooseClass answers null and onAssignClass does nothing.
        activity = null;
    }

}
