/*
 * Decides which home-page areas, modules and items the signed-in user sees, and keeps the results
 * in static caches between calls. Area and subassembly lists are built lazily from the runtime's
 * template configs: noveltyConfig for the common UI and customNoveltyConfig for full-access mode.
 * Each list is filtered through isLocalItemVisible and isItemVisible, then read by lookups such as
 * hasSubassembly, isActionAvailable and getItemTitle. Sub-data for a few modules is fetched from
 * the video service into subDataCache, in the two-stage order that ensureDataLoaded sets. The
 * user's ordered common-use actions are stored as JSON in preferences under an
 * institution-and-user key. No cache rebuilds by itself, so a change of user, role or config is
 * only seen after clearCache.
 */
package com.quanevan.tyty.common.tools;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quanevan.common.app.eIndustryType;
import com.quanevan.common.config.PreferenceHelper;
import com.quanevan.service.apppages.model.AreasModel;
import com.quanevan.service.apppages.model.CustomConfigResponse;
import com.quanevan.service.apppages.model.CustomNoveltyConfigResponse;
import com.quanevan.service.apppages.model.MainAreasBean;
import com.quanevan.service.apppages.model.MainDataBean;
import com.quanevan.service.apppages.model.MainWorkTableResponse;
import com.quanevan.service.apppages.model.ManagerModuleSubDataResponse;
import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eAreaType;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.service.apppages.model.eMainItemRoleType;
import com.quanevan.service.apppages.model.eMainModuleRoleType;
import com.quanevan.service.apppages.model.eModuleShapeType;
import com.quanevan.service.social.model.course.eSourceType;
import com.quanevan.service.apppages.model.iMainModuleDataBase;
import com.quanevan.service.common.ResponseCallback;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.utils.LSLogUtils;
import com.quanevan.tyty.common.R;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.app.AppRuntime;
import com.quanevan.tyty.common.app.subjectmodel.SubjectModelConfig;
import com.quanevan.tyty.common.model.user.UserConfig2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import callback.BooleanFinishListener;
import feature.ServiceSwitches;
import material.MaterialLibrary;
import app.reflect2.TypeToken;
import resource.SkinUtils;
import app.util.JsonFileUtils;
import app.util.TaskWaiter;

/**
 * Everything here is static and shared by all callers in the process; no instance is ever created,
 * and each cache stays until clearCache or clearMiddleCache resets it.
 */
public class MainDataHelper {
    /**
     * Preference file that loadCommonUseActions reads and saveCommonUseActions writes the
     * common-use order to.
     */
    private static String cacheFileName = "MainDataHelper";
    /**
     * Fixed tail of the preference key; getCommonUseKey puts the institution id and user id in
     * front of it.
     */
    private static String orderKeySuffix = "H_CommonFunctionOrder_key";
    /**
     * Middle areas from noveltyConfig, filtered with the non-manage-page rules. Null means not
     * built yet; loadMiddleAreas fills it once and then keeps returning the same instance.
     */
    private static List<AreasModel> middleAreas;
    /**
     * Middle areas from customNoveltyConfig for full-access mode, filtered with the manage-page
     * rules (isManagePage true). clearMiddleCache is the only reset besides clearCache.
     */
    private static List<AreasModel> middleAreas4;
    /**
     * Top-area subassemblies from noveltyConfig, built once by loadTopSubassemblies.
     */
    private static List<SubassemblyBean> topSubassemblies;
    /**
     * Top-function subassemblies from customNoveltyConfig. Only members get entries; every other
     * role gets an empty list that stays cached.
     */
    private static List<SubassemblyBean> topFunctionSubassemblies;
    /**
     * Ordered common-use beans last built by getMainDataList or set by setMainDataList. It is
     * public, and clearCache empties it in place.
     */
    public static List<MainDataBean> mainDataList;
    /**
     * In-memory copy of the saved common-use order. loadCommonUseActions reads it lazily from
     * preferences, and setMainDataList or getMainDataList replace it before it is saved.
     */
    private static LinkedList<eMainItemActionType> commonUseActions;
    /**
     * Resolved titles per action. Empty titles are stored too, but getItemTitle skips empty cache
     * hits, so those are worked out again on every call.
     */
    private static Map<eMainItemActionType, String> titleCache = new HashMap<>();
    /**
     * Lookup results for the legacy user-config path of isActionAvailable. A miss is stored as the
     * fake item bean, so userInfo.items is scanned at most once per action until clearCache.
     */
    private static Map<eMainItemActionType, CustomConfigResponse.ItemsBean> itemBeanCache = new HashMap<>();
    /**
     * Same negative-caching scheme as itemBeanCache, but for modules. It is only filled when the
     * item lookup has already missed.
     */
    private static Map<eMainItemActionType, CustomConfigResponse.ModulesBean> moduleBeanCache = new HashMap<>();
    /**
     * Server sub-data keyed by subassembly id. fetchSubData stores only non-null responses, so a
     * value read back from this map is never null. An empty map makes ensureDataLoaded fetch
     * again.
     */
    private static Map<String, ManagerModuleSubDataResponse> subDataCache = new HashMap<>();
    /**
     * Set only from the second stage of ensureDataLoaded, and reset by clearCache or by finding
     * subDataCache empty.
     */
    private static boolean dataLoaded = false;
    /**
     * First-stage actions of ensureDataLoaded. They are looked up among the visible subassemblies
     * of the noveltyConfig areas.
     */
    private static eMainItemActionType[] educationActionTypes = {eMainItemActionType.educationalCentre, eMainItemActionType.marketCentre};
    /**
     * Second-stage action of ensureDataLoaded. It is looked up only inside sub-data that is
     * already cached, so it can only be found after the first stage has stored its responses.
     */
    private static eMainItemActionType[] teachOrLearnActionTypes = new eMainItemActionType[]{eMainItemActionType.teachOrLearn};

    /**
     * Nine action types held in a modifiable ArrayList, unlike the fixed-size Arrays.asList lists
     * below, so callers may add or remove entries.
     */
    public static List<eMainItemActionType> defaultCommonActions = new ArrayList<>(Arrays.asList(eMainItemActionType.creationCourseware, eMainItemActionType.backgroundMakeCourse,
            eMainItemActionType.teacherShareContent, eMainItemActionType.allContent, eMainItemActionType.schoolCourseware,
            eMainItemActionType.school_common_course, eMainItemActionType.school_common_materail, eMainItemActionType.mineCommonMaterail, eMainItemActionType.mineCommonCourse));
    /**
     * Upper bound on how many server common-use beans getMainDataList takes when the user has no
     * saved order.
     */
    public static int maxCommonCount = 10;
    /**
     * Shapes that fillShapeGaps pads. Each entry pairs by index with shapeColumnCounts, so both
     * lists must stay the same length and in the same order.
     */
    private static List<eModuleShapeType> shapeTypes = Arrays.asList(
            eModuleShapeType.bigSquare, eModuleShapeType.horizontalRectangle,eModuleShapeType.verticalMinRectangle,
            eModuleShapeType.square,eModuleShapeType.horizontalMinRectangle2);
    /**
     * Columns per row for the shape at the same index in shapeTypes. For example, square sits at
     * index 3 and gets 3 columns; the other four shapes get 2.
     */
    private static List<Integer> shapeColumnCounts = Arrays.asList(2, 2, 2, 3, 2);
    /**
     * Action types that pickItem avoids when choosing a replacement. This fixed-size list is
     * separate from the permission checks in isItemHidden.
     */
    public static List<eMainItemActionType> hiddenActions = Arrays.asList(eMainItemActionType.listenMusic, eMainItemActionType.contour,
            eMainItemActionType.palette, eMainItemActionType.metronome, eMainItemActionType.memorizeWords,
            eMainItemActionType.messageCenter, eMainItemActionType.dubing, eMainItemActionType.realDialogue,
            eMainItemActionType.dictation, eMainItemActionType.mall);

    /**
     * 这一步操作, 是为了补齐一行(高度)的Item, 默认情况少了什么数据, 后面会出现空白
     */
    public static List<SubassemblyBean> fillShapeGaps(List<SubassemblyBean> availableList) {
        // Null or empty input comes back as the same reference. Otherwise a new list is returned
        // and the caller's list keeps its size, although the beans are shared.
        if (availableList == null || availableList.size() == 0) return availableList;

        ArrayList<SubassemblyBean> ghostList = new ArrayList<>();
        ghostList.addAll(availableList);

        // shapeCount counts the current run of adjacent items that share one padded shape. It is
        // reset to zero whenever a run closes.
        int shapeCount = 0;
        for (int i = 0; i < ghostList.size(); i++) {
            SubassemblyBean mainDataBean = ghostList.get(i);
            eModuleShapeType shapeType = mainDataBean.getModuleShapeType();
            if (shapeTypes.contains(shapeType)) {//属于可处理的item
                shapeCount++;
                // An item closes its run when it is the last element or when the next item has a
                // different shape. Operator precedence groups the second test as a whole.
                boolean isLast = i == (ghostList.size() - 1) || i < (ghostList.size() - 1) && ghostList.get(i + 1).getModuleShapeType() != shapeType;
                if (isLast) {
                    int index = shapeTypes.indexOf(shapeType);
                    int column = shapeColumnCounts.get(index);
                    // Worked example: four square items followed by one bigSquare. At the fourth
                    // square the run closes with shapeCount 4 and column 3, so remain is 1, count
                    // is 2, and two empty squares are inserted. The bigSquare then closes a run of
                    // 1 with column 2, and one empty bigSquare is appended. The result has eight
                    // items.
                    int remain = shapeCount % column;
                    if (remain != 0) {//没有余数就不处理了
                        int count = column - remain;
                        for (int j = 1; j < count + 1; j++){//在最后一个Item后面补位
                            // Placeholders carry the run's shape so that they fill the rest of the
                            // row at the same size.
                            ghostList.add(i + j, SubassemblyBean.createEmptyBean(shapeType));
                        }
                        // Jumps past the inserted placeholders so the loop's next step lands on
                        // the first real item after them, and the placeholders never start a new
                        // run.
                        i = i + count;
                    }
                    // Resetting here means the next run, of any shape, counts from zero.
                    shapeCount = 0;
                }
            }
        }

        return ghostList;
    }

