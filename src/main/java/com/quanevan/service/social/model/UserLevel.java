package com.quanevan.service.social.model;

import android.text.TextUtils;

public class UserLevel {
    public String level;
    public String levelName;
    public String endExp;
    public String currentExp;
    public String startExp;

    /**
     * Whole percent of the way to endExp, by integer division: 37 of 120 gives 30. An empty field
     * counts as 0, and an endExp of 0 gives 0 percent.
     */
    public int progressPercent() {
        int current = TextUtils.isEmpty(currentExp) ? 0 : Integer.valueOf(currentExp);
        int end = TextUtils.isEmpty(endExp) ? 0 : Integer.valueOf(endExp);
        return end == 0 ? 0 : current * 100 / end;
    }
}
