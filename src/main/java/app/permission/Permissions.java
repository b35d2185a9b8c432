/*
 * Static checks that decide which features and screens the current user may use. Most checks test
 * the subject-model configuration for sale mode first and return a SaleRules result. Otherwise
 * they read a flag from the user's function permission or a role from the user session. Some
 * checks branch on the QiPei scenario or the third feature flag instead, and where those come
 * first they take precedence over sale mode. Every value is read from AppBootstrap's static fields
 * on each call, so a result follows whatever session and configuration are current at that moment.
 * The later methods are thin aliases for a few core checks, so changing a core check changes all
 * of its aliases.
 */
package app.permission;

import android.text.TextUtils;

import com.quanevan.service.community.model.eMomentType;
import com.quanevan.service.user.model.SUser;
import com.quanevan.service.user.model.eLogoClickType;
import com.quanevan.service.user.model.eMainMode;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.OfficialVersionGuard;
import app.flag.FeatureFlags;

/**
 * 权限决策入口类。
 * <p>
 * 每个方法提供一项功能的权限判定：销售模式下使用 {@link SaleRules} 的规则，
 * 否则使用当前用户的功能权限或角色判定。
 * </p>
 */
public class Permissions {

    /**
     * 判断用户是否有基础功能 G 的访问权限。
     */
    public static boolean canAccessFeatureG() {
        // Sale mode is tested before the user's permission, so in sale mode that permission is
        // never read. SaleRules.allowBeta returns true, so every user passes.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowBeta();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureG();
    }

    /**
     * 判断用户是否有基础功能 O 的访问权限。
     */
    public static boolean canAccessFeatureO() {
        // There is no sale-mode branch here, so the user's function permission decides in every
        // mode.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureO();
    }

