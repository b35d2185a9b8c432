package com.quanevan.tyty.inst.ui.manage;

import android.content.Context;
import android.content.Intent;

/**
 * The staff management screen: UserManageActivity opened on the employee list.
 */
public class EmployeeManageActivity extends UserManageActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, EmployeeManageActivity.class);
        intent.putExtra("type", eManageType.employee);
        context.startActivity(intent);
    }
}
