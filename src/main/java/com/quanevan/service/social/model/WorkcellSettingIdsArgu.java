package com.quanevan.service.social.model;

import java.util.List;

public class WorkcellSettingIdsArgu {
    public List<String> settingIds;
}
