/*
 * Decides whether a main-screen module item is shown, based on its action type, the QiPei edition
 * flag, user permissions and the subject configuration. A missing action shows the item only for
 * custom-sourced modules. An ossModule action is replaced by its inner action when one is set. Any
 * action without a case in the switch keeps the default true and is shown.
 */
package app.version;

import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.apppages.model.iMainModuleDataBase;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.ConfigManager;

import app.permission.Permissions;

public class MainItemVisibility extends ConfigManager
{
    public static boolean isMainItemVisible(iMainModuleDataBase module) {

        eMainItemActionType action = module.getMainItemActionType();
        if (action == null) {
            return (module.getSourceType() == eSourceType.custom);
        }
        // ossModule 特殊处理
        if (action == eMainItemActionType.ossModule) {
            // With no inner action, the switch sees ossModule itself, which has no case, so the
            // item is shown.
            if (module.getOssModuleActionType() != null) {
                action = module.getOssModuleActionType();
            }
        }

        boolean allowed = true;

        switch (action) {
            case evaluationCenter:
                allowed = AppBootstrap.subjectModelConfig.hasMeasureCenter;
                break;

            case sheduleClassesImmediately:
                allowed = Permissions.canUseCoreFeature();
                break;

            case actionAISparring:
                allowed = Permissions.canUseAiPractice();
                break;

            case liveNow:
                // Outside QiPei, live items are hidden whatever the user's permissions.
                allowed = AppBootstrap.isQiPei() ? AppBootstrap.userSession.hasLivePermission() : false;
                break;

            case followToday:
            case followManage:
            case cluesManage:
                // Under QiPei, the clue items need clue permission and a main-school institution;
                // outside QiPei they are always shown. Example: QiPei, can manage clues, branch
                // school gives false.
                allowed = AppBootstrap.isQiPei() ? (!AppBootstrap.userSession.canManageClues() ||
                        !AppBootstrap.userSession.institution.isMainSchool()) ? false : true : true;
                break;
            case actionCourseShop:
                // Under QiPei, the shop needs shop permission, external training and a main
                // school, and any one missing hides it; outside QiPei it is shown.
                allowed = AppBootstrap.isQiPei() ? (!AppBootstrap.userSession.hasShopPermission() ||
                        !AppBootstrap.subjectModelConfig.isExternalTraining() ||
                        !AppBootstrap.userSession.institution.isMainSchool()) ? false : true : true;
                break;
            case actionMiniGM:
                // Same rule as the course shop.
                allowed = AppBootstrap.isQiPei() ? (!AppBootstrap.userSession.hasShopPermission() ||
                        !AppBootstrap.subjectModelConfig.isExternalTraining() ||
                        !AppBootstrap.userSession.institution.isMainSchool()) ? false : true : true;
                break;
            default:
                break;
        }
        return allowed;
    }
}
