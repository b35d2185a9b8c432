/*
 * Shows one user's works by attaching a WorksTabFragment to its content area. setUser stores the
 * user in the fragment arguments, and readArguments copies it into the user field, which stays
 * null until then.
 */
package com.quanevan.tyty.inst.ui.user;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.inst.ui.common.RightBaseFragment;

import app.institution.WorksTabFragment;

/**
 * 用户作品列表
 */

public class UserSharesFragment extends RightBaseFragment {
    public SUser user;

    public void setUser(SUser user) {
        Bundle bundle = new Bundle();
        // This replaces any earlier arguments bundle.
        bundle.putSerializable("kUserSharesFragmentUser", user);
        this.setArguments(bundle);
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        user = (SUser) this.getArguments().getSerializable("kUserSharesFragmentUser");
    }

    @Override
    public void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Called again after super so the field is set before WorksTabFragment is built with it.
        readArguments();
        new WorksTabFragment(getBaseActivity(), user).attachTo(getContentContainer());
    }

}
