/*
 * Plain data holder pairing a title with a position and an eMyProfileAppsType value; every field
 * is public and mutable.
 */
package app.profile2;

import com.quanevan.tyty.inst.ui.user.mine.bean.eMyProfileAppsType;

public class ProfileAppEntry {
    public String title;
    public int position;
    public eMyProfileAppsType appsType;

    public ProfileAppEntry(String title, int position, eMyProfileAppsType appsType) {
        this.title = title;
        this.position = position;
        this.appsType = appsType;
    }
}