    /**
     * Keeps, in their original order, the beans that isItemHidden allows. Null input gives an
     * empty list, never null. Beans with a null action are kept, because isItemHidden treats null
     * as not hidden.
     */
    public static List<SubassemblyBean> removeHiddenSubassemblies(List<SubassemblyBean> list) {
        List<SubassemblyBean> result = new ArrayList<>();
        if (list != null) {
            for (SubassemblyBean subassemblyBean : list) {
                if (!isItemHidden(subassemblyBean.getModuleActionType())) {
                    result.add(subassemblyBean);
                }
            }
        }
        return result;
    }

    /** {@link #removeHiddenSubassemblies} under the name the main pages call it by. */
    public static List<SubassemblyBean> filterVisibleSubassemblies(List<SubassemblyBean> list) {
        return removeHiddenSubassemblies(list);
    }

    /** {@link #isActionAvailable} under the name the book lists call it by. */
    public static boolean isActionVisible(eMainItemActionType actionType) {
        return isActionAvailable(actionType);
    }

    /**
     * 主页item移除， 移除不可见的item，并带有替换功能
     *
     * @param allList      本次需要处理的数据列表
     */
    public static void replaceHiddenItems(List<CustomConfigResponse.ItemsBean> otherAllList, List<CustomConfigResponse.ItemsBean> allList, List<CustomConfigResponse.ItemsBean> sameTypeList) {
        // Hidden items are swapped in place by index, so allList keeps its size and the order of
        // the visible items. A hidden item stays where it is when no replacement can be found.
        // Null allList does nothing.
        if (allList == null) return;

        int size = allList.size();
        for (int i = 0; i < size; i++) {
            CustomConfigResponse.ItemsBean itemsBean = allList.get(i);
            // Hiding is judged on the type that getOriginalType returns, so variant action types
            // go through the same permission check as their original.
            eMainItemActionType removeActionType = eMainItemActionType.getOriginalType(itemsBean.itemActionType);
            boolean itemHidden = isItemHidden(removeActionType);
            if (itemHidden) {//是这个item，移除它
                LSLogUtils.d("移除了" + itemsBean.itemName + " : " + itemsBean.itemActionType);
                // Each pick is removed from its source list by pickItem, so one replacement can
                // fill at most one slot during this pass.
                CustomConfigResponse.ItemsBean replaceItem = pickReplacement(otherAllList, allList, sameTypeList);
                if (replaceItem != null) {
                    LSLogUtils.d("添加了" + replaceItem.itemName + " : " + replaceItem.itemActionType);
                    // The replacement takes the removed item's itemCardPhoneUrl, so the slot keeps
                    // its card URL while its action and name change.
                    replaceItem.itemCardPhoneUrl = itemsBean.itemCardPhoneUrl;
                    allList.set(i, replaceItem);
                }
            }
        }
    }

    /**
     * Candidates come from otherAllList first, and only from sameTypeList when that yields
     * nothing. Both lists shrink by the item returned.
     */
    public static CustomConfigResponse.ItemsBean pickReplacement(List<CustomConfigResponse.ItemsBean> otherAllList, List<CustomConfigResponse.ItemsBean> allList, List<CustomConfigResponse.ItemsBean> sameTypeList) {
        // 先从第一个列表中取一个替换item
        CustomConfigResponse.ItemsBean result = pickItem(otherAllList);
        // 取不到替换item
        if (result == null) {
            // 从最后一个列表中取一个替换
            result = pickItem(sameTypeList);
        }
        return result;
    }

    /**
     * Returns the first item whose original type is not in hiddenActions, or the first item when
     * all of them are in it, and removes the returned item from the list. Example: with
     * [listenMusic, homework], homework is returned and the list becomes [listenMusic]. Null or
     * empty input returns null.
     */
    public static CustomConfigResponse.ItemsBean pickItem(List<CustomConfigResponse.ItemsBean> allList) {
        CustomConfigResponse.ItemsBean newItemBean = null;
        if (allList != null && allList.size() > 0) {
            for (int i = 0; i < allList.size(); i++) {
                CustomConfigResponse.ItemsBean itemBean = allList.get(i);
                eMainItemActionType actionType = eMainItemActionType.getOriginalType(itemBean.itemActionType);
                if (!MainDataHelper.hiddenActions.contains(actionType)) {
                    newItemBean = itemBean;
                    break;
                }
            }

            if (newItemBean == null) {
                newItemBean = allList.get(0);
            }
        }
        // For an empty list newItemBean is null, and remove(null) finds nothing to take out.
        if (allList != null) {
            allList.remove(newItemBean);
        }
        return newItemBean;
    }

    public static boolean isMallHidden(){
        // The result depends only on isSaler: true for every non-saler and false for salers,
        // whatever isCommonMainUIEnabled returns.
        if (AppBootstrap.isCommonMainUIEnabled() && !AppBootstrap.userSession.isSaler()) {
            return true;
        }
        return !AppBootstrap.userSession.isSaler();
    }

    public static boolean isItemHidden(eMainItemActionType actionType) {
        // A null action counts as visible, which lets removeHiddenSubassemblies keep beans that
        // have no action type.
        if (actionType == null) return false;
        actionType = eMainItemActionType.getOriginalType(actionType);
        // Only the cases below are tied to Permissions; every other action falls to the default
        // and is never hidden here.
        switch (actionType) {
            case classes:
            case classBook: {
                // classes and classBook share one permission, so both are hidden or shown
                // together.
                return !Permissions.getInstance().canSeeClasses();
            }

            case homework: {
                return !Permissions.getInstance().canSeeHomework();
            }

            case instMoment: {
                return !Permissions.getInstance().canSeeInstMoment();
            }
            case prize:{
                return !Permissions.getInstance().canSeePrize();
            }

            case course: {
                return !Permissions.getInstance().canSeeCourse();
            }

            case course_report:{
                // course_report is hidden only when the report permission is missing and neither
                // my_course nor course has a subassembly. For example, without the permission but
                // with a course subassembly, it stays visible.
                boolean hasCourse =hasSubassembly(eMainItemActionType.my_course)||hasSubassembly(eMainItemActionType.course);
                return !Permissions.getInstance().canSeeCourseReport()&&(!hasCourse);
            }

            default:
                return false;
        }
    }

