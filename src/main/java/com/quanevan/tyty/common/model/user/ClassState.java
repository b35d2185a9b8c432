package com.quanevan.tyty.common.model.user;

import com.quanevan.service.user.model.InitSocialResponse;
import com.quanevan.service.user.model.Remind;

/**
 * The signed-in user's class as the social init reports it: the class, its home page, the
 * reminders and the annual report.
 */
public class ClassState {
    public String id;
    public String classId;
    public String currentClassId;
    public String homePageUrl;
    public Remind remind;
    public Remind levelTestRemind;
    public boolean showReport;
    public String reportUrl;

    public void update(InitSocialResponse response) {
        if (response == null) {
            return;
        }
        id = response.id;
        classId = response.classId;
        currentClassId = response.currentClassId;
        homePageUrl = response.homePageUrl;
        remind = response.remind;
        levelTestRemind = response.levelTestRemind;
        showReport = response.showReport;
        reportUrl = response.reportUrl;
    }
}
