/*
 * Callback contract for task setting actions: selection passes only the setting, while edit,
 * remove, copy and toggle also pass the view and the index.
 */
package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.service.social.model.STaskSetting;

public interface TaskSettingActionListener {
    void onSettingSelected(STaskSetting setting);
    void onSettingEdit(STaskSetting setting, View v, int index);
    void onSettingRemove(STaskSetting setting, View v, int index);
    void onSettingCopy(STaskSetting setting, View v, int index);
    void onSettingToggle(STaskSetting setting, View v, int index);
}
