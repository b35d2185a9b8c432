package com.quanevan.tyty.common.tools;

import com.quanevan.service.apppages.model.SubassemblyBean;
import com.quanevan.service.apppages.model.eMainItemActionType;

import java.util.List;

/**
 * The main-screen configuration helpers of MainDataHelper under the name some screens use, with
 * the three checks they call by other names.
 */
public class ConfigManager extends MainDataHelper {

    public static String getActionTitle(eMainItemActionType actionType) {
        return getItemTitle(actionType);
    }

    public static List<SubassemblyBean> filterVisibleSubassemblies(List<SubassemblyBean> list) {
        return removeHiddenSubassemblies(list);
    }

    public static boolean isActionVisible(eMainItemActionType actionType) {
        return isActionAvailable(actionType);
    }
}
