package com.quanevan.tyty.inst.ui.homework.model;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.quanevan.service.social.model.STaskSetting;

/**
 * A row of the task-settings list: a section header (a content title) or one task setting with
 * its index. isAll marks rows shown under the "all types" filter; isBatchDel marks rows shown
 * while several are being deleted.
 */
public class TaskSettingEntry extends SectionEntity<STaskSetting> {

    public int index;
    public boolean isAll;
    public boolean isBatchDel;

    public TaskSettingEntry(boolean isHeader, String header, boolean isAll) {
        super(isHeader, header);
        this.isAll = isAll;
    }

    public TaskSettingEntry(STaskSetting setting, int index, boolean isAll, boolean isBatchDel) {
        super(setting);
        this.index = index;
        this.isAll = isAll;
        this.isBatchDel = isBatchDel;
    }
}
