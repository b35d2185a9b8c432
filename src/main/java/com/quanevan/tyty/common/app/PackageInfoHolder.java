/*
 * Looks up the running package's version name and the app_name string resource once, at
 * construction.
 */
package com.quanevan.tyty.common.app;

import android.content.Context;
import android.content.pm.PackageManager;

import com.quanevan.tyty.common.R;

public class PackageInfoHolder {
    private Context context;
    PackageManager packageManager;

    private String versionName = "";
    private String appName;
    private String packageName;

    public PackageInfoHolder(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
        try {
            // If the package lookup throws NameNotFoundException, the stack trace is printed and
            // versionName keeps its initial "", which getVersionName then returns.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        this.appName = context.getResources().getString(R.string.app_name);
    }


    public String getVersionName() {
        return versionName;
    }


}
