/*
 * Fills the fragment's content area with an achievement page for the signed-in user. The page
 * pulls that user through a UserProvider that builds an SUser from the session profile on each
 * call, so it reflects the profile as it is when the page asks.
 */
package com.quanevan.tyty.inst.ui.mine;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

import user.select.UserProvider;

import app.report.AchievementPage;

public class StudyStatusFragment extends RightBaseFragment {

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);

        AchievementPage page = new AchievementPage(getBaseActivity(), null, new UserProvider() {
            @Override
            public SUser getProvidedUser() {
                return AppBootstrap.userSession.profile.toSUser();
            }
        });
        page.createViewIn(getContentContainer());
    }
}