    /**
     * Checks run in a fixed order. Mall goes to isMallHidden, full-access mode looks in the
     * customNoveltyConfig areas, and the common UI looks in the noveltyConfig areas. Only when
     * none of these apply are the legacy user-config items and modules consulted. On that last
     * path an action is available when a role-matching item exists or, failing that, a
     * role-matching module.
     */
    public static boolean isActionAvailable(eMainItemActionType actionType) {
        if (actionType == eMainItemActionType.mall) {
            return isMallHidden();
        }
        if (AppBootstrap.isFullAccess()) {
            return findFunctionSubassembly(actionType) != null;
        }
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return findVisibleSubassembly(actionType) != null;
        }
        // First call for an action: a missed lookup stores the fake item bean. A second call then
        // gets the fake bean straight from the map and moves on to the module check without
        // scanning userInfo.items again.
        CustomConfigResponse.ItemsBean itemsBean = itemBeanCache.get(actionType);
        if (itemsBean == null) {
            itemsBean = findItemBean(actionType);
            if (itemsBean == null) {
                itemsBean = CustomConfigResponse.ItemsBean.getFakeItemBean();
            }
            itemBeanCache.put(actionType, itemsBean);
        }
        // Only a fake item, meaning no real item exists, leads to the module lookup. A real item
        // makes the action available at once.
        if (itemsBean.isFakeItemBean()) {
            CustomConfigResponse.ModulesBean modulesBean = moduleBeanCache.get(actionType);
            if (modulesBean == null) {
                modulesBean = findModuleBean(actionType);
                if (modulesBean == null) {
                    modulesBean = CustomConfigResponse.ModulesBean.getFakeModuleBean();
                }
                moduleBeanCache.put(actionType, modulesBean);
            }
            // The module cache holds the fake module bean for misses in the same way, so a double
            // miss is answered from the two maps on later calls.
            return !modulesBean.isFakeModuleBean();
        }
        return true;
    }

    /**
     * Scans userInfo.items for the first entry with exactly this action type (without mapping
     * through getOriginalType) whose page type suits the user's role. A null userInfo or a null
     * items list gives null.
     */
    private static CustomConfigResponse.ItemsBean findItemBean(eMainItemActionType actionType) {
        UserConfig2 userInfo = AppBootstrap.appRuntime.userInfo;
        if (userInfo != null) {
            List<CustomConfigResponse.ItemsBean> beanList = userInfo.items;
            if (beanList != null) {
                for (CustomConfigResponse.ItemsBean itemsBean : beanList) {
                    if (itemsBean.itemActionType != actionType) continue;
                    if (!matchesPageRole(itemsBean.pageType)) continue;
                    return itemsBean;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as findItemBean, over userInfo.modules, with the role test from matchesModuleRole.
     */
    private static CustomConfigResponse.ModulesBean findModuleBean(eMainItemActionType actionType) {
        UserConfig2 userInfo = AppBootstrap.appRuntime.userInfo;
        if (userInfo != null) {
            List<CustomConfigResponse.ModulesBean> beanList = userInfo.modules;
            if (beanList != null) {
                for (CustomConfigResponse.ModulesBean modulesBean : beanList) {
                    if (modulesBean.moduleActionType != actionType) continue;
                    if (!matchesModuleRole(modulesBean.moduleType)) continue;
                    return modulesBean;
                }
            }
        }
        return null;
    }

    /**
     * Roles are tested in the order member, admin, saler, then everyone else, so a user for whom
     * several checks are true is judged by the first one. Admins accept both management and
     * teacher pages.
     */
    private static boolean matchesPageRole(eMainItemRoleType roleType) {
        if (AppBootstrap.userSession.isMember()) {
            return roleType == eMainItemRoleType.studentPage;
        } else if (AppBootstrap.userSession.isAdmin()) {
            return roleType == eMainItemRoleType.managementPage || roleType == eMainItemRoleType.teacherPage;
        } else if(AppBootstrap.userSession.isSaler()){
            return roleType == eMainItemRoleType.salerPage;
        }else {
            return roleType == eMainItemRoleType.teacherPage;
        }
    }

    /**
     * There is no saler branch here: a saler who is neither member nor admin only matches teacher
     * modules.
     */
    private static boolean matchesModuleRole(eMainModuleRoleType roleType) {
        if (AppBootstrap.userSession.isMember()) {
            return roleType == eMainModuleRoleType.student;
        } else if (AppBootstrap.userSession.isAdmin()) {
            return roleType == eMainModuleRoleType.manage;
        } else {
            return roleType == eMainModuleRoleType.teacher;
        }
    }

    /**
     * Built once from the top area of noveltyConfig and filtered with the non-manage-page rules.
     * When the config or its template is missing, an empty list is cached, so a config that
     * arrives later is only seen after clearCache.
     */
    public static List<SubassemblyBean> loadTopSubassemblies() {
        if (topSubassemblies == null) {
            topSubassemblies = new ArrayList<>();

            CustomNoveltyConfigResponse customNoveltyConfig = AppBootstrap.appRuntime.noveltyConfig;
            if (customNoveltyConfig != null && customNoveltyConfig.template != null) {
                List<SubassemblyBean> topBeanList = customNoveltyConfig.template.getSubassemblyListByAreaType(eAreaType.top);
                if (topBeanList != null && topBeanList.size() > 0) {
                    for (SubassemblyBean tempBean : topBeanList) {
                        if (isLocalItemVisible(eAreaType.top, tempBean,false)) {//对配置过滤
                            topSubassemblies.add(tempBean);
                        }
                    }
                }
            }
        }
        return topSubassemblies;
    }

    /**
     * Each list is emptied in place before its field is nulled. Any list a caller got from a
     * loader or from getMainDataList, or passed to setMainDataList, is emptied with it. The lookup
     * maps are cleared and dataLoaded is reset, so the next ensureDataLoaded fetches again.
     */
    public static void clearCache(){
        if(middleAreas!=null){
            middleAreas.clear();
            middleAreas = null;
        }
        if(topSubassemblies!=null){
            topSubassemblies.clear();
            topSubassemblies = null;
        }

        // Also drops the full-access caches, so every lazily built list is rebuilt from the
        // current runtime on its next use.
        clearMiddleCache();

        if(mainDataList!=null){
            mainDataList.clear();
            mainDataList = null;
        }

        if(commonUseActions!=null){
            commonUseActions.clear();
            commonUseActions = null;
        }

        titleCache.clear();
        itemBeanCache.clear();
        moduleBeanCache.clear();
        subDataCache.clear();
        dataLoaded = false;
    }

    /**
     * Resets only the full-access side, middleAreas4 and topFunctionSubassemblies. The
     * noveltyConfig caches, lookup maps, sub-data and common-use data survive.
     */
    public static void clearMiddleCache(){
        if(middleAreas4!=null){
            middleAreas4.clear();
            middleAreas4 = null;
        }
        if(topFunctionSubassemblies!=null){
            topFunctionSubassemblies.clear();
            topFunctionSubassemblies = null;
        }
    }

    public static List<SubassemblyBean> loadTopFunctionSubassemblies() {
        // Built once. A non-member gets an empty list that stays cached until clearMiddleCache,
        // even if the role changes later.
        if (topFunctionSubassemblies == null) {
            topFunctionSubassemblies = new ArrayList<>();
            //仅针对学员账号加载
            if(!AppBootstrap.userSession.isMember()){
                return topFunctionSubassemblies;
            }

            // This reads customNoveltyConfig, the same source as loadMiddleAreas4, not the
            // noveltyConfig used by loadTopSubassemblies.
            CustomNoveltyConfigResponse customNoveltyConfig = AppBootstrap.appRuntime.customNoveltyConfig;
            if (customNoveltyConfig != null && customNoveltyConfig.template != null) {
                List<SubassemblyBean> topBeanList = customNoveltyConfig.template.getSubassemblyListByAreaType(eAreaType.topFunction);
                if (topBeanList != null && topBeanList.size() > 0) {
                    for (SubassemblyBean tempBean : topBeanList) {
                        // isManagePage is true here, which enables the expand-learn removal and
                        // the manage-page shortcuts inside isItemVisible.
                        if (isLocalItemVisible(eAreaType.topFunction, tempBean,true)) {//对配置过滤
                            topFunctionSubassemblies.add(tempBean);
                        }
                    }
                }
            }
        }
        return topFunctionSubassemblies;
    }

    /**
     * True for the admin account, a pure group admin or an educator. Several positions in
     * isItemVisible require it on top of a config flag for admins and educators.
     */
    protected static boolean isOnlineRole() {
        return isSpecialUser() || isTeacherRole();
    }

    /**
     * Admin, head teacher or educator; isNonSpecialManage narrows this set further.
     */
    protected static boolean isManageRole() {
        return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator();
    }

    /**
     * Delegates to AppBootstrap.isQiPei. isItemVisible uses it as the answer for users who are
     * neither staff nor teacher role at several positions.
     */
    protected static boolean isEnterpriseMode() {
        return AppBootstrap.isQiPei();
    }

    /**
     * True only for the session's admin account.
     */
    protected static boolean isSpecialUser() {
        return AppBootstrap.userSession.isAdminAccount();
    }

    /**
     * Manage roles minus the admin account. Only position 122 in isItemVisible uses it.
     */
    protected static boolean isNonSpecialManage() {
        return isManageRole() && !AppBootstrap.userSession.isAdminAccount();
    }

    /**
     * Pure group admin or educator. isItemVisible calls userSession.isTeacherRole directly, not
     * this helper.
     */
    protected static boolean isTeacherRole() {
        return AppBootstrap.userSession.isPureGroupAdmin() || AppBootstrap.userSession.isEducator();
    }

    /**
     * Covers the same three checks as isOnlineRole. Position 143 uses it.
     */
    protected static boolean isSpecialRole() {
        return isSpecialUser() || AppBootstrap.userSession.isPureGroupAdmin() || AppBootstrap.userSession.isEducator();
    }

    public static boolean isCached(eMainItemActionType actionType){
        // Looks only in fetched sub-data, not in the template areas, so it stays false until
        // ensureDataLoaded or a direct fetch has cached the response that contains the action.
        return findCachedSubassembly(actionType) != null;
    }

    public static void ensureDataLoaded(final BooleanFinishListener listener) {
        // An empty sub-data map always forces a reload, so a cleared cache is never reported as
        // loaded even if dataLoaded was still true.
        if(subDataCache.size()==0){
            dataLoaded = false;
        }

        if (dataLoaded) {
            if (listener != null) listener.onFinish(true);
        } else {
            // Stage one fetches sub-data for the education actions found among the visible
            // subassemblies.
            loadLocalSubassemblies(educationActionTypes, new BooleanFinishListener() {
                @Override
                public void onFinish(boolean success) {
                    if (success) {
                        // Stage two has to wait for stage one, because teachOrLearn is found
                        // through findCachedSubassembly, which only searches the responses that
                        // stage one stored.
                        fetchSubassemblies(teachOrLearnActionTypes, new BooleanFinishListener() {
                            @Override
                            public void onFinish(boolean success) {
                                // dataLoaded takes stage two's result, so a failed run is tried
                                // again on the next call.
                                dataLoaded = success;
                                if (listener != null) listener.onFinish(success);
                            }
                        });
                    } else {
                        // A failed first stage reports false and leaves dataLoaded untouched.
                        if (listener != null) listener.onFinish(false);
                    }
                }
            });
        }
    }

    /**
     * Looks each action up only in sub-data that is already cached. Actions that are not found add
     * a null entry, which is skipped, and beans whose id is already in subDataCache are not
     * fetched again.
     */
    private static void fetchSubassemblies(eMainItemActionType[] actions, final BooleanFinishListener listener) {
        TaskWaiter taskWaiter = new TaskWaiter("从返回结果中查找 子模块数据");
        List<SubassemblyBean> subassemblyBeanList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            for (eMainItemActionType actionType : actions) {
                subassemblyBeanList.add(findCachedSubassembly(actionType));
            }
        }

        for (SubassemblyBean subassemblyBean : subassemblyBeanList) {
            if (subassemblyBean == null) continue;
            ManagerModuleSubDataResponse managerModuleSubDataResponse = subDataCache.get(subassemblyBean.id);
            if (managerModuleSubDataResponse == null) {
                // Each pending fetch gets its own wait handle named after the bean id. The outer
                // listener is not called per fetch; it is only passed to the waiter's finish
                // callback below.
                BooleanFinishListener taskHandle = taskWaiter.newWaitHandle("wait_" + subassemblyBean.id);
                fetchSubData(subassemblyBean, taskHandle);
            }
        }


        // The finish callback is attached only after every handle has been created for this batch.
        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }

            }
        });
    }

    public static SubassemblyBean findCachedSubassembly(eMainItemActionType actionType) {
        // Null returns null at once. Otherwise each cached response is asked for a bean with this
        // action, and the first one found is returned.
        if (actionType == null) return null;
        Set<String> set = subDataCache.keySet();
        // HashMap key order is unspecified, so when two cached responses both contain the action,
        // either bean may be returned.
        for (String key : set) {
            ManagerModuleSubDataResponse managerModuleSubDataResponse = subDataCache.get(key);
            SubassemblyBean subassemblyBean = managerModuleSubDataResponse.getBeanWithActionType(actionType);
            if (subassemblyBean != null) {
                return subassemblyBean;
            }
        }
        return null;
    }

    /**
     * Full-access lookup: searches the customNoveltyConfig middle areas in order, then the
     * top-function list, and returns the first exact action match. On a first build with no
     * config, loadMiddleAreas4 throws in debuggable builds.
     */
    public static SubassemblyBean findFunctionSubassembly(eMainItemActionType actionType) {
        if (actionType == null) return null;
        List<AreasModel> areas = loadMiddleAreas4();//中间域配置信息
        if (areas != null) {
            for (AreasModel areasModel : areas) {
                if (areasModel.subassemblys != null) {
                    for (SubassemblyBean subassemblyBean : areasModel.subassemblys) {
                        eMainItemActionType actorType = subassemblyBean.getModuleActionType();
                        if (actionType == actorType) {
                            return subassemblyBean;
                        }
                    }
                };
            }
        }
        //不是中间域的数据，则查找头部的数据
        List<SubassemblyBean> list = loadTopFunctionSubassemblies();
        if (list != null) {
            for (SubassemblyBean subassemblyBean : list) {
                eMainItemActionType actorType = subassemblyBean.getModuleActionType();
                if (actionType == actorType) {
                    return subassemblyBean;
                }
            }
        }
        return null;
    }

    /**
     * Common-UI lookup: searches the noveltyConfig middle areas in order, then the top list, and
     * returns the first exact action match. For salers the middle areas hold only the merged
     * mySchool area.
     */
    public static SubassemblyBean findVisibleSubassembly(eMainItemActionType actionType) {
        if (actionType == null) return null;
        List<AreasModel> areas = loadMiddleAreas();//中间域配置信息
        if (areas != null) {
            for (AreasModel areasModel : areas) {
                if (areasModel.subassemblys != null) {
                    for (SubassemblyBean subassemblyBean : areasModel.subassemblys) {
                        eMainItemActionType actorType = subassemblyBean.getModuleActionType();
                        if (actionType == actorType) {
                            return subassemblyBean;
                        }
                    }
                };
            }
        }
        //不是中间域的数据，则查找头部的数据
        List<SubassemblyBean> list = loadTopSubassemblies();
        if (list != null) {
            for (SubassemblyBean subassemblyBean : list) {
                eMainItemActionType actorType = subassemblyBean.getModuleActionType();
                if (actionType == actorType) {
                    return subassemblyBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first middle area of this type. loadMiddleAreas keeps only areas that had
     * subassemblies, and for salers only the merged mySchool area, so other area types are not
     * found for salers.
     */
    public static AreasModel findArea(eAreaType areaType) {
        if (areaType == null) return null;
        List<AreasModel> areas = loadMiddleAreas();//中间域配置信息
        if (areas != null) {
            for (AreasModel areasModel : areas) {
                if (areasModel.areaType == areaType) {
                    return areasModel;
                }
            }
        }
        return null;
    }

    /**
     * Full-access counterpart of findArea. middleAreas4 also keeps areas whose subassembly list is
     * null, so such areas are still found here.
     */
    private static AreasModel findLocalArea(eAreaType areaType) {
        if (areaType == null) return null;
        List<AreasModel> areas = loadMiddleAreas4();//中间域配置信息
        if (areas != null) {
            for (AreasModel areasModel : areas) {
                if (areasModel.areaType == areaType) {
                    return areasModel;
                }
            }
        }
        return null;
    }

    /**
     * Same waiting scheme as fetchSubassemblies, except that the actions are looked up among the
     * visible template subassemblies rather than in cached sub-data.
     */
    private static void loadLocalSubassemblies(eMainItemActionType[] actions, final BooleanFinishListener listener) {
        TaskWaiter taskWaiter = new TaskWaiter("从本地加载子模块数据");
        List<SubassemblyBean> subassemblyBeanList = new ArrayList<>();
        if (actions != null && actions.length > 0) {
            for (eMainItemActionType actionType : actions) {
                subassemblyBeanList.add(findVisibleSubassembly(actionType));
            }
        }

        for (SubassemblyBean subassemblyBean : subassemblyBeanList) {
            if (subassemblyBean == null) continue;
            ManagerModuleSubDataResponse managerModuleSubDataResponse = subDataCache.get(subassemblyBean.id);
            if (managerModuleSubDataResponse == null) {
                BooleanFinishListener taskHandle = taskWaiter.newWaitHandle("wait_" + subassemblyBean.id);
                fetchSubData(subassemblyBean, taskHandle);
            }
        }


        taskWaiter.setFinishCallback(new BooleanFinishListener() {
            @Override
            public void onFinish(boolean success) {
                if (listener != null) {
                    listener.onFinish(success);
                }
            }
        });
    }

    protected static void fetchSubData(final SubassemblyBean bean, final BooleanFinishListener listener) {
        // A null bean fails at once, without a request.
        if (bean == null) {
            if (listener != null) listener.onFinish(false);
            return;
        }
        // The request needs noveltyConfig and its template to be set, because the template type is
        // read from there whichever mode is active.
        ServiceRegistry.videoService.getModuleSubData(bean.id,
                AppBootstrap.userSession.profile.role.toString(), AppBootstrap.appRuntime.noveltyConfig.template.templateType,
                new ResponseCallback<ManagerModuleSubDataResponse>() {

                    @Override
                    public void onResult(ManagerModuleSubDataResponse response, Exception e) {
                        // Errors and null responses are not cached, so a later call asks the
                        // service again. This callback calls listener without a null check, so
                        // callers must pass a listener.
                        if (e != null || response == null) {
                            listener.onFinish(false);
                            return;
                        }
                        // The response is cached before the listener is told, so the listener can
                        // already find it through findCachedSubassembly.
                        subDataCache.put(bean.id, response);
                        listener.onFinish(true);
                    }
                });
    }

    public static boolean hasSubassembly(eMainItemActionType actionType) {
        // Full access uses the customNoveltyConfig areas; everything else uses the noveltyConfig
        // areas. Unlike isActionAvailable and hasArea, the common-UI switch is not checked here.
        if (AppBootstrap.isFullAccess()) {
            return findFunctionSubassembly(actionType) != null;
        }
        return findVisibleSubassembly(actionType) != null;
    }

    /**
     * Returns false whenever neither full access nor the common UI is on, whatever the configs
     * contain.
     */
    public static boolean hasArea(eAreaType areaType) {
        if (AppBootstrap.isFullAccess()) {
            return findLocalArea(areaType) != null;
        }
        if (AppBootstrap.isCommonMainUIEnabled()) {
            return findArea(areaType) != null;
        }
        return false;
    }

    public static List<AreasModel> loadMiddleAreas() {
        // Built once. On later calls the cached list is returned even if noveltyConfig has changed
        // since.
        if (middleAreas == null) {
            middleAreas = new ArrayList<>();
            CustomNoveltyConfigResponse customNoveltyConfig = AppBootstrap.appRuntime.noveltyConfig;
            if (customNoveltyConfig != null && customNoveltyConfig.template != null) {
                List<AreasModel> areas = customNoveltyConfig.template.areas;
                AreasModel schoolManageAreas = null;
                if (areas != null && areas.size() != 0) {
                    for (int i = 0; i < areas.size(); i++) {
                        AreasModel tempAreasModel = areas.get(i);
                        // Areas without a type are skipped entirely, so they can neither be middle
                        // areas nor the mySchool area.
                        if(tempAreasModel.areaType == null){
                            continue;
                        }
                        // Only middle areas that have at least one subassembly are kept.
                        if (tempAreasModel.subassemblys != null && tempAreasModel.subassemblys.size() > 0 && tempAreasModel.isMiddleArea()) {
                            middleAreas.add(tempAreasModel);
                        }

                        // The mySchool area is remembered whether or not it qualified as a middle
                        // area; if there are several, the last one wins.
                        if (tempAreasModel.areaType == eAreaType.mySchool) {
                            schoolManageAreas = tempAreasModel;
                        }
                    }
                }

                // Salers see a single merged area. When no mySchool area exists, a new one is
                // created to hold the merge.
                if (AppBootstrap.userSession.isSaler()) {
                    if (schoolManageAreas == null) {
                        schoolManageAreas = new AreasModel();
                        schoolManageAreas.areaType = eAreaType.mySchool;
                    }

                    if (schoolManageAreas.subassemblys == null) {
                        schoolManageAreas.subassemblys = new ArrayList<>();
                    }

                    // Worked example: a schoolManagement area with beans x and y, then another
                    // area with beans z and x. The first batch, x and y, is put at the front,
                    // giving [x, y]. The second batch is cut to z, because x is already there, and
                    // appended, giving [x, y, z]. A mySchool area found among the middle areas is
                    // never merged into itself.
                    for (int i = 0; i < middleAreas.size(); i++) {
                        if (middleAreas.get(i).areaType != eAreaType.mySchool) {
                            List<SubassemblyBean> toAdd = new ArrayList<>(middleAreas.get(i).subassemblys);
                            // removeAll drops beans that are already present, comparing them with
                            // equals, so no bean appears twice in the merged area.
                            toAdd.removeAll(schoolManageAreas.subassemblys);
                            if(middleAreas.get(i).areaType == eAreaType.schoolManagement){
                                // Each schoolManagement batch goes in front of everything added so
                                // far; other batches go at the end.
                                schoolManageAreas.subassemblys.addAll(0,toAdd);
                            }else{
                                schoolManageAreas.subassemblys.addAll(toAdd);
                            }
                        }
                    }

                    // Every merged bean is forced to the verticalRectangle shape. This changes the
                    // shared bean objects themselves, not copies.
                    for (SubassemblyBean subassemblyBean:schoolManageAreas.subassemblys) {
                        eModuleShapeType type = subassemblyBean.getModuleShapeType();
                        if(type!=eModuleShapeType.verticalRectangle){
                            subassemblyBean.setModuleShapeType(eModuleShapeType.verticalRectangle);
                        }
                    }

                    // From here on middleAreas holds only the merged area.
                    middleAreas.clear();
                    middleAreas.add(schoolManageAreas);
                }

                // This also applies to non-salers when a mySchool area was found: an empty title
                // is replaced by the institution name from the template.
                if (schoolManageAreas != null && TextUtils.isEmpty(schoolManageAreas.areaTitle)) {
                    schoolManageAreas.areaTitle = customNoveltyConfig.template.getInstName();
                }

                if (middleAreas.size() <= 0) {
                } else {
                    for (int i = 0; i < middleAreas.size(); i++) {
                        AreasModel areasModel = middleAreas.get(i);
                        List<SubassemblyBean> beanList = areasModel.subassemblys;
                        if (beanList != null) {
                            // Walks backwards so that removing index j does not shift the beans
                            // not yet checked. These are the template's own lists, so filtered
                            // beans are also gone from the config objects.
                            for (int j = beanList.size() - 1; j >= 0; j--) {
                                SubassemblyBean tempBean = beanList.get(j);
                                if (!isLocalItemVisible(areasModel.areaType, tempBean,false)) {
                                    beanList.remove(j);
                                    continue;
                                }
                            }
                        }
                    }
                }
            }
        }
        return middleAreas;
    }

    public static List<AreasModel> loadMiddleAreas4(){
        // Built once from customNoveltyConfig, the full-access template.
        if(middleAreas4 == null){
            middleAreas4 = new ArrayList<>();
            AppRuntime appRuntime = AppBootstrap.appRuntime;
            CustomNoveltyConfigResponse customNoveltyConfig = appRuntime.customNoveltyConfig;
            if (customNoveltyConfig != null && customNoveltyConfig.template != null) {
                List<AreasModel> areas = customNoveltyConfig.template.areas;
                if (areas != null && areas.size() != 0) {
                    for (int i = 0; i < areas.size(); i++) {
                        AreasModel tempAreasModel = areas.get(i);
                        // Unlike loadMiddleAreas, areas pass without needing subassemblies. Only a
                        // courseLearn area with no list gets an empty one, so code that later
                        // walks or adds to it meets a list.
                        if(tempAreasModel.isMiddleArea4()){
                            if(tempAreasModel.areaType == eAreaType.courseLearn && tempAreasModel.subassemblys == null){
                                tempAreasModel.subassemblys = new ArrayList<>();
                            }
                            middleAreas4.add(tempAreasModel);
                        }
                    }
                }

                if (middleAreas4.size() <= 0) {
                } else {
                    for (int i = 0; i < middleAreas4.size(); i++) {
                        AreasModel areasModel = middleAreas4.get(i);
                        List<SubassemblyBean> beanList = areasModel.subassemblys;
                        if (beanList != null) {
                            for (int j = beanList.size() - 1; j >= 0; j--) {
                                SubassemblyBean tempBean = beanList.get(j);
                                // Filtered with the manage-page rules. As in loadMiddleAreas,
                                // removal runs backwards over the template's own lists.
                                if (!isLocalItemVisible(areasModel.areaType, tempBean,true)) {
                                    beanList.remove(j);
                                    continue;
                                }
                            }
                        }
                    }
                }
            }else {
                // middleAreas4 is already set to an empty list before this point, so after a throw
                // in a debuggable build the next call returns that empty list instead of throwing
                // again. Non-debuggable builds only log one of two messages, depending on whether
                // noveltyConfig is null.
                boolean debuggable = appRuntime.debuggable;
                if (debuggable) {
                    throw new NullPointerException("没有获取到 3.0 数据");
                } else {
                    if(appRuntime.noveltyConfig == null){
                        LSLogUtils.dAli("Global.var.customNoveltyConfig == null");
                    }else {
                        LSLogUtils.dAli("Global.var.customNoveltyConfig.template == null");
                    }
                }
            }
        }
        return middleAreas4;
    }

    public static boolean checkApplyToAllItemVisible(iMainModuleDataBase base) {
        // Industry gate: under QiPei, Education entries are hidden; otherwise EnterpriseTraining
        // entries are hidden. Entries with any other industry pass.
        eIndustryType industryType = base.getIndustryType();
        if (AppBootstrap.isQiPei()) {
            if (industryType == eIndustryType.Education) {
                return false;
            }
        } else if (industryType == eIndustryType.EnterpriseTraining) {
            return false;
        }
        eMainItemActionType actionType = base.getMainItemActionType();
        if (actionType == null) {
            return false;
        }
        boolean visible;
        // isItemVisible gets no area, a non-manage page and no bean, so its expand-learn and
        // config-hiding checks never fire here. Its default throw is caught and counted as
        // visible.
        try {
            visible = isItemVisible(null, actionType, false, null);
        } catch (Exception e) {
            LSLogUtils.d("checkApplyToAllItemVisible", e);
            visible = true;
        }
        if (!visible) {
            return false;
        }

        // 按 eMainItemActionType 的序号判断
        switch (actionType.position()) {
            // Case labels are the positions eMainItemActionType.position() gives each action,
            // fixed whatever order the constants are declared in. Any action not listed here
            // (position -1 included) falls to the default and counts as visible.
            case 108:
                // Most positions below follow one pattern: a named subassembly must exist and the
                // user must be admin, educator, head teacher or teacher. The cases that differ
                // narrow that role set, add a config or service switch, or accept cached sub-data
                // instead.
                return hasSubassembly(eMainItemActionType.instMoment)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 110: {
                if (hasSubassembly(eMainItemActionType.workShow)) {
                    SubjectModelConfig config = AppBootstrap.subjectModelConfig;
                    // Both conditions are needed: the subject model has to allow the feature and
                    // the user needs one of the four staff roles.
                    if (config.isShowWorkShow(config.subjectModel)
                            && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher())) {
                        return true;
                    }
                }
                return false;
            }
            case 158:
                return hasSubassembly(eMainItemActionType.seriesCourses)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 200:
                return hasSubassembly(eMainItemActionType.liveNow) && AppBootstrap.userSession.isTeacherLiveAvailable()
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 181:
                return hasSubassembly(eMainItemActionType.lecture_remark)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 179:
                // Here the roles are given by isTeacherOrAdmin instead of the four-way check.
                return hasSubassembly(eMainItemActionType.course_progress) && AppBootstrap.userSession.isTeacherOrAdmin();
            case 182:
                return hasSubassembly(eMainItemActionType.member_period)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 116:
                return hasSubassembly(eMainItemActionType.studentCount)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 197:
                // Only plain teachers qualify here; admins, educators and head teachers do not.
                return hasSubassembly(eMainItemActionType.course) && AppBootstrap.userSession.isTeacher();
            case 228:
                return hasSubassembly(eMainItemActionType.cloud_space)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 97:
                return hasSubassembly(eMainItemActionType.classes) && AppBootstrap.userSession.isTeacher();
            case 173:
                return hasSubassembly(eMainItemActionType.classesManage)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isEducator());
            case 109:
                return hasSubassembly(eMainItemActionType.prize)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 268:
                // Requires the admin role alone, in addition to the subassembly.
                return hasSubassembly(eMainItemActionType.saishi) && AppBootstrap.userSession.isAdmin();
            case 128:
                return hasSubassembly(eMainItemActionType.renewWarning)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 135:
                return hasSubassembly(eMainItemActionType.examPaper)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 139: {
                eMainItemActionType classBook = eMainItemActionType.classBook;
                // classBook counts when it is in the areas or only inside fetched sub-data, so a
                // completed ensureDataLoaded can make this visible without a template entry.
                return (hasSubassembly(classBook) || isCached(classBook))
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            }
            case 141:
                return hasSubassembly(eMainItemActionType.publicContent)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 143:
                // Same subassembly as position 228, but only admins and educators qualify.
                return hasSubassembly(eMainItemActionType.cloud_space)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator());
            case 164:
                return hasSubassembly(eMainItemActionType.evaluationCenter)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 168:
                return hasSubassembly(eMainItemActionType.backgroundMakeCourse)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 129:
                return hasSubassembly(eMainItemActionType.cluesManage)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 130:
                return hasSubassembly(eMainItemActionType.followToday)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 131:
                return hasSubassembly(eMainItemActionType.followManage)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 115:
                return hasSubassembly(eMainItemActionType.employeeCount)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 177:
                return hasSubassembly(eMainItemActionType.course)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 221:
                // Three gates in addition to the role: the course subassembly, the course service
                // switch, and series courses in the subject config.
                return hasSubassembly(eMainItemActionType.course) && ServiceSwitches.isCourseServiceEnabled()
                        && AppBootstrap.subjectModelConfig.hasSeriesCoursesByConfig()
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 216:
                // && binds tighter than ||, so this is either (teacher or admin who cannot arrange
                // courses) or (course subassembly, course service on, and a staff role). Example:
                // a teacher who cannot arrange courses passes even without a course subassembly.
                return AppBootstrap.userSession.isTeacherOrAdmin() && !AppBootstrap.userSession.canArrangeCourse()
                        || hasSubassembly(eMainItemActionType.course) && ServiceSwitches.isCourseServiceEnabled()
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 201:
            case 202:
            case 204:
            case 205:
                // These four positions share one rule: homework subassembly present, institution
                // not quality-advanced, and a staff role.
                return hasSubassembly(eMainItemActionType.homework) && !AppBootstrap.userSession.institution.isQualityAdvanced()
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 195: {
                eMainItemActionType organizationStructure = eMainItemActionType.organizationStructure;
                // Like position 139, cached sub-data can stand in for a template subassembly;
                // teachers are not in the role set here.
                return (hasSubassembly(organizationStructure) || isCached(organizationStructure))
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            }
            case 217:
                return hasSubassembly(eMainItemActionType.course)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 218:
                return hasSubassembly(eMainItemActionType.cluesManage)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 222:
                // A teacher needs only the subassembly; other users also need one of the three
                // management roles.
                if (AppBootstrap.userSession.isTeacher()) {
                    return hasSubassembly(eMainItemActionType.course_progress);
                }
                return hasSubassembly(eMainItemActionType.course_progress)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher());
            case 223:
                return hasSubassembly(eMainItemActionType.creationCourseware)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 224:
                // Hidden when the user is a saler with no schools, or when the subject model uses
                // the attainment style. Every other user sees it, with no subassembly check.
                if (AppBootstrap.userSession.isSaler() && AppBootstrap.userSession.getSchoolCount() <= 0 || AppBootstrap.subjectModelConfig.isAttainmentStyle()) {
                    return false;
                }
                return true;
            case 225:
                return !AppBootstrap.userSession.isSaler() && !AppBootstrap.subjectModelConfig.isWaterMelonStyle();
            case 255:
            case 258:
                // Positions 255 and 258 depend on role alone: admin or educator.
                return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator();
            case 269:
                // Leave managers always see it. Otherwise it is shown only to admins, and only
                // when the institution allows leave independently.
                if (AppBootstrap.userSession.canManageLeave()) {
                    return true;
                }
                if (AppBootstrap.userSession.institution.instExtendConfig.hasLeaveIndependently) {
                    return AppBootstrap.userSession.isAdmin();
                }
                return false;
            case 270:
                return hasSubassembly(eMainItemActionType.course) && ServiceSwitches.isCourseServiceEnabled()
                        && AppBootstrap.userSession.isTeacherOrAdmin();
            case 272:
            case 273:
            case 274:
                return hasSubassembly(eMainItemActionType.assignTask)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 275:
            case 276:
            case 278:
                return hasSubassembly(eMainItemActionType.checkTask)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 271:
            case 279:
                return hasSubassembly(eMainItemActionType.clockInActivity_new)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            case 219:
            case 220:
            case 227:
                return hasSubassembly(eMainItemActionType.course)
                        && (AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher());
            default:
                // Positions with no case here count as visible once the checks above have passed.
                return true;
        }
    }

    public static boolean isDefaultCommonUseVisible(MainDataBean bean) {
        // Beans not flagged as default common-use are rejected before any role check.
        if (!bean.isDefaultInCommonUse()) {
            return false;
        }
        // 按 eMainItemActionType 的序号判断
        switch (bean.moduleActionType.position()) {
            // The labels are positions again. Only beans already flagged as default common-use
            // get this far, and unlisted positions give false.
            case 110:
            case 197:
            case 164:
            case 116:
                // Open to all four staff roles.
                return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher() || AppBootstrap.userSession.isTeacher();
            case 128:
                return AppBootstrap.userSession.isAdmin();
            case 179:
                return AppBootstrap.userSession.isTeacherOrAdmin();
            case 182:
                // Only educators and head teachers; admins qualify only if they also hold one of
                // those roles.
                return AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher();
            case 177:
            case 219:
            case 220:
            case 221:
                return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isEducator() || AppBootstrap.userSession.isHeadTeacher();
            case 216:
            case 201:
            case 202:
            case 204:
            case 205:
                // Course and homework related positions default to common-use only for plain
                // teachers.
                return AppBootstrap.userSession.isTeacher();
            default:
                return false;
        }
    }

    public static boolean isItemVisible(eAreaType areaType,eMainItemActionType actionType, boolean isManagePage, SubassemblyBean bean) throws Exception{
        // This removal only runs on manage pages, inside the two expand-learn areas, and when the
        // subject model asks for it. The action is then hidden if it is in the model's removal
        // list.
        if (isManagePage && AppBootstrap.subjectModelConfig.needRemoveForExpandLearn()
                && (areaType == eAreaType.manage_expandLearn || areaType == eAreaType.tea_expandLearn)) {
            List<eMainItemActionType> removeActionTypeList = AppBootstrap.subjectModelConfig.getRemoveForExpandLearnActionType();
            if (removeActionTypeList != null && removeActionTypeList.contains(actionType)) return false;
        }

        // Config-level hiding of the three course variants comes before the position rules, so a
        // hidden variant stays hidden whatever its position allows.
        if (checkIsHiddenByConfig(bean)) {
            return false;
        }

        // 按 eMainItemActionType 的序号判断
        switch (actionType.position()) {
            // These labels are positions too. A position with no case reaches the default throw. isLocalItemVisible and
            // checkApplyToAllItemVisible both catch it and treat the item as visible, so a missing
            // case shows the item rather than hiding it.
            case 116:
                // Always shown on manage pages; otherwise hidden under QiPei.
                if (isManagePage) return true;
                return !AppBootstrap.isQiPei();
            case 107:
            case 108:
            case 110:
                // Full-access members depend on stuHasWorkShow; everyone else sees these three
                // positions.
                if (AppBootstrap.isFullAccess() && AppBootstrap.userSession.isMember()) {
                    return AppBootstrap.subjectModelConfig.stuHasWorkShow();
                }
                return true;
            case 158:
                // Users who are neither admin nor educator use the series-course config if they
                // have the teacher role, or else the enterprise switch. Admins and educators also
                // need isOnlineRole.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasSeriesCoursesByConfig();
                    }
                    return isEnterpriseMode();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasSeriesCoursesByConfig();
            case 200:
                return AppBootstrap.userSession.isTeacherLiveAvailable();
            case 233:
                return AppBootstrap.userSession.institution.hasFriend;
            case 229:
                return AppBootstrap.subjectModelConfig.hasMyCollectInMain();
            case 230:
            case 231:
            case 234:
            case 197:
            case 236:
            case 237:
            case 238:
            case 239:
            case 172:
                return true;
            case 97:
            case 98:
            case 173:
            case 174:
                if (isManagePage) return true;
                // Everyone outside admin and educator sees these, whatever the inner teacher-role
                // test says. Among admins and educators only admins and head teachers do. Example:
                // off a manage page, an educator who is not a head teacher gets false and a plain
                // teacher gets true.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return true;
                    }
                    return true;
                }
                return AppBootstrap.userSession.isAdmin() || AppBootstrap.userSession.isHeadTeacher();
            case 99:
                if (isManagePage) return true;
                // Same shape as the group above, except that among admins and educators only
                // admins pass.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return true;
                    }
                    return true;
                }
                return AppBootstrap.userSession.isAdmin();
            case 100:
                return true;
            case 102:
                return AppBootstrap.subjectModelConfig.hasListenMusic;
            case 103:
                // Positions written in this shape return the same flag on both inner branches, so
                // teacher role makes no difference for users who are neither admin nor educator.
                // Admins and educators get the flag only through isOnlineRole, when that call is
                // present.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasContour;
                    }
                    return AppBootstrap.subjectModelConfig.hasContour;
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasContour;
            case 104:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasPalette();
                    }
                    return AppBootstrap.subjectModelConfig.hasPalette();
                }
                return AppBootstrap.subjectModelConfig.hasPalette();
            case 105:
                return AppBootstrap.subjectModelConfig.hasLoveWordSyncClassroom2CByConfig();
            case 240:
                return AppBootstrap.subjectModelConfig.hasLoveWordSyncClassexercises2CByConfig();
            case 243:
                return AppBootstrap.subjectModelConfig.hasArtKnowledgeByConfig();
            case 244:
                return AppBootstrap.subjectModelConfig.hasCalligraphyAppreciationByConfig();
            case 245:
                return AppBootstrap.subjectModelConfig.hasCompanionTrainingByConfig();
            case 246:
                return AppBootstrap.subjectModelConfig.hasSynchronousWordByConfig();
            case 249:
                return AppBootstrap.subjectModelConfig.hasHardPenCalligraphyByConfig();
            case 250:
                return AppBootstrap.subjectModelConfig.hasSoftPenCalligraphyByConfig();
            case 251:
                return AppBootstrap.subjectModelConfig.hasChineseAndEnglishScriptsByConfig();
            case 252:
                return AppBootstrap.subjectModelConfig.hasDramaAppreciationByConfig();
            case 253:
                return AppBootstrap.subjectModelConfig.hasDramaGradingTextbooksByConfig();
            case 254:
                return AppBootstrap.subjectModelConfig.hasAestheticEduClassroomByConfig();
            case 106:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasMetronome;
                    }
                    return AppBootstrap.subjectModelConfig.hasMetronome;
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasMetronome;
            case 109:
                // Full-access members depend on stuHasWorkShow, as at 107 to 110; everyone else
                // needs both the achievement flag and the store flag.
                if (AppBootstrap.isFullAccess() && AppBootstrap.userSession.isMember()) {
                    return AppBootstrap.subjectModelConfig.stuHasWorkShow();
                }
                return AppBootstrap.subjectModelConfig.isHasAchievement() && AppBootstrap.subjectModelConfig.hasStoreByConfig();
            case 248:
                return AppBootstrap.subjectModelConfig.isHasAchievement() && AppBootstrap.subjectModelConfig.hasStoreByConfig();
            case 112:
                // Position 112 takes isMallHidden's value directly, so it is true exactly for
                // non-salers.
                return isMallHidden();
            case 268:
                return AppBootstrap.userSession.isAdmin();
            case 120:
                return !AppBootstrap.subjectModelConfig.hasAiChinese();
            case 114:
                if (isManagePage) return true;
                // Off manage pages only admins, educators and head teachers see this; both inner
                // branches hide it from everyone else.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator() && !AppBootstrap.userSession.isHeadTeacher()) {
                    if (AppBootstrap.userSession.isTeacher()) {
                        return false;
                    }
                    return false;
                }
                return true;
            case 119:
                // With AI Chinese on, position 119 is hidden. Otherwise it falls through and
                // shares the rules of 118 and 129 to 131.
                if (AppBootstrap.subjectModelConfig.hasAiChinese()) {
                    return false;
                }
                // fall through
            case 118:
            case 129:
            case 130:
            case 131:
                if (isManagePage) return true;
                // Staff roles and salers see these. Plain teachers do not. Anyone else depends on
                // the enterprise switch.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator() && !AppBootstrap.userSession.isHeadTeacher()) {
                    if (AppBootstrap.userSession.isSaler()) {
                        return true;
                    }
                    if (AppBootstrap.userSession.isTeacher()) {
                        return false;
                    }
                    return isEnterpriseMode();
                }
                return true;
            case 115:
                if (isManagePage) return true;
                // QiPei hides it for everyone except on manage pages. Otherwise salers never see
                // it, and users outside admin and educator also need the teacher role.
                if (AppBootstrap.isQiPei()) {
                    return false;
                }
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return !AppBootstrap.userSession.isSaler();
                    }
                    return false;
                }
                return !AppBootstrap.userSession.isSaler();
            case 122:
                if (isManagePage) return true;
                // Off manage pages only admins and educators can see this, and only when they are
                // not the admin account.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return false;
                    }
                    return false;
                }
                return isNonSpecialManage();
            case 123:
                return true;
            case 124:
            case 125:
            case 126:
                return false;
            case 128:
                if (isManagePage) return true;
                // Only admins, educators and head teachers get past this check; they fall through
                // to 127 and see it.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator() && !AppBootstrap.userSession.isHeadTeacher()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return false;
                    }
                    return false;
                }
                // fall through
            case 127:
                return true;
            case 281:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.userSession.institution.supportRememberWord;
                    }
                    return AppBootstrap.userSession.institution.supportRememberWord;
                }
                return isOnlineRole() && AppBootstrap.userSession.institution.supportRememberWord;
            case 132:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasDubbing();
                    }
                    return AppBootstrap.subjectModelConfig.hasDubbing();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasDubbing();
            case 133:
                // QiPei always hides it. Non-staff users without the teacher role see it
                // unconditionally; teacher-role users need the AI flag and the dialogue flag, and
                // admins or educators also need isOnlineRole.
                if (AppBootstrap.isQiPei()) {
                    return false;
                }
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.userSession.institution.showAi && AppBootstrap.subjectModelConfig.hasRealDialogue;
                    }
                    return true;
                }
                return isOnlineRole() && AppBootstrap.userSession.institution.showAi && AppBootstrap.subjectModelConfig.hasRealDialogue;
            case 194:
                return ServiceSwitches.isStandaloneServiceEnabled();
            case 135:
                return AppBootstrap.subjectModelConfig.hasExaminationPaper();
            case 136:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.userSession.institution.supportRaz && AppBootstrap.subjectModelConfig.hasRAZ;
                    }
                    return AppBootstrap.userSession.institution.supportRaz && AppBootstrap.subjectModelConfig.hasRAZ;
                }
                return isOnlineRole() && AppBootstrap.userSession.institution.supportRaz && AppBootstrap.subjectModelConfig.hasRAZ;
            case 137:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasNGBookByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasNGBookByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasNGBookByConfig();
            case 183:
                return AppBootstrap.subjectModelConfig.hasOxfordCoursesByConfig();
            case 138:
                return AppBootstrap.subjectModelConfig.hasAiReadTogetherByConfig();
            case 140:
                // Position 140 is hidden on manage pages and otherwise falls through to 139, which
                // is always shown.
                if (isManagePage) return false;
                // fall through
            case 139:
                return true;
            case 175:
                // Hidden on manage pages. Everywhere else the answer is hasReadContent, since all
                // three role branches return it.
                if (isManagePage) return false;
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasReadContent;
                    }
                    return AppBootstrap.subjectModelConfig.hasReadContent;
                }
                return AppBootstrap.subjectModelConfig.hasReadContent;
            case 141:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasPublicContent();
                    }
                    return false;
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasPublicContent();
            case 142:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return true;
                    }
                    // Non-staff users without the teacher role need public content and must not be
                    // on Product11; teacher-role users and admins or educators always see it.
                    return AppBootstrap.subjectModelConfig.hasPublicContent() && !AppBootstrap.isProduct11();
                }
                return true;
            case 143:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        // Teacher-role users need all-content plus the teacher material flag, and
                        // never on Product11. Other non-staff users always see it. Admins and
                        // educators also need isSpecialRole.
                        if (!AppBootstrap.isProduct11()) {
                            SubjectModelConfig config = AppBootstrap.subjectModelConfig;
                            return config.hasAllContent && config.isTeacherHasAllMaterical();
                        }
                        return false;
                    }
                    return true;
                }
                return !AppBootstrap.isProduct11() && AppBootstrap.subjectModelConfig.hasAllContent && isSpecialRole();
            case 144:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasDictation();
                    }
                    return AppBootstrap.subjectModelConfig.hasDictation();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasDictation();
            case 145:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasChampionBookByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasChampionBookByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasChampionBookByConfig();
            case 146:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.isHasHulalaByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.isHasHulalaByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.isHasHulalaByConfig();
            case 147:
                return true;
            case 148:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        // Positions 148 and 149 are complementary for teachers and staff: 148
                        // shows without a personal material library, 149 with one. Other non-staff
                        // users get the enterprise switch for 148 and always see 149.
                        return AppBootstrap.subjectModelConfig.myMaterialLibrary == null;
                    }
                    return isEnterpriseMode();
                }
                return AppBootstrap.subjectModelConfig.myMaterialLibrary == null;
            case 149:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.myMaterialLibrary != null;
                    }
                    return true;
                }
                return AppBootstrap.subjectModelConfig.myMaterialLibrary != null;
            case 150:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    // Users who are neither staff nor teacher role follow hasSongLibrary. Everyone
                    // else needs a material library that is not course-only.
                    if (!AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasSongLibrary;
                    }
                    MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary == null || myMaterialLibrary.isCourseOnly()) {
                        return false;
                    }
                } else {
                    MaterialLibrary myMaterialLibrary = AppBootstrap.subjectModelConfig.myMaterialLibrary;
                    if (myMaterialLibrary == null || myMaterialLibrary.isCourseOnly()) {
                        return false;
                    }
                }
                return true;
            case 151:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasSchoolCourseWare;
                    }
                    return false;
                }
                return AppBootstrap.subjectModelConfig.hasSchoolCourseWare;
            case 152:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return false;
                    }
                    // Only non-staff users without the teacher role can see this, and only when
                    // both the subject model and the institution enable the level test.
                    return AppBootstrap.subjectModelConfig.hasLevelTest && AppBootstrap.userSession.institution.hasLevelTest;
                }
                return false;
            case 153:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasHaiMaByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasHaiMaByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasHaiMaByConfig();
            case 154:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasChinese();
                    }
                    return AppBootstrap.subjectModelConfig.hasChinese();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasChinese();
            case 155:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasMathematical();
                    }
                    return AppBootstrap.subjectModelConfig.hasMathematical();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasMathematical();
            case 156:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasEnglish();
                    }
                    return AppBootstrap.subjectModelConfig.hasEnglish();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasEnglish();
            case 157:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasMentalarithmetic();
                    }
                    return AppBootstrap.subjectModelConfig.hasMentalarithmetic();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasMentalarithmetic();
            case 159:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasAmuseLearnByConfig();
            case 162:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasBigCatByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasBigCatByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasBigCatByConfig();
            case 163:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasHaiMaKnightByConfig();
            case 164:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasMeasureCenter();
                    }
                    return AppBootstrap.subjectModelConfig.hasMeasureCenter();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasMeasureCenter();
            case 165:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasLoveWithWordByConfig();
            case 166:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasAttainmentByConfig();
                    }
                    return AppBootstrap.subjectModelConfig.hasAttainmentByConfig();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasAttainmentByConfig();
            case 167:
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return AppBootstrap.subjectModelConfig.hasGreatPicture();
                    }
                    return AppBootstrap.subjectModelConfig.hasGreatPicture();
                }
                return isOnlineRole() && AppBootstrap.subjectModelConfig.hasGreatPicture();
            case 168:
            case 169:
            case 170:
            case 171:
                // Teacher-role users and admins or educators always see these four positions;
                // anyone else only under QiPei.
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return true;
                    }
                    return AppBootstrap.isQiPei();
                }
                return true;
            case 232:
                return AppBootstrap.subjectModelConfig.hasBookMark();
            case 184:
                return AppBootstrap.subjectModelConfig.hasActionFamousTeacherCourses();
            case 185:
                return AppBootstrap.subjectModelConfig.hasActionSellingSkills();
            case 186:
                return AppBootstrap.subjectModelConfig.hasActionSalesStrategy();
            case 187:
                return AppBootstrap.subjectModelConfig.hasActionTelemarketingSkills();
            case 188:
                return AppBootstrap.subjectModelConfig.hasActionThinkingManagement();
            case 189:
                return AppBootstrap.subjectModelConfig.hasActionTargetManagement();
            case 190:
                return AppBootstrap.subjectModelConfig.hasActionCommunicationTechniques();
            case 191:
                return AppBootstrap.subjectModelConfig.hasActionStressAndNegative();
            case 192:
                return AppBootstrap.subjectModelConfig.hasActionCommunityMarking();
            case 193:
                return AppBootstrap.subjectModelConfig.hasActionMarketingSkills();
            case 235:
            case 228:
                // Always shown on manage pages. Off them, teacher-role users and admins or
                // educators see it and other users do not.
                if (isManagePage) return true;
                if (!AppBootstrap.userSession.isAdmin() && !AppBootstrap.userSession.isEducator()) {
                    if (AppBootstrap.userSession.isTeacherRole()) {
                        return true;
                    }
                    return false;
                }
                return true;
            default:
                // Thrown for any position not listed above; every caller in this class catches it
                // and answers true.
                throw new Exception("没有" + actionType + "的判断,需要单独检查");
        }
    }

    public static boolean isLocalItemVisible(eAreaType areaType, SubassemblyBean bean, boolean isManagePage){
        // The bean must not be null. A bean without an action type is shown only when its source
        // type is custom.
        if(bean.getModuleActionType() == null){
            return bean.sourceType == eSourceType.custom;
        }else{
            // Positions that isItemVisible has no rule for throw; the throw is logged and the bean
            // is kept visible.
            try {
                return isItemVisible(areaType,bean.getModuleActionType(),isManagePage,bean);
            } catch (Exception e) {
                LSLogUtils.d("checkLocalConfigItemVisible",e);
            }

            return true;
        }
    }

    /**
     * Judged on getActualModuleActionType rather than getModuleActionType. Only the three course
     * variants below can be hidden; a null bean or any other type passes.
     */
    private static boolean checkIsHiddenByConfig(SubassemblyBean bean) {
        if (bean != null) {
            if (bean.getActualModuleActionType() == eMainItemActionType.v2_course) {
                if (AppBootstrap.subjectModelConfig.checkOldCourseNeedHind()) {
                    return true;
                }
            } else if (bean.getActualModuleActionType() == eMainItemActionType.v2_course_new) {
                if (AppBootstrap.subjectModelConfig.checkNewCourseNeedHind()) {
                    return true;
                }
            } else if (bean.getActualModuleActionType() == eMainItemActionType.v2_workShow) {
                if (AppBootstrap.subjectModelConfig.checkEngligOldCourseNeedHind()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * One key per institution and user, so each account on a device keeps its own order. Example:
     * institution 12 and user 34 give "12_34_" followed by orderKeySuffix.
     */
    private static String getCommonUseKey() {
        return AppBootstrap.userSession.institution.id + "_" + AppBootstrap.userSession.profile.userId + "_" + orderKeySuffix;
    }

    private static LinkedList<eMainItemActionType> loadCommonUseActions(Context context) {
        // Read from preferences once and then served from memory; clearCache drops it so the next
        // user's key is read.
        if (commonUseActions == null) {
            LinkedList<eMainItemActionType> actions;
            String jsonCache = PreferenceHelper.getStringValue(context, cacheFileName, getCommonUseKey());
            if (!TextUtils.isEmpty(jsonCache)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // eMainItemActionType values rather than raw objects.
                actions = new Gson().fromJson(jsonCache, new TypeToken<LinkedList<eMainItemActionType>>() {
                }.getType());
            } else {
                // No saved JSON gives an empty list, which getMainDataList treats as the user
                // never having chosen an order.
                actions = new LinkedList<>();
            }
            commonUseActions = actions;
        }
        return commonUseActions;
    }

    /**
     * 通过服务器返回的 用户配置 去筛选顺序(常用功能)
     */
    public static List<MainDataBean> getMainDataList(Context context, final MainWorkTableResponse response) {
        // Built once and cached. A null response still caches an empty list, which stays until
        // clearCache or setMainDataList.
        if (mainDataList == null) {
            mainDataList = new ArrayList<>();
            Map<eMainItemActionType, MainDataBean> tempMap = new HashMap<>();
            if (response != null) {
                LinkedList<eMainItemActionType> tempCommonUseActionList = loadCommonUseActions(context);
                // On this path up to maxCommonCount server beans are taken in server order. Their
                // actions become the saved order, so later builds take the other branch.
                if (tempCommonUseActionList == null || tempCommonUseActionList.size() <= 0) {//用户没更改过常用功能
                    List<MainDataBean> commonModuleBeans = response.getCommonModuleBeans();
                    if (tempCommonUseActionList == null) {
                        tempCommonUseActionList = new LinkedList<>();
                    }
                    if (commonModuleBeans != null && commonModuleBeans.size() > 0) {
                        // Example: with 12 server common beans, the first 10 are kept. Because the
                        // list starts empty, add at index i simply appends.
                        for (int i = 0; i < maxCommonCount && i < commonModuleBeans.size(); i++) {
                            tempCommonUseActionList.add(i, commonModuleBeans.get(i).moduleActionType);
                            mainDataList.add(commonModuleBeans.get(i));
                        }
                    }

                    commonUseActions = tempCommonUseActionList;
                    // Saved at once, even when the server gave no common beans, in which case an
                    // empty order is written.
                    saveCommonUseActions(context);
                } else {
                    List<MainAreasBean> areasBeanList = response.areasBeanList;
                    if (areasBeanList != null && areasBeanList.size() > 0) {
                        for (final MainAreasBean areasBean : response.areasBeanList) {
                            List<MainDataBean> beans = areasBean.items;
                            if (beans != null && beans.size() > 0) {
                                for (final MainDataBean beanuseUpdateItemData : areasBean.items) {
                                    // Collects the beans from every area whose action is in the
                                    // saved order. When one action appears in several areas, the
                                    // last bean seen replaces the earlier ones.
                                    if (tempCommonUseActionList.contains(beanuseUpdateItemData.moduleActionType)) {
                                        tempMap.put(beanuseUpdateItemData.moduleActionType, beanuseUpdateItemData);
                                    }
                                }
                            }
                        }
                    }
                }

                // The first branch never fills tempMap, so this step only runs for a saved order.
                // Example: saved order [B, A, C] with beans found for A and B gives [B, A]; C is
                // skipped.
                if (tempMap.size() != 0) {
                    for (eMainItemActionType actionType : tempCommonUseActionList) {
                        MainDataBean mainDataBean = tempMap.get(actionType);
                        if (mainDataBean == null) continue;
                        mainDataList.add(mainDataBean);
                    }
                }
            }
        }
        return mainDataList;
    }

    public static void setMainDataList(Context context, List<MainDataBean> list) {
        // The caller's list becomes the cached one, so later changes to it, or clearCache emptying
        // it, affect both sides.
        mainDataList = list;
        // A null or empty list replaces mainDataList but leaves the saved order and
        // commonUseActions as they were. With null, the next getMainDataList rebuilds; an empty
        // list is returned as it is.
        if (list != null && list.size() > 0) {
            LinkedList<eMainItemActionType> tempCommonUseActionList = new LinkedList<>();

            for (final MainDataBean mainDataBean : list) {
                // The saved order is exactly the order of the given list, duplicates included.
                tempCommonUseActionList.add(mainDataBean.moduleActionType);
            }
            commonUseActions = tempCommonUseActionList;

            saveCommonUseActions(context);
        }
    }

    private static void saveCommonUseActions(Context context) {
        // Writes whatever commonUseActions holds at this moment, so callers must set that field
        // before calling.
        LinkedList<eMainItemActionType> tempCommonUseActionList = commonUseActions;
        PreferenceHelper.putStringValue(context, cacheFileName, getCommonUseKey(), JsonFileUtils.toJson(tempCommonUseActionList));
    }

    public static String getItemTitle(eMainItemActionType actionType) {
        String cache = titleCache.get(actionType);
        // Empty cached titles fall through and are worked out again, so only non-empty results are
        // served from the cache.
        if (!TextUtils.isEmpty(cache)) {
            return cache;
        }

        String title = "";

        // With the common UI on, the title comes from the matching subassembly: the full-access
        // lookup when full access is also on, otherwise the visible lookup. Unlike
        // isActionAvailable, full access is only consulted here when the common UI is on.
        if (AppBootstrap.isCommonMainUIEnabled()) {
            SubassemblyBean subassemblyBean;
            if (AppBootstrap.isFullAccess()) {
                subassemblyBean = findFunctionSubassembly(actionType);
            } else {
                subassemblyBean = findVisibleSubassembly(actionType);
            }
            if (subassemblyBean != null) {
                title = subassemblyBean.getItemTitle();
            }
        } else {
            // With the common UI off, the legacy item name is used first and the module name
            // second. Example: no matching item but a module named X gives X, which is then
            // cached.
            CustomConfigResponse.ItemsBean itemsBean = findItemBean(actionType);
            if (itemsBean != null) {
                title = itemsBean.itemName;
            } else {
                CustomConfigResponse.ModulesBean modulesBean = findModuleBean(actionType);
                if (modulesBean != null) {
                    title = modulesBean.moduleName;
                }
            }
        }

        if (TextUtils.isEmpty(title)) {
            // When every source gives nothing, the built-in default is used, which may itself be
            // empty.
            title = getDefaultTitle(actionType);
        }

        titleCache.put(actionType, title);
        return title;
    }

    private static String getDefaultTitle(eMainItemActionType actionType){
        String title = "";

        // Only three action types have built-in titles; all others give an empty string. A null
        // actionType would make this enum switch throw NullPointerException, so callers pass a
        // real type.
        switch (actionType){
            case instMoment:
                title = SkinUtils.getString(R.string.title_school_moment);
                break;
            case workShow:
                // workShow picks one of two string resources depending on whether the Product7
                // independent build is active.
                title = AppBootstrap.isProduct7Independent()?SkinUtils.getString(R.string.description_record_show_online):SkinUtils.getString(R.string.description_zpx);
                break;
            case seriesCourses:
                title = SkinUtils.getString(R.string.title_series_zhkt);
                break;
        }

        return title;
    }
}
