/*
 * Gates app features on whether the current user is official, reading shared static state from
 * AppBootstrap (userSession, isTablet, isProduct17) and FeatureFlags.getThirdFlag(). The enforce
 * methods are for call sites that need both a yes/no answer and a prompt. When the flag is on and
 * the user is not official, they show a message dialog on the given activity and return false;
 * otherwise they return true. The is, show and can methods are silent predicates over the same
 * state, so they take no activity. Every method is static and reads the flag and session afresh on
 * each call, so results follow any change to that state.
 */
package com.quanevan.tyty.common.app;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.common.R;

import dialog.MessageDialog;
import app.flag.FeatureFlags;
import app.permission.Permissions;
import resource.SkinUtils;

public class OfficialVersionGuard {

    // ==================== 私有工具 ====================

    private static void showOfficialVersionDialog(BaseActivity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_download_the_officical_version_please));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_zdl), null);
        activity.showDialog(dialog);
    }

    /**
     * Builds the same dialog as above; the only difference in the code is setAnimateEntry(false),
     * so it is shown without its entry animation.
     */
    private static void showOfficialVersionDialogNotCancelable(BaseActivity activity) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.setAnimateEntry(false);
        dialog.setTitle(SkinUtils.getString(R.string.title_t_shi));
        dialog.setMessage(SkinUtils.getString(R.string.message_download_the_officical_version_please));
        dialog.addConfirmButton(SkinUtils.getString(R.string.button_zdl), null);
        activity.showDialog(dialog);
    }

    // ==================== 公开判断方法 ====================

    public static boolean enforceOfficialVersion(BaseActivity activity) {
        // The && short-circuits, so with the flag off the session is never consulted and the
        // method returns true. Worked case: flag on and isOfficialUser() false shows the dialog
        // and returns false, while flag on and an official user returns true.
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Repeats the check in enforceOfficialVersion exactly, as does every enforceOfficialOn* method
     * down to enforceOfficialOnQuiz. Each call site can therefore be gated or changed on its own.
     */
    public static boolean enforceOfficialOnLaunch(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnSave(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnPlay(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnImport(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnExport(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnSync(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnShare(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnPrint(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnRecord(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnUpload(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Same condition as enforceOfficialVersion, but refusal uses the dialog without entry
     * animation.
     */
    public static boolean enforceOfficialVersionStrict(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialogNotCancelable(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnReview(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnPurchase(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Has two distinct false outcomes. A non-official user under the flag gets the dialog, while a
     * user who passes that check but whose session reports isRestricted() gets false with no
     * dialog. For example, flag off and a restricted session returns false silently.
     */
    public static boolean enforceOfficialAndEnabled(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return !AppBootstrap.userSession.isRestricted();
    }

    public static boolean enforceOfficialOnDownload(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnOpen(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnEdit(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnPlayback(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnLesson(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    public static boolean enforceOfficialOnQuiz(BaseActivity activity) {
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOfficialUser()) {
            showOfficialVersionDialog(activity);
            return false;
        }
        return true;
    }

    /**
     * Ignores FeatureFlags entirely. An official user always passes. A non-official user is
     * refused with the no-animation dialog only when AppBootstrap.isTablet is true, so a
     * non-official user on a non-tablet still gets true.
     */
    public static boolean enforceOfficialOrRestricted(BaseActivity activity) {
        if (AppBootstrap.userSession.isOfficialUser()) {
            return true;
        }
        if (AppBootstrap.isTablet) {
            showOfficialVersionDialogNotCancelable(activity);
            return false;
        }
        return true;
    }

    public static boolean isPaidOrPermitted() {
        // Picks the source by device flag. With isTablet true only official status counts;
        // otherwise the answer comes from Permissions.isPaidUser(), and the session is not read.
        if (AppBootstrap.isTablet) {
            return AppBootstrap.userSession.isOfficialUser();
        }
        return Permissions.isPaidUser();
    }

    public static boolean isNotRestrictedOrPaidA() {
        // Silent form of the enforce condition: true when the flag is off or the user is official,
        // with no dialog. isNotRestrictedOrPaidB through G, showUsername, showMobile and
        // showPassword compute the same expression.
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isNotRestrictedOrPaidB() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isNotRestrictedOrPaidC() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isUserPaidA() {
        // Reads official status alone without looking at the flag; isUserPaidB returns the same.
        return AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isNotRestrictedOrPaidD() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isNotRestrictedOrPaidE() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isNotRestrictedOrPaidF() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isRestrictedMode() {
        // Returns AppBootstrap.isTablet unchanged, as isRestrictedModeA does, so both read true on
        // a tablet whatever the user's status.
        return AppBootstrap.isTablet;
    }

    /**
     * Even a permitted user is refused when AppBootstrap.isProduct17() is true.
     */
    public static boolean canUseFeature() {
        // Worked case: flag off, user not official and isProduct17() false gives true, because the
        // left group short-circuits to true on the flag alone.
        return (!FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser()) && !AppBootstrap.isProduct17();
    }

    public static boolean isNotRestrictedOrPaidG() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean isRestrictedModeA() {
        return AppBootstrap.isTablet;
    }

    public static boolean isUserPaidB() {
        return AppBootstrap.userSession.isOfficialUser();
    }

    /**
     * The profile's account rows (user name, mobile, password) are shown where the enforce
     * condition passes: flag off, or an official user.
     */
    public static boolean showUsername() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean showMobile() {
        // Shares the showUsername expression, so for a given flag and session state the three
        // account rows appear or hide together.
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }

    public static boolean showPassword() {
        return !FeatureFlags.getThirdFlag() || AppBootstrap.userSession.isOfficialUser();
    }
}
