/*
 * Supplies class groups to a group list screen, choosing the service request by the session's role
 * and reporting back through a ListCallback. Group admins and session admins page through classes
 * by sid with a search filter. Head teachers search their own groups by sid, and everyone else
 * gets their own groups by sid without the filter. The sid and the display flags come from an
 * optional SelectClassConfig, with fixed fallbacks when it is unset, and selections are forwarded
 * to a listener set through setListener.
 */
package app.group.select;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.ResponseChecker;
import com.quanevan.service.common.ServiceRegistry;
import com.quanevan.service.social.model.GroupsResponse;
import com.quanevan.service.social.model.SGroupInfo;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.service.social.model.eGroupType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.group.list.GroupListDataSource;
import com.quanevan.tyty.inst.ui.group.list.SelectClassConfig;
import com.quanevan.tyty.inst.ui.select.group.GroupSelectListener;

import java.util.List;

import resource.SkinUtils;

import app.session.ListCallback;
import app.session.ServiceResult;

import data.load.DataLoader;

import callback.BooleanFinishListener;

public class ClassGroupSource implements GroupListDataSource {
    private GroupSelectListener listener;
    private BaseActivity activity;
    private boolean selectable;
    /**
     * May stay null; every getter below checks for null before reading it.
     */
    public SelectClassConfig config;


    public ClassGroupSource(BaseActivity activity, boolean selectable) {
        this.activity = activity;
        this.selectable = selectable;
    }

    /**
     * When the checker returns true, the response's groups go to the callback with no error.
     * Otherwise null data goes with a ServiceResult holding both the response and the exception.
     * The head teacher and member handlers below do exactly the same.
     */
    private void onClassesLoadedAdmin(ListCallback<SGroupInfo> finish, GroupsResponse response, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            finish.onDataLoaded(response.groups, null);
        } else {
            finish.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }

    private void onClassesLoadedHeadTeacher(ListCallback<SGroupInfo> finish, GroupsResponse response, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            finish.onDataLoaded(response.groups, null);
        } else {
            finish.onDataLoaded(null, new ServiceResult(response, ex));
        }

    }

    private void onClassesLoadedMember(ListCallback<SGroupInfo> finish, GroupsResponse response, Exception ex) {
        if (ResponseChecker.handleErrorWithMessage(activity, response, ex, SkinUtils.getString(R.string.message_tst_get_classes))) {
            finish.onDataLoaded(response.groups, null);
        } else {
            finish.onDataLoaded(null, new ServiceResult(response, ex));
        }
    }


    @Override
    public boolean isSelectEnabled() {
        return selectable;
    }

    @Override
    public void createGroup(BooleanFinishListener finish) {

    }


    @Override
    public void loadGroups(final int page, final int sizePerPage, String filter, ListCallback<SGroupInfo> finish) {
        if (AppBootstrap.userSession.profile.role == eGroupRole.groupAdmin || AppBootstrap.userSession.isAdmin()) {
            ServiceRegistry.bannerService.getClassesBySids(page, sizePerPage, filter, getSid(), (response, ex) -> onClassesLoadedAdmin(finish, response, ex));
        } else if (AppBootstrap.userSession.profile.role == eGroupRole.groupHeadTeacher) {
            ServiceRegistry.bannerService.getMineGroupsBySearchAndSid(page, sizePerPage, filter, getSid(), (response, ex) -> onClassesLoadedHeadTeacher(finish, response, ex));
        } else {
            ServiceRegistry.bannerService.getMineGroupsBySid(page, sizePerPage, getSid(), (response, ex) -> onClassesLoadedMember(finish, response, ex));
        }

    }

    @Override
    public eGroupType getGroupType() {
        return eGroupType.inst_class;
    }

    @Override
    public int getDisplayMode() {
        return 4;
    }


    @Override
    public void onSelectGroup(SGroupInfo user) {
        // Selections are dropped when no listener has been set.
        if (this.listener != null)
            this.listener.onSelectGroup(user);
    }

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }


    public SelectClassConfig getConfig() {
        return config;
    }

    public void setConfig(SelectClassConfig config) {
        this.config = config;
    }

    public String getSid() {
        // Without a config, every loadGroups request sends DEFAULT_KEYWORD as the sid.
        return config != null ? config.getSid() : DEFAULT_KEYWORD;
    }

    public boolean hasFastLink() {
        // This and the config-backed getters below answer false, or null for the object results,
        // when no config is set.
        return  config != null ? config.hasFastLink() : false;
    }

    public boolean isMineInClassList() {
        return  config != null ? config.getMineInClassList() : false;
    }

    public boolean hasAuthor() {
        return  config != null ? config.hasAuthor() : false;
    }

    public DataLoader<SGroupInfo> getPageDataRequester(BaseActivity baseActivity) {
        return  config != null ? config.getPageDataRequester(baseActivity) : null;
    }

    public boolean hasLink() {
        return  config != null ? config.hasLink() : false;
    }

    public boolean hasClassNumber() {
        return  config != null ? config.hasClassNumber() : false;
    }

    public List<Integer> getNotShowLinkIndexes() {
        return  config != null ? config.getNotShowLinkIndexList() : null;
    }
}
