/*
 * Builds anchored sheet menus that filter a group's user list by activity label, by a shorter
 * secondary label set or by intention user type. It also holds permission checks that decide per
 * user whether the signed-in session may view, edit, assign or access them. Each menu turns the
 * current filter value into an initial highlighted row. A pick is converted back into a filter
 * value and passed to the caller's callback, and the header arrow is reset when a pick is made or
 * the menu is closed. The label set and its index fields depend on AppBootstrap.isQiPei(), which
 * is read when an instance is created.
 */
package com.quanevan.tyty.inst.ui.group;

import android.text.TextUtils;
import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.eIntentionUserType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.LSSheetMenu;
import com.quanevan.tyty.common.customView.SheetMenuPresenter;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.Utils.ListHeaderArrowUtils;

import callback.ValueCallback2;

import tracking.ClickTracker;

import resource.SkinUtils;

public class GroupUserFilterMenu {
    private BaseActivity activity;

    /**
     * These positions index into labels. When isQiPei() is true, labels has only 3 entries, so the
     * first and third index fall back to 0 and the second is 2, which keeps all of them inside the
     * shorter array.
     */
    private int labelAll = 0;
    private int labelSome = 1;
    private int labelFirstIndex = AppBootstrap.isQiPei() ? 0 : 2;
    private int labelSecondIndex = AppBootstrap.isQiPei() ? 2 : 3;
    private int labelThirdIndex = AppBootstrap.isQiPei() ? 0 : 4;
    /**
     * isQiPei() gives 3 labels, otherwise 5; indexOfLabel and onPickLabel index into whichever
     * array was chosen here.
     */
    public String[] labels = AppBootstrap.isQiPei() ?
            new String[]{
                    SkinUtils.getString(R.string.description_q_bu),
                    SkinUtils.getString(R.string.description_syz),
                    SkinUtils.getString(R.string.description_wjh)}
            : new
            String[]{
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_syz),
            SkinUtils.getString(R.string.description_yzndq),
            SkinUtils.getString(R.string.description_wjh),
            SkinUtils.getString(R.string.description_ygq)};

    private int selectAll = 0;
    private int selectFormal = 1;
    private int selectAudition = 2;

    /**
     * Kept in step with userTypes by index so a menu row and its enum share a position.
     */
    private String[] userTypeLabels = {SkinUtils.getString(R.string.button_q_bu),
            SkinUtils.getString(R.string.flag_formal_user),
            SkinUtils.getString(R.string.button_s_tin)};
    private eIntentionUserType[] userTypes = {eIntentionUserType.all, eIntentionUserType.formal,
            eIntentionUserType.audition};
    public String[] secondaryLabels = {
            SkinUtils.getString(R.string.description_q_bu),
            SkinUtils.getString(R.string.description_syz),
            SkinUtils.getString(R.string.description_wjh)};

    public GroupUserFilterMenu(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * The first role that matches decides the answer, so order matters: super admins, admins and
     * the signed-in user are refused before any teacher or member rule is reached. Users matching
     * no listed role, or a session without the view right, get false.
     */
    public boolean canViewUser(SUser user) {

        if (AppBootstrap.userSession.canViewUsers()) {
            if (user.isSupperAdmin()) {
                return false;
            } else if (user.isAdmin()) {
                return false;
            } else if (AppBootstrap.userSession.isCurrentUser(user)) {
                return false;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isGroupEducator()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike viewing, group educators are allowed before the signed-in-user check, so a signed-in
     * user who is a group educator gets true. Admins can be edited here but not viewed.
     */
    public boolean canEditUser(SUser user) {
        if (AppBootstrap.userSession.canEditUsers()) {
            if (user.isSupperAdmin()) {
                return false;
            } else if (user.isGroupEducator()) {
                return true;
            } else if (AppBootstrap.userSession.isCurrentUser(user)) {
                return false;
            } else if (user.isAdmin()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Admins and group educators are refused here even though they can be edited; only teachers,
     * members, trial users and group head teachers can be assigned.
     */
    public boolean canAssignUser(SUser user) {

        if (AppBootstrap.userSession.canAssignUsers()) {
            if (user.isSupperAdmin()) {
                return false;
            } else if (user.isAdmin()) {
                return false;

            } else if (user.isGroupEducator()) {
                return false;
            } else if (AppBootstrap.userSession.isCurrentUser(user)) {
                return false;

            } else if (user.isOnlyTeacher()) {
                return true;

            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            } else if (user.isGroupHeadTeacher()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null, empty or unknown label gives index 0. With isQiPei() true the first and third checks
     * compare against entry 0 again, so only indexes 0, 1 and 2 can come back.
     */
    private int indexOfLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return labelAll;
        } else if (label.equals(labels[labelAll])) {
            return labelAll;
        } else if (label.equals(labels[labelSome])) {
            return labelSome;
        } else if (label.equals(labels[labelFirstIndex])) {
            return labelFirstIndex;
        } else if (label.equals(labels[labelSecondIndex])) {
            return labelSecondIndex;
        } else if (label.equals(labels[labelThirdIndex])) {
            return labelThirdIndex;
        } else {
            return labelAll;
        }

    }

    public void showLabelMenu(View v, String label, final ValueCallback2<String> callback) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < labels.length; i++) {
            final int idx = i;
            menuBuilder.addItem(labels[i], (dv) -> this.onPickLabel(idx, callback, dv));
        }
        menuBuilder.setDismissListener(() -> dismissLabelMenu(v));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(280);
        menuBuilder.setActivityAndAnchor(activity, v);
        // The stored filter value is turned back into display text so it can be matched against
        // the labels.
        String labelTitle = IntentUtils.queryActiveTypeLabel(label);
        menuBuilder.buildWithOffset(indexOfLabel(labelTitle));
    }

    public void showSecondaryMenu(View v, String label, final ValueCallback2<String> callback) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < secondaryLabels.length; i++) {
            final int idx = i;
            menuBuilder.addItem(secondaryLabels[i], (dv) -> this.onPickSecondary(idx, callback, dv));
        }
        menuBuilder.setDismissListener(() -> dismissSecondaryMenu(v));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(280);
        menuBuilder.setActivityAndAnchor(activity, v);
        String labelTitle = IntentUtils.queryActiveTypeLabel(label);
        // Defaults to the first row when the current label text is not among the secondary labels.
        int offset = 0;
        for (int i = 0; i < secondaryLabels.length; i++) {
            if (secondaryLabels[i].equals(labelTitle)) {
                offset = i;
                break;
            }
        }
        menuBuilder.buildWithOffset(offset);
    }

    public void showUserTypeMenu(View v, eIntentionUserType userType, final ValueCallback2<eIntentionUserType> callback) {
        SheetMenuPresenter.SheetMenuBuilder menuBuilder = new SheetMenuPresenter.SheetMenuBuilder();
        for (int i = 0; i < userTypeLabels.length; i++) {
            final int idx = i;
            menuBuilder.addItem(userTypeLabels[i], (dv) -> this.onPickUserType(callback, idx, dv));
        }
        menuBuilder.setDismissListener(() -> dismissUserTypeMenu(v));
        menuBuilder.setStyle(LSSheetMenu.Style.itemStyle);
        menuBuilder.setWidth(280);
        menuBuilder.setActivityAndAnchor(activity, v);
        // An unknown or null userType highlights the first row because indexOfUserType falls back
        // to 0.
        menuBuilder.buildWithOffset(indexOfUserType(userType));
    }

    private int indexOfUserType(eIntentionUserType userType) {
        // A null array or a type not in it returns 0.
        if (userTypes != null) {
            for (int i = 0; i < userTypes.length; i++) {
                if (userType == userTypes[i]) {
                    return i;
                }
            }
        }

        return 0;
    }

    private void onPickLabel(int idx, ValueCallback2<String> callback, View v) {
        ClickTracker.onClick(v);
        String label = labels[idx];
        // The callback receives the filter value derived from the label text, not the label itself
        // or its index.
        String newFilter = IntentUtils.toQueryActiveType(label);

        if (callback != null) {
            callback.onValue(newFilter);
        }
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private static void dismissLabelMenu(View v) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private void onPickSecondary(int idx, ValueCallback2<String> callback, View v) {
        ClickTracker.onClick(v);
        String label = secondaryLabels[idx];
        String newFilter = IntentUtils.toQueryActiveType(label);

        if (callback != null) {
            callback.onValue(newFilter);
        }
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private static void dismissSecondaryMenu(View v) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private void onPickUserType(ValueCallback2<eIntentionUserType> callback, int idx, View v) {
        ClickTracker.onClick(v);
        if (callback != null) {
            // The enum is parsed from the displayed label text instead of read from userTypes at
            // the same index.
            callback.onValue(IntentUtils.parseIntentionUserType(userTypeLabels[idx]));
        }
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    private static void dismissUserTypeMenu(View v) {
        ListHeaderArrowUtils.rotateHeaderArrow(false, v);
    }

    /**
     * Unlike the other checks, the signed-in user is refused first, before any role rule. Admins,
     * group educators and teachers are allowed, and users matching no listed role get false.
     */
    public boolean canAccessUser(SUser user) {

        if (AppBootstrap.userSession.canAccessUsers()) {
            if (AppBootstrap.userSession.isCurrentUser(user)) {
                return false;
            } else if (user.isSupperAdmin()) {
                return false;
            }  else if (user.isAdmin()) {
                return true;
                // 集团下的教务管理员
            } else if (user.isGroupEducator()) {
                return true;
                // 集团主讲老师
            } else if (user.isGroupHeadTeacher()) {
                return true;
            } else if (user.isOnlyTeacher()) {
                return true;
            } else if (user.isMember()) {
                return true;
            } else if (user.isTrial()) {
                return true;
            }
        }
        return false;
    }
}
