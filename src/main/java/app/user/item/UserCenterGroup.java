/*
 * Bundles a list of user center items under one public field, with no logic of its own.
 */
package app.user.item;

import com.quanevan.tyty.qpinst.activity.main.mode.UserCenterItem;

import java.util.List;

public class UserCenterGroup {
    public List<UserCenterItem> items;
}
