package com.quanevan.tyty.inst.ui.books;

import android.content.Intent;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.apppages.model.eMainItemActionType;
import com.quanevan.tyty.qpinst.ui.books.CustomContentActivityPort;

import app.version.VersionSwitch;

/**
 * The content screen of a built-in (system) module: the paid books listed by the module's action
 * type, in category tabs. It opens when such a module holds anything but exactly one book; a
 * single book is opened directly by the callers.
 */
public class SystemInsetContentActivity extends CustomContentActivity {

    /**
     * No CUSTOM_TYPE is given, so onCreate builds the tab view from MODULE_ACTION_TYPE. The port
     * variant reads the same extras.
     */
    public static void start(BaseActivity activity, String moduleName, eMainItemActionType actionType, String moduleId) {
        Intent intent = new Intent(activity, VersionSwitch.pickClassByVersion(SystemInsetContentActivity.class, CustomContentActivityPort.class));
        intent.putExtra("MODULE_ACTION_TYPE", actionType);
        intent.putExtra("MODULE_NAME", moduleName);
        intent.putExtra("ITEM_ID", moduleId);
        activity.startActivity(intent);
    }
}
