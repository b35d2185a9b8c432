/*
 * Supplies classes to the list screens as a GroupListDataSource and exposes display flags from an
 * optional SelectClassConfig. loadGroups chooses the service call by the user's role. Each
 * completion handler passes either the groups or a ServiceResult error on to the ListCallback.
 * Without a config, the flag getters return false and the object getters return null, so callers
 * can query them before setConfig. Selections go to the listener set through setSelectListener, if
 * there is one.
 */
package com.quanevan.tyty.inst.ui.group.list;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ErrorHandler;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import app.session.ListCallback;
import app.session.ServiceResult;

import callback.BooleanFinishListener;

import data.load.DataLoader;

import java.util.List;

import resource.SkinUtils;

public class SelectClassProvider implements GroupListDataSource {
    
    private BaseActivity activity;
    private boolean selectable;
    /**
     * Public because SearchClassFragment checks it for null directly before calling the flag
     * getters.
     */
    public SelectClassConfig config;
    private GroupSelectListener selectListener;
    
    public SelectClassProvider(BaseActivity activity, boolean selectable) {
        this.activity = activity;
        this.selectable = selectable;
    }

    @Override
    public boolean isSelectEnabled() {
        return selectable;
    }

    @Override
    public void loadGroups(int pageOffset, int pageSize, String searchKeyword, final ListCallback<SGroupInfo> callback) {
        // Group admins, managers and head teachers use the endpoint that takes the search keyword.
        // All other roles use the sid-only call, which ignores the keyword.
        if (AppBootstrap.userSession.profile.role == eGroupRole.groupAdmin || AppBootstrap.userSession.isManager()) {
            ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(pageOffset, pageSize, searchKeyword, getSid(), (data, ex) -> onAdminGroupsLoaded(callback, data, ex));
        } else if (AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher) {
            ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(pageOffset, pageSize, searchKeyword, getSid(), (data, ex) -> onHeadTeacherGroupsLoaded(callback, data, ex));
        } else {
            ServiceRegistry.bannerService.getMineGroupsBySid(pageOffset, pageSize, getSid(), (data, ex) -> onTeacherGroupsLoaded(callback, data, ex));
        }
    }

    @Override
    public void createGroup(BooleanFinishListener finishListener) {

    }
    
    /**
     * A true result from handleErrorWithMessage counts as success and passes data.groups on.
     * Otherwise the callback gets a null list plus a ServiceResult built from the response and
     * exception. The other two handlers do the same.
     */
    private void onAdminGroupsLoaded(ListCallback callback, GroupsResponse data, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, data, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {

            callback.onDataLoaded(data.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(data, ex));
        }
    }
    
    private void onHeadTeacherGroupsLoaded(ListCallback callback, GroupsResponse data, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, data, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {

            callback.onDataLoaded(data.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(data, ex));
        }
    }
    
    private void onTeacherGroupsLoaded(ListCallback callback, GroupsResponse data, Exception ex) {
        if (ErrorHandler.handleErrorWithMessage(activity, data, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            
            callback.onDataLoaded(data.groups, null);
        } else {
            callback.onDataLoaded(null, new ServiceResult(data, ex));
        }
    }
    
    @Override
    public eGroupType getGroupType() {
        // Always inst_class, so GroupListFragment never shows its group-type title for this
        // provider.
        return eGroupType.inst_class;
    }

    @Override
    public int getDisplayMode() {
        // Used as the grid's column count: 4 columns and pages of 24 in GroupListFragment.
        return 4;
    }

    public boolean isMineInClassList() {
        return config != null ? config.getMineInClassList() : false;
    }
    
    public List<Integer> getNotShowLinkIndexes() {
        return config != null ? config.getNotShowLinkIndexList() : null;
    }

    public DataLoader<SGroupInfo> getPageDataRequester(BaseActivity context) {
        return config != null ? config.getPageDataRequester(context) : null;
    }
    
    public String getSid() {
        // DEFAULT_KEYWORD comes from GroupListDataSource. A config replaces it with its own sid,
        // which may itself be null.
        String sid = DEFAULT_KEYWORD;
        if (config != null) {
            sid = config.getSid();
        }
        return sid;
    }
    
    public boolean shouldShowClassNumber() {
        return config != null ? config.hasClassNumber() : false;
    }
    
    public boolean shouldShowFastLink() {
        return config != null ? config.hasFastLink() : false;
    }
    
    public boolean shouldShowLink() {
        return config != null ? config.hasLink() : false;
    }
    
    public boolean shouldAllowMultiSelect() {
        return config != null ? config.hasMultipleSelect() : false;
    }
    
    public void clearActivity() {
        if (activity != null) {
            activity = null;
        }
    }
    
    /**
     * Without a listener the selection is dropped silently.
     */
    @Override
    public void onSelectGroup(SGroupInfo group) {
        if (selectListener != null) {
            selectListener.onSelectGroup(group);
        }
    }
    
    public SelectClassConfig getConfig() {
        return config;
    }
    
    public void setSelectListener(GroupSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    
    /**
     * The flag getters read the config live, so cells bound later see the new values.
     * SearchClassFragment computes isSelectable only once, in setSelectOptions.
     */
    public void setConfig(SelectClassConfig config) {
        this.config = config;
    }
}
