/*
 * Runs the creation check for campuses the profile still lists as being created, and refreshes the
 * switch popup through RefreshableView. refreshCreatingCampus sets the first key of the
 * creating-campus map as the code to check and starts the check. A failed check refreshes the view
 * at once. A passed check reloads the profile and refreshes when the reload returns. Either
 * outcome then starts a check on the first key remaining.
 */
package com.quanevan.tyty.qpinst.activity.main;

import com.quanevan.service.social.model.InstCreateState;
import com.quanevan.service.social.model.gson_InstInfo;
import com.quanevan.service.user.model.MyProfileResponse;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.qpinst.ui.createCampus.CheckCampusBasePresenter;

import app.homework.ui.RefreshableView;

import java.util.Iterator;
import java.util.Map;

class SwitchCorpsPresenter extends CheckCampusBasePresenter<RefreshableView> {
    @Override
    public void onCheckFailed(InstCreateState state) {
        getView().onRefresh();
        refreshCreatingCampus();
    }

    @Override
    public void onCheckPassed(InstCreateState state) {
        AppBootstrap.userSession.loadProfile((response, e) -> onProfileLoaded(response, e));
        refreshCreatingCampus();
    }


    public void refreshCreatingCampus(){
        Map<String, gson_InstInfo> creatingCampuses = AppBootstrap.userSession.profile.getCreatingCampus();
        Iterator<String> iterator = creatingCampuses.keySet().iterator();
        // The loop breaks after its first key, so only one code is checked at a time, and an empty
        // map starts no check.
        while (iterator.hasNext()){
            String instCode = iterator.next();
            setInstCodeText(instCode);
            startCheck();
            break;
        }
    }
    private void onProfileLoaded(MyProfileResponse response, Exception e) {
        getView().onRefresh();
    }


}
