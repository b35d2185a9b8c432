package com.quanevan.tyty.qpinst.ui.organizationSchema;

/**
 * The add-user screen of the landscape app (AddUserInfoActivityNew_V.launch picks it there): the same screen,
 * extras and result, not held in portrait.
 */
public class AddUserInfoActivityNew_H extends AddUserInfoActivityNew_V {

    @Override
    protected boolean isPortraitLocked() {
        return false;
    }
}
