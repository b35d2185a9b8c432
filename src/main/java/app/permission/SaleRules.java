/*
 * Sale-mode outcomes that Permissions returns in place of the user's function permissions. Many
 * methods are fixed grants that return true. The others reduce to admin, owner, student or self
 * tests on AppBootstrap's user session, and the share-books pair also reads the app configuration
 * and the QiPei orientation. No method keeps state, and each call reads the current values.
 */
package app.permission;

import android.text.TextUtils;

import com.quanevan.service.community.model.eMomentType;
import com.quanevan.tyty.common.app.AppBootstrap;
import app.flag.FeatureFlags;

/**
 * 销售模式权限规则集合。
 */
public class SaleRules {

    /**
     * 共享书籍规则：按角色判定时管理员或所有者也可使用。
     */
    public static boolean allowSharedBooks() {
        boolean hasShareBooks = AppBootstrap.subjectModelConfig.hasShareBooks();
        // QiPei in landscape: only the configuration flag counts, and owners and admins get no
        // bypass (as SubjectModelRegistry.isShareBooksEnabled).
        if (AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp()) {
            return hasShareBooks;
        }
        // Outside QiPei landscape, owners and admins pass even when share books is off in the
        // configuration. Example: an admin with hasShareBooks false gets true.
        return AppBootstrap.userSession.isOwner() || AppBootstrap.userSession.isAdmin() || hasShareBooks;
    }

    /**
     * 分享书籍规则：与 {@link #allowSharedBooks()} 相同，按角色判定时另要求不处于 QiPei 竖屏场景。
     */
    public static boolean canShareBooksNoLimit() {
        boolean hasShareBooks = AppBootstrap.subjectModelConfig.hasShareBooks();
        if (AppBootstrap.isQiPei() && !AppBootstrap.isPortraitApp()) {
            // In QiPei landscape the result matches allowSharedBooks, so the portrait test below
            // only affects the role-based branch.
            return hasShareBooks;
        }
        // Unlike allowSharedBooks, this also excludes QiPei portrait (as
        // SubjectModelRegistry.isShareBooksEnabledStrict).
        return (AppBootstrap.userSession.isOwner() || AppBootstrap.userSession.isAdmin() || hasShareBooks)
                && !AppBootstrap.isQiPeiPortrait();
    }

    /**
     * 开关开启时非所有者不允许，否则要求管理员。
     */
    public static boolean isAdminAllowedByFlag() {
        // The flag test comes first, so with the flag on an admin who is not the owner is refused.
        if (FeatureFlags.getThirdFlag() && !AppBootstrap.userSession.isOwner()) {
            return false;
        }
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 允许用户升级的权限标记，始终返回 true。
     */
    public static boolean allowAccess() {
        // Permissions.canUseNewFeatureX returns this in sale mode when the third flag is off.
        return true;
    }

    /**
     * 基础权限门槛，始终返回 true。
     */
    public static boolean allowBasic() {
        return true;
    }

    /**
     * 核心功能权限门槛，始终返回 true。
     */
    public static boolean allowCore() {
        return true;
    }

    /**
     * 常规功能权限门槛，始终返回 true。
     */
    public static boolean allowRegular() {
        return true;
    }

    /**
     * 标准功能权限门槛，始终返回 true。
     */
    public static boolean allowStandard() {
        return true;
    }

    /**
     * 高级功能权限门槛，始终返回 true。
     */
    public static boolean allowAdvanced() {
        return true;
    }

    /**
     * 受限功能权限门槛，始终返回 true。
     */
    public static boolean allowRestricted() {
        return true;
    }

    /**
     * 高级版功能权限门槛，始终返回 true。
     */
    public static boolean allowPremium() {
        return true;
    }

    /**
     * 延伸功能权限门槛，始终返回 true。
     */
    public static boolean allowExtended() {
        return true;
    }

    /**
     * 实验性功能权限门槛，始终返回 true。
     */
    public static boolean allowExperimental() {
        return true;
    }

    /**
     * Beta 功能权限门槛，始终返回 true。
     */
    public static boolean allowBeta() {
        return true;
    }

    /**
     * 通用功能权限门槛，始终返回 true。
     */
    public static boolean allowGeneral() {
        return true;
    }

    /**
     * 默认功能权限门槛，始终返回 true。
     */
    public static boolean allowByDefault() {
        return true;
    }

    /**
     * 始终生效的功能权限门槛，返回 true。
     */
    public static boolean allowAlways() {
        return true;
    }

    /**
     * 额外功能权限门槛，始终返回 true。
     */
    public static boolean allowExtra() {
        return true;
    }

    /**
     * 通用访问权限门槛，始终返回 true。
     */
    public static boolean allowAnyone() {
        return true;
    }

    /**
     * 所有用户提升权限的门槛，始终返回 true。
     */
    public static boolean allowEveryone() {
        return true;
    }

    /**
     * 按动态类型判定是否允许访问，所有类型均允许。
     */
    public static boolean allowMomentType(eMomentType momentType) {
        // momentType is not examined.
        return true;
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean isMemberAccess() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean canAccessPaidSale() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean canAccessPaidFeature() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean isMemberAccessible() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 等同 {@link #isMemberAccessible()}。
     */
    public static boolean allowUnused() {
        // Permissions uses this for feature P in sale mode, so it resolves to an admin test.
        return isMemberAccessible();
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean canAccessLegacy() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 要求当前用户为管理员。
     */
    public static boolean canAccessMember() {
        return AppBootstrap.userSession.isAdmin();
    }

    /**
     * 要求当前用户为学生，且指定用户不是当前用户。
     */
    public static boolean canAccessExceptId(String sUserId) {
        // A student is refused for their own id, and anyone who is not a student is refused for
        // any id.
        return AppBootstrap.userSession.isStudent() && !AppBootstrap.userSession.isCurrentUserId(sUserId);
    }

    /**
     * 管理员或指定用户为当前用户时允许。
     */
    public static boolean canAccessByNameOrKey(String userId) {
        // Unlike canAccessByName, an empty id is passed straight to isCurrentUserId.
        return isMemberAccessible() || AppBootstrap.userSession.isCurrentUserId(userId);
    }

    /**
     * 管理员或指定用户（非空）为当前用户时允许。
     */
    public static boolean canAccessByName(String userId) {
        boolean isSelf = false;
        // An empty or null id skips the session lookup and leaves isSelf false, so only admin
        // status can grant access.
        if (!TextUtils.isEmpty(userId)) {
            isSelf = AppBootstrap.userSession.isCurrentUserId(userId);
        }

        return AppBootstrap.userSession.isAdmin() || isSelf;
    }
}