    /**
     * 判断用户是否有基础功能 Z 的访问权限。
     */
    public static boolean canAccessFeatureZ() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowRestricted returns true, so sale mode opens feature Z to any user.
            return SaleRules.allowRestricted();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureZ();
    }

    /**
     * 判断用户是否有私有特性 N 的访问权限。
     */
    public static boolean canAccessFeatureN(String sUserId) {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // In sale mode the decision depends on the user: admins pass, and anyone else passes
            // only when sUserId is non-empty and belongs to them.
            return SaleRules.canAccessByName(sUserId);
        }
        // Outside sale mode sUserId is ignored and only the function permission counts.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureN();
    }

    /**
     * 判断用户是否有基础功能 E 的访问权限。
     */
    public static boolean canAccessFeatureE() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowExperimental();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureE();
    }

    /**
     * 判断用户是否有基础功能 U 的访问权限。
     */
    public static boolean canAccessFeatureU() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // With the third flag on, non-owners are refused before the admin check is made.
            return SaleRules.isAdminAllowedByFlag();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureU();
    }

    /**
     * 判断是否允许使用外部培训：销售模式按规则，QiPei 场景按配置，其余按功能权限。
     */
    public static boolean canAccessExternalTraining() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.canAccessPaidFeature();
        }

        // QiPei is tested after sale mode, so a QiPei build in sale mode uses the admin rule above
        // rather than the configuration value.
        if (AppBootstrap.isQiPei()) {
            // In QiPei the app configuration decides, whatever the user's own permission says.
            return AppBootstrap.subjectModelConfig.isExternalTraining();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsExternalTraining();
    }

    /**
     * 判断用户是否有基础功能 D 的访问权限。
     */
    public static boolean canAccessFeatureD() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowCore();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureD();
    }

    /**
     * 判断用户是否有基础功能 Y 的访问权限。
     */
    public static boolean canAccessFeatureY() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowAdvanced();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureY();
    }

    /**
     * 判断用户是否有基础功能 A 的访问权限。
     */
    public static boolean canAccessFeatureA() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowPremium();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureA();
    }

    /**
     * 判断当前用户是否不受限制：销售模式下始终为 true，否则要求不是职员角色。
     */
    public static boolean isNotRestricted() {
        // Sale mode returns before the staff test, so a staff user in sale mode counts as not
        // restricted.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return true;
        }
        // Outside sale mode only staff are restricted, and every other role returns true.
        // isRestrictedUser relies on this.
        if (AppBootstrap.userSession.isStaff()) {
            return false;
        }
        return true;
    }

    /**
     * 判断当前用户是否为管理角色：QiPei 场景要求管理员，否则要求职员。
     */
    public static boolean isAdminUser() {
        // QiPei is tested first and sale mode plays no part here.
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin();
        }
        return AppBootstrap.userSession.isStaff();
    }

    /**
     * 指定用户为当前用户时直接允许，否则按销售规则或功能权限判定。
     */
    public static boolean canAccessByKey(String sUserId) {
        // The self check comes before the sale-mode test, so a user may always act on their own
        // id, in any mode.
        if (AppBootstrap.userSession.isCurrentUserId(sUserId)) {
            return true;
        }
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // isMemberAccessible requires admin, so in sale mode only admins may act on another
            // user's id.
            return SaleRules.isMemberAccessible();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsKeyAccess();
    }

    /**
     * 判断用户是否有私有特性 T 的访问权限。
     */
    public static boolean canAccessFeatureT(String sUserId) {
        // Same shape as canAccessByKey: the user's own id passes first, then sale mode, then the
        // feature T permission.
        if (AppBootstrap.userSession.isCurrentUserId(sUserId)) {
            return true;
        }
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.isMemberAccessible();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureT();
    }

    /**
     * 判断用户是否有基础功能 P 的访问权限。
     */
    public static boolean canAccessFeatureP(String sUserId) {
        if (AppBootstrap.userSession.isCurrentUserId(sUserId)) {
            return true;
        }
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowUnused delegates to isMemberAccessible, so in sale mode only admins pass for
            // another user's id.
            return SaleRules.allowUnused();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureP();
    }

    /**
     * 判断用户是否有私有特性 X 的访问权限。
     */
    public static boolean canAccessFeatureX() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // Uses the same SaleRules call as canAccessFeatureY, so in sale mode both return true.
            return SaleRules.allowAdvanced();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureX();
    }

    /**
     * 判断用户是否可以使用分享书籍功能。
     */
    public static boolean canShareBooks() {
        boolean bAllowScan;
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // 销售规则的结果不参与后续判定
            bAllowScan = SaleRules.canShareBooksNoLimit();
        }

        // This reads the configuration's share-books value, and that value is combined with the
        // user's book-sharing permission below.
        bAllowScan = AppBootstrap.subjectModelConfig.hasShareBooks();
        // Either the permission or the configuration value is enough, but the QiPei portrait
        // scenario blocks sharing in every case. Example: permission false and configuration true
        // give true when not in QiPei portrait, and false in QiPei portrait.
        if ((AppBootstrap.userSession.profile.userFunctionPermission.allowsBookSharing() || bAllowScan) && !AppBootstrap.isQiPeiPortrait()) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否可以管理用户列表：销售模式要求管理员，否则要求职员。
     */
    public static boolean canManageUsers() {
        // Sale mode tightens the rule from staff to admin.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return AppBootstrap.userSession.isAdmin();
        }
        return AppBootstrap.userSession.isStaff();
    }

    /**
     * 判断用户是否有基础功能 J 的访问权限。
     */
    public static boolean canAccessFeatureJ() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // canAccessLegacy checks isAdmin, so in sale mode only admins pass.
            return SaleRules.canAccessLegacy();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureJ();
    }

    /**
     * 判断当前用户是否为训练教师。
     */
    public static boolean isTrainingTeacher(SUser sUser) {
        // Both conditions must hold. In sale mode canAccessExternalTraining itself requires admin,
        // so admin status alone decides there.
        if (canAccessExternalTraining() && AppBootstrap.userSession.isAdmin()) {
            return true;
        }
        return false;
    }

    /**
     * 判断用户是否有私有特性 P 的访问权限；受限角色仅能访问自己的内容。
     */
    public static boolean canAccessFeatureP(String sUserId, SUser sUser) {
        // Limited roles are handled before sale mode. They first need the core feature, and then
        // they may reach only content tied to themselves.
        if (AppBootstrap.userSession.isLimitedRole()) {
            if (!canUseCoreFeature()) {
                return false;
            }
            // Passes when sUserId is the current user's id, or when sUser is non-null and its
            // userId is. A null sUser leaves sUserId as the only test.
            return AppBootstrap.userSession.isCurrentUserId(sUserId) ||
                    (sUser != null && AppBootstrap.userSession.isCurrentUserId(sUser.userId));
        }
        // Roles that are not limited get the same result as the one-argument canAccessFeatureP,
        // except that here they get no self shortcut.
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowUnused();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureP();
    }

    /**
     * 判断用户是否有私有特性组的访问权限。
     */
    public static boolean canAccessFeatureGroup() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // isMemberAccess requires admin.
            return SaleRules.isMemberAccess();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureGroup();
    }

    /**
     * 按动态类型判断是否可查看；机构公告要求管理员或经理。
     */
    public static boolean canViewMoment(eMomentType momentType) {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowMomentType returns true for every type, so in sale mode all moments are
            // visible.
            return SaleRules.allowMomentType(momentType);
        } else if (momentType == eMomentType.inst_notice) {
            return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager();
        } else {
            return AppBootstrap.userSession.isStaff();
        }
    }

    /**
     * 判断用户是否有基础功能 I 的访问权限。
     */
    public static boolean canAccessFeatureI() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowGeneral returns true.
            return SaleRules.allowGeneral();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureI();
    }

    /**
     * 判断用户是否有基础功能 H 的访问权限。
     */
    public static boolean canAccessFeatureH() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowAlways returns true.
            return SaleRules.allowAlways();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureH();
    }

    /**
     * 判断用户是否有基础功能 L 的访问权限。
     */
    public static boolean canAccessFeatureL() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowAnyone returns true.
            return SaleRules.allowAnyone();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureL();
    }

    /**
     * 判断是否允许使用培训模式：QiPei 场景按功能权限，其余情况允许。
     */
    public static boolean canUseTrainingMode() {
        // QiPei defers to the function permission. Outside QiPei training mode is allowed,
        // including in sale mode, because sale mode is not checked here.
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.profile.userFunctionPermission.allowsTrainingMode();
        }
        return true;
    }

    /**
     * 判断用户是否有基础功能 S 的访问权限。
     */
    public static boolean canAccessFeatureS() {
        // QiPei narrows the check to admins. Elsewhere teachers and managers pass as well, and
        // sale mode is not consulted.
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin();
        }
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()) {
            return true;
        }
        return false;
    }

    /**
     * 判断当前用户是否为管理员。
     */
    public static boolean isSpecialUser() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 判断当前用户是否为管理员。
     */
    public static boolean isPrivateRole() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 判断是否允许访问基础功能。
     */
    public static boolean canAccessBasicFeature() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowBasic returns true.
            return SaleRules.allowBasic();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsBasicFeature();
    }

    /**
     * 判断当前用户是否为管理员。
     */
    public static boolean isMainUser() {
        // canUseMainFeature and canAccessLessonFeature call this as their QiPei admin test.
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 判断用户是否有基础功能 B 的访问权限。
     */
    public static boolean canAccessFeatureB() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowExtended();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsFeatureB();
    }

    /**
     * 判断是否允许处于主功能模式，结合应用配置、角色与用户偏好综合判定。
     */
    public static boolean canUseMainMode() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            return SaleRules.allowByDefault();
        }

        // Business-school configurations are tested before the UI checks, so their own permission
        // flag decides whatever the user's role is.
        if (AppBootstrap.subjectModelConfig.isBusinessSchool()) {
            return AppBootstrap.userSession.profile.userFunctionPermission.allowsBusinessSchoolMainMode();
        }

        // With the common main UI enabled, staff status alone decides.
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return AppBootstrap.userSession.isStaff();
        } else if (AppBootstrap.userSession.isStaff()) {
            // A staff user is allowed by default. Only an owner with the web-view main mode
            // setting on can be refused. Example: an owner with the setting on and lastMainMode
            // manage gets false, and any other lastMainMode gives true.
            boolean bAllowWebViewMainMode = true;
            if (AppBootstrap.userSession.isOwner() && AppBootstrap.kidsSetting.isWebViewMainModeEnable) {
                bAllowWebViewMainMode = AppBootstrap.kidsSetting.lastMainMode != eMainMode.manage;
            }
            return bAllowWebViewMainMode;
        } else {
            // Users who are not staff never reach the main mode without the common main UI.
            return false;
        }
    }

    /**
     * 判断用户是否符合功能开放资格：QiPei 场景始终允许，否则要求管理员、教师或经理。
     */
    public static boolean isFeatureEligible() {
        // In QiPei every user qualifies before any role is checked.
        if (AppBootstrap.isQiPei()) {
            return true;
        }

        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否启用 Logo 点击跳转链接，根据用户角色与机构 Logo 配置决定。
     */
    public static boolean canShowLogoLink() {
        // Full access hides the link before any other test.
        if (AppBootstrap.isFullAccess()) {
            return false;
        }
        // Guests never get the link.
        if (AppBootstrap.userSession.isGuest()) {
            return false;
        }

        // The click-type string comes from the novelty configuration when the common main UI is
        // enabled, and otherwise from the user info.
        String sLogoClickType;
        if (AppBootstrap.isFullAccess()) {
            sLogoClickType = AppBootstrap.appRuntime.customNoveltyConfig.logoClickType;
        } else if (AppBootstrap.isCommonMainUIEnabled()) {
            sLogoClickType = AppBootstrap.appRuntime.noveltyConfig.logoClickType;
        } else {
            sLogoClickType = AppBootstrap.appRuntime.userInfo.logoClickType;
        }

        // Only an exact match with the no value hides the link. Because equals is called on the
        // enum's string, a null or unrecognised click type shows the link.
        if (eLogoClickType.no.toString().equals(sLogoClickType)) {
            return false;
        }
        return true;
    }

    /**
     * 判断用户是否有额外权限组的访问权限。
     */
    public static boolean canUseNewFeatureX() {
        // The third feature flag overrides both sale mode and the user's permission, and then
        // OfficialVersionGuard.isUserPaidA alone decides.
        if (FeatureFlags.getThirdFlag()) {
            return OfficialVersionGuard.isUserPaidA();
        }

        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowAccess returns true.
            return SaleRules.allowAccess();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsNewFeatureX();
    }

    /**
     * 销售模式按规则判定，否则等同 {@link #canUseCoreFeature()}。
     */
    public static boolean canUseDefaultFeature() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // canAccessPaidSale requires admin, so sale mode narrows this check to admins.
            return SaleRules.canAccessPaidSale();
        }
        // Outside sale mode the result is exactly the core-feature permission.
        return canUseCoreFeature();
    }

    /**
     * QiPei 场景要求管理员，其余情况允许。
     */
    public static boolean isFeatureEnabled() {
        // QiPei limits this to admins, and every other case is allowed, sale mode included.
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin();
        }
        return true;
    }

    /**
     * 判断是否允许使用主功能：QiPei 场景要求管理员，否则按会话判定。
     */
    public static boolean canUseMainFeature() {
        // With the third flag on, only owners can continue. This is tested before the QiPei
        // branch.
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOwner()) {
            return false;
        }

        if (AppBootstrap.isQiPei()) {
            // In QiPei only admins pass, because isMainUser is an admin test.
            return isMainUser();
        }
        return AppBootstrap.userSession.hasMainFeature();
    }

    /**
     * 判断用户是否有基础功能 W 的访问权限。
     */
    public static boolean canAccessFeatureW() {
        if (AppBootstrap.isQiPei()) {
            return AppBootstrap.userSession.isAdmin();
        }
        if (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isTeacher() || AppBootstrap.userSession.isManager()) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否允许访问课程功能：QiPei 场景要求管理员或指定用户为当前用户。
     */
    public static boolean canAccessLessonFeature(String sUserId) {
        // In QiPei, admins or the user matching sUserId pass and every other QiPei user falls
        // through to false. Outside QiPei the session's lesson access decides and sUserId is
        // ignored.
        if (AppBootstrap.isQiPei()) {
            if (isMainUser() || AppBootstrap.userSession.isCurrentUserId(sUserId)) {
                return true;
            }
        } else {
            return AppBootstrap.userSession.hasLessonAccess();
        }
        return false;
    }

    /**
     * 始终允许。
     */
    public static boolean canUseMainFeatureAlways() {
        return true;
    }

    /**
     * 任一指定用户为当前用户时允许，否则按角色判定。
     */
    public static boolean canAccessAnyOf(String... sUserId) {
        // bResult turns true once any non-empty id matches the current user. Example: ("", "u1")
        // with current user u1 skips the empty id and stops at u1.
        boolean bResult = false;

        for (String sId: sUserId) {
            if (!TextUtils.isEmpty(sId)) {
                bResult |= AppBootstrap.userSession.isCurrentUserId(sId);
            }

            if (bResult) {
                break;
            }
        }

        // A matching id passes in any scenario. Without one, QiPei needs admin and other builds
        // need staff. If there are no ids, or all are empty, only the role decides.
        if (AppBootstrap.isQiPei()) {
            if (AppBootstrap.userSession.isAdmin() || bResult) {
                return true;
            }
        } else {
            if (AppBootstrap.userSession.isStaff() || bResult) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断用户是否有私有特性 F 的访问权限。
     */
    public static boolean hasPrivateF() {
        // There is no sale-mode or QiPei branch, so the function permission alone decides.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsPrivateF();
    }

    /**
     * 判断用户是否有私有功能的访问权限。
     */
    public static boolean canAccessPrivateFeature() {
        // This also reads the permission directly in every mode.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsPrivateFeature();
    }

    /**
     * 判断是否不处于 QiPei 场景。
     */
    public static boolean isNotInternal() {
        return !AppBootstrap.isQiPei();
    }

    /**
     * 判断用户是否有全部基础功能的访问权限。
     */
    public static boolean canAccessBasicAll() {
        // Like the two checks above, this has no mode branches.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsBasicAll();
    }

    /**
     * 判断是否允许使用 AI 练习。
     */
    public static boolean canUseAIPractice() {
        if (FeatureFlags.getThirdFlag()) {
            // With the third flag on, AI practice is also allowed whenever loadingAppStore is
            // false. Without the flag only the QiPei AI-practice setting counts.
            return !AppBootstrap.subjectModelConfig.loadingAppStore() || AppBootstrap.subjectModelConfig.canUseAIPracticeInQP();
        }
        return AppBootstrap.subjectModelConfig.canUseAIPracticeInQP();
    }

    /**
     * 判断当前用户是否为管理员、经理或教师。
     */
    public static boolean isAdminManagerOrTeacher() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // canAccessMember checks isAdmin, so in sale mode managers and teachers no longer
            // qualify.
            return SaleRules.canAccessMember();
        }
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager() || AppBootstrap.userSession.isTeacher();
    }

    /**
     * 判断是否允许对其他用户操作；指定用户为当前用户时不允许。
     */
    public static boolean isAllowedForOtherUser(String sUserId) {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // In sale mode the rule turns to students: canAccessExceptId passes a student acting
            // on another user's id.
            return SaleRules.canAccessExceptId(sUserId);
        }
        // Outside sale mode the permission is required as well, and in both modes the user's own
        // id is refused.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsOtherUserAccess() && !AppBootstrap.userSession.isCurrentUserId(sUserId);
    }

    /**
     * 判断是否允许访问官方版本功能。
     */
    public static boolean canAccessOfficialFeature() {
        if (FeatureFlags.getThirdFlag()) {
            // Same third-flag override as canUseNewFeatureX.
            return OfficialVersionGuard.isUserPaidA();
        }
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowEveryone returns true.
            return SaleRules.allowEveryone();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsOfficialFeature();
    }

    /**
     * 判断当前用户是否为管理员或经理（销售模式仅管理员）。
     */
    public static boolean isAdminOrManager() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // In sale mode managers drop out, and this narrowing reaches every alias of this
            // method below.
            return AppBootstrap.userSession.isAdmin();
        }
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isManager();
    }

    /**
     * QiPei 场景始终允许，否则要求职员。
     */
    public static boolean isQiPeiOrStaff() {
        if (AppBootstrap.isQiPei()) {
            // In QiPei every user passes.
            return true;
        }
        return AppBootstrap.userSession.isStaff();
    }

    /**
     * 判断是否可以使用共享书籍。
     */
    public static boolean canUseSharedBooks() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // 销售规则的结果不参与后续判定
            SaleRules.allowSharedBooks();
        }
        boolean hasShareBooks = AppBootstrap.subjectModelConfig.hasShareBooks();
        // Both the user's shared-book permission and the configuration value must hold, and if
        // either is false the user is refused.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsSharedBookUse() && hasShareBooks;
    }

    /**
     * 判断是否允许使用核心功能。
     */
    public static boolean canUseCoreFeature() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowRegular returns true, so in sale mode limited roles in the two-argument
            // canAccessFeatureP pass the core gate.
            return SaleRules.allowRegular();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsCoreFeature();
    }

    /**
     * 销售模式要求管理员或指定用户为当前用户，否则要求不是学生。
     */
    public static boolean canOperateFor(String sUserId) {
        boolean sale = AppBootstrap.subjectModelConfig.isSale();
        if (sale) {
            // In sale mode the user must be an admin or the user matching sUserId.
            return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isCurrentUserId(sUserId);
        }
        // Outside sale mode everyone except students passes and sUserId is ignored.
        return !AppBootstrap.userSession.isStudent();
    }

    /**
     * 销售模式按规则判定，否则要求职员。
     */
    public static boolean canUseStaffFeature() {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowStandard returns true, so every homework and share alias below is open in sale
            // mode.
            return SaleRules.allowStandard();
        }
        return AppBootstrap.userSession.isStaff();
    }

    /**
     * 按动态类型判断是否有对应权限。
     */
    public static boolean hasMomentPermission(eMomentType momentType) {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // allowExtra takes no argument, so momentType only matters outside sale mode.
            return SaleRules.allowExtra();
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsMoment(momentType);
    }

    /**
     * 判断是否允许访问指定用户的内容。
     */
    public static boolean canAccessForUser(String sUserId) {
        if (AppBootstrap.subjectModelConfig.isSale()) {
            // In sale mode admins or the matching user pass, and outside sale mode sUserId is
            // ignored.
            return SaleRules.canAccessByNameOrKey(sUserId);
        }
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsUserAccess();
    }

    /**
     * 判断用户是否有额外功能权限。
     */
    public static boolean hasExtraPermission() {
        // There is no sale-mode branch, so the function permission alone decides.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsExtra();
    }

    /**
     * 判断用户是否有高级功能权限。
     */
    public static boolean hasAdvancedPermission() {
        // This also reads the permission directly in every mode.
        return AppBootstrap.userSession.profile.userFunctionPermission.allowsAdvanced();
    }

    // The checks below are the names that the screens call. Each one rests on the role and
    // feature rules above: content of a given user is open to that user and to the roles that
    // manage it; management actions need admin or manager; teaching actions need a teacher.

    /**
     * 判断是否可以编辑指定教师的课节或课程：本人直接允许，否则按功能权限。
     */
    public static boolean canAccessFeatureWithUser(String sUserId) {
        // This inherits the self shortcut of canAccessByKey ahead of any mode check.
        return canAccessByKey(sUserId);
    }

    /**
     * 指定用户为当前用户时允许，否则按角色判定（同 {@link #canAccessAnyOf(String...)}）。
     */
    public static boolean canAccessFeature(String sUserId) {
        return canAccessAnyOf(sUserId);
    }

    /**
     * Gives the same result as canAccessFeature, because both pass one id to canAccessAnyOf.
     */
    public static boolean canManage(String sUserId) {
        return canAccessAnyOf(sUserId);
    }

    public static boolean canAccessLessonForId(String sUserId) {
        // The QiPei and lesson-access rules of canAccessLessonFeature apply unchanged.
        return canAccessLessonFeature(sUserId);
    }

    public static boolean canEditLectures(String sUserId) {
        // The user's own id passes first, then sale mode requires admin, and otherwise the feature
        // T permission decides.
        return canAccessFeatureT(sUserId);
    }

    public static boolean hasManagePermission(String sUserId) {
        // Calls the one-argument canAccessFeatureP, so the limited-role rule of the two-argument
        // overload does not apply here.
        return canAccessFeatureP(sUserId);
    }

    /**
     * 判断是否可以为指定教师的课节请假或处理请假。
     */
    public static boolean canAskLeave(String sUserId) {
        // Outside sale mode any non-student may ask leave for anyone, because sUserId only matters
        // in sale mode.
        return canOperateFor(sUserId);
    }

    /**
     * 教师本人或助教、或有相应权限的角色可访问。
     */
    public static boolean canAccessUserFeature(String sUserId, SUser assistant) {
        // A limited role passes only through the teacher's id or the assistant's id, and a null
        // assistant leaves the teacher's id as the only test.
        return canAccessFeatureP(sUserId, assistant);
    }

    /**
     * 判断指定用户是否为当前用户。
     */
    public static boolean isCurrentUser(String sUserId) {
        return AppBootstrap.userSession.isCurrentUserId(sUserId);
    }

    public static boolean matchesUser(String sUserId) {
        // Gives the same session test as isCurrentUser.
        return AppBootstrap.userSession.isCurrentUserId(sUserId);
    }

    public static boolean matchesCurrentUser(String sUserId) {
        // This is also a third alias of the same session test.
        return AppBootstrap.userSession.isCurrentUserId(sUserId);
    }

    /**
     * 判断是否可以发布指定类型的动态；机构公告要求管理员或经理。
     */
    public static boolean canPostMoment(eMomentType momentType) {
        // Posting uses exactly the same rule as viewing.
        return canViewMoment(momentType);
    }

    public static boolean canAccessFeatureDirect(eMomentType momentType) {
        // The moment type reaches the permission check only outside sale mode.
        return hasMomentPermission(momentType);
    }

    public static boolean canAccessFeatureDirect() {
        // Although it shares the name of the overload above, this one ignores moments and checks
        // roles only.
        return isAdminOrManager();
    }

    /**
     * 管理员或经理（销售模式仅管理员）。
     */
    public static boolean isPremiumUser() {
        return isAdminOrManager();
    }

    /**
     * Every method from here down to isPurchaseEnabled resolves to isAdminOrManager, so changing
     * that method changes each of them.
     */
    public static boolean canManageCourses() {
        return isAdminOrManager();
    }

    public static boolean canManageCourse() {
        return isAdminOrManager();
    }

    public static boolean canManageFinance() {
        return isAdminOrManager();
    }

    public static boolean canManageCategory() {
        return isAdminOrManager();
    }

    public static boolean canDeleteCategories() {
        return isAdminOrManager();
    }

    public static boolean canDeleteBooks() {
        return isAdminOrManager();
    }

    public static boolean canDeleteContent() {
        return isAdminOrManager();
    }

    public static boolean canManageMembers() {
        return isAdminOrManager();
    }

    public static boolean canViewAllClasses() {
        return isAdminOrManager();
    }

    public static boolean canCreateClass() {
        return isAdminOrManager();
    }

    public static boolean hasGroupAuthority() {
        return isAdminOrManager();
    }

    public static boolean hasAllPermissions() {
        return isAdminOrManager();
    }

    /**
     * isGranted is also only the admin-or-manager check.
     */
    public static boolean isGranted() {
        return isAdminOrManager();
    }

    public static boolean isCourseManager() {
        return isAdminOrManager();
    }

    public static boolean canAccessAdminTimetable() {
        return isAdminOrManager();
    }

    public static boolean hasManagePermission() {
        return isAdminOrManager();
    }

    public static boolean canManageValidity() {
        return isAdminOrManager();
    }

    public static boolean canSetValidity() {
        return isAdminOrManager();
    }

    public static boolean canEditValidDate() {
        return isAdminOrManager();
    }

    public static boolean isSpecialMode() {
        return isAdminOrManager();
    }

    /**
     * Buying courses follows the same management rule.
     */
    public static boolean canBuyCourse() {
        return isAdminOrManager();
    }

    public static boolean isPurchaseEnabled() {
        return isAdminOrManager();
    }

    /**
     * 管理员、经理或教师。
     */
    public static boolean isTeacherUser() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canEditLessons() {
        // Every method from here down to isBooksTopEnabled resolves to isAdminManagerOrTeacher,
        // and in sale mode that is admin only.
        return isAdminManagerOrTeacher();
    }

    public static boolean canAddCourse() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canEditCourse() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canLinkCourse() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canAddLesson() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canAddLessons() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canAddStudents() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canAddClassUser() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canManageHomework() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canManageClassHomework() {
        return isAdminManagerOrTeacher();
    }

    /**
     * Even the user's own homework view follows the admin, manager or teacher rule.
     */
    public static boolean canViewMyHomework() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canPublish() {
        return isAdminManagerOrTeacher();
    }

    public static boolean hasTaskManagement() {
        return isAdminManagerOrTeacher();
    }

    public static boolean hasManageRight() {
        return isAdminManagerOrTeacher();
    }

    public static boolean isCourseEditor() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canSeeValidDate() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canShowValidity() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canShowBackgroundCourse() {
        return isAdminManagerOrTeacher();
    }

    public static boolean isRecordSettingEnabled() {
        return isAdminManagerOrTeacher();
    }

    public static boolean isItemClickEnabled() {
        return isAdminManagerOrTeacher();
    }

    public static boolean canAccessNewFeature() {
        return isAdminManagerOrTeacher();
    }

    public static boolean isBooksTopEnabled() {
        return isAdminManagerOrTeacher();
    }

    /**
     * 非学生身份（职员）。
     */
    public static boolean isNotStudentMode() {
        // Has no sale-mode branch, unlike canOperateFor, whose result outside sale mode is the
        // same.
        return !AppBootstrap.userSession.isStudent();
    }

    public static boolean isHomeworkEnabled() {
        // The homework aliases go through canUseStaffFeature: true in sale mode, and staff only
        // otherwise.
        return canUseStaffFeature();
    }

    public static boolean isHomeworkListEnabled() {
        return canUseStaffFeature();
    }

    public static boolean isHomeworkTabShown() {
        return canUseStaffFeature();
    }

    public static boolean isHomeworkDirect() {
        return canUseStaffFeature();
    }

    public static boolean canShare() {
        // canShare follows the staff rule, whereas hasSharePermission below uses the book-sharing
        // check.
        return canUseStaffFeature();
    }

    public static boolean hasSharePermission() {
        // This inherits the QiPei portrait block of canShareBooks.
        return canShareBooks();
    }

    public static boolean hasSharedBooksAccess() {
        // Both the permission and the configuration value are required.
        return canUseSharedBooks();
    }

    public static boolean canUseLegacyFeature() {
        // In sale mode this reduces to admin.
        return canAccessFeatureJ();
    }

    public static boolean canUseAiPractice() {
        // This alias keeps both spellings of the name in use.
        return canUseAIPractice();
    }

    public static boolean isUnrestricted() {
        // In sale mode this returns true for every user.
        return isNotRestricted();
    }

    public static boolean isRestrictedUser() {
        // This is the exact negation: true only for staff outside sale mode.
        return !isNotRestricted();
    }

    /**
     * 试用用户（尚未成为正式会员）。
     */
    public static boolean isTrialUser() {
        // Reads the session directly, with no sale-mode or QiPei branch.
        return AppBootstrap.userSession.isTrial();
    }

    /**
     * 已付费（正式版）用户。
     */
    public static boolean isPaidUser() {
        // Also reads the session directly.
        return AppBootstrap.userSession.isOfficialUser();
    }

    /**
     * 始终允许。
     */
    public static boolean alwaysAllowed() {
        // Ignores mode and role.
        return true;
    }
}
