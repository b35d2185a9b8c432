package com.quanevan.tyty.qpinst.activity.main.mode;

import com.quanevan.service.apppages.model.eMineItemActionType;

import java.io.Serializable;

/**
 * One entry of the phone's "mine" page: its name, icon and action, the tab it opens at, and
 * whether it shows a red dot. Passed between screens as a serializable extra.
 */
public class UserCenterItem implements Serializable {

    public eMineItemActionType actionType;
    public String itemName;
    public int itemImage;
    public int index;
    public boolean showRedDot;
}
