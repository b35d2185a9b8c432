package com.quanevan.tyty.inst.ui.manage;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.qpinst.activity.AddUserPortActivity;

/**
 * The "add member" screen of the landscape app: the same screen as AddUserPortActivity (invite by
 * link, class code, register page or mobile number).
 */
public class AddMembersActivity extends AddUserPortActivity {

    public static void start(BaseActivity activity) {
        activity.startActivity(new Intent(activity, AddMembersActivity.class));
    }
}
