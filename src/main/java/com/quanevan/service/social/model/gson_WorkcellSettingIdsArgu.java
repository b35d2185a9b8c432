/*
 * Wraps a WorkcellSettingIdsArgu in a public field, which the constructor sets to whatever it is
 * given.
 */
package com.quanevan.service.social.model;

public class gson_WorkcellSettingIdsArgu {
	public WorkcellSettingIdsArgu WorkcellSettingIdsArgu;

	public gson_WorkcellSettingIdsArgu(WorkcellSettingIdsArgu settingIdsArgu) {
		this.WorkcellSettingIdsArgu = settingIdsArgu;
	}
}
