package com.quanevan.tyty.inst.ui.homework;

import android.view.View;

import com.quanevan.service.social.model.STaskSetting;

/**
 * Receives actions on a task setting; the view and index passed along identify where the action
 * came from.
 */
public interface TaskSettingActionListener {
    // A listener implements either these five or the click names below; each of these hands its
    // event to the matching click name unless it is overridden.
    default void onSettingSelected(STaskSetting setting) {
        onEditClick(setting, null, -1);
    }

    default void onSettingEdit(STaskSetting setting, View v, int index) {
        onOrderClick(setting, v, index);
    }

    default void onSettingRemove(STaskSetting setting, View v, int index) {
        onDeleteClick(setting, v, index);
    }

    default void onSettingCopy(STaskSetting setting, View v, int index) {
        onCopy(setting);
    }

    default void onSettingToggle(STaskSetting setting, View v, int index) {
        onItemClick(setting, v, index);
    }

    // The row's content tapped, its delete and copy buttons, its edit, and its index (to move it).
    default void onItemClick(STaskSetting setting, View v, int index) {
    }

    default void onDeleteClick(STaskSetting setting, View v, int index) {
    }

    default void onCopy(STaskSetting setting) {
    }

    default void onEditClick(STaskSetting setting, View v, int index) {
    }

    default void onOrderClick(STaskSetting setting, View v, int index) {
    }
}
